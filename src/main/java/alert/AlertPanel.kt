/*
 * Mutable holder for one alert dialog. The views and Messages of all three buttons start null and
 * are filled in after construction, while dialogInterface and handler are fixed when it is built.
 */
package alert

import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.View

/** An alert dialog's buttons and the messages they send (ui.click.ClickDispatcher kind 1). */
class AlertPanel(@JvmField val dialogInterface: DialogInterface, @JvmField val handler: Handler) {
    @JvmField var positiveButton: View? = null
    @JvmField var negativeButton: View? = null
    @JvmField var neutralButton: View? = null
    @JvmField var positiveMessage: Message? = null
    @JvmField var negativeMessage: Message? = null
    @JvmField var neutralMessage: Message? = null
}
