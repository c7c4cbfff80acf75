/*
 * Reads and writes per-aspect crop rectangles for an asset. computeIntrinsicCrop takes the first
 * stored crop from getCropCandidates, which rotates 3:4 and 4:3 slots through rotateRectToAsset,
 * and otherwise falls back to AssetUtil's preview rectangle. updateAssetCropRectangles runs in the
 * other direction on ioDispatcher: it clamps the edited rectangle, maps it back with rotateRectCcw
 * and stores it in the matching user slot. It then sends the change through assetApi.crop, updates
 * assetListRepo and broadcasts it.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import com.rendania.client.api.AssetAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.data.AssetChanged
import com.rendania.client.model.LocalAsset
import com.rendania.client.service.asset_list.AssetListRepo
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PositioningManager(
    private val context: Context,
    private val assetApi: AssetAPI,
    private val ioDispatcher: CoroutineDispatcher,
    private val assetListRepo: AssetListRepo,
    private val assetChangedWrapper: AssetChangeNotifier
) {
    private val logTag = "PositioningManager"

    /**
     * Preferred crop of an asset: the unchopped rectangle, its rotation and the aspect it belongs to.
     */
    data class IntrinsicCropData(val unchoppedRect: RectF, val rotation: Int, val aspect: FrameSpec)

    fun isValidCrop(asset: DisplayableAsset, rect: Rect): Boolean {
        return asset.hasGoodResolution() &&
                (!AssetUtil.isGoodResolution(rect.width().toFloat(), rect.height().toFloat()))
    }

    /**
     * Clamps each edge on its own, with left and top at least 0 and right and bottom at most the
     * limits; e.g. (-10, 5, 1200, 900) with limits 1000x800 becomes (0, 5, 1000, 800).
     */
    private fun clampRect(rect: Rect, maxWidth: Int, maxHeight: Int): Rect {
        return Rect(
            rect.left.coerceAtLeast(0),
            rect.top.coerceAtLeast(0),
            rect.right.coerceAtMost(maxWidth),
            rect.bottom.coerceAtMost(maxHeight)
        )
    }

    /**
     * For each aspect, the user-set rectangle is listed before the stored one and nulls are
     * dropped, so a caller taking the first entry gets the user's choice. Each entry carries
     * asset.rotationCw and the aspect it was requested for.
     */
    fun getCropCandidates(asset: DisplayableAsset, potentialAspects: List<FrameSpec>): List<IntrinsicCropData> {
        val cr = asset.cropRectangles

        val candidates = mutableListOf<IntrinsicCropData>()
        potentialAspects.forEach { frameSpec ->
            val rects = when (frameSpec) {
                FrameSpec.Portrait3x4 -> {
                    // A sideways crop rotation swaps width and height, so 3:4 reads the landscape
                    // slots here, and 4:3 reads the portrait ones. The 4:5 and 16:10 slots below
                    // get neither the swap nor rotation.
                    if (AssetUtil.isSideways(cr.rotationCw)) {
                        listOf(cr.userLandscapeRect, cr.landscapeRect)
                    } else {
                        listOf(cr.userPortraitRect, cr.portraitRect)
                    }.filterNotNull().map { rotateRectToAsset(it, cr.rotationCw, asset) }
                }

                FrameSpec.Landscape4x3 -> {
                    if (AssetUtil.isSideways(cr.rotationCw)) {
                        listOf(cr.userPortraitRect, cr.portraitRect)
                    } else {
                        listOf(cr.userLandscapeRect, cr.landscapeRect)
                    }.filterNotNull().map { rotateRectToAsset(it, cr.rotationCw, asset) }
                }

                FrameSpec.Portrait4x5 -> listOf(cr.userPortrait45Rect, cr.portrait45Rect)
                FrameSpec.Landscape16x10 -> listOf(cr.userLandscape1610Rect, cr.landscape1610Rect)
            }
            candidates.addAll(rects.filterNotNull().map { IntrinsicCropData(RectF(it), asset.rotationCw, frameSpec) })
        }
        return candidates
    }

    /**
     * Computes the crop to use for the given asset and target frame aspect. Falls back to the asset's
     * preview rectangle when the asset has no stored crop for any matching aspect.
     */
    fun computeIntrinsicCrop(asset: DisplayableAsset, frameAspect: FrameSpec): IntrinsicCropData {
        val isPortraitFrame = isPortraitFrame(frameAspect)
        val isWidescreenFrame = frameAspect.widescreen

        // Non-widescreen frames ask only for 3:4 or 4:3, by frame orientation. Widescreen frames
        // ask for 16:10 then 4:5 whatever their orientation, so a stored 16:10 crop wins over a
        // 4:5 one.
        val candidateCrops = listOf(
            if (isPortraitFrame && !isWidescreenFrame) FrameSpec.Portrait3x4 else null,
            if (!isPortraitFrame && !isWidescreenFrame) FrameSpec.Landscape4x3 else null,
            if (isWidescreenFrame) FrameSpec.Landscape16x10 else null,
            if (isWidescreenFrame) FrameSpec.Portrait4x5 else null
        ).filterNotNull()
        var cropData = getCropCandidates(asset, candidateCrops).firstOrNull()

        // With no stored crop, widescreen uses the asset's own orientation to choose 4:5 or 16:10,
        // and other frames use the frame's orientation to choose 3:4 or 4:3. The preview rectangle
        // is given rotation 0.
        if (cropData == null) {
            val aspectToUse = if (isWidescreenFrame) {
                if (asset.isPortrait()) FrameSpec.Portrait4x5 else FrameSpec.Landscape16x10
            } else if (!isPortraitFrame) {
                FrameSpec.Landscape4x3
            } else {
                FrameSpec.Portrait3x4
            }

            cropData = IntrinsicCropData(RectF(
                AssetUtil.getPreviewRect(
                    asset,
                    isPortraitFrame(frameAspect),
                    frameAspect.widescreen
                )
            ), 0, aspectToUse)
        }


        AppLog.debug(
            "XXXX",
            "PM output: ${cropData.unchoppedRect} -- ${cropData.rotation} - aspect: ${cropData.aspect}"
        )
        return cropData
    }

    /**
     * Maps a rectangle whose axes are swapped for sideways rotations into the asset's own width x
     * height space. Values other than 90, 180 and 270 return a copy. For 90 on a 4000x3000 asset,
     * (100, 200, 500, 800) becomes (200, 2500, 800, 2900), so 400x600 turns into 600x400.
     */
    private fun rotateRectCcw(rect: Rect, rotation: Int, asset: DisplayableAsset): Rect {
        val origWidth = asset.width.toInt()
        val origHeight = asset.height.toInt()

        return when (rotation) {
            90 ->
                Rect(
                    rect.top,
                    origHeight - rect.right,
                    rect.top + rect.height(),
                    origHeight - rect.right + rect.width()
                )

            180 ->
                Rect(
                    origWidth - rect.right,
                    origHeight - rect.bottom,
                    origWidth - rect.right + rect.width(),
                    origHeight - rect.bottom + rect.height()
                )

            270 ->
                Rect(
                    origWidth - rect.bottom,
                    rect.left,
                    origWidth - rect.bottom + rect.height(),
                    rect.left + rect.width()
                )

            else ->
                Rect(rect)
        }
    }

    /**
     * Undoes rotateRectCcw for the same asset size, choosing the case by asset.rotationCw; e.g.
     * with 90 on a 4000x3000 asset, (200, 2500, 800, 2900) returns to (100, 200, 500, 800). Each
     * subtract-then-add of the same size cancels out.
     */
    private fun rotateRectToAsset(rect: Rect, rotationCcw: Int, asset: DisplayableAsset): Rect {
        val rectWidth = asset.width.toInt()
        val rectHeight = asset.height.toInt()

        if (asset.rotationCw == 90)
            return Rect(
                rectHeight - rect.top - rect.height(),
                rect.left,
                rectHeight - rect.top - rect.height() + rect.height(),
                rect.left + rect.width()
            )
        else if (asset.rotationCw == 180)
            return Rect(
                rectWidth - rect.left - rect.width(),
                rectHeight - rect.top - rect.height(),
                rectWidth - rect.left - rect.width() + rect.width(),
                rectHeight - rect.top - rect.height() + rect.height()
            )
        else if (asset.rotationCw == 270)
            return Rect(
                rect.top,
                rectWidth - rect.left - rect.width(),
                rect.top + rect.height(),
                rectWidth - rect.left - rect.width() + rect.width()
            )

        return Rect(rect)
    }

    /**
     * Returns null whenever no local file path resolves, even for a LocalAsset. Otherwise it
     * returns a LocalAsset argument itself, or the first local record whose file_name equals that
     * path.
     */
    private fun findLocalAsset(asset: DisplayableAsset): LocalAsset? {
        val filePath = asset.resolveLocalFilePath() ?: return null
        return if(asset is LocalAsset)
            asset
        else {
            AssetQuery.queryLocalAssets(
                context,
                "file_name = ?",
                arrayOf(filePath),
                null,
                "1",
                true
            ).firstOrNull()
        }
    }

    /**
     * Logs the input, then runs the query, network call and repo update on ioDispatcher.
     */
    suspend fun updateAssetCropRectangles(
        asset: DisplayableAsset,
        rect: Rect,
        rotation: Int,
        frameAspect: FrameSpec
    ): Result<DisplayableAsset> {
        AppLog.debug("XXXX", "PM input: $rect -- $rotation - aspect: $frameAspect")
        return withContext(ioDispatcher) {
            updateAssetCropRectanglesInternal(
                asset,
                rect,
                rotation,
                frameAspect.widescreen,
                isPortraitFrame(frameAspect)
            )
        }
    }

    private suspend fun updateAssetCropRectanglesInternal(
        asset: DisplayableAsset,
        newRect: Rect,
        newRotation: Int,
        forWidescreenFrame: Boolean,
        frameIsPortrait: Boolean
    ): Result<DisplayableAsset> {
        // The clone receives every edit and is what is sent, passed to the repo, broadcast and
        // returned. The asset passed in is read only for its size in rotateRectCcw.
        val uiAsset = asset.clone() as DisplayableAsset
        // Read before any setter runs, so the broadcast can tell whether the rotation changed.
        val prevRotation = uiAsset.rotationCw
        // Widescreen rectangles are stored as given, because getCropCandidates reads the 4:5 and
        // 16:10 slots without rotation. Others are clamped to the rotated bounds, with width and
        // height swapped when sideways, then mapped to asset coordinates.
        val rotatedRect = if (forWidescreenFrame) {
            newRect
        }
        else {
            rotateRectCcw(
                if (AssetUtil.isSideways(newRotation)) {
                    clampRect(newRect, uiAsset.height.toInt(), uiAsset.width.toInt())
                } else {
                    clampRect(newRect, uiAsset.width.toInt(), uiAsset.height.toInt())
                },
                newRotation,
                asset
            )
        }

        val refAsset = findLocalAsset(uiAsset)

        // The slot choice mirrors getCropCandidates: for 3:4 and 4:3, a sideways rotation flips
        // the slot, so a landscape frame at 90 degrees writes the portrait slot. A found local
        // record gets the same rectangle and rotation.
        if (forWidescreenFrame) {
            if (frameIsPortrait) {
                uiAsset.setUserPortrait45Rect(rotatedRect, newRotation)
                refAsset?.setUserPortrait45Rect(rotatedRect, newRotation)
            } else {
                uiAsset.setUserLandscape1610Rect(rotatedRect, newRotation)
                refAsset?.setUserLandscape1610Rect(rotatedRect, newRotation)
            }
        } else if (!frameIsPortrait && AssetUtil.isSideways(newRotation) ||
            frameIsPortrait && !AssetUtil.isSideways(newRotation)
        ) {
            uiAsset.setUserPortraitRect(rotatedRect, newRotation)
            refAsset?.setUserPortraitRect(rotatedRect, newRotation)
        } else {
            uiAsset.setUserLandscapeRect(rotatedRect, newRotation)
            refAsset?.setUserLandscapeRect(rotatedRect, newRotation)
        }

        // On failure the exception is returned before the repo update and broadcast run. The
        // rectangles already set on the clone and local record remain.
        val cropBody = AssetAPI.cropParamsForAsset(uiAsset)
        val result = apiCall { assetApi.crop(cropBody) }
        when (result) {
            is ApiResult.Failure -> return Result.failure(result.exception)
            is ApiResult.Success -> {}
        }

        assetListRepo.onAssetChanged(uiAsset)
        // rotationChanged compares the new rotation with the one read before the setters, so 0 to
        // 90 gives true.
        assetChangedWrapper.notifyAssetChanged(uiAsset, context, newRotation != prevRotation)

        return Result.success(uiAsset)
    }

    /**
     * Instance wrapper, passed in through the constructor, around the static
     * AssetChanged.sendRectChanged call.
     */
    class AssetChangeNotifier {
        fun notifyAssetChanged(asset: DisplayableAsset, context: Context, rotationChanged: Boolean) {
            AssetChanged.sendRectChanged(asset, context, rotationChanged)
        }
    }
}
