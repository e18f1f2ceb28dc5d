/*
 * Progress record with a start time; state 1 means completed.
 */
package com.galveria.vrplay.module.appshop.viewmodel;

public final class ProgressInfo {
    public long startedAt;
    public long state;

    public final boolean isCompleted() {
        return 1 == this.state;
    }
}
