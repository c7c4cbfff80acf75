package unnamed

import java.io.File

/**
 * Formats the file, the optional other file and the optional reason as
 * "file -> other: reason", leaving out the parts that are null.
 */
fun fileDescription(
  file: File,
  other: File?,
  reason: String?
): String {
  val sb = StringBuilder(file.toString())
  // The other file is appended before the reason, so " -> " always precedes ": ".
  other?.let { sb.append(" -> $it") }
  reason?.let { sb.append(": $it") }
  return sb.toString()
}
