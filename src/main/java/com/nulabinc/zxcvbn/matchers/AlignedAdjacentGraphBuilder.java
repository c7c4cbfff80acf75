package com.nulabinc.zxcvbn.matchers;

import java.util.Arrays;
import java.util.List;

/**
 * Neighbours for a grid whose rows line up: no slant, no row shift, and all eight offsets around a
 * key.
 */
public class AlignedAdjacentGraphBuilder extends Keyboard.AdjacentGraphBuilder {

  public AlignedAdjacentGraphBuilder(String layout) {
    super(layout);
  }

  // an aligned keyboard is not slanted
  @Override
  public boolean e() {
    return false;
  }

  // rows of an aligned keyboard have no offset
  @Override
  public int c(int y) {
    return 0;
  }

  // the eight surrounding positions of a key
  @Override
  public List<Keyboard.AdjacentGraphBuilder.Position> d(Keyboard.AdjacentGraphBuilder.Position top) {
    // Every combination of -1, 0 and +1 on both coordinates except (0, 0). Arrays.asList gives a
    // fixed-size list, so adding or removing entries throws.
    return Arrays.asList(
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() - 1, top.b()),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() - 1, top.b() - 1),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a(), top.b() - 1),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() + 1, top.b() - 1),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() + 1, top.b()),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() + 1, top.b() + 1),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a(), top.b() + 1),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() - 1, top.b() + 1));
  }

}
