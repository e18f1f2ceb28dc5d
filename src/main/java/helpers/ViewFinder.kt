/*
 * Static helpers, callable from Java through @JvmStatic, that pass each call straight to a
 * library: screen size to blankj ScreenUtils, child lookup to androidx ViewBindings, and bundles
 * to androidx core.
 */
package helpers

import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBindings
import com.blankj.utilcode.util.ScreenUtils

/**
 * Screen helpers of the app, handed on to blankj ScreenUtils.
 */
object ViewFinder {

    /** The screen's full width and height in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context) = intArrayOf(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())

    /** The view [id] below [rootView], or null, as a generated binding looks its views up. */
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, id: Int): T? = ViewBindings.findChildViewById(rootView, id)

    /**
     * Does the same lookup as findChildViewById but is typed as a plain View; it returns null when
     * no view with that id sits under root.
     */
    @JvmStatic
    fun findView(root: View, id: Int): View? = findChildViewById(root, id)

    /** A Bundle of the given key/value pairs (androidx bundleOf). */
    @JvmStatic
    fun bundleOf(vararg pairs: Pair<String, Any?>) = androidx.core.os.bundleOf(*pairs)

    /** The view [id] below [rootView] as a [T], or null. */
    @JvmStatic
    fun <T : View> findChildView(rootView: View, id: Int): T? = ViewBindings.findChildViewById(rootView, id)
}
