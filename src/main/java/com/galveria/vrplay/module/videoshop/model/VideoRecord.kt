/*
 * Holds one video entry, or a section header row, for a diffed list; every field has a default and
 * the record is Serializable.
 */
package com.galveria.vrplay.module.videoshop.model

import java.io.Serializable
import t3.ListItem as DiffItem

data class VideoRecord(
    val id: String? = "",
    val fileSize: Long? = 0,//文件大小
    val fileDuration: Long? = 0,
    val downloadCount: Long? = 0,
    val playCount: Long? = 0,
    val videoFile: String? = "",
    val cover: String? = "",
    val paid: Boolean? = false, //是否收费
    val regionCurrency: String? = "",
    val regionPrice: Double? = 0.0,
    val videoType: String? = "",
    val jumpData: JumpData? = null,
    val multiLanguageVideoBasicInfo: MultiLanguageVideoBasicInfo? = null,
    val sectionTitle: String = "",// 用于显示的section 标题
    val sectionTags: String? = "",// 二级类型
    var showTitle: Boolean? = true, //默认显示标题
    var isFirstTwo: Boolean? = false, //标识是不是二级类型的第一和第二个
    var isChild: Boolean? = false,   //标识是不是二级类型
    var parentTypeTags: String? = "", //用于记录二级类别对应的一级类别
    var typeTags: String? = "" //记录二级类别 标签
) : Serializable, DiffItem {
    /**
     * Every record reports view type 0, section header or not.
     */
    override fun getType(): Int = 0

    /**
     * Only a sectionTitle with non-whitespace text makes a header; the default empty title gives a
     * normal entry.
     */
    val isSection: Boolean get() = sectionTitle.isNotBlank()

    /**
     * Compares all constructor fields, the mutable flags included; a non-VideoRecord casts to null
     * and yields false.
     */
    override fun areItemsTheSame(newItem: DiffItem): Boolean {
        return this == (newItem as? VideoRecord)
    }

    /**
     * Identical to areItemsTheSame, so any changed field counts as a different item.
     */
    override fun areContentsTheSame(newItem: DiffItem): Boolean {
        return this == (newItem as? VideoRecord)
    }
}
