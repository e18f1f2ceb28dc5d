/*
 * Each constant carries its lowercase string form in type.
 */
package com.galveria.vrplay.common.enums

/** How a record's jump data starts its app: DEEP_LINK opens ExtraInfo.content as a link. */
enum class StartType(val type: String) {
    DEEP_LINK("deeplink"),
}
