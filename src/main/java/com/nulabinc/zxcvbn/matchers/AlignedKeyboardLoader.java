/*
 * Reads a keyboard layout through KeyboardLoader and hands the text to an
 * AlignedAdjacentGraphBuilder, giving the keyboard the unshifted eight-neighbour geometry.
 */
package com.nulabinc.zxcvbn.matchers;

import com.nulabinc.zxcvbn.io.Resource;

public class AlignedKeyboardLoader extends KeyboardLoader {
  public AlignedKeyboardLoader(String name, Resource source) {
    super(name, source);
  }

  @Override
  protected Keyboard.AdjacentGraphBuilder buildAdjacentGraphBuilder(String data) {
    return new AlignedAdjacentGraphBuilder(data);
  }
}
