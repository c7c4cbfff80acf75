package unnamed;

/**
 * Single-method callback that receives a SmartSuggestionsFragment.
 */
public interface ResultCallback2 {
    void onResult(SmartSuggestionsFragment smartSuggestionsFragment);
}
