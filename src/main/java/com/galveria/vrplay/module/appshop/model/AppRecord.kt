/*
 * Describes one row of the app shop list. A row is a section header when sectionTitle is
 * non-blank, and an app entry otherwise. getType turns these flags into a layout type, and both
 * diff checks use full data-class equality.
 */
package com.galveria.vrplay.module.appshop.model

import java.io.Serializable
import t3.ListItem

/**
 * Every property has a default, so the secondary constructor can fill in only the header fields.
 * Equals and hashCode cover all primary-constructor properties, including the mutable vars.
 */
data class AppRecord(
    val id: String? = "",
    val logo: String? = "",
    val fileSize: Float? = 0F,
    val pkgName: String? = "",
    val cover: String? = "",
    val paid: Boolean? = false,
    val putOnShelfTime: Long? = 0L,
    val downloadCount: Long? = 0L,
    val versionCode: String? = "",
    val versionName:String? ="",
    val appRating: Double? = 0.0,
    val regionCurrency: String? = "",
    val regionPrice: Double? = 0.0,
    val multiLanguageAppBasicInfo: MultiLanguageAppBasicInfo? = null,
    //添加header 的部分
    val sectionTitle: String="",
    val sectionTags: String? = "",
    var showTitle: Boolean? = true,
    var isFirstTwo: Boolean? = false,
    var isChild: Boolean? = false,
    var parentTypeTags: String? = "",
    var typeTags: String? = ""
) : Serializable,ListItem{
    /** A header row as the shop's view model builds it: its title, the tags its "more" list asks for, its parent menu. */
    constructor(typeName: String, typeTags: String?, child: Boolean = false, parentTypeTags: String? = "") :
        this(sectionTitle = typeName, sectionTags = typeTags, isChild = child, parentTypeTags = parentTypeTags, typeTags = typeTags)

    //判断是否是头部
    val isSection: Boolean get() = sectionTitle.isNotBlank()
    //当前的类型
    override fun getType(): Int{
        // The header check runs first, so a header row stays SECTION even when isFirstTwo is set.
        // A null isFirstTwo is not equal to true, so it falls through to TYPE_2.
        return when{
            isSection -> SectionType.SECTION.type
            isFirstTwo == true -> SectionType.TYPE_1.type
            else -> SectionType.TYPE_2.type
        }
    }

    override fun areItemsTheSame(newItem: ListItem): Boolean {
        // A non-AppRecord casts to null, so the comparison returns false.
        return this == newItem as? AppRecord
    }

    override fun areContentsTheSame(newItem: ListItem): Boolean {
        return this == newItem as? AppRecord
    }
}
