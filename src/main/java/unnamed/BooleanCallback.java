/*
 * Single-method callback that receives one boolean result.
 */
package unnamed;

public interface BooleanCallback {

    public abstract void onResult(boolean b);
}
