package unnamed;

/**
 * What an asset list screen shows for its intent action: the title, the loader of the assets,
 * how the images load, and whether the grid has date headers.
 */
public class ActionListObject {
    private final String title;
    private final AssetLoader controller;
    private final AssetImageLoader.LoadSettings viewOptions;
    private final boolean listOptions;

    public ActionListObject(String title, AssetLoader controller, AssetImageLoader.LoadSettings viewOptions, boolean listOptions) {
        this.title = title;
        this.controller = controller;
        this.viewOptions = viewOptions;
        this.listOptions = listOptions;
    }

    public String getTitle() {
        return title;
    }

    public AssetLoader getController() {
        return controller;
    }

    public AssetImageLoader.LoadSettings getViewOptions() {
        return viewOptions;
    }

    /** Whether the grid shows date headers. */
    public boolean getListOptions() {
        return listOptions;
    }
}
