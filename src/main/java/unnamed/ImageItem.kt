package unnamed

/**
 * An image Glide loads by the server's file name, such as a person's avatar or a photo a push
 * message names; [assetId] ties it to a known asset when there is one.
 */
data class ImageItem(val assetId: String?, val fileName: String?)
