/*
 * Maps each row's section type to one of seven view types and hands creating, binding and
 * recycling to a ContentAdapter made per view type on first use. App mode uses types 0 to 2, video
 * mode 3 to 5, and 6 marks a row with no known section. A holder's own itemViewType can be the
 * concat adapter's number, so the type each holder was created with is remembered and used to find
 * its delegate.
 */
package listing

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap
import app.focus.FocusAdapter
import com.galveria.vrplay.module.appshop.model.AppRecord
import com.galveria.vrplay.module.appshop.model.SectionType
import com.galveria.vrplay.module.videoshop.model.VideoRecord
import com.galveria.vrplay.module.videoshop.model.SectionType as VideoSectionType

/**
 * The shops' content grid: [mode] 0 shows AppRecord rows, 1 VideoRecord rows. A row's section type
 * picks its ContentAdapter view type: a header (SECTION), a large card (TYPE_1, the first two of a
 * category) or a card (TYPE_2); in mode 1 anything else is a blank row.
 */
class AppContentAdapter(val mode: Int = 0) : FocusAdapter() {

    private val delegates = HashMap<Int, ContentAdapter>()

    private fun delegate(viewType: Int) = delegates.getOrPut(viewType) { ContentAdapter(viewType) }

    /** The view type each holder was made for: in a ConcatAdapter (a "more" list with its footer) holder.itemViewType is the concat's own. */
    private val holderTypes = WeakHashMap<RecyclerView.ViewHolder, Int>()

    /**
     * Falls back to itemViewType only for a holder this adapter did not create.
     */
    private fun delegate(holder: RecyclerView.ViewHolder) = delegate(holderTypes[holder] ?: holder.itemViewType)

    /** The SectionType code of the row at [position] (SECTION, TYPE_1 or TYPE_2), 0 for none. */
    fun getSectionType(position: Int): Int = when (val item = getItem(position)) {
        is AppRecord -> item.getType()
        is VideoRecord -> when {
            item.isSection -> VideoSectionType.SECTION.type
            // isFirstTwo is nullable and only true counts, so null falls through to TYPE_2.
            item.isFirstTwo == true -> VideoSectionType.TYPE_1.type
            else -> VideoSectionType.TYPE_2.type
        }
        else -> 0
    }

    override fun getItemViewType(position: Int, list: List<Any>): Int {
        // The app and video codes of the three types are the same numbers.
        val viewType = when (getSectionType(position)) {
            SectionType.TYPE_1.type -> 0
            SectionType.TYPE_2.type -> 1
            SectionType.SECTION.type -> 2
            else -> return 6
        }
        // Example: a video row in TYPE_2 gives 1, then 1 + 3 = 4; an unknown type has already
        // returned 6 in either mode.
        return if (mode == 0) viewType else viewType + 3
    }

    /**
     * A row spans the full width if the base adapter says so or its delegate reports full width.
     */
    override fun isFullSpanItem(itemType: Int) = super.isFullSpanItem(itemType) || delegate(itemType).isFullWidth()

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        delegate(viewType).createViewHolder(context, parent).also { holderTypes[it] = viewType }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) =
        delegate(holder).bind(holder, item)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?, payloads: List<Any>) =
        delegate(holder).bindWithPayloads(holder, position, item, payloads)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = delegate(holder).onViewRecycled(holder)
}
