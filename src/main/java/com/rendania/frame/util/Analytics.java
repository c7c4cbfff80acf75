package com.rendania.frame.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {
   public static final JSONObject EMPTY_PROPERTIES = new JSONObject();
   /**
    * Only these keys are copied from superProps into each event, and keys missing from superProps
    * are skipped. A userId added by trackUser is therefore not sent.
    */
   public final String[] SUPER_PROPERTY_KEYS = {
         "matting_color",
         "trim_color",
         "hw_model"
   };

   public static Analytics INSTANCE = new Analytics();

   /**
    * Users are opted in by default.
    */
   public boolean optedIn = true;
   public JSONObject superProps;

   public static Analytics getInstance() {
      return INSTANCE;
   }

   public String buildEventJson(String name, JSONObject properties, JSONObject superProps) throws JSONException {
      JSONObject result;
      if (superProps == null) {
         result = new JSONObject();
      } else {
         result = new JSONObject(superProps, SUPER_PROPERTY_KEYS);
      }
      result.put("event", name);
      if (properties != null) {
         result.put("properties", properties);
      } else {
         result.put("properties", EMPTY_PROPERTIES);
      }
      return result.toString();
   }

   public boolean isOptedIn() {
      return optedIn;
   }

   public void sendEvent(String name, JSONObject properties) throws JSONException {
      // Super properties are initialized even when the user has opted out.
      initSuperProps(Config.DEVICE_INFO);

      if (!optedIn) {
         AppLog.debug("Analytics", "Not sending event (opt-out) '" + name + "' " + properties);
         return;
      }
      // Events are only written to the log under the AnalyticsEvent tag, as JSON holding "event",
      // "properties" and any copied super properties.
      AppLog.error("AnalyticsEvent", buildEventJson(name, properties, superProps));
   }

   /**
    * Idempotently initializes the super properties (hardware model).
    * @param info source of the device model
    */
   public void initSuperProps(Config.DeviceInfo info) {
      if (superProps != null) {
         return; // already initialized
      }
      // superProps is assigned before the try, so a failure leaves an empty object that is never
      // initialized again.
      superProps = new JSONObject();
      try {
         if (info.isAvailable()) {
            DeviceProfile.getInstance();
         }
         // putOpt skips a null model instead of storing it.
         superProps.putOpt("hw_model", info.getModel());

      } catch (JSONException | IllegalStateException e) {
         AppLog.warnThrowable("Analytics", "Failed to create Mixpanel superProps", e);
      }
   }

   /**
    * Sends non-property event to analytics. Event must have a name and nothing else.
    *
    * @param event - name of the event, for example: new_user_created
    */
   public void trackSimpleEvent(String event) {
      trackEventWithMap(event, Collections.<String, String>emptyMap());
   }

   /**
    * Sends event with set of properties in property map.
    *
    * @param event - name of the event
    * @param propertyMap map with event properties " [key, value]"
    */
   public void trackEventWithMap(String event, Map<String, String> propertyMap) {
      if (propertyMap == null) {
         propertyMap = Collections.emptyMap();
      }
      JSONObject properties = new JSONObject(propertyMap);
      try {
         sendEvent(event, properties);
      } catch (JSONException e) {
         AppLog.warnThrowable("Analytics", "Error creating analytics log message", e);
      }
   }

   /**
    * Sends event with set of properties in pairs of (key, value).
    *
    * Example: trackEventPairs("event_name", "key1", "value1", "key2", "12");
    *
    * @param event name of the event
    * @param params varargs array of <key,value> pairs
    */
   public void trackEventPairs(String event, String... params) {
      // An odd count means one key has no value. For example, ("a", "1", "b") is rejected, and no
      // event is sent.
      if (params.length % 2 != 0) {
         AppLog.assertFail("Odd number of arguments for event " + event);
         return;
      }

      Map<String, String> propertyMap = new HashMap<String, String>();
      for (int i = 0; i < params.length; i += 2) {
         // A null key or value becomes the string "null", and a repeated key keeps its last value.
         propertyMap.put(String.valueOf(params[i]), String.valueOf(params[i+1]));
      }
      trackEventWithMap(event, propertyMap);
   }

   public void trackUser(String uniqueId, String email) {
      initSuperProps(Config.DEVICE_INFO);
      try {
         superProps.put("userId", uniqueId);
      } catch (JSONException e) {
         AppLog.warnThrowable("Analytics", "Error setting userId", e);
      }
      AppLog.debug("Analytics", String.format("trackUser user=%s email=%s", uniqueId, email));
   }

}
