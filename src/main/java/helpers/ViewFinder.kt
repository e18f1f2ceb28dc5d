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

    /** The view [id] below [root], or null, as a generated binding looks it up. */
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findView(root: View, id: Int): View? = findChildViewById(root, id)
}
