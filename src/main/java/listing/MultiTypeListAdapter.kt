/*
 * Shows one kind of entry per instance, with type choosing both the holder built and the class
 * each bound entry is cast to. Rows live in an AsyncListDiffer: lists given through submitList or
 * the items setter are diffed with the supplied config, and the resulting updates reach this
 * adapter through AdapterListUpdateCallback. Binding fills icon, text and opacity from the entry,
 * and for app items also drives a scale animation from focus.
 */
package listing

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import appholder.ShapeItemHolder
import appmodel.AppItem
import com.galveria.vrplay.fyext.animateViewScale
import com.galveria.vrplay.module.appshop.model.AppInfo
import com.galveria.vrplay.module.appshop.model.AppMenuVO
import com.galveria.vrplay.module.videoshop.model.VideoMenuVO
import com.hjq.shape.layout.ShapeFrameLayout
import imaging.ImageLoader
import videoholder.VideoItemHolder
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.focus.FocusAdapter

/**
 * type picks the holder class in onCreateViewHolder and the item class in onBindViewHolder. Both
 * whens must keep the same mapping, or the casts in onBindViewHolder throw: 0 AppInfo, 1 AppMenuVO, 2 AppItem, otherwise VideoMenuVO.
 */
class MultiTypeListAdapter(
    config: AsyncDifferConfig<Any>,
    val type: Int
) : FocusAdapter() {

    val differ = AsyncListDiffer<Any>(AdapterListUpdateCallback(this), config).also {
        it.addListListener { _, _ ->

        }
    }

    /**
     * viewType is ignored: every row of one adapter gets the same holder, e.g. type 2 always
     * yields ShapeItemHolder.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            1 -> MenuItemHolder(parent)
            0 -> AppItemHolder(parent)
            2 -> ShapeItemHolder(parent)
            else -> VideoItemHolder(parent)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: Any?
    ) {
        when (type) {
            0 -> {
                holder as AppItemHolder
                val appInfo = item as AppInfo?
                holder.binding.run {
                    // Hidden on every bind so only icon and name show; a null entry clears both.
                    badge.visibility = View.GONE
                    rating.visibility = View.GONE
                    subtitle.visibility = View.GONE
                    image.setImageDrawable(appInfo?.icon)
                    title.text = appInfo?.name
                }
            }

            1 -> {
                holder as MenuItemHolder
                val appItem = item as AppMenuVO?
                holder.binding.run {
                    (d as TextView).text = appItem?.menuName
                    val image = c as ImageView
                    // logo wins when set; logo2 is loaded only when logo is null, and a null entry
                    // passes null.
                    if (appItem?.logo != null) {
                        ImageLoader.load(image, appItem.logo)
                    } else {
                        ImageLoader.load(image, appItem?.logo2)
                    }
                }
                val view = holder.itemView
                // Selected entries draw fully opaque; unselected and null entries draw at half
                // opacity.
                if (appItem?.isSelected == true) {
                    view.alpha = 1f
                } else {
                    view.alpha = 0.5f
                }
            }

            2 -> {
                holder as ShapeItemHolder
                val appInfo = item as AppItem?
                appInfo ?: return
                holder.binding.run {
                    (c as ImageView).setImageDrawable(appInfo.icon)
                    (d as TextView).text = appInfo.label
                    holder.updateState(
                        appInfo.isFocused == true,
                        appInfo.isSelected == true
                    )
                    val frame: View = b as ShapeFrameLayout
                    val scale = appInfo.isFocused == true
                    // Focused with scaleX not exactly 1.2 calls animateViewScale with true;
                    // unfocused with scaleX not exactly 1.0 calls it with false; at 1.2 focused or
                    // 1.0 unfocused nothing runs, so rebinding a settled row does not restart an
                    // animation.
                    val exScale = frame.scaleX == 1.2f

                    if (scale && !exScale) {
                        animateViewScale(frame, true, 0L)
                    } else if (!scale && frame.scaleX != 1.0f) {
                        animateViewScale(frame, false, 0L)
                    }
                }

            }

            else -> {
                holder as VideoItemHolder
                val appItem = item as VideoMenuVO?
                holder.binding.run {
                    (d as TextView).text = appItem?.menuName
                    // Backslashes in the logo path become forward slashes before loading, e.g.
                    // a\b.png turns into a/b.png.
                    ImageLoader.load(c as ImageView, appItem?.logo?.replace("\\", "/"))
                }
                val view = holder.itemView
                if (appItem?.isSelected == true) {
                    view.alpha = 1f
                } else {
                    view.alpha = 0.5f
                }
            }
        }
    }

    /**
     * Both submit paths go through differ, and items reads differ's list, so the adapter's items are
     * whatever differ holds.
     */
    override fun submitList(items: List<Any>?) {
        // Submits with no completion callback; a null list clears the rows.
        differ.submitList(items, null)
    }

    /** As submitList, then runs commit once the new list is in the adapter. */
    fun submitList(items: List<Any>?, commit: Runnable?) = differ.submitList(items, commit)


    override var items: List<Any>
        get() {
            // currentList changes only once a diff is applied, so reading right after setting may
            // still return the old list.
            return differ.currentList
        }
        set(items) {
            differ.submitList(items, null)
        }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }
}
