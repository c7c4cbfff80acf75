/*
 * Confirms and carries out the removal of a photo source from a frame. RemoveSourceDialog builds
 * one of two confirmation dialogs, one for Google Photos sources and one for other sources, and
 * passes the user's choice to a RemoveConfirmListener. removeSource starts a SourceRemover, which
 * shows a loading message on the activity, calls either the remove API or the deactivate API, and
 * on success drops the source from the local store. SourceRemover observes the activity's
 * lifecycle and clears its activity reference on stop, after which its callbacks skip all UI work.
 */
package com.rendania.client.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Source;
import com.rendania.frame.util.APIClient;

import java.text.NumberFormat;
import java.util.List;

import unnamed.ColorUtils;
import androidx.lifecycle.LifecycleObserver;

public class RemoveSourceDialog extends DialogFragment {
    /**
     * Held only in this field and set through show(fragmentManager, listener); a dialog recreated
     * from saved state has no listener, so confirming it then does nothing.
     */
    public RemoveConfirmListener listener;

    /**
     * The remover starts its request in its own constructor, so no reference to it needs to be
     * kept here.
     */
    public static void removeSource(com.rendania.client.ui.AuraActivity activity, Source source, boolean deleteAssets, boolean endOnFinish) {
        new SourceRemover(activity, source, deleteAssets, endOnFinish);
    }

    public static RemoveSourceDialog newInstance(Source source) {
        RemoveSourceDialog dialog = new RemoveSourceDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_SERIALIZABLE_SOURCE", source);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Source source = (Source) getArguments().getSerializable("EXTRA_SERIALIZABLE_SOURCE");
        // Without a source argument, the plain DialogFragment dialog is returned.
        if (source == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SpringUiDialogTheme);

        if (source.isGooglePhotos()) {
            setupGooglePhotosDialog(source, builder);
        } else {
            setupStandardDialog(source, builder);
        }

        AlertDialog dialog = builder.create();

        // The buttons exist only once the dialog is shown, so the positive button's color is
        // applied in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ColorUtils.resolveColor(RemoveSourceDialog.this.getContext(), R.color.colorAccent));
            }
        });
        return dialog;
    }

    public void setupStandardDialog(final Source source, AlertDialog.Builder builder) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_frame_source_delete, null);
        TextView message = dialogView.findViewById(R.id.message);
        // With a known asset count, that count picks the plural form and is printed with locale
        // grouping, for example 1234 as 1,234 in an English locale; otherwise a message without a
        // count is used.
        if (source.getNumAssets() != null) {
            message.setText(getResources().getQuantityString(R.plurals.delete_album_photo_count,
                    source.getNumAssets().intValue(),
                    source.getDisplayName(),
                    NumberFormat.getInstance().format(source.getNumAssets())));
        } else {
            message.setText(getString(R.string.delete_album_message, source.getDisplayName()));
        }

        // Read at confirmation time and passed to the listener as deleteAssets.
        RadioButton checkBox = dialogView.findViewById(R.id.deletePhotoCheckbox);
        builder.setTitle(R.string.delete_album_title)
                .setView(dialogView)
                .setNegativeButton(R.string.delete_album_cancel, null)
                .setPositiveButton(R.string.delete_album_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyListener(source, checkBox.isChecked());
                    }
                });
    }

    public void setupGooglePhotosDialog(final Source source, AlertDialog.Builder builder) {
        builder.setTitle(R.string.delete_google_album_title)
                .setMessage(R.string.delete_google_album_message)
                .setNegativeButton(R.string.delete_google_album_cancel, null)
                .setPositiveButton(R.string.delete_google_album_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Google Photos removals never ask for asset deletion.
                        notifyListener(source, false);
                    }
                });
    }

    public final void notifyListener(Source source, boolean deleteAssets) {
        if (listener != null) {
            listener.onRemoveConfirmed(source, deleteAssets);
        }
    }

    public void show(androidx.fragment.app.FragmentManager fragmentManager, RemoveConfirmListener listener) {
        this.listener = listener;
        super.show(fragmentManager, null);
    }

    public interface RemoveConfirmListener {
        void onRemoveConfirmed(Source source, boolean deleteAssets);
    }

    public static class SourceRemover implements LifecycleObserver {
        public final Source source;
        public final boolean deleteAssets;
        public final boolean finishWhenDone;
        public AuraActivity activity;

        public SourceRemover(AuraActivity context, Source source, boolean deleteAssets, boolean finishAfterRemove) {
            this.activity = context;
            this.source = source;
            // Asset deletion is never requested for Google Photos sources, even when the caller
            // asks for it.
            this.deleteAssets = deleteAssets && !source.isGooglePhotos();
            this.finishWhenDone = finishAfterRemove;
            // The request starts before the observer is registered; both callbacks check the
            // activity reference and its state before any UI work.
            execute();
            context.getLifecycle().addObserver(this);
        }

        private void execute() {
            activity.showLoading(buildSourceMessage(source, activity.getResources()), false);

            APIClient.ListCallback<Source> handler = new APIClient.ListCallback<Source>() {
                @Override
                public void handle(Frame frame, List<Source> sources) {
                    // The local store drops the source as soon as the server reports success,
                    // whether or not the activity is still available.
                    ClientData.getInstance().getSourceStore().removeSource(source.getId().toString());
                    // No UI work is done once the reference was cleared on stop or the activity is
                    // below STARTED.
                    if (activity == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        return;
                    }
                    activity.hideLoadingDialog();
                    if (finishWhenDone) {
                        activity.finish();
                    }
                }

                @Override
                public void handleError(APIClient.APIException e) {
                    if (activity == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        return;
                    }
                    activity.hideLoadingDialog();
                    AppMessages.showActivityMessage(activity.getString(R.string.error_frame_remove_source), activity, AppMessages.MessageDuration.SHORT).show();
                }
            };
            // When deleteAssets is true the source is removed; otherwise it is only deactivated.
            // Both calls share the same handler.
            if (deleteAssets) {
                ClientAPI.getInstance().removeSource(source.getId(), handler, null);
            } else {
                ClientAPI.getInstance().deactivateSource(source.getId(), handler, null);
            }
        }

        /**
         * Clearing the reference on stop keeps late callbacks away from a stopped activity; the
         * reference is not restored if the activity restarts.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void clearActivity() {
            this.activity = null;
        }
    }

    /**
     * Falls back to a default message when no source is given, and uses a fixed Google Photos
     * title instead of the source name for those sources.
     */
    public static String buildSourceMessage(Source source, Resources resources) {
        if (source == null) {
            return resources.getString(R.string.source_delete_message_default);
        }

        if (source.isGooglePhotos()) {
            return resources.getString(R.string.album_list_google_photos_title);
        } else {
            return resources.getString(R.string.source_delete_message, source.getDisplayName());
        }
    }
}
