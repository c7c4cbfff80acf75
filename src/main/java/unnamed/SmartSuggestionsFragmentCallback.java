package unnamed;

/**
 * Callback that receives a SmartSuggestionsFragment through onResult.
 */
public interface SmartSuggestionsFragmentCallback {
    void onResult(SmartSuggestionsFragment smartSuggestionsFragment);
}
