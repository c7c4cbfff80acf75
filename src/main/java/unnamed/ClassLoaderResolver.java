/*
 * Resolves a class by name through three loaders in turn: the thread's context loader, then the
 * system loader, then Class.forName. Each failure is swallowed so the next one can be tried, and
 * null comes back only when all three fail.
 */
package unnamed;

public class ClassLoaderResolver implements ClassLoaderProvider {
    @Override
    public Class<?> loadClassByName(String str) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            if (contextClassLoader != null) {
                return contextClassLoader.loadClass(str);
            }
        } catch (ClassNotFoundException | SecurityException ignored) {
        }
        try {
            ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            if (systemClassLoader != null) {
                return systemClassLoader.loadClass(str);
            }
        } catch (ClassNotFoundException | SecurityException | IllegalStateException | Error ignored) {
        }
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException | LinkageError ignored) {
            return null;
        }
    }
}
