/*
 * A BRVAH trailing load-state adapter that inflates one footer and, for each load state, shows
 * exactly one of its three parts or none. onLoadMoreListener wraps a plain function into the
 * library's trailing listener, so the same function runs both to load the next page and on the
 * retry click. footerViewRef finds the footer's current row view by scanning the RecyclerView's
 * attached children, or gives null when the footer is not attached or not on screen.
 */
package loadmore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.galveria.vrplay.R
import java.lang.ref.WeakReference

/**
 * The lists' load-more footer (view_load_more): loading, a focusable retry on error, the end text
 * once everything is loaded.
 */
class ItemWrapper : TrailingLoadStateAdapter<ItemWrapper.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val loading: View = view.findViewById(R.id.load_more_loading_view)
        val fail: View = view.findViewById(R.id.load_more_load_fail_view)
        val end: View = view.findViewById(R.id.load_more_load_end_view)
    }

    /** Called to load the next page, and again on retry after an error. */
    var loadMoreListener: OnTrailingListener?
        get() = onTrailingListener
        set(value) {
            setOnLoadMoreListener(value)
        }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.view_load_more, parent, false)).apply {
            // The click listener is set once, when the holder is created, so rebinding adds no
            // listeners; the click goes to the library's invokeFailRetry.
            fail.setOnClickListener { invokeFailRetry() }
        }

    override fun onBindViewHolder(holder: Holder, loadState: LoadState) {
        holder.loading.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
        holder.fail.visibility = if (loadState is LoadState.Error) View.VISIBLE else View.GONE
        // Example: NotLoading(false) and None hide all three parts, leaving an empty footer, while
        // NotLoading(true) shows only the end text.
        holder.end.visibility = if (loadState is LoadState.NotLoading && loadState.endOfPaginationReached) View.VISIBLE else View.GONE
    }

    /** Loads the next page, as loadMoreListener's load and retry. */
    var onLoadMoreListener: () -> Unit = {}
        set(value) {
            field = value
            // Every set replaces the library listener, so only the most recent function is called.
            loadMoreListener = object : OnTrailingListener {
                override fun onLoad() = value()

                override fun onFailRetry() = value()
            }
        }

    /** The footer's view while it is in the list. */
    val footerViewRef: WeakReference<View>?
        get() = recyclerView?.let { rv ->
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { rv.getChildViewHolder(it).bindingAdapter === this }
        }?.let { WeakReference(it) }
}
