package unnamed

import android.os.Parcelable
import com.rendania.frame.model.Frame
import com.rendania.frame.model.Playlist

abstract class MediaItem() : Parcelable {
	/**
	 * Title, details and frame have no setters here, so they stay null unless a subclass overrides
	 * the getters.
	 */
	private var title: String? = null
	private var details: AssetLoader? = null
	private var frame: Frame? = null
	private var playlist: Playlist? = null
	/**
	 * getType returns this empty string unless a subclass overrides it.
	 */
	private val type: String = ""

	open fun getType(): String = type

	open fun getDetails(): AssetLoader? = details

	open fun getFrame(): Frame? = frame

	open fun getPlaylist(): Playlist? = playlist

	open fun getTitle(): String? = title

	open fun setPlaylist(playlist: Playlist?) {
		this.playlist = playlist
	}

	abstract val isLive : Boolean
	abstract val isPlayable : Boolean
}
