package com.rendania.client.imagesync;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/**
 * What JobScheduler does for the app on a phone on mobile data, not charging: it starts a pending
 * job whose conditions hold (the high-priority image job needs only a network; the media listener
 * fires when a media uri it watches changed), handing it its extras and the changed uris.
 */
public final class PhoneJobs {
    /** The image job for uploads at priority 20 or less, on any network. */
    public static final int HIGH_PRIORITY_IMAGE_JOB = 0x3f2;
    public static final int MEDIA_LISTENER_JOB = 0x5fe;

    private PhoneJobs() {}

    /** Starts the pending job with this id, as the host does once; false when none is pending. */
    public static boolean run(Context context, int jobId, Uri... changedUris) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(jobId);
        if (job == null) {
            return false;
        }
        // A one-off job leaves the pending list when it starts.
        scheduler.cancel(jobId);
        JobService service;
        try {
            service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        String[] authorities = new String[changedUris.length];
        for (int i = 0; i < changedUris.length; i++) {
            authorities[i] = changedUris[i].getAuthority();
        }
        service.onStartJob(new JobParameters(null, null, jobId, job.getExtras(), null, null, 0, false, false, false,
                changedUris.length == 0 ? null : changedUris, changedUris.length == 0 ? null : authorities, null));
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Each test is a new process on a phone; here the scan service of an earlier test stays and would skip a scan within 2 minutes of its last start. */
    public static void forgetLastScan() throws ReflectiveOperationException {
        Field lastStart = ImageScanService.class.getDeclaredField("lastStartMillis");
        lastStart.setAccessible(true);
        lastStart.setLong(ImageScanService.getInstance(), 0);
    }

    /**
     * Runs the main looper and the high-priority image job whenever it is pending, until the
     * condition holds or 30 s have passed: uploads go through the storage on other threads. False
     * if the condition never held.
     */
    public static boolean runUntil(Context context, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 300) return false;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            run(context, HIGH_PRIORITY_IMAGE_JOB);
        }
        return true;
    }
}
