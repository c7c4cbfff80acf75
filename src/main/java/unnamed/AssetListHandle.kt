package unnamed

import android.os.Parcelable
import java.util.UUID
import kotlinx.parcelize.Parcelize

/**
 * Names one asset list across screens: the id the list is cached under and the params of the
 * source that fills it. It travels in bundles, so a screen opened from a list finds the same list.
 */
@Parcelize
data class AssetListHandle(private val id: UUID, private val queryHandle: AssetSource.Params) : Parcelable {
    fun id(): UUID = id

    fun queryHandle(): AssetSource.Params = queryHandle
}
