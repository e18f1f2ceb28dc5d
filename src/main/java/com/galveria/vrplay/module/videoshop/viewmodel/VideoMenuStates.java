/*
 * Three shared VideoMenuState values held in Lazy wrappers; each getter runs on the first value()
 * call, and its result is reused after that.
 */
package com.galveria.vrplay.module.videoshop.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class VideoMenuStates {
    public static final Lazy<VideoMenuState> loadingState = LazyKt.lazy(VideoMenuViewStateKt::getLoadingState);

    public static final Lazy<VideoMenuState> netErrorState = LazyKt.lazy(VideoMenuViewStateKt::getNetErrorState);

    public static final Lazy<VideoMenuState> serverErrorState = LazyKt.lazy(VideoMenuViewStateKt::getServerErrorState);
}
