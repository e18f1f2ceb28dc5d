/*
 * Each constant carries its integer code in type: 1 and 2.
 */
package com.galveria.vrplay.common.enums

/** The videoType codes of the videos that have a detail page in the store. */
enum class VideoType(val type: Int) {
    TYPE_1(1),
    TYPE_2(2),
}
