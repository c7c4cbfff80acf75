package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rendania.client.data.ActivityUpdateListener;
import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.results.CursorModel;
import com.rendania.client.model.results.FrameActivitiesResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.EmptyModel;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The activity feed of each frame, newest first, with the cursor of the next page to load. Every
 * change is reported to the ActivityUpdateListeners with the frame's whole list.
 */
public class ActivityFeedManager extends ListenerRegistry<ActivityUpdateListener> {
  private static final String TAG = "ActivityFeedManager";

  private final ActivityModelRepository activityStore;
  private final Map<UUID, List<ActivityModel>> activities = new HashMap<>();
  private final Map<UUID, String> cursors = new HashMap<>();

  public ActivityFeedManager(ActivityModelRepository activityStore) {
    this.activityStore = activityStore;
  }

  public synchronized List<ActivityModel> getActivities(UUID frameId) {
    List<ActivityModel> list = activities.get(frameId);
    return list == null ? new ArrayList<>() : new ArrayList<>(list);
  }

  public synchronized boolean hasActivities(UUID frameId) {
    List<ActivityModel> list = activities.get(frameId);
    return list != null && !list.isEmpty();
  }

  public synchronized ActivityModel findById(UUID activityId) {
    for (List<ActivityModel> list : activities.values()) {
      ActivityModel model = findIn(list, activityId);
      if (model != null) {
        return model;
      }
    }
    return null;
  }

  private static ActivityModel findIn(List<ActivityModel> list, UUID activityId) {
    for (ActivityModel model : list) {
      if (activityId.equals(model.getId())) {
        return model;
      }
    }
    return null;
  }

  private static int ownPostHolding(List<ActivityModel> list, ActivityModel model) {
    if (!ActivityModel.TYPE_PHOTOS_ADDED.equals(model.getType())) {
      return -1;
    }
    List<String> held = new ArrayList<>();
    for (DisplayableAsset asset : model.getRepresentativeAssets()) {
      held.add(asset.getIdentifier());
    }
    for (int i = 0; i < list.size(); i++) {
      ActivityModel own = list.get(i);
      if (own.isLocal() && ActivityModel.TYPE_PHOTOS_ADDED.equals(own.getType())) {
        for (DisplayableAsset asset : own.getRepresentativeAssets()) {
          if (held.contains(asset.getIdentifier())) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  public synchronized String getCursor(UUID frameId) {
    return cursors.get(frameId);
  }

  public synchronized void clearCursor(UUID frameId) {
    cursors.remove(frameId);
  }

  public synchronized void clear() {
    activities.clear();
    cursors.clear();
  }

  /**
   * Appends a page loaded from the server and keeps its cursor for the next one.
   */
  public void addPage(UUID frameId, List<ActivityModel> page, CursorModel cursor) {
    // Screens opened from the feed (comments, feed item) look the model up by id in the store.
    for (ActivityModel model : page) {
      activityStore.putActivity(model);
    }
    synchronized (this) {
      // The home screen loads the first page each time it shows a frame: what is listed stays once.
      List<ActivityModel> list = listOf(frameId);
      for (ActivityModel model : page) {
        if (findIn(list, model.getId()) == null) {
          // The post made on this device for an addition stands only until the server's post holds
          // its photos; the server's then takes its place.
          int own = ownPostHolding(list, model);
          if (own >= 0) {
            list.set(own, model);
          } else {
            list.add(model);
          }
        }
      }
      if (cursor != null && cursor.getNextPageCursor() != null) {
        cursors.put(frameId, cursor.getNextPageCursor());
      } else {
        cursors.remove(frameId);
      }
    }
    notifyChanged(frameId);
  }

  public void removeActivity(UUID frameId, UUID activityId) {
    synchronized (this) {
      List<ActivityModel> list = activities.get(frameId);
      if (list != null) {
        for (int i = list.size() - 1; i >= 0; i--) {
          if (activityId.equals(list.get(i).getId())) {
            list.remove(i);
          }
        }
      }
    }
    notifyChanged(frameId);
  }

  public void addActivity(UUID frameId, ActivityModel model) {
    synchronized (this) {
      listOf(frameId).add(0, model);
    }
    notifyChanged(frameId);
  }

  /**
   * Puts activities made on this device into the feed by their time, newest first.
   */
  public void insertActivities(Context context, UUID frameId, List<ActivityModel> models) {
    synchronized (this) {
      List<ActivityModel> list = listOf(frameId);
      list.addAll(models);
      Collections.sort(list, (a, b) -> b.getCreatedAt().compareTo(a.getCreatedAt()));
    }
    notifyChanged(frameId);
  }

  public void addAlbumActivity(Context context, User user, Frame frame, Playlist playlist) {
    ActivityModel model = new ActivityModel(user, frame.getId(), playlist, System.currentTimeMillis(), context.getResources());
    activityStore.putActivity(model);
    addActivity(frame.getId(), model);
  }

  public void addPhotosActivity(Context context, User user, Frame frame, Collection<AssetWrapper> assets, String source) {
    List<DisplayableAsset> shown = new ArrayList<>();
    for (AssetWrapper asset : assets) {
      shown.addAll(asset.getAssets());
    }
    ActivityModel model = new ActivityModel(user, frame.getId(), shown, System.currentTimeMillis(), context.getResources());
    activityStore.putActivity(model);
    addActivity(frame.getId(), model);
  }

  /**
   * Loads the first page again from the server and replaces the frame's feed with it.
   */
  public void refresh(final UUID frameId) {
    ClientAPI.getInstance().getFrameActivities(frameId, null, new APIClient.ObjectCallback<FrameActivitiesResult>() {
      @Override
      public void onSuccess(FrameActivitiesResult result) {
        synchronized (ActivityFeedManager.this) {
          activities.remove(frameId);
        }
        addPage(frameId, new ArrayList<>(result.getActivityModelList()), result);
      }

      @Override
      public void handleError(APIClient.APIException error) {
        AppLog.warnThrowable(TAG, "activity refresh failed for frame " + frameId, error);
      }
    }, null);
  }

  /**
   * Sends a playlist's removal from the frame to the server (its photos go with it); the frame's
   * feed is then loaded again, as the server records the change there.
   */
  public void syncPlaylist(final UUID frameId, Playlist playlist, ActivityModelRepository store) {
    ClientAPI.getInstance().removePlaylistFromFrame(frameId, playlist, false, new APIClient.ObjectCallback<EmptyModel>() {
      @Override
      public void onSuccess(EmptyModel result) {
        refresh(frameId);
      }

      @Override
      public void handleError(APIClient.APIException error) {
        AppLog.warnThrowable(TAG, "playlist removal failed for frame " + frameId, error);
      }
    }, null);
  }

  private List<ActivityModel> listOf(UUID frameId) {
    List<ActivityModel> list = activities.get(frameId);
    if (list == null) {
      list = new ArrayList<>();
      activities.put(frameId, list);
    }
    return list;
  }

  private void notifyChanged(UUID frameId) {
    // Listeners update views: a change made on another thread (the feed item's delete) is reported on the main thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      new Handler(Looper.getMainLooper()).post(() -> notifyChanged(frameId));
      return;
    }
    List<ActivityModel> list = getActivities(frameId);
    for (ActivityUpdateListener listener : getListeners()) {
      listener.onActivitiesChanged(frameId, list, false);
    }
  }
}
