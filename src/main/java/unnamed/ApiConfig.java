package unnamed;

/**
 * What the API clients read from the app's configuration: who the caller is and which backend
 * build it talks to.
 */
public interface ApiConfig {
    String getAndroidId();

    String getApiAuthHeader();

    String getUserAgent();

    String getUserId();

    String getChannel();

    String getBuildVariant();

    boolean isStagingBuild();
}
