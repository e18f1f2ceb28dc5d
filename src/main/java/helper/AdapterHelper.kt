/*
 * Builds a BRVAH QuickAdapterHelper around a content adapter and adds the load-more footer as its
 * trailing load-state adapter when one is given.
 */
package helper

import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import loadmore.ItemWrapper

/** A content adapter with a load-more footer, joined in one ConcatAdapter (BRVAH4's QuickAdapterHelper). */
class AdapterHelper(contentAdapter: BaseQuickAdapter<*, *>, val loadMoreAdapter: ItemWrapper?) {
    private val helper = QuickAdapterHelper.Builder(contentAdapter).apply {
        // With a null footer, the built adapter holds only the content.
        if (loadMoreAdapter != null) setTrailingLoadStateAdapter(loadMoreAdapter)
    }.build()

    /** The adapter to set on the list. */
    val concatAdapter get() = helper.adapter

    val adapter get() = concatAdapter

    /** The load-more footer. */
    val loadStateAdapter get() = loadMoreAdapter
}
