/*
 * Shared preset menu states for loading, network error and server error, each created on first
 * read and then reused.
 */
package com.galveria.vrplay.module.videoshop.viewmodel

val loadingState: VideoMenuState by lazy { VideoMenuState(true, false, false,errorMessage = null)}
val netErrorState: VideoMenuState by lazy { VideoMenuState(false, true, false,errorMessage = "Network Error") }
@Suppress("UNUSED_EXPRESSION")
val serverErrorState: VideoMenuState by lazy { VideoMenuState(false, false, true,errorMessage = "Server Error") }
