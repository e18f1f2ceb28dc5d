/*
 * Both names show the text as a short toast through blankj.
 */
package util

/**
 * The app's toasts, handed on to blankj ToastUtils.
 */
object ToastUtils {

    @JvmStatic
    fun show(text: CharSequence?) = com.blankj.utilcode.util.ToastUtils.showShort(text)

    @JvmStatic
    fun showToast(text: CharSequence?) = show(text)
}
