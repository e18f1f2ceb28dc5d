/*
 * Binds preview rows of one kind per instance: type picks both the holder built and the class each
 * entry is cast to, 0 AppBean on an app card, 1 AppPreviewContent, 2 AppInfo as an update row,
 * anything else VideoPreviewContent. App rows take their label, rating and card styling from
 * install state and rating; preview rows take a thumbnail, an opacity from selection and a card
 * shown for one preview type only.
 */
package listing

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.galveria.vrplay.R
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.http.bean.app.AppBean
import com.galveria.vrplay.module.appshop.model.AppInfo
import com.galveria.vrplay.module.appshop.model.AppPreviewContent
import com.galveria.vrplay.module.videoshop.model.VideoPreviewContent
import imaging.ImageLoader
import videoholder.VideoPreviewHolder
import androidx.recyclerview.widget.RecyclerView
import app.focus.FocusAdapter

class PreviewListAdapter(
    val type: Int
) : FocusAdapter() {

    /**
     * viewType is not consulted; type alone picks the holder, e.g. 1 always builds
     * PreviewCardHolder.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> AppCardHolder(parent)
            2 -> AppUpdateHolder(parent)
            1 -> PreviewCardHolder(parent)
            else -> VideoPreviewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        when (type) {
            0 -> {
                holder as AppCardHolder
                // The entry is cast to AppBean, not AppInfo, so type 0 lists must hold AppBean
                // objects.
                val appInfo = item as AppBean?
                holder.binding.run {
                    // the language info is read, but neither title nor introduce is shown
                    appInfo?.boughtAppLanguageInfoDTO
                    // The title is cleared on every bind, so app cards show no name.
                    title.text = null
                    // A rating of exactly 0.0 hides the rating view; any other value such as 4.5
                    // shows as the text 4.5.
                    val isEmpty = appInfo?.appRating == 0.0
                    if (isEmpty) {
                        rating.visibility = View.GONE
                    } else {
                        rating.visibility = View.VISIBLE
                        rating.text = appInfo?.appRating.toString()
                    }
                    appInfo?.boughtAppLanguageInfoDTO
                    subtitle.visibility = View.GONE
                    ImageLoader.load(image, appInfo?.cover)

                    // Both branches set the same label and card properties, text, color, corner
                    // overlap, background, radius, elevation and tag, so a recycled card never
                    // keeps the other state's styling; installed cards are flat with radius 0,
                    // others rounded at 96.
                    if (appInfo?.isInstalled == true) {
                        labelText.text = getAppString(R.string.str_installed, this@PreviewListAdapter)
                        labelText.setTextColor(recyclerView.context.resources.getColor(R.color.white))
                        card.apply {
                            preventCornerOverlap = false
                            setCardBackgroundColor(Color.parseColor("#333333"))
                            radius = 0f
                            elevation = 0f
                            tag = "ignore_focus"
                        }
                    } else {
                        labelText.text = getAppString(R.string.str_install, this@PreviewListAdapter)
                        labelText.setTextColor(Color.parseColor("#3264ED"))
                        card.apply {
                            preventCornerOverlap = true
                            setCardBackgroundColor(Color.parseColor("#FFFFFFFF"))
                            radius = 96f
                            elevation = 0f
                            tag = "focus"
                        }
                    }
                }
            }

            1 -> {
                holder as PreviewCardHolder
                val appInfo = item as AppPreviewContent?
                holder.binding.apply {
                    ImageLoader.load(d as ImageView, appInfo?.thumbImg)
                    if (appInfo != null) {
                        val view = holder.itemView
                        // Opacity is only set for a non-null entry, so a null one leaves the alpha
                        // from the previous bind.
                        if (appInfo.isSelected) {
                            view.alpha = 1F
                        } else {
                            view.alpha = 0.5F
                        }
                    }
                    val card = c as CardView
                    // The card shows only when previewType is 2; any other value or a null entry
                    // hides it.
                    if (appInfo?.previewType == 2) {
                        card.visibility = View.VISIBLE
                    } else {
                        card.visibility = View.GONE
                    }
                }
            }

            2 -> {
                holder as AppUpdateHolder
                val appInfo = item as AppInfo?
                holder.binding.run {
                    ImageLoader.load(image, appInfo?.logo)
                    // Update rows always carry the update label, whatever the entry.
                    labelText.text = getAppString(R.string.str_update, this@PreviewListAdapter)
                    title.text = appInfo?.name

                    // The subtitle shows labels only when they contain non-whitespace text; null,
                    // empty or blank labels hide it.
                    val isEmpty = appInfo?.labels?.isNotBlank() == true
                    if (isEmpty) {
                        subtitle.visibility = View.VISIBLE
                        subtitle.text = appInfo?.labels
                    }else{
                        subtitle.visibility = View.GONE
                    }


                    // Rating exactly 0.0 hides badge and rating together; otherwise both show,
                    // with the number as text.
                    val isUnknown = appInfo?.rating == 0.0
                    if (isUnknown) {
                        badge.visibility = View.GONE
                        rating.visibility = View.GONE
                    } else {
                        badge.visibility = View.VISIBLE
                        rating.visibility = View.VISIBLE
                        rating.text = appInfo?.rating.toString()
                    }
                }
            }

            else -> {
                // Same thumbnail, opacity and card rules as type 1, applied to a
                // VideoPreviewContent.
                holder as VideoPreviewHolder
                val appInfo = item as VideoPreviewContent?
                holder.binding.apply {
                    ImageLoader.load(d as ImageView, appInfo?.thumbImg)
                    if (appInfo != null) {
                        val view = holder.itemView
                        if (appInfo.isSelected) {
                            view.alpha = 1F
                        } else {
                            view.alpha = 0.5F
                        }
                    }
                    val card = c as CardView
                    if (appInfo?.previewType == 2) {
                        card.visibility = View.VISIBLE
                    } else {
                        card.visibility = View.GONE
                    }
                }
            }
        }
    }
}
