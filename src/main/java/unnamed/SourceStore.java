/*
 * Keeps the list of sources and the last listing error, guarded by the object's own lock. Every
 * method that changes them, except clear, edits the state inside the lock and then calls
 * notifyLoaded outside it. notifyLoaded gives every listener a new copy of the list along with the
 * current error.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.data.SourceListCallback;
import com.rendania.frame.model.Source;
import com.rendania.frame.util.APIClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The user's photo sources as the server last listed them, or the error of the last listing.
 * Each change is reported to the SourceListCallbacks.
 */
public class SourceStore extends ListenerRegistry<SourceListCallback> {
  private final List<Source> sources = new ArrayList<>();
  private APIClient.APIException error;

  /**
   * Returns a copy, so callers can iterate or change it while the store is being updated.
   */
  public synchronized List<Source> getSources() {
    return new ArrayList<>(sources);
  }

  /**
   * Matches on the string form of each source's UUID and skips sources that have no id. No match,
   * including a null sourceId, gives null.
   */
  public synchronized Source getSource(String sourceId) {
    for (Source source : sources) {
      if (source.getId() != null && source.getId().toString().equals(sourceId)) {
        return source;
      }
    }
    return null;
  }

  public synchronized Source getGoogleSource() {
    for (Source source : sources) {
      if (source.isGooglePhotos()) {
        return source;
      }
    }
    return null;
  }

  /**
   * Replaces the whole list and clears the stored error, so listeners stop seeing an earlier
   * error.
   */
  public void setSources(List<Source> newSources) {
    synchronized (this) {
      sources.clear();
      sources.addAll(newSources);
      error = null;
    }
    notifyLoaded();
  }

  /**
   * Appends without checking for an existing id, and leaves the stored error unchanged.
   */
  public void addSource(Source newSource) {
    synchronized (this) {
      sources.add(newSource);
    }
    notifyLoaded();
  }

  /** Replaces the source with the same id, or adds it when the list has none. */
  public void updateSource(Source updatedSource) {
    synchronized (this) {
      // The loop does not stop at the first match, so with duplicate ids the last one is replaced.
      // For example, with ids [A, B, A], an update of A sets index 2.
      int index = -1;
      for (int i = 0; i < sources.size(); i++) {
        UUID id = sources.get(i).getId();
        if (id != null && id.equals(updatedSource.getId())) {
          index = i;
        }
      }
      if (index >= 0) {
        sources.set(index, updatedSource);
      } else {
        sources.add(updatedSource);
      }
    }
    notifyLoaded();
  }

  /**
   * Changes only the error and keeps the current list; passing null clears the error.
   */
  public void setError(APIClient.APIException exception) {
    synchronized (this) {
      error = exception;
    }
    notifyLoaded();
  }

  public void removeSource(String sourceId) {
    synchronized (this) {
      // Walks backwards so that removing entry i does not shift the entries still to be checked.
      // Every entry with a matching id is removed.
      for (int i = sources.size() - 1; i >= 0; i--) {
        UUID id = sources.get(i).getId();
        if (id != null && id.toString().equals(sourceId)) {
          sources.remove(i);
        }
      }
    }
    notifyLoaded();
  }

  /**
   * Unlike the other changes, this one does not notify listeners.
   */
  public synchronized void clear(Context context) {
    sources.clear();
    error = null;
  }

  private void notifyLoaded() {
    List<Source> current = getSources();
    APIClient.APIException currentError;
    synchronized (this) {
      currentError = error;
    }
    // Listeners run on the calling thread, outside the lock, and all of them receive the same
    // copy.
    for (SourceListCallback listener : getListeners()) {
      listener.onSourcesLoaded(current, currentError);
    }
  }
}
