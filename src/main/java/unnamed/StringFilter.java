/*
 * Single-method test that decides whether a given string value matches.
 */
package unnamed;

public interface StringFilter {
    boolean matches(String value);
}
