package unnamed

import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.R

/**
 * Finds the nearest [ViewModelStoreOwner] set on this [View] or one of its parents.
 */
val View.viewModelStoreOwner: ViewModelStoreOwner?
    get() = generateSequence(this) { it.parent as? View }
        .mapNotNull { it.getTag(R.id.view_tree_view_model_store_owner) as? ViewModelStoreOwner }
        .firstOrNull()

/**
 * Set the [ViewModelStoreOwner] associated with this [View].
 */
fun View.setViewModelStoreOwner(viewModelStoreOwner: ViewModelStoreOwner?) {
    // Passing null clears the tag, so lookups from this view fall through to its parents.
    setTag(R.id.view_tree_view_model_store_owner, viewModelStoreOwner)
}
