/*
 * Runnable base that drops the running thread to Android background priority 10 before calling
 * doWork.
 */
package unnamed;

import android.os.Process;

public abstract class PriorityRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Process.setThreadPriority(10);
        doWork();
    }

    public abstract void doWork();
}
