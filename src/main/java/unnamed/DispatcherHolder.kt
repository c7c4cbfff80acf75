/*
 * A single top-level ContentSpec, built once by ContentFactory.create().
 */
package unnamed

val dispatcher: ContentSpec = ContentFactory.create()
