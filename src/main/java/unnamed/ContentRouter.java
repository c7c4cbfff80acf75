package unnamed;

import com.rendania.client.data.ClientData;
import com.rendania.client.model.ActivityModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decides which feed activities the app can lay out (the types the activity list has rows for)
 * and lets go of what an activity leaves behind when it leaves the feed.
 */
@Singleton
public class ContentRouter {
    private static final Set<String> KNOWN_TYPES = new HashSet<>(Arrays.asList(
            ActivityModel.TYPE_ENTER_CLAIM_CODE,
            ActivityModel.TYPE_FRAME_CREATED,
            ActivityModel.TYPE_FRAME_GIFT_CREATED,
            ActivityModel.TYPE_FRAME_GIFT_CLAIMED,
            ActivityModel.TYPE_FORCED_WIFI_CREATED,
            ActivityModel.TYPE_FORCED_WIFI_CLAIMED,
            ActivityModel.TYPE_ALBUM_ADDED,
            ActivityModel.TYPE_ALBUM_PHOTOS_ADDED,
            ActivityModel.TYPE_PHOTOS_ADDED,
            ActivityModel.TYPE_PROMO,
            ActivityModel.TYPE_USER_JOINED));

    @Inject
    public ContentRouter() {
    }

    public boolean accepts(ActivityModel activityModel) {
        return activityModel != null && activityModel.getId() != null
                && KNOWN_TYPES.contains(activityModel.getType());
    }

    /**
     * Drops the activity's cached asset list.
     */
    public void release(ActivityModel activityModel) {
        ClientData data = ClientData.getInstance();
        if (data != null && activityModel.getId() != null) {
            data.getAssetKeyStore().removeEntry(AssetCache.activityKey(activityModel.getId()));
        }
    }
}
