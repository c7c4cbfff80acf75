package com.rendania.client.ui.people_search

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.persistence.model.DetectedFace
import com.rendania.client.persistence.model.Person
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.AssetRepository
import unnamed.BitmapLoader
import unnamed.PeopleManager
import unnamed.PersonRepository

/**
 * State of the people search debug screen: the people found on this phone with their faces, the
 * person picked for the detail screen, and which screen is shown. The lists are loaded each time
 * the screen starts.
 */
class PeopleSearchDebugViewModel(
    private val peopleManager: PeopleManager,
    val repository: PersonRepository,
    private val assetRepository: AssetRepository,
    private val bitmapLoader: BitmapLoader,
) : ViewModel(), DefaultLifecycleObserver {

    /** The screens in navigation depth order; each name is also the screen's route. */
    enum class Screen { PersonList, Person }

    val _enabled = MutableStateFlow(false)
    val _labels = MutableStateFlow<List<Person>>(emptyList())
    val _results = MutableStateFlow<Map<Person, List<DetectedFace>>>(emptyMap())
    private val _selectedPerson = MutableStateFlow<Person?>(null)
    private val _screen = MutableStateFlow(Screen.PersonList)

    val isLoading: StateFlow<Boolean> = peopleManager.scanning
    val persons: StateFlow<List<Person>> = _labels
    val facesByPerson: StateFlow<Map<Person, List<DetectedFace>>> = _results
    val selectedPerson: StateFlow<Person?> = _selectedPerson
    val screen: StateFlow<Screen> = _screen

    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch { ObserveDebugEnabled(this@PeopleSearchDebugViewModel).emit(true) }
    }

    fun selectPerson(person: Person) {
        _selectedPerson.value = person
        _screen.value = Screen.Person
    }

    /** Leaves the detail screen for the list. */
    fun dismiss() {
        _screen.value = Screen.PersonList
        _selectedPerson.value = null
    }

    /**
     * Writes every found face, cropped from its photo, to the app's cache as
     * faces/<person id>/<face id>.jpg. Faces whose photo is no longer on the phone are skipped.
     */
    fun exportFaces(context: Context) {
        val root = File(context.cacheDir, "faces")
        val faces = _results.value
        viewModelScope.launch(Dispatchers.IO) {
            for ((person, personFaces) in faces) {
                val dir = File(root, person.id.toString()).apply { mkdirs() }
                for (face in personFaces) {
                    val asset = assetRepository.findLocalAssetByUuid(face.assetIdentifier) ?: continue
                    val crop = bitmapLoader.loadBitmap(asset, face.bounds, false) ?: continue
                    File(dir, "${face.id}.jpg").outputStream().use { crop.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    crop.recycle()
                }
            }
        }
    }
}
