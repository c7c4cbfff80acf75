/*
 * Runs one ClassificationScheduler while sync clients are registered. It creates the scheduler
 * lazily on the base handler and shuts it down when the last client leaves. Every request is
 * posted to that handler as a ClassifierStarter: a first start, an explicit list of ids, or a
 * plain reschedule. As a result, each path that reads or writes the classifier field in the shown
 * code runs as a posted task. Failed creation is retried with growing delays, and after the last
 * stop the holder swaps in a fresh instance.
 */
package com.rendania.client.imagesync;

import android.content.Context;

import com.rendania.frame.util.AppLog;

import java.util.List;

import unnamed.ClassificationScheduler;
import unnamed.MainThreadUtils;

public class ClassifierService extends ImageSyncBase {

    private static final String CLASSIFIER_TAG = "a";

    private ClassificationScheduler classifier;
    
    /**
     * Holds the current instance; resetInstance replaces it so the next getInstance caller gets a
     * service with no classifier and an empty listener map.
     */
    private static class ClassifierHolder {

        private static volatile ClassifierService instance = new ClassifierService();

        public static ClassifierService getInstance() {
            return instance;
        }

        public static void resetInstance() {
            instance = new ClassifierService();
        }
    }

    public static ClassifierService getInstance() {
        return ClassifierHolder.getInstance();
    }

    @Override
    protected void onTrimLevel(int level) {
        // The classifier exists only between a successful start and the last stop, so trim events
        // outside that window are dropped.
        if (classifier != null) {
            classifier.setLoadLevel(level);
        }
    }

    @Override
    protected void onFirstStart(Context context) {
        // No ids are given, so the starter ends in postSchedule rather than classifying specific
        // assets.
        handler.post(new ClassifierStarter());
    }

    @Override
    protected void onRestart(Context context) {}

    @Override
    protected void onLastStop(Context context) {
        if (classifier != null) {
            classifier.shutdown(context);
            classifier = null;
        }

        // The classifier is shut down first, then the holder's instance is swapped; callers still
        // holding this object keep an instance whose classifier is cleared.
        MainThreadUtils.execute(ClassifierHolder::resetInstance);
    }

    @Override
    protected boolean requiresAuth() {
        // Registrations are therefore accepted only when the client has a context and the photo
        // use case is granted; see RegisterRunnable.
        return true;
    }

    /**
     * Asked by the scheduler when it has no context to work in: on the sync thread the scheduler
     * shuts down and this instance is dropped, as after the last client leaves.
     */
    public void requestStop(boolean dropInstance) {
        // getAppContext is evaluated when the posted task runs on the sync thread, so it reflects
        // the listeners registered at that moment.
        handler.post(() -> onLastStop(getAppContext()));
    }

    public void classify(List<String> ids, int max) {
        handler.post(new ClassifierStarter(ids, max));
    }

    public void ensureStarted(boolean allowUpdate) {
        // With allowUpdate false nothing is posted, so an absent classifier stays absent.
        if (allowUpdate) {
            handler.post(new ClassifierStarter());
        }
    }

    /**
     * Posted work item that creates the classifier on demand, then either classifies the given ids
     * or reschedules; a null ids list means reschedule.
     */
    private class ClassifierStarter implements Runnable {

        private List<String> ids;
        private int max;
        /**
         * Number of failed construction tries before this starter; carried into the retry starter.
         */
        private int attempts;

        ClassifierStarter() {
            this(null, 0, 0);
        }

        ClassifierStarter(List<String> ids, int max) {
            this(ids, max, 0);
        }

        ClassifierStarter(List<String> ids, int max, int attempts) {
            this.ids = ids;
            this.max = max;
            this.attempts = attempts;
        }

        @Override
        public void run() {
            // With no registered client there is no context to build the classifier with, so the
            // request is dropped, not retried.
            if (getAppContext() == null) {
                return;
            }

            if (classifier != null) {
                if (ids != null) {
                    classifier.detectAndClassifyAssets(ids, max);
                } else {
                    classifier.postSchedule();
                }

            } else if (attempts > 10) {
                AppLog.assertFail("could not start classifier, " + attempts + " error trying");
            } else {
                try {
                    classifier = new ClassificationScheduler(ClassifierService.this, getAppContext());

                    if (ids != null) {
                        classifier.detectAndClassifyAssets(ids, max);
                    } else {
                        classifier.postSchedule();
                    }
                } catch (RuntimeException ex) {
                    AppLog.warnThrowable(CLASSIFIER_TAG, "error starring face handler, maybe retrying", ex);
                    // ++attempts runs before attempts * 500 is evaluated, so the delay grows 500
                    // ms per failure: the first failure retries after 500 ms with attempts 1, and
                    // the starter carrying 11 stops at the check above, allowing at most 11
                    // construction tries.
                    handler.postDelayed(new ClassifierStarter(ids, max, ++attempts), attempts * 500);
                }
            }
        }
    }
}
