package unnamed;

import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;

public interface AssetSelectionHandler {

    /**
     * Two unselected states and three selected states.
     */
    enum SelectionState {
        UNSELECTED,
        UNSELECTED_LOADING,
        SELECTED_ACTIVE,
        SELECTED_AUTO,
        SELECTED_PRE_ADDED;

        /**
         * Returns a new array on each call, in declaration order, so callers may modify it without
         * affecting others.
         */
        public static SelectionState[] all() {
            return new SelectionState[]{UNSELECTED, UNSELECTED_LOADING, SELECTED_ACTIVE, SELECTED_AUTO, SELECTED_PRE_ADDED};
        }
    }

    /**
     * Retrieve the selection state of an asset.
     * @param assetWrapper - asset to be checked.
     * @return {@link SelectionState}
     */
    SelectionState getSelectionState(AssetWrapper assetWrapper);

    /**
     * Handle tap event
     * @param mainActivity - activity instance
     */
    boolean handleTap(AuraActivity mainActivity);

    /**
     * Perform selection on an asset
     * @param assetWrapper - asset to be selected/deselected
     * @param shouldSelect - true to select, false to deselect
     */
    void setSelected(AssetWrapper assetWrapper, boolean shouldSelect);

    /**
     * Clear selection.
     */
    void clearSelection();

    /**
     * Get the number of selected assets
     * @return - The number of the selected assets
     */
    int getSelectionCount();

    /**
     * Refresh and updates the list
     */
    void refresh();

    /**
     * Return the status of selection, whether it is active or not.
     * @return - True if selection is active.
     */
    boolean isActive();

    /**
     * Determines if selection is allowed.
     * @return - True if selection is allowed.
     */
    boolean isSelectable();

    /**
     * Determines if selection has been locked.
     * @return - True if selection has been locked.
     */
    boolean isLocked();

    /**
     * Selection listener
     */
    interface Listener {

        void onLoadStarted();

        void onLoadFinished();

        /**
         * The parameter is named disabled, so true means the disabled case.
         */
        void onVisibilityChanged(boolean disabled);

        void onDismiss();
    }
}
