/*
 * Fetches pages of albums, shared albums and media items from the Google Photos Library API and
 * hands each parsed page to an APIClient.PageCallback. Every request method first reads the shared
 * access token from the sync manager. If the token is missing or expired, the method parks itself
 * as a one-shot token listener, returns null, and re-runs with the same arguments once a token
 * arrives. Otherwise it builds a bearer-authorized OkHttp request through createAuthorizedRequest
 * and enqueues it. The response body is parsed on OkHttp's callback thread, and media items go
 * through parseAssets, which keeps photos only.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.rendania.client.data.ClientData;
import com.rendania.client.data.GoogleTokenListener;
import com.rendania.client.model.GoogleAccessToken;
import com.rendania.client.model.GooglePhotosAsset;
import com.rendania.client.model.GooglePhotosPlaylist;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Config;
import com.rendania.frame.util.NetworkStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GooglePhotosClient {

    /**
     * Lazily created singleton, filled by getInstance; the constructor can also be called
     * directly, which leaves this field untouched.
     */
    public static GooglePhotosClient instance;

    /**
     * Only starts a token fetch when none is cached; an expired token still counts as present
     * here, and the request methods handle that case themselves.
     */
    public GooglePhotosClient(Context context) {
        if (ClientData.getInstance().getSyncManager().getGoogleAccessToken() == null)
            ClientData.getInstance().fetchGoogleAccessToken(new ClientData.RequestOptions(context));
    }

    /**
     * The constructor receives the application context rather than the caller's context, so the
     * token fetch it starts is not tied to a short-lived component.
     */
    public static GooglePhotosClient getInstance(Context context) {
        if (instance == null)
            instance = new GooglePhotosClient(context.getApplicationContext());

        return instance;
    }

    /**
     * Posts a search for the items of one album, 40 per page. Returns the enqueued Call, or null
     * when the request is deferred for a token or its URL or body cannot be built. In the error
     * case the callback has already been told.
     */
    public Call searchMediaItems(String albumId, String pageToken, APIClient.PageCallback<GooglePhotosAsset> callback) {
        GoogleAccessToken googleAccessToken = ClientData.getInstance().getSyncManager().getGoogleAccessToken();
        // The listener removes itself before retrying, so one token change triggers exactly one
        // retry. The retried call's Call object never reaches this caller, so it cannot be
        // cancelled through the null returned here.
        if (googleAccessToken == null || googleAccessToken.isExpired()) {
            ClientData.getInstance().getSyncManager().addGoogleTokenListener(new GoogleTokenListener() {
                @Override
                public void onGoogleTokenChanged(GoogleAccessToken newAccessToken) {
                    ClientData.getInstance().getSyncManager().removeGoogleTokenListener(this);
                    searchMediaItems(albumId, pageToken, callback);
                }
            });
            return null;
        }

        URL url;
        String requestBody;
        try {
            url = new URL("https://photoslibrary.googleapis.com/v1/mediaItems:search");
            JSONObject requestJson = new JSONObject();
            requestJson.put("albumId", albumId);
            requestJson.put("pageSize", 40);
            // A null pageToken requests the first page; the key is left out of the body entirely
            // rather than sent as null.
            if (pageToken != null)
                requestJson.put("pageToken", pageToken);

            requestBody = requestJson.toString();
        } catch (MalformedURLException | JSONException e) {
            callback.handleError(new APIClient.APIException("URL or body error", e));
            return null;
        }

        Request.Builder rb = createAuthorizedRequest(url, googleAccessToken.getAccessToken());
        rb.post(RequestBody.create(MediaType.parse("application/json"), requestBody));

        Call request = NetworkStatus.getDefaultClient()
                .newCall(rb.build());

        // enqueue runs the callbacks below on an OkHttp worker thread, so the PageCallback must
        // not assume the UI thread.
        request.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                try {
                    body = response.body().string();

                    JSONObject responseJson = new JSONObject(body);

                    // A JSON body carrying an "error" object is reported through handleError with
                    // the API's own message, and onPage is not called for that request.
                    if (responseJson.has("error")) {
                        JSONObject errorObj = responseJson.getJSONObject("error");
                        String message = errorObj.getString("message");
                        if (callback != null)
                            callback.handleError(new APIClient.APIException(message, (Exception) null));
                        return;
                    }

                    // optString yields an empty string, not null, when the API omits the token,
                    // which happens on the last page; callers see "" as the end marker.
                    String nextPageToken = responseJson.optString("nextPageToken");

                    JSONArray jsonMediaItems = responseJson.optJSONArray("mediaItems");

                    // A response with no "mediaItems" array, as for an empty album, gives an empty
                    // list rather than an error.
                    List<GooglePhotosAsset> assets = parseAssets(jsonMediaItems);

                    if (callback != null)
                        callback.onPage(null, assets, true, nextPageToken);

                } catch (JSONException e) {
                    // Covers a non-JSON body and a missing "message" inside an "error" object.
                    callback.handleError(new APIClient.APIException("JSON error", e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.handleError(new APIClient.APIException("HTTP error", e));
            }
        });
        return request;
    }

    /**
     * Shares the whole request and parse path with fetchSharedAlbums; only the endpoint and the
     * JSON array key differ.
     */
    public Call fetchAlbums(String pageToken, APIClient.PageCallback<GooglePhotosPlaylist> callback) {
        String urlString = "https://photoslibrary.googleapis.com/v1/albums";
        String jsonName = "albums";
        return fetchPlaylists(pageToken, urlString, jsonName, callback);
    }

    /**
     * Lists playlist-like collections with a GET request, 50 per page. urlString must carry no
     * query of its own, because "?pageSize=50" is appended directly.
     */
    public final Call fetchPlaylists(String pageToken,
                                    String urlString,
                                    String jsonName,
                                    APIClient.PageCallback<GooglePhotosPlaylist> callback) {
        GoogleAccessToken googleAccessToken = ClientData.getInstance().getSyncManager().getGoogleAccessToken();
        if (googleAccessToken == null || googleAccessToken.isExpired()) {
            ClientData.getInstance().getSyncManager().addGoogleTokenListener(new GoogleTokenListener() {
                @Override
                public void onGoogleTokenChanged(GoogleAccessToken newAccessToken) {
                    ClientData.getInstance().getSyncManager().removeGoogleTokenListener(this);
                    fetchPlaylists(pageToken, urlString, jsonName, callback);
                }
            });
            return null;
        }

        URL url;
        try {
            // The token is URL-encoded, so a token "a b" produces
            // "...?pageSize=50&pageToken=a%20b".
            String fullUrl = urlString + "?pageSize=50";
            if (pageToken != null)
                fullUrl += "&pageToken=" + Uri.encode(pageToken);

            url = new URL(fullUrl);
        } catch (MalformedURLException e) {
            callback.handleError(new APIClient.APIException("URL error", e));
            return null;
        }

        Request.Builder rb = createAuthorizedRequest(url, googleAccessToken.getAccessToken());

        Call request = NetworkStatus.getDefaultClient()
                .newCall(rb.build());

        request.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.handleError(new APIClient.APIException("HTTP error", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The frame list is read once per response and handed to every playlist built from
                // this page.
                List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();

                List<GooglePhotosPlaylist> playlists = new ArrayList<>();

                try {
                    String body = response.body().string();

                    JSONObject responseJson = new JSONObject(body);

                    // Unlike the media-item methods, no "error" key is checked here, so a body
                    // without the named array reaches onPage as an empty list with an empty token.
                    String nextPageToken = responseJson.optString("nextPageToken");

                    JSONArray jsonPlaylists = responseJson.optJSONArray(jsonName);

                    if (jsonPlaylists != null)
                    for (int i = 0; i < jsonPlaylists.length(); i++) {
                        // The cast throws ClassCastException, not JSONException, if an array
                        // element is not an object, so it escapes the catch below.
                        JSONObject jsonObject = (JSONObject)jsonPlaylists.get(i);

                        GooglePhotosPlaylist playlist = new GooglePhotosPlaylist(jsonObject, frames);

                        // Skip playlists without a name
                        if (playlist.getName() != null && !playlist.getName().isEmpty())
                             playlists.add(playlist);
                    }

                    if (callback != null)
                        callback.onPage(null, playlists, true, nextPageToken);

                } catch (JSONException e) {
                    callback.handleError(new APIClient.APIException("JSON error", e));
                }
            }
        });
        return request;
    }

    /**
     * Lists the whole library with a GET request, 50 items per page. It uses the same token
     * deferral, error-object check and photo-only parsing as searchMediaItems.
     */
    public Call fetchMediaItems(String pageToken, APIClient.PageCallback<GooglePhotosAsset> callback) {
        GoogleAccessToken googleAccessToken = ClientData.getInstance().getSyncManager().getGoogleAccessToken();
        if (googleAccessToken == null || googleAccessToken.isExpired()) {
            ClientData.getInstance().getSyncManager().addGoogleTokenListener(new GoogleTokenListener() {
                @Override
                public void onGoogleTokenChanged(GoogleAccessToken newAccessToken) {
                    ClientData.getInstance().getSyncManager().removeGoogleTokenListener(this);
                    fetchMediaItems(pageToken, callback);
                }
            });
            return null;
        }

        URL url;
        try {
            String urlString = "https://photoslibrary.googleapis.com/v1/mediaItems";
            urlString += "?pageSize=50";
            if (pageToken != null)
                urlString += "&pageToken=" + Uri.encode(pageToken);

            url = new URL(urlString);
        } catch (MalformedURLException e) {
            callback.handleError(new APIClient.APIException("URL error", e));
            return null;
        }

        Request.Builder rb = createAuthorizedRequest(url, googleAccessToken.getAccessToken());

        Call httpRequest = NetworkStatus.getDefaultClient().newCall(rb.build());

        httpRequest.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.handleError(new APIClient.APIException("HTTP error", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();

                    JSONObject responseJson = new JSONObject(body);

                    if (responseJson.has("error")) {
                        JSONObject errorObj = responseJson.getJSONObject("error");
                        String message = errorObj.getString("message");
                        if (callback != null)
                            callback.handleError(new APIClient.APIException(message, (Exception) null));
                        return;
                    }

                    String nextPageToken = responseJson.optString("nextPageToken");
                    JSONArray jsonMediaItems = responseJson.optJSONArray("mediaItems");
                    List<GooglePhotosAsset> assets = parseAssets(jsonMediaItems);

                    if (callback != null)
                        callback.onPage(null, assets, true, nextPageToken);

                } catch (JSONException e) {
                    callback.handleError(new APIClient.APIException("JSON error", e));
                }
            }
        });
        return httpRequest;
    }

    /**
     * Starts from the shared request builder, so any default headers it sets are kept. Any
     * Authorization header it adds is dropped, so the request carries exactly one bearer header
     * for the given token.
     */
    public final Request.Builder createAuthorizedRequest(URL url, String accessToken) {
        Request.Builder rb = NetworkStatus.buildRequestBuilderForUrl(url, null, Config.getInstance(), null);

        // replace any existing authorization header
        rb.removeHeader("Authorization");
        rb.addHeader("Authorization", "Bearer " + accessToken);

        return rb;
    }

    /**
     * Searches the entire library for photos marked as favorites, 40 per page. No albumId is sent,
     * because this search relies on the filters object instead.
     */
    public Call searchFavoritePhotos(final String pageToken,
                                                        final APIClient.PageCallback<GooglePhotosAsset> callback) {
        GoogleAccessToken apiAccessToken = ClientData.getInstance().getSyncManager().getGoogleAccessToken();
        if (apiAccessToken == null || apiAccessToken.isExpired()) {
            ClientData.getInstance().getSyncManager().addGoogleTokenListener(new GoogleTokenListener() {
                @Override
                public void onGoogleTokenChanged(GoogleAccessToken newAccessToken) {
                    ClientData.getInstance().getSyncManager().removeGoogleTokenListener(this);
                    searchFavoritePhotos(pageToken, callback);
                }
            });
            return null;
        }

        URL url;
        String requestBody;
        try {
            url = new URL("https://photoslibrary.googleapis.com/v1/mediaItems:search");
            JSONObject requestJson = new JSONObject();
            requestJson.put("pageSize", 40);
            if (pageToken != null)
                requestJson.put("pageToken", pageToken);

            // Retrieve only photos that are in the Favorites category.
            requestJson.put("filters", new JSONObject("{\"mediaTypeFilter\": {\"mediaTypes\":[\"PHOTO\"]},\"featureFilter\": {\"includedFeatures\": [\"FAVORITES\"]}}"));

            requestBody = requestJson.toString();
        } catch (MalformedURLException | JSONException e) {
            callback.handleError(new APIClient.APIException("URL error", e));
            return null;
        }

        Request.Builder rb = createAuthorizedRequest(url, apiAccessToken.getAccessToken());
        rb.post(RequestBody.create(MediaType.parse("application/json"), requestBody));

        Call request = NetworkStatus.getDefaultClient()
                .newCall(rb.build());

        request.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                try {
                    body = response.body().string();

                    JSONObject responseJson = new JSONObject(body);

                    // A failed favorites search returns without calling onPage, the same as the
                    // other media-item requests.
                    if (responseJson.has("error")) {
                        JSONObject errorObj = responseJson.getJSONObject("error");
                        String message = errorObj.getString("message");
                        if (callback != null)
                            callback.handleError(new APIClient.APIException(message, (Exception) null));
                        return;
                    }

                    String nextPageToken = responseJson.optString("nextPageToken");

                    JSONArray jsonMediaItems = responseJson.optJSONArray("mediaItems");

                    List<GooglePhotosAsset> assets = parseAssets(jsonMediaItems);

                    if (callback != null)
                        callback.onPage(null, assets, true, nextPageToken);

                } catch (JSONException e) {
                    callback.handleError(new APIClient.APIException("JSON error", e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.handleError(new APIClient.APIException("HTTP error", e));
            }
        });
        return request;
    }

    /**
     * The same request as fetchAlbums, but against the sharedAlbums endpoint, whose response lists
     * its items under the "sharedAlbums" key.
     */
    public Call fetchSharedAlbums(String pageToken, APIClient.PageCallback<GooglePhotosPlaylist> callback) {
        String urlString = "https://photoslibrary.googleapis.com/v1/sharedAlbums";
        String jsonName = "sharedAlbums";
        return fetchPlaylists(pageToken, urlString, jsonName, callback);
    }

    /**
     * Turns a mediaItems array into assets owned by the current account. A null array gives an
     * empty list. An item without a "mediaMetadata" object throws JSONException, which aborts the
     * whole page in the caller's catch block.
     */
    public final List<GooglePhotosAsset> parseAssets(JSONArray jsonMediaItems) throws JSONException {
        List<GooglePhotosAsset> assets = new ArrayList<>();
        if (jsonMediaItems != null)
        for (int i = 0; i < jsonMediaItems.length(); i++) {
            JSONObject jsonPhoto = (JSONObject)jsonMediaItems.get(i);

            // We currently only import photos, not videos, too.
            JSONObject mediaMetadata = jsonPhoto.getJSONObject("mediaMetadata");
            // Items whose metadata has no "photo" object, such as videos, are dropped, so a page
            // may hold fewer assets than the API returned.
            if (!mediaMetadata.has("photo")) {
                continue;
            }

            assets.add(new GooglePhotosAsset(ClientData.getInstance().getAccountManager().getCurrentAccount(), jsonPhoto));
        }
        return assets;
    }
}
