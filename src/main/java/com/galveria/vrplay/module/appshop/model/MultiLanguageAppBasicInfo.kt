/*
 * Holds an app's localized name, type tags, introduction and update notes, and can be serialized
 * with its AppRecord.
 */
package com.galveria.vrplay.module.appshop.model

import java.io.Serializable
import util.JsonUtils as JsonUtil

/**
 * The tags getter parses typeTags again on every read and gives an empty list when parsing yields
 * null.
 */
data class MultiLanguageAppBasicInfo(
    val appName: String? = "",
    val typeTags: String? = "",
    val appIntroductions: String? = "",
    val updateInfo: String? = ""
): Serializable{
    // typeTags holds a JSON array of tag strings
    val tags: List<String>
        get() = JsonUtil.fromJson(Array<String>::class.java, typeTags)?.toList() ?: emptyList()
}
