/*
 * Top-level default values, plus helpers that compare packed colors on three components and detect
 * unset colors.
 */
package unnamed

val defaultStyle = mx5.a.b()

val defaultPadding = tw7.a.a()

val defaultMargin = vw7.a.b()

val defaultEntries: List<tx5> = d01.n()

private val defaultElevation = r80.a.z()

private val defaultColor = o01.b.e()

fun colorsEqual(a: Long, b: Long): Boolean {
    return (o01.s(a) == o01.s(b) && o01.r(a) == o01.r(b)) && o01.p(a) == o01.p(b)
}

/**
 * Null counts as unset, and any type other than s80 never does.
 */
fun q01?.isUnsetColor(): Boolean {
    return when (this) {
        is s80 -> r80.E(color, r80.a.z()) || r80.E(color, r80.a.B())
        null -> true
        else -> false
    }
}
