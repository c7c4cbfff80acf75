/*
 * Declares Retrofit endpoints for attachments that link an asset to frames: bulk delete by id,
 * bulk create-or-update that returns the resulting attachments, and a lookup of the frames an
 * asset can be attached to.
 */
package com.rendania.client.api

import com.google.gson.annotations.SerializedName
import com.rendania.frame.model.Attachment
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.UUID

interface AttachmentAPI {

    @POST("/v5/attachments/batch_delete.json")
    suspend fun batchDelete(@Body body: BatchDeleteAttachmentBody)

    /**
     * The response body must hold an attachments array, which is parsed into
     * AttachmentListResponse.
     */
    @POST("/v5/attachments/batch_upsert.json")
    suspend fun createOrUpdate(@Body body: BatchUpsertAttachmentBody): AttachmentListResponse

    @GET("/v5/attachments/applicable_frames_for_asset.json")
    suspend fun applicableFramesForAsset(@Query("asset_id") assetID: UUID):
        ApplicableFramesForAssetResponse

    data class AttachmentListResponse(@SerializedName("attachments") val attachments: List<Attachment>)

    data class ApplicableFramesForAssetResponse(
        @SerializedName("applicable_frame_ids") val frameIDs: List<UUID>
    )

    /**
     * One request applies the same type and text to every listed frame for a single asset. By
     * default Gson drops a null type, text or notifyAllFrames from the JSON.
     */
    data class BatchUpsertAttachmentBody(
        @SerializedName("asset_id") val assetID: UUID,
        @SerializedName("frame_ids") val frameIDs: List<UUID>,
        @SerializedName("type") val type: String?,
        @SerializedName("text") val text: String?,
        @SerializedName("ids") val ids: List<UUID>,
        @SerializedName("legacy_all_frame_notify") val notifyAllFrames: Boolean?
    )

    data class BatchDeleteAttachmentBody(@SerializedName("ids") val ids: List<UUID>)
}
