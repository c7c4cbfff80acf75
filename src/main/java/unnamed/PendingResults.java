/*
 * Turns a Play services PendingResult into an MlTask: toTask registers a StatusCallback on the
 * result, given the converter, the immediate executor and a new completer, and returns that
 * completer's task; toVoidTask does the same with VoidConverter.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class PendingResults {
    public static final Executor2 IMMEDIATE_EXECUTOR = new ImmediateExecutor();

    public interface ResultConverter<R extends Result, T> {
        @Nullable
        T convert(@NonNull R result);
    }

    public static <R extends Result, T>
    MlTask<T> toTask(
            @NonNull PendingResult<R> pendingResult, @NonNull ResultConverter<R, T> resultConverter) {
        Executor2 executor = IMMEDIATE_EXECUTOR;
        MlTaskCompleter<T> completer = new MlTaskCompleter<>();
        pendingResult.addStatusListener(new StatusCallback(pendingResult, completer, resultConverter, executor));
        return completer.getTask();
    }

    public static <R extends Result>
    MlTask<Void> toVoidTask(
            @NonNull PendingResult<R> pendingResult) {
        return toTask(pendingResult, new VoidConverter());
    }
}
