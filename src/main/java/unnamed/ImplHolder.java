/*
 * Hands out one shared instance, creating a DefaultImplHolder on the first getInstance call and
 * reusing it afterwards.
 */
package unnamed;

public abstract class ImplHolder {
    public static ImplHolder getInstance() {
        if (instance == null) {
            instance = new DefaultImplHolder();
        }

        return instance;
    }

    public static ImplHolder instance;
}
