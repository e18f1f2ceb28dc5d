/*
 * Turns an integer view type into a list item: createViewHolder inflates that type's layout,
 * checks its child views and wraps a binding in a holder, and bind fills the holder from an
 * AppRecord or VideoRecord. Types 0 and 1 are app cards, 2 is an app section header, 3 and 4 are
 * video cards, 5 is a video section header, and any other value is a blank item. The only state is
 * viewType. bind casts the holder to the class that createViewHolder made for that type, so both
 * must be called with the same viewType. Recycling is handed to ViewHolderRecycler.
 */
package listing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import databinding.ItemRowBinding as o_2
import databinding.ItemAppContentType2Binding as v0_2
import bindings.AppContentType1Binding
import imaging.ImageLoader
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.LayoutRes
import com.galveria.vrplay.module.appshop.model.AppRecord
import com.galveria.vrplay.module.videoshop.model.VideoRecord
import com.hjq.shape.layout.ShapeConstraintLayout
import itemviews.VideoItemBinding
import recycler.ItemViewHolder
import support.ViewHolderRecycler
import videolisting.BlankViewHolder
import videolisting.VideoSectionViewHolder
import videolisting.VideoType1ViewHolder
import videolisting.VideoType2ViewHolder
import helpers.ViewFinder

/**
 * Creates and binds the view holders of one content [viewType].
 */
internal class ContentAdapter(val viewType: Int) {

    /**
     * @return false for view types 0, 1, 3 and 4, true for all others
     */
    fun isFullWidth(): Boolean =
        when (viewType) {
            // The false cases are the four card types built in createViewHolder. Section headers 2
            // and 5 give true, and so does every unknown type, which createViewHolder turns into a
            // blank item.
            0, 1, 3, 4 -> false
            else -> true
        }

    /**
     * Inflates the item layout of [viewType] and wraps it in its view holder.
     *
     * @throws NullPointerException if a required child view is missing from the layout
     */
    fun createViewHolder(
        context: Context,
        parent: ViewGroup
    ): ItemViewHolder {
        // Each branch here must stay paired with the same number in bind, which casts the holder
        // to the class made here; changing only one side leads to a ClassCastException at bind
        // time.
        return when (viewType) {
            0 -> {
                // Passing parent with attachToRoot false lets the layout take its layout params
                // from parent without being added to it, leaving attachment to the list.
                val view = LayoutInflater.from(context).inflate(LayoutRes.item_app_content_type1, parent, false)
                // Holds the id of the child view looked up last, for the error message
                var missingId = IdRes.iv_background
                // The lookups run in order and the nesting stops at the first null, so missingId
                // names the first absent view in the error below.
                val ivBackground = ViewFinder.findChildViewById(view, missingId) as ImageView?
                if (ivBackground != null) {
                    missingId = IdRes.tv_label
                    val tvLabel = ViewFinder.findChildViewById(view, missingId) as TextView?
                    if (tvLabel != null) {
                        missingId = IdRes.tv_name
                        val tvName = ViewFinder.findChildViewById(view, missingId) as TextView?
                        if (tvName != null) {
                            // The layout root must be a CardView; any other root throws
                            // ClassCastException here rather than the NullPointerException below.
                            val binding = AppContentType1Binding(view as CardView, ivBackground, tvLabel, tvName, 4)
                            return AppType1ViewHolder(binding)
                        }
                    }
                }
                // This is reached only when a lookup returned null; getResourceName gives the full
                // package:type/name of missingId for the message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            1 -> {
                val view = LayoutInflater.from(context).inflate(LayoutRes.item_app_content_type2, parent, false)
                // cv_icon, and guideline on the next check, are only tested for presence and are
                // not passed to the binding, yet a layout without them still fails creation.
                var missingId = IdRes.cv_icon
                if ((ViewFinder.findChildViewById(view, missingId) as CardView?) != null) {
                    missingId = IdRes.guideline
                    if ((ViewFinder.findChildViewById(view, missingId) as Guideline?) != null) {
                        missingId = IdRes.iv_background
                        val ivBackground = ViewFinder.findChildViewById(view, missingId) as ImageView?
                        if (ivBackground != null) {
                            missingId = IdRes.iv_icon
                            val ivIcon = ViewFinder.findChildViewById(view, missingId) as ImageView?
                            if (ivIcon != null) {
                                missingId = IdRes.tv_label
                                val tvLabel = ViewFinder.findChildViewById(view, missingId) as TextView?
                                if (tvLabel != null) {
                                    missingId = IdRes.tv_name
                                    val tvName = ViewFinder.findChildViewById(view, missingId) as TextView?
                                    if (tvName != null) {
                                        // Unlike type 0, this layout's root must be a FrameLayout.
                                        val binding = v0_2(view as FrameLayout, ivBackground, ivIcon, tvLabel, tvName, 5)
                                        return AppType2ViewHolder(binding)
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // Section types 2 and 5 both build their binding through o_2.Q and differ only in the
            // holder class; this method checks no child views for them.
            2 -> AppSectionViewHolder(o_2.Q(LayoutInflater.from(context), parent))
            3 -> {
                // Type 3 requires the same views as type 0 plus tv_type, which bind fills with a
                // fixed label.
                val view = LayoutInflater.from(context).inflate(LayoutRes.item_video_content_type1, parent, false)
                var missingId = IdRes.iv_background
                val ivBackground = ViewFinder.findChildViewById(view, missingId) as ImageView?
                if (ivBackground != null) {
                    missingId = IdRes.tv_label
                    val tvLabel = ViewFinder.findChildViewById(view, missingId) as TextView?
                    if (tvLabel != null) {
                        missingId = IdRes.tv_name
                        val tvName = ViewFinder.findChildViewById(view, missingId) as TextView?
                        if (tvName != null) {
                            missingId = IdRes.tv_type
                            val tvType = ViewFinder.findChildViewById(view, missingId) as TextView?
                            if (tvType != null) {
                                val binding = VideoItemBinding(view as CardView, ivBackground, tvLabel, tvName, tvType, 0)
                                return VideoType1ViewHolder(binding)
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            4 -> {
                val view = LayoutInflater.from(context).inflate(LayoutRes.item_video_content_type2, parent, false)
                // Type 4 checks the same views as type 3 but first requires guideline, which again
                // is not passed to the binding.
                var missingId = IdRes.guideline
                if ((ViewFinder.findChildViewById(view, missingId) as Guideline?) != null) {
                    missingId = IdRes.iv_background
                    val ivBackground = ViewFinder.findChildViewById(view, missingId) as ImageView?
                    if (ivBackground != null) {
                        missingId = IdRes.tv_label
                        val tvLabel = ViewFinder.findChildViewById(view, missingId) as TextView?
                        if (tvLabel != null) {
                            missingId = IdRes.tv_name
                            val tvName = ViewFinder.findChildViewById(view, missingId) as TextView?
                            if (tvName != null) {
                                missingId = IdRes.tv_type
                                val tvType = ViewFinder.findChildViewById(view, missingId) as TextView?
                                if (tvType != null) {
                                    val binding = VideoItemBinding(view as CardView, ivBackground, tvLabel, tvName, tvType, 1)
                                    return VideoType2ViewHolder(binding)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            5 -> VideoSectionViewHolder(o_2.Q(LayoutInflater.from(context), parent))
            else -> {
                // Any viewType outside 0 to 5, negatives included, lands here, and the layout root
                // must be a ConstraintLayout.
                val view = LayoutInflater.from(context).inflate(LayoutRes.item_blank_type, parent, false)
                    ?: throw NullPointerException("rootView")
                BlankViewHolder(view as ConstraintLayout)
            }
        }
    }

    /**
     * Binds [data] to [holder]; the [payloads] are not used.
     */
    fun bindWithPayloads(
        holder: ItemViewHolder,
        position: Int,
        data: Any?,
        payloads: List<Any>
    ) {
        // position and payloads are ignored, so a partial change notification costs a full rebind
        // of the item.
        bind(holder, data)
    }

    /**
     * Binds [data] to [holder]; nothing is shown when [data] is null.
     */
    fun bind(holder: ItemViewHolder, data: Any?) {
        // A null record returns before any view is written, so a reused holder keeps the images
        // and text of the item it showed before. A non-null record of the wrong class throws
        // ClassCastException.
        when (viewType) {
            0 -> {
                val appHolder = holder as AppType1ViewHolder
                val record = data as AppRecord? ?: return
                with(appHolder.binding) {
                    ImageLoader.load(ivBackground as ImageView, record.cover)
                    // With a null basicInfo the name becomes null and the label an empty string;
                    // otherwise the tags are joined with a dash, so tags Action and VR give Action
                    // - VR.
                    val basicInfo = record.multiLanguageAppBasicInfo

                    (tvName as TextView).text = basicInfo?.appName
                    (tvLabel as TextView).text = basicInfo?.tags?.joinToString(separator = " - ") ?: ""
                }
            }
            1 -> {
                val appHolder = holder as AppType2ViewHolder
                val record = data as AppRecord? ?: return
                with(appHolder.binding) {
                    ImageLoader.load(c as ImageView, record.cover)
                    ImageLoader.load(d as ImageView, record.logo)
                    // Here the tags are joined with a middle dot, so Action and VR give Action ·
                    // VR; the cover and the logo are each loaded into their own image view.
                    val basicInfo = record.multiLanguageAppBasicInfo

                    (f as TextView).text = basicInfo?.appName
                    (e as TextView).text = basicInfo?.tags?.joinToString(separator = " \u00b7 ") ?: ""
                }
            }
            2 -> {
                val sectionHolder = holder as AppSectionViewHolder
                // Section rows use only showTitle and sectionTitle from the record; cover, logo
                // and basic info are not read.
                val record = data as AppRecord? ?: return
                with(sectionHolder.binding) {
                    // Only an explicit false hides the header; a null showTitle is treated as
                    // showing it.
                    if (record.showTitle == false) {
                        (c as ShapeConstraintLayout).visibility = View.GONE
                    } else {
                        (c as ShapeConstraintLayout).visibility = View.VISIBLE
                        (d as TextView).text = record.sectionTitle
                    }
                }
            }
            3 -> {
                val videoHolder = holder as VideoType1ViewHolder
                val record = data as VideoRecord? ?: return
                with(videoHolder.binding) {
                    // The type label is written before the basicInfo check, so it is set even when
                    // the record has no basic info.
                    tvType.text = "Youtube"
                    ImageLoader.load(ivBackground, record.cover)
                    val basicInfo = record.multiLanguageVideoBasicInfo

                    // With a null basicInfo the name and label keep their previous text, unlike
                    // types 0 and 1, which overwrite them.
                    if (basicInfo != null) {
                        tvName.text = basicInfo.videoNames
                        tvLabel.text = basicInfo.tags.joinToString(separator = " \u00b7 ")
                    }
                }
            }
            4 -> {
                val videoHolder = holder as VideoType2ViewHolder
                // data must be a VideoRecord here, as for types 3 and 5; an AppRecord throws
                // ClassCastException.
                val record = data as VideoRecord? ?: return
                with(videoHolder.binding) {
                    tvType.text = "YouTube"
                    ImageLoader.load(ivBackground, record.cover)
                    val basicInfo = record.multiLanguageVideoBasicInfo

                    if (basicInfo != null) {
                        tvName.text = basicInfo.videoNames
                        tvLabel.text = basicInfo.tags.joinToString(separator = " \u00b7 ")
                    }
                }
            }
            5 -> {
                val sectionHolder = holder as VideoSectionViewHolder
                // Unlike type 2, there is no showTitle check: the title is written for every
                // non-null record, and the header's visibility is left as it was.
                val record = data as VideoRecord? ?: return
                (sectionHolder.binding.d as TextView).text = record.sectionTitle
            }
            else -> {
                // The blank item binds nothing; these casts only check the types, throwing
                // ClassCastException on a mismatch and letting null data pass.
                holder as BlankViewHolder
                data as VideoRecord?
            }
        }
    }

    /**
     * The attach, detach and failed-recycle hooks do no work for any type; only onViewRecycled
     * acts.
     */
    fun onViewAttachedToWindow(holder: ItemViewHolder) {
    }

    fun onViewDetachedFromWindow(holder: ItemViewHolder) {
    }

    fun onViewRecycled(holder: ItemViewHolder) {
        // Each recycled holder, of whatever type, goes to ViewHolderRecycler.recycle with no
        // type-specific cleanup here.
        ViewHolderRecycler.recycle(holder)
    }

    fun onFailedToRecycle(holder: ItemViewHolder) {
    }

    // Per-type no-op callbacks
    private fun onAppType1Attached(holder: ItemViewHolder) {}

    private fun onAppType1Detached(holder: ItemViewHolder) {}

    private fun onAppType1FailedToRecycle(holder: ItemViewHolder) {}

    private fun onAppType2Attached(holder: ItemViewHolder) {}

    private fun onAppType2Detached(holder: ItemViewHolder) {}

    private fun onAppType2FailedToRecycle(holder: ItemViewHolder) {}

    private fun onAppSectionAttached(holder: ItemViewHolder) {}

    private fun onAppSectionDetached(holder: ItemViewHolder) {}

    private fun onAppSectionFailedToRecycle(holder: ItemViewHolder) {}

    private fun onVideoType1Attached(holder: ItemViewHolder) {}

    private fun onVideoType1Detached(holder: ItemViewHolder) {}

    private fun onVideoType1FailedToRecycle(holder: ItemViewHolder) {}

    private fun onVideoType2Attached(holder: ItemViewHolder) {}

    private fun onVideoType2Detached(holder: ItemViewHolder) {}

    private fun onVideoType2FailedToRecycle(holder: ItemViewHolder) {}

    private fun onVideoSectionAttached(holder: ItemViewHolder) {}

    private fun onVideoSectionDetached(holder: ItemViewHolder) {}

    private fun onVideoSectionFailedToRecycle(holder: ItemViewHolder) {}

    private fun onBlankAttached(holder: ItemViewHolder) {}

    private fun onBlankDetached(holder: ItemViewHolder) {}

    private fun onBlankFailedToRecycle(holder: ItemViewHolder) {}
}
