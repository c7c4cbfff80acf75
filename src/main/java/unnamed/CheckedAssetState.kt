package unnamed

import androidx.lifecycle.LiveData
import java.util.UUID

/**
 * The assets checked on a multi-select screen, in the order they were checked. Every change is
 * posted to [changes].
 */
class CheckedAssetState {
    private val checked = LinkedHashSet<UUID>()

    private val changesData = MutableLiveValue<Unit>()
    val changes: LiveData<Unit> = changesData

    val checkedItems: List<UUID>
        get() = synchronized(checked) { checked.toList() }

    fun isChecked(assetId: UUID): Boolean = synchronized(checked) { assetId in checked }

    /** Checks an unchecked asset and unchecks a checked one. */
    fun toggle(assetId: UUID) {
        synchronized(checked) {
            if (!checked.remove(assetId)) checked.add(assetId)
        }
        changesData.postValue(Unit)
    }

    fun clear() {
        synchronized(checked) { checked.clear() }
        changesData.postValue(Unit)
    }
}
