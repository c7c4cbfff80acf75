/*
 * Lets the user name a frame during setup, prefilled with the frame's current name or a default
 * built from the signed-in user's name. Saving from the button or the keyboard's Done action trims
 * the text and goes through saveName, which rejects empty input, accepts an unchanged default
 * locally, and otherwise patches the frame on the server. Both outcomes end in onNameSaved on the
 * main thread. It dismisses the loading dialog and then either stores the name and tells the
 * NameChangeListener, or shows an error.
 */
package com.rendania.client.ui.add_frame.complete;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ColorUtils;
import unnamed.MainThreadUtils;
import unnamed.ViewUtil;

public class FrameNameFragment extends LoadingFragment
{
    public EditText nameInput;
    public Frame frame;
    /**
     * Name treated as already saved: the prefilled name at first and the latest name the server
     * accepted after that, so submitting the same text again skips the request.
     */
    public String defaultName;
    /**
     * Host callback found in onAttach and cleared in onDetach.
     */
    public NameChangeListener listener;

    public static FrameNameFragment newInstance(UUID frameId)
    {
        FrameNameFragment fragment = new FrameNameFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.listener = LoadingFragment.findCallback(NameChangeListener.class, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Layout comes from getLayoutResId, a public non-final method, so a subclass can supply
        // another layout as long as it has the views looked up below.
        View v = inflater.inflate(getLayoutResId(), container, false);

        this.frame = ClientData.getInstance().getFrameManager().getFrame((UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID"));
        if (frame == null)
        {
            AppLog.assertFail("frame == null");
            return null;
        }

        String name;
        // With no name on the frame, the default string is formatted with the current user's name.
        if (frame.getName() == null)
        {
            name = getString(R.string.setup_frame_name_default, ClientData.getInstance().getAccountManager().getCurrentUser().getName());
        }
        else
        {
            name = frame.getName();
        }
        defaultName = name;

        nameInput = (EditText) v.findViewById(R.id.name_input);
        nameInput.setText(name);

        View saveButton = v.findViewById(R.id.save_button);
        saveButton.setOnClickListener((button) -> onSaveClicked(button));

        nameInput.setOnEditorActionListener((v1, actionId, event) -> onEditorAction(v1, actionId, event));

        ClientAnalytics.getInstance().track("FrameSetup: NameFrame");

        return v;
    }

    public int getLayoutResId()
    {
        return R.layout.fragment_frame_name;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Does nothing once the fragment has detached and the listener is null.
     */
    public void notifyListener(String name)
    {
        if (listener != null)
        {
            listener.onNameChanged(frame.getId(), name);
        }
    }

    /**
     * Returns saveName's result for Done, so the action counts as handled only when a save
     * finished or started; other actions return false and keep their default handling.
     */
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            return saveName(nameInput.getText()
                                     .toString()
                                     .trim());
        }

        return false;
    }

    private void onSaveClicked(View clicked)
    {
        String name = nameInput.getText()
                               .toString()
                               .trim();

        saveName(name);
    }

    /**
     * Example: a prefilled name saved unchanged returns true with no request; a new name shows the
     * loading dialog, sends a patch whose body holds only "name", and returns true before any
     * reply; empty input returns false.
     */
    public final boolean saveName(String name)
    {
        // Callers pass trimmed text, so input made only of spaces arrives here as empty.
        if (name == null || name.isEmpty())
        {
            showMessage(getString(R.string.setup_frame_name_empty));
            return false;
        }

        if (name.equals(defaultName))
        {
            // same as default name, just live with it
            ClientAnalytics.getInstance().track("FrameSetup: UsedDefaultName");

            // Even an unchanged name goes through applySavedName, so the frame manager and the
            // listener are updated the same way as after a server save.
            applySavedName(defaultName);
            ViewUtil.hideKeyboard(getActivity());
            return true;
        }

        JSONObject body = new JSONObject();
        try
        {
            // The body is built before the keyboard and loading dialog are touched, so a
            // JSONException leaves the screen as it was.
            body.put("name", name);

            ViewUtil.hideKeyboard(getActivity());
            // This loading dialog is dismissed in onNameSaved on both the success and the error
            // path.
            showLoading();

            ClientAPI.getInstance().patchFrame(frame.getId(),
                                              body,
                                              new APIClient.ListCallback<Frame>()
                                              {
                                                  @Override
                                                  public void handle(Frame responseFrame, List<Frame> responseData)
                                                  {
                                                      // Updating defaultName lets a later save of the same
                                                      // text finish locally.
                                                      defaultName = name;
                                                      applySavedName(name);
                                                  }

                                                  @Override
                                                  public void handleError(APIClient.APIException exception)
                                                  {
                                                      ClientAnalytics.getInstance()
                                                                     .track("FrameSetup: FrameNameError",
                                                                            new HashMap<String, Object>()
                                                                            {
                                                                                {
                                                                                    put(ClientAnalytics.KEY_ERROR, exception.getErrorMessage());
                                                                                    put(ClientAnalytics.KEY_INT_ERROR_CODE, exception.getStatusCode());
                                                                                }
                                                                            });

                                                      // A null name makes onNameSaved show the error
                                                      // message instead of storing anything.
                                                      applySavedName(null);
                                                  }
                                              });
            return true;
        }
        catch (JSONException exception)
        {
            // No request is sent on this path; the user gets the error message and the method
            // returns false.
            ClientAnalytics.getInstance().track("FrameSetup: FrameNameError");

            showMessage(getString(R.string.setup_frame_name_error));
        }

        return false;
    }

    /**
     * Posts onNameSaved to the main thread; null means the save failed.
     */
    public final void applySavedName(String name)
    {
        MainThreadUtils.runOnMainThread(() -> onNameSaved(name));
    }

    public final void onNameSaved(String name)
    {
        // Runs before the branch so the loading state ends whatever the outcome.
        dismissDialog();

        if (name != null)
        {
            ClientAnalytics.getInstance().track("FrameSetup: FrameNameSaved");
            ClientData.getInstance().getFrameManager().setFrameName(frame.getId(), name);
            notifyListener(name);
        }
        else
        {
            showMessage(getString(R.string.setup_frame_name_error));
        }
    }

    /**
     * Falls back to a Toast when the fragment has no view; otherwise shows a long activity message
     * in the logout_positive color.
     */
    private void showMessage(String string)
    {
        View staticView = getView();
        if (staticView == null)
        {
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT)
                 .show();
        }
        else
        {
            AppMessages.Message2 message = AppMessages.showActivityMessage(string, getActivity(), AppMessages.MessageDuration.LONG);
            message.setTextColor(ColorUtils.getColor(getContext(), R.color.logout_positive));
            message.show();
        }
    }

    /**
     * Implemented by the host context; receives the frame id and the name once it is stored
     * locally.
     */
    public interface NameChangeListener
    {
        void onNameChanged(UUID frameId, String name);
    }
}
