/*
 * Keeps one listener, set through setParseListener and shared by all instances. callParseListener
 * hands a parsed model to that listener and does nothing when none is set; both methods lock on
 * the class.
 */
package com.rendania.frame.model;

@Deprecated
public abstract class CallbackPushdModel extends PushdModel
{
  private static ParseListener sParseListener;

  public static interface ParseListener
  {
    public abstract void onParse(CallbackPushdModel model);
  }

  public static synchronized void callParseListener(CallbackPushdModel model)
  {
    if (sParseListener != null) {
      sParseListener.onParse(model);
    }
  }

  public static synchronized void setParseListener(ParseListener listener)
  {
    sParseListener = listener;
  }
}
