/*
 * Glide request options with static factories. Each factory returns new options with one setting
 * applied. The exception is defaultOptions, which creates a center-crop instance on its first call
 * and returns that same instance afterwards.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * A concrete implementation of {@link BaseRequestOptions}.
 */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {
    public static RequestOptions sharedDefault;

    public static RequestOptions defaultOptions() {
        if (sharedDefault == null) {
            // autoClone makes later modifying calls on the shared instance work on a copy, so
            // callers cannot change the default for others.
            sharedDefault = new RequestOptions()
                    .centerCrop()
                    .autoClone();
        }
        return sharedDefault;
    }

    public static RequestOptions decodeTypeOf(Class<?> clazz) {
        return new RequestOptions().decode(clazz);
    }

    public static RequestOptions diskCacheOf(DiskCacheStrategy diskCacheStrategy) {
        return new RequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    public static RequestOptions signatureOf(Key signature) {
        return new RequestOptions().signature(signature);
    }

    @Override
    public boolean equals(Object o) {
        // Requires the other object to be a RequestOptions before deferring to the base
        // comparison; hashCode also defers, keeping the two consistent.
        return o instanceof RequestOptions && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
