package unnamed;


import com.rendania.client.R;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.Store;
import com.rendania.frame.model.Playlist;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bottom sheet that either confirms removing assets already in a playlist or offers to skip
 * duplicates. The result goes to the ResultListener when the sheet is dismissed.
 */
@Deprecated
public class RemoveAssetsDialog extends BottomSheetDialogFragment {

    public boolean confirmed;
    public boolean canKeepAssets;
    public boolean alreadyInPlaylist;
    public ResultListener listener;

    public interface ResultListener {
        void onResult(boolean confirm, boolean wasAddedToPlaylist, boolean keepAssets);
    }

    public interface ReadyListener extends ResultListener {
        void onViewReady();
    }

    /**
     * Uses the application context so the background job holds no reference to the caller's
     * Context. The prefetch is queued only for a non-null key that is not a Google Photos
     * playlist. The assets are still added to every frame either way.
     */
    public static void addAssetsToPlaylist(Context c, Playlist pl, List<UUID> ids, List<AssetWrapper> wrappers) {
        Context context = c.getApplicationContext();
        String playlistKey = DeviceIdUtil.stripDeviceId(PlaylistUtilsKt.getPlaylistKey(pl), true);
        if (playlistKey != null && !PlaylistUtilsKt.isGooglePhotos(pl)) {

            List<String> keys = new ArrayList<String>() {{
                add(playlistKey);
            }};
            Runnable job = () -> prefetchAssets(context, keys);

            Store.STORE_EXECUTOR.execute(job);
        }

        List entries = new ArrayList<>();

        for (AssetWrapper wrapper : wrappers) {
            entries.add(wrapper.getRepresentativeAsset());
        }

        // Each frame id gets the same representative assets and stores them under its own
        // selected-assets key. An empty id list adds nothing.
        for (UUID id : ids) {
            ClientData.getInstance().getFrameManager().setTopAssets(id, true, entries);
            ClientData.getInstance().getAssetKeyStore().mergeAssets(AssetCache.selectedAssetsKey(id), entries, true);
        }
    }

    public static void prefetchAssets(Context context, List<String> assetKeys) {
        AssetQuery.updatePriorityForFolders(context, assetKeys, 20);
    }

    private void onConfirmClick(View view) {
        // Set before dismiss(), because onDismiss reports this flag to the listener.
        this.confirmed = true;

        dismiss();
    }

    private void onInfoClick(View view) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity(), R.style.MaterialDialogTheme_Alt)
                    .setTitle(R.string.already_in_playlist_dialog_title)
                    .setMessage(R.string.already_in_playlist_dialog_message)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();
        }
    }

    /**
     * Leaves confirmed false, so the listener receives confirm == false.
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Both flags go into the arguments so that a recreated fragment still has them. onCreateView
     * reads them back.
     */
    public static RemoveAssetsDialog newInstance(boolean alreadyInPlaylist, boolean canKeepAssets) {
        RemoveAssetsDialog dialog = new RemoveAssetsDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_BOOL_IS_ALREADY_ADDED", alreadyInPlaylist);
        bundle.putBoolean("EXTRA_BOOL_CAN_KEEP_ASSETS", canKeepAssets);
        dialog.setArguments(bundle);

        return dialog;
    }

    public final void onPositiveClick(WeakReference<ResultListener> weakListener, DialogInterface dialog, int which) {
        // Completes the fragment's own dismissal, which onDismiss held back while the
        // remove-or-keep dialog was open. The third flag is reported as true here.
        weakListener.get().onResult(confirmed, alreadyInPlaylist, true);
        RemoveAssetsDialog.super.onDismiss(dialog);
    }

    public final void onNegativeClick(WeakReference<ResultListener> weakListener, DialogInterface dialog, int which) {
        // Same as onPositiveClick, but the third flag is reported as false.
        weakListener.get().onResult(confirmed, alreadyInPlaylist, false);
        RemoveAssetsDialog.super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener is set only when the host implements ResultListener. Otherwise dismissal
        // reports nothing.
        if (context instanceof ResultListener) {
            listener = (ResultListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_App_BottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_remove_assets, container, false);

        // Expects arguments from newInstance. The defaults apply only when a key is missing: not
        // already added, and keeping is allowed.
        alreadyInPlaylist = getArguments().getBoolean("EXTRA_BOOL_IS_ALREADY_ADDED", false);
        canKeepAssets = getArguments().getBoolean("EXTRA_BOOL_CAN_KEEP_ASSETS", true);

        TextView headline = view.findViewById(R.id.dialog_header);
        TextView subhead = view.findViewById(R.id.dialog_paragraph);
        TextView confirm = view.findViewById(R.id.dialog_button_confirm);
        TextView info = view.findViewById(R.id.dialog_info);

        // The headline, paragraph and confirm label all switch between the remove mode and the
        // skip-duplicate mode.
        headline.setText(alreadyInPlaylist ? R.string.remove_assets_header : R.string.skip_duplicate_dialog_title);
        subhead.setText(alreadyInPlaylist ? R.string.remove_assets_paragraph : R.string.skip_duplicate_dialog_message);
        confirm.setText(alreadyInPlaylist ? R.string.remove_assets_confirm : R.string.skip_duplicate_dialog_skip);

        confirm.setOnClickListener(this::onConfirmClick);

        info.setOnClickListener(this::onInfoClick);

        View cancel = view.findViewById(R.id.dialog_button_cancel);
        cancel.setOnClickListener(this::onCancelClick);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a dismissal after detach does not call into the old host.
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (listener != null) {
            // A second dialog is shown only when the user confirmed, the assets are already in the
            // playlist, and keeping is allowed. super.onDismiss waits for that dialog's answer,
            // and the listener is held only weakly meanwhile.
            if (confirmed && alreadyInPlaylist && canKeepAssets) {
                WeakReference<ResultListener> weakListener = new WeakReference<>(listener);

                new AlertDialog.Builder(getContext(), R.style.MaterialDialogTheme_Alt)
                        .setTitle(R.string.remove_or_keep_dialog_title)
                        .setMessage(R.string.remove_or_keep_dialog_message)
                        .setPositiveButton(R.string.remove_or_keep_dialog_remove, (mDialog, which) -> onPositiveClick(weakListener, mDialog, which))
                        .setNegativeButton(R.string.remove_or_keep_dialog_keep, (mDialog, which) -> onNegativeClick(weakListener, mDialog, which))
                        .create()
                        .show();

            } else {
                // Every other path reports the third flag as false and dismisses at once.
                listener.onResult(confirmed, alreadyInPlaylist, false);
                super.onDismiss(dialog);
            }
        } else {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A ReadyListener is told once the sheet's view exists.
        if (listener instanceof ReadyListener) {
            ((ReadyListener) listener).onViewReady();
        }
    }
}
