/*
 * Confirms the delete-video dialog: on its positive button, the activity's view model records a
 * remove click, and the activity then opens its asset options sheet for this same asset.
 */
package com.rendania.client.ui.asset_detail;

import android.content.DialogInterface;

import com.rendania.frame.model.DisplayableAsset;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final ControllerAssetDetailActivity owner;
    private final DisplayableAsset asset;

    public ConfirmDeleteListener(ControllerAssetDetailActivity owner, DisplayableAsset asset) {
        this.owner = owner;
        this.asset = asset;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.viewModel.trackRemoveClicked();
        owner.showAssetOptions(asset);
    }
}
