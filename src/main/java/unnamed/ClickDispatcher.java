/*
 * Single click listener shared by many views: the clickType byte fixed at construction picks a
 * branch, and clickTarget is cast to the type that branch expects. Branches toggle or answer a
 * track selection dialog, start overflow menu animations, close a video player activity, invoke
 * stored callbacks, or pass the target and clicked view to static helpers. A type paired with the
 * wrong target fails with ClassCastException only when clicked.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.selvaren.brokenscreeneffect.R;

import io.bidmachine.nativead.view.VideoPlayerActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final byte clickType;
    public final Object clickTarget;

    public ClickDispatcher(Object target, byte type) {
        this.clickType = type;
        this.clickTarget = target;
    }

    @Override
    public final void onClick(View view) {
        byte type = clickType;
        Object target = clickTarget;
        // Types not listed, including 0 and negative values, fall to the default helper.
        switch (type) {
            case 1:
                TrackSelectionDialog expandDialog = (TrackSelectionDialog) target;
                // Toggles: the new expanded state is the inverse of the dialog's current
                // allowAdaptiveSelections flag.
                expandDialog.setExpanded(!expandDialog.allowAdaptiveSelections);
                break;
            case 2:
                TrackSelectionDialog dialog = ((TrackSelectionPresenter) target).dialog;
                PlayerHolder player = dialog.player;
                // Command 29 must be available; otherwise the click does nothing and the dialog
                // stays open.
                if (player != null && ((PlayerController)player).isCommandAvailable(29)) {
                    TrackSelectionParameters parameters = ((PlayerController)dialog.player).getTrackSelectionParameters();
                    PlayerHolder player1 = dialog.player;
                    int i = MediaUtils.SDK_INT;
                    parameters.getClass();
                    TrackSelectionParametersBuilder parametersBuilder = new TrackSelectionParametersBuilder(parameters);
                    parametersBuilder.clearOverridesForType(1);
                    parametersBuilder.enableTrackType(1);
                    // Rebuilds the parameters from the current ones with type 1 overrides cleared
                    // and type 1 enabled, then hands them to the player.
                    TrackSelectionParameters updatedParameters = new TrackSelectionParameters(parametersBuilder);
                    ((PlayerController)player1).setTrackSelectionParameters(updatedParameters);
                    TrackNameList trackNames = dialog.trackNames;
                    String autoLabel = dialog.getResources().getString(R.string.exo_track_selection_auto);
                    // Row 1 label is reset to the auto text before the dialog is dismissed.
                    trackNames.rowTexts[1] = autoLabel;
                    dialog.alertDialog.dismiss();
                    break;
                }
                break;
            case 3:
                TrackViewHolder trackViewHolder = (TrackViewHolder) target;
                TrackSelectionDialog trackDialog = trackViewHolder.dialog;
                // Adapter position picks the action: 0 selects trackItem, 1 selects the presenter,
                // and any other value, including RecyclerView's NO_POSITION of -1, only dismisses.
                int i2 = trackViewHolder.getBindingAdapterPosition();
                float[] fArr = TrackSelectionDialog.SCALE_FACTORS;
                View view2 = trackDialog.anchorView;
                if (i2 == 0) {
                    TrackItem trackItem = trackDialog.trackItem;
                    // getClass() forces a NullPointerException here if anchorView is null, before
                    // it is passed on.
                    view2.getClass();
                    trackDialog.onTrackSelected(trackItem, view2);
                    break;
                } else if (i2 == 1) {
                    TrackSelectionPresenter presenter = trackDialog.presenter;
                    view2.getClass();
                    trackDialog.onTrackSelected(presenter, view2);
                    break;
                } else {
                    trackDialog.alertDialog.dismiss();
                    break;
                }
            case 4:
                TrackSelectionDialog dialog2 = ((TrackSelectionPresenter)target).dialog;
                PlayerHolder player2 = dialog2.player;
                // Same availability check as type 2; without command 29 nothing changes.
                if (player2 != null && ((PlayerController)player2).isCommandAvailable(29)) {
                    TrackSelectionParameters parameters2 = ((PlayerController)dialog2.player).getTrackSelectionParameters();
                    PlayerHolder player3 = dialog2.player;
                    parameters2.getClass();
                    TrackSelectionParametersBuilder parametersBuilder2 = new TrackSelectionParametersBuilder(parameters2);
                    parametersBuilder2.clearOverridesForType(3);
                    parametersBuilder2.textSelectionFlags = -3;
                    parametersBuilder2.setPreferredTextLanguages(new String[0]);
                    parametersBuilder2.selectUndeterminedTextLanguage = false;
                    // Built from the current parameters with type 3 overrides cleared,
                    // textSelectionFlags -3, no preferred text languages and undetermined-language
                    // selection off, then applied before dismissing.
                    TrackSelectionParameters disabledTextParameters = new TrackSelectionParameters(parametersBuilder2);
                    ((PlayerController)player3).setTrackSelectionParameters(disabledTextParameters);
                    dialog2.alertDialog.dismiss();
                    break;
                }
                break;
            case 5:
                OverflowMenuController overflowController = (OverflowMenuController) target;
                overflowController.updateState();
                // The clicked view's id picks the animator; any other id only refreshes state.
                if (view.getId() == R.id.exo_overflow_show) {
                    overflowController.showAnimator.start();
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    overflowController.hideAnimator.start();
                }
                break;
            case 6:
                Activity videoPlayerActivity = (VideoPlayerActivity) target;
                int i4 = VideoPlayerActivity.c;
                // Clicks arrive on the UI thread, so runOnUiThread runs this task at once, before
                // finish() is called.
                videoPlayerActivity.runOnUiThread(new DeferredTask2(videoPlayerActivity, (byte) 23));
                videoPlayerActivity.finish();
                break;
            case 7:
                com.inmobi.media.aj0.a((com.inmobi.media.bj0) target, view);
                break;
            case 8:
                // Types 8 to 10 call invoke() on the stored object; the value NoArgAction returns
                // is discarded.
                CallbackHolder callbackHolder = (CallbackHolder) target;
                callbackHolder.callback.invoke();
                break;
            case 9:
                VoidAction voidAction = (VoidAction) target;
                voidAction.invoke();
                break;
            case 10:
                NoArgAction noArgAction = (NoArgAction) target;
                noArgAction.invoke();
                break;
            case 11:
                com.inmobi.media.ga.a((com.inmobi.media.ga) target, view);
                break;
            default:
                com.inmobi.media.u9.a((com.inmobi.media.u9) target, view);
                break;
        }
    }
}
