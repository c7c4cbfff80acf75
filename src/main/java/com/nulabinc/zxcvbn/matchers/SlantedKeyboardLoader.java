/*
 * Reads a keyboard layout through KeyboardLoader and hands the text to a
 * SlantedAdjacentGraphBuilder, giving the keyboard the row-shifted six-neighbour geometry.
 */
package com.nulabinc.zxcvbn.matchers;

import com.nulabinc.zxcvbn.io.Resource;

public class SlantedKeyboardLoader extends KeyboardLoader {
  public SlantedKeyboardLoader(String name, Resource source) {
    super(name, source);
  }

  @Override
  protected Keyboard.AdjacentGraphBuilder buildAdjacentGraphBuilder(String data) {
    return new SlantedAdjacentGraphBuilder(data);
  }
}
