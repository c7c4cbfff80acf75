/*
 * Base class for keyboard loaders. load opens the resource, reads it into one newline-terminated
 * string, and passes that string to the subclass's buildAdjacentGraphBuilder. The resulting
 * builder goes into a Keyboard named by field a, so subclasses only choose the geometry.
 */
package com.nulabinc.zxcvbn.matchers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.nulabinc.zxcvbn.io.Resource;

public abstract class KeyboardLoader {
  public final String a;
  public final Resource b;

  protected KeyboardLoader(String name, Resource source) {
    this.a = name;
    this.b = source;
  }

  /**
   * Only opening the source reports a checked exception. Read errors surface from loadAsString as
   * IllegalArgumentException.
   */
  public Keyboard load() throws IOException {
    // The stream is not closed here. loadAsString closes it through its reader once reading ends.
    // Only a failure in getInputStream escapes as a checked exception.
    InputStream is = b.getInputStream();
    String data = loadAsString(is);
    return new Keyboard(a, buildAdjacentGraphBuilder(data));
  }

  private static String loadAsString(InputStream is) {
    try (BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
      StringBuilder sb = new StringBuilder(4096);
      // readLine strips the line terminators, so each line gets '\n' appended again. For example,
      // "ab\r\ncd" becomes "ab\ncd\n", which includes a final newline even when the source had
      // none.
      for (String line; (line = r.readLine()) != null; ) {
        sb.append(line);
        sb.append('\n');
      }
      return sb.toString();
    } catch (IOException e) {
      throw new IllegalArgumentException(e);
    }
  }

  protected abstract Keyboard.AdjacentGraphBuilder buildAdjacentGraphBuilder(String layout);
}
