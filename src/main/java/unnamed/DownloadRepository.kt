package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/**
 * The outcome of the download in flight: each new download's success and error values are
 * followed in place of the previous one's, so observers keep one pair of values across downloads.
 */
class DownloadRepository {
    private val successState = MediatorLiveData<Boolean?>()
    private val errorState = MediatorLiveData<Int?>()
    private var success: MutableLiveData<Boolean>? = null
    private var error: MutableLiveData<Int>? = null

    fun observeSuccess(source: MutableLiveData<Boolean>) {
        success?.let { successState.removeSource(it) }
        success = source
        successState.addSource(source) { successState.value = it }
    }

    fun observeError(source: MutableLiveData<Int>) {
        error?.let { errorState.removeSource(it) }
        error = source
        errorState.addSource(source) { errorState.value = it }
    }

    fun removeSuccessObserver(source: MutableLiveData<Boolean>) {
        successState.removeSource(source)
        if (success === source) success = null
    }

    fun removeErrorObserver(source: MutableLiveData<Int>) {
        errorState.removeSource(source)
        if (error === source) error = null
    }

    fun getSuccessState(): LiveData<Boolean?> = successState

    fun getErrorState(): LiveData<Int?> = errorState
}
