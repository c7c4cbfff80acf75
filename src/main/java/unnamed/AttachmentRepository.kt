/*
 * Keeps caption text for assets in step across an in-memory cache, a local table of pending
 * captions and the server's attachment API. Saving and deleting first split the requested frames
 * into those whose attachment id is known, from the cache or the asset's own attachments, and
 * those without one. Then they either work only locally, when no server id is known, or send one
 * batch request and update the cache and table from the result. Each cache and table helper
 * chooses per-frame or per-asset keying from the user's frame scoped feature, so all of them must
 * agree on that choice. Rows left pending are later replayed through saveCaption, and deleted
 * attachment ids are remembered so stale attachments still listed on an asset are ignored.
 */
package unnamed

import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.AttachmentAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.model.Store
import com.rendania.client.persistence.model.PendingCaption
import com.rendania.frame.model.Asset
import com.rendania.frame.model.Attachment
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import java.util.UUID
import retrofit2.HttpException

/** Saves, deletes and caches caption attachments, keeping pending captions until they can be uploaded. */
class AttachmentRepository(
    private val attachmentAPI: AttachmentAPI,
    private val pendingCaptionDAO: PendingAttachmentDao,
    private val localAssetData: AssetQuery,
    private val analytics: ClientAnalytics,
    private val store: Store,
) {
    /**
     * Cached pending frame scoped captions keyed by asset identifier, then frame id.
     */
    private val scopedCaptions: MutableMap<String, MutableMap<UUID, CachedCaption>> = mutableMapOf()

    /**
     * Cached pending unscoped user account captions keyed by asset identifier.
     */
    private val unscopedCaptions: MutableMap<String, CachedCaption> = mutableMapOf()

    /**
     * Caches attachments that have been deleted.
     */
    private val excludedAttachmentIds: MutableSet<UUID> = mutableSetOf()

    /** Deletes a caption or multiple captions to multiple frames. */
    suspend fun deleteCaption(asset: DisplayableAsset, frameIds: Collection<UUID>, user: User): Result<Boolean> {
        // An empty frame collection fails at once, before any analytics event is tracked.
        if (frameIds.isEmpty()) {
            AppLog.assertFail("deleteCaption with no frames")
            return Result.failure(Throwable("No frame ids"))
        }

        analytics.track(AEvent.Attachment.Deleted("caption"))

        // The ids come from the cached captions or the asset's own attachments, so they are read
        // before the cache entries go. Frames with an id become keys of the first result; frames
        // without one fall into the second.
        val (uploadedAttachments, unsyncedAttachments) = partitionAndMap(frameIds) {
            findAttachmentId(asset, it, user)
        }
        // Cache entries for every frame are removed up front, and the removed captions are kept so
        // a failed request can put them back. In unscoped mode every frame removes the same
        // per-asset entry, so only the first returns it.
        val pending = frameIds.map { removeCachedCaption(asset, it, user) }
        val attachmentIds = uploadedAttachments.values.toList()

        // When no frame has a known id, no request is sent. Example: frames A and B with no ids
        // lead to two stored-row deletions and a success.
        if (attachmentIds.isEmpty()) {
            if (unsyncedAttachments.isNotEmpty()) {
                analytics.track(AEvent.Background.PendingCaptionDeleted)
                unsyncedAttachments.forEach {
                    deleteStoredCaption(asset.identifier, it, user)
                }
            }
            return Result.success(true)
        }

        val request = AttachmentAPI.BatchDeleteAttachmentBody(attachmentIds)
        return when (val result = apiCall { attachmentAPI.batchDelete(request) }) {
            is ApiResult.Success -> {
                // The asset object still lists these attachments, so they are excluded here to
                // hide them from findCaptionAttachment and getCaptionFrameIds.
                excludedAttachmentIds.addAll(attachmentIds)
                for (frameId in uploadedAttachments.keys + unsyncedAttachments) {
                    deleteStoredCaption(asset.identifier, frameId, user)
                }

                Result.success(true)
            }

            is ApiResult.Failure -> {
                // Only the memory cache is restored on failure. Stored rows have not been touched
                // at this point, so nothing else needs undoing.
                pending.filterNotNull().forEach { pp -> cacheCaption(pp, asset, pp.frameId, user) }
                Result.failure(result.exception)
            }
        }
    }

    /** Removes a pending caption from the in memory cache */
    private fun removeCachedCaption(asset: DisplayableAsset, frameId: UUID, currentUser: User): CachedCaption? =
        if (hasFrameScopedAccess(currentUser)) {
            synchronized(scopedCaptions) {
                // A missing asset or frame returns null and leaves the cache unchanged. Otherwise
                // the inner map is replaced by an edited copy rather than changed in place, the
                // same as in cacheCaption.
                val scoped = scopedCaptions[asset.identifier]?.toMutableMap() ?: return null
                val cachedCaption = scoped.remove(frameId) ?: return null
                scopedCaptions[asset.identifier] = scoped
                cachedCaption
            }
        } else {
            synchronized(unscopedCaptions) {
                // Unscoped mode holds one caption per asset, so the frame id plays no part here.
                unscopedCaptions.remove(asset.identifier)
            }
        }

    /** Removes stored pending captions from the database */
    private suspend fun deleteStoredCaption(assetIdentifier: String, frameId: UUID, currentUser: User) {
        // Without frame scoped access, every stored row of the asset is deleted, whichever frame
        // is passed.
        if (hasFrameScopedAccess(currentUser)) {
            pendingCaptionDAO.deleteByAssetAndFrame(assetIdentifier, frameId)
        } else {
            pendingCaptionDAO.deleteByAsset(assetIdentifier)
        }
    }

    /**
     * Resolves an asset's server-side UUID by trying asset.assetId, then the local DB.
     * Returns null if neither has one.
     */
    private fun resolveAssetId(asset: DisplayableAsset): String? =
        asset.assetId ?: localAssetData.getAssetByUuid(store, asset.identifier)?.assetId

    /**
     * A null user or one lacking the feature takes the per-asset path.
     */
    private fun hasFrameScopedAccess(currentUser: User?): Boolean =
        currentUser?.hasAccess(User.Feature.CAPTIONS_FRAME_SCOPED) ?: false

    /**
     * Non-Asset displayables have no attachments and give null. With the comparator, the most
     * recently updated caption wins. Without frame scoped access, the frame filter is skipped, so
     * any frame's caption can match.
     */
    fun findCaptionAttachment(asset: DisplayableAsset, frameId: UUID, currentUser: User?): Attachment? {
        if (asset !is Asset) return null
        return asset.attachments
            ?.filter { (!hasFrameScopedAccess(currentUser) || it.frameId == frameId) && !excludedAttachmentIds.contains(it.id) }
            ?.sortedWith(UpdatedAtComparator())
            ?.firstOrNull { it.type == "caption" }
    }

    /**
     * A cached caption that has no attachment id yet falls through to the asset's attachments.
     */
    private fun findAttachmentId(asset: DisplayableAsset, frameId: UUID, currentUser: User): UUID? {
        return getCachedCaption(asset, frameId, currentUser)?.attachmentId
            ?: findCaptionAttachment(asset, frameId, currentUser)?.id
    }

    /** Retrieves a pending caption from the in-memory cache */
    private fun getCachedCaption(asset: DisplayableAsset, frameId: UUID, currentUser: User): CachedCaption? =
        if (hasFrameScopedAccess(currentUser)) {
            synchronized(scopedCaptions) {
                scopedCaptions[asset.identifier]?.get(frameId)
            }
        } else {
            synchronized(unscopedCaptions) {
                unscopedCaptions[asset.identifier]
            }
        }

    /**
     * The result is the union of uploaded and pending frames. The LinkedHashSet drops duplicates
     * and keeps uploaded frames first.
     */
    fun getCaptionFrameIds(asset: Asset, currentUser: User?): Set<UUID> {
        // Only caption attachments count here. Those without a frame id are dropped.
        val uploadedFrames = asset.attachments?.filter { it.type == "caption" && !excludedAttachmentIds.contains(it.id) }?.mapNotNull { it.frameId } ?: listOf()

        val pendingFrames = if (hasFrameScopedAccess(currentUser)) {
            synchronized(scopedCaptions) {
                // Cached captions whose attachment id has been deleted are left out. Captions that
                // still lack an id are kept.
                scopedCaptions[asset.identifier]?.filterValues { !excludedAttachmentIds.contains(it.attachmentId) }?.values?.map { it.frameId } ?: listOf()
            }
        } else {
            synchronized(unscopedCaptions) {
                listOfNotNull(unscopedCaptions[asset.identifier]).filter { !excludedAttachmentIds.contains(it.attachmentId) }.map { it.frameId }
            }
        }

        return LinkedHashSet<UUID>(uploadedFrames + pendingFrames)
    }

    /** Gets frames that an attachment can be tagged to */
    suspend fun getApplicableFrameIds(asset: DisplayableAsset): List<UUID>? {
        // A missing server id and a failed request both give null, so callers cannot tell them
        // apart.
        val assetId = asset.assetId ?: return null
        // UUID.fromString throws IllegalArgumentException if the stored asset id is not a valid
        // UUID.
        return when (val result = apiCall { attachmentAPI.applicableFramesForAsset(UUID.fromString(assetId)) }) {
            is ApiResult.Failure -> null
            is ApiResult.Success -> result.value.frameIDs
        }
    }

    /** Retrieves a caption for a given frame from a cached view or the database */
    suspend fun getCaption(asset: DisplayableAsset, frameId: UUID, currentUser: User): CachedCaption? {
        // The lookup order is memory cache, then stored pending rows, then the asset's
        // attachments.
        getCachedCaption(asset, frameId, currentUser)?.let { return it }

        val pendingCaptions = if (hasFrameScopedAccess(currentUser)) {
            pendingCaptionDAO.getByAssetAndFrame(asset.identifier, frameId)
        } else {
            pendingCaptionDAO.getByAsset(asset.identifier)
        }

        pendingCaptions.firstOrNull()?.let {
            // A caption built from a stored row carries no attachment id.
            return CachedCaption(it.text, it.frameID)
        }

        findCaptionAttachment(asset, frameId, currentUser)?.let {
            // A caption attachment with null data is shown as empty text.
            return CachedCaption(it.data ?: "", frameId, it.id)
        }

        return null
    }

    /** Saves a caption or multiple captions to multiple frames. */
    suspend fun saveCaption(
        asset: DisplayableAsset,
        frameIds: Collection<UUID>,
        captionText: String,
        user: User,
    ): Result<List<CachedCaption>> {
        if (frameIds.isEmpty()) {
            AppLog.assertFail("saveOrUpdateCaption with no frames")
            return Result.failure(Throwable("No frame ids"))
        }

        // The trimmed text is what gets stored and sent, while the analytics event measures the
        // raw input. For "  hi " the event records length 5, but "hi" is saved.
        val text = captionText.trim()
        val cachedCaptions = frameIds.map { CachedCaption(text, it) }

        val (uploadedAttachments, unsyncedAttachments) = partitionAndMap(frameIds) {
            findAttachmentId(asset, it, user)
        }

        analytics.track(AEvent.Attachment.Saved(
            "caption",
            uploadedAttachments.isNotEmpty(),
            unsyncedAttachments.isNotEmpty(),
            captionText.length
        ))

        // With no server id, only frames lacking an attachment id get a stored row and a cache
        // entry, though every caption is returned.
        val assetId = resolveAssetId(asset)
        if (assetId == null) {
            analytics.track(AEvent.Background.PendingCaptionCreated)
            cachedCaptions.filter { it.frameId in unsyncedAttachments }.forEach {
                // The old row is deleted before each insert. In unscoped mode that deletes every
                // row of the asset, so saving frames A then B leaves only B's row.
                deleteStoredCaption(asset.identifier, it.frameId, user)
                pendingCaptionDAO.insert(PendingCaption(asset.identifier, it.frameId, text))
                cacheCaption(it, asset, it.frameId, user)
            }
            return Result.success(cachedCaptions)
        }

        // One request carries the frames that have no attachment (to create) together with the
        // known attachment ids (to update).
        return when (val result = apiCall {
            attachmentAPI.createOrUpdate(
                AttachmentAPI.BatchUpsertAttachmentBody(
                    UUID.fromString(assetId),
                    unsyncedAttachments,
                    "caption",
                    text,
                    uploadedAttachments.values.toList(),
                    hasFrameScopedAccess(user)
                )
            )
        }) {
            is ApiResult.Failure -> {
                // On failure, the cache and table are left as they were, so stored pending rows
                // stay for a later retry.
                Result.failure(result.exception)
            }

            is ApiResult.Success -> {
                // Returned attachments are matched to captions by frame id. A frame missing from
                // the response gets a null attachment id, and if two share a frame the last one
                // wins.
                val attachmentsById = result.value.attachments.associateBy { it.frameId }
                cachedCaptions.forEach { pp ->
                    deleteStoredCaption(asset.identifier, pp.frameId, user)
                    pp.attachmentId = attachmentsById[pp.frameId]?.id
                    cacheCaption(pp, asset, pp.frameId, user)
                }
                Result.success(cachedCaptions)
            }
        }
    }

    /**
     * Scoped writes copy the inner map and replace it. Unscoped writes overwrite the asset's
     * single entry and ignore uuid.
     */
    private fun cacheCaption(pp: CachedCaption, asset: DisplayableAsset, uuid: UUID, user: User) {
        if (hasFrameScopedAccess(user)) {
            synchronized(scopedCaptions) {
                val scoped = scopedCaptions.getOrDefault(asset.identifier, emptyMap()).toMutableMap()
                scoped[uuid] = pp
                scopedCaptions[asset.identifier] = scoped
            }
        } else {
            synchronized(unscopedCaptions) {
                unscopedCaptions[asset.identifier] = pp
            }
        }
    }

    /** Retrieves all pending captions from the database and attempts to upload them */
    suspend fun tryUploadingPendingCaptions(currentUser: User, analyticSource: String) {
        // An empty table returns here, before the local asset query runs.
        val pendingCaptionMap = pendingCaptionDAO.getAll().groupBy { it.assetIdentifier }
        if (pendingCaptionMap.isEmpty()) return

        tryUploadingPendingCaptions(pendingCaptionMap, currentUser, analyticSource)
    }

    /** Retrieves the pending captions of one asset from the database and attempts to upload them */
    suspend fun tryUploadingPendingCaptions(assetIdentifier: String, currentUser: User, analyticSource: String) {
        val pendingCaptionMap = pendingCaptionDAO.getByAsset(assetIdentifier).groupBy { it.assetIdentifier }
        if (pendingCaptionMap.isEmpty()) return

        tryUploadingPendingCaptions(pendingCaptionMap, currentUser, analyticSource)
    }

    private suspend fun tryUploadingPendingCaptions(
        pendingCaptionMap: Map<String, List<PendingCaption>>,
        currentUser: User,
        analyticSource: String
    ) {
        // The asset_id IS NOT NULL condition skips assets with no server id, so their captions
        // stay pending without being touched.
        val localAssets = localAssetData.mapByColumnInWithSuffix(
            pendingCaptionMap.keys, "uuid", " AND asset_id IS NOT NULL", null, store
        )

        for ((assetIdentifier, asset) in localAssets) {
            val pendingCaptions = pendingCaptionMap[assetIdentifier]
            if (asset.assetId == null || pendingCaptions.isNullOrEmpty()) {
                AppLog.warn(TAG, "unexpected null value in tryUploadingPendingCaptions [pendingCaptions: $pendingCaptions][asset.assetId: ${asset.assetId}]")
                continue
            }

            // Group by text so we don't accidentally batch different text
            pendingCaptions.groupBy { it.text }.values.forEach { textGroup ->
                val frameIds = textGroup.map { it.frameID }
                // Every row in a group shares one text, so the first row's text stands for the
                // group. On success, saveCaption deletes the group's stored rows.
                val captionText = textGroup.first().text
                val result = saveCaption(asset, frameIds, captionText, currentUser)
                if (result.isSuccess) {
                    analytics.track(AEvent.Background.PendingCaptionSynced(analyticSource))
                } else {
                    // Failures that are not HTTP errors are reported with status 0, and with an
                    // empty message if the exception has none.
                    val e = result.exceptionOrNull() as? HttpException
                    val statusCode = e?.code() ?: 0
                    val errorText = result.exceptionOrNull()?.message ?: ""
                    analytics.track(AEvent.Background.PendingCaptionSyncError(statusCode, errorText, analyticSource))
                }
            }
        }
    }

    /**
     * Because compareValues orders null before any value and the arguments are swapped,
     * attachments with a null updatedAt sort last.
     */
    private class UpdatedAtComparator : java.util.Comparator<Attachment> {
        // NOTE: Reversed to get the last updated attachment
        override fun compare(o1: Attachment?, o2: Attachment?): Int =
            compareValues(o2?.updatedAt, o1?.updatedAt)
    }

    companion object {
        /**
         * Used as the log tag for the warning in tryUploadingPendingCaptions.
         */
        val TAG = AttachmentRepository::class.simpleName
    }
}
