/*
 * Mutable holder pairing a bounding box, an image's name, path and URL strings, and an integer
 * rotation for one placed image. Bounds stores four double edges.
 */
package unnamed;

public class Placement {

    /**
     * The fields are public as well as exposed through getters, so any holder can reassign them
     * without going through the constructor.
     */
    public Bounds bounds;
    public ImageInfo labels;
    public int rotation;

    public Placement(Bounds bounds, ImageInfo labels, int rotation) {
        this.bounds = bounds;
        this.labels = labels;
        this.rotation = rotation;
    }

    public Bounds getBounds() {
        return this.bounds;
    }

    public ImageInfo getLabels() {
        return this.labels;
    }

    public int getRotation() {
        return this.rotation;
    }

    public static class Bounds {
        public double bottom;
        public double right;
        public double top;
        public double left;

        /**
         * The arguments come in bottom, right, top, left order. Because all four are doubles,
         * passing them in left, top, right, bottom order would compile and silently assign the
         * wrong edges.
         */
        public Bounds(double bottom, double right, double top, double left) {
            this.bottom = bottom;
            this.right = right;
            this.top = top;
            this.left = left;
        }

        public double getBottom() {
            return this.bottom;
        }

        public double getRight() {
            return this.right;
        }

        public double getTop() {
            return this.top;
        }

        public double getLeft() {
            return this.left;
        }
    }

    public static class ImageInfo {
        public String name;
        public String path;
        public String thumbUrl;
        public String fullUrl;

        public ImageInfo(String name, String path, String thumbUrl, String fullUrl) {
            this.name = name;
            this.path = path;
            this.thumbUrl = thumbUrl;
            this.fullUrl = fullUrl;
        }
    }

}
