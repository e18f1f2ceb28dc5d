/*
 * Runs one package install or uninstall session to completion: the constructor registers this
 * receiver for a broadcast action unique to the instance, createIntentSender gives the package
 * installer a sender that fires that action with the session status, and awaitResult blocks the
 * caller until onReceive records a final status or two minutes pass. onReceive and awaitResult
 * share installPassed and the latch, so awaitResult should be called after the session is
 * committed with this sender, and only once, because it unregisters the receiver.
 */
package com.galveria.vrplay.fyext;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PackageInstallReceiver extends BroadcastReceiver {

    public final Context context;
    public final String operationName;
    public final String sessionAction;
    /**
     * Counted down only for a final status; a pending-user-action broadcast leaves it closed, so
     * the wait continues through the confirmation screen.
     */
    public final CountDownLatch completionGate = new CountDownLatch(1);
    /**
     * Stays false if no final status arrives before the timeout.
     */
    public boolean installPassed;

    public PackageInstallReceiver(Context base, boolean isInstall) {
        // Unique action per instance so results of concurrent sessions don't mix
        this.sessionAction = PackageInstallReceiver.class.getName() + SystemClock.elapsedRealtimeNanos();
        this.context = base.getApplicationContext();
        this.operationName = isInstall ? "Install" : "Uninstall";
        // Registration stays active until awaitResult unregisters it, so skipping awaitResult
        // leaves the receiver registered.
        base.getApplicationContext().registerReceiver(this, new IntentFilter(sessionAction));
    }

    public final IntentSender createIntentSender() {
        // From Android 12 a PendingIntent must declare mutability; it is mutable so the installer
        // can add the status extras to the broadcast.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        Intent notifyIntent = new Intent(sessionAction).setPackage(context.getPackageName());
        // The request code comes from the per-instance action, so senders of concurrent sessions
        // do not replace each other.
        return PendingIntent.getBroadcast(context, sessionAction.hashCode(), notifyIntent, flag).getIntentSender();
    }

    public final boolean awaitResult() {
        Context ctx = this.context;
        try {
            // The boolean from await is ignored, so a timeout returns whatever installPassed
            // holds, false unless a result came in.
            completionGate.await(2, TimeUnit.MINUTES);
            return this.installPassed;
        } catch (InterruptedException ex) {
            Log.d("", "InstallByPackageInstaller, fail:" + ex.toString());
            return false;
        } finally {
            ctx.unregisterReceiver(this);
        }
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // The installer first asks the user to confirm: its screen is started, and the result
        // comes in a later broadcast.
        if (intent != null && intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            ctx.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        try {
            // This value is logged only when the broadcast carries no intent.
            int installState = -200;
            if (intent == null) {
                installPassed = false;
            } else {
                installState = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                installPassed = installState == PackageInstaller.STATUS_SUCCESS;
            }
            Log.d("", "InstallByPackageInstaller, receive: " + this.operationName + " Result: " + this.installPassed + " [" + installState + "]");
        } finally {
            // Counting down in finally releases the waiting caller even if reading the status or
            // logging throws.
            completionGate.countDown();
        }
    }
}
