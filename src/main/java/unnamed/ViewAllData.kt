package unnamed

import kotlin.reflect.KClass

/**
 * A photo-source section's full list behind its "view all" entry: the section title, the kind of
 * item the list shows and every entry of the section.
 */
data class ViewAllData(
    val title: String,
    val itemType: KClass<*>,
    val frames: List<Any>
)
