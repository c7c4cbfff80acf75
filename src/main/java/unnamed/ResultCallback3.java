package unnamed;

public interface ResultCallback3<V> {
    void onFailure(Throwable throwable);

    void onSuccess(V value);
}
