/*
 * Keeps a fixed five-slot stack of named Android trace sections with their start times. begin
 * pushes and opens a section, and end checks that the name matches the top of the stack, closes it
 * and returns the elapsed milliseconds.
 */
package unnamed;

import android.os.Trace;

public class TraceSections {

  public final String[] names = new String[5];
  public final long[] startTimes = new long[5];
  public int depth = 0;
  // sections begun while the stack was full; they are counted but not traced
  public int overflow = 0;

  public void begin(String name) {
    if (depth == names.length) {
      overflow++;
      return;
    }

    names[depth] = name;
    startTimes[depth] = System.nanoTime();
    Trace.beginSection(name);
    depth++;
  }

  public float end(String name) {
    // Overflowed begins are matched first. They return 0 without touching the stack, and their
    // name is not checked.
    if (overflow > 0) {
      overflow--;
      return 0f;
    }

    // Decrements before checking, so ending with nothing open leaves depth at -1 and throws.
    depth--;
    if (depth == -1) {
      throw new IllegalStateException("Can't end trace section. There are none.");
    }

    if (!name.equals(names[depth])) {
      throw new IllegalStateException("Unbalanced trace call " + name + ". Expected " + names[depth] + ".");
    }

    Trace.endSection();
    // Nanoseconds to milliseconds. For example, 2,500,000 ns gives 2.5.
    return (float) (System.nanoTime() - startTimes[depth]) / 1000000.0f;
  }
}
