/*
 * Reads a word-list resource as UTF-8, one word per line, and wraps the lines in file order in a
 * Dictionary named after the loader. Any open or read failure is rethrown as a
 * DictionaryLoadException that carries the name and keeps the original error as its cause.
 */
package com.nulabinc.zxcvbn.matchers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.nulabinc.zxcvbn.io.Resource;

public class DictionaryLoader {

  /**
   * Set from the constructor's name argument, and used both as the Dictionary name and in the
   * error message.
   */
  public final String a;
  public final Resource b;

  public static class DictionaryLoadException extends IOException {
    public DictionaryLoadException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  public DictionaryLoader(String name, Resource source) {
    this.a = name;
    this.b = source;
  }

  public Dictionary load() throws DictionaryLoadException {
    try {
      List<String> words = new ArrayList<>();
      // try-with-resources closes the reader and the stream even when reading fails. Each line is
      // kept as read, including empty ones, and an empty source gives an empty list.
      try (InputStream is = b.getInputStream()) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
          String line;
          while ((line = reader.readLine()) != null) {
            words.add(line);
          }
        }
      }
      return new Dictionary(a, words);
    } catch (IOException e) {
      throw new DictionaryLoadException("Error while reading " + a, e);
    }
  }
}
