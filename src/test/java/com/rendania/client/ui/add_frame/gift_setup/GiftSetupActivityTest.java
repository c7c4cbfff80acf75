package com.rendania.client.ui.add_frame.gift_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Order;
import com.rendania.frame.util.APIClient;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older gift setup: an order looked up by its token lists its frames; picking one activates it as a gift. */
@RunWith(RobolectricTestRunner.class)
public class GiftSetupActivityTest {
    private static BackendStandIn backend;

    @BeforeClass public static void startBackend() throws Exception { backend = SignedInUser.startBackend(); }
    @AfterClass public static void stopBackend() { SignedInUser.stopBackend(backend); }
    @Before public void signIn() throws Exception { new SignedInUser(backend); }

    @Test
    public void orderTokenListsTheFrameAndActivatesItAsAGift() throws Exception {
        String token = backend.placeOrder("Walnut frame", "SER-1");
        AtomicReference<Order> order = new AtomicReference<>();
        ClientAPI.getInstance().lookupOrderByToken(token, new APIClient.ObjectCallback<Order>() {
            @Override public void onSuccess(Order o) { order.set(o); }
            @Override public void handleError(APIClient.APIException e) { }
        }, null);
        SignedInUser.waitFor(() -> order.get() != null);

        Intent intent = GiftSetupActivity.createIntentForOrder(ApplicationProvider.getApplicationContext(), order.get(), false);
        GiftSetupActivity activity = Robolectric.buildActivity(GiftSetupActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.orderListRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();

        SignedInUser.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrepareGiftActivity.class.getName(), next.getComponent().getClassName());
        UUID frameId = (UUID) next.getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        Frame gift = ClientData.getInstance().getFrameManager().getFrame(frameId);
        assertNotNull(gift.getFrameGift());
        assertEquals("SER-1", gift.getFrameGift().getFulfilledHwSerial());
    }
}
