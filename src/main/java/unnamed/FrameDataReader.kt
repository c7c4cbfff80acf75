package unnamed

import com.rendania.client.data.ClientData

/**
 * Reads the frame data held by a [ClientData].
 */
class FrameDataReader {

    /**
     * Reads the property on each call; nothing is cached here.
     */
    fun fetchFrameData(clientData: ClientData): FrameRepository {
        return clientData.frameData
    }
}
