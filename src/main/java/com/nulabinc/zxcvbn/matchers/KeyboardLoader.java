package com.nulabinc.zxcvbn.matchers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.InputSource;

public abstract class KeyboardLoader {
  public final String a;
  public final InputSource b;

  public KeyboardLoader(String name, InputSource source) {
    this.a = name;
    this.b = source;
  }

  /**
   * Only opening the source reports a checked exception. Read errors surface from c as
   * IllegalArgumentException.
   */
  public Keyboard b() throws FileNotFoundException {
    InputStream is = b.getInputStream();
    String data = c(is);
    return new Keyboard(a, a(data));
  }

  /**
   * Closes the stream. Every line gets a trailing '\n', including the last, and "\r\n" becomes
   * "\n". Empty input gives "".
   */
  public static String c(InputStream is) {
    try (BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
      StringBuilder sb = new StringBuilder(4096);
      for (String line; (line = r.readLine()) != null; ) {
        sb.append(line);
        sb.append('\n');
      }
      return sb.toString();
    } catch (IOException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public abstract Keyboard.AdjacentGraphBuilder a(String layout);
}
