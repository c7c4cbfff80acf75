package com.rendania.client.ui.join_frame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.add_frame.complete.AddPhotosFragment;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import unnamed.AssetsPreviewFragment;
import unnamed.BlankStringChecker;
import unnamed.ColorUtils;
import unnamed.DisplayUtils;
import unnamed.EmptyPreviewFragment;
import unnamed.TextFormat;
import unnamed.GiftPreviewFragment;
import unnamed.MainActivityHelper;
import unnamed.AppPrefs;

/**
 * {@link AuraActivity} that allows the user to join a {@link Frame}.
 */
public class JoinFrameActivity extends AuraActivity {

  // Params to track with analytics
  public final Map<String, Object> analyticsParams = new HashMap<>();
  // True if joined successfully
  public boolean joined;
  // Access token for frame
  public String token;
  // View with title
  public TextView titleView;
  // View with subtitle
  public TextView subtitleView;

  /**
   * Returns an {@link Intent} to start this activity.
   *
   * @param activity the activity to start the activity from
   * @param frameResult the parsed {@link RetrieveFrameResult}
   * @param token the access token
   * @param newTask True if it should run as a new task
   * @return the {@link Intent}
   */
  public static Intent createIntent(
    Activity activity, RetrieveFrameResult frameResult, String token, boolean newTask) {
    Intent intent = new Intent(activity, JoinFrameActivity.class);
    intent.putExtra("EXTRA_STRING_TOKEN", token);
    // The frame result is passed through ClientData, not the intent; onCreateContent reads it back
    // and dismisses if it is null, so it must be set before this intent is started.
    ClientData.getInstance().setLastFrameResult(frameResult);
    if (newTask) {
      // A new task clears activities above an existing instance; otherwise SINGLE_TOP reuses an
      // instance already on top.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
    return intent;
  }

  /** Dismiss the activity. */
  public final void dismiss() {
    // With no frames left, the user goes to the add frame start; otherwise to the frame screen.
    // Finishing after the start removes this screen from the back stack.
    startActivity(ClientData.getInstance().getFrameManager().getFrames().isEmpty()
      ? StartAddFrameActivity.createIntent(JoinFrameActivity.this, true)
      : MainActivityHelper.defaultIntent(FrameActivity.createIntent(JoinFrameActivity.this)));
    finish();
  }

  /**
   * Show the join expired dialog.
   *
   * @param context the context
   * @param onOkClickListener the OK {@link DialogInterface.OnClickListener}
   */
  public static void showExpiredDialog(
    Context context, DialogInterface.OnClickListener onOkClickListener) {
    new AlertDialog.Builder(context, R.style.AlertDialog)
      .setTitle(R.string.AddFrame_Error_JoinLink_ExpiredTitle)
      .setMessage(R.string.AddFrame_Error_JoinLink_ExpiredMessage)
      .setPositiveButton(context.getString(R.string.AddFrame_Error_OkButton), onOkClickListener)
      .setCancelable(false)
      .show();
  }

  @Override public void initContent(Bundle savedInstanceState) {
    RetrieveFrameResult frameResult = ClientData.getInstance().getLastFrameResult();
    if (frameResult == null) {
      AppLog.assertFail("frameResult == null");
      dismiss();
      return;
    }
    Frame frame = frameResult.getFrame();
    token = getIntent().getStringExtra("EXTRA_STRING_TOKEN");
    // The preferences are a fallback when the intent carries no token. The value is removed once
    // read, so a later start without the extra gets an empty token.
    if (token == null) {
      // Restore the token from the preferences
      token = AppPrefs.getPrefs(this).getString("contributor_token", "");
      AppPrefs.getPrefs(this).edit().remove("contributor_token").apply();
    }
    // An empty token shows the expired dialog, whose OK dismisses, but setup below still continues
    // behind it.
    if (token == null || token.isEmpty()) {
      showExpiredDialog(this, (dialog, which) -> dismiss());
    }
    if (frame == null) {
      AppLog.assertFail("frame == null");
      dismiss();
      return;
    }

    // Recorded before the layout so the start event below and every later event share these
    // params.
    recordFrameParams(frameResult, frame);

    // Super and the layout run only after the null checks, so a missing result or frame returns
    // before any content is set.
    super.initContent(savedInstanceState);
    setContentView(R.layout.act_join_frame);

    setSupportActionBar(findViewById(R.id.app_toolbar));
    setHomeEnabled(true);

    joined = false;
    titleView = findViewById(R.id.title);
    subtitleView = findViewById(R.id.msg);
    ConstraintLayout layout = findViewById(R.id.cl_join_frame);
    FrameLayout addImagesContainer = findViewById(R.id.cl_add_images_container);
    final TextView acceptButton = findViewById(R.id.begin_flow_btn);
    final TextView previewLaterButton = findViewById(R.id.tv_preview_later);
    final View addPhotosButton = findViewById(R.id.add_photos_owner_gift_btn);
    bindOwnerTitle(frame.getOwner().getName());
    bindContributorsSummary(subtitleView, frame, frameResult, frame.getOwner().getName());
    // A gift wins over preview assets, but only if it has a non-blank message or a selected asset;
    // otherwise the asset count decides. The add photos button gets the active style in every case
    // except the empty one.
    if ((frame.getFrameGift() != null) && (!BlankStringChecker.isBlank(
      frame.getFrameGift().getGiftMessage()) || (frame.getFrameGift().getSelectedAsset() != null))) {
      // Gift with a message or a selected asset
      getSupportFragmentManager().beginTransaction()
        .add(R.id.cl_add_images_container, GiftPreviewFragment.newInstance())
        .commit();
      AddPhotosFragment.applyStateStyle(findViewById(R.id.add_photos_owner_gift_btn), true);
    } else if (frameResult.getPreviewAssets().isEmpty()) {
      // No preview assets
      getSupportFragmentManager().beginTransaction()
        .add(R.id.cl_add_images_container, EmptyPreviewFragment.newInstance())
        .commit();
      AddPhotosFragment
        .applyStateStyle(findViewById(R.id.add_photos_owner_gift_btn), false);
      applyEmptyLayoutStyle(layout, addImagesContainer);
    } else {
      // Preview assets available
      getSupportFragmentManager().beginTransaction()
        .add(R.id.cl_add_images_container, AssetsPreviewFragment.newInstance())
        .commit();
      AddPhotosFragment
        .applyStateStyle(findViewById(R.id.add_photos_owner_gift_btn), true);
    }

    NestedScrollView nestedScrollView = findViewById(R.id.nsv_join_frame);
    // Posted rather than run directly, so the reset happens after the views added above are laid
    // out.
    nestedScrollView.post(() -> nestedScrollView.scrollTo(0,0));

    acceptButton.setOnClickListener(v -> onAcceptClick(v));
    previewLaterButton.setOnClickListener(v -> onAddPhotosLaterClick(v));
    addPhotosButton.setOnClickListener(v -> onInviteAddPhotosClick(v));
    ClientAnalytics.getInstance().track(ClientAnalytics.JOIN_FRAME_START, analyticsParams, true);
  }

  /**
   * Records the frame and gift parameters for analytics.
   *
   * @param frameResult the {@link RetrieveFrameResult}
   * @param frame the {@link Frame}
   */
  public final void recordFrameParams(RetrieveFrameResult frameResult, Frame frame) {
    analyticsParams.put(ClientAnalytics.KEY_STRING_FRAME_ID, frame.getId());
    if (frame.getFrameGift() != null) {
      analyticsParams.put(ClientAnalytics.KEY_STRING_GIFT_ID, frame.getFrameGift().getFrameId());
      analyticsParams.put(ClientAnalytics.KEY_BOOLEAN_IS_PENDING_GIFT, Boolean.TRUE);
    } else {
      // The gift id key is always present, holding null when there is no gift, so every event
      // carries the same keys.
      analyticsParams.put(ClientAnalytics.KEY_STRING_GIFT_ID, null);
      analyticsParams.put(ClientAnalytics.KEY_BOOLEAN_IS_PENDING_GIFT, Boolean.FALSE);
    }
    analyticsParams.put(ClientAnalytics.KEY_INT_PREVIEW_ASSET_COUNT, frameResult.getPreviewAssetCount());
  }

  /**
   * Sets the top margin of the fragment container and the background color for the empty layout.
   *
   * @param layout the root layout
   * @param addImagesContainer the fragment container
   */
  public final void applyEmptyLayoutStyle(ConstraintLayout layout, FrameLayout addImagesContainer) {
    // 24dp is converted for the current density, e.g. 72px at a density of 3.
    int marginTop = DisplayUtils.dpToPx(24, getResources());
    ViewGroup.MarginLayoutParams oldLayout =
      (ViewGroup.MarginLayoutParams) addImagesContainer.getLayoutParams();
    oldLayout.setMargins(0, marginTop, 0, 0);
    addImagesContainer.setLayoutParams(oldLayout);
    layout.setBackgroundColor(getResources().getColor(R.color.ds_neutral));
  }

  public boolean isJoinFlow() {
    return true;
  }

  /** Opens the add photos screen and tracks the tap. */
  public final void onInviteAddPhotosClick(View view) {
    ClientAnalytics.getInstance().track(ClientAnalytics.JOIN_FRAME_ADD_PHOTOS_TAPPED, analyticsParams, true);
    AddPhotosActivity.startPicker(this, ClientAnalytics.JOIN_FRAME_INVITE);
  }

  /** Dismisses the activity once joined, otherwise asks to confirm cancelling the invitation. */
  private void onAddPhotosLaterClick(View view) {
    // Joined becomes true only in showJoinedState. Before that, this same button asks to cancel
    // the invitation instead.
    if (joined) {
      ClientAnalytics.getInstance().track(ClientAnalytics.JOIN_FRAME_ADD_PHOTOS_LATER, analyticsParams, true);
      dismiss();
    } else {
      showCancelConfirmation();
    }
  }

  /** Accepts the invitation. */
  public final void onAcceptClick(View view) {
    acceptInvitation();
  }

  /**
   * Cancels the invitation once confirmed.
   *
   * @param dialogInterface the {@link DialogInterface}
   * @param i the clicked button
   */
  public final void onCancelConfirmed(DialogInterface dialogInterface, int i) {
    cancelInvitation();
  }

  /**
   * Tint the positive button of the dialog.
   *
   * @param alertDialog the {@link AlertDialog}
   * @param dialogInterface the shown {@link DialogInterface}
   */
  public final void tintPositiveButton(
    AlertDialog alertDialog, DialogInterface dialogInterface) {
    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    positiveButton.setTextColor(ColorUtils.getColor(
      this, R.color.ds_error));
  }

  /**
   * Sends a request to cancel the invitation and dismisses the activity afterwards.
   */
  public final void cancelInvitation() {
    ClientAnalytics.getInstance().track(ClientAnalytics.JOIN_FRAME_CANCEL, analyticsParams, true);
    // Both outcomes dismiss, so the screen closes whether or not the server cancel succeeds.
    ClientAPI.getInstance().cancelContributorToken(token, new APIClient.ListCallback<Frame>() {
      @Override public void handle(Frame frame, List<Frame> added) {
        dismiss();
      }

      @Override public void handleError(APIClient.APIException error) {
        dismiss();
      }
    });
  }

  /**
   * Accepts the invitation to join the frame. Records in a shownHashMap the error code if one
   * is received from the call, for analytics.
   */
  public final void acceptInvitation() {
    ClientAnalytics.getInstance().track(ClientAnalytics.JOIN_FRAME_ACCEPT);
    showLoading(getResources().getString(R.string.AddFrame_Progress_AcceptingInvitationMessage),
      false);

    ClientAPI.getInstance().confirmFrameContributor(token, new ClientAPI.ApiCallback<Frame>(this) {
      @Override public void onFailure(APIClient.APIException e) {
        // The error code goes into its own map, used only for the expired event; the generic
        // accept error event below uses analyticsParams.
        Map<String, Object>
          shownHashMap = new HashMap<>();
        shownHashMap.put(ClientAnalytics.KEY_INT_ERROR_CODE, e.getStatusCode());

        ClientAnalytics.getInstance()
          .track(ClientAnalytics.JOIN_FRAME_ACCEPT_ERROR, analyticsParams, true);
        hideLoadingDialog();
        // The error code is boxed and may be null, so it is checked before the unboxing
        // comparison. A 403 is treated as an expired link; every other error shows the generic
        // error dialog.
        if (e.getStatusCode() != null && e.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
          ClientAnalytics.getInstance().track(ClientAnalytics.JOIN_FRAME_EXPIRED, shownHashMap, true);
          // Dialogs are only shown while resumed, so a response that arrives after the user has
          // left shows nothing. This expired dialog has no listener, so OK only closes it, unlike
          // the one in onCreateContent.
          if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            showExpiredDialog(JoinFrameActivity.this, null);
          }
        } else {
          showJoinErrorDialog();
        }
      }

      @Override public void handle(Frame framesJoined, List<Frame> sortedFramesWithUpdate) {
        ClientAnalytics.getInstance().track(ClientAnalytics.JOIN_FRAME_ACCEPT_SUCCESS, analyticsParams, true);
        hideLoadingDialog();
        // Takes the first frame of the sorted list as the joined frame; an empty list throws
        // IndexOutOfBoundsException.
        showJoinedState(sortedFramesWithUpdate.get(0));
      }
    });
  }

  /** Shows the confirmation dialog for cancelling the joining frame. */
  public final void showCancelConfirmation() {
    String message = getString(R.string.AddFrame_CancelDialog_Message);
    AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialog)
      .setTitle(R.string.AddFrame_CancelDialog_Title)
      .setMessage(message)
      .setPositiveButton(R.string.AddFrame_CancelDialog_No, (dialogInterface,  i) -> onCancelConfirmed(dialogInterface, i))
      .setNegativeButton(R.string.AddFrame_CancelDialog_Cancel, null)
      .create();
    // The dialog buttons exist only once it is shown, so the tint is applied in the show listener
    // rather than after create().
    alertDialog.setOnShowListener(dialog -> tintPositiveButton(alertDialog, dialog));
    alertDialog.show();
  }

  /** Display the error joining frame. */
  public final void showJoinErrorDialog() {
    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
      new AlertDialog.Builder(this, R.style.AlertDialog)
        .setTitle(R.string.AddFrame_Error_JoinLink_ServerErrorTitle)
        .setMessage(R.string.AddFrame_Error_JoinLink_ServerErrorMessage)
        .setPositiveButton(getResources().getString(R.string.AddFrame_Error_OkButton), null)
        .show();
    }
  }

  /**
   * Sets the join state after the user has joined successfully: stores the frame, updates the
   * texts, hides the accept button, shows the add photos button and plays the confetti.
   */
  public final void showJoinedState(Frame frame) {
    // The frame is stored and the joined flag set before the views change, so the "later" button
    // dismisses from now on.
    ClientData.getInstance().getFrameManager().saveFrame(frame, true);
    IntentUtil.broadcastFrameChanged(this, frame.getId());
    joined = true;

    new AuraActivity.ToolbarState();
    if (frame.isSharedAlbum()) {
      titleView.setText(R.string.AddFrame_JoinAlbum_SuccessTitle);
    } else {
      titleView.setText(R.string.AddFrame_JoinFrame_SuccessTitle);
    }
    subtitleView.setText(R.string.AddFrame_JoinFrame_SuccessMessage);

    ((TextView) findViewById(R.id.tv_preview_later))
      .setText(R.string.AddFrame_JoinFrame_InviteFriendsTitle);
    View acceptButton = findViewById(R.id.begin_flow_btn);
    acceptButton.setVisibility(View.GONE);

    View inviteTextButton = findViewById(R.id.add_photos_owner_gift_btn);
    inviteTextButton.setVisibility(View.VISIBLE);
    playConfetti();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 342) {
      dismiss();
    }
  }

  //Title bindings
  /**
   * Binds the title with the owner's name, or a generic title if there is no name.
   *
   * @param ownerName the {@link String} value of the owner
   */
  public final void bindOwnerTitle(String ownerName) {
    // A null owner name falls back to a generic title instead of formatting null into the owner
    // title.
    if (ownerName == null) {
      titleView.setText(R.string.Associate_Frame_ThisFrame);
    } else {
      titleView.setText(getString(R.string.AddFrame_JoinFrame_OwnerTitle, ownerName));
    }
  }

  /**
   * Binds the subtitle / message to the layout.
   *
   * @param subtitleViewIn the subtitleView to bind the value to
   * @param frame the {@link Frame}
   * @param frameResult the frameResult
   * @param ownerName the ownerName
   */
  public final void bindContributorsSummary(TextView subtitleViewIn, Frame frame,
    RetrieveFrameResult frameResult, String ownerName) {

    // The owner is listed first, followed by the contributors in their given order.
    List<String> contributors = new ArrayList<>();
    contributors.add(frame.getOwner().getName());
    for (User user : frame.getContributors()) {
      contributors.add(user.getName());
    }
    String contributorsString =
      TextFormat.joinNames(contributors, 3, getResources(), String::valueOf);
    int previewAssetsCount = frameResult.getPreviewAssetCount();

    String preFrameMessage;
    // A count of zero uses the message without a count, so no number is formatted into it.
    if (previewAssetsCount > 0) {
      preFrameMessage = getResources().getQuantityString(R.plurals.AddFrame_JoinFrame_Message,
        previewAssetsCount, contributorsString, previewAssetsCount);
    } else {
      preFrameMessage =
        getResources().getString(R.string.AddFrame_JoinFrame_MessageNoInfo,
          contributorsString);
    }
    SpannableString richText = new SpannableString(preFrameMessage);

    // Stylizes the preFrame string
    String previewAssetCount = String.valueOf(frameResult.getPreviewAssetCount());
    // Only the first occurrence of the count's digits in the message is bolded.
    int indexOfPhotoCount = preFrameMessage.indexOf(previewAssetCount);
    int indexAfterPhotoCount =
      preFrameMessage.indexOf(previewAssetCount) + previewAssetCount.length();

    // Number of names that are not part of the message
    int index = 0;
    for (String user : contributors) {
      if (preFrameMessage.contains(user)) {
        richText.setSpan(new StyleSpan(Typeface.BOLD), preFrameMessage.indexOf(user),
          preFrameMessage.indexOf(user) + user.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        // Index counts the names so far that are not in the message. For example, with names A to
        // E and a message naming A, B and C, index becomes 1 at D and 2 at E, and each value's
        // first occurrence in the message is bolded.
        index++;
      }
      String plusOther = String.valueOf(index);
      if (preFrameMessage.contains(plusOther)) {
        richText.setSpan(new StyleSpan(Typeface.BOLD), preFrameMessage.indexOf(plusOther),
          preFrameMessage.indexOf(plusOther) + plusOther.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (preFrameMessage.contains(previewAssetCount)) {
        richText.setSpan(new StyleSpan(Typeface.BOLD), indexOfPhotoCount,
          indexAfterPhotoCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    subtitleViewIn.setText(richText);
  }

  /** Plays the confetti after you accept the invitation to join a frame. */
  public final void playConfetti() {
    KonfettiView konfettiView =
      findViewById(R.id.konfetti_view);
    int black = getResources().getColor(R.color.change_wifi_info_icon);
    int white = getResources().getColor(R.color.ds_white);
    int colorPrimary = getResources().getColor(R.color.ds_primary);
    int offBlue = getResources().getColor(R.color.off_blue);
    int softRed = getResources().getColor(R.color.off_red);
    int neutral60 = getResources().getColor(R.color.ds_neutral_60);
    konfettiView.build()
      .addColors(black, white, colorPrimary, offBlue, softRed,
        neutral60)
      .setDirection(0d, 359d)
      .setSpeed(1f, 3f)
      .setFadeOutEnabled(true)
      .setTimeToLive(2000L)
      .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
      .addSizes(new Size(12, 5f))
      .setPosition(-50f, konfettiView.getWidth() + 50f, 550f, 50f)
      .streamFor(200, 1000L);
  }
}
