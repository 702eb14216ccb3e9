/*
 * One listener class serves several controls, and kind chooses the behaviour: clearing the history
 * cache, toggling or navigating a picker popup, rewriting the player's selection parameters, or
 * starting fade animations. target is cast to the type that kind expects, so a mismatched target
 * fails with a ClassCastException on click.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import player.PlayerStatus;
import player.PlayerControl;
import common.PlayerHandle;
import common.Params;
import tracks.Parameters;
import tracks.ParametersBuilder;
import app.dialog.PickerDialog;
import controls.DialogHolder;
import controls.PickerRow;
import controls.PickerOptions;
import controls.PickerState;
import controls.FadeAnimators;
import lists.RowAdapter;

public final class ControlClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public ControlClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CloudSyncManager manager = (CloudSyncManager) this.target;
                manager.historyCache.clear();
                break;
            case 1:
                PickerDialog picker = (PickerDialog) this.target;
                // Visibility is flipped relative to the picker's current visible flag, so repeated
                // clicks alternate.
                picker.setVisible(!picker.visible);
                break;
            case 2:
                PickerDialog dialog = ((DialogHolder) this.target).dialog;
                PlayerHandle player = dialog.player;
                // If there is no player or supports(29) is false, nothing changes and the popup
                // stays open.
                if (player != null && ((PlayerStatus) player).supports(29)) {
                    Params parameters = ((PlayerControl) dialog.player).getParameters();
                    PlayerHandle player2 = dialog.player;
                    Parameters params = (Parameters) parameters;
                    // The builder starts from the current parameters, so everything except the
                    // mode and flag set here is kept. Nothing takes effect until setParameters is
                    // called.
                    ParametersBuilder builder = new ParametersBuilder(params);
                    builder.setMode(1);
                    builder.setFlag(1, false);
                    ((PlayerControl) player2).setParameters(builder.build());
                    PickerOptions pickerOptions = dialog.options;
                    String string = dialog.getResources().getString(2131427371);
                    // Slot 1 of the option labels is replaced with a string resource before the
                    // popup is dismissed.
                    pickerOptions.labels[1] = string;
                    dialog.popup.dismiss();
                    break;
                }
                break;
            case 3:
                PickerRow row = (PickerRow) this.target;
                PickerDialog pickerDialog = row.dialog;
                RowAdapter rowAdapter = row.adapter;
                boolean z = false;
                // The position stays -1 unless the row is attached to a recycler whose adapter is
                // the same instance the row was bound through. A stale or unbound row therefore
                // falls through to dismissal.
                int i2 = -1;
                if (rowAdapter != null) {
                    RecyclerView recyclerView = row.recycler;
                    if (recyclerView != null) {
                        RowAdapter rowAdapter2 = recyclerView.getAdapter();
                        if (rowAdapter2 != null) {
                            RecyclerView recyclerView2 = row.recycler;
                            int adapterPosition = recyclerView2.D(row);
                            if (adapterPosition != -1) {
                                RowAdapter rowAdapter3 = row.adapter;
                                if (rowAdapter3 == rowAdapter2) {
                                    z = true;
                                }
                                if (z) {
                                    i2 = adapterPosition;
                                }
                            }
                        }
                    }
                }
                View view2 = pickerDialog.anchor;
                // Position 0 opens the picker's state page and position 1 opens its holder page,
                // both anchored to the picker's anchor view. Any other position, including -1,
                // closes the popup.
                if (i2 == 0) {
                    PickerState pickerState = pickerDialog.state;
                    pickerDialog.show(pickerState, view2);
                    break;
                } else if (i2 == 1) {
                    DialogHolder dialogHolder = pickerDialog.holder;
                    pickerDialog.show(dialogHolder, view2);
                    break;
                } else {
                    pickerDialog.popup.dismiss();
                    break;
                }
            case 4:
                PickerDialog dialog2 = ((DialogHolder) this.target).dialog;
                PlayerHandle player3 = dialog2.player;
                if (player3 != null && ((PlayerStatus) player3).supports(29)) {
                    Params parameters2 = ((PlayerControl) dialog2.player).getParameters();
                    PlayerHandle player4 = dialog2.player;
                    Parameters params2 = (Parameters) parameters2;
                    // Unlike kind 2, this sets mode 3 and clears the track, subtitle and video
                    // selections before applying the result and closing the popup.
                    ParametersBuilder builder2 = new ParametersBuilder(params2);
                    builder2.setMode(3);
                    builder2.clearTracks();
                    builder2.clearSubtitles();
                    builder2.clearVideo();
                    ((PlayerControl) player4).setParameters(builder2.build());
                    dialog2.popup.dismiss();
                    break;
                }
                break;
            default:
                FadeAnimators animators = (FadeAnimators) this.target;
                // reset runs before either fade starts. A view whose id matches neither id only
                // gets the reset.
                animators.reset();
                if (view.getId() == 2131165257) {
                    animators.fadeIn.start();
                    break;
                } else if (view.getId() == 2131165256) {
                    animators.fadeOut.start();
                    break;
                }
                break;
        }
    }
}
