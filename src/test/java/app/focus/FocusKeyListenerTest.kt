/*
 * Checks that FocusRecyclerView items pass D-pad keys to the adapter's key handler with an edge
 * flag, and pass clicks to its click listener, in a horizontal row and in a three-column grid.
 * Every callback is added to events as text, and the whole log is compared once at the end.
 */
package app.focus

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.chad.library.adapter4.recycleview.CenterScrollGridLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import focus.FocusClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FocusKeyListenerTest {

    private val events = mutableListOf<String>()

    private val adapter = object : FocusAdapter() {
        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(context).apply { isFocusable = true; minHeight = 50 }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {}
    }.apply {
        keyHandler = object : FocusKeyHandler {
            override fun onKey(adapter: FocusAdapter, view: View, position: Int, keyCode: Int, event: KeyEvent, isEdge: Boolean): Boolean {
                // KEYCODE_DPAD_UP, DOWN, LEFT and RIGHT are consecutive codes, so subtracting UP
                // indexes the name list; DPAD_RIGHT, for example, gives index 3.
                events += "$position ${listOf("UP", "DOWN", "LEFT", "RIGHT")[keyCode - KeyEvent.KEYCODE_DPAD_UP]} $isEdge"
                // Consumes the key only at an edge, and the first assertion expects press to
                // return true there.
                return isEdge
            }
        }
        onItemClickListener = object : FocusClickListener {
            override fun onItemClick(adapter: FocusAdapter, view: View, position: Int) {
                events += "click $position"
            }
        }
    }

    private fun list(count: Int, manager: (Context) -> RecyclerView.LayoutManager): FocusRecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = FocusRecyclerView(activity)
        rv.layoutManager = manager(activity)
        rv.adapter = adapter
        adapter.submitList(List(count) { it })
        activity.setContentView(rv, ViewGroup.LayoutParams(1000, 1000))
        // Measuring and laying out directly creates the holders at once, without waiting for a
        // frame.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 1000)
        return rv
    }

    private fun FocusRecyclerView.press(position: Int, keyCode: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    @Test
    fun itemsReportWhetherTheyStandAtTheListEdgeOfTheKeysDirection() {
        val row = list(3) { CenterLayoutManager(it, RecyclerView.HORIZONTAL) }
        // Item 2 is the last of three, so RIGHT is an edge key.
        assertEquals(true, row.press(2, KeyEvent.KEYCODE_DPAD_RIGHT))
        row.press(1, KeyEvent.KEYCODE_DPAD_RIGHT)
        row.press(0, KeyEvent.KEYCODE_DPAD_LEFT)
        // UP leaves a horizontal row, so it is reported as an edge too.
        row.press(1, KeyEvent.KEYCODE_DPAD_UP)
        row.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // 3 columns, 7 items: rows 0-2, 3-5, 6
        val grid = list(7) { CenterScrollGridLayoutManager(it, 3) }
        // Item 2 is in the top row, so UP is an edge; item 3 has item 0 above it.
        grid.press(2, KeyEvent.KEYCODE_DPAD_UP)
        grid.press(3, KeyEvent.KEYCODE_DPAD_UP)
        // Item 3 starts a row, so LEFT is an edge, while item 4 still has item 5 to its right.
        grid.press(3, KeyEvent.KEYCODE_DPAD_LEFT)
        grid.press(4, KeyEvent.KEYCODE_DPAD_RIGHT)
        grid.press(2, KeyEvent.KEYCODE_DPAD_DOWN)
        // Item 2 has item 5 below it, but item 5 has nothing below, because the last row holds
        // only item 6.
        grid.press(5, KeyEvent.KEYCODE_DPAD_DOWN)
        grid.press(6, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(
            listOf(
                "2 RIGHT true", "1 RIGHT false", "0 LEFT true", "1 UP true", "click 1",
                "2 UP true", "3 UP false", "3 LEFT true", "4 RIGHT false", "2 DOWN false", "5 DOWN true", "6 RIGHT true"
            ),
            events
        )
    }
}
