/*
 * Declares one operation that combines a template string and a value into a formatted string.
 */
package unnamed;

public interface StringFormatter {
    String format(String template, String value);
}
