/*
 * Reports the outcome of a "deliver gift now" request to the user. It holds the settings fragment
 * that started the request and shows a long message for success or for failure, but only while
 * that fragment is still visible.
 */
package com.rendania.client.ui.settings;

import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.model.results.PostFrameResult;
import com.rendania.client.util.AppMessages;
import com.rendania.frame.util.APIClient;

/**
 * Result callback for ClientAPI.deliverGift, created in FrameSettingsFragment.confirmDeliverGift.
 * The returned PostFrameResult is never read.
 */
public class DeliverGiftCallback implements APIClient.ObjectCallback<PostFrameResult> {

    private final FrameSettingsFragment fragment;

    public DeliverGiftCallback(FrameSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(PostFrameResult frameResult) {
        // The check skips the message once the fragment is stopped or destroyed, because getString
        // and getContext need an attached fragment.
        if(fragment.getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED)){
            AppMessages.showContextMessage(fragment.getString(R.string.msg_deliver_gift_now_send),
                    fragment.getContext(),
                    AppMessages.MessageDuration.LONG).show();
        }
    }

    @Override
    public void handleError(APIClient.APIException exception) {
        if(fragment.getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED)){
            AppMessages.showContextMessage(fragment.getString(R.string.msg_deliver_gift_now_send_fail),
                    fragment.getContext(),
                    AppMessages.MessageDuration.LONG).show();
        }
    }
}
