/*
 * Sends JSON requests over OkHttp to a server API and turns the replies into model objects whose
 * parse method reads a JSONObject. Each request type follows the same path. It creates a
 * RequestTrace and attaches it as the options listener, builds the request through NetworkStatus
 * with the auth token in the URL, and runs it through DeadlineCall, either enqueued or on the
 * calling thread. A successful reply first refreshes the stored auth token from a response header,
 * then the body is parsed, NetworkStatus is told the outcome, and the callback is posted to the
 * main thread. Every failure is wrapped in an APIException. One shared instance holds the Config,
 * the base URL and the frame error tables.
 */
package com.rendania.frame.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdAPIParsable;
import com.rendania.frame.model.PushdModel;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;
import unnamed.DeviceType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.ResponseBody;
import okhttp3.Headers;

/**
 * The request classes below are inner, non-static classes, so each one belongs to an APIClient and
 * reads that client's prefs when it builds its request and picks its OkHttp client.
 */
@SuppressWarnings("WeakerAccess")
public class APIClient {

    // PUBLIC INTERFACE
    public interface ErrorCallback {
        void handleError(APIException t);
    }

    /**
     * Receives one parsed model, posted to the main thread after parsing has finished on the
     * network thread.
     */
    public interface ObjectCallback<T> extends ErrorCallback {
        void onSuccess(T t);
    }

    /**
     * The frame argument can be null. ListRequest sets it only when the response class is Frame
     * and exactly one item came back. FrameRequest sets it only when the document has a "frame"
     * key.
     */
    public interface ListCallback<T> extends ErrorCallback {
        void handle(Frame frame, List<T> list);
    }

    /**
     * hasNew is false when the reply has no "has_new" key. nextCursor is whatever
     * PushdModel.optString returns for "next_page_cursor".
     */
    public interface PageCallback<T> extends ErrorCallback {
        void onPage(Frame frame, List<T> list, boolean hasNew, String nextCursor);
    }

    /**
     * Which fields are filled depends on the constructor. code, headers and body come only from a
     * Response or a copy, and offline comes only from an Exception cause or a copy.
     */
    public static class APIException extends Exception {
        public String message;
        public Integer code;
        public String body;
        public Headers headers;
        public boolean offline;

        /**
         * Builds message as prefix plus " cause: " plus the cause's message. For example, prefix
         * "Error fetching URL" and an IOException with message "timeout" give "Error fetching URL
         * cause: timeout", and a null cause gives "... cause: unknown".
         */
        public APIException(String prefix, Exception cause) {
            super(prefix, cause);

            message = prefix + " cause: ";
            if (cause == null) {
                message += "unknown";
            } else {
                message += cause.getMessage();
            }
            // NetworkStatus.isOfflineError decides this flag, so callers can tell a connectivity
            // failure apart from other I/O errors.
            offline = NetworkStatus.isOfflineError(cause);
        }

        /**
         * Reads and closes the response body here, so the Response's body cannot be read again by
         * the caller. The exception text also includes what NetworkStatus.readResponseBody
         * returns.
         */
        public APIException(String prefix, Response response) {
            super(prefix + " responseCode " + response.code() + " body " + NetworkStatus.readResponseBody(response) + "...");
            this.code = response.code();
            this.headers = response.headers();
            ResponseBody rb = response.body();
            if (rb != null) {
                try {
                    // If reading fails, body stays null, so no server message is parsed below and
                    // message stays null.
                    body = rb.string();
                } catch (IOException e) {
                } finally {
                    rb.close();
                }
            }

            // Only status 475 or 422 has its body read for a server message. For example, 422 with
            // {"message":"Name taken"} gives message "Name taken". Any other status, or a body
            // without a "message" string, leaves message null.
            if (body != null && code != null && (code == 475 || code == 422)) {
                // API error message
                message = parseErrorMessage(body);
            }
        }

        /**
         * Keeps only the code and the cause. message, body and headers stay null and offline stays
         * false.
         */
        public APIException(int code, Throwable parent) {
            super(parent);
            this.code = code;
        }

        /**
         * Copies every field. The exception text is the other exception's message when it had no
         * body, or "responseCode <code> with body <body>" when it did. The cause is the other
         * exception's cause, not the other exception itself.
         */
        public APIException(APIException other) {
            super(other.body == null ? other.message : "responseCode " + other.code + " with body " + other.body, other.getCause());
            code = other.code;
            body = other.body;
            headers = other.headers;
            message = other.message;
            offline = other.offline;
        }

        public String getBody() {
            return body;
        }

        /**
         * May return null. This happens for the Response constructor unless a 475 or 422 body
         * carried a message, and it always happens for the int constructor.
         */
        public String getErrorMessage() {
            return message;
        }

        public Integer getStatusCode() {
            return code;
        }

        public Headers getHeaders() {
            return headers;
        }

        public boolean isOffline() {
            return offline;
        }
    }

    /**
     * Passes null options, and FrameRequest then creates default ones.
     */
    public Call fetchFrame(UUID frameId, ListCallback<Frame> callback) {
        return fetchFrameWithTrace(frameId, callback, null);
    }

    /**
     * Returns the enqueued Call so the caller can cancel it, or null when the URL cannot be built;
     * in that case the callback is never invoked. FrameRequest gets a null rootKey, so the whole
     * reply body is parsed as one Frame.
     */
    public Call fetchFrameWithTrace(UUID frameId, ListCallback<Frame> callback, NetworkStatus.RequestOptions options) {
        try {
            URL url = buildUrl(String.format("/v5/frames/%s.json?include_recent_assets=true",
                    frameId == null ?
                            prefs.getFrameId() :
                            frameId));
            AppLog.error("API", "Fetching: " + redactAuthToken(url));

            return new FrameRequest<>(Frame.class,
                    null,
                    callback,
                    options).execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable("API", "Error with API URL", e);
        }
        return null;
    }

    /**
     * Passes null options, so a fresh RequestOptions is created below.
     */
    public Call patchFrame(UUID frameId, JSONObject jsonUpdates, ListCallback<Frame> callback) {
        return patchFrameWithTrace(frameId, jsonUpdates, callback, null);
    }

    /**
     * Sends PUT with the body {"frame": jsonUpdates} and reads the reply's "frame" value as one or
     * more Frame objects.
     */
    public Call patchFrameWithTrace(UUID frameId, JSONObject jsonUpdates, ListCallback<Frame> callback, NetworkStatus.RequestOptions options) {
        if (options == null) {
            options = new NetworkStatus.RequestOptions();
        }
        // This writes to the caller's own options object, so the flag stays set on it for any
        // later request that reuses it.
        options.sendAuthHeaders = true; // force all patches to use auth header

        try {
            URL url = buildUrl(String.format("/v5/frames/%s.json", frameId));
            Map<String, Object> params = new HashMap<>();
            params.put("frame", jsonUpdates);
            APIClient.ApiRequest request = new ListRequest<>(Frame.class, params, "frame", callback, options);
            // Called before execute, so started is still false and no warning is logged.
            request.setHttpMethod("PUT");
            return request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable("API", "Error with API URL", e);
        }
        return null;
    }


    /**
     * Frame fault conditions, each with a readable message. applicable is true only for
     * LIGHT_SENSOR_MISSING, and only when its condition held; every other constant keeps the
     * boolean default false.
     */
    public enum FrameError {
        /**
         * The condition is evaluated once, when the enum is first loaded, from Config and
         * DeviceType. Later changes to either are not reflected.
         */
        LIGHT_SENSOR_MISSING("Light sensor not found", !Config.getInstance().isClientPackage() && DeviceType.isSupported()),
        MOTION_SENSOR_MISSING("Motion sensor not found"),
        GESTURE_SENSOR_MISSING("Gesture sensor not found"),
        PROXIMITY_SENSOR_MISSING("Proximity sensor not found"),
        G_SENSOR_MISSING("G sensor not found"),
        LIGHT_SENSOR_NOT_ENABLED("Light sensor not enabled"),
        LIGHT_SENSOR_SUSPICIOUS_LUX("Light sensor suspicious lux pattern"),
        MOTION_SENSOR_NOT_ENABLED("Motion sensor not enabled"),
        GESTURE_SENSOR_NOT_ENABLED("Gesture sensor not enabled"),
        PROXIMITY_SENSOR_NOT_ENABLED("Proximity sensor not enabled"),
        G_SENSOR_NOT_ENABLED("G sensor not enabled"),
        MOTION_SENSOR_NO_DATA("Motion sensor not returning data"),
        MOTION_SENSOR_BAD_DATA("Motion sensor data corrupt"),
        PROXIMITY_SENSOR_NO_DATA("Proximity sensor not returning data"),
        PROXIMITY_SENSOR_BAD_LED("Proximity sensor LED current does not affect data"),
        MFI_CERTIFICATE_READ_FAILED("MFi certificate read failed"),
        CANT_START_BLUETOOTH("Cannot start bluetooth"),
        CANT_PREPARE_OTA("Cannot prepare OTA image for update"),
        TOUCH_BAR_0_MISSING("Touch bar 0 not found"),
        TOUCH_BAR_1_MISSING("Touch bar 1 not found"),

        TOUCH_BAR_0_ERRORS("Touch bar 0 reports comm errors"),
        TOUCH_BAR_1_ERRORS("Touch bar 1 reports comm errors"),

        CANT_INIT_AUDIO_RECORD("AudioRecord state is bad"),
        CANT_INIT_TFLITE("TFLite Interpreter could not init with model"),
        BATTERY_CERTIFICATE_READ_FAILED("Battery certificate failed"),
        TOUCHSCREEN_CERTIFICATE_READ_FAILED("Touchscreen certificate failed"),
        UVLO_BEFORE_AGING_COMPLETE("Under voltage flag is set prior to aging completion");

        /**
         * Readable text for the fault; it is public and not final, so any holder of the constant
         * can overwrite it.
         */
        public String message;

        public boolean applicable;

        FrameError(String message) { this.message = message; }

        /**
         * Used only by LIGHT_SENSOR_MISSING, the one constant that passes an applicability flag.
         */
        FrameError(String message, boolean applicable) {
            this.message = message;
            this.applicable = applicable;
        }

        /**
         * Builds a new array on each call, holding the constants in declaration order, the same
         * contents as values(). A new constant must also be added to this list, or callers of
         * allErrors will not see it.
         */
        public static FrameError[] allErrors() {
            return new FrameError[] {
                    LIGHT_SENSOR_MISSING,
                    MOTION_SENSOR_MISSING,
                    GESTURE_SENSOR_MISSING,
                    PROXIMITY_SENSOR_MISSING,
                    G_SENSOR_MISSING,
                    LIGHT_SENSOR_NOT_ENABLED,
                    LIGHT_SENSOR_SUSPICIOUS_LUX,
                    MOTION_SENSOR_NOT_ENABLED,
                    GESTURE_SENSOR_NOT_ENABLED,
                    PROXIMITY_SENSOR_NOT_ENABLED,
                    G_SENSOR_NOT_ENABLED,
                    MOTION_SENSOR_NO_DATA,
                    MOTION_SENSOR_BAD_DATA,
                    PROXIMITY_SENSOR_NO_DATA,
                    PROXIMITY_SENSOR_BAD_LED,
                    MFI_CERTIFICATE_READ_FAILED,
                    CANT_START_BLUETOOTH,
                    CANT_PREPARE_OTA,
                    TOUCH_BAR_0_MISSING,
                    TOUCH_BAR_1_MISSING,

                    TOUCH_BAR_0_ERRORS,
                    TOUCH_BAR_1_ERRORS,

                    CANT_INIT_AUDIO_RECORD,
                    CANT_INIT_TFLITE,
                    BATTERY_CERTIFICATE_READ_FAILED,
                    TOUCHSCREEN_CERTIFICATE_READ_FAILED,
                    UVLO_BEFORE_AGING_COMPLETE,
            };
        }
    }

    /**
     * A SplitTimer whose name carries the method, the redacted URL, the request id and, once
     * known, the response code. It is also the listener attached to the request options.
     */
    public static class RequestTrace extends AppLog.SplitTimer {
        public String requestId;
        public String url;
        public String method;

        public RequestTrace(String method, URL url) {
            // The URL is redacted before it goes into the timer name, so the auth token never
            // appears in trace output.
            super(String.format("%s [url:%s]", method, redactAuthToken(url)));
            this.method = method;
            // Stored already redacted, so logResponseCode can reuse it without exposing the token.
            this.url = redactAuthToken(url);
        }

        /**
         * Appends the id to the current name. It is called right after the request is built; a
         * request without an X-Request-Id header gives "[rid:null]".
         */
        public void setRequestId(String requestId) {
            this.requestId = requestId;
            setName(getName() + String.format(" [rid:%s]", requestId));
        }

        /**
         * Replaces the whole name instead of appending to it. For example, a PUT answered with 404
         * becomes "PUT [resp:404] [url:<redacted url>] [rid:r1]", and earlier additions to the
         * name are dropped.
         */
        public void logResponseCode(int code) {
            setName(String.format("%s [resp:%d] [url:%s] [rid:%s]",
                    method,
                    code,
                    url,
                    requestId));
        }
    }

    /**
     * Base for requests that may carry a JSON body and are enqueued. T1 is the callback type and
     * T2 is the model class. Subclasses implement onResponse to parse a successful reply, and
     * failures go through deliverError.
     */
    public abstract class ApiRequest<T1 extends ErrorCallback, T2> {
        public Class responseClass;
        public T1 callback;
        public String rootKey;
        public String body;
        public NetworkStatus.RequestOptions options;
        public RequestTrace trace;
        /**
         * Set just before the call is enqueued or executed. After that, setHttpMethod only logs a
         * warning.
         */
        public boolean started = false;


        /**
         * PUT unless changed. ObjectPostRequest switches it to POST in its constructor.
         */
        public String httpMethod = "PUT";

        /**
         * Filled by ListRequest when a Frame request returns exactly one item.
         */
        public Frame frame = null;

        /**
         * Extra headers, added with addHeader in execute, so they sit alongside any header of the
         * same name that buildRequest set. fetchList and executeSync do not apply them.
         */
        public Map<String, String> headers = new HashMap<>();

        /**
         * Replaces null options with defaults. For the client package it forces auth headers,
         * which writes to a caller-supplied options object.
         */
        public ApiRequest(Class<T2> responseClass, String body, String rootKey, NetworkStatus.RequestOptions options, T1 callback) {
            if (options == null) {
                options = new NetworkStatus.RequestOptions();
            }
            if (Config.getInstance().isClientPackage()) {
                options.sendAuthHeaders = true;
            }
            this.responseClass = responseClass;
            this.callback = callback;
            this.rootKey = rootKey;
            this.body = body;
            this.options = options;
        }

        /**
         * The params map is encoded as a JSON object by mapToJsonString. A null map gives a null
         * body, so no body is attached in execute.
         */
        public ApiRequest(Class<T2> responseClass, Map<String, Object> params, String rootKey, T1 callback, NetworkStatus.RequestOptions options) {
            this(responseClass, APIClient.mapToJsonString(params), rootKey, options, callback);
        }


        /**
         * Builds the request, applies the extra headers and the body or DELETE method, enqueues
         * it, and returns the Call at once. The outcome arrives later through onResponse or
         * deliverError.
         */
        public Call execute(URL url) {
            AppLog.verbose("API", httpMethod + " to: " + redactAuthToken(url));
            trace = new RequestTrace(httpMethod, url);

            // Only sets the listener when the options have none, so options reused across requests
            // keep the first request's trace as listener.
            attachTrace(options, trace);
            Request request =
                    NetworkStatus.buildRequest(url, options, prefs,
                            new TimerKey("API", trace));
            trace.setRequestId(request.header("X-Request-Id"));

            if (!headers.isEmpty()) {
                Request.Builder builder = request.newBuilder();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
                request = builder.build();
            }

            // httpMethod reaches the request only when there is a body or the method is DELETE.
            // For example, a PUT built from null params keeps whatever method buildRequest gave
            // the request.
            if (body != null) {
                RequestBody requestBody = RequestBody.create(NetworkStatus.JSON_TYPE, body);
                request = request.newBuilder()
                        .method(httpMethod, requestBody)
                        .build();
            } else if ("delete".equalsIgnoreCase(httpMethod)) {
                request = request.newBuilder()
                        .method(httpMethod, null)
                        .build();
            }

            // Set before enqueueing, so a setHttpMethod call after this point warns and does not
            // change the request already built.
            started = true;

            Call call = DeadlineCall.newCall(NetworkStatus.getClient(options, prefs),
                    request,
                    options);

            // OkHttp runs these methods on its own thread. Parsing happens there, and only the
            // callback is posted to the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response rt) {
                    trace.logResponseCode(rt.code());
                    trace.addSplit("ttfb");
                    if (rt.isSuccessful()) {
                        // The token is refreshed from the response headers before the body is
                        // parsed, so it is updated even if parsing then fails.
                        APIClient.handleAuthResponse(APIClient.this, rt);
                        ApiRequest.this.onResponse(rt);

                    } else {
                        trace.dumpDebug("API");
                        // A non-2xx status is reported through NetworkStatus.onRequestSuccess, not
                        // onRequestFailure. The APIException then built here consumes the response
                        // body.
                        NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);
                        deliverError(new APIException("Error fetching URL", rt));
                    }
                }

                @Override
                public void onFailure(Call call, IOException io) {
                    trace.dumpDebug("API");
                    deliverError(new APIException("Error fetching URL", io));
                }
            });

            return call;
        }

        public abstract void onResponse(Response rt);

        /**
         * Records the failure with NetworkStatus on the current thread, then posts handleError to
         * the main thread.
         */
        public void deliverError(final APIException error) {
            NetworkStatus.onRequestFailure(NetworkStatus.RequestType.API, error);
            getMainHandler().post(new Runnable() {
                public void run() {
                    callback.handleError(error);
                }
            });
        }


        /**
         * Takes effect only if called before execute or fetchList, since the method is read when
         * the request is built.
         */
        public void setHttpMethod(String httpMethod) {
            if (started) {
                AppLog.warn("API", "Changing HTTP method after connected.");
            }

            this.httpMethod = httpMethod;
        }
    }

    /**
     * Parses the reply into a list of models, found under rootKey, or strings when responseClass
     * is null, and hands them to a ListCallback. It can run enqueued through execute or blocking
     * through fetchList.
     */
    public class ListRequest<T> extends ApiRequest<ListCallback<T>, T> {
        public ListRequest(Class<T> responseClass, Map<String, Object> params, String rootKey, ListCallback<T> callback, NetworkStatus.RequestOptions options) {
            super(responseClass, params, rootKey, callback, options);
        }

        @Override
        public void onResponse(Response rt) {
            try {
                final List<T> items = parseList(rt.body(), responseClass, rootKey, trace);
                NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);
                getMainHandler().post(new Runnable() {
                    public void run() {
                        // frame is assigned on the main thread just before the callback. With zero
                        // or several items it keeps its earlier value, null for a new request.
                        if (Frame.class.equals(responseClass) && items.size() == 1) {
                            frame = (Frame)items.get(0);
                        }
                        callback.handle(frame, items);
                    }
                });
            } catch (APIException e) {
                deliverError(e);
            }
        }

        /**
         * Blocks the calling thread until the reply is parsed and returns the list or throws
         * APIException. Unlike execute, it adds no extra headers and has no DELETE branch.
         */
        public List<T> fetchList(URL url) throws APIException {

            AppLog.error("API", httpMethod + " to: " + redactAuthToken(url));
            trace = new RequestTrace(httpMethod, url);

            attachTrace(options, trace);

            Request request =
                    NetworkStatus.buildRequest(url, options, prefs,
                            new TimerKey("API", trace));
            trace.setRequestId(request.header("X-Request-Id"));
            if (body != null) {
                RequestBody requestBody = RequestBody.create(NetworkStatus.JSON_TYPE, body);
                request = request.newBuilder()
                        .method(httpMethod, requestBody)
                        .build();
            }

            started = true;

            // The client is chosen from the options and prefs, as in execute.
            OkHttpClient hc = NetworkStatus.getClient(options, prefs);

            try {
                Call call = DeadlineCall.newCall(hc, request, options);
                Response rt = call.execute();
                trace.logResponseCode(rt.code());
                trace.addSplit("ttfb");
                if (rt.isSuccessful()) {
                    APIClient.handleAuthResponse(APIClient.this, rt);
                    // The body is consumed and closed by parseList, so it cannot be read again.
                    final List<T> data = parseList(rt.body(), responseClass, rootKey, trace);

                    NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);

                    // Here frame is set on the calling thread, not the main thread as in
                    // onResponse.
                    if (Frame.class.equals(responseClass) && data.size() == 1) {
                        frame = (Frame)data.get(0);
                    }
                    return data;

                } else {
                    trace.dumpDebug("API");
                    NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);

                    // A non-2xx reply is thrown as an APIException carrying the code, headers and
                    // body.
                    throw new APIException("Error fetching URL", rt);
                }
            } catch(IOException e) {
                trace.dumpDebug("API");
                // A transport failure is recorded with NetworkStatus before it is rethrown as an
                // APIException.
                NetworkStatus.onRequestFailure(NetworkStatus.RequestType.API, e);
                throw new APIException("Error fetching URL", e);
            }
        }

        /**
         * Reads the body once, finds the value under rootKey, and makes one model per element. The
         * body is closed whether parsing succeeds or fails.
         */
        public final List<T> parseList(ResponseBody body, Class<T> modelClass, String rootKey,
                                  RequestTrace trace) throws APIException {

            // raw list: holds strings when no model class is given
            List list = null;
            // Stays empty when rootKey is null, so a null rootKey always yields an empty list.
            JSONArray nodes = new JSONArray();
            try {
                String text = body.string();
                trace.addSplit("read");

                if (rootKey != null) {
                    AppLog.verbose("API", "Parsing " + text.length() + " bytes of json");

                    JSONObject doc = new JSONObject(text);

                    // isNull is true when "result" is absent or JSON null. For example,
                    // {"result":{"frame":{...}}} with rootKey "frame" reads the inner object,
                    // while {"frame":[...]} reads the top-level array.
                    JSONObject _result = doc.isNull("result") ? null : doc.getJSONObject("result");
                    // get throws JSONException when the key is missing, which ends up as "Error
                    // processing JSON".
                    Object rootValue = (_result == null ? doc.get(rootKey) : _result.get(rootKey));
                    if (rootValue instanceof JSONArray) {
                        nodes = (JSONArray)rootValue;

                    } else {
                        // A single object or scalar is wrapped, so {"frame":{...}} gives a
                        // one-element list.
                        nodes = new JSONArray();
                        nodes.put(rootValue);
                    }
                }
                trace.addSplit("parse json");

                // Without a model class each element is read as a string. This path is used when
                // the caller passes a null class.
                if (modelClass == null) {
                    list = new ArrayList<>();
                    try {
                        for (int i = 0; i < nodes.length(); i++) {
                            list.add(nodes.getString(i));
                        }
                    } catch (JSONException e) {
                        AppLog.debug("API", "JSON: " + nodes.toString());
                        throw new APIException("Error processing JSON", e);
                    }
                } else {
                    list = new ArrayList<>();
                    for (int i = 0; i < nodes.length(); i++) {
                        // newInstance needs an accessible no-argument constructor. Failures map to
                        // "Error creating result object" or "Error processing results" below.
                        T event = modelClass.newInstance();
                        ((PushdAPIParsable) event).parse(nodes.getJSONObject(i));
                        list.add(event);
                    }
                }
                trace.addSplit("make models");
                trace.dumpDebug("API");
                return list;
            } catch (MalformedURLException e) {
                trace.dumpDebug("API");
                throw new APIException("Error parsing URL: " + e.getMessage(), e);
            } catch (InstantiationException e) {
                trace.dumpDebug("API");
                throw new APIException("Error creating result object", e);
            } catch (ParseException e) {
                trace.dumpDebug("API");
                throw new APIException("Error parsing JSON", e);
            } catch (IllegalAccessException e) {
                trace.dumpDebug("API");
                throw new APIException("Error processing results", e);
            } catch (JSONException e) {
                trace.dumpDebug("API");
                throw new APIException("Error processing JSON", e);
            } catch (IOException e) {
                // Offline I/O errors are not dumped, so losing the connection does not flood the
                // debug log.
                if (!NetworkStatus.isOfflineError(e)) {
                    trace.dumpDebug("API");
                }
                throw new APIException("Error handling response", e);
            } finally {
                // Runs on every path, so the body is released even when parsing throws.
                if (body != null) {
                    body.close();
                }
            }
        }
    }

    /**
     * POSTs a JSON body and parses the reply into a single model for an ObjectCallback.
     */
    public class ObjectPostRequest<T extends PushdAPIParsable> extends ApiRequest<ObjectCallback<T>, T> {
        public ObjectCallback<T> typedCallback;
        public Class<T> typedResponseClass;
        public ObjectPostRequest(Class<T> modelClass, Map<String, Object> params, String rootKey, ObjectCallback<T> callback, NetworkStatus.RequestOptions options) {
            super(modelClass, params, rootKey, callback, options);
            // Set after super, so this subclass defaults to POST. setHttpMethod can still change
            // it before execute.
            httpMethod = "POST";
            // The same object as the inherited callback, kept with its exact generic type so
            // onSuccess can be called without a cast.
            typedCallback = callback;
            typedResponseClass = modelClass;
        }

        @Override
        public void onResponse(Response rt) {
            try {
                final T parsed = parseBody(rt.body(), typedResponseClass, rootKey, trace);
                NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);
                getMainHandler().post(new Runnable() {
                    public void run() {
                        typedCallback.onSuccess(parsed);
                    }
                });
            } catch (APIException e) {
                deliverError(e);
            }
        }

        /**
         * Reads the body once and turns one JSON object into one model. It unwraps rootKey, under
         * "result" when present, as parseList does.
         */
        public T parseBody(ResponseBody body, Class<T> modelClass, String rootKey,
                              RequestTrace trace) throws APIException {
            T event;
            try {
                String text = body.string();
                trace.addSplit("read");

                JSONObject nodes = new JSONObject(text);

                if (rootKey != null) {
                    AppLog.verbose("API", "Parsing " + text.length() + " bytes of json");

                    // For example, {"result":{"user":{...}}} with rootKey "user" reads the inner
                    // object. A missing key or a non-object value throws JSONException. With a
                    // null rootKey the whole document is parsed.
                    nodes = nodes.isNull("result") ? nodes.getJSONObject(rootKey) : nodes.getJSONObject("result").getJSONObject(rootKey);
                }

                trace.addSplit("parse json");
                // The model is parsed from the selected object. Its own parse failures surface as
                // ParseException or JSONException below.
                event = modelClass.newInstance();
                event.parse(nodes);
                trace.addSplit("make models");
                trace.dumpDebug("API");
                return event;
            } catch (MalformedURLException e) {
                trace.dumpDebug("API");
                throw new APIException("Error parsing URL: " + e.getMessage(), e);
            } catch (InstantiationException e) {
                trace.dumpDebug("API");
                throw new APIException("Error creating result object", e);
            } catch (ParseException e) {
                trace.dumpDebug("API");
                throw new APIException("Error parsing JSON", e);
            } catch (IllegalAccessException e) {
                trace.dumpDebug("API");
                throw new APIException("Error processing results", e);
            } catch (JSONException e) {
                trace.dumpDebug("API");
                throw new APIException("Error processing JSON", e);
            } catch (IOException e) {
                if (!NetworkStatus.isOfflineError(e)) {
                    trace.dumpDebug("API");
                }
                throw new APIException("Error handling response", e);
            } finally {
                // Runs on every path, so the body is released even when parsing throws.
                if (body != null) {
                    body.close();
                }
            }
        }
    }


    /**
     * Passes null rootKey and null callback, so the whole reply document is parsed and results
     * come back only through executeSync.
     */
    public class SyncPostRequest<T extends PushdAPIParsable> extends ObjectPostRequest<T> {
        public SyncPostRequest(Class<T> modelClass, Map<String, Object> params, NetworkStatus.RequestOptions options) {
            super(modelClass, params, null, null, options);
        }

        /**
         * Blocks the calling thread, returns the parsed model, or throws APIException for HTTP
         * errors, transport failures and parse errors. Extra headers are not applied here.
         */
        public T executeSync(URL url) throws APIException {

            AppLog.error("API", httpMethod + " to: " + redactAuthToken(url));
            trace = new RequestTrace(httpMethod, url);

            attachTrace(options, trace);

            Request request =
                    NetworkStatus.buildRequest(url, options, prefs,
                            new TimerKey("API", trace));
            trace.setRequestId(request.header("X-Request-Id"));
            if (body != null) {
                RequestBody requestBody = RequestBody.create(NetworkStatus.JSON_TYPE, body);
                request = request.newBuilder()
                        .method(httpMethod, requestBody)
                        .build();
            }

            started = true;

            OkHttpClient hc = NetworkStatus.getClient(options, prefs);

            try {
                Call call = DeadlineCall.newCall(hc, request, options);
                Response rt = call.execute();
                trace.logResponseCode(rt.code());
                trace.addSplit("ttfb");
                if (rt.isSuccessful()) {
                    // The auth token is refreshed before parsing, as in the async path.
                    APIClient.handleAuthResponse(APIClient.this, rt);

                    // rootKey is always null for this class, so parseBody reads the whole
                    // document.
                    T response = parseBody(rt.body(), typedResponseClass, rootKey, trace);

                    NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);

                    return response;

                } else {
                    trace.dumpDebug("API");
                    NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);
                    throw new APIException("Error fetching URL", rt);
                }
            } catch(IOException e) {
                trace.dumpDebug("API");
                NetworkStatus.onRequestFailure(NetworkStatus.RequestType.API, e);
                throw new APIException("Error fetching URL", e);
            }
        }

        @Override
        public void onResponse(Response rt) {
            // This request must be run through executeSync. With the inherited execute, this
            // throws on the OkHttp thread once a successful reply arrives.
            throw new RuntimeException("SynchronousPostToApi does not support execute - use PostToApiForObject instead (or call executeSync to perform execution on current thread");
        }
    }

    /**
     * Fetches one model with GET and has no shared base class with the other requests. execute
     * enqueues, fetch blocks, and both read the reply through parseResponse.
     */
    public class SingleObjectRequest<T extends PushdAPIParsable> {
        public Class<T> responseClass;
        public String rootKey;
        public String body;
        public NetworkStatus.RequestOptions options;
        public RequestTrace trace;
        /**
         * Always "GET" in the shown code and used as the trace label and, with a body, as the
         * request method.
         */
        public String method;

        public ObjectCallback<T> callback;

        public SingleObjectRequest(Class<T> modelClass, String rootKey, ObjectCallback<T> callback, NetworkStatus.RequestOptions options) {
            method = "GET";

            // Null options are replaced with defaults. For the client package auth headers are
            // forced on, which writes to a caller-supplied options object.
            if (options == null) options = new NetworkStatus.RequestOptions();
            if (Config.getInstance().isClientPackage()) {
                options.sendAuthHeaders = true;
            }
            this.callback = callback;
            responseClass = modelClass;
            this.rootKey = rootKey;
            this.options = options;
        }

        /**
         * Hook that subclasses can override to redirect failures. By default it forwards to
         * deliverError.
         */
        protected void failWith(APIException e) {
            deliverError(e);
        }

        /**
         * Hook read by deliver and deliverError, so a subclass can swap the success and error
         * target.
         */
        protected ObjectCallback<T> getCallback() { return callback; }

        /**
         * Enqueues the request and returns the Call at once. The parsed model or the error arrives
         * later on the main thread.
         */
        public Call execute(URL url) {
            trace = new RequestTrace(method, url);
            attachTrace(options,trace);

            Request request =
                    NetworkStatus.buildRequest(url, options, prefs,
                            new TimerKey("API", trace));
            trace.setRequestId(request.header("X-Request-Id"));

            if (body != null) {
                RequestBody requestBody = RequestBody.create(NetworkStatus.JSON_TYPE, body);
                request = request.newBuilder()
                        .method(method, requestBody)
                        .build();
            }

            Call call = DeadlineCall.newCall(NetworkStatus.getClient(options, prefs), request, options);

            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response rt) {
                    trace.addSplit("ttfb");
                    trace.logResponseCode(rt.code());
                    if (rt.isSuccessful()) {
                        APIClient.handleAuthResponse(APIClient.this, rt);
                        final T parsed;
                        try {
                            // Parsing runs on the OkHttp thread. A failure goes to failWith and
                            // returns, so onRequestSuccess is not called for that reply.
                            parsed = parseResponse(rt);
                        }
                        catch (APIException e) {
                            failWith(e);
                            return;
                        }
                        // The success callback is posted before NetworkStatus is told of the
                        // success, so the two happen in no fixed order relative to each other.
                        getMainHandler().post(() -> deliver(parsed));
                        NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);

                    } else {
                        trace.dumpDebug("API");
                        NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);
                        failWith(new APIException("Error fetching URL", rt));
                    }
                }

                @Override
                public void onFailure(Call call, IOException io) {
                    trace.dumpDebug("API");
                    // Unlike the other request types, the network error's message is put into the
                    // exception text.
                    failWith(new APIException("Error fetching URL: " + io.getMessage(), io));
                }

                private void deliver(T parsed) {
                    getCallback().onSuccess(parsed);
                }
            });

            return call;
        }

        /**
         * Blocking form of execute. It returns the model or throws APIException for HTTP,
         * transport and parse failures.
         */
        public T fetch(URL url) throws APIException {
            trace = new RequestTrace(method, url);
            attachTrace(options,trace);

            Request request =
                    NetworkStatus.buildRequest(url, options, prefs,
                            new TimerKey("API", trace));
            trace.setRequestId(request.header("X-Request-Id"));

            if (body != null) {
                RequestBody requestBody = RequestBody.create(NetworkStatus.JSON_TYPE, body);
                request = request.newBuilder()
                        .method(method, requestBody)
                        .build();
            }

            OkHttpClient hc = NetworkStatus.getClient(options, prefs);

            try {
                Call call = DeadlineCall.newCall(hc, request, options);
                Response rt = call.execute();
                trace.logResponseCode(rt.code());
                trace.addSplit("ttfb");
                if (rt.isSuccessful()) {
                    APIClient.handleAuthResponse(APIClient.this, rt);
                    final T result = parseResponse(rt);
                    NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);
                    return result;

                } else {
                    trace.dumpDebug("API");
                    NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);

                    throw new APIException("Error fetching URL", rt);
                }
            } catch(IOException e) {
                trace.dumpDebug("API");
                NetworkStatus.onRequestFailure(NetworkStatus.RequestType.API, e);
                throw new APIException("Error fetching URL", e);
            }
        }

        /**
         * Final, so subclasses change the error target through getCallback instead. Failures are
         * recorded with NetworkStatus before the callback is posted.
         */
        public final void deliverError(final APIException error) {
            NetworkStatus.onRequestFailure(NetworkStatus.RequestType.API, error);
            getMainHandler().post(new Runnable() {
                public void run() {
                    getCallback().handleError(error);
                }
            });
        }

        /**
         * Unlike parseList and parseBody, this does not look under "result". rootKey is read only
         * at the top level of the document.
         */
        public T parseResponse(Response rt) throws APIException {
            T result;
            // Starts as an empty object, so the JSON error message shows "{}" when the text itself
            // fails to parse. It shows the full document when only the rootKey lookup fails.
            JSONObject json = new JSONObject();
            try {
                String text = rt.body().string();
                trace.addSplit("read");

                json = new JSONObject(text);
                if (rootKey != null) {
                    json = json.getJSONObject(rootKey);
                }
                trace.addSplit("parse json");
                result = responseClass.newInstance();
                result.parse(json);
                trace.addSplit("make models");
                trace.dumpDebug("API");
                return result;
            } catch (JSONException e) {
                trace.dumpDebug("API");
                throw new APIException("Error processing JSON: " + e.getMessage() + " : " + json, e);
            } catch (MalformedURLException e) {
                trace.dumpDebug("API");
                throw new APIException("Error parsing URL: " + e.getMessage(), e);
            } catch (InstantiationException e) {
                trace.dumpDebug("API");
                throw new APIException("Error creating result object", e);
            } catch (ParseException e) {
                trace.dumpDebug("API");
                throw new APIException("Error parsing JSON", e);
            } catch (IllegalAccessException e) {
                trace.dumpDebug("API");
                throw new APIException("Error processing results", e);
            } catch (IOException e) {
                if (!NetworkStatus.isOfflineError(e)) {
                    trace.dumpDebug("API");
                }
                throw new APIException("Error reading response body: " + e.getMessage(), e);
            } finally {
                // Closes the body on every path once parsing is done.
                if (rt.body() != null) {
                    rt.body().close();
                }
            }
        }
    }
    /**
     * Built on FrameRequest's no-argument constructor, so the inherited callback, responseClass
     * and rootKey stay null and the page... fields carry the state. getCallback is overridden so the
     * inherited deliverError reaches pageCallback. handleResponse is overridden so the null inherited
     * fields are not read. The inherited execute still drives the request through options and
     * trace.
     */
    public class FramePageRequest<T extends PushdAPIParsable> extends FrameRequest<T> {
        /**
         * Model class for page entries. It is set here because the inherited responseClass stays
         * null.
         */
        public Class<T> pageResponseClass;
        /**
         * Name of the array of entries in the page document.
         */
        public String pageRootKey;
        /**
         * Target for both onPage and, through the getCallback override, handleError.
         */
        public PageCallback<T> pageCallback;
        /**
         * Set only when the page document has a "frame" object. Otherwise it keeps its earlier
         * value, null for a new request.
         */
        public Frame pageFrame;

        /**
         * Calls the inherited no-argument constructor implicitly. Null options are replaced with
         * defaults, and the client package forces auth headers.
         */
        public FramePageRequest(Class<T> modelClass, String rootKey, PageCallback<T> callback, NetworkStatus.RequestOptions options) {
            options = options!= null ? options : new NetworkStatus.RequestOptions();
            if (Config.getInstance().isClientPackage()) {
                options.sendAuthHeaders = true;
            }

            this.pageCallback = callback;
            this.pageResponseClass = modelClass;
            this.pageRootKey = rootKey;
            this.options = options;
        }

        @Override
        public ErrorCallback getCallback() {
            return pageCallback;
        }

        @Override
        public void handleResponse(Response rt) {
            java.lang.String text = null;
            JSONArray nodes = new JSONArray();
            try {
                text = rt.body().string();
                trace.addSplit("read");

                AppLog.verbose("API", String.format("Parsing %d bytes of json", text.length()));

                JSONObject doc = new JSONObject(text);

                if (doc.has("frame")) {
                    pageFrame = new Frame(doc.getJSONObject("frame"));
                }
                // pageRootKey must name an array. A missing key or a non-array value is delivered as
                // a JSON error.
                nodes = doc.getJSONArray(pageRootKey);
                trace.addSplit("parse json");

                List<T> list = new ArrayList<>();
                for (int i = 0; i < nodes.length(); i++) {
                    T event = pageResponseClass.newInstance();
                    event.parse(nodes.getJSONObject(i));
                    list.add(event);
                }

                // The cursor and flag are read from the top level of the document, beside the page
                // array.
                final String nextCursor = PushdModel.optString(doc, "next_page_cursor");
                // Defaults to false when "has_new" is absent or not a boolean.
                final boolean hasNew = doc.optBoolean("has_new", false);

                trace.addSplit("make models");
                trace.dumpDebug("API");

                // list is effectively final, so the runnable can capture it without a copy.
                getMainHandler().post(new Runnable() {
                    public void run() {
                        pageCallback.onPage(pageFrame, list, hasNew, nextCursor);
                    }
                });
            } catch (JSONException e) {
                trace.dumpDebug("API");
                // nodes is still the empty array unless the failure happened after the pageRootKey
                // lookup.
                deliverError(new APIException("Error processing JSON: " + e.getMessage() + " : " + nodes, e));
            } catch (MalformedURLException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error parsing URL: " + e.getMessage(), e));
            } catch (InstantiationException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error creating result object", e));
            } catch (ParseException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error parsing JSON", e));
            } catch (IllegalArgumentException | IllegalAccessException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error processing results", e));
            } catch (IOException e) {
                if (!NetworkStatus.isOfflineError(e)) {
                    trace.dumpDebug("API");
                }
                deliverError(new APIException("Error reading response body: " + e.getMessage(), e));
            } finally {
                // Closes the body on every path once parsing is done.
                if (rt.body() != null) {
                    rt.body().close();
                }
            }
        }
    }

    /**
     * Enqueues a GET and parses the reply into models, with any top-level "frame" object, for a
     * ListCallback. handleResponse and getCallback are the points that subclasses override.
     */
    public class FrameRequest<T extends PushdAPIParsable> {
        public Class<T> responseClass;
        public String rootKey;
        public NetworkStatus.RequestOptions options;
        public RequestTrace trace;

        public ListCallback<T> callback;
        /**
         * Set by handleResponse when the document has a "frame" object, on the OkHttp thread, and
         * then read by the posted callback.
         */
        public Frame frame = null;

        /**
         * Leaves every field null, options included. A subclass using it must set options before
         * execute, as FramePageRequest does.
         */
        public FrameRequest() {}

        public FrameRequest(Class<T> modelClass, String rootKey, ListCallback<T> callback, NetworkStatus.RequestOptions options) {
            options = options != null ? options : new NetworkStatus.RequestOptions();
            if (Config.getInstance().isClientPackage()) {
                options.sendAuthHeaders = true;
            }

            this.callback = callback;
            responseClass = modelClass;
            this.rootKey = rootKey;
            this.options = options;
        }

        /**
         * Always sends GET with no body, whatever the options hold.
         */
        public Call execute(URL url) {
            trace = new RequestTrace("GET", url);
            attachTrace(options,trace);

            Request request =
                    NetworkStatus.buildRequest(url, options, prefs,
                            new TimerKey("API", trace));
            trace.setRequestId(request.header("X-Request-Id"));

            Call call = DeadlineCall.newCall(NetworkStatus.getClient(options, prefs), request, options);

            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response rt) {
                    trace.addSplit("ttfb");
                    trace.logResponseCode(rt.code());
                    if (rt.isSuccessful()) {
                        APIClient.handleAuthResponse(APIClient.this, rt);
                        // handleResponse reports its own failures through deliverError. This
                        // success report still follows, so a reply that fails to parse is recorded
                        // both ways.
                        handleResponse(rt);
                        NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);

                    } else {
                        trace.dumpDebug("API");
                        NetworkStatus.onRequestSuccess(NetworkStatus.RequestType.API, rt);

                        deliverError(new APIException("Error fetching URL", rt));
                    }
                }

                @Override
                public void onFailure(Call call, IOException io) {
                    trace.dumpDebug("API");
                    deliverError(new APIException("Error fetching URL: " +
                            io.getMessage(), io));
                }
            });

            return call;
        }

        /**
         * Overridable so that the shared deliverError can reach a different callback type.
         */
        public ErrorCallback getCallback() {
            return callback;
        }

        public void deliverError(final APIException error) {
            NetworkStatus.onRequestFailure(NetworkStatus.RequestType.API, error);
            // The target is resolved on the calling thread before posting, so the runnable uses
            // the callback current at failure time.
            final ErrorCallback target = getCallback();
            getMainHandler().post(new Runnable() {
                public void run() {
                    target.handleError(error);
                }
            });
        }

        /**
         * Parses on the calling thread. It hands the items and frame to the callback on the main
         * thread, or reports a failure through deliverError instead of throwing.
         */
        public void handleResponse(Response rt) {
            java.lang.String text = null;
            JSONArray nodes = new JSONArray();
            try {
                text = rt.body().string();
                trace.addSplit("read");

                JSONObject doc = new JSONObject(text);
                if (doc.has("frame")) {
                    frame = new Frame(doc.getJSONObject("frame"));
                }
                // A null rootKey treats the whole document as the one item. For example,
                // {"id":"x","frame":{...}} gives one model parsed from the full object, while with
                // rootKey "items" the value under that key must be an array.
                if (rootKey == null) {
                    nodes.put(0, doc);
                } else {
                    nodes = doc.getJSONArray(rootKey);
                }
                final List<T> items = new ArrayList<>();
                for (int i = 0; i < nodes.length(); i++) {
                    T event = responseClass.newInstance();
                    event.parse(nodes.getJSONObject(i));
                    items.add(event);
                }
                trace.addSplit("make models");
                trace.dumpDebug("API");
                getMainHandler().post(new Runnable() {
                    public void run() {
                        // Uses the callback field directly, not getCallback, so a subclass that
                        // changes getCallback must also override this method.
                        callback.handle(frame, items);
                    }
                });
            } catch (JSONException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error processing JSON: " + e.getMessage() + " : " + nodes, e));
            } catch (MalformedURLException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error parsing URL: " + e.getMessage(), e));
            } catch (InstantiationException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error creating result object", e));
            } catch (ParseException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error parsing JSON", e));
            } catch (IllegalAccessException e) {
                trace.dumpDebug("API");
                deliverError(new APIException("Error processing results", e));
            } catch (IOException e) {
                if (!NetworkStatus.isOfflineError(e)) {
                    trace.dumpDebug("API");
                }
                deliverError(new APIException("Error reading response body: " + e.getMessage(), e));
            } finally {
                // Closes the body on every path once parsing is done.
                if (rt.body() != null) {
                    rt.body().close();
                }
            }
        }
    }

    /**
     * Returns the shared client created when this class loads.
     */
    public static APIClient getInstance() {
        return instance;
    }

    /**
     * Created when the class loads, so Config.getInstance must be ready by the first use of
     * APIClient.
     */
    public static APIClient instance = new APIClient();
    /**
     * Thread-safe wrapper around an EnumSet. Single calls are locked, but iterating it needs a
     * synchronized block on the set.
     */
    public final Set<FrameError> frameErrors = Collections.synchronizedSet(EnumSet.noneOf(FrameError.class));
    /**
     * Synchronized map keyed by fault, guarded the same way as frameErrors.
     */
    public final Map<FrameError, Date> frameErrorTimes = Collections.synchronizedMap(new HashMap<>());
    /**
     * The Config instance read at construction. Every request reads the auth token, frame id and
     * client settings through it.
     */
    public Config prefs;
    /**
     * A copy taken once in the constructor. Later changes to the configured base URL do not affect
     * this client.
     */
    public URL baseUrl;
    /**
     * Bound to the main looper. Every callback and auth token write in this class is posted
     * through it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every request type calls this with its new trace before building the request.
     */
    public static void attachTrace(NetworkStatus.RequestOptions options, RequestTrace trace) {
        setTraceIfAbsent(options, trace);
    }

    /**
     * Called after each successful reply, before parsing. It delegates to updateAuthToken on the
     * given client.
     */
    public static void handleAuthResponse(APIClient APIClient, Response rt) {

        APIClient.updateAuthToken(rt);
    }

    /**
     * Reads Config and the base URL once. The auth token is read fresh in each buildUrl call
     * instead.
     */
    public APIClient() {
        prefs = Config.getInstance();

        baseUrl = prefs.getBaseUrl();

    }

    // Methods related to Frame elements

    public void updateFrame(Frame frame, ListCallback<Frame> callback) {
        updateFrameWithTrace(frame, callback, null);
    }

    /**
     * Builds the URL from the frame id stored in prefs, not from frame.getId(). The reply's
     * "frame" value is parsed back into Frame objects. URL and JSON errors are only logged, so the
     * callback is not called in those cases.
     */
    public void updateFrameWithTrace(Frame frame, ListCallback<Frame> callback, NetworkStatus.RequestOptions options) {
        try {
            URL url = buildUrl(String.format("/v5/frames/%s.json", prefs.getFrameId()));

            Map<String, Object> params = buildFrameParams(frame, false);

            ListRequest request = new ListRequest<>(Frame.class, params, "frame", callback, options);
            request.execute(url);
        } catch (MalformedURLException e) {
            AppLog.errorThrowable("API", "Error with API URL", e);
        } catch (JSONException e) {
            AppLog.errorThrowable("API", "Error encoding JSON", e);
        }
    }

    /**
     * Wraps the frame fields and device build details as {"frame": {...}}. "id" is included only
     * when includeFrameIdInParams is true.
     */
    public final Map<String, Object> buildFrameParams(Frame frame, boolean includeFrameIdInParams) throws JSONException {
        JSONObject frameData = new JSONObject();
        if (includeFrameIdInParams) {
            frameData.put("id", frame.getId());
        }
        frameData.put("cold_boot_at", frame.getColdBootAt());
        frameData.put("orientation", frame.getOrientation());
        frameData.put("pitch", frame.getPitch());

        DeviceProfile.getInstance();
        frameData.put("hw_model", Build.MODEL);
        frameData.put("hw_serial", Config.getSerialNumber());
        frameData.put("hw_product", Build.PRODUCT);
        frameData.put("hw_android_version", Build.VERSION.RELEASE);
        // A null app version leaves software_version out of the body and raises an assertion
        // failure instead.
        if (prefs.getAppVersion() != null) {
            frameData.put("software_version", prefs.getAppVersion());
        } else {
            AppLog.assertFail("not updating null app version");
        }
        frameData.put("build_version", Build.VERSION.INCREMENTAL);

        Map<String, Object> params = new HashMap<>();
        params.put("frame", frameData);
        return params;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Appends the current auth token as a query parameter, or leaves the path unchanged when there
     * is no token. For example, "/v5/frames/x.json?include_recent_assets=true" gets
     * "&auth_token=...", while "/v5/frames/x.json" gets "?auth_token=...".
     */
    public URL buildUrl(String relativePath) throws MalformedURLException {
        String token = prefs.getAuthToken();
        URL url = null;
        if (token == null) {
            url = new URL(baseUrl, relativePath);
        } else {
            if (relativePath.indexOf('?') >= 0) {
                url = new URL(baseUrl, String.format("%s&auth_token=%s", relativePath, token));
            } else {
                url = new URL(baseUrl, String.format("%s?auth_token=%s", relativePath, token));
            }
        }

        return url;
    }

    // Hides the auth token when a URL is written to the log
    private static String redactAuthToken(URL url) {
        // Replaces everything from "auth_token=" up to the next "&" or the end. For example,
        // "...?auth_token=abc&x=1" is logged as "...?auth_token=[redacted]&x=1".
        return url.toExternalForm().replaceAll("auth_token=[^&]*", "auth_token=[redacted]");
    }

    /**
     * Stores the X-Frame-Auth-Token header when it is present and differs from the saved token.
     * Unsuccessful or null responses are ignored.
     */
    public final void updateAuthToken(Response rt) {
        if (rt == null || !rt.isSuccessful()) {
            return;
        }

        final String updatedToken = rt.header("X-Frame-Auth-Token");
        if (updatedToken != null && (prefs.getAuthToken() == null || !updatedToken.equals(prefs.getAuthToken()))) {
            AppLog.error("API", "new auth token");
            // The write is posted to the main thread, so a request built right after this reply
            // may still carry the old token.
            mainHandler.post(new Runnable() {
                public void run() {
                    prefs.setAuthToken(updatedToken);
                }
            });
        }
    }

    /**
     * Does nothing for null options and never replaces an existing listener.
     */
    public static void setTraceIfAbsent(NetworkStatus.RequestOptions options, RequestTrace trace) {
        if (options == null) return;
        if (options.listener == null) {
            options.listener = trace;
        }
    }

    /**
     * @return JSON representation of map
     */
    public static String mapToJsonString(Map<String, Object> objectMap) {
        return encodeMapAsJson(objectMap);
    }

    /**
     * Returns null for a null map, which callers treat as "no request body". Dates become strings
     * via PushdModel.formatDateForJSON and collections become JSON arrays; other values are stored
     * as given.
     */
    public static String encodeMapAsJson(Map<String, Object> objectMap) {
        if (objectMap == null) {
            return null;
        }

        JSONObject doc = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                Object val = entry.getValue();

                if (val instanceof Date) {
                    val = PushdModel.formatDateForJSON((Date) val);
                } else if (val instanceof Collection) {
                    val = new JSONArray((Collection)val);
                }

                doc.put(entry.getKey(), val);
            }
        } catch (JSONException e) {
            AppLog.errorThrowable("API", "Error encoding json", e);
        }
        return doc.toString();
    }

    /**
     * @param body - JSON sent by the server on error
     * @return Error message (or NULL if none available)
     */
    public static String parseErrorMessage(String body) {
        // Returns null when the body is null, is not JSON, or has no "message" entry, so callers
        // must handle a missing message.
        try {
            JSONObject json = new JSONObject(body);
            return json.getString("message");
        } catch (JSONException|NullPointerException e) {
            return null;
        }
    }
}
