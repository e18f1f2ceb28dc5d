/*
 * A plain Dialog subclass with three cancel flags, which start out cancelable and cancelling on an
 * outside touch.
 */
package sheet

import android.app.Dialog
import android.content.Context

/** A sheet dialog that closes on a touch outside it (ui.click.ClickDispatcher's default kind). */
class SheetDialog(context: Context) : Dialog(context) {
    @JvmField var cancelable = true
    @JvmField var touchOutsideResolved = false
    @JvmField var cancelOnTouchOutside = true
}
