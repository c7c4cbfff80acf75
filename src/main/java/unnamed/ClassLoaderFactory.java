package unnamed;

import dalvik.system.DelegateLastClassLoader;

// Creates class loaders that search their own path before the parent
public final class ClassLoaderFactory {

    /**
     * DelegateLastClassLoader searches the boot class path, then dexPath, then parent.
     */
    public static DelegateLastClassLoader createDelegateClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }
}
