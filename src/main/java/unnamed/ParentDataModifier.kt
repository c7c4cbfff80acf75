/*
 * A modifier element that maps incoming parent data to new parent data, with Density in scope.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density

interface ParentDataModifier : Modifier.Element {
    fun Density.modifyParentData(parentData: Any?): Any?
}
