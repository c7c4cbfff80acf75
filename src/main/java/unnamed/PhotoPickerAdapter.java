package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The photo picker's grid adapter: remembers the zoom scale (items per row) and the callbacks
 * that turn limited photo access off and on.
 */
public class PhotoPickerAdapter extends AssetGridAdapter {
    public final Function0<Unit> onDisableAccess;
    public final Function0<Unit> onEnableAccess;
    public float zoomScale;
    public boolean limitedAccess;

    public PhotoPickerAdapter(AssetGridAdapter.Builder builder, Function0<Unit> onDisableAccess, Function0<Unit> onEnableAccess) {
        super(builder);
        this.onDisableAccess = onDisableAccess;
        this.onEnableAccess = onEnableAccess;
        this.zoomScale = builder.columnCount;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    /** Whether the user shared only some photos with the app. */
    public void setLimitedAccess(boolean limitedAccess) {
        this.limitedAccess = limitedAccess;
    }
}
