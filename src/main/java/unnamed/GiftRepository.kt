/*
 * Each suspend method builds a request body and runs the call through apiCall. It then passes the
 * outcome to storeFrame, which turns the ApiResult into a Kotlin Result. A failure leaves
 * FrameSelectionManager unchanged and carries the exception.
 */
package unnamed

import com.rendania.client.api.GiftAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.frame.model.Frame
import java.util.Date
import java.util.UUID

/**
 * Wraps the frame-gift endpoints. Each call that succeeds returns the server's frame, which is
 * copied into FrameSelectionManager before the result is returned.
 */
class GiftRepository(
    private val giftAPI: GiftAPI,
    private val frameData: FrameSelectionManager,
) {

    suspend fun createGift(analyticsType: String): Result<Frame> =
        storeFrame(apiCall { giftAPI.createGift(GiftAPI.CreateGiftBody(analyticsType)).frame })

    suspend fun saveGift(
        giftID: UUID,
        recipientName: String,
        skippedMessage: Boolean,
        skippedPhotos: Boolean,
        skippedInvites: Boolean,
    ): Result<Frame> {
        val body = GiftAPI.UpdateGiftBody(recipientName, skippedMessage, skippedPhotos, skippedInvites)
        // Only the frame field of the response is kept; the rest of the response is dropped here.
        return storeFrame(apiCall { giftAPI.updateGift(giftID, body).frame })
    }

    suspend fun saveGiftMessage(giftID: UUID, message: String?, assetIdentifier: String?): Result<Frame> =
        storeFrame(apiCall { giftAPI.saveGiftMessage(giftID, GiftAPI.SaveGiftMessageBody(message, assetIdentifier)).frame })

    suspend fun scheduleClaimCodeReminder(giftID: UUID, date: Date?): Result<Frame> =
        storeFrame(apiCall { giftAPI.scheduleClaimCodeReminder(giftID, GiftAPI.ScheduleClaimCodeReminderBody(date)).frame })

    /**
     * The store is updated before success is returned. A caller that reads FrameSelectionManager
     * after a successful call therefore already sees the new frame.
     */
    private fun storeFrame(result: ApiResult<Frame>): Result<Frame> =
        when (result) {
            is ApiResult.Success -> {
                frameData.updateFrame(result.value)
                Result.success(result.value)
            }
            is ApiResult.Failure -> Result.failure(result.exception)
        }
}
