/*
 * Holds app configuration, here only a nullable, reassignable upgrade result.
 */
package com.galveria.vrplay.http.bean.config

data class AppConfig(
    //升级
    var upgrade: UpgradeRes?,

)
