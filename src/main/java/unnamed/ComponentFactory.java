package unnamed;

import android.content.Context;

/**
 * Factory for {@link Component} instances.
 */
public class ComponentFactory {

    /**
     * Creates an instance with the default job id.
     *
     * @param context Android context
     * @return a {@link Component} instance
     */
    public static Component createDefault(Context context) {
        return create(context, JobId.DEFAULT);
    }

    /**
     * Creates an instance of {@link Component}.
     *
     * @param context Android context
     * @param jobId   the job id to use
     * @return an instance of {@link Component}
     */
    public static Component create(Context context,
                                                       JobId jobId) {
        // Every call builds a new ComponentImpl. Nothing is cached or shared between calls.
        ComponentImpl platform = new ComponentImpl(context, jobId);
        return platform;
    }

}
