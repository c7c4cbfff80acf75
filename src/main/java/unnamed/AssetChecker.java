/*
 * Declares a test of a string against an AssetManager, returning a boolean.
 */
package unnamed;

import android.content.res.AssetManager;

public interface AssetChecker {
    boolean matches(String s, AssetManager assetManager);
}
