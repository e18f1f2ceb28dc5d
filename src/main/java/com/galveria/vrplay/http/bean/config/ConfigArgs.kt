/*
 * Defines config request arguments as a closed set of singletons, each giving its own type string.
 */
package com.galveria.vrplay.http.bean.config

import com.galveria.vrplay.http.bean.AbsHttpArgs

sealed class ConfigArgs : AbsHttpArgs() {
    abstract val type: String

    data object Upgrade : ConfigArgs() {
        private val typeName = "upgrade"
        override val type: String
            get() = typeName
    }
}
