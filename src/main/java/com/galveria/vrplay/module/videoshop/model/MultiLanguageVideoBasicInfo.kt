/*
 * Serializable video name, tag and introduction text, where typeTags holds a JSON string array.
 */
package com.galveria.vrplay.module.videoshop.model

import androidx.annotation.Keep

import java.io.Serializable

import util.JsonUtils

/**
 * 多语言视频对象
 */
@Keep
data class MultiLanguageVideoBasicInfo(
    val videoNames: String? = "",
    val typeTags: String? = "",
    val videoIntroductions: String? = ""
) : Serializable {
    
    /**
     * Decodes typeTags into a new list each time it is read.
     */
    val tags: List<String> get() {
        return JsonUtils.fromJson(Array<String>::class.java, typeTags).asList()
    }
}
