package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendania.client.data.InviteSuggestionListener;
import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.model.InviteSuggestion;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The people the server suggests inviting to each frame. A frame's list is loaded again each time
 * its members screen starts; a suggestion the user dismissed is dropped from the list.
 */
public class CleanupTask extends ListenerRegistry<InviteSuggestionListener> {
  private static final String TAG = "CleanupTask";

  private final Map<UUID, List<InviteSuggestion>> suggestions = new HashMap<>();

  public synchronized List<InviteSuggestion> getSuggestions(UUID frameId) {
    List<InviteSuggestion> list = suggestions.get(frameId);
    return list == null ? new ArrayList<>() : new ArrayList<>(list);
  }

  public List<InviteSuggestion> getInviteSuggestions(UUID frameId) {
    return getSuggestions(frameId);
  }

  /**
   * Loads the frame's suggestions from the server and hands them to the listeners.
   */
  public void cleanupFrame(Context context, final UUID frameId) {
    ClientAPI.getInstance().getInviteSuggestions(frameId, new APIClient.ListCallback<InviteSuggestion>() {
      @Override
      public void handle(Frame frame, List<InviteSuggestion> list) {
        synchronized (CleanupTask.this) {
          suggestions.put(frameId, new ArrayList<>(list));
        }
        List<InviteSuggestion> loaded = getSuggestions(frameId);
        for (InviteSuggestionListener listener : getListeners()) {
          listener.onInviteSuggestionsLoaded(frameId, loaded);
        }
      }

      @Override
      public void handleError(APIClient.APIException error) {
        AppLog.warnThrowable(TAG, "invite suggestions failed for frame " + frameId, error);
      }
    }, null);
  }

  public void dismissSuggestion(Context context, UUID frameId, InviteSuggestion suggestion) {
    synchronized (this) {
      List<InviteSuggestion> list = suggestions.get(frameId);
      if (list != null) {
        list.remove(suggestion);
      }
    }
    for (InviteSuggestionListener listener : getListeners()) {
      listener.onInviteSuggestionChanged(frameId, suggestion);
    }
  }

  /**
   * Keeps only the given suggestions for the frame (those not invited yet), so the next visit shows
   * just these until the server list is loaded again.
   */
  public void saveSuggestions(SharedPreferences prefs, UUID frameId, List<InviteSuggestion> remaining) {
    synchronized (this) {
      suggestions.put(frameId, new ArrayList<>(remaining));
    }
  }

  public synchronized void clear(Context context) {
    suggestions.clear();
  }
}
