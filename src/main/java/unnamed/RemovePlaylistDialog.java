/*
 * Confirmation dialog for removing a playlist. newInstance puts the playlist in the fragment's
 * arguments, so it is still there when the fragment is recreated. onAttach looks up the Listener
 * from the attaching context, onCreateDialog reads the playlist back and wires the confirm button
 * to that listener, and onDetach clears it so a detached dialog keeps no reference to its host.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rendania.client.R;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.frame.model.Playlist;

/**
 * Asks before a playlist is removed from the user's albums (blocked). The answer goes to the
 * Listener that the host activity or one of its members implements.
 */
public class RemovePlaylistDialog extends DialogFragment {

    public interface Listener {
        /**
         * Called with the dialog's playlist when the user confirms.
         */
        void onSavePlaylist(Playlist playlist);
    }

    public Listener listener;

    public static RemovePlaylistDialog newInstance(Playlist playlist) {
        RemovePlaylistDialog dialog = new RemovePlaylistDialog();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_PLAYLIST", playlist);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // May leave listener null; the confirm handler checks for that.
        listener = LoadingFragment.findCallback(Listener.class, context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Playlist playlist = (Playlist) requireArguments().getSerializable("EXTRA_SERIALIZABLE_PLAYLIST");
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.remove_playlist_dialog_title)
                .setMessage(R.string.remove_playlist_dialog_message)
                .setPositiveButton(R.string.remove_playlist_dialog_confirm, (dialog, which) -> {
                    // A tap with no listener found, or after detach, only closes the dialog.
                    if (listener != null) {
                        listener.onSavePlaylist(playlist);
                    }
                })
                .setNegativeButton(R.string.remove_playlist_dialog_cancel, null)
                .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
