/*
 * Tracks whether the app's HTTP traffic is reaching the network, classifies request exceptions,
 * and builds the OkHttp requests and clients used for that traffic. Callers report each outcome
 * through onRequestFailure or onRequestSuccess. Those methods update per-RequestType failure
 * counters and last-success times. They then post onOffline or onOnline to the registered
 * NetworkListeners on the main thread when the combined state crosses between offline and online.
 * getClient lazily builds one shared base client, with a disk cache, a bounded DNS resolver and
 * recovery interceptors, and derives per-request variants from it with newBuilder.
 * buildRequestBuilder adds the identifying, auth and cache headers that match a RequestOptions.
 */
package com.rendania.frame.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.internal.http2.StreamResetException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;


/**
 * All members are static, so every caller shares one set of counters, listeners and one base
 * client. Most shared fields are assigned in the static block near the end of the class, not where
 * they are declared.
 */
public class NetworkStatus {
   public static final String TAG = "i";
   /**
    * Volatile so the double-checked creation in getClient publishes a fully built client. Clients
    * derived from it with newBuilder share its cache and dispatcher.
    */
   public static volatile OkHttpClient httpClient;

   /**
    * Returns true only for a 401 whose body is JSON with "logout" set to true. A missing status or
    * a non-401 returns false silently. A 401 with no body, with the flag missing or false, or with
    * a body that is not valid JSON is logged with its headers and body, and then returns false.
    */
   public static boolean isLogoutResponse(APIClient.APIException apiException) {
      if(apiException.getStatusCode() == null) {
         return false;
      } else {
         Exception problem;
         try {
            if(apiException.getStatusCode().intValue() != 401) {
               return false;
            }

            // Throwing here sends a missing or false flag through the same logging path as a JSON
            // parse failure.
            if(apiException.getBody() == null || !(new JSONObject(apiException.getBody())).optBoolean("logout", false)) {
               throw new IOException("no logout in 401 response");
            }

            return true;
         } catch (IOException e) {
            problem = e;
         } catch (JSONException e) {
            problem = e;
         }

         String message = "Weird 401 response. headers: " + apiException.getHeaders() + ", body: " + apiException.getBody() + ", problem: " + problem;
         AppLog.errorThrowable(TAG, message, apiException);
         return false;
      }
   }

   /**
    * Uptime of the last "cameOnlineAfterBeingOffline" analytics event; 0 means no online
    * transition has been seen yet.
    */
   public static volatile long lastReportTime = 0L;

   public static final Pattern HEX_PATTERN;
   public static final Pattern BRACKET_PATTERN;
   public static final MediaType JSON_TYPE;

   public enum CaptivePortalState {
      UNKNOWN,
      CHECKING,
      CAPTIVE,
      LIKELY_CAPTIVE,
      NON_CAPTIVE;

      CaptivePortalState() {}

      public static CaptivePortalState[] all() {
         return new CaptivePortalState[]{CaptivePortalState.UNKNOWN, CaptivePortalState.CHECKING, CaptivePortalState.CAPTIVE, CaptivePortalState.LIKELY_CAPTIVE, CaptivePortalState.NON_CAPTIVE};
      }
   }

   public static volatile CaptivePortalState captivePortalState;
   public static final AtomicBoolean checkingCaptive;

   /**
    * Each ordinal indexes failureCounts and lastSuccessTimes, which the static block sizes from
    * values().length, so a new constant gets its own slot automatically.
    */
   public enum RequestType {
      API,
      IMAGE;

      RequestType() {}

      public static RequestType[] all() {
         return new RequestType[]{RequestType.API, RequestType.IMAGE};
      }
   }


   /**
    * Also true while any type has never succeeded. Right after start-up this reports down until
    * every type has had one network success.
    */
   public static boolean isAnyTypeDown() {
      RequestType[] requestTypes = RequestType.values();
      for(int index = 0; index < requestTypes.length; ++index) {
         RequestType type = requestTypes[index];
         if(isTypeDown(type)) {
            return true;
         }
      }

      return hasNeverConnected();
   }

   /**
    * A type counts as down from its sixth consecutive failure onward, because the counter must
    * exceed 5. A single success resets it to 0 in onRequestSuccess.
    */
   public static boolean isTypeDown(RequestType type) {
      return failureCounts.get(type.ordinal()) > 5;
   }

   /**
    * Per-type consecutive counts of network-level failures; incremented in recordFailure and
    * zeroed per type on success.
    */
   public static volatile AtomicIntegerArray failureCounts;
   /**
    * Per-type SystemClock.uptimeMillis of the last network success; 0 means that type never
    * succeeded, which hasNeverConnected relies on.
    */
   public static volatile AtomicLongArray lastSuccessTimes;


   /**
    * Looks through the whole cause chain, so a wrapper exception still matches.
    * SocketTimeoutException is not a SocketException, so timeouts are left to isTimeoutError.
    */
   public static boolean isOfflineError(Exception ex) {
      return isCaptivePortalError(ex) || hasCauseOfAny(ex, new Class[]{SocketException.class, UnknownHostException.class,
              ProtocolException.class, StreamResetException.class});
   }

   /**
    * Only APIException carries a status code here, and only 500 through 599 count. A null code, or
    * any other exception type, gives false.
    */
   public static boolean isServerError(Exception ex) {
      if(ex instanceof APIClient.APIException) {
         Integer c = ((APIClient.APIException)ex).getStatusCode();
         return c != null && (c.intValue() >= 500 && c.intValue() < 600);
      } else {
         return false;
      }
   }

   public static boolean isTimeoutError(Exception ex) {
      return isDeadlineExceeded(ex) || hasCause(ex, SocketTimeoutException.class);
   }

   /**
    * This union decides whether onRequestFailure counts a non-5xx exception as a failure at all.
    * Anything else, such as a 4xx or a cancellation, leaves the counters unchanged.
    */
   public static boolean isNetworkError(Exception ex) {
      return isOfflineError(ex) || isTimeoutError(ex) || isKnownSslError(ex);
   }

   public static final List<String> ignoredSslProtocolErrors;
   public static final List<String> ignoredSslHandshakeErrors;

   /**
    * Known SSL failures are matched by lowercase substring against the message of the first
    * SSLProtocolException, then the first SSLHandshakeException, in the cause chain. A generic
    * "i/o error during system call" on the outermost SSLException also matches. The lists are
    * stored in lowercase so they match the lowercased messages.
    */
   public static boolean isKnownSslError(Exception ex) {
      if(!hasCause(ex, SSLException.class)) {
         return false;
      } else {
         SSLProtocolException spe = (SSLProtocolException) findCauseOfType(ex, SSLProtocolException.class);
         if(spe != null && spe.getMessage() != null) {
            String msg = spe.getMessage().toLowerCase();
            Iterator iterator = ignoredSslProtocolErrors.iterator();

            while(iterator.hasNext()) {
               String ignoredMsg = (String)iterator.next();
               if(msg.contains(ignoredMsg)) {
                  return true;
               }
            }
         }

         SSLHandshakeException she = (SSLHandshakeException) findCauseOfType(ex, SSLHandshakeException.class);
         String handshakeMsg;
         Iterator handshakeIterator;
         String ignoredHandshakeMsg;
         if(she != null && she.getMessage() != null) {
            handshakeMsg = she.getMessage().toLowerCase();
            handshakeIterator = ignoredSslHandshakeErrors.iterator();

            while(handshakeIterator.hasNext()) {
               ignoredHandshakeMsg = (String)handshakeIterator.next();
               if(handshakeMsg.contains(ignoredHandshakeMsg)) {
                  return true;
               }
            }
         }

         // Cannot be null here: hasCause above already found an SSLException in the chain, and
         // findCauseOfType returns the outermost one.
         SSLException se = (SSLException) findCauseOfType(ex, SSLException.class);
         if(se.getMessage() != null && se.getMessage().toLowerCase().contains("i/o error during system call")) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Accepts 502, 503 and 504 only. For example, 500 and 501 give false, 503 gives true, and null
    * gives false.
    */
   public static boolean isBadGatewayCode(Integer responseCode) {
      return responseCode != null && (responseCode.intValue() >= 502 && responseCode.intValue() <= 504);
   }
   public static boolean isBadGateway(APIClient.APIException apiException) {
      return isBadGatewayCode(apiException.getStatusCode());
   }

   public enum FailureKind {
      CODE_5XX,
      OTHER;

      FailureKind() {}

      public static FailureKind[] all() {
         return new FailureKind[]{CODE_5XX, OTHER};
      }
   }


   /**
    * Counts 5xx failures since the last offline-to-online transition. recordFailure stops
    * incrementing once it reaches 4, and onRequestSuccess resets it only on that transition.
    */
   public static volatile AtomicInteger consecutive5xxCount;

   /**
    * Reads the offline duration before and after the increment so that listeners hear onOffline
    * only on the transition. For example, an API count moving from 5 to 6 makes isTypeDown true,
    * so the duration goes from 0 to now minus the last API success.
    */
   public static void recordFailure(RequestType type, FailureKind kind) {
      long oldOfflineTimeMillis = getOfflineDurationMillis();
      boolean wasOffline = oldOfflineTimeMillis > 0L;
      failureCounts.incrementAndGet(type.ordinal());
      // hasManyServerErrors is true above 3, so the counter goes 0→1→2→3→4 and then stays at 4
      // until reset.
      if(kind == FailureKind.CODE_5XX && !hasManyServerErrors()) {
         consecutive5xxCount.incrementAndGet();
      }

      boolean isOffline = getOfflineDurationMillis() > 0L;
      if(!wasOffline && isOffline) {
         AppLog.error(TAG, "went offline");
         (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
               Iterator iterator = getListeners().iterator();

               while(iterator.hasNext()) {
                  NetworkStatus.NetworkListener listener = (NetworkStatus.NetworkListener)iterator.next();
                  listener.onOffline();
               }

            }
         });
      }

   }


   /**
    * The 5xx test runs first, so a server error is always recorded as CODE_5XX. SSL exceptions
    * that match no known pattern are logged, at warn level if they look like a captive portal and
    * at error level otherwise, and they are still counted if isNetworkError matches.
    */
   public static void onRequestFailure(RequestType type, Exception ex) {

      if(hasCause(ex, SSLException.class) && !isKnownSslError(ex)) {
         if(isCaptivePortalError(ex)) {
            AppLog.warnThrowable(TAG, "Captive SSL Exception", ex);
         } else {
            AppLog.errorThrowable(TAG, "Unclassified SSL Exception", ex);
         }
      }

      if(NetworkStatus.isServerError(ex)) {
         recordFailure(type, FailureKind.CODE_5XX);
      } else if(isNetworkError(ex)) {
         recordFailure(type, FailureKind.OTHER);
      }

   }




   /**
    * Only responses that went to the network count. A response served entirely from cache has a
    * null networkResponse and changes nothing.
    */
   public static void onRequestSuccess(RequestType type, Response response) {
      if(response.networkResponse() != null) {
         long oldOfflineTimeMillis = getOfflineDurationMillis();
         // Also treats "some type never succeeded" as offline, so the first time every type has
         // succeeded once fires onOnline, with an offline time of 0 when no type had passed the
         // failure threshold.
         boolean wasOfflineOrNeverConnected = oldOfflineTimeMillis > 0L || hasNeverConnected();
         failureCounts.set(type.ordinal(), 0);
         lastSuccessTimes.set(type.ordinal(), SystemClock.uptimeMillis());
         // Requires every type to be up, not just the one reporting. For example, an API success
         // while IMAGE is still down updates API's slots but fires nothing.
         boolean nowAllConnected = !isAnyTypeDown() && !hasNeverConnected();
         if(wasOfflineOrNeverConnected && nowAllConnected) {
            consecutive5xxCount.set(0);
            final long offlineTimeMillis = oldOfflineTimeMillis;
            AppLog.error(TAG, "came online after being offline for " + offlineTimeMillis + " from " + response.request().url());
            // The first transition only seeds the timer, so an analytics event goes out only when
            // more than an hour of uptime has passed since the previous event or since that first
            // transition.
            if(lastReportTime == 0L) {
               lastReportTime = SystemClock.uptimeMillis();
            }

            if(SystemClock.uptimeMillis() - lastReportTime > TimeUnit.HOURS.toMillis(1L)) {
               Analytics.getInstance().trackEventWithMap("cameOnlineAfterBeingOffline", new HashMap<String, String>() {
                  {
                     this.put("offlineMillis", Long.toString(offlineTimeMillis));
                  }
               });
               lastReportTime = SystemClock.uptimeMillis();
            }

            (new Handler(Looper.getMainLooper())).post(new Runnable() {
               @Override
               public void run() {
                  Iterator iterator = getListeners().iterator();

                  while(iterator.hasNext()) {
                     NetworkStatus.NetworkListener listener = (NetworkStatus.NetworkListener)iterator.next();
                     listener.onOnline(offlineTimeMillis);
                  }

               }
            });
         }

      }
   }

   /**
    * Returns the largest "now minus last success" among types that are currently down, or 0 when
    * none is down. For example, with API down since a success at 100000 and now at 160000, the
    * result is 60000. A down type that never succeeded measures from 0, which gives the full
    * uptime.
    */
   public static long getOfflineDurationMillis() {
      long now = SystemClock.uptimeMillis();
      long worstTime = 0L;
      RequestType[] types = RequestType.values();
      int count = types.length;

      for(int index = 0; index < count; ++index) {
         RequestType type = types[index];
         if(isTypeDown(type)) {
            long lastSuccess = lastSuccessTimes.get(type.ordinal());
            long thisTime = now - lastSuccess;
            if(thisTime > worstTime) {
               worstTime = thisTime;
            }
         }
      }

      return worstTime;
   }

   /**
    * Peeks at most 8192 bytes, so the caller can still consume the body afterwards. A TimedBody is
    * peeked through its own peekBody. Any IOException gives null rather than an exception.
    */
   public static String readResponseBody(Response r) {
      try {
         return (r.body() instanceof DeadlineCall.TimedBody
                 ? ((DeadlineCall.TimedBody) r.body()).peekBody(8192L)
                 : r.peekBody(8192L)).string();
      } catch (IOException e) {
         return null;
      }
   }

   /**
    * Each call generates a fresh UUID that is used both as X-Request-Id and inside the trace
    * header. Null options force a network fetch and skip the auth and device headers, but the
    * staging Authorization and User-Agent headers are still added when session provides them.
    */
   public static Request.Builder buildRequestBuilder(HttpUrl url, RequestOptions options, Config session, Object tag) {
      String requestId = UUID.randomUUID().toString();
      // The trace header value is "Root=1-" followed by the current epoch seconds and then the
      // request id.
      Request.Builder builder = (new Request.Builder())
              .url(url)
              .tag(tag)
              .addHeader("X-Request-Id", requestId)
              .addHeader("Accept-Language", Locale.getDefault().toLanguageTag())
              .addHeader("X-Amzn-Trace-Id", "Root=1-" + (System.currentTimeMillis() / 1000L) + requestId);
      String deviceId;
      if(options == null) {
         builder.cacheControl(CacheControl.FORCE_NETWORK);
      } else {
         // NO_CACHE and REFRESH_CACHE_FROM_NETWORK send the same request header. They differ in
         // getClient, which removes the cache only for NO_CACHE, so REFRESH can still store the
         // fresh response.
         switch(options.cachePolicy) {
         case NO_CACHE:
         case REFRESH_CACHE_FROM_NETWORK:
            builder.cacheControl(CacheControl.FORCE_NETWORK);
            break;
         case ALLOW_CACHE:
            // Lets OkHttp serve a cached entry up to 30 days past its freshness.
            builder.cacheControl(maxStaleCachePolicy());
            break;
         case ONLY_IF_CACHED:
            // Cache only. OkHttp answers with a 504 instead of going to the network when no usable
            // entry exists.
            builder.cacheControl(CacheControl.FORCE_CACHE);
            break;
         default:
            break;
         }

         // Auth headers need both the option and a session, and each header is skipped on its own
         // when its value is null.
         if(options.sendAuthHeaders && session != null) {
            String authToken = session.getAuthToken();
            if(authToken != null) {
               builder.addHeader("X-Token-Auth", authToken);
            }

            String userId = session.getUserId();
            if(userId != null) {
               builder.addHeader("X-User-Id", userId);
            }
         }

         // Device identifiers are sent whenever there is a session, whatever sendAuthHeaders says,
         // but only on this non-null options path.
         if(session != null) {
            deviceId = session.registrationDigits;
         } else {
            deviceId = null;
         }

         if(deviceId != null) {
            builder.addHeader("X-Device-Identifier", deviceId);
         }

         String clientDeviceId;
         if(session != null) {
            clientDeviceId = session.getClientDeviceId();
         } else {
            clientDeviceId = null;
         }

         if(clientDeviceId != null) {
            builder.addHeader("X-Client-Device-Id", clientDeviceId);
         }
      }

      // The extra Authorization header is added only for a staging build and only when the host
      // matches this exact name.
      if(session != null && session.isStagingBuild() && url.host().equals("staging-api.service.example")) {
         builder.addHeader("Authorization", session.getApiAuthHeader());
      }

      String userAgent = null;
      if(session != null) {
         userAgent = session.getUserAgent();
      }

      if(userAgent != null) {
         builder.addHeader("User-Agent", userAgent);
      }

      return builder;
   }

   /**
    * The URL is converted through its string form; HttpUrl.get throws IllegalArgumentException for
    * anything that is not an http or https URL.
    */
   public static Request.Builder buildRequestBuilderForUrl(URL url, RequestOptions options, Config session, Object tag) {
      return buildRequestBuilder(HttpUrl.get(url.toString()), options, session, tag);
   }


   /**
    * label is the external string form and can differ from the constant name, for example
    * CONNECTED is "ONLINE". toString returns the label, so string concatenation shows the label
    * too.
    */
   public enum ConnectionState {
      UNKNOWN("UNKNOWN"),
      CONNECTING("CONNECTING"),
      CONNECTED("ONLINE"),
      DISCONNECTED("OFFLINE"),
      BAD_PASSWORD("AUTH_FAILED"),
      CAPTIVE("CAPTIVE"),
      CONNECTION_ERROR("ERROR");

      public final String label;

      ConnectionState(String label) {
         this.label = label;
      }

      public static ConnectionState[] all() {
         return new ConnectionState[]{UNKNOWN, CONNECTING, CONNECTED, DISCONNECTED, BAD_PASSWORD, CAPTIVE, CONNECTION_ERROR};
      }

      /**
       * Reverse lookup by label. fromLabel("ONLINE") gives CONNECTED, while fromLabel("CONNECTED")
       * and fromLabel(null) give UNKNOWN.
       */
      public static ConnectionState fromLabel(String label) {
         if(label == null) {
            return UNKNOWN;
         } else {
            ConnectionState[] states = values();
            int count = states.length;

            for(int index = 0; index < count; ++index) {
               ConnectionState cs = states[index];
               if(cs.label.equals(label)) {
                  return cs;
               }
            }

            return UNKNOWN;
         }
      }

      @Override
      public String toString() {
         return this.label;
      }
   }

   public static volatile ConnectionState connectionState;
   public static boolean enabled;

   public static Request buildRequest(URL url, RequestOptions options, Config session, Object tag) {
      return buildRequestBuilderForUrl(url, options, session, tag).build();
   }

   public static CacheControl maxStaleCachePolicy() {
      return (new CacheControl.Builder()).maxStale(30, TimeUnit.DAYS).build();
   }

   /**
    * Sums file.length() over the directory's direct entries only, so files inside subdirectories
    * are not counted.
    */
   public static long getCacheSize(File directory) {
      return computeCacheSize(directory, false);
   }

   /**
    * When traceFiles is set, every entry's name and size is also logged in one line. An unreadable
    * directory, where listFiles returns null, logs an assertion and reports 0.
    */
   public static long computeCacheSize(File directory, boolean traceFiles) {
      long total = 0L;
      StringBuilder fileList = new StringBuilder();
      long start = SystemClock.elapsedRealtime();
      File[] files = directory.listFiles();
      if(files != null) {
         File[] entries = files;
         int fileCount = files.length;

         for(int index = 0; index < fileCount; ++index) {
            File file = entries[index];
            if(traceFiles) {
               fileList.append(file.getName() + " " + file.length() + ",");
            }

            total += file.length();
         }

         AppLog.error(TAG, "current cache size " + directory + ": " + total + " took ms " + (SystemClock.elapsedRealtime() - start));
         if(traceFiles) {
            AppLog.error(TAG, "cache file list " + fileList);
         }
      } else {
         AppLog.assertFail("couldn't list cache directory, assuming zero cache size");
      }

      return total;
   }

   /**
    * Both callbacks are posted to the main looper by recordFailure and onRequestSuccess, once per
    * transition.
    */
   public interface NetworkListener {
      void onOffline();

      void onOnline(long offlineMillis);
   }

   public static final List<Object> syncedObjectList;
   /**
    * A plain HashSet; the posted runnables iterate it on the main thread.
    */
   public static final Set<NetworkStatus.NetworkListener> listeners;

   public static Set<NetworkStatus.NetworkListener> getListeners() {
      return listeners;
   }
   public static final AtomicBoolean started;

   /**
    * Relies on 0 never being a real success time, since uptimeMillis is already positive by the
    * time any request completes.
    */
   public static boolean hasNeverConnected() {
      RequestType[] types = RequestType.values();
      int count = types.length;

      for(int index = 0; index < count; ++index) {
         RequestType requestType = types[index];
         if(lastSuccessTimes.get(requestType.ordinal()) == 0L) {
            return true;
         }
      }

      return false;
   }

   /**
    * True once consecutive5xxCount has reached its cap of 4 in recordFailure.
    */
   public static boolean hasManyServerErrors() {
      return consecutive5xxCount.get() > 3;
   }

   public static boolean isClientErrorCode(Integer code) {
      return code != null && code.intValue() >= 400 && code.intValue() < 500;
   }

   public static boolean isClientError(APIClient.APIException e) {
      return isClientErrorCode(e.getStatusCode());
   }

   /**
    * Retriable codes are 429, 500, 502, 503 and 504. For example, 501 and 505 are not retriable,
    * and neither is null.
    */
   public static boolean isRetriableCode(Integer code) {
      return code != null && (code.intValue() == 429 || code.intValue() == 500 || isBadGatewayCode(code));
   }

   /**
    * A deadline expiry is excluded first, so it is never reported as a cancel even when its chain
    * also holds an interruption. Because SocketTimeoutException extends InterruptedIOException, a
    * plain socket timeout returns true here.
    */
   public static boolean isCanceled(Exception ex) {
      if(isDeadlineExceeded(ex)) {
         return false;
      } else if(hasCause(ex, CancellationException.class)) {
         return true;
      } else if(hasCause(ex, InterruptedIOException.class)) {
         return true;
      } else {
         StreamResetException strex = (StreamResetException) findCauseOfType(ex, StreamResetException.class);

         if (strex!=null) {
            // Only an HTTP/2 stream reset with the CANCEL code counts; other reset codes fall
            // through to the message check.
            switch (strex.errorCode) {
               case CANCEL:
                  return true;
               default:
                  break;
            }
         }
         // The message check is an exact match against "Canceled" on ex itself, not on the
         // IOException found in its chain.
         if(hasCause(ex, IOException.class) && ex.getMessage() != null && ex.getMessage().equals("Canceled")) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Three signals count: a known SSLProtocolException message, a certificate path with no trust
    * anchor, or any SSLPeerUnverifiedException in the chain. Each message match is a lowercase
    * substring match.
    */
   public static boolean isCaptivePortalError(Exception ex) {
      SSLProtocolException spe = (SSLProtocolException) findCauseOfType(ex, SSLProtocolException.class);
      String msg;
      Iterator iterator;
      String captiveMsg;
      if(spe != null && spe.getMessage() != null) {
         msg = spe.getMessage().toLowerCase();
         iterator = captivePortalErrors.iterator();

         while(iterator.hasNext()) {
            captiveMsg = (String)iterator.next();
            if(msg.contains(captiveMsg)) {
               return true;
            }
         }
      }

      CertPathValidatorException certException = (CertPathValidatorException) findCauseOfType(ex, CertPathValidatorException.class);
      if(certException != null && certException.getMessage() != null) {
         msg = certException.getMessage().toLowerCase();
         if(msg.contains("trust anchor for certification path not found")) {
            return true;
         }
      }

      return hasCause(ex, SSLPeerUnverifiedException.class);
   }

   public static boolean isDeadlineExceeded(Exception ex) {
      return hasCause(ex, DeadlineCall.DeadlineException.class);
   }

   public static boolean hasCauseOfAny(Exception ex, Class[] classes) {
      return findCause(ex, classes) != null;
   }
   public static boolean hasCause(Exception ex, Class cls) {
      return hasCauseOfAny(ex, new Class[]{cls});
   }

   /**
    * Walks the cause chain from the outermost throwable inward and returns the first one that is
    * an instance, subclasses included, of any listed class. For example, an IOException wrapping
    * an SSLHandshakeException, searched for SSLException, returns the handshake exception. A null
    * ex returns null. The walk also stops when a cause points back to ex.
    */
   public static Throwable findCause(Exception ex, Class[] classes) {
      if(ex == null) {
         return null;
      } else {
         Throwable each = ex;

         do {
            Class[] candidates = classes;
            int count = classes.length;

            for(int index = 0; index < count; ++index) {
               Class cls = candidates[index];
               if(cls.isInstance(ex)) {
                  return ex;
               }

               if(cls.isInstance(each)) {
                  return each;
               }
            }

            each = each.getCause();
         } while(each != null && each != ex);

         return null;
      }
   }

   public static Throwable findCauseOfType(Exception ex, Class cls) {
      return findCause(ex, new Class[]{cls});
   }

   /**
    * Defaults are a 10 s connect timeout, a 23 s read timeout, NO_CACHE and no auth headers.
    * getClient applies the timeouts and cache policy, and buildRequestBuilder applies the cache
    * policy and the auth flag.
    */
   public static class RequestOptions {
      public static RequestOptions defaultInstance = null;
      public static final int DEFAULT_CONNECT_TIMEOUT_MS = (int)TimeUnit.SECONDS.toMillis(10L);
      public static final int DEFAULT_READ_TIMEOUT_MS = (int)TimeUnit.SECONDS.toMillis(23L);
      public Integer connectTimeoutMillis;
      public Integer readTimeoutMillis;
      public CachePolicy cachePolicy;
      public boolean sendAuthHeaders;
      public APIClient.RequestTrace listener;

      /**
       * Every caller gets the same instance, so changing one of its fields changes the defaults
       * for all of them.
       */
      public static RequestOptions getDefault() {
         if(defaultInstance == null) {
            defaultInstance = new RequestOptions();
         }

         return defaultInstance;
      }

      /**
       * Extra interceptors are used only when getClient first creates the base client; options
       * passed on later calls never add interceptors.
       */
      public List<Interceptor> createInterceptors() {
         return new ArrayList<>();
      }

      public RequestOptions() {
         this.connectTimeoutMillis = Integer.valueOf(DEFAULT_CONNECT_TIMEOUT_MS);
         this.readTimeoutMillis = Integer.valueOf(DEFAULT_READ_TIMEOUT_MS);
         this.cachePolicy = CachePolicy.NO_CACHE;
         this.sendAuthHeaders = false;
      }
   }

   /**
    * MODERN_TLS restricted to tlsCipherSuites; built in the static block after that array is set.
    */
   public static final ConnectionSpec connectionSpec;
   public static final CipherSuite[] tlsCipherSuites;

   /**
    * A null tag cancels every call in both lists. Otherwise only calls whose request tag equals
    * tag are cancelled, and calls already canceled are skipped.
    */
   public static void cancelCallsWithTag(OkHttpClient client, String tag) {
      Dispatcher dispatcher = client.dispatcher();
      Iterator iterator = dispatcher.queuedCalls().iterator();

      Call call;
      while(iterator.hasNext()) {
         call = (Call)iterator.next();
         if(!call.isCanceled()) {
            if(tag == null) {
               call.cancel();
            } else if(call.request().tag() != null && tag.equals(call.request().tag())) {
               call.cancel();
            }
         }
      }

      iterator = dispatcher.runningCalls().iterator();

      while(iterator.hasNext()) {
         call = (Call)iterator.next();
         if(!call.isCanceled()) {
            if(tag == null) {
               call.cancel();
            } else if(call.request().tag() != null && tag.equals(call.request().tag())) {
               call.cancel();
            }
         }
      }

   }

   /**
    * Uses the base client; clients derived from it in getClient share its dispatcher, so their
    * calls are reached too.
    */
   public static void cancelCalls(Config config, String tag) {
      cancelCallsWithTag(getClient(null, config), tag);
   }



   public static String getTag() {
      return TAG;
   }

   /**
    * The base client is created once, under the class lock, using the interceptors of whichever
    * options arrive first. With non-null options the result is a derived client with that call's
    * timeouts, a DNS listener and, for NO_CACHE, no cache. With null options the shared base
    * client itself is returned.
    */
   public static OkHttpClient getClient(RequestOptions options, Config config) {
      if(httpClient == null) {
         synchronized(NetworkStatus.class) {
            if(httpClient == null) {
               httpClient = createHttpClient(config, options != null?options.createInterceptors():null, -1L);
            }
         }
      }

      if(options != null) {
         OkHttpClient.Builder builder = httpClient.newBuilder();
         if(options.readTimeoutMillis != null) {
            builder.readTimeout((long)options.readTimeoutMillis.intValue(), TimeUnit.MILLISECONDS);
         }

         if(options.connectTimeoutMillis != null) {
            builder.connectTimeout((long)options.connectTimeoutMillis.intValue(), TimeUnit.MILLISECONDS);
         }

         if(options.listener != null) {
            builder.dns(new NetworkStatus.DnsLookup(options.listener));
         }

         if(options.cachePolicy == CachePolicy.NO_CACHE) {
            builder.cache((Cache)null);
         }

         return builder.build();
      } else {
         return httpClient;
      }
   }

   public static OkHttpClient getDefaultClient() {
      return getClient((RequestOptions)null, Config.getInstance());
   }

   /**
    * Derived clients share the base client's Cache, so this clears the entries every client reads.
    * An IOException is logged rather than thrown.
    */
   public static void evictCache() {
      try {
         Cache cache = getDefaultClient().cache();
         if(cache != null) {
            cache.evictAll();
         }
      } catch (IOException e) {
         AppLog.errorThrowable(TAG, "problem evicting cache", e);
      }

   }

   public static long defaultCacheSize(long currentSize, long minimumSize) {
      return calculateCacheSize(currentSize, minimumSize, 0L);
   }

   /**
    * Keeps safetyMargin plus 1048576000 bytes of /data free, and gives the cache the usable space
    * beyond that, divided by 1 or by 2 when the capabilities are ready, on top of what it already
    * holds. For example, with 10e9 usable, margin about 1.05e9, divisor 2 and 0.2e9 current, the
    * result is about 4.68e9. When usable space is below the margin, the minimumSize floor wins.
    */
   public static long calculateCacheSize(long currentSize, long minimumSize, long safetyMargin) {
      long minCacheSafetyMargin = safetyMargin + 1048576000L;
      int usablePercent = 1;
      if(DeviceProvider.getCapabilities().isReady()) {
         usablePercent = 2;
      }

      long targetSize = Math.max(minimumSize, Math.min(new File("/data").getTotalSpace() - minCacheSafetyMargin, (new File("/data").getUsableSpace() - minCacheSafetyMargin) / usablePercent + currentSize));
      AppLog.error(TAG, "using cache size " + targetSize + " for current " + currentSize + " min " + minCacheSafetyMargin);
      return targetSize;
   }

   public static AtomicBoolean resizing = new AtomicBoolean(false);

   /**
    * The size comes from one of three sources. Either fixed flag gives 104857600 bytes. An
    * explicit nextSize is used as given. Otherwise defaultCacheSize applies with a 31457280-byte
    * floor. -1 is the marker meaning "no explicit size", as getClient passes.
    */
   public static OkHttpClient createHttpClient(Config config, List<Interceptor> interceptors, final long nextSize) {
      final File cacheDir = config.getCacheDirectory();
      long actualSize;
      if(config.useFixedCacheAndLongTimeout() || config.useFixedCache()) {
         actualSize = 104857600L;
      } else {
         long currentSize = getCacheSize(cacheDir);
         if(nextSize != -1L) {
            actualSize = nextSize;
            AppLog.error(TAG, "initializing image cache from current size " + currentSize + " to provided size " + nextSize + " diff " + (nextSize - currentSize));
         } else {
            actualSize = defaultCacheSize(currentSize, 31457280L);
            AppLog.error(TAG, "initializing image cache from current size " + currentSize + " to default size " + actualSize + " diff " + (actualSize - currentSize));
         }
      }

      final Cache cache = new Cache(cacheDir, actualSize);

      // Two dispatcher threads are kept alive and extra threads are unbounded. The
      // SynchronousQueue hands each call straight to a thread instead of queueing it, and surplus
      // idle threads end after 60 seconds.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 60L,
              TimeUnit.SECONDS, new SynchronousQueue(), Util.threadFactory("OkHttp Dispatcher", false));
      // Application interceptors run in the order added, so cache recovery is outermost and wraps
      // the 404 handling, the image statistics and any caller-supplied interceptors.
      OkHttpClient.Builder builder = (new OkHttpClient.Builder())
              .cache(cache)
              .dispatcher(new Dispatcher(executor))
              .dns(new NetworkStatus.DnsLookup(null))
              .connectionSpecs(apiConnectionSpecs())
              .addInterceptor(new NetworkStatus.CacheRecoveryInterceptor())
              .addInterceptor(new NetworkStatus.NotFoundInterceptor()).addInterceptor(NetworkStatus.ImageCacheStats.getInterceptor());
      if(interceptors != null) {
         Iterator iterator = interceptors.iterator();

         while(iterator.hasNext()) {
            Interceptor interceptor = (Interceptor)iterator.next();
            builder.addInterceptor(interceptor);
         }
      }

      if(config.useFixedCacheAndLongTimeout()) {
         // Sets the 23 s read timeout on the base client only in the long-timeout configuration;
         // derived clients can still override it from their options.
         builder.readTimeout(TimeUnit.SECONDS.toMillis(23L), TimeUnit.MILLISECONDS);
      }

      final long cacheLimit = actualSize;
      // The cache is opened on a background pool so client creation does not wait on disk. If the
      // existing cache exceeds the new limit by more than 10485760 bytes, for example 150 MiB
      // against a 100 MiB limit, the mismatch is logged and flush is called.
      AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
         @Override
         public void run() {
            try {

               cache.initialize();
               long size = cache.size();
               if(size - cacheLimit > 10485760L) {
                  AppLog.error(getTag(), "trimming because cache size decreased from " + size + " to " + cacheLimit);
                  cache.flush();
               }
            } catch (IOException e) {
               AppLog.errorThrowable(getTag(), "couldn't flush cache", e);
            }

         }
      });
      return builder.build();
   }



   /**
    * Upper bound for each lookup in DnsResolverTask.resolve, used by every DnsLookup.
    */
   public static final long dnsTimeoutMillis = TimeUnit.SECONDS.toMillis(12L);

   static {
      HEX_PATTERN = Pattern.compile("[0-9A-Fa-f]+");
      BRACKET_PATTERN = Pattern.compile("\\[[^\\]]+\\]");
      JSON_TYPE = MediaType.get("application/json; charset=utf-8");
      captivePortalState = CaptivePortalState.UNKNOWN;
      checkingCaptive = new AtomicBoolean(false);
      failureCounts = new AtomicIntegerArray(RequestType.values().length);
      consecutive5xxCount = new AtomicInteger(0);
      lastSuccessTimes = new AtomicLongArray(RequestType.values().length);
      connectionState = ConnectionState.UNKNOWN;
      syncedObjectList = Collections.synchronizedList(new LinkedList<>());
      listeners = new HashSet<>();
      started = new AtomicBoolean(false);
      ignoredSslProtocolErrors = Arrays.asList(new String[]{
              "ssl23_get_server_hello:sslv3 alert handshake failure",
              "ssl3_get_record:wrong version number",
              "ssl3_get_record:decryption failed or bad record mac",
              "ssl3_get_server_certificate:bad message type",
              "ssl3_read_bytes:sslv3 alert handshake failure"});
      ignoredSslHandshakeErrors = Arrays.asList(new String[]{
              "connection closed by peer",
              "certificate not valid until",
              "i/o error during system call",
              "incorrect input encoding"});
      captivePortalErrors = Arrays.asList(new String[]{
              "ssl23_get_server_hello:tlsv1 alert inappropriate fallback",
              "ssl23_get_server_hello:tlsv1 alert protocol version",
              "ssl23_get_server_hello:unknown protocol",
              "ssl23_get_server_hello:unsupported protocol",
              "ssl3_get_server_hello:wrong cipher returned"});
      enabled = false;


      tlsCipherSuites = new CipherSuite[]{CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_AES_256_GCM_SHA384, CipherSuite.TLS_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA};
      // The TLS versions come from MODERN_TLS, but only the listed cipher suites are offered.
      connectionSpec = (new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)).cipherSuites(tlsCipherSuites).build();
   }
   public static final List<String> captivePortalErrors;

   /**
    * TLS only, as the app's hosts require; plain HTTP too when the base URL setting
    * (Config.API_BASE_URL_PROPERTY) names an http:// backend, such as a local one.
    */
   public static List<ConnectionSpec> apiConnectionSpecs() {
      String setting = Config.getApiBaseUrlSetting();
      // Read only when createHttpClient builds the base client, so a later change to the setting
      // has no effect on that client.
      if (setting != null && setting.startsWith("http:")) {
         return Arrays.asList(connectionSpec, ConnectionSpec.CLEARTEXT);
      }
      return Collections.singletonList(connectionSpec);
   }

   /**
    * Strips Cache-Control from 404 responses. The change applies to what outer interceptors and
    * the caller receive, because the cache layer beneath has already handled the response.
    */
   public static class NotFoundInterceptor implements Interceptor {
      public NotFoundInterceptor() {
      }

      @Override
      public Response intercept(Interceptor.Chain chain) throws IOException
      {
              Response resp = chain.proceed(chain.request());

              if(resp.code()==404) {
                  return resp.newBuilder().removeHeader("Cache-Control").build();
              }

              return resp;
      }
   }

   /**
    * Three failure cases are handled. A "Corrupt certificate in cache entry" IOException or any
    * IllegalArgumentException is logged, the shared cache is evicted and the request is retried
    * once; if the retry fails, that failure propagates. A "cache is closed" IllegalStateException
    * becomes an IOException so callers handle it as an I/O failure, and any other exception is
    * rethrown.
    */
   public static class CacheRecoveryInterceptor implements Interceptor {
      public CacheRecoveryInterceptor() {
      }

      @Override
      public Response intercept(Interceptor.Chain chain) throws IOException
      {
         Request req = chain.request();
            try
            {
                return chain.proceed(req);
            } catch (IOException e) {
                if(e.getMessage()!=null && e.getMessage().contains("Corrupt certificate in cache entry")) {
                    AppLog.errorThrowable(getTag(), "attempting to recover from Corrupt certificate in cache entry for "+req.url(),e);
                } else {
                    throw e;
                }
            } catch (IllegalArgumentException e) {
                AppLog.errorThrowable(getTag(),"attempting to recover from bad cache entry for "+req.url(), e);
            } catch (IllegalStateException e) {
                if(e.getMessage() != null && e.getMessage().contains("cache is closed")) {
                    throw new IOException("Ignoring cache we closed from resizeCacheIfNeeded: "+e);
                }
                throw e;
            }

            // Drop the damaged cache and retry the request once
            evictCache();
            return chain.proceed(req);
      }
   }

   public static class DnsLookup implements Dns {
      public AppLog.SplitTimer listener;

      public DnsLookup(AppLog.SplitTimer listener) {
         this.listener = listener;
      }

      @Override
      public List<InetAddress> lookup(String hostname) throws UnknownHostException {
         List<InetAddress> addresses = DnsResolverTask.resolve(hostname, NetworkStatus.dnsTimeoutMillis);
         if(listener != null) {
            listener.addSplit("dns");
         }

         return addresses;
      }
   }


   // Resolves a host on its own thread so the lookup can be bounded by a timeout; only IPv4 addresses are kept.
   public static class DnsResolverTask implements Runnable {
      public String hostname;
      public List<InetAddress> addresses;
      public UnknownHostException failure;

      public DnsResolverTask(String hostname) {
         this.hostname = hostname;
      }

      /**
       * Waits at most timeoutMillis for the resolver thread. A thread still alive afterwards gives
       * "DNS Timeout", and isOfflineError then counts that UnknownHostException as offline. The
       * abandoned thread is not stopped and its result is discarded. Thread.join gives the caller
       * a consistent view of what run wrote.
       */
      public static List<InetAddress> resolve(String hostname, long timeoutMillis) throws UnknownHostException {
         DnsResolverTask dnsTask = new DnsResolverTask(hostname);

         try {
            Thread thread = new Thread(dnsTask, "DNSResolver");
            thread.start();
            thread.join(timeoutMillis);
            if(thread.isAlive()) {
               throw new UnknownHostException("DNS Timeout");
            }
         } catch (InterruptedException e) {
            UnknownHostException interrupted = new UnknownHostException("DNS lookup interrupted");
            interrupted.initCause(e);
            throw interrupted;
         }

         return dnsTask.getAddresses();
      }

      /**
       * Returns a copy, so callers cannot change the stored list. The last branch is reached when
       * run ended without setting either field, for example after an unchecked exception.
       */
      public synchronized List<InetAddress> getAddresses() throws UnknownHostException {
         if(failure != null) {
            UnknownHostException wrapped = new UnknownHostException(failure.getMessage());
            wrapped.initCause(failure);
            throw wrapped;
         } else if(addresses != null && !addresses.isEmpty()) {
            return new ArrayList<>(addresses);
         } else {
            AppLog.assertFail("no resolved address but no exception recorded for " + hostname);
            throw new UnknownHostException("no address resolved but no exception recorded?");
         }
      }

      public synchronized void setAddresses(List<InetAddress> arr) {
         addresses = arr;
      }

      /**
       * Keeps only IPv4 addresses. For example, an IPv6 result followed by an IPv4 result becomes
       * a one-element list. An IPv6-only answer is logged and recorded as an UnknownHostException,
       * like an empty answer.
       */
      @Override
      public void run() {
         try {
            List results = Dns.SYSTEM.lookup(hostname);
            List<InetAddress> ipv4_addresses = new ArrayList<>();
            boolean has_ipv6 = false;
            Iterator iterator = results.iterator();

            while(iterator.hasNext()) {
               InetAddress address = (InetAddress)iterator.next();
               if(address instanceof Inet4Address) {
                  ipv4_addresses.add(address);
               } else if(address instanceof Inet6Address) {
                  has_ipv6 = true;
               } else {
                  AppLog.assertFail("address is not 4 or 6 " + address);
               }
            }

            if(ipv4_addresses.isEmpty()) {
               String message = "no IPv4 addresses found: " + TextUtils.join(",", results);
               if(has_ipv6) {
                  AppLog.warn(NetworkStatus.getTag(), "IPv6-only results? " + message);
               }

               throw new UnknownHostException(message);
            }

            this.setAddresses(ipv4_addresses);
         } catch (UnknownHostException e) {
            this.failure = e;
         }

      }
   }


   /**
    * getClient removes the cache for NO_CACHE only, and buildRequestBuilder maps each constant to
    * a request Cache-Control.
    */
   public static enum CachePolicy {
      ONLY_IF_CACHED,
      ALLOW_CACHE,
      NO_CACHE,
      REFRESH_CACHE_FROM_NETWORK;
   }

   /**
    * Process-wide counters; the hit ratio is cacheHits divided by totalRequests, and neither
    * counter is ever reset.
    */
   public static class ImageCacheStats {
      public static AtomicInteger totalRequests = new AtomicInteger(0);
      public static AtomicInteger cacheHits = new AtomicInteger(0);
      public static final List<String> imageHosts = Arrays.asList(
              new String[]{"images.service.example", "cdn.service.example", "imgix.service.example", "s3.amazonaws.com", "imgproxy.service.example"});
      /**
       * Counts only requests whose host exactly matches an entry in imageHosts; subdomains do not
       * match. Requests with max-age 0 or no-cache are passed through without being counted.
       */
      public static Interceptor statsInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            if(!ImageCacheStats.imageHosts.contains(request.url().host()) || request.cacheControl().maxAgeSeconds() == 0 || request.cacheControl().noCache()) {
               return chain.proceed(request);
            }

            Response response = chain.proceed(request);
            // Unsuccessful responses are not counted unless the request is only-if-cached.
            if(!response.isSuccessful() && !request.cacheControl().onlyIfCached()) {
               return response;
            }

            ImageCacheStats.totalRequests.incrementAndGet();
            // Any response with a cacheResponse counts as a hit, including one revalidated with
            // the server. An only-if-cached miss returns 504 with no cacheResponse, so it counts
            // as a miss.
            if(response.cacheResponse() != null) {
               ImageCacheStats.cacheHits.incrementAndGet();
            } else {
               AppLog.debug(NetworkStatus.getTag(), "cache miss \'" + request.url() + "\' req cc \'\'" + request.cacheControl() + "\', resp cc: \'" + response.cacheControl() + "\'");
            }

            return response;
         }
      };

      public static Interceptor getInterceptor() {
         return statsInterceptor;
      }
   }
}
