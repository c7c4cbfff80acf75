package unnamed;

import android.content.Context;

import com.rendania.client.data.GoogleTokenListener;
import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.model.GoogleAccessToken;

/**
 * The Google access token the server last handed out for the user's Google Photos source. The
 * GoogleTokenListeners hear of each new token.
 */
public class GoogleTokenStore extends ListenerRegistry<GoogleTokenListener> {
  private GoogleAccessToken accessToken;

  public synchronized GoogleAccessToken getAccessToken() {
    return accessToken;
  }

  public synchronized GoogleAccessToken getGoogleAccessToken() {
    return accessToken;
  }

  public synchronized void setAccessToken(GoogleAccessToken token) {
    accessToken = token;
  }

  public void addGoogleTokenListener(GoogleTokenListener listener) {
    addListener(listener);
  }

  public void removeGoogleTokenListener(GoogleTokenListener listener) {
    removeListener(listener);
  }

  public synchronized void clear(Context context) {
    accessToken = null;
  }
}
