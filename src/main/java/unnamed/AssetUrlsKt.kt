/*
 * Turns any displayable asset into a string to load, either a local path or a remote URL,
 * optionally sized to a target width and height. resolveUrl picks a helper by the asset's runtime
 * type, and a null receiver gives null. For converted and plain assets a stored local file path
 * wins over any URL. Without both dimensions, orientation chooses the portrait or landscape URL,
 * falling back to the plain url. resolveLocalFilePath uses the same type order but returns only
 * on-disk paths.
 */
@file:JvmName("AssetUrlsKt")

package unnamed

import com.rendania.client.model.ConvertedAsset
import com.rendania.client.model.GooglePhotosAsset
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.UriAsset
import com.rendania.frame.model.Asset
import com.rendania.frame.model.DisplayableAsset

import java.net.MalformedURLException

/**
 * With both sizes, floats are truncated, so 800.9 by 600.2 requests getUrl(800, 600). A
 * MalformedURLException here yields null rather than the unsized URL that assetUrl falls back to.
 */
fun ConvertedAsset.convertedAssetUrl(width: Float?, height: Float?): String? = when {
    width == null || height == null -> localFilePath ?: when {
        isPortrait -> asset.portraitUrl?.toExternalForm()
        else -> asset.landscapeUrl?.toExternalForm()
    } ?: asset.url?.toString()

    else -> localFilePath ?: try {
        asset.getUrl(width.toInt(), (height).toInt())?.toString()
    } catch (exception: MalformedURLException) {
        null
    }
}

fun GooglePhotosAsset.googlePhotosUrl(width: Float?, height: Float?): String? = when {
    // A missing width or height recurses with a 300 by 300 default, so a sized URL is always
    // built.
    width == null || height == null -> googlePhotosUrl(300F, 300F)
    else -> GooglePhotosAsset.getURLForSize(baseURL, width.toInt(), height.toInt())
}

/**
 * Size is ignored; the asset's fileName is returned as is.
 */
fun LocalAsset.localAssetUrl(width: Float?, height: Float?): String? = when {
    else -> fileName
}

/**
 * Size is ignored; a cached file name takes priority over the original uri.
 */
fun UriAsset.uriAssetUrl(width: Float?, height: Float?): String? = when {
    else -> cachedFileName ?: uri.toString()
}

/**
 * The local path lookup depends on the account source currently held by UserAccountRepo, so
 * results can change when that source changes.
 */
fun Asset.assetUrl(width: Float? = null, height: Float? = null): String? =
    getLocalFilePath(UserAccountRepo.currentSourceId) ?: when {
        width == null || height == null -> when {
            isPortrait -> portraitUrl?.toExternalForm()
            else -> landscapeUrl?.toExternalForm()
        } ?: url?.toString()

        else -> try {
            getUrl(width.toInt(), (height).toInt())?.toString()
        } catch (exception: MalformedURLException) {
            // Retries with no size, giving the orientation URL or plain url instead of failing.
            assetUrl()
        }
    }

/**
 * Resolves the display URL without a target size
 */
fun DisplayableAsset?.displayableUrl(): String? = resolveUrl(null, null)

/**
 * Integer sizes are widened to floats, so both are always present and the sized branch is taken.
 */
fun DisplayableAsset?.displayableUrlForSize(width: Int, height: Int): String? = resolveUrl(width.toFloat(), height.toFloat())

/**
 * Resolves content URL for display, based on the asset type.
 */
fun DisplayableAsset?.resolveUrl(width: Float?, height: Float?): String? {
    // Returns null for a null object
    return when (this) {
        // The two kinds of Asset come before the plain Asset.
        is ConvertedAsset -> convertedAssetUrl(width, height)
        is GooglePhotosAsset -> googlePhotosUrl(width, height)
        is Asset -> assetUrl(width, height)
        is UriAsset -> uriAssetUrl(width, height)
        is LocalAsset -> localAssetUrl(width, height)
        null -> null
        else -> throw RuntimeException("Missing extension for this class")
    }
}

/**
 * Reads the content local file path, if it exists
 */
fun DisplayableAsset?.resolveLocalFilePath(): String? {
    // Returns null for a null object, as resolveUrl does.
    return when (this) {
        is ConvertedAsset -> localFilePath
        is GooglePhotosAsset -> localFilePath
        is Asset -> getLocalFilePath(UserAccountRepo.currentSourceId)
        is UriAsset -> cachedFileName ?: localFilePath
        is LocalAsset -> localFilePath
        null -> null
        else -> throw RuntimeException("Missing extension for this class")
    }
}
