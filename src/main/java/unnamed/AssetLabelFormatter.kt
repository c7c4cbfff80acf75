/*
 * Builds user-facing strings from Android resources that describe selected assets and the frames
 * they are added to, shared with or deleted from. Most methods branch on whether exactly one frame
 * is involved. In that case they pass the frame's name as the format argument, and otherwise they
 * pass the frame count. The summary and selection methods first call getVideoFlags to learn
 * whether the assets are mixed, only pictures or only videos, then pick the matching plural
 * resource, with the asset count choosing the plural form.
 */
package unnamed

import android.content.res.Resources
import com.rendania.client.R
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import com.rendania.frame.model.Playlist

class AssetLabelFormatter(private val resources: Resources) {

    /**
     * Pairs a message with a flag that is true only when neither playlists nor assets were given
     * to add.
     */
    data class StringWithState(
        val string: String,
        val empty: Boolean = false,
    )

    /**
     * Playlists take priority: any playlist gives the share prompt whatever the assets are.
     * Otherwise the add message is pluralised on the asset count, which is passed as both quantity
     * and format argument, so 3 assets use the "other" form filled with 3. With neither playlists
     * nor assets, the share prompt comes back marked empty.
     */
    fun buildAddMessage(
        assetsToAdd: Collection<DisplayableAsset>,
        playlistsToAdd: Collection<Playlist>,
    ): StringWithState =
        if (playlistsToAdd.isNotEmpty()) {
            StringWithState(resources.getString(R.string.select_frames_to_share))
        } else if (assetsToAdd.isNotEmpty()) {
            StringWithState(
                resources.getQuantityString(
                    R.plurals.select_frames_to_add,
                    assetsToAdd.size,
                    assetsToAdd.size
                )
            )
        } else {
            StringWithState(resources.getString(R.string.select_frames_to_share), empty = true)
        }

    /**
     * Returns (hasNonVideos, hasVideos) with the non-video flag first, and callers destructure in
     * that order. For example, 2 videos and 1 picture give (true, true), and an empty list gives
     * (false, false).
     */
    fun getVideoFlags(assets: List<DisplayableAsset>): Pair<Boolean, Boolean> {
        val videos = assets.filter { it.isVideo }
        val hasVideos = videos.isNotEmpty()
        val hasNonVideos = assets.isNotEmpty() && assets.size != videos.size
        return hasNonVideos to hasVideos
    }

    fun getFramesLabel(frames: List<Frame>): String {
        return resources.getString(R.string.frames)
    }

    /**
     * An empty frames list takes the count branch with 0, so first() is only reached when exactly
     * one frame exists. The same holds in every frames.size == 1 check below.
     */
    fun getFrameCountMessage(assets: List<DisplayableAsset>, frames: List<Frame>): String {
        return if (frames.size == 1)
            resources.getString(R.string.number_of_assets_in_frame, frames.first().name)
        else
            resources.getString(R.string.number_of_assets_in_frames, frames.size)
    }

    /**
     * The asset count picks the plural form. In the single-frame case the frame name is the format
     * argument, while the multi-frame resource gets no format arguments.
     */
    fun getDeleteFramesQuantity(assets: List<DisplayableAsset>, frames: List<Frame>): String {
        return if (frames.size == 1) {
            resources.getQuantityString(
                R.plurals.plural_assets_in_frame,
                assets.size,
                frames.first().name
            )
        } else {
            resources.getQuantityString(R.plurals.plural_assets_in_frames, assets.size)
        }
    }

    /**
     * For example, 4 pictures across 3 frames use summary_of_pictures_in_frames with quantity 4
     * and argument 3. An empty asset list sets both flags false and falls back to the mixed
     * resource with quantity 0.
     */
    fun getAssetsFramesSummary(assets: List<DisplayableAsset>, frames: List<Frame>): String {
        val (nonVideos, videos) = getVideoFlags(assets)
        val assetsCount = assets.size

        return if (frames.size == 1) {
            // The mixed case must be tested first, since either single-flag branch would also
            // match a mixed selection.
            val resId = when {
                nonVideos && videos -> R.plurals.summary_of_assets_in_frame
                nonVideos -> R.plurals.summary_of_pictures_in_frame
                videos -> R.plurals.summary_of_videos_in_frame
                else -> R.plurals.summary_of_assets_in_frame
            }
            resources.getQuantityString(resId, assetsCount, frames.first().name)
        } else {
            val resId = when {
                nonVideos && videos -> R.plurals.summary_of_assets_in_frames
                nonVideos -> R.plurals.summary_of_pictures_in_frames
                videos -> R.plurals.summary_of_videos_in_frames
                else -> R.plurals.summary_of_assets_in_frames
            }
            resources.getQuantityString(resId, assetsCount, frames.size)
        }
    }

    /**
     * Same shape as getDeleteFramesQuantity, but it uses the shared-in-frame resources.
     */
    fun getFramesQuantity(assets: List<DisplayableAsset>, frames: List<Frame>): String {
        return if (frames.size == 1) {
            resources.getQuantityString(
                R.plurals.plural_assets_shared_in_frame,
                assets.size,
                frames.first().name
            )
        } else {
            resources.getQuantityString(
                R.plurals.plural_assets_shared_in_frames,
                assets.size
            )
        }
    }

    /**
     * Selects resources exactly as getAssetsFramesSummary does, but from the summary_new family.
     */
    fun getMediaFramesSummary(assets: List<DisplayableAsset>, frames: List<Frame>): String {
        val (nonVideos, videos) = getVideoFlags(assets)
        val assetsCount = assets.size

        return if (frames.size == 1) {
            val resId = when {
                nonVideos && videos -> R.plurals.summary_new_assets_in_frame
                nonVideos -> R.plurals.summary_new_pictures_in_frame
                videos -> R.plurals.summary_new_videos_in_frame
                else -> R.plurals.summary_new_assets_in_frame
            }
            resources.getQuantityString(resId, assetsCount, frames.first().name)
        } else {
            val resId = when {
                nonVideos && videos -> R.plurals.summary_new_assets_in_frames
                nonVideos -> R.plurals.summary_new_pictures_in_frames
                videos -> R.plurals.summary_new_videos_in_frames
                else -> R.plurals.summary_new_assets_in_frames
            }
            resources.getQuantityString(resId, assetsCount, frames.size)
        }
    }

    /**
     * Only the single asset's isVideo chooses between the video and image title. The frame count
     * decides between the name form and the count form.
     */
    fun getSingleFrameName(asset: DisplayableAsset, frames: List<Frame>): String {
        return if (frames.size == 1) {
            resources.getString(
                if (asset.isVideo) R.string.title_your_video_is_in else R.string.title_your_image_is_in,
                frames.first().name
            )
        } else {
            resources.getString(
                if (asset.isVideo) R.string.title_your_video_is_in_d else R.string.title_your_image_is_in_d,
                frames.size
            )
        }
    }

    /**
     * Chooses resources like getSingleFrameName, but from the failure description strings.
     */
    fun getAssetFrameText(asset: DisplayableAsset, frames: List<Frame>): String {
        return if (frames.size == 1) {
            resources.getString(
                if (asset.isVideo) R.string.desc_failed_to_your_video_is_s else R.string.desc_failed_to_your_image_is_s,
                frames.first().name
            )
        } else {
            resources.getString(
                if (asset.isVideo) R.string.desc_failed_to_your_video_is_d_frames else R.string.desc_failed_to_your_image_is_d_frames,
                frames.size
            )
        }
    }

    /**
     * Carries the plain selection label and its "x of" variant.
     */
    data class Strings(
        val unformatted: String,
        val formatted: String,
    )

    /**
     * Both labels get the asset count as quantity and as format argument. An empty selection
     * leaves both flags false and yields two empty strings.
     */
    fun getSelectionLabels(
        assets: List<DisplayableAsset>,
    ): Strings {
        val (nonVideos, videos) = getVideoFlags(assets)
        val assetsCount = assets.size

        return when {
            nonVideos && videos -> Strings(
                resources.getQuantityString(R.plurals.assets_selected, assetsCount, assetsCount),
                resources.getQuantityString(
                    R.plurals.x_of_assets_selected,
                    assetsCount,
                    assetsCount
                )
            )

            videos -> Strings(
                resources.getQuantityString(R.plurals.videos_selected, assetsCount, assetsCount),
                resources.getQuantityString(
                    R.plurals.x_of_videos_selected,
                    assetsCount,
                    assetsCount
                )
            )

            nonVideos -> Strings(
                resources.getQuantityString(R.plurals.pictures_selected, assetsCount, assetsCount),
                resources.getQuantityString(
                    R.plurals.x_of_pictures_selected,
                    assetsCount,
                    assetsCount
                )
            )

            else -> Strings("", "")
        }
    }
}
