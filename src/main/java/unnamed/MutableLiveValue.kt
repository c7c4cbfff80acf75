package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that can be built with a starting value by name, as the view models do.
 */
open class MutableLiveValue<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(initialValue: T) : super(initialValue)
}
