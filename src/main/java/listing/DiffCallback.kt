/*
 * Compares list entries for DiffUtil by casting both to the class that type stands for: 0 AppInfo,
 * 1 AppMenuVO, 2 AppRecord, 3 AppItem, 4 VideoRecord, any other value VideoMenuVO. A list holding
 * another class throws ClassCastException on the first comparison. areItemsTheSame decides which
 * old and new entries are paired, and areContentsTheSame is asked only about paired entries,
 * deciding whether that row is rebound.
 */
package listing

import appmodel.AppItem
import com.galveria.vrplay.module.appshop.model.AppInfo
import com.galveria.vrplay.module.appshop.model.AppMenuVO
import com.galveria.vrplay.module.appshop.model.AppRecord
import com.galveria.vrplay.module.videoshop.model.VideoMenuVO
import com.galveria.vrplay.module.videoshop.model.VideoRecord
import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback shared by the list adapters; [type] selects the kind of item compared.
 */
class DiffCallback(val type: Int) : DiffUtil.ItemCallback<Any>() {

    /**
     * Whether both entries stand for the same item.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (type) {
            // Install state is part of identity: an AppItem with the same package going from not
            // installed to installed is not paired, so its row is removed and inserted rather than
            // changed.
            3 -> (oldItem as AppItem).isInstalled == (newItem as AppItem).isInstalled &&
                    oldItem.packageName == newItem.packageName

            // Selection is part of identity here too, so toggling isSelected replaces the row
            // instead of updating it.
            1 -> (oldItem as AppMenuVO).menuName == (newItem as AppMenuVO).menuName &&
                    oldItem.isSelected == newItem.isSelected

            // Identical to the contents check below, so a paired AppInfo never counts as changed.
            0 -> (oldItem as AppInfo).name == (newItem as AppInfo).name &&
                    oldItem.packageName == (newItem as AppInfo).packageName

            4 -> (oldItem as VideoRecord).areItemsTheSame(newItem as VideoRecord)

            2 -> (oldItem as AppRecord).areItemsTheSame(
                newItem as AppRecord
            )

            else -> {
                val oldObj = oldItem as VideoMenuVO
                val newObj = newItem as VideoMenuVO
                oldObj.menuName == newObj.menuName &&
                        oldObj.isSelected == newObj.isSelected
            }
        }
    }

    /**
     * Whether both entries show the same content.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (type) {
            3 -> {
                val oldObj = oldItem as AppItem
                val newObj = newItem as AppItem
                // Adds selection and focus to the identity fields, so moving focus between paired
                // items rebinds them as changes.
                oldObj.isInstalled == newObj.isInstalled &&
                        oldObj.packageName == newObj.packageName &&
                        oldObj.isSelected == newObj.isSelected &&
                        oldObj.isFocused == newObj.isFocused
            }


            1 -> {
                val oldObj = oldItem as AppMenuVO
                val newObj = newItem as AppMenuVO
                oldObj.menuName == newObj.menuName &&
                        oldObj.isSelected == newObj.isSelected
            }

            0 -> (oldItem as AppInfo).name == (newItem as AppInfo).name &&
                    oldItem.packageName == (newItem as AppInfo).packageName

            4 -> (oldItem as VideoRecord).areContentsTheSame(newItem as VideoRecord)

            2 -> (oldItem as AppRecord).areContentsTheSame(
                newItem as AppRecord
            )

            else -> {
                val oldObj = oldItem as VideoMenuVO
                val newObj = newItem as VideoMenuVO
                oldObj.menuName == newObj.menuName &&
                        oldObj.isSelected == newObj.isSelected
            }
        }
    }
}
