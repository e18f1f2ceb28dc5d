/*
 * Three shared AppMenuState values, for loading, network error and server error, each built once
 * by invoking its lambda singleton when the class initializes.
 */
package com.galveria.vrplay.module.appshop.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class AppMenuStates {
    public static final AppMenuState loadingState = LoadingStateLambda.INSTANCE.invoke();

    public static final AppMenuState netErrorState = NetErrorStateLambda.INSTANCE.invoke();

    public static final AppMenuState serverErrorState = ServerErrorStateLambda.INSTANCE.invoke();
}
