/*
 * Holds the add-photos screen's state: which media source is shown, whether people scanning is
 * offered, the people bar, and the asset ids of the people the user picked. Face results and the
 * scanning flag come from PeopleManager, but only after this object is registered as a lifecycle
 * observer and onCreate runs. Detected faces are reduced to a ranked map with one best face per
 * person. Selection changes and new face results both recompute the asset ids from PeopleManager's
 * current people value. Scroll events expand or collapse the bar, with a 500 ms throttle and a 500
 * ms lock after an explicit expand.
 */
package com.rendania.client.ui.add_photos

import android.content.Context
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.persistence.model.DetectedFace
import com.rendania.client.persistence.model.Person
import com.rendania.client.ui.permissions.PermissionPrompt
import com.rendania.frame.model.User
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.GlobalAddActivityState
import unnamed.GooglePhotosPhotoSource
import unnamed.LocalAssetSource
import unnamed.LocalPhotoSource
import unnamed.MediaItem
import unnamed.PeopleManager
import unnamed.PermissionStore
import unnamed.SourceStore
import unnamed.UserAccountRepo
import unnamed.isGooglePhotosSource

/**
 * Each onCreate call launches two more collectors in viewModelScope, which are cancelled when the
 * ViewModel is cleared.
 */
class AddPhotosViewModel(
  private val userAccountRepo: UserAccountRepo,
  private val globalSourceData: SourceStore,
  private val globalAddActivityState: GlobalAddActivityState,
  private val peopleManager: PeopleManager,
  private val applicationContext: Context,
  private val permissionManager: PermissionStore
) : ViewModel(), DefaultLifecycleObserver {

  private val _photoSourceState = MutableStateFlow<MediaItem?>(null)
  val photoSource: StateFlow<MediaItem?> = _photoSourceState.asStateFlow()

  private val _canScanPeople = MutableStateFlow(false)
  val canScanPeople: StateFlow<Boolean> = _canScanPeople.asStateFlow()

  private val _peopleBarState = MutableStateFlow(PeopleBarUIState())
  val peopleBarState: StateFlow<PeopleBarUIState> = _peopleBarState.asStateFlow()

  private val _selectedAssetIds = MutableStateFlow<List<String>>(emptyList())
  val selectedAssetIds: StateFlow<List<String>> = _selectedAssetIds.asStateFlow()

  companion object {
    private val TAG = AddPhotosViewModel::class.simpleName
  }

  /**
   * True only with a signed-in user who has smart suggestions on, has the PEOPLE_SEARCH feature,
   * and has the photo use case satisfied.
   */
  private fun canSearchPeople(): Boolean {
    val user = userAccountRepo.getCurrentUser()
    return (user != null && !user.areSmartSuggestionsOff() &&
      user.hasAccess(User.Feature.PEOPLE_SEARCH) &&
      permissionManager.isUseCaseSatisfied(PermissionPrompt.PhotoPrompt.instance, false))
  }

  /**
   * Picks the source in this order: the argument, then the global add-activity state. With
   * neither, Google Photos is chosen only for a user without SUNSET_GOOGLE_PHOTOS_1, with the
   * photo permission missing and a Google source configured; otherwise the local source is used. A
   * Google Photos source falls back to local when no Google source exists. The choice goes through
   * setPhotoSource so canScanPeople is refreshed.
   */
  fun initPhotoSource(startingPhotoSource: MediaItem?) {
    val photoSource = startingPhotoSource ?: globalAddActivityState.getPhotoSource()
    val source = if (photoSource == null) {
      // This new PermissionStore shadows the injected permissionManager inside this branch.
      val permissionManager = PermissionStore(applicationContext)
      val user = userAccountRepo.getCurrentUser()
      if (user != null &&
        !user.hasAccess(User.Feature.SUNSET_GOOGLE_PHOTOS_1) &&
        permissionManager.isUseCaseMissing(
          PermissionPrompt.PhotoPrompt.instance
        ) &&
        globalSourceData.googleSource != null
      ) {
        GooglePhotosPhotoSource.create(applicationContext.resources)
      } else LocalPhotoSource.create(applicationContext.resources)
    } else if (photoSource.isGooglePhotosSource() &&
      globalSourceData.googleSource == null
    ) {
      LocalPhotoSource.create(applicationContext.resources)
    } else {
      photoSource
    }
    setPhotoSource(source)
  }

  /**
   * True on Android 10 or later when photo access is granted but media location is missing and was
   * not asked for recently.
   */
  fun hasLimitedMediaAccess(permissionManager: PermissionStore): Boolean {
    return (
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
        permissionManager.isUseCaseGranted(
          PermissionPrompt.PhotoPrompt.instance
        ) &&
        permissionManager.isUseCaseMissing(PermissionPrompt.MediaLocationPrompt.instance) &&
        !with(permissionManager) { PermissionPrompt.MediaLocationPrompt.instance.hasRecentlyAskedPermission }
      )
  }

  /**
   * Returns whether the person is selected after the toggle; for example, toggling A when [A] is
   * selected leaves [] and returns false.
   */
  fun togglePerson(person: Person): Boolean {
    val currentSelected = _peopleBarState.value.selectedPeople.toMutableList()
    if (currentSelected.contains(person)) {
      currentSelected.remove(person)
    } else {
      currentSelected.add(person)
    }

    _selectedAssetIds.value = collectAssetIds(currentSelected)
    _peopleBarState.value = _peopleBarState.value.copy(selectedPeople = currentSelected)
    return currentSelected.contains(person)
  }

  /**
   * Keeps up to 10 people with the most faces and gives each the face with the highest smile times
   * both eye-open probabilities; 0.9*0.8*0.8=0.576 beats 1.0*0.5*0.9=0.45.
   */
  private fun onFacesDetected(newFaces: Map<Person, List<DetectedFace>>) {
    fun getFaceScore(face: DetectedFace): Float {
      return face.smilingProbability * face.leftEyeOpenProbability * face.rightEyeOpenProbability
    }

    // The sort is stable, so people with equal face counts keep the map's order.
    val bestPeople = newFaces.keys.sortedByDescending { newFaces[it]?.size ?: 0 }.take(10)
    // Key order is part of this map's equality, so the state flow still emits when only the
    // ranking changes.
    val bestFaces = PersonFaceMap<Person, DetectedFace>()
    for (person in bestPeople) {
      newFaces[person]
        ?.sortedByDescending { getFaceScore(it) }
        ?.firstOrNull()
        .let { bestFace ->
          if (bestFace != null) {
            bestFaces[person] = bestFace
          }
        }
    }
    // The selection is not pruned here; ids are recomputed for the people still selected.
    _selectedAssetIds.value = collectAssetIds(_peopleBarState.value.selectedPeople)
    _peopleBarState.value = _peopleBarState.value.copy(people = bestFaces)
  }

  private fun setScanning(isScanning: Boolean) {
    _peopleBarState.value = _peopleBarState.value.copy(isScanning = isScanning)
  }

  fun setPhotoSource(photoSource: MediaItem) {
    _photoSourceState.value = photoSource
    updateCanScanPeople()
  }

  fun updateCanScanPeople() {
    // Scanning is offered only for LocalAssetSource sources.
    _canScanPeople.value = canSearchPeople() && _photoSourceState.value is LocalAssetSource
  }

  fun clearSelection() {
    _selectedAssetIds.value = emptyList()
    _peopleBarState.value = _peopleBarState.value.copy(selectedPeople = emptyList())
  }

  fun onListScrolled(isScrollingUp: Boolean, firstVisibleIndex: Int, itemCount: Int) {
    if (isExpandingPeopleBar) {
      // Don't let scrolling interfere with the people bar expansion
      return
    }

    // This check comes before the throttle, so reaching the top expands the bar even inside the
    // 500 ms window.
    if (firstVisibleIndex == 0) {
      // Always expand when we're at the top (can't scroll up anymore)
      _peopleBarState.value = _peopleBarState.value.copy(isExpanded = true)
      return
    }

    val currentTime = System.currentTimeMillis()
    // add a 500ms "throttle" to reduce conflicting interactions between scrolling and expanding/collapsing
    if (currentTime - lastScrollTimeMillis < 500) return
    // The timestamp advances even when no state change follows.
    lastScrollTimeMillis = currentTime

    val currentPos = firstVisibleIndex
    // With 40 items the threshold is 20.0: index 20 collapses the bar, index 19 does not.
    if (isScrollingUp && _peopleBarState.value.isExpanded) {
      val threshold = itemCount * 0.5 // Measure against the full item count
      if (currentPos >= threshold) {
        _peopleBarState.value = _peopleBarState.value.copy(isExpanded = false)
      }
    } else if (!isScrollingUp && !_peopleBarState.value.isExpanded) {
      val threshold = itemCount * 0.5 // Measure against the full item count
      if (currentPos < threshold) {
        _peopleBarState.value = _peopleBarState.value.copy(isExpanded = true)
      }
    }
  }

  override fun onCreate(owner: LifecycleOwner) {
    super<DefaultLifecycleObserver>.onCreate(owner)

    viewModelScope.launch {
      peopleManager.scanning.collectLatest { scanning ->
        setScanning(scanning)
      }
    }

    viewModelScope.launch {
      peopleManager.people.collectLatest { faces ->
        onFacesDetected(faces)
      }
    }
  }

  /**
   * Reads every detected face, not just the best one, for the selected people, then drops repeated
   * ids; A in x,y and B in y,z gives [x,y,z].
   */
  private fun collectAssetIds(selectedPeople: List<Person>): List<String> {
    return peopleManager.people.value.entries
      .filter { selectedPeople.contains(it.key) }
      .flatMap { it.value.map { it.assetIdentifier } }
      .distinct()
  }

  /**
   * Starting at 0 lets the first scroll pass the throttle.
   */
  private var lastScrollTimeMillis: Long = 0
  private var isExpandingPeopleBar = false

  /**
   * Sets the lock so onListScrolled ignores events for 500 ms.
   */
  fun expandPeopleBar() {
    isExpandingPeopleBar = true
    _peopleBarState.value = _peopleBarState.value.copy(isExpanded = true)
    // Reset the flag after a short delay to re-enable scroll-based expansion
    viewModelScope.launch {
      delay(500)
      isExpandingPeopleBar = false
    }
  }

  data class PeopleBarUIState(
    val isScanning: Boolean = false,
    val isExpanded: Boolean = true,
    val people: Map<Person, DetectedFace> = emptyMap(),
    val selectedPeople: List<Person> = emptyList()
  )

  // Insertion order takes part in equality and hashing
  class PersonFaceMap<K, V> : LinkedHashMap<K, V>() {
    /**
     * LinkedHashMap equality ignores order, so this also requires a PersonFaceMap with the same
     * key sequence.
     */
    override fun equals(other: Any?): Boolean {
      if (super.equals(other)) {
        return other is PersonFaceMap<*, *> && other.keys.toList() == keys.toList()
      }
      return false
    }

    override fun hashCode(): Int {
      // Each entry's hash is multiplied by its 1-based position, so swapping two entries usually
      // changes the result.
      return entries.withIndex().sumOf { (index, entry) -> (index + 1) * entry.hashCode() }
    }
  }
}
