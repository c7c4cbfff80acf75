/*
 * Checks how SelectionStore.reconcile merges the server's selected assets with selections made on
 * the device through updateSelection. A local pick that the server list lacks survives only until
 * SELECTION_TTL_MILLIS has passed. A local change made after the server's selection was reconciled
 * overrides that selection. Each test builds a fresh store and passes the same known asset list to
 * every reconcile call.
 */
package com.rendania.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.rendania.frame.model.Asset;
import com.rendania.frame.model.FrameAssetSetting;
import com.rendania.frame.util.Config;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SelectionStoreTest {
    /**
     * One frame id is shared by the local updates and the server settings, so both describe the
     * same frame.
     */
    private static final String FRAME_ID = "5f0c3a52-6f4e-4c55-9a53-0b1c2d3e4f50";
    private final Asset onServer = new Asset(UUID.randomUUID());
    private final Asset pickedHere = new Asset(UUID.randomUUID());
    /**
     * The known list holds both assets, so reconcile can resolve either one whatever the server
     * sends.
     */
    private final List<Asset> known = Arrays.asList(onServer, pickedHere);

    @Before
    public void setUp() {
        // Robolectric gives each test a new application, so Config is initialised again before
        // every test.
        Config.getInstance().init(ApplicationProvider.getApplicationContext());
    }

    /**
     * Builds a setting from JSON in the backend's shape. The selected flag is written as a bare
     * JSON boolean.
     */
    private static FrameAssetSetting serverSetting(Asset asset, boolean selected) throws Exception {
        return new FrameAssetSetting(new JSONObject("{\"asset_id\":\"" + asset.getAssetId() + "\",\"frame_id\":\"" + FRAME_ID
                + "\",\"selected\":" + selected + ",\"created_at\":\"2020-01-01T00:00:00.000Z\"}"));
    }

    @Test
    public void localSelectionOutlivesServerListOnlyForItsTtl() throws Exception {
        SelectionStore store = new SelectionStore();
        // The pick is made before the first reconcile, so pickedHere is missing from the server
        // list that follows.
        assertTrue(store.updateSelection(pickedHere, new SelectionStore.SelectionUpdate(true, false), FRAME_ID));

        long now = System.currentTimeMillis();
        // The server lists only onServer. At time now the local pick is still inside its TTL, so
        // both assets count as selected, giving 2.
        store.reconcile(Collections.singletonList(serverSetting(onServer, true)), known, now);
        assertTrue(store.isSelected(onServer));
        assertTrue(store.isSelected(pickedHere));
        assertEquals(2, store.getCount());

        // The pick was made before now was read, so now plus TTL plus 1 is more than the TTL after
        // it. The server still lists onServer, so only the local pick drops.
        store.reconcile(Collections.singletonList(serverSetting(onServer, true)), known, now + SelectionStore.SELECTION_TTL_MILLIS + 1);
        assertTrue(store.isSelected(onServer));
        assertFalse(store.isSelected(pickedHere));
    }

    @Test
    public void newerLocalDeselectionWinsOverOlderServerSelection() throws Exception {
        SelectionStore store = new SelectionStore();
        long now = System.currentTimeMillis();
        store.reconcile(Collections.singletonList(serverSetting(onServer, true)), known, now);
        // This update comes after the server selection was reconciled, so it is the newer change.
        assertTrue(store.updateSelection(onServer, new SelectionStore.SelectionUpdate(true, true), FRAME_ID));

        // The server repeats the same selection with the same time. The newer local change still
        // wins, and the asset is left pending deselection.
        store.reconcile(Collections.singletonList(serverSetting(onServer, true)), known, now);

        assertFalse(store.isSelected(onServer));
        assertTrue(store.isPendingDeselected(onServer));
    }
}
