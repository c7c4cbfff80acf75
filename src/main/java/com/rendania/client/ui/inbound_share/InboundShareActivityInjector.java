package com.rendania.client.ui.inbound_share;

import com.rendania.client.analytics.ClientAnalytics;
import unnamed.AssetResolver;

/**
 * Sets the injected members of InboundShareActivity; it sits in the activity's package because those
 * fields are not public.
 */
public final class InboundShareActivityInjector {
  private InboundShareActivityInjector() {
  }

  public static void injectPhotoImporter(InboundShareActivity instance, AssetResolver value) {
    instance.uploadConfig = value;
  }

  public static void injectAnalytics(InboundShareActivity instance, ClientAnalytics value) {
    instance.analytics = value;
  }
}
