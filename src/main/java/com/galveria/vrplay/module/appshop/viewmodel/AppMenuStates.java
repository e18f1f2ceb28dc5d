package com.galveria.vrplay.module.appshop.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Each state is built on first access, and later reads share that one object.
 */
public abstract class AppMenuStates {
    public static final Lazy loadingState = LazyKt.lazy(AppMenuViewStateKt$loadingState$2.INSTANCE);

    public static final Lazy netErrorState = LazyKt.lazy(AppMenuViewStateKt$netErrorState$2.INSTANCE);

    public static final Lazy serverErrorState = LazyKt.lazy(AppMenuViewStateKt$serverErrorState$2.INSTANCE);
}
