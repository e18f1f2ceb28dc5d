/*
 * Carries a mutable list of UpdateVO entries as one request object.
 */
package com.galveria.vrplay.module.appshop.model

import annotation.KeepModel

@KeepModel
data class UpdateVOReq(val pkgVersionList: MutableList<UpdateVO>)
