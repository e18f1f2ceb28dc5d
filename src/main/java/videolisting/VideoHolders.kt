/*
 * Four holders that keep their binding or root view for the adapter's bind step. The two video
 * types share VideoItemBinding, the section row uses ItemRowBinding, and the blank row holds a
 * bare ConstraintLayout.
 */
package videolisting

import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ItemRowBinding
import itemviews.VideoItemBinding
import recycler.ItemViewHolder

/** The video rows of AppContentAdapter: view types 3, 4, 5 and the blank row of ContentAdapter. */
class VideoType1ViewHolder(val binding: VideoItemBinding) : ItemViewHolder(binding.root)

class VideoType2ViewHolder(val binding: VideoItemBinding) : ItemViewHolder(binding.root)

class VideoSectionViewHolder(val binding: ItemRowBinding) : ItemViewHolder(binding.root)

class BlankViewHolder(val view: ConstraintLayout) : ItemViewHolder(view)
