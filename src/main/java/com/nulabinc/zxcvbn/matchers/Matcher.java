/*
 * Common contract for matchers: each takes the password text and returns the list of matches it
 * finds in it.
 */
package com.nulabinc.zxcvbn.matchers;

import java.util.List;

public interface Matcher {
  List<Match> execute(CharSequence password);
}
