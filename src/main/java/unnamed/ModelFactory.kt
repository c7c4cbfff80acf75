/*
 * Returns a freshly constructed Model with no further setup.
 */
package unnamed

fun create(): Model {
    val model = Model()

    return model
}
