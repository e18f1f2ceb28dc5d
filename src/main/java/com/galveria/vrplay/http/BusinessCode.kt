/*
 * BaseDataSource.m accepts a response body only when its code string equals the code of Success.
 */
package com.galveria.vrplay.http

/**
 * The business codes the server sends in Resp.code.
 */
enum class BusinessCode(val code: String) {
    Success("CD0000"),
    NotLogin("CD1001"),
    TokenExpired("CD1002"),
    OtherDevices("CD1003")
}
