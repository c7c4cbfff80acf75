package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class ThrottledLogger {
    public final AtomicLong lastLogMillis = new AtomicLong(-1);
    public final ComponentClient logger;

    public ThrottledLogger(Context context, String name) {
        logger = ComponentFactory.create(context, ClientOptions.builder().setComponent("mlkit:vision").build());
    }

    public static ThrottledLogger create(Context context) {
        return new ThrottledLogger(context, "mlkit:vision");
    }

    // Logs only on the first call or when the last log is more than 30 minutes old.
    public final synchronized void logThrottled(int eventCode, int statusCode, long firstTimestamp, long secondTimestamp) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the 30-minute window
        // holds.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean shouldLog = true;
        boolean neverLogged = lastLogMillis.get() == -1;
        boolean expired = elapsedRealtime - lastLogMillis.get() > TimeUnit.MINUTES.toMillis(30);
        if (!neverLogged && !expired) {
            shouldLog = false;
        }
        if (!shouldLog) {
            return;
        }
        ComponentClient componentClient = logger;
        LogEvent[] events = new LogEvent[1];
        events[0] = new LogEvent(eventCode, statusCode, 0, firstTimestamp, secondTimestamp, null, null, 0);
        // The time is stored only after the log succeeds. A failed send leaves the window open,
        // and calls made before success also log.
        componentClient.log(new LogRequest(0, Arrays.asList(events))).onSuccess(result -> lastLogMillis.set(elapsedRealtime));
    }
}
