/*
 * Immutable status of the video menu: four flags plus an optional error message.
 */
package com.galveria.vrplay.module.videoshop.viewmodel

data class VideoMenuState(
    val isLoading: Boolean = false,
    val isNetError: Boolean = false,
    val isServerError: Boolean = false,
    val isSuccess: Boolean = false,
    val errorMessage: String? = null
)
