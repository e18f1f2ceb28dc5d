/*
 * Each getInstance call wraps the named private SharedPreferences file in a new SpUtil. prefs,
 * preferences and sharedPreferences all return that same object.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * The app's SharedPreferences by name; a blank name is blankj SPUtils' default file "spUtils".
 */
class SpUtil private constructor(val sp: SharedPreferences) {

    val prefs: SharedPreferences get() = sp

    companion object {
        @JvmStatic
        fun getInstance(name: String) =
            SpUtil(Utils.getApp().getSharedPreferences(name.ifBlank { "spUtils" }, Context.MODE_PRIVATE))

        /**
         * Lets Kotlin callers write SpUtil["name"] in place of getInstance("name").
         */
        @JvmStatic
        operator fun get(name: String) = getInstance(name)
    }

    val preferences: SharedPreferences get() = sp

    val sharedPreferences: SharedPreferences get() = sp
}
