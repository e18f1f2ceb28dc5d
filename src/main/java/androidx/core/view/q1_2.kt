package androidx.core.view

import util.ToastUtils

/** Shows [text] as a short toast when run. */
class q1_2(private val text: CharSequence) : Runnable {
    override fun run() {
        ToastUtils.show(text)
    }
}
