/*
 * Relays player events and view clicks to the owning VideoPlayerView. It refreshes buffering,
 * error, controller, shutter, artwork and subtitle state, and most callbacks are left empty.
 * Timeline changes are filtered through `periodUid`, the uid of the period whose tracks were last
 * applied. When a timeline change keeps that period on the current item, the track refresh in
 * updateTracks is skipped. Controller visibility follows one rule in several callbacks: it is
 * hidden while an ad plays with hideDuringAds set, and otherwise maybeShowController(false)
 * decides.
 */
package unnamed;

import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import io.bidmachine.media3.ui.SubtitleView;

import java.util.List;

public final class PlayerEventListener implements PlayerListener, View.OnClickListener, AudioListener, ModeListener {

    public final VideoPlayerView owner;
    /**
     * Null when the timeline is empty, or when the remembered period left the timeline or moved to
     * a different item.
     */
    public Object periodUid;
    /**
     * Reused scratch object that getPeriod fills on each call, so no period objects are allocated
     * per event.
     */
    public final TimelinePeriod period;

    public PlayerEventListener(VideoPlayerView owner) {
        this.owner = owner;
        this.period = new TimelinePeriod();
    }

    @Override
    public final void onMetadata(MediaMetadataInfo metadata) {
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onShuffleModeChanged(boolean z) {
    }

    @Override
    public final void onPlaybackStateUpdate(int i) {
    }

    /**
     * Skips default settings, a missing player and playback state 1. Only other changes trigger an
     * aspect-ratio update.
     */
    @Override
    public final void onPlaybackParametersChanged(PlaybackSettings settings) {
        if (settings.equals(PlaybackSettings.DEFAULT)) {
            return;
        }
        VideoPlayerView playerView = this.owner;
        if (playerView.player == null || ((MediaPlayerCore) playerView.player).getPlaybackState() == 1) {
            return;
        }
        playerView.updateAspectRatio();
    }

    @Override
    public final void onDeviceInfoChanged(DeviceDetails deviceDetails) {
    }

    @Override
    public final void onPlayerError(PlayerFailure failure) {
    }

    /**
     * Chooses one of three cases. An empty timeline clears the uid. Available tracks record the
     * current period's uid. Otherwise the stored uid is kept only when it still maps to the
     * current item, and in that case it returns without refreshing.
     */
    @Override
    public final void onTimelineChanged(TrackGroups trackGroups) {
        MediaTimeline timeline;
        int periodIndex;
        VideoPlayerView playerView = this.owner;
        PlayerHolder playerHolder = playerView.player;
        playerHolder.getClass();
        MediaPlayerCore player = (MediaPlayerCore) playerHolder;
        // Without command 17 the timeline is treated as empty, so the uid is cleared.
        if (player.isCommandAvailable(17)) {
            timeline = player.getTimeline();
        } else {
            timeline = MediaTimeline.EMPTY;
        }
        if (timeline.isEmpty()) {
            this.periodUid = null;
        } else if (player.isCommandAvailable(30) && !player.getTracks().groups.isEmpty()) {
            player.verifyThread();
            // If the player's own timeline is empty, index 0 is used; otherwise the index is that
            // of the player's current period.
            if (((MediaTimeline) player.playbackInfo.timeline).isEmpty()) {
                periodIndex = 0;
            } else {
                PlaybackSnapshot playbackInfo = player.playbackInfo;
                periodIndex = ((MediaTimeline) playbackInfo.timeline).indexOfPeriod(((PeriodKey) playbackInfo.periodId).periodUid);
            }
            this.periodUid = timeline.getPeriod(periodIndex, this.period, true).uid;
        } else {
            // For example, if the uid is found at index 2 and that period's windowIndex equals the
            // current item index, the method returns early. A missing uid (-1) or a different
            // window clears it.
            Object uid = this.periodUid;
            if (uid != null) {
                int index = timeline.indexOfPeriod(uid);
                if (index != -1) {
                    if (player.getCurrentItemIndex() == timeline.getPeriod(index, this.period, false).windowIndex) {
                        return;
                    }
                }
                this.periodUid = null;
            }
        }
        // Reached whenever the early return above did not happen, including after the uid has been
        // cleared.
        playerView.updateTracks(false);
    }

    @Override
    public final void onTrackSelectionChanged(TrackSelectionInfo selection) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSizeInfo videoSize) {
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributesInfo attributes) {
    }

    @Override
    public final void onClick(View view) {
        this.owner.toggleController();
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onDeviceVolumeChanged(DeviceDetails deviceDetails) {
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
    }

    /**
     * Updates both buffering and the error message before deciding controller visibility, as
     * described in the overview.
     */
    @Override
    public final void onPlaybackStateChanged(int i) {
        VideoPlayerView playerView = this.owner;
        playerView.updateBuffering();
        playerView.updateErrorMessage();
        if (playerView.isPlayingAd() && playerView.hideDuringAds) {
            ControllerView controller = playerView.controller;
            if (controller != null) {
                controller.hide();
                return;
            }
            return;
        }
        playerView.maybeShowController(false);
    }

    /**
     * Acts only on API level 34, when the surface is a SurfaceView and surfaceFixEnabled is set.
     * It then posts a sync task for that surface to the main handler.
     */
    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        VideoPlayerView playerView = this.owner;
        View view = playerView.videoSurfaceView;
        if (PlatformVersion.sdkInt == 34) {
            boolean isSurfaceView = view instanceof SurfaceView;
            if (isSurfaceView && playerView.surfaceFixEnabled) {
                SurfaceSyncHelper syncHelper = playerView.surfaceSyncHelper;
                Handler handler = playerView.mainHandler;
                SurfaceView surfaceView = (SurfaceView) view;
                DeferredTask2 task = new DeferredTask2(playerView, (byte) 13);
                handler.post(new TaskRunner(syncHelper, surfaceView, task, (byte) 27));
            }
        }
    }

    @Override
    public final void onVolumeChanged(float f) {
    }

    @Override
    public final void onModeChanged(int i) {
    }

    @Override
    public final void onMediaItemTransition(MediaEntry mediaEntry, int i) {
    }

    @Override
    public final void onVideoFrameChanged(VideoFrameInfo frameInfo) {
    }

    /**
     * Like onPlaybackStateChanged, but it refreshes buffering only and leaves the error message
     * untouched.
     */
    @Override
    public final void onPlayWhenReadyChanged(boolean z, int i) {
        VideoPlayerView playerView = this.owner;
        playerView.updateBuffering();
        if (playerView.isPlayingAd() && playerView.hideDuringAds) {
            ControllerView controller = playerView.controller;
            if (controller != null) {
                controller.hide();
                return;
            }
            return;
        }
        playerView.maybeShowController(false);
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public final void onPlayerStateChanged(boolean z, int i) {
    }

    /**
     * Hides the shutter once a frame is drawn. If artwork exists, the artwork view is made
     * invisible; otherwise hideArtwork runs. Nothing happens when there is no shutter view.
     */
    @Override
    public final void onRenderedFirstFrame() {
        VideoPlayerView playerView = this.owner;
        View view = playerView.shutterView;
        if (view != null) {
            view.setVisibility(4);
            if (playerView.hasArtwork()) {
                ImageView imageView = playerView.artworkView;
                if (imageView != null) {
                    imageView.setVisibility(4);
                    return;
                }
                return;
            }
            playerView.hideArtwork();
        }
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    /**
     * Only ever hides the controller during ads and never shows it.
     */
    @Override
    public final void onPositionDiscontinuity(PlaybackPosition oldPosition, PlaybackPosition newPosition, int i) {
        VideoPlayerView playerView = this.owner;
        if (playerView.isPlayingAd() && playerView.hideDuringAds) {
            ControllerView controller = playerView.controller;
            if (controller != null) {
                controller.hide();
            }
        }
    }

    /**
     * Forwards the new cues only when a subtitle view exists.
     */
    @Override
    public final void onCuesChanged(CueList cueList) {
        SubtitleView subtitleView = this.owner.subtitleView;
        if (subtitleView != null) {
            subtitleView.setCues(cueList.cues);
        }
    }
}
