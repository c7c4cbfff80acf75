/*
 * Top-level functions that forward each call unchanged to ConfigCommon or ConfigParser, so callers
 * can use them without naming those objects.
 */
package unnamed

fun defaultSize(): Int = ConfigCommon.defaultSize()

/**
 * The bounds from and until and the fallback defaultValue go to ConfigParser in the same order.
 */
fun parseInt(value: String?, defaultValue: Int, from: Int, until: Int): Int =
    ConfigParser.parseInt(value, defaultValue, from, until)

fun parseLong(value: String?, defaultValue: Long, from: Long, until: Long): Long =
    ConfigParser.parseLong(value, defaultValue, from, until)

/**
 * The nullable result comes straight from ConfigCommon.addLineByLine.
 */
fun addLineByLine(value: String): String? = ConfigCommon.addLineByLine(value)

fun applyIndent(value: String, indent: String): String = ConfigParser.applyIndent(value, indent)

/**
 * The Boolean second argument is named key here and is passed on as is.
 */
fun parseBoolean(value: String, key: Boolean): Boolean = ConfigParser.parseBoolean(value, key)

// Passes the default-argument bit mask and marker through unchanged.
fun parseIntWithDefault(
    value: String?,
    key: Int,
    from: Int,
    until: Int,
    mask: Int,
    marker: Any?
): Int = ConfigParser.parseIntWithDefault(value, key, from, until, mask, marker)

// Passes the default-argument bit mask and marker through unchanged.
fun parseLongWithDefault(
    value: String?,
    key: Long,
    from: Long,
    until: Long,
    mask: Int,
    marker: Any?
): Long = ConfigParser.parseLongWithDefault(value, key, from, until, mask, marker)
