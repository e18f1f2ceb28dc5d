/*
 * Shows or hides a detail page's loading view as a player's playback state changes. The o1_2
 * callback v receives the state and uses the pageType fixed at construction to cast the held
 * fragment to AppDetailFragment or VideoDetailFragment. State 2 makes the loading view visible, 3
 * sets it to GONE, and 1 and 4 only pass a tag and message to n_2. Every other o1_2 callback here
 * has an empty body.
 */
package com.galveria.vrplay.module.appshop.fragment;

import android.view.View;

import com.galveria.vrplay.base.BaseFocusFragment;
import com.galveria.vrplay.module.videoshop.fragment.VideoDetailFragment;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.o1_2;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import databinding.AppDetailBinding;
import databinding.VideoDetailBinding;
import n2.n_2;

import java.util.List;

import com.google.android.exoplayer2.video.VideoSize;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

/**
 * 播放状态监听器，根据播放状态切换详情页的加载视图
 */
public final class PlaybackStateListener implements o1_2 {
    /**
     * Only 0 selects the app detail branch; every other value, not just 1, is treated as video
     * detail.
     */
    public final int pageType; // 0: AppDetail, 1: VideoDetail
    /**
     * Must be an AppDetailFragment when pageType is 0 and a VideoDetailFragment otherwise, or the
     * cast in v throws ClassCastException on the first state change.
     */
    public final BaseFocusFragment fragment;
    
    public PlaybackStateListener(BaseFocusFragment fragment, int pageType) {
        this.pageType = pageType;
        this.fragment = fragment;
    }
    
    @Override
    public void v(int playbackState) {
        // The cast picks the overload at compile time. Both overloads run the same steps and
        // differ only in the binding class they cast to.
        if (pageType == 0) {
            handlePlaybackState((AppDetailFragment) fragment, playbackState, "AppDetailFragment");
        } else {
            handlePlaybackState((VideoDetailFragment) fragment, playbackState, "VideoDetailFragment");
        }
    }
    
    private void handlePlaybackState(AppDetailFragment fragment, int playbackState, String tag) {
        switch (playbackState) {
            case 2: // STATE_BUFFERING
                ((AppDetailBinding) fragment.getBinding()).loadingView.setVisibility(View.VISIBLE);
                n_2.f(3, tag, "onPlaybackStateChanged STATE_BUFFERING");
                break;
            case 3: // STATE_READY
                ((AppDetailBinding) fragment.getBinding()).loadingView.setVisibility(View.GONE);
                n_2.f(3, tag, "onPlaybackStateChanged STATE_READY");
                break;
            // States 1 and 4 leave the loading view untouched, so after 4 it keeps whatever
            // visibility the last 2 or 3 gave it. A value outside 1 to 4 matches no case and does
            // nothing.
            case 1: // STATE_IDLE
                n_2.f(3, tag, "onPlaybackStateChanged STATE_IDLE");
                break;
            case 4: // STATE_ENDED
                n_2.f(3, tag, "onPlaybackStateChanged STATE_ENDED");
                break;
        }
    }
    
    /**
     * Mirrors the app detail overload but casts the binding to VideoDetailBinding, so a change
     * made to one handler is not picked up by the other.
     */
    private void handlePlaybackState(VideoDetailFragment fragment, int playbackState, String tag) {
        switch (playbackState) {
            case 2: // STATE_BUFFERING
                ((VideoDetailBinding) fragment.getBinding()).loadingView.setVisibility(View.VISIBLE);
                n_2.f(3, tag, "onPlaybackStateChanged STATE_BUFFERING");
                break;
            case 3: // STATE_READY
                ((VideoDetailBinding) fragment.getBinding()).loadingView.setVisibility(View.GONE);
                n_2.f(3, tag, "onPlaybackStateChanged STATE_READY");
                break;
            case 1: // STATE_IDLE
                n_2.f(3, tag, "onPlaybackStateChanged STATE_IDLE");
                break;
            case 4: // STATE_ENDED
                n_2.f(3, tag, "onPlaybackStateChanged STATE_ENDED");
                break;
        }
    }
    
    // ExoPlayer Listener 接口的空实现
    @Override public void b(int value) {}
    @Override public void c(int value) {}
    @Override public void onPositionDiscontinuity(Player.PositionInfo first, Player.PositionInfo second, int value) {}
    @Override public void l() {}
    @Override public void onMediaMetadataChanged(MediaMetadata item) {}
    @Override public void B(boolean flag) {}
    @Override public void j(boolean flag) {}
    @Override public void q(boolean flag) {}
    @Override public void u(int value, boolean flag) {}
    @Override public void h(int value) {}
    @Override public void P(boolean flag) {}
    /**
     * Neither override that takes a PlaybackException does anything, so only a state 3 delivered
     * through v hides a loading view shown for state 2.
     */
    @Override public void o(PlaybackException error) {}
    @Override public void k() {}
    @Override public void onAvailableCommandsChanged(Player.Commands item) {}
    @Override public void r(List list) {}
    @Override public void onMediaItemTransition(MediaItem item, int value) {}
    @Override public void O(int value, boolean flag) {}
    @Override public void t(int value, boolean flag) {}
    @Override public void L(PlaybackException error) {}
    @Override public void onDeviceInfoChanged(DeviceInfo item) {}
    @Override public void onTrackSelectionParametersChanged(TrackSelectionParameters item) {}
    @Override public void onPlaybackParametersChanged(PlaybackParameters item) {}
    @Override public void onCues(CueGroup item) {}
    @Override public void D(int first, int second) {}
    @Override public void onVideoSizeChanged(VideoSize item) {}
    @Override public void onTracksChanged(Tracks item) {}
}
