package unnamed;

/**
 * ClientData's handle on its caches; ClientData creates one with itself and hands it out through
 * getCacheHelper.
 */
public class CacheHelper {
}
