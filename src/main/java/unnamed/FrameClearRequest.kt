package unnamed

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.UUID

/**
 * Tells whoever caches a frame's assets that the frame's data is no longer valid, as a broadcast
 * with the frame id.
 */
class FrameClearRequest(private val frameId: UUID, private val clearSelection: Boolean) {
    companion object {
        const val ACTION = "com.rendania.client.ACTION_CLEAR_FRAME"
        const val EXTRA_FRAME_ID = "frame_id"
        const val EXTRA_CLEAR_SELECTION = "clear_selection"
    }

    /**
     * @param local true keeps the broadcast inside the app's process
     */
    fun send(context: Context, local: Boolean) {
        val intent = Intent(ACTION)
            .putExtra(EXTRA_FRAME_ID, frameId.toString())
            .putExtra(EXTRA_CLEAR_SELECTION, clearSelection)
        if (local) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        } else {
            context.sendBroadcast(intent.setPackage(context.packageName))
        }
    }
}
