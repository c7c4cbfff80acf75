/*
 * Collects a gift recipient's name in a text field and hands it to the host through
 * GiftRecipientListener. onCreateView resolves the frame from the id argument via frameRepository,
 * can pre-fill the field with the gift's current recipient name, and observes the activity-scoped
 * PrepareGiftViewModel so later frame emissions replace the held frame. Saving, by the button or
 * the keyboard's done action, calls onGiftNameSubmitted when the held frame already has a gift and
 * onNameSubmitted otherwise, passing the analytics map built in onCreateView. The listener is set
 * in onAttach and cleared in onDetach, so submissions depend on the fragment being attached.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.FrameSelectionManager;
import unnamed.RecipientFragmentBase;
import unnamed.ValidatingTextWatcher;

public class GiftRecipientFragment extends RecipientFragmentBase {

    private Frame frame;
    private Map<String, Object> extras;
    private PrepareGiftViewModel viewModel;

    /**
     * Not assigned in this class, but onCreateView dereferences it, so it must be set before the
     * view is created.
     */
    public FrameSelectionManager frameRepository;

    public interface GiftRecipientListener {
        void onNameSubmitted(String name, Map<String, Object> analyticsParams);

        void onGiftNameSubmitted(FrameGift frameGift, String name, Map<String, Object> analyticsParams);
    }

    /**
     * Found in onAttach and nulled in onDetach; submitName and submitNameForGift call it without a
     * null check.
     */
    private GiftRecipientListener callback;

    public GiftRecipientFragment() {
        // Gives extras a value before any view exists; onCreateView replaces it with a fresh map
        // each time the view is built.
        this.extras = new HashMap();
    }

    /**
     * Both arguments are read back in onCreateView under the same keys; showExistingName only
     * matters when the frame already carries a gift.
     */
    public static GiftRecipientFragment newInstance(UUID frameId, boolean showExistingName) {
        GiftRecipientFragment fragment = new GiftRecipientFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        args.putBoolean("EXTRA_BOOL_SHOW_EXISTING_NAME", showExistingName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = LoadingFragment.findCallback(GiftRecipientListener.class, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so this screen contributes no options-menu
        // entries even though setHasOptionsMenu is on.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            // Scoped to the activity, so this fragment shares one PrepareGiftViewModel instance
            // with anything else in the same activity.
            this.viewModel = new ViewModelProvider(getActivity()).get(PrepareGiftViewModel.class);
        }
        View view = inflater.inflate(R.layout.frag_add_gift_recipient, container, false);
        this.frame = this.frameRepository.getFrame((UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID"));
        final boolean showExisting = getArguments().getBoolean("EXTRA_BOOL_SHOW_EXISTING_NAME", false);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        // Pre-fill happens only when requested and both the frame and its gift exist; otherwise
        // the field starts empty.
        if (showExisting && this.frame != null && this.frame.getFrameGift() != null) {
            editText.setText(this.frame.getFrameGift().getRecipientName());
        }
        TextView saveButton = (TextView) view.findViewById(R.id.recipient_name_button);
        // The watcher gets the starting state from the current text, so an empty field starts with
        // save disabled and a pre-filled one with save enabled.
        editText.addTextChangedListener(new ValidatingTextWatcher.EnablingWatcher(saveButton, editText.getText().length() > 0));
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(editText, v, actionId, event));
        saveButton.setOnClickListener(v -> onSaveClicked(editText, v));
        // Tied to the view lifecycle so observation stops when the view is destroyed; each
        // emission replaces this.frame, which decides which callback saveRecipientName uses.
        this.viewModel.getGiftFrame().observe(getViewLifecycleOwner(), frame -> onFrameUpdated(frame));
        // The map is rebuilt so it holds only the universal-gift flag; the same map goes with the
        // view event and with every later submission.
        this.extras = new HashMap();
        this.extras.put(ClientAnalytics.KEY_BOOLEAN_CREATE_UNIVERSAL_GIFT, true);
        ClientAnalytics.getInstance().track("GiftRecipient: View", this.extras);
        return view;
    }

    private void onSaveClicked(EditText editText, View v) {
        saveRecipientName(editText.getText().toString());
    }

    /**
     * A frame without a gift, or no frame at all, goes to the plain name callback; otherwise the
     * existing gift is passed along with the name.
     */
    private void saveRecipientName(String name) {
        if (this.frame == null || this.frame.getFrameGift() == null) {
            submitName(name);
        } else {
            submitNameForGift(this.frame.getFrameGift(), name);
        }
    }

    private boolean onEditorAction(EditText editText, TextView v, int actionId, KeyEvent event) {
        // Any action but done, or empty text, returns false so the editor's default handling proceeds.
        if (actionId != EditorInfo.IME_ACTION_DONE || editText.getText().length() <= 0) {
            return false;
        }
        // Returning true consumes the done action so the editor does no further default handling.
        saveRecipientName(editText.getText().toString());
        return true;
    }

    private void onFrameUpdated(Frame frame) {
        this.frame = frame;
    }

    /**
     * Fails if called while detached, since callback is null then.
     */
    private void submitName(String name) {
        this.callback.onNameSubmitted(name, this.extras);
    }

    private void submitNameForGift(FrameGift frameGift, String name) {
        this.callback.onGiftNameSubmitted(frameGift, name, this.extras);
    }
}
