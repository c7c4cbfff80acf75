/*
 * Supplies the grid geometry for keyboards whose rows are offset. The inherited builder shifts
 * each row by calcSlant and checks only six neighbouring positions around each key.
 */
package com.nulabinc.zxcvbn.matchers;

import java.util.Arrays;
import java.util.List;

public class SlantedAdjacentGraphBuilder extends Keyboard.AdjacentGraphBuilder {

  public SlantedAdjacentGraphBuilder(String layout) {
    super(layout);
  }

  // a slanted keyboard
  @Override
  public boolean isSlanted() {
    return true;
  }

  // each row is offset according to its index
  @Override
  protected int calcSlant(int y) {
    // Row 0 gets -1, row 1 gets 0 and row 2 gets 1, so each row is shifted one column further than
    // the row before it.
    return y - 1;
  }

  // the six surrounding positions of a key
  @Override
  protected List<Keyboard.AdjacentGraphBuilder.Position> getAdjacentCoords(Keyboard.AdjacentGraphBuilder.Position top) {
    // Compared with the aligned geometry, this leaves out (x-1,y-1) and (x+1,y+1). For a key at
    // (3,2) it yields (2,2), (3,1), (4,1), (4,2), (3,3), (2,3).
    return Arrays.asList(
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() - 1, top.getY()),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX(), top.getY() - 1),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() + 1, top.getY() - 1),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() + 1, top.getY()),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX(), top.getY() + 1),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() - 1, top.getY() + 1)
    );
  }

}
