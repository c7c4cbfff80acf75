/*
 * Enumerates two conflict policies, REPLACE and KEEP, without behavior.
 */
package unnamed;

public enum ConflictPolicy {
  REPLACE,

  KEEP,
}
