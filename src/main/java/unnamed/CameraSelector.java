package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Selects a camera by applying an ordered set of {@link CameraFilter}s.
 *
 * <p> For selection based on lens facing only, one can use {@link #FRONT}
 * or {@link #BACK}.
 */
public final class CameraSelector {

    // =========================================================================================
    // Default built-in camera selections.
    // =========================================================================================

    /** Selector requiring lens facing 0. */
    public static final CameraSelector FRONT = new Builder().addLensFacing(0).build();
    /** Selector requiring lens facing 1. */
    public static final CameraSelector BACK = new Builder().addLensFacing(1).build();

    /**
     * The iteration order of this set is the order in which filters are applied. A filter equal to
     * one already present is not added twice.
     */
    public LinkedHashSet<CameraFilter> mCameraFilters;

    /**
     * Creates a camera selector with given filter set.
     *
     * @param cameraFilters The filter set to be added for selected cameras.
     */
    public CameraSelector(LinkedHashSet<CameraFilter> cameraFilters) {
        // The set is kept as given, not copied.
        mCameraFilters = cameraFilters;
    }

    /**
     * Applies an ordered list of {@link CameraFilter} to a list of {@link CameraInfo}.
     *
     * @param cameraInfos the list of camera informations to be filtered.
     * @return the camera infos whose cameras passed the filters.
     */
    public LinkedHashSet<CameraInfo> filterCameraInfos(LinkedHashSet<CameraInfo> cameraInfos) {
        // Filters work on CameraInternal, so each info is mapped to its camera. The result is
        // mapped back below.
        List<CameraInternal> internalCameras = new ArrayList<CameraInternal>();
        for (CameraInfo cameraInfo : cameraInfos) {
            internalCameras.add(cameraInfo.getCameraInternal());
        }
        List<CameraInternal> results = applyFilters(internalCameras);
        LinkedHashSet<CameraInfo> filteredCameraInfos = new LinkedHashSet<>();
        // The loop walks the input, so its order is kept. Every info whose camera survived is
        // returned, even when two infos share one camera.
        for (CameraInfo cameraInfo : cameraInfos) {
            if (results.contains(cameraInfo.getCameraInternal())) {
                filteredCameraInfos.add(cameraInfo);
            }
        }
        return filteredCameraInfos;
    }

    /**
     * Applies an ordered list of {@link CameraFilter} to a list of cameras.
     *
     * @param cameras the list of cameras to be filtered.
     * @return the cameras from the input that passed every filter.
     */
    public List<CameraInternal> applyFilters(List<CameraInternal> cameras) {
        // Filters work on a copy, so the caller's list is untouched. Each filter receives an
        // unmodifiable view. With no filters, the copy is returned as is.
        List<CameraInternal> internalCameras = new ArrayList<>(cameras);
        for (CameraFilter filter : mCameraFilters) {
            internalCameras = filter.filter(Collections.unmodifiableList(internalCameras));
        }
        // This drops any camera a filter returned that was not in the input. Filters can narrow
        // the list but never add to it.
        internalCameras.retainAll(cameras);
        return internalCameras;
    }

    /**
     * Get the underlying camera filters.
     *
     * @return The set of the added camera filters.
     */
    public LinkedHashSet<CameraFilter> getCameraFilters() {
        return mCameraFilters;
    }

    /** Returns the LensFacing of interested cameras. */
    public Integer getLensFacing() {
        // Returns null when no lens-facing filter exists. Repeating the same value is allowed; two
        // different values throw.
        Integer selectedLensFacing = null;
        for (CameraFilter filter : mCameraFilters) {
            if (filter instanceof LensFacingCameraFilter) {
                Integer lensFacing = ((LensFacingCameraFilter) filter).getLensFacing();
                if (selectedLensFacing == null) {
                    selectedLensFacing = lensFacing;
                } else if (!selectedLensFacing.equals(lensFacing)) {
                    throw new IllegalStateException(
                            "Multiple conflicting lens facing requirements exist.");
                }
            }
        }
        return selectedLensFacing;
    }

    /**
     * Returns the first camera, in input order, that passes every filter. Throws when none does,
     * including for empty input.
     */
    public CameraInfo selectCamera(LinkedHashSet<CameraInfo> cameraInfos) {
        LinkedHashSet<CameraInfo> filteredCameraInfos = filterCameraInfos(cameraInfos);
        Iterator<CameraInfo> filteredCameraInfosIterator = filteredCameraInfos.iterator();
        if (filteredCameraInfosIterator.hasNext()) {
            return filteredCameraInfosIterator.next();
        }

        throw new IllegalArgumentException("No available camera can be found");
    }

    /**
     * Builder for a {@link CameraSelector}.
     */
    public static final class Builder {

        public final LinkedHashSet<CameraFilter> mFilters;

        public Builder() {
            mFilters = new LinkedHashSet<>();
        }

        /** Creates a builder with given camera filters. */
        public Builder(LinkedHashSet<CameraFilter> cameraFilters) {
            // The source set is copied, so adding filters here leaves the selector it came from
            // unchanged.
            mFilters = new LinkedHashSet<>(cameraFilters);
        }

        /**
         * Creates a builder from given camera selector.
         * */
        public static Builder from(CameraSelector cameraSelector) {
            return new Builder(cameraSelector.getCameraFilters());
        }

        /**
         * Adds the required lens facing setting to the selector.
         *
         * @param lensFacing The direction in which the camera faces relative to the device screen.
         * @return the current Builder.
         */
        public Builder addLensFacing(int lensFacing) {
            mFilters.add(new LensFacingCameraFilter(lensFacing));
            return this;
        }

        /**
         * Adds a filter to the selector.
         *
         * @param filter The filter to add.
         * @return the current Builder.
         */
        public Builder addFilter(CameraFilter filter) {
            mFilters.add(filter);
            return this;
        }

        /**
         * Returns the camera selector.
         *
         * @return the selector with properties set.
         */
        public CameraSelector build() {
            return new CameraSelector(mFilters);
        }
    }
}
