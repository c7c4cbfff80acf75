/*
 * Lets Retrofit service methods return CompletableFuture. get chooses an adapter from the declared
 * return type, and each adapter enqueues the call and completes a future from the callback.
 * CompletableFuture<Foo> yields only the body and fails with HttpException on an unsuccessful
 * response. CompletableFuture<Response<Foo>> yields the Response itself. Both adapters return a
 * CancellableFuture, which can also cancel the underlying Call.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

@IgnoreJRERequirement
public final class CompletableFutureCallAdapterFactory extends CallAdapter.Factory {

    /**
     * The factory holds no state, so one shared instance serves every Retrofit builder.
     */
    public static final CallAdapter.Factory
        INSTANCE =
        new CompletableFutureCallAdapterFactory();


    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so the next
        // registered factory is tried.
        if(getRawType(returnType) != CompletableFuture.class) {
            return null;
        }

        // A raw CompletableFuture gives no body type to convert to, so it is rejected when the
        // adapter is created.
        if(!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "CompletableFuture return type must be parameterized" +
                " as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
        }
        // For CompletableFuture<? extends Foo> the upper bound Foo is taken.
        Type innerType = getParameterUpperBound(0, (ParameterizedType) returnType);

        // Any inner type other than Response is treated as the body type to convert.
        if(getRawType(innerType) != Response.class) {
            //Body
            return new BodyCallAdapter<>(innerType);
        }

        if(!(innerType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "Response must be parameterized" +
                " as Response<Foo> or Response<? extends Foo>");
        }
        // Retrofit converts bodies to the Response's own type argument. For example,
        // CompletableFuture<Response<User>> makes this User.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) innerType);


        return new ResponseCallAdapter<>(responseType);
    }

    @IgnoreJRERequirement
    public static final class BodyCallAdapter<R>
        implements CallAdapter<R, CompletableFuture<R>> {

        public final Type responseType;

        public BodyCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public CompletableFuture<R> adapt(final Call<R> call) {
            // The future is returned before the call finishes and is completed later from the
            // callback.
            CompletableFuture<R> future = new CancellableFuture<>(call);
            call.enqueue(new BodyCallback(future));
            return future;
        }

        @IgnoreJRERequirement
        public class BodyCallback implements Callback<R> {
            public final CompletableFuture<R> future;

            public BodyCallback(CompletableFuture<R> future) {
                this.future = future;
            }

            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if(response.isSuccessful()) {
                    // A successful response with no content completes with a null body.
                    future.complete(response.body());
                } else {
                    // HttpException keeps the response, so callers can read its status code and
                    // error body.
                    future.completeExceptionally(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                future.completeExceptionally(t);
            }
        }
    }

    @IgnoreJRERequirement
    public static final class ResponseCallAdapter<R>
        implements CallAdapter<R, CompletableFuture<Response<R>>> {

        public final Type responseType;

        public ResponseCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public CompletableFuture<Response<R>> adapt(final Call<R> call) {
            CompletableFuture<Response<R>> future = new CancellableFuture<>(call);
            call.enqueue(new ResponseCallback(future));
            return future;
        }

        @IgnoreJRERequirement
        public class ResponseCallback implements Callback<R> {
            public final CompletableFuture<Response<R>> future;

            public ResponseCallback(CompletableFuture<Response<R>> future) {
                this.future = future;
            }

            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // Unsuccessful status codes also complete normally here, so callers check the
                // Response themselves.
                future.complete(response);
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                future.completeExceptionally(t);
            }
        }
    }

    @IgnoreJRERequirement
    public static final class CancellableFuture<T> extends CompletableFuture<T> {
        public final Call<?> call;

        public CancellableFuture(Call<?> call) {
            this.call = call;
        }

        @Override public boolean cancel(boolean mayInterruptIfRunning) {
            // cancel(false) only marks the future cancelled and leaves the request running.
            // cancel(true) also cancels the Call. After either, a later complete from the callback
            // has no effect because the future is already done.
            if(mayInterruptIfRunning) {
                call.cancel();
            }
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
