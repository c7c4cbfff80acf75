/*
 * Supplies the grid geometry for keyboards whose rows line up in straight columns, so the
 * inherited graph builder applies no per-row shift and checks eight neighbouring positions around
 * each key.
 */
package com.nulabinc.zxcvbn.matchers;

import java.util.Arrays;
import java.util.List;

public class AlignedAdjacentGraphBuilder extends Keyboard.AdjacentGraphBuilder {

  public AlignedAdjacentGraphBuilder(String layout) {
    super(layout);
  }

  // an aligned keyboard is not slanted
  @Override
  public boolean isSlanted() {
    return false;
  }

  // rows of an aligned keyboard have no offset
  @Override
  protected int calcSlant(int y) {
    // Returning 0 for every row means a key's column comes straight from its place in its row,
    // with no extra shift from one row to the next.
    return 0;
  }

  // the eight surrounding positions of a key
  @Override
  protected List<Keyboard.AdjacentGraphBuilder.Position> getAdjacentCoords(Keyboard.AdjacentGraphBuilder.Position top) {
    // The order starts at x-1 on the same row and goes round through row y-1, the right side and
    // row y+1. For a key at (3,2) it yields (2,2), (2,1), (3,1), (4,1), (4,2), (4,3), (3,3),
    // (2,3).
    return Arrays.asList(
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() - 1, top.getY()),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() - 1, top.getY() - 1),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX(), top.getY() - 1),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() + 1, top.getY() - 1),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() + 1, top.getY()),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() + 1, top.getY() + 1),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX(), top.getY() + 1),
        Keyboard.AdjacentGraphBuilder.Position.of(top.getX() - 1, top.getY() + 1));
  }

}
