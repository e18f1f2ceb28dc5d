/*
 * Pairs a resource type with a resource id; LoginManager holds it in tokenState.
 */
package com.galveria.vrplay.module.account

data class PayInfo(
    val resourceType:String,/*资源类型*/
    val resourceId:String
)
