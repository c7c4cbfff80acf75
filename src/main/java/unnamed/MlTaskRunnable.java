/*
 * Runs a Callable and reports its outcome to a TaskCompletionSource. A returned value becomes the
 * task result, an MlKitException is passed on unchanged, and any other Exception is wrapped in an
 * MlKitException with code 13 and the original as its cause.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;

import java.util.concurrent.Callable;

public final class MlTaskRunnable implements Runnable {
    public final Callable callable;
    public final TaskCompletionSource completer;

    public MlTaskRunnable(Callable callable, TaskCompletionSource mlTaskCompleter) {
        this.callable = callable;
        this.completer = mlTaskCompleter;
    }

    @Override
    public final void run() {
        Callable callable = this.callable;
        TaskCompletionSource mlTaskCompleter = this.completer;
        Object result;
        try {
            result = callable.call();
        } catch (MlKitException e) {
            mlTaskCompleter.setException(e);
            return;
        } catch (Exception e) {
            mlTaskCompleter.setException(new MlKitException("Internal error has occurred when executing ML Kit tasks", 13, e));
            return;
        }
        // Reached only when call returned normally.
        mlTaskCompleter.setResult(result);
    }
}
