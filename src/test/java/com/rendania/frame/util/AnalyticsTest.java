package com.rendania.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Frame analytics events: written as JSON to the log under "AnalyticsEvent", with the device super properties. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
  @Before public void freshAnalytics() {
    ShadowLog.clear();
    Analytics.INSTANCE = new Analytics();
  }

  private List<ShadowLog.LogItem> sentEvents() {
    AppLog.logger.flush();
    return ShadowLog.getLogsForTag("AnalyticsEvent");
  }

  @Test public void eventCarriesItsPropertiesAndOnlyTheListedSuperProperties() throws Exception {
    Analytics analytics = Analytics.getInstance();
    analytics.superProps = new JSONObject().put("hw_model", "Carver").put("trim_color", "walnut");
    analytics.trackUser("user-1", "a@b.c");
    analytics.trackEventPairs("FrameSetup", "step", "wifi");
    analytics.trackSimpleEvent("Second");

    List<ShadowLog.LogItem> logs = sentEvents();
    assertEquals(2, logs.size());
    // the log buffer may hand the two lines on in either order
    JSONObject first = new JSONObject(logs.get(0).msg), second = new JSONObject(logs.get(1).msg);
    if (!"FrameSetup".equals(first.getString("event"))) { JSONObject t = first; first = second; second = t; }
    assertEquals("FrameSetup", first.getString("event"));
    assertEquals("Second", second.getString("event"));
    assertEquals("wifi", first.getJSONObject("properties").getString("step"));
    assertEquals("Carver", first.getString("hw_model"));
    assertEquals("walnut", first.getString("trim_color"));
    // userId is a super property, but not one of the keys copied into events
    assertFalse(first.has("userId"));
    assertEquals(0, second.getJSONObject("properties").length());
  }

  @Test public void userTrackedBeforeAnyEventIsKept() throws Exception {
    // a frame's owner can be known before the first event is sent
    Analytics.getInstance().trackUser("user-1", "a@b.c");
    assertEquals("user-1", Analytics.getInstance().superProps.getString("userId"));
  }

  @Test public void oddArgumentsAndOptOutSendNothing() {
    Analytics.getInstance().trackEventPairs("Broken", "key-without-value");
    Analytics.getInstance().optedIn = false;
    Analytics.getInstance().trackSimpleEvent("OptedOut");
    assertTrue(sentEvents().isEmpty());
  }
}
