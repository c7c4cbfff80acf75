/*
 * Sends one telemetry event per call through a TelemetryLoggingClient set up for the mlkit:vision
 * API, at most about once every 30 minutes. The synchronized logThrottled compares elapsed
 * realtime with lastLogMillis, which changes only when a log task succeeds.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLogging;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class ThrottledLogger {
    /**
     * -1 marks that no log has succeeded yet.
     */
    public final AtomicLong lastLogMillis = new AtomicLong(-1);
    public final TelemetryLoggingClient logger;

    public ThrottledLogger(Context context, String name) {
        logger = TelemetryLogging.getClient(context, TelemetryLoggingOptions.builder().setApi("mlkit:vision").build());
    }

    public static ThrottledLogger create(Context context) {
        return new ThrottledLogger(context, "mlkit:vision");
    }

    // Logs only on the first call or when the last log is more than 30 minutes old.
    public final synchronized void logThrottled(int eventCode, int statusCode, long firstTimestamp, long secondTimestamp) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean shouldLog = true;
        boolean neverLogged = lastLogMillis.get() == -1;
        // The test is strictly greater: with the last log at 1,000,000 ms, a call at 2,800,000 ms
        // (exactly 30 minutes later) is skipped and one at 2,800,001 ms logs.
        boolean expired = elapsedRealtime - lastLogMillis.get() > TimeUnit.MINUTES.toMillis(30);
        if (!neverLogged && !expired) {
            shouldLog = false;
        }
        if (!shouldLog) {
            return;
        }
        TelemetryLoggingClient componentClient = logger;
        MethodInvocation[] events = new MethodInvocation[1];
        events[0] = new MethodInvocation(eventCode, statusCode, 0, firstTimestamp, secondTimestamp, null, null, 0);
        // Stores the time the call began, not the time the task finished, and stores nothing on
        // failure, so a failed log leaves the next call free to try again.
        componentClient.log(new TelemetryData(0, Arrays.asList(events))).addOnSuccessListener(result -> lastLogMillis.set(elapsedRealtime));
    }
}
