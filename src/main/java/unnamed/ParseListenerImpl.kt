package unnamed

import android.content.Context
import com.rendania.client.data.ClientData
import com.rendania.frame.model.CallbackPushdModel
import com.rendania.frame.model.Frame

/**
 * Keeps ClientData's stored copy of a frame up to date: each frame parsed from a server answer
 * replaces the stored one with the same id.
 */
class ParseListenerImpl(private val context: Context) : CallbackPushdModel.ParseListener {
    override fun onParse(model: CallbackPushdModel) {
        if (model is Frame && model.id != null) {
            ClientData.getInstance(context).preferenceStore.put(model)
        }
    }
}
