/*
 * Shows a gift set up on a frame: who it is from, who receives it, an optional selected asset and
 * a next button. onCreateView reads the frame id, gift and optional button label from the
 * arguments, builds the sender line in setupSenderText and binds the gift view. Tapping the
 * selected asset asks the server to show it on the frame at once, and the outcome is reported only
 * while the fragment is started. The next button hands the frame and gift to the
 * GiftActionListener found in onAttach.
 */
package com.rendania.client.ui.add_frame.complete;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.AssetDetailButtonView;
import com.rendania.client.views.GiftReceiveView;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.TextFormat;
import unnamed.SectionList;

public class ReceiveGiftFragment extends LoadingFragment
{

    /**
     * Host callback set in onAttach and cleared in onDetach; onNextClicked does nothing while it
     * is null.
     */
    public GiftActionListener listener;

    /**
     * The gift goes in through putSerializable; nextButtonText may be null, in which case the
     * layout's own label stays.
     */
    public static ReceiveGiftFragment newInstance(UUID frameId, FrameGift gift, String nextButtonText)
    {
        ReceiveGiftFragment fragment = new ReceiveGiftFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_GIFT", gift);
        args.putString("EXTRA_STRING_NEXT_BUTTON_TEXT", nextButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.listener = LoadingFragment.findCallback(GiftActionListener.class, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_receive_gift, container, false);

        final Frame frame =
                ClientData.getInstance().getFrameManager().getFrame((UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID"));
        final FrameGift gift = (FrameGift) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_GIFT");
        // A missing frame or a missing gift is reported through AppLog.assertFail and no view is
        // returned.
        if (frame == null || gift == null)
        {
            AppLog.assertFail("frame == null || frameGift == null");
            return null;
        }

        setupSenderText(v.findViewById(R.id.sender_text), frame, gift);

        ((GiftReceiveView) v.findViewById(R.id.receive_gift_view)).bind(frame, gift);

        // Without a selected asset its wrapper is hidden and no click handler is set, so
        // showReceiveNow is never reached from here with a null asset.
        if (gift.getSelectedAsset() == null)
        {
            v.findViewById(R.id.asset_view_wrapper).setVisibility(View.GONE);
        }
        else
        {
            AssetDetailButtonView assetListener = v.findViewById(R.id.single_asset_view);
            assetListener.setOnClickListener(view -> onSelectedAssetClicked(frame, gift, view));
        }

        String nextButtonText = getArguments().getString("EXTRA_STRING_NEXT_BUTTON_TEXT", null);
        TextView nextButton = v.findViewById(R.id.complete_setup_next);
        if (nextButtonText != null)
        {
            nextButton.setText(nextButtonText);
        }

        nextButton.setOnClickListener(view -> onNextClicked(frame, gift, view));

        ClientAnalytics.getInstance().track("FrameSetup: ReceiveGiftView");

        return v;
    }

    public final void onSelectedAssetClicked(Frame frame, FrameGift gift, View view)
    {
        showReceiveNow(frame, gift.getSelectedAsset());
    }

    public final void onNextClicked(Frame frame, FrameGift gift, View view)
    {
        if (listener != null)
        {
            listener.onGiftContinue(frame, gift);
        }
    }

    /**
     * Sends a go-to-asset request for the selected asset in REPLACE mode, with a new random UUID
     * on each tap.
     */
    public final void showReceiveNow(Frame frame, final DisplayableAsset selectedAsset)
    {
        ClientAnalytics.getInstance().track("FrameSetup: ReceiveGiftShowNow");

        ClientAPI.getInstance().goToAssetWithOptions(frame.getId(),
                                              selectedAsset.getAssetId(),
                                              UUID.randomUUID(),
                                              null,
                                              false,
                                              true,
                                              ClientAPI.ReplaceMode.REPLACE,
                                              new APIClient.ListCallback<Asset>()
                                              {
                                                  @Override
                                                  public void handle(Frame responseFrame, List<Asset> responseData)
                                                  {
                                                      // Messages appear only while the fragment is at
                                                      // least STARTED, so a reply that comes back after it
                                                      // stopped shows nothing.
                                                      if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                                      {
                                                          AppMessages.showContextMessage(getResources().getString(R.string.gift_shown_on_frame),
                                                                                         getContext(),
                                                                                         AppMessages.MessageDuration.SHORT).show();
                                                      }
                                                  }

                                                  @Override
                                                  public void handleError(APIClient.APIException exception)
                                                  {
                                                      // Same STARTED check as the success path, with the
                                                      // failure text instead.
                                                      if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                                      {
                                                          AppMessages.showContextMessage(getResources().getString(R.string.gift_show_on_frame_failed),
                                                                                         getContext(),
                                                                                         AppMessages.MessageDuration.SHORT).show();
                                                      }
                                                  }
                                              },
                                              new SectionList());
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    /**
     * Lists the owner first and then every contributor, writing the "you" string in place of the
     * signed-in user, and sets the formatted line with the sender and recipient parts in a medium
     * typeface.
     */
    public final void setupSenderText(TextView textView, Frame frame, FrameGift gift)
    {
        List<String> names = new ArrayList<String>();

        PushdModel loggedInUser = ClientData.getInstance().getAccountManager().getCurrentUser();

        // When nobody is signed in, the owner and every contributor appear by name.
        if (loggedInUser != null && frame.getOwner()
                                         .getId()
                                         .equals(loggedInUser.getId()))
        {
            names.add(getString(R.string.you));
        }
        else
        {
            names.add(frame.getOwner()
                           .getName());
        }

        for (User contributor : frame.getContributors())
        {
            if (loggedInUser != null && loggedInUser.getId()
                                                    .equals(contributor.getId()))
            {
                names.add(getString(R.string.you));
            }
            else
            {
                names.add(contributor.getName());
            }
        }

        // Passes the names with a limit of 3 and a callback that turns a remaining count into the
        // gift_sender_others plural; how the names are joined is up to TextFormat.joinNames.
        String senderText = TextFormat.joinNames(names, 3, getResources(),
                remainder -> getResources().getQuantityString(R.plurals.gift_sender_others, remainder, remainder));

        String recipient = gift.getRecipientName();
        if (recipient == null)
        {
            // A gift with no recipient name uses the fallback string, so recipient is never null
            // below.
            recipient = getString(R.string.gift_recipient_fallback);
        }

        String text;
        // The self message is used only for a one-entry list holding "you", that is, the signed-in
        // user owns the frame and there are no contributors. Otherwise the plural picks its form
        // by list size: an owner plus two contributors gives quantity 3, formatted with the sender
        // text and the recipient.
        if (names.size() == 1 && names.get(0)
                                      .equals(getString(R.string.you)))
        {
            text = getString(R.string.add_frame_gift_receive_message_self, recipient);
        }
        else
        {
            text = getResources().getQuantityString(R.plurals.add_frame_gift_receive_message_subtitle, names.size(), senderText, recipient);
        }

        SpannableString string = new SpannableString(text);
        // The sender span starts at index 0 and covers senderText's length, and is added only when
        // the text contains senderText.
        if (text.contains(senderText))
        {
            string.setSpan(new TypefaceSpan("sans-serif-medium"), 0, senderText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The recipient span runs from the first place the recipient appears in the text to the
        // end of the text.
        string.setSpan(new TypefaceSpan("sans-serif-medium"), text.indexOf(recipient), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(string);
    }


    /**
     * Implemented by the host context; called from the next button with the frame and gift shown.
     */
    public interface GiftActionListener
    {
        void onGiftContinue(Frame frame, FrameGift gift);
    }
}
