/*
 * Satisfies the parsable interface with a parse that ignores its input and keeps no state.
 */
package com.rendania.frame.model;

import org.json.JSONObject;

public class EmptyModel
  implements PushdAPIParsable
{
  @Override
  public void parse(JSONObject json)
  {}
}
