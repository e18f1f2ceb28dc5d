/*
 * Defines one holder per app row type; each wraps its binding and passes the binding's root to
 * ItemViewHolder as the item view.
 */
package listing

import bindings.AppContentType1Binding
import databinding.ItemAppContentType2Binding
import databinding.ItemRowBinding
import recycler.ItemViewHolder

/** The app rows of AppContentAdapter: view types 0, 1 and 2 of ContentAdapter. */
class AppType1ViewHolder(val binding: AppContentType1Binding) : ItemViewHolder(binding.root)

class AppType2ViewHolder(val binding: ItemAppContentType2Binding) : ItemViewHolder(binding.root)

class AppSectionViewHolder(val binding: ItemRowBinding) : ItemViewHolder(binding.root)
