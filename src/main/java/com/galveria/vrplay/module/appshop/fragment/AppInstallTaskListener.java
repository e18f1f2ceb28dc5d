/*
 * Routes a download task's callbacks to an app detail fragment. Progress moves the fragment's
 * download button. Completion removes the stored app detail from the fragment's details list and
 * passes it to installApp. Error, pause and warn only hand a tag and message to n_2.
 */
package com.galveria.vrplay.module.appshop.fragment;

import com.galveria.vrplay.common.widget.DownloadProgressButton;
import com.galveria.vrplay.module.appshop.model.AppDetailVO;
import databinding.AppDetailBinding;
import download.DownloadCallback;
import n2.n_2;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : {@link DownloadCallback} 的简单实现
 * </pre>
 */
public final class AppInstallTaskListener extends DownloadCallback {
    public final AppDetailFragment fragment;
    public final AppDetailVO appDetail;

    public AppInstallTaskListener(AppDetailFragment fragment, AppDetailVO appDetail) {
        this.fragment = fragment;
        this.appDetail = appDetail;
    }

    @Override
    public final void onCompleted() {
        AppDetailFragment fragment = this.fragment;
        DownloadProgressButton btn = ((AppDetailBinding) fragment.getBinding()).downloadButton;
        // Adds 100 to the button's current progress instead of assigning a value, so a button
        // showing 100 ends at 200.
        btn.setProgress(btn.getProgress() + 100.0F);
        ArrayList el = fragment.details;
        // ArrayList.remove(Object) drops only the first entry equal to appDetail, and does nothing
        // if no entry matches.
        el.remove(this.appDetail);
        fragment.installApp(this.appDetail);
        n_2.a("AppDetailFragment", "task completed");
    }

    @Override
    public final void onError(Throwable exception) {
        n_2.b("AppDetailFragment", "task error: " + exception);
    }

    @Override
    public final void onPaused() {
        n_2.a("AppDetailFragment", "task paused");
    }

    @Override
    public final void onProgress(int progress, int max) {
        AppDetailFragment fragment = this.fragment;
        // A button in state 4 keeps its progress. Otherwise the value is a percentage: 30 of 120
        // gives 25.0, and a max of 0 yields Infinity, or NaN when progress is also 0.
        if (((AppDetailBinding) fragment.getBinding()).downloadButton.getState() != 4) {
            ((AppDetailBinding) fragment.getBinding()).downloadButton.setProgress((float) progress * 100.0F / (float) max);
        }
    }

    @Override
    public final void onWarn() {
        Object[] objArr = new Object[2];
        objArr[0] = "AppDetailFragment";
        objArr[1] = "task warn";
        n_2.f(5, n_2.c.a(), objArr);
    }
}
