package com.nulabinc.zxcvbn.matchers;

import unnamed.InputSource;

/**
 * Reads the layout text through KeyboardLoader and builds it with the aligned neighbour rules.
 */
public class AlignedKeyboardLoader extends KeyboardLoader {
  public AlignedKeyboardLoader(String name, InputSource source) {
    super(name, source);
  }

  @Override
  public Keyboard.AdjacentGraphBuilder a(String data) {
    return new AlignedAdjacentGraphBuilder(data);
  }
}
