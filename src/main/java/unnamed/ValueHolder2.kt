package unnamed

interface ValueHolder2<T> {

    fun isLoaded(): Boolean

    fun getValue(): T

}
