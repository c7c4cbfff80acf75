package unnamed;

/**
 * What Glide's module, which Glide creates outside the object graph, takes from the graph.
 */
public interface AppDependencies {
  AssetRepository assetRepository();

  BitmapLoader timeSource();
}
