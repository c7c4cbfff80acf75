package unnamed

import android.os.Parcelable
import com.rendania.frame.model.Frame
import com.rendania.frame.model.Playlist

abstract class MediaItem() : Parcelable {
	/**
	 * Title, asset fetcher and frame have no setters here, so they stay null unless a subclass
	 * overrides them.
	 */
	open val title: String? = null
	open val assetFetcher: AssetLoader? = null
	open val frame: Frame? = null
	open var playlist: Playlist? = null
	/**
	 * analyticType is this empty string unless a subclass overrides it.
	 */
	open val analyticType: String = ""

	/** Whether the asset grid of this source shows date headers. */
	open val loadOptions: Boolean get() = frame == null

	/** Whether the whole source can be selected at once from the menu. */
	open val isSelectable: Boolean get() = playlist == null && frame == null

	abstract val isLive : Boolean
	abstract val isPlayable : Boolean
}
