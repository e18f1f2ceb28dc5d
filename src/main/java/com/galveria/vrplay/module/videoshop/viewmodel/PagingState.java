/*
 * Mutable holder for a page number, stored as a long.
 */
package com.galveria.vrplay.module.videoshop.viewmodel;

public final class PagingState {
    public long page;
}
