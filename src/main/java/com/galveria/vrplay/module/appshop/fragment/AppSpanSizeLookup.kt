/*
 * Tells a GridLayoutManager how many columns each item spans, for either the app shop list or the
 * video shop list. Kind 0 reads section types from AppContentFragment's adapter, and any other
 * kind reads them from VideoContentFragment's adapter. The matching fragment must be passed, or
 * the cast throws ClassCastException.
 */
package com.galveria.vrplay.module.appshop.fragment

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup as BaseHelper
import com.galveria.vrplay.base.BaseFragment
import com.galveria.vrplay.module.appshop.model.SectionType
import com.galveria.vrplay.module.videoshop.fragment.VideoContentFragment

class AppSpanSizeLookup(val f: BaseFragment<*>, val kind: Int): BaseHelper() {
    override fun getSpanSize(position: Int): Int {
        return when(kind) {
            0 -> {
                val adapter = (f as AppContentFragment).mAdapter
                // Known wide section types span their type's num value, and every other type spans
                // one column.
                val sectionType = adapter.getSectionType(position)
                if (sectionType == SectionType.TYPE_1.type) {
                    SectionType.TYPE_1.num
                } else if (sectionType == SectionType.TYPE_2.type) {
                    SectionType.TYPE_2.num
                } else {
                    1
                }
            }
            else -> {
                val adapter = (f as VideoContentFragment).adapter
                val sectionType = adapter.getSectionType(position)
                // The video list uses its own SectionType and checks three wide types before
                // falling back to one column.
                if (sectionType == com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_1.type) {
                    com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_1.num
                } else if (sectionType == com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_2.type) {
                    com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_2.num
                } else if (sectionType == com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_3.type) {
                    com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_3.num
                } else {
                    1
                }
            }
        }
    }
}
