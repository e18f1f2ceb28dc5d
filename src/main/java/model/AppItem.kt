/*
 * Holds one tab bar entry's display data plus nullable selection and focus flags; several
 * properties are aliases that read and write the same two flags.
 */
package model

import android.graphics.drawable.Drawable
import com.galveria.vrplay.module.main.model.AppType

/**
 * An entry of the home tab bar: the two shop tabs (LAUNCHER) and the installed apps (SYSTEM).
 * The view model and the adapter name some members differently; the aliases below are the same
 * state.
 */
class AppItem(
    val icon: Drawable?,
    val label: CharSequence?,
    val packageName: String? = null,
    val appType: AppType = AppType.SYSTEM,
    val className: String? = null,
    val updateTime: Long = 0L,
) {
    /** The app list is ordered by this value (ItemComparator kind 0): the last update time. */
    @JvmField
    val apkSize: Long = updateTime

    val isInstalled = true

    var selected: Boolean? = false
    var focused: Boolean? = false

    val type: AppType get() = appType
    var highlight: Boolean? by this::selected
    @set:JvmName("setIsSelected")
    var isSelected: Boolean? by this::selected
    @set:JvmName("setIsFocused")
    var isFocused: Boolean? by this::focused
}
