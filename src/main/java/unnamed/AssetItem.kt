package unnamed

import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.FrameAssetSetting
import java.util.UUID

/**
 * One entry of an asset list: the asset and, when the list belongs to a frame, the frame's setting
 * for it.
 */
data class AssetItem(val asset: DisplayableAsset, val setting: FrameAssetSetting? = null) {
    val id: UUID get() = asset.id

    /** Whether the frame shows the asset; null when the list has no frame setting for it. */
    fun isSelected(): Boolean? = setting?.isSelected
}
