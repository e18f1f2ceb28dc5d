package com.galveria.vrplay.module.videoshop.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Each state is built on first access, and later reads share that one object.
 */
public abstract class VideoMenuStates {
    public static final Lazy loadingState = LazyKt.lazy(VideoMenuViewStateKt$loadingState$2.INSTANCE);

    public static final Lazy netErrorState = LazyKt.lazy(VideoMenuViewStateKt$netErrorState$2.INSTANCE);

    public static final Lazy serverErrorState = LazyKt.lazy(VideoMenuViewStateKt$serverErrorState$2.INSTANCE);
}
