/*
 * Stateless view intent reused through INSTANCE; equals accepts every LoadInitData instance and
 * hashCode is a constant, so all instances behave as one.
 */
package com.galveria.vrplay.module.appshop.viewmodel;

import mvi.ViewIntent;

public final class LoadInitData extends ViewIntent {
    public static final LoadInitData INSTANCE = new LoadInitData();

    public boolean equals(Object other) {
        if (this != other) {
            return other instanceof LoadInitData;
        }
        return true;
    }

    public int hashCode() {
        return -1145233408;
    }

    public String toString() {
        return "LoadInitData";
    }
}
