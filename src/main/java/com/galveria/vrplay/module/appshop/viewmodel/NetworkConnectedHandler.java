/*
 * One listener class serves three view models, and kind chooses the branch: 0 handles an
 * AppContent2VM, 1 an AppShopVM, and any other value a VideoShopVM. On connect it logs under that
 * view model's tag and rechecks NetworkStatus. It then starts a load only when the owner's data is
 * still missing, so a reconnect leaves screens that are already loaded alone.
 */
package com.galveria.vrplay.module.appshop.viewmodel;

import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.NetworkUtils;
import com.galveria.vrplay.module.videoshop.viewmodel.VideoShopVM;

import java.util.Collection;
import java.util.List;

import util.Logger;
import util.NetworkStatus;

/** Reloads the owning view model's data once the network is connected again. */
public final class NetworkConnectedHandler implements NetworkUtils.OnNetworkStatusChangedListener {
    public final int kind;
    public final ViewModel owner;

    /**
     * kind must match the owner's class, because onConnected casts owner without checking and a
     * mismatch throws ClassCastException.
     */
    public NetworkConnectedHandler(ViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onConnected(NetworkUtils.NetworkType it) {
        ViewModel target = this.owner;
        switch (this.kind) {
            case 0:
                Logger.log(3, "AppContent2VM", "onConnected: " + it);
                if (NetworkStatus.isConnected()) {
                    AppContent2VM contentVM = (AppContent2VM) target;
                    // Reuses the stored typeTags, so the reload requests the list for the current
                    // tags.
                    if (contentVM.contentList.isEmpty()) {
                        contentVM.getAppList(contentVM.typeTags);
                    }
                }
                return;
            case 1:
                Logger.log(3, "AppMenuVM", "onConnected: " + it);
                if (NetworkStatus.isConnected()) {
                    AppShopVM shopVM = (AppShopVM) target;
                    // Either list being empty is enough to trigger a reload.
                    if (shopVM.menuList.isEmpty() || shopVM.recordGroups.isEmpty()) {
                        shopVM.loadAppData(false);
                    }
                }
                return;
            default:
                Logger.log(3, "VideoShopVM", "onConnected: " + it);
                if (NetworkStatus.isConnected()) {
                    VideoShopVM videoVM = (VideoShopVM) target;
                    // A cache entry under "menu" that is missing or is not a List counts as no
                    // menu, which forces a reload.
                    Object cachedMenu = videoVM.cache.get("menu");
                    Collection menu;
                    if (cachedMenu instanceof List) {
                        menu = (List) cachedMenu;
                    } else {
                        menu = null;
                    }
                    // Only skip reloading when both the menu and the cached list are present
                    if (menu != null && !menu.isEmpty()) {
                        Collection cachedList = videoVM.getCachedList();
                        if (cachedList != null && !cachedList.isEmpty()) {
                            return;
                        }
                    }
                    videoVM.loadAppData();
                }
                return;
        }
    }

    /**
     * Disconnects are ignored, so a lost connection keeps whatever data is already held.
     */
    @Override
    public void onDisconnected() {
    }
}
