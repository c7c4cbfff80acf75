/*
 * Receives an asynchronous result of type V, or the throwable that ended it.
 */
package unnamed;

public interface FutureCallback<V> {
    void onFailure(Throwable throwable);

    void onSuccess(V value);
}
