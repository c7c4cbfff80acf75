package com.rendania.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import androidx.test.core.app.ApplicationProvider;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** App logs reach the S3 log files through AppLog's line limit. */
@RunWith(RobolectricTestRunner.class)
// a bare Application: the app's own start would spend line permits before the test counts them
@Config(application = Application.class)
public class AppLogTest {
  private static List<String> s3LogLines() throws Exception {
    List<String> lines = new ArrayList<>();
    File[] files = S3Logger.getContext().getDir("s3logs", Context.MODE_PRIVATE).listFiles();
    for (File f : files) {
      try (BufferedReader r = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(f))))) {
        for (String line; (line = r.readLine()) != null; ) lines.add(line);
      }
    }
    return lines;
  }

  private static long count(List<String> lines, String text) {
    return lines.stream().filter(l -> l.contains(text)).count();
  }

  @Test public void linesOverTheBurstLimitAreDroppedWithOneWarning() throws Exception {
    Application app = ApplicationProvider.getApplicationContext();
    // a full bucket of line permits; the clock then stands still, so none come back
    ShadowSystemClock.advanceBy(Duration.ofHours(1));
    AppLog.init(app, Log.DEBUG, "install-1");

    for (int i = 0; i < 60; i++) AppLog.info("RateTest", "line-" + i);
    AppLog.logger.flush();
    S3Logger.stopWorker(10_000);
    S3Logger.resetLogStream();

    List<String> lines = s3LogLines();
    assertEquals(50, count(lines, "line-"));
    assertEquals(1, count(lines, "Over log lines rate limit."));
  }

  /** A command whose output overfills the pipe still finishes, and all of its output is read. */
  @Test public void execReadsOutputLargerThanThePipe() {
    ExecHelper.ExecResult result = ExecHelper.execWait(new String[] {"seq", "20000"}, true);
    assertEquals(0, result.exitStatus);
    assertTrue(result.stdout.endsWith("\n20000\n"));
  }
}
