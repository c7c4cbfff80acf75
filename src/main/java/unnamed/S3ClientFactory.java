package unnamed;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.rendania.frame.util.Config;

/** Builds the S3 client that uploads photos, avatars and log files, signed with the app's Cognito identity. */
public final class S3ClientFactory {

    public static final Regions REGION = Regions.US_EAST_1;

    private S3ClientFactory() {
    }

    public static AmazonS3Client create(Context context) {
        if (context == null) {
            throw new IllegalStateException("no context for the s3 client");
        }
        String backend = Config.getApiBaseUrlSetting();
        if (backend != null) {
            // A backend named by the API setting (a local one in tests) also keeps the photos, by
            // bucket path; it asks for no Cognito identity.
            AmazonS3Client local = new AmazonS3Client(new BasicAWSCredentials("local", "local"), Region.getRegion(REGION));
            local.setEndpoint(backend);
            local.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            return local;
        }
        CognitoCachingCredentialsProvider credentials =
                new CognitoCachingCredentialsProvider(context.getApplicationContext(), "YOUR_COGNITO_IDENTITY_POOL_ID", REGION);
        return new AmazonS3Client(credentials, Region.getRegion(REGION));
    }
}
