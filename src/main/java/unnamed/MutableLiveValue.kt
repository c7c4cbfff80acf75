package unnamed

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that can be built with a starting value by name, as the view models do.
 * The view models also set values from their background dispatchers; there a value is posted
 * to the main thread.
 */
open class MutableLiveValue<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(initialValue: T) : super(initialValue)

    override fun setValue(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) super.setValue(value) else super.postValue(value)
    }
}
