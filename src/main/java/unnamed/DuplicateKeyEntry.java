/*
 * Holds one key with two conflicting values and builds the IllegalArgumentException that reports
 * both, formatted as key=value and key=otherValue.
 */
package unnamed;

public final class DuplicateKeyEntry {
  public final Object key;
  public final Object value;
  public final Object otherValue;

  public DuplicateKeyEntry(Object key, Object value, Object otherValue) {
    this.key = key;
    this.value = value;
    this.otherValue = otherValue;
  }

  public final IllegalArgumentException duplicateKeyException() {
    return new IllegalArgumentException(
        "Multiple entries with same key: " + key + "=" + value + " and " + key + "=" + otherValue);
  }
}
