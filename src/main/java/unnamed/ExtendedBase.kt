/*
 * Open subclass of iw7 with no members, which other classes can extend.
 */
package unnamed

open class ExtendedBase : iw7()
