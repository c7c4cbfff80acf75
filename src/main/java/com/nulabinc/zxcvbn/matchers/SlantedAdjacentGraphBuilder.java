package com.nulabinc.zxcvbn.matchers;

import java.util.Arrays;
import java.util.List;

/**
 * Neighbours for a keyboard whose rows are shifted: six adjacent positions instead of eight.
 */
public class SlantedAdjacentGraphBuilder extends Keyboard.AdjacentGraphBuilder {

  public SlantedAdjacentGraphBuilder(String layout) {
    super(layout);
  }

  // a slanted keyboard
  @Override
  public boolean e() {
    return true;
  }

  // each row is offset according to its index
  @Override
  public int c(int y) {
    // Worked values: row 0 gives -1, row 1 gives 0, row 3 gives 2.
    return y - 1;
  }

  // the six surrounding positions of a key
  @Override
  public List<Keyboard.AdjacentGraphBuilder.Position> d(Keyboard.AdjacentGraphBuilder.Position top) {
    // Same as the aligned set minus the (-1, -1) and (+1, +1) offsets.
    return Arrays.asList(
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() - 1, top.b()),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a(), top.b() - 1),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() + 1, top.b() - 1),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() + 1, top.b()),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a(), top.b() + 1),
        Keyboard.AdjacentGraphBuilder.Position.c(top.a() - 1, top.b() + 1)
    );
  }

}
