/*
 * Checks uploading of gzip log files. With the in-memory backend running, a request built by
 * S3LogSetup gets a presigned URL, and the upload removes the file from the s3logs directory. Once
 * the backend is stopped, the upload throws IOException and the file stays on disk. setUp points
 * Config at the backend through a system property before building and initialising a fresh Config.
 * tearDown clears that property and stops the backend unless the test has already stopped it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pending logs go up through the backend's preflight and the presigned URL it hands out. */
@RunWith(RobolectricTestRunner.class)
public class S3LogUploadTest {
  private BackendStandIn backend;
  /**
   * Set when the test stops the backend itself, so tearDown does not stop it a second time.
   */
  private boolean backendStopped;
  private Context context;

  @Before
  public void setUp() throws Exception {
    backend = BackendStandIn.start();
    // The property is set before the fresh Config below is built and initialised, so that
    // initialisation can see the backend's address.
    System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
    context = ApplicationProvider.getApplicationContext();
    Config.INSTANCE = new Config();
    Config.getInstance().init(context);
  }

  @After
  public void tearDown() {
    System.clearProperty(Config.API_BASE_URL_PROPERTY);
    if (!backendStopped) {
      backend.stop();
    }
  }

  @Test
  public void uploadedLogsLeaveTheDeviceAndRefusedOnesStay() throws Exception {
    File dir = context.getDir("s3logs", Context.MODE_PRIVATE);
    try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(dir, "log_1.gz")))) {
      out.write("{\"level\":\"info\",\"msg\":\"hello\"}\n".getBytes("UTF-8"));
    }
    LogFileSet logs = new LogFileSet(context, "s3logs");
    // Only the file just written is expected in the directory.
    assertEquals(1, logs.fileCount());

    logs.upload(S3LogSetup.createRequest(logs, context));
    // A successful upload leaves the directory empty.
    assertEquals(0, dir.listFiles().length);

    try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(dir, "log_2.gz")))) {
      out.write("{\"level\":\"info\",\"msg\":\"again\"}\n".getBytes("UTF-8"));
    }
    LogFileSet later = new LogFileSet(context, "s3logs");
    // The backend is stopped before the request is built and sent. An IOException from either step
    // counts as the failure the test expects.
    backend.stop();
    backendStopped = true;
    boolean failed = false;
    try {
      later.upload(S3LogSetup.createRequest(later, context));
    } catch (IOException e) {
      failed = true;
    }
    assertTrue(failed);
    // The file whose upload failed is still on disk.
    assertFalse(dir.listFiles().length == 0);
  }
}
