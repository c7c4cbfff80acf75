/*
 * Lets the user pick an order item and turn it into a gift frame, then hands off to a gift
 * preparation screen. initContent chooses the first fragment from the launch extras: an order
 * list, a single ordered frame, or a QR scanner. When an item is chosen, onItemChosen takes one of
 * three paths. It reopens a frame already stored locally, asks to delete a server-side gift whose
 * frame is absent locally, or creates a new gift frame through ClientAPI. Deletion runs deleteGift
 * and then refreshAfterGiftRemoval, which calls onItemChosen again on the same item so selection
 * continues after the old gift is gone.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.gift.flow.GiftFlowActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.EmptyModel;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Order;
import com.rendania.frame.model.OrderItem;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import unnamed.ColorUtils;
import unnamed.UserAccountRepo;

public class GiftSetupActivity extends GiftSetupActivityBase
    implements GiftSetupFragment.GiftSetupInterface {

    /**
     * Read directly in the gift-creation success callback to choose between the new and the older
     * preparation flow, so it has to be assigned before a creation request can succeed.
     */
    public UserAccountRepo userSession;

    /**
     * Negative-button handler of the delete warning built in onItemChosen; it only records the
     * cancel, so the item and its existing gift are left as they were and the activity stays open.
     */
    public static void onDeleteCancelled(DialogInterface dialog, int which) {
        ClientAnalytics.getInstance().track("GiftSetup: OrderListDeleteCancel");
    }

    /**
     * Launch with no order extras, so initContent falls through to the QR scan fragment.
     */
    public static Intent createIntent(Context applicationContext) {
        return new Intent(applicationContext, GiftSetupActivity.class);
    }

    /**
     * The extra key must match the one read in initContent. With clearStack set, CLEAR_TOP and
     * NEW_TASK are added.
     */
    public static Intent createIntentForOrder(Context applicationContext, Order order, boolean clearStack) {
        Intent intent = new Intent(applicationContext, GiftSetupActivity.class);
        intent.putExtra("EXTRA_SERIALIZABLE_ORDER", order);
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Carries one order item, which initContent shows in an OrderedFrameFragment; initContent
     * checks the order extra first, so that one wins if both are ever present.
     */
    public static Intent createIntentForOrderItem(Context applicationContext, OrderItem orderItem, boolean clearStack) {
        Intent intent = new Intent(applicationContext, GiftSetupActivity.class);
        intent.putExtra("EXTRA_SERIALIZABLE_ORDER_ITEM", orderItem);
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Clears the server gift tied to an order item. An item without a gift has nothing to delete,
     * so it goes straight to onItemChosen. Otherwise a loading dialog covers the request. On
     * success, refreshAfterGiftRemoval drops the local frame and selects the item again. On
     * failure, the loading dialog is hidden and an error is shown.
     */
    public final void deleteGift(final OrderItem orderItem) {
        if (orderItem.getFrameGift() == null) {
            onItemChosen(orderItem);
        } else {
            ClientAnalytics.getInstance().track("GiftSetup: OrderListDeleteConfirm");

            showLoading(getString(R.string.gift_deleting), false);
            ClientAPI.getInstance().deleteFrameGift(orderItem.getFrameGift().getId().toString(), new ClientAPI.ApiCallback2<EmptyModel>(this) {

                @Override
                public void onFailure(APIClient.APIException ex) {
                    GiftSetupActivity.this.hideLoadingDialog();
                    // The callback can arrive after the activity has stopped; the loading dialog
                    // is still hidden above, but the message is only shown while the activity is
                    // at least started.
                    if (GiftSetupActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        // INDEFINITE with dismissible keeps the delete error on screen until the
                        // user closes it.
                        AppMessages.showActivityMessageWithOptions(
                            AppMessages.getErrorMessageOrRes(GiftSetupActivity.this.getResources(), ex, R.string.gift_delete_error),
                            GiftSetupActivity.this,
                            new AppMessages.MessageOptions(AppMessages.MessageDuration.INDEFINITE).dismissible()).show();
                    }
                }

                @Override
                public void onSuccess(EmptyModel result) {
                    GiftSetupActivity.this.hideLoadingDialog();
                    GiftSetupActivity.this.refreshAfterGiftRemoval(orderItem);
                }
            }, null);
        }
    }

    /**
     * Positive-button handler of the delete warning; it forwards the item captured when the dialog
     * was built to deleteGift.
     */
    public final void onDeleteConfirmed(final OrderItem orderItem, DialogInterface dialog, int which) {
        deleteGift(orderItem);
    }

    @Override
    public void onItemChosen(OrderItem orderItem) {

        // Either the QR or the Shopify flow depending on the order item.
        String flow = orderItem.getShopifyVariantId() != null ? "shopify_order" : "qr";

        // A gift already attached to the item means it was set up before; whether its frame is in
        // the local store decides between resuming it and deleting and redoing it.
        if (orderItem.getFrameGift() != null) {
            // Check to see if the Frame already exists locally.
            final Frame frameResponse = ClientData.getInstance().getFrameManager().getFrame(orderItem.getFrameGift().getFrameId());
            if (frameResponse != null) {
                ClientAnalytics.getInstance().track("OrderReceipt: PickExistingGift");
                // A locally stored frame without a gift is treated as unexpected: it is reported
                // and the user is sent to the plain frame screen instead of gift preparation.
                if (frameResponse.getFrameGift() == null) {
                    AppLog.assertFail("frame.getFrameGift() == null unexpected");
                    startActivity(FrameActivity.createIntent(this, frameResponse.getId()));
                } else {
                    startActivity(PrepareGiftActivity.createIntentWithName(this, frameResponse.getId(), true, false));
                }
                // Either branch leaves this screen, so it finishes and returns before any creation
                // request is made.
                finish();
                return;
            } else {
                ClientAnalytics.getInstance().track("OrderReceipt: DeleteExistingGift");

                // The frame doesn't exist, but we have a frame gift associated with it. Before continuing, warn the user
                // that we are going to delete the pre-existing frame gift so they can choose to continue or not.
                ClientAnalytics.getInstance().track("GiftSetup: OrderListDeleteView");
                // The warning shows the old gift message after a blank line, in the accent color.
                // The span starts at dialogMessage.length(), so only the appended part is colored.
                // For a 20-character warning, the span runs from index 20 to the end, covering the
                // two newlines and the gift message. Without a gift message, the plain warning is
                // shown uncolored.
                String dialogMessage = getString(R.string.gift_delete_message);
                Spannable dialogMessageSpannable = new SpannableString(dialogMessage);
                if (orderItem.getFrameGift().getGiftMessage() != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(dialogMessage);
                    sb.append("\n\n");
                    sb.append(orderItem.getFrameGift().getGiftMessage());
                    String fullMessage = sb.toString();
                    dialogMessageSpannable = new SpannableString(fullMessage);
                    dialogMessageSpannable.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.icon_accent)),
                        dialogMessage.length(),
                        fullMessage.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                    .setTitle(R.string.gift_delete_title)
                    .setMessage(dialogMessageSpannable)
                    .setPositiveButton(R.string.gift_delete_confirm,
                        (dialog, which) -> onDeleteConfirmed(orderItem, dialog, which))
                    .setNegativeButton(R.string.gift_delete_cancel,
                        (dialog, which) -> onDeleteCancelled(dialog, which)).show();
                // Nothing is created here; the dialog decides. Confirming leads back into this
                // method through deleteGift and refreshAfterGiftRemoval.
                return;
            }
        }

        // Reached only for items without a gift. The flow string chosen at the top of the method
        // is sent along with the creation request.
        showLoading(getString(R.string.gift_creating), false);
        // Create the new Frame.
        ClientAPI.getInstance().createFrameGiftWithMessage(orderItem.getId(), null, null, flow, new ClientAPI.ApiCallback2<Frame>(this) {
            @Override
            public void onFailure(APIClient.APIException ex) {
                GiftSetupActivity.this.hideLoadingDialog();
                if (GiftSetupActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    AppMessages.showActivityMessageWithOptions(
                        AppMessages.getErrorMessageOrRes(GiftSetupActivity.this.getResources(), ex, R.string.gift_save_error),
                        GiftSetupActivity.this,
                        AppMessages.longOptions()).show();
                }
            }

            @Override
            public void onSuccess(Frame frame) {
                GiftSetupActivity.this.hideLoadingDialog();

                // Make sure the frame is saved locally.
                ClientData.getInstance().getFrameManager().saveFrame(frame, true);

                // The frame was saved locally before this check, so the store has it even if the
                // activity stopped. The frame-changed broadcast, the next screen and finishing
                // only happen while the activity is still started.
                if (GiftSetupActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                    IntentUtil.broadcastFrameChanged(GiftSetupActivity.this, frame.getId());

                    // Is the user allowed to use the new full flow.
                    User currentUser = GiftSetupActivity.this.userSession.getCurrentUser();
                    // A null current user gets the older PrepareGiftActivity screen. Only a user
                    // with the NEW_GIFTING_FLOW feature goes to GiftFlowActivity.
                    if (currentUser != null && currentUser.hasAccess(User.Feature.NEW_GIFTING_FLOW)) {
                        // New prepare gift flow.
                        GiftSetupActivity.this.startActivity(GiftFlowActivity.createStartIntent(GiftSetupActivity.this, "SetupFrame", false, frame.getId()));
                    } else {
                        // The current prepare gift flow.
                        GiftSetupActivity.this.startActivity(PrepareGiftActivity.createIntentWithName(GiftSetupActivity.this, frame.getId(), true, false));
                    }
                    GiftSetupActivity.this.finish();
                }

                // Runs whatever the lifecycle state. The new gift's id is kept in this activity's
                // own private preferences under prompt_for_post_checkout_survey; a frame without a
                // gift is only reported.
                if (frame.shouldPromptForPostCheckoutSurvey()) {
                    SharedPreferences prefs = GiftSetupActivity.this.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    if (frame.getFrameGift() != null) {
                        prefsEditor.putString("prompt_for_post_checkout_survey", frame.getFrameGift().getId().toString());
                        prefsEditor.apply();
                    } else {
                        AppLog.assertFail("Frame Gift was null.");
                    }
                }
            }
        }, null);
    }

    /**
     * Runs after a successful delete and returns early if the activity is no longer started,
     * leaving the local frame and list untouched. Otherwise it removes the local frame, detaches
     * the gift from the item and drops the item from the order list if that list is showing. It
     * then selects the item again through onItemChosen.
     */
    public void refreshAfterGiftRemoval(OrderItem orderItem) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        // Delete the frame locally as well.
        if (orderItem.getFrameGift() != null) {
            // The frame id has to be read here, before removeFrameGift detaches the gift from the
            // same item.
            ClientData.getInstance().getFrameManager().removeFrame(orderItem.getFrameGift().getFrameId());
            orderItem.removeFrameGift();

            // Lastly, remove the previous order item from the list.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_ORDER_LIST_FRAGMENT");
            // Finds the list only if it was added under this tag in initContent.
            if (fragment instanceof OrderListFragment) {
                ((OrderListFragment) fragment).removeOrderItem(orderItem);
            }
        }

        onItemChosen(orderItem);
    }

    /**
     * Opens the item in an OrderedFrameFragment pushed onto the back stack with the step slide
     * animations, so Back returns to the previous screen.
     */
    @Override
    public void onItemRemoved(OrderItem orderItem) {
        getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out)
            .replace(R.id.fragment_container, OrderedFrameFragment.newInstance(orderItem))
            .addToBackStack(null).commit();
    }

    @Override
    public int getContainerId() {
        return (R.id.fragment_container);
    }

    /**
     * Picks the first fragment from the launch extras. An order gives the OrderListFragment under
     * the tag that refreshAfterGiftRemoval looks up, an order item gives an OrderedFrameFragment,
     * and neither gives the QR scanner. None of these first fragments go on the back stack.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
        // Inflate
        setContentView(R.layout.activity_gift_setup);

        // Toolbar setup
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        new AuraActivity.ToolbarState();

        // Single view, so no need to add animation.
        Order order = (Order) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_ORDER");
        OrderItem orderItem = (OrderItem) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_ORDER_ITEM");
        if (order != null) {
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, OrderListFragment.newInstance(order), "TAG_ORDER_LIST_FRAGMENT")
                .commit();
        } else if (orderItem != null) {
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, OrderedFrameFragment.newInstance(orderItem))
                .commit();
        } else {
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, QrScanFragment.newInstance())
                .commit();
        }
        // Analytics
        ClientAnalytics.getInstance().track("GiftSetup: Start");
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }
}
