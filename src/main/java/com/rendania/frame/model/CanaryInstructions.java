/*
 * Wraps a JSON object of instructions and answers whether network credentials should be reapplied,
 * which is false when the key is missing. The first call to getInstance creates one shared
 * instance backed by an empty object, whose answer is therefore false.
 */
package com.rendania.frame.model;

import org.json.JSONObject;

public class CanaryInstructions
{
  private static final String LOG_TAG = "CanaryInstructions";
  private static final String JSON_KEY_REAPPLY_NETWORK_CREDS = "reapply_network_credentials";
  private static CanaryInstructions sInstance;
  private final JSONObject mJSON;

  public static CanaryInstructions getInstance()
  {
    if (sInstance == null)
    {
      sInstance = new CanaryInstructions();
    }
    return sInstance;
  }

  public CanaryInstructions()
  {
    mJSON = new JSONObject();
  }

  public CanaryInstructions(JSONObject json)
  {
    mJSON = json;
  }

  public boolean doReapplyNetworkCredentials() {
    return mJSON.optBoolean("reapply_network_credentials");
  }
}
