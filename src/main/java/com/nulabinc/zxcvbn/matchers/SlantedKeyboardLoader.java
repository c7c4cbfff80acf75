package com.nulabinc.zxcvbn.matchers;

import unnamed.InputSource;

/**
 * Reads the layout text through KeyboardLoader and builds it with the slanted neighbour rules.
 */
public class SlantedKeyboardLoader extends KeyboardLoader {
  public SlantedKeyboardLoader(String name, InputSource source) {
    super(name, source);
  }

  @Override
  public Keyboard.AdjacentGraphBuilder a(String data) {
    return new SlantedAdjacentGraphBuilder(data);
  }
}
