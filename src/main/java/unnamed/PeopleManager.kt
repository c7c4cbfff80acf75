/*
 * Runs a background people-search scan over the device's local assets and keeps a person-to-faces
 * map published in a StateFlow. enableScanning starts one scan job that first removes faces and
 * now-empty persons for assets that disappeared, then detects faces in new assets in chunks of
 * ten. After each chunk, launchClusteringIfNeeded may start a child job that classifies
 * unclustered faces and groups them into existing or new persons; the scan job, its clustering
 * children and the scanning flag share state through scanJob, clusteringJob and
 * clusteredPersonIds. Analytics events carrying thermal and memory-trim readings mark scan start,
 * detection end, completion and error.
 */
package unnamed

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.os.Build
import android.os.PowerManager
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.LocalAsset
import com.rendania.client.persistence.PeopleSearchDatabase
import com.rendania.client.persistence.model.DetectedFace
import com.rendania.client.persistence.model.Person
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * All collaborators come in through the constructor; ioDispatcher runs both the initial load in
 * init and every scan scope.
 */
class PeopleManager(
    private val peopleSearchDatabase: PeopleSearchDatabase,
    private val assetRepository: AssetRepository,
    private val detectionRecordRepository: DetectionRecordRepository,
    private val faceRepository: FaceRepository,
    private val personRepository: PersonRepository,
    private val faceFinder: FaceFinder,
    private val faceClassifier: FaceClassifier,
    private val faceClusterer: FaceClusterer,
    private val powerManager: PowerManager,
    private val analytics: ClientAnalytics,
    private val ioDispatcher: CoroutineDispatcher
) {
    companion object {
        private val TAG = PeopleManager::class.simpleName
    }

    /**
     * Set to true by enableScanning and back to false by the scan job's completion handler, both
     * under synchronized(this), so a second enableScanning call while it is true returns early.
     */
    private val _scanning = MutableStateFlow(false)
    val scanning: StateFlow<Boolean> = _scanning.asStateFlow()

    /**
     * Replaced whole with personRepository.getPeopleWithFaces() after the initial load, after
     * removals and after every cluster is written; resetScanning sets it to an empty map.
     */
    private val _people = MutableStateFlow<Map<Person, List<DetectedFace>>>(emptyMap())
    val people: StateFlow<Map<Person, List<DetectedFace>>> = _people.asStateFlow()

    /**
     * launchClusteringIfNeeded reads this job's isActive to decide whether to start or reschedule
     * clustering; resetScanning cancels it and sets it to null.
     */
    private var scanJob: Job? = null
    /**
     * Last clustering job launched; while it is active no second clustering job is started, so at
     * most one pass runs at a time.
     */
    private var clusteringJob: Job? = null
    /**
     * Person IDs returned by clusterFaces during the current scan; its size is reported as the
     * sorted person count when the scan ends.
     */
    private val clusteredPersonIds: MutableSet<Int?> = mutableSetOf()

    /**
     * The load runs in its own scope, so people emits an empty map until it finishes.
     */
    init {
        // Load persons from database
        CoroutineScope(ioDispatcher).launch {
            val personsWithFaces = personRepository.getPeopleWithFaces()
            _people.value = personsWithFaces
        }
    }

    /**
     * getMyMemoryState fills this RunningAppProcessInfo for the current process; any trim level
     * not listed maps to "Unknown".
     */
    private fun getMemoryTrimLevel() = with(ActivityManager.RunningAppProcessInfo()) {
        ActivityManager.getMyMemoryState(this)
        when (lastTrimLevel) {
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> "UI Hidden"
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> "Background"
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> "Complete"
            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> "Moderate"
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> "Running Moderate"
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> "Running Low"
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> "Running Critical"
            else -> "Unknown"
        }
    }

    /**
     * currentThermalStatus exists only from API 29 (Q); older devices always report "Unknown".
     */
    private fun getThermalStatus() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) with(powerManager) {
        when (currentThermalStatus) {
            PowerManager.THERMAL_STATUS_NONE -> "None"
            PowerManager.THERMAL_STATUS_LIGHT -> "Light"
            PowerManager.THERMAL_STATUS_MODERATE -> "Moderate"
            PowerManager.THERMAL_STATUS_SEVERE -> "Severe"
            PowerManager.THERMAL_STATUS_CRITICAL -> "Critical"
            PowerManager.THERMAL_STATUS_EMERGENCY -> "Emergency"
            PowerManager.THERMAL_STATUS_SHUTDOWN -> "Shutdown"
            else -> "Unknown"
        }
    } else {
        "Unknown"
    }

    /**
     * Called after every detection chunk with isDetectingFaces true for all but the last chunk;
     * for 25 assets the chunks hold 10, 10 and 5, so indexes 0 and 1 pass true and index 2 passes
     * false. Nothing happens once the scan job is no longer active.
     */
    private suspend fun launchClusteringIfNeeded(coroutineScope: CoroutineScope, isDetectingFaces: Boolean) {
        scanJob?.takeIf { it.isActive }?.also {  // Ensure scanning hasn't been cancelled
            if (clusteringJob?.isActive != true) {  // Launch clustering only if there is no invocation waiting to execute or is already executing
                // At most 500 unclustered faces are taken per pass. Each one gets the current time
                // as clusteredAt and is written back before clustering starts.
                val unclusteredFaces = faceRepository.getUnclusteredFaces(500).map { face ->
                    face.copy(
                        clusteredAt = Date(),  // Save scan datetime
                    ).also {
                        faceRepository.updateFace(it)
                    }
                }

                // While detection continues a job is launched even for an empty batch; on the
                // final call an empty batch launches nothing, which ends the rescheduling chain.
                if (unclusteredFaces.isNotEmpty() || isDetectingFaces) {
                    // Launched as a child of the scan coroutine, so scanJob completes only after
                    // clustering finishes and cancelling the scan cancels it too.
                    clusteringJob = coroutineScope.launch clustering@ {
                        val classifiedFaces = classifyFaces(unclusteredFaces)
                        clusteredPersonIds.addAll(clusterFaces(classifiedFaces))
                    }.also { job ->
                        job.invokeOnCompletion {  // Schedule another clustering if there are remaining unclustered faces
                            // Only jobs started by the final call reschedule themselves, repeating
                            // passes of up to 500 faces until one finds none or the scan stops.
                            if (scanJob?.isActive == true && !isDetectingFaces) {
                                coroutineScope.launch {
                                    launchClusteringIfNeeded(coroutineScope, isDetectingFaces)
                                }
                            }
                        }
                    }
                }
            } else if (!isDetectingFaces) {
                // The running job was launched by an earlier chunk and does not reschedule, so the
                // last chunk waits for it and then takes the remaining faces.
                val runningJob = clusteringJob
                // Launched rather than joined inline, so the final chunk's call returns and the
                // scan coroutine continues while this waiter stays a child of it.
                coroutineScope.launch {
                    runningJob?.join()
                    launchClusteringIfNeeded(coroutineScope, false)
                }
            }
        }
    }

    /**
     * Faces are deleted before persons are checked, so a person whose only faces came from removed
     * assets is deleted in the same pass.
     */
    private suspend fun removeFacesAndPeople(removedAssetIdentifiers: List<String>) {
        // Delete faces of removed assets
        val removedFaces = removedAssetIdentifiers.flatMap { identifier -> faceRepository.getFacesByAssetIdentifier(identifier) }.onEach { face ->
            AppLog.debug(TAG, "Deleting face for removed asset ${face.assetIdentifier}")
            faceRepository.deleteFace(face)
        }

        // Delete persons with no faces
        val personIdsWithFaces = faceRepository.getPersonIdsWithFaces()
        val personsToDelete = personRepository.getPeopleWithoutFaces(personIdsWithFaces)
        personsToDelete.forEach { person ->
            AppLog.debug(TAG, "Deleting person with no faces, ID ${person.id}")
            personRepository.deletePerson(person)
        }

        _people.value = personRepository.getPeopleWithFaces()

        AppLog.debug(TAG, "Number of assets removed: ${removedAssetIdentifiers.size}")
        analytics.track(AEvent.PeopleSearch.AssetsRemoved(removedAssetIdentifiers.size, removedFaces.size, personsToDelete.size))
    }

    /**
     * Closes the classifier, whose last use is by clustering jobs that are children of the scan
     * job and have finished by the time this handler runs. FaceClustering is tracked only when at
     * least one new asset was found.
     */
    private fun onScanCompleted(startTimeMillis: Long, isFirstScan: Boolean, isArbitrarilyCancelled: Boolean, totalScannedAssetCount: Int, totalDetectedFaceCount: Int, totalSortedPersonCount: Int) {
        faceClassifier.close()
        val durationMillis = System.currentTimeMillis() - startTimeMillis
        AppLog.debug(TAG, "Scanning completed, canceled: $isArbitrarilyCancelled, duration $durationMillis ms")
        if (totalScannedAssetCount > 0) {
            analytics.track(AEvent.PeopleSearch.FaceClustering(totalScannedAssetCount, totalDetectedFaceCount, totalSortedPersonCount, isFirstScan))
        }
        analytics.track(AEvent.PeopleSearch.ScanCompleted(durationMillis, isFirstScan, isArbitrarilyCancelled, getThermalStatus(), getMemoryTrimLevel()))
    }

    private fun onFaceDetectionCompleted(totalScannedAssetCount: Int, totalDetectedFaceCount: Int, isFirstScan: Boolean) {
        AppLog.debug(TAG, "Number of faces detected: $totalDetectedFaceCount")
        analytics.track(AEvent.PeopleSearch.FaceDetection(totalScannedAssetCount, totalDetectedFaceCount, isFirstScan, getThermalStatus(), getMemoryTrimLevel()))
    }

    /**
     * Same closing and timing as a completed scan; a throwable with no localized message is
     * reported as "Unknown error".
     */
    private fun onScanError(startTimeMillis: Long, isFirstScan: Boolean, throwable: Throwable) {
        faceClassifier.close()
        val durationMillis = System.currentTimeMillis() - startTimeMillis
        AppLog.errorThrowable(TAG, "An error occurred while scanning, duration $durationMillis ms", throwable)
        analytics.track(AEvent.PeopleSearch.ScanError(durationMillis, throwable.localizedMessage ?: "Unknown error", isFirstScan, getThermalStatus(), getMemoryTrimLevel()))
    }

    private fun onScanStarted(totalAssetCount: Int, isFirstScan: Boolean) {
        AppLog.debug(TAG, "Scanning started")
        analytics.track(AEvent.PeopleSearch.ScanStarted(totalAssetCount, isFirstScan, getThermalStatus(), getMemoryTrimLevel()))
    }

    /**
     * Features are paired with faces by index in faceFeatures; a size mismatch is asserted but
     * processing continues. Faces with null features are dropped and not saved, e.g. three faces
     * with features [a, null, c] return faces 0 and 2, each stored with its features.
     */
    private suspend fun classifyFaces(faces: List<DetectedFace>): List<DetectedFace> {
        val faceFeatures = faceClassifier.classifyFaces(faces)
        if (faceFeatures.size != faces.size) {
            AppLog.assertFail("Number of face features (${faceFeatures.size}) does not match detected faces (${faces.size})")
        }
        return faceFeatures.mapIndexed { index, features ->
            if (features == null) {
                null
            } else {
                faces[index].copy(
                    features = features
                ).also {
                    faceRepository.updateFace(it)
                }
            }
        }.filterNotNull()
    }

    /**
     * New faces are clustered together with up to 20 random other stored faces and up to 5 sample
     * faces per existing person. A cluster containing a sample joins that sample's person, any
     * other cluster becomes a new person, and the distinct person IDs used are returned.
     */
    private suspend fun clusterFaces(faces: List<DetectedFace>): List<Int?> {
        // Get other faces to help with clustering
        val allFaces = faceRepository.getAllFaces()
        // Other faces that land in a cluster are updated like new ones, since only sample faces
        // are skipped when writing person IDs.
        val otherFaces = (allFaces - faces.toSet()).shuffled().take(20)

        // Get sample faces from clustered persons
        val sampleFaces = faceRepository.getSampleFaces(samplesPerPerson = 5)

        // If a cluster holds samples from more than one person, firstOrNull picks whichever comes
        // first in the cluster's order.
        val existingFacesSet = sampleFaces.toSet()  // For efficient lookups
        val clusteringFaces = faces + otherFaces + existingFacesSet
        val clusters = faceClusterer.clusterFaces(clusteringFaces)

        // IDs are consumed from the front, one per cluster that contains no sample face.
        val availablePersonIds = personRepository.getAvailablePersonIds().toMutableList()
        val usedPersonIds = mutableListOf<Int?>()

        clusters.forEach { cluster ->
            // Find existing sample face in this cluster
            val existingPersonFace = cluster.firstOrNull { it in existingFacesSet }

            if (existingPersonFace != null) {
                // Add as new faces to existing person
                val personId = existingPersonFace.personID
                usedPersonIds.add(personId)

                // Only update faces that are actually new (not from sampling)
                cluster.filter { it !in existingFacesSet }
                    .forEach { face ->
                        val updatedFace = face.copy(personID = personId)
                        faceRepository.updateFace(updatedFace)
                    }
            } else {
                // Create new person for this cluster
                val personId = availablePersonIds.removeAt(0)
                usedPersonIds.add(personId)

                personRepository.insertPerson(Person(personId))

                cluster.forEach { face ->
                    val updatedFace = face.copy(personID = personId)
                    faceRepository.updateFace(updatedFace)
                }
            }

            // Publish the updated people after each cluster
            _people.value = personRepository.getPeopleWithFaces()
        }

        // Counts every face sent that is not a sample, e.g. 8 new, 20 other and 15 sample faces
        // give 43 - 15 = 28.
        val newFaces = clusteringFaces.size - existingFacesSet.size
        AppLog.debug(TAG, "Clustered $newFaces faces into ${clusters.size} persons")

        // Several clusters can match the same existing person, e.g. [3, 3, 7] becomes [3, 7].
        return usedPersonIds.distinct()
    }

    /**
     * Each asset's faces are saved and its identifier recorded before the next asset is processed,
     * and an asset with no faces is recorded all the same.
     */
    private suspend fun detectFaces(assets: List<LocalAsset>): List<DetectedFace> {
        val detectedFaces = mutableListOf<DetectedFace>()

        assets.forEach { asset ->
            val faces = faceFinder.findFaces(asset)
            faceRepository.saveFaces(faces)
            detectionRecordRepository.recordIdentifier(asset.identifier)
            detectedFaces.addAll(faces)
        }

        AppLog.debug(TAG, "Detected ${detectedFaces.size} faces in ${assets.size} assets")

        return detectedFaces
    }

    /**
     * Because clustering jobs are children of the scan job, the database closes only after they
     * have ended too. The scanning flag is reset by the scan job's own completion handler, not
     * here.
     */
    fun resetScanning() {
        // Cancel current scanning job and close the database once it has finished
        val job = scanJob
        job?.cancel()
        scanJob = null
        if (job == null) {
            peopleSearchDatabase.close()
        } else {
            job.invokeOnCompletion { peopleSearchDatabase.close() }
        }

        _people.value = emptyMap()
    }

    fun enableScanning() {
        // The check and the set happen under one lock, so only one caller can start a scan.
        synchronized(this) {
            if (_scanning.value) {
                AppLog.debug(TAG, "Already scanning, returning")
                return
            }
            _scanning.value = true
        }

        // Cleared only after the guard, so a rejected call leaves a running scan's count
        // untouched.
        clusteredPersonIds.clear()

        val startTimeMillis = System.currentTimeMillis()
        // Written inside the job and read by its completion handler, which sees the values reached
        // when the job ended; localAssets stays empty if it ends before findAddedAssets runs.
        var isFirstScan = false
        var localAssets = emptyList<LocalAsset>()
        var totalDetectedFaceCount = 0

        // A fresh scope is made for each scan; it is reachable afterwards only through scanJob.
        val scanScope = CoroutineScope(SupervisorJob() + ioDispatcher)

        // ScanExceptionHandler keeps failures from propagating further; they are reported through
        // invokeOnCompletion below.
        scanJob = scanScope.launch(ScanExceptionHandler()) {
            isFirstScan = !detectionRecordRepository.hasDetectionRecords()
            val allLocalAssets = assetRepository.getAllLocalAssets()

            onScanStarted(allLocalAssets.size, isFirstScan)

            // Get all removed asset identifiers
            val removedAssetIdentifiers = findRemovedAssets(allLocalAssets)
            if (removedAssetIdentifiers.isNotEmpty()) {
                removeFacesAndPeople(removedAssetIdentifiers)
            }

            localAssets = findAddedAssets(allLocalAssets, isFirstScan)
            if (localAssets.isEmpty()) {
                return@launch
            }

            // Cancellation is checked here only at chunk boundaries, so a chunk already being
            // detected is finished before the loop stops.
            val chunks = localAssets.chunked(10)
            chunks.forEachIndexed { index, assets ->
                if (!isActive) {  // Stop scanning if cancelled
                    return@launch
                }

                // The running total feeds both the detection and the completion events.
                val detectedFaces = detectFaces(assets)
                totalDetectedFaceCount += detectedFaces.size

                // Schedule clustering in the background
                launchClusteringIfNeeded(this@launch, index < chunks.lastIndex)
            }

            // FaceDetection is tracked only when the scan was not cancelled.
            if (isActive) {
                onFaceDetectionCompleted(localAssets.size, totalDetectedFaceCount, isFirstScan)
            }
        }

        // Cancellation reports a cancelled completion, a null cause a normal one, and any other
        // throwable a scan error.
        scanJob?.invokeOnCompletion { throwable ->
            when (throwable) {
                is CancellationException -> onScanCompleted(startTimeMillis, isFirstScan, true, localAssets.size, totalDetectedFaceCount, clusteredPersonIds.size)
                null -> onScanCompleted(startTimeMillis, isFirstScan, false, localAssets.size, totalDetectedFaceCount, clusteredPersonIds.size)
                else -> onScanError(startTimeMillis, isFirstScan, throwable)
            }

            synchronized(this) {
                _scanning.value = false
            }
        }
    }

    /**
     * An asset counts as added when its identifier is not among the stored scanned identifiers;
     * AssetsAdded is tracked only for a non-empty result.
     */
    private suspend fun findAddedAssets(allAssets: List<LocalAsset>, isFirstScan: Boolean): List<LocalAsset> {
        val scannedAssetIdentifiers = detectionRecordRepository.getScannedIdentifiers().toSet()
        val addedAssets = allAssets.filter { asset -> asset.identifier !in scannedAssetIdentifiers }

        if (addedAssets.isNotEmpty()) {
            AppLog.debug(TAG, "Number of assets added: ${addedAssets.size}")
            analytics.track(AEvent.PeopleSearch.AssetsAdded(addedAssets.size, isFirstScan))
        }

        return addedAssets
    }

    /**
     * The current identifier set goes to the repository, which returns the stored identifiers the
     * device no longer has.
     */
    private suspend fun findRemovedAssets(allAssets: List<LocalAsset>): List<String> {
        val allAssetIdentifiers = allAssets.map { it.identifier }.toSet()
        return detectionRecordRepository.getRemovedIdentifiers(allAssetIdentifiers)
    }

    // Swallows uncaught exceptions; failures are reported by the scan job's completion handler
    private class ScanExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }
}
