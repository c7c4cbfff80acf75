package com.rendania.client.ui.add_photos

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.UriAsset
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import unnamed.AddPhotosUiState
import unnamed.AssetRepository
import unnamed.AssetResolver
import unnamed.FrameSelectionManager
import unnamed.GooglePhotosPickerState
import unnamed.VideoInfo

internal class GooglePhotosPickerViewModel(
    private val uriAssetUseCase: AssetResolver,
    private val assetRepository: AssetRepository,
    private val frameData: FrameSelectionManager,
    private val analytics: ClientAnalytics
) : ViewModel() {
    private val tag = GooglePhotosPickerViewModel::class.java.simpleName

    companion object {
        // Delay before showing loading, and minimum total loading time once shown
        private val LOADING_THRESHOLD_MS: Long = TimeUnit.MILLISECONDS.toMillis(300)
        private val MIN_LOADING_DURATION_MS: Long = TimeUnit.SECONDS.toMillis(2)

        fun getLoadingThresholdMs() = LOADING_THRESHOLD_MS
    }

    // Job to handle adding images
    private var addUrisJob: Job? = null
    private val uriList = MutableStateFlow<List<Uri>>(emptyList())

    val _uriListFlow = uriList.asStateFlow()
    private val selectedUris = MutableStateFlow<Set<Uri>>(emptySet())
    val selectedUrisFlow = selectedUris.asStateFlow()

    private val processedAssets = MutableStateFlow<Map<Uri, DisplayableAsset?>>(emptyMap())
    val processedAssetsFlow = processedAssets.asStateFlow()

    private val uriStatuses = MutableStateFlow<Map<Uri, VideoInfo>>(emptyMap())
    val uriStatusesFlow = uriStatuses.asStateFlow()

    val assetsForClipping = combine(uriStatuses, processedAssets) { videoMap, processMap ->
        filterAssetsForClipping(videoMap, processMap)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    //region Ui State
    private val _uiState = MutableStateFlow(AddPhotosUiState())
    val uiState = _uiState.asStateFlow()

    // Set once the user confirms the photos chosen in the selector; reset() clears it.
    private val confirmed = MutableStateFlow(false)

    /**
     * Loading while the spinner shows. Once processed, the photos wait in the selector only when
     * they go to several frames or hold a clippable video (resetProgress or a confirmation ends
     * that); otherwise they are done at once.
     */
    val state: StateFlow<GooglePhotosPickerState> = combine(uriList, _uiState, confirmed) { uris, ui, confirmedByUser ->
        val processed = uris.isNotEmpty() && ui.complete
        val selecting = processed && ui.multipleFrames && !confirmedByUser
        GooglePhotosPickerState(selecting, ui.showLoading && !ui.complete, processed && !selecting)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, GooglePhotosPickerState(false, false, false))

    fun confirmSelection() {
        confirmed.value = true
    }

    /**
     * The processed assets of the uris the user selected; uris still without an asset are left out.
     */
    fun getSelectedAssets(): List<DisplayableAsset> =
        processedAssets.value.filterKeys { selectedUris.value.contains(it) }.values.filterNotNull()

    // Frame selection UI state
    private val _frameSelectionFlow = MutableStateFlow<Map<Frame, Boolean>>(emptyMap())
    private val frameSelection = _frameSelectionFlow.asStateFlow()
    /**
     * Read once when the view model is created; addUris and reset() compare frames to this copy by
     * id.
     */
    private val currentFrame: Frame? = frameData.selectedFrame

    init {
        val frames = frameData.getFrames()

        // Initialize frame selection map with all frames
        // Current frame is always selected by default
        _frameSelectionFlow.value = frames.associateWith { frame ->
            frame.id == currentFrame?.id  // Only current frame selected by default
        }
    }
    //endregion

    //region Accessors
    fun getCurrentFrame(): Frame? {
        return currentFrame
    }

    fun getFrameSelectionFlow(): StateFlow<Map<Frame, Boolean>> {
        return frameSelection
    }

    fun getSelectedFrames(): List<Frame> {
        // Return selected frames
        val selectedFromMap = _frameSelectionFlow.value
            .filterValues { it }
            .keys
            .toList()

        return selectedFromMap
    }
    //endregion

    fun resetProgress() {
        _uiState.value = _uiState.value.copy(
            multipleFrames = false
        )
    }

    fun addUris(uris: List<Uri>, selectedFrames: List<Frame>) {
        // Cancel any pending operation first to prevent conflicts
        addUrisJob?.cancel()
        addUrisJob = viewModelScope.launch {
            // Initialize images list with nulls for each position
            uriList.value = uris.toList()
            // Duplicate uris collapse to one key here, so these maps can be smaller than uriList
            // and totalCount.
            processedAssets.value = uris.associateWith { null }
            // Every photo picked in Google Photos starts selected; the review can deselect some.
            selectedUris.value = uris.toSet()
            uriStatuses.value = uris.associateWith { VideoInfo() }

            val startTimestamp = System.currentTimeMillis()
            // Set initial state ui
            val multipleFrames = frameData.getFrames().size > 1
            _uiState.value = AddPhotosUiState(
                startTimeMs = startTimestamp,
                showLoading = false,
                multipleFrames = multipleFrames,
                totalCount = uris.size
            )

            // Set selected frames
            _frameSelectionFlow.value = _frameSelectionFlow.value.mapValues { (frame, _) ->
                // Always include selected frames and current frame
                selectedFrames.contains(frame) || frame.id == currentFrame?.id
            }

            val processStartTime = System.currentTimeMillis()

            // Start loading indicator with threshold delay
            val showLoadingRoutine = launch {
                delay(LOADING_THRESHOLD_MS) // 300ms threshold
                if (isActive) {
                    _uiState.update { it.copy(showLoading = true) }
                }
            }

            // Process all images
            processUris(uris)

            // Timing is tracked only for runs that were not cancelled.
            if (isActive) {
                val processedVideoUris = uriStatuses.value.count { it.value.isVideo == true }
                val processUriTimeMs = System.currentTimeMillis() - processStartTime
                // Integer average over video uris, guarded against dividing by zero. Example: two
                // videos of 4000 and 6001 ms give 5000.
                val videoDurationMillis =
                    if (processedVideoUris > 0) (uriStatuses.value.mapNotNull { it.value.videoDurationMillis }
                        .sum() / processedVideoUris) else 0L
                analytics.track(
                    AEvent.GooglePhotosPicker.ProcessUriTiming(
                        processUriTimeMs,
                        processedVideoUris,
                        videoDurationMillis
                    )
                )
            }

            // Cancel loading timer
            showLoadingRoutine.cancelAndJoin()

            // Only finish if not cancelled
            if (isActive) {
                handleCompletion(processStartTime)
            }
        }
    }

    fun filterAssetsForClipping(
        videoMap: Map<Uri, VideoInfo>,
        processMap: Map<Uri, DisplayableAsset?>
    ): List<DisplayableAsset> {
        // A clippable video whose asset failed keeps the placeholder, because its processed value
        // stays null.
        return videoMap
            .mapNotNull { (uri, vi) ->
                // Only videos that can be clipped, with a loading placeholder until the asset is ready
                if (vi.canClipVideo) (processMap[uri]
                    ?: UriAsset.Builder(uri, "", "loading").build()) else null
            }
    }

    // Reset the state to initial values
    fun reset() {
        // Cancel the job
        addUrisJob?.cancel()

        // Clear the state
        _uiState.value = AddPhotosUiState()
        confirmed.value = false

        // Clear uri list
        uriList.value = emptyList()
        processedAssets.value = emptyMap()
        uriStatuses.value = emptyMap()

        // Reset frame selection
        _frameSelectionFlow.value = frameData.getFrames().associateWith { frame ->
            frame.id == currentFrame?.id  // Only current frame selected by default
        }
    }

    /**
     * Uris whose asset is null are dropped along with selected ones.
     */
    fun getUnselectedAssets(): List<DisplayableAsset> {
        return processedAssets.value.mapNotNull { (uri, displayable) ->
            if (selectedUris.value.contains(uri)) {
                null
            } else {
                displayable
            }
        }
    }

    suspend fun handleCompletion(processStartTime: Long) {
        val loadingTimeMs = System.currentTimeMillis() - processStartTime
        // Only enforce minimum loading duration if we exceeded the threshold
        if (loadingTimeMs > LOADING_THRESHOLD_MS) {
            // delay() returns at once for zero or negative values, so a load over 2000 ms finishes
            // immediately. Example: finishing at 800 ms waits 1200 ms, so a spinner shown at 300
            // ms stays up for 2000 ms in total.
            delay(MIN_LOADING_DURATION_MS - loadingTimeMs)
        }

        // Track total time spent in selection process
        val totalTimeMs = System.currentTimeMillis() - processStartTime
        analytics.track(
            AEvent.GooglePhotosPicker.AddUriTiming(
                totalTimeMs,
                uriList.value.size,
                processedAssets.value.count { it.value == null }
            )
        )

        // Loading is done
        _uiState.value = _uiState.value.copy(showLoading = false, complete = true)
    }

    // Process single image at a specific index
    private suspend fun handleUriProcessingForUriAtIndex(
        index: Int,
        uri: Uri,
    ): DisplayableAsset? = withContext(Dispatchers.Default) {
        // Make sure we have not been cancelled
        if (!isActive) return@withContext null

        // Update UI
        _uiState.update { it.copy(processedCount = index + 1) }
        val r = uriAssetUseCase.findOrCreateAsset(
            uri = uri,
            canFindExisting = true,
            sourceForAnalytics = "app_based_google_photos"
        )

        // Before setting the image, make sure we have not been cancelled
        if (!isActive) {
            return@withContext null
        }

        // Map the result
        r.exceptionOrNull()?.let {
            AppLog.warnThrowable(tag, "error getting asset for uri: $it", it)
        }

        // A failed lookup is stored as null, so that uri keeps its null slot and is counted as
        // unprocessed in AddUriTiming.
        val result = r.getOrNull() as LocalAsset?
        processedAssets.update { current ->
            if (!current.containsKey(uri)) current else current.toMutableMap().apply {
                put(uri, result)
            }
        }
        return@withContext result
    }

    // Process images
    // Phase 1: gather video status and duration, Phase 2: asset creation for each uri
    suspend fun processUris(uris: List<Uri>) {
        // Initialize tracking
        _uiState.value = _uiState.value.copy(
            totalCount = uris.size,
            processedCount = 1
        )

        withContext(Dispatchers.Default) {
            //region Phase 1: video analysis
            // Gather the video status and duration for each uris
            uriStatuses.value = uris.associateWith { uri ->
                VideoInfo(
                    isVideo = assetRepository.isVideoUri(uri)
                )
            }

            // Fill in the duration and clip flag for videos
            uriStatuses.value = uriStatuses.value.mapValues { (uri, vi) ->
                // Stop if the coroutine is no longer active
                if (!isActive) return@withContext VideoInfo()
                if (vi.isVideo == true) {
                    val durationMillis = assetRepository.getVideoDuration(uri)
                    return@mapValues vi.copy(
                        videoDurationMillis = durationMillis,
                        canClipVideo = durationMillis > LocalAsset.MAX_VIDEO_CLIP_DURATION_SECONDS * 1000
                    )
                } else {
                    return@mapValues vi.copy(
                        videoDurationMillis = null,
                        canClipVideo = false
                    )
                }
            }

            // If we have any uris that can be clipped, set multiple frames to true so viewer shows up
            // (even if there is only one frame)
            if (isActive && uriStatuses.value.filter { it.value.canClipVideo }.isNotEmpty()) {
                _uiState.update { it.copy(multipleFrames = true) }
            }
            //endregion

            //region Phase 2: asset creation
            uris.mapIndexedNotNull { i, uri -> handleUriProcessingForUriAtIndex(i, uri) }
            //endregion
        }
    }

    // Handle frame selection
    fun toggleFrameSelection(frame: Frame) {
        // Matches by Frame equality, not by id; a frame that is not in the map changes nothing.
        _frameSelectionFlow.value = _frameSelectionFlow.value.mapValues { (listFrame, selected) ->
            if (listFrame == frame) !selected else selected
        }
    }

    fun toggleUriSelection(uri: Uri) {
        // The set is copied so the published set is never changed in place and the StateFlow gets
        // a new value to emit.
        val currentSet = selectedUris.value.toMutableSet()
        if (currentSet.contains(uri)) {
            currentSet.remove(uri)
        } else {
            currentSet.add(uri)
        }
        selectedUris.value = currentSet
    }
}
