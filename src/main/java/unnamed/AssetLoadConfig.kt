package unnamed

/**
 * What an asset grid of the add-photos screen shows: the source's title and loader, how its
 * pictures load, whether date headers and duplicates are shown, and where the grid was scrolled.
 */
class AssetLoadConfig @JvmOverloads constructor(
    val title: String?,
    val loader: AssetLoader?,
    val loadSettings: AssetImageLoader.LoadSettings?,
    val showHeaders: Boolean,
    val showDuplicates: Boolean,
    val scrollInfo: ViewUtil.ScrollInfo? = null,
)
