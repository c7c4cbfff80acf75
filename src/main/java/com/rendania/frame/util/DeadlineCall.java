/*
 * Wraps an OkHttp call with one overall deadline covering connecting, DNS and reading, on top of
 * OkHttp's own per-phase timeouts. Starting the call schedules a task on one shared daemon thread
 * that, after timeoutMillis, marks the call as timed out and cancels the delegate; cancellation
 * errors seen afterwards become DeadlineException so callers can tell a deadline from other
 * failures. The deadline is cancelled when the call fails, when an async callback returns without
 * opening the body, or when the wrapped body source is closed, so a successful response keeps it
 * armed until its body is closed. pendingCalls counts deadlines started but not yet cancelled.
 */
package com.rendania.frame.util;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;
import okhttp3.MediaType;
import okio.ForwardingSource;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Okio;
import okio.Timeout;
import okhttp3.Callback;

/**
 * Wraps a real API call, throwing DeadlineExceptions if the total call time takes too long.
 */
public class DeadlineCall implements Call {
   public static final String TAG = DeadlineCall.class.getSimpleName();
   /**
    * Shared across all instances; reaching exactly 100 triggers an assertion failure in
    * startDeadline.
    */
   public static AtomicInteger pendingCalls = new AtomicInteger();
   public final Call delegate;
   public final NetworkStatus.RequestOptions timeouts;
   /**
    * Daemon thread, so pending deadline tasks do not keep the process alive.
    */
   public static final ScheduledExecutorService cancelExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
      @Override
      public Thread newThread(Runnable runnable) {
         Thread result = new Thread(runnable, "DeadlineCallCancel");
         result.setDaemon(true);
         result.setPriority(Thread.NORM_PRIORITY);
         return result;
      }
   });
   /**
    * Set by startDeadline and cleared by cancelDeadline; null means no deadline is outstanding.
    */
   public volatile ScheduledFuture deadlineFuture;
   public volatile boolean timedOut;
   /**
    * Records only cancel() by callers; a deadline firing sets timedOut instead, so isCanceled
    * stays false in that case.
    */
   public volatile boolean canceled;
   /**
    * Set the first time the wrapped body's source() is called; enqueue uses it to learn whether
    * the callback opened the body.
    */
   public volatile BufferedSource bufferedBody;

   public DeadlineCall(Call delegate, NetworkStatus.RequestOptions timeouts) {
      this.delegate = delegate;
      this.timeouts = timeouts;
   }

   /**
    * A null timeouts argument is replaced by the defaults before wrapping.
    */
   public static DeadlineCall newCall(OkHttpClient httpClient, Request request, NetworkStatus.RequestOptions timeouts) {
      if (timeouts == null) {
         timeouts = NetworkStatus.RequestOptions.getDefault();
      }
      Call delegate = httpClient.newCall(request);
      return new DeadlineCall(delegate, timeouts);
   }

   @Override
   public void cancel() {
      canceled = true;
      delegate.cancel();
   }

   @Override
   public void enqueue(final Callback callback) {
      startDeadline();
      delegate.enqueue(new Callback() {
         @Override
         public void onResponse(Call call, Response response) throws IOException {
            try {
               callback.onResponse(DeadlineCall.this, wrapBody(response));
               // if the stream isn't returned, we can't cancel the deadline until the http library
               // completes reading it. so, set up the deadline cancel in the event the upstream
               // stream is closed.
               if (bufferedBody == null) {
                  cancelDeadline();
               }
            } catch (IOException e) {
               cancelDeadline();
               throw mapIOException(e);
            }
         }

         @Override
         public void onFailure(Call call, IOException e) {
            cancelDeadline();
            callback.onFailure(DeadlineCall.this, mapIOException(e));
         }
      });
   }

   /**
    * Cancels without interrupting, so a deadline task already running still completes. A second
    * call finds the field null and logs an error instead of decrementing pendingCalls again.
    */
   public final void cancelDeadline() {
      if (deadlineFuture != null) {
         deadlineFuture.cancel(false);
         deadlineFuture = null;
         pendingCalls.decrementAndGet();
         AppLog.verbose(TAG, "canceled deadline for " + describeRequest());
      } else {
         AppLog.error(TAG, "deadline already canceled for " + describeRequest());
      }
   }

   public final String describeRequest() {
      return "rid '" + request().header("X-Request-Id") + "' " + request();
   }

   @Override
   public Request request() {
      return delegate.request();
   }

   @Override
   public boolean isExecuted() {
      return delegate.isExecuted();
   }

   @Override
   public Timeout timeout() {
      return delegate.timeout();
   }

   @Override
   public boolean isCanceled() {
      return canceled;
   }

   public final long timeoutMillis() {
      // Sum of the per-phase limits: read 10000 ms plus connect 5000 ms plus
      // NetworkStatus.dnsTimeoutMillis gives 15000 ms plus the DNS allowance.
      return timeouts.readTimeoutMillis + timeouts.connectTimeoutMillis + NetworkStatus.dnsTimeoutMillis;
   }

   @Override
   public Response execute() throws IOException {
      // On success the deadline stays armed until the caller closes the wrapped body source.
      startDeadline();
      try {
         return wrapBody(delegate.execute());
      } catch (IOException e) {
         cancelDeadline();
         throw mapIOException(e);
      }
   }

   /**
    * Scheduling the task before the request starts makes the deadline cover connection time as
    * well as reading.
    */
   public final void startDeadline() {
      deadlineFuture = cancelExecutor.schedule(new Runnable() {
         @Override
         public void run() {
            timedOut = true;
            delegate.cancel();
            AppLog.debug(TAG, "Deadline hit for " + describeRequest());
         }
      }, timeoutMillis(), TimeUnit.MILLISECONDS);
      AppLog.verbose(TAG, "started deadline for " + describeRequest());
      if (pendingCalls.incrementAndGet() == 100) {
         AppLog.assertFail("Too many pending DeadlineCalls");
      }
   }

   /**
    * Only a cancellation after the deadline fired becomes DeadlineException; a cancellation from
    * cancel() or any other error passes through unchanged.
    */
   public final IOException mapIOException(IOException e) {
      if (timedOut && NetworkStatus.isCanceled(e)) {
         return new DeadlineException(e);
      }

      return e;
   }

   /**
    * Replaces only the body, keeping status and headers, so body reads go through TimedBody.
    */
   public final Response wrapBody(Response response) {
      return response.newBuilder().body(new TimedBody(response)).build();
   }

   @Override
   public Call clone() {
      // The clone gets a fresh, unstarted deadline and none of this call's flags.
      return new DeadlineCall(delegate.clone(), timeouts);
   }

   public class DeadlineException extends IOException {
      public DeadlineException(Throwable cause) {
         super(cause);
      }
   }

   public class TimedBody extends ResponseBody {
      public final  Response response;

      public TimedBody(Response body) {
         response = body;
      }

      @Override public long contentLength() {
         return response.body().contentLength();
      }

      @Override public MediaType contentType() {
         return response.body().contentType();
      }

      /**
       * Wraps the upstream source once and returns the same buffered source afterwards; its reads
       * map cancellation errors and its close ends the deadline.
       */
      @Override public BufferedSource source() {
         if (bufferedBody == null) {
            bufferedBody = Okio.buffer(new ForwardingSource(response.body().source()) {
               @Override
               public long read(Buffer sink, long byteCount) throws IOException {
                  try {
                     return super.read(sink, byteCount);
                  } catch (IOException e) {
                     throw mapIOException(e);
                  }
               }

               @Override
               public void close() throws IOException {
                  cancelDeadline();
                  super.close();
               }
            });
         }
         return bufferedBody;
      }

      /**
       * Asks upstream for byteCount bytes without consuming them, copies what is buffered and
       * trims the copy to byteCount: with 8192 bytes buffered and byteCount 1024, a 1024-byte body
       * results. It reads the upstream source directly, so errors here are not mapped and the
       * deadline is left running.
       */
      public ResponseBody peekBody(long byteCount) throws IOException {
         BufferedSource peek = upstreamSource();
         peek.request(byteCount);
         Buffer buffer = peek.buffer().clone();
         if (buffer.size() > byteCount) {
            Buffer limited = new Buffer();
            limited.write(buffer, byteCount);
            buffer.clear();
            buffer = limited;
         }
         return ResponseBody.create(response.body().contentType(), buffer.size(), buffer);
      }

      /**
       * The delegate's own source, not the deadline-tracking wrapper from source().
       */
      public BufferedSource upstreamSource() {
         return response.body().source();
      }
   }
}
