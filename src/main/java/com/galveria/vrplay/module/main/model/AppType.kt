/*
 * Two kinds of home tab. APK and APP_SHOP are the same objects as SYSTEM and LAUNCHER, so == and
 * when match either name.
 */
package com.galveria.vrplay.module.main.model

/** What a home tab opens: an installed app (SYSTEM) or one of the shops (LAUNCHER). */
enum class AppType {
    SYSTEM,
    LAUNCHER;

    companion object {
        /** The click handler's names for the same two kinds. */
        @JvmField val APK = SYSTEM
        @JvmField val APP_SHOP = LAUNCHER
    }
}
