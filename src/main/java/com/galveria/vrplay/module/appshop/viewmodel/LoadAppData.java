/*
 * Singleton view intent with value semantics: any LoadAppData equals any other, and the fixed
 * hashCode keeps that consistent for hash-based collections.
 */
package com.galveria.vrplay.module.appshop.viewmodel;

import mvi.ViewIntent;

public final class LoadAppData extends ViewIntent {
    public static final LoadAppData INSTANCE = new LoadAppData();

    public boolean equals(Object other) {
        if (this != other) {
            return other instanceof LoadAppData;
        }
        return true;
    }

    public int hashCode() {
        return -1394210427;
    }

    public String toString() {
        return "LoadAppData";
    }
}
