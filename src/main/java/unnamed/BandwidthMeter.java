/*
 * Defines a bandwidth meter that hands out a TransferListener and delivers bandwidth samples to
 * registered listeners, each on its own Handler. ListenerList keeps one ListenerHolder per
 * listener. dispatchBandwidthSample posts a callback to every holder's handler. removeListener
 * marks holders released, so callbacks already posted but not yet run are skipped.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.android.exoplayer2.upstream.TransferListener;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

public interface BandwidthMeter {
   void addEventListener(Handler handler, EventListener listener);

   TransferListener getTransferListener();

   void removeEventListener(EventListener listener);

   public interface EventListener {
      void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate);

      public static final class ListenerList {
         /**
          * Copy-on-write, so dispatch and removal iterate over a snapshot, and removing a holder
          * inside the loop in removeListener does not disturb that iteration.
          */
         public final CopyOnWriteArrayList<BandwidthMeter.EventListener.ListenerList.ListenerHolder> listeners = new CopyOnWriteArrayList<>();

         public static void invokeBandwidthSample(BandwidthMeter.EventListener.ListenerList.ListenerHolder holder, int elapsedMs, long bytesTransferred, long bitrateEstimate) {
            BandwidthMeter.EventListener.ListenerList.ListenerHolder.getListener(holder).onBandwidthSample(elapsedMs, bytesTransferred, bitrateEstimate);
         }

         /**
          * Registering a listener again first drops its old holder, so each listener has at most
          * one entry and the newest handler wins; a null handler or listener throws before the
          * list changes.
          */
         public void addEventListener(Handler handler, BandwidthMeter.EventListener listener) {
            Preconditions.checkNotNull(handler);
            Preconditions.checkNotNull(listener);
            this.removeListener(listener);
            this.listeners.add(new BandwidthMeter.EventListener.ListenerList.ListenerHolder(handler, listener));
         }

         public void dispatchBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
            for(BandwidthMeter.EventListener.ListenerList.ListenerHolder holder : this.listeners) {
               // Released is checked before posting and again when the posted task runs, because a
               // removal can happen in between; the second check keeps a removed listener from
               // getting a sample already queued.
               if(!BandwidthMeter.EventListener.ListenerList.ListenerHolder.isReleased(holder)) {
                  BandwidthMeter.EventListener.ListenerList.ListenerHolder.getHandler(holder).post(() -> {
                     if(!BandwidthMeter.EventListener.ListenerList.ListenerHolder.isReleased(holder)) {
                        invokeBandwidthSample(holder, elapsedMs, bytesTransferred, bitrateEstimate);
                     }
                  });
               }
            }

         }

         public void removeListener(BandwidthMeter.EventListener listener) {
            for(BandwidthMeter.EventListener.ListenerList.ListenerHolder holder : this.listeners) {
               // Matches by reference identity, not equals; releasing before removal turns pending
               // posted callbacks for this holder into no-ops.
               if(BandwidthMeter.EventListener.ListenerList.ListenerHolder.getListener(holder) == listener) {
                  holder.release();
                  this.listeners.remove(holder);
               }
            }

         }

         public static final class ListenerHolder {
            /**
             * Only ever set to true, by release.
             */
            public boolean released;
            public final Handler handler;
            public final BandwidthMeter.EventListener listener;

            public ListenerHolder(Handler handler, BandwidthMeter.EventListener listener) {
               this.handler = handler;
               this.listener = listener;
            }

            public static BandwidthMeter.EventListener getListener(BandwidthMeter.EventListener.ListenerList.ListenerHolder holder) {
               return holder.listener;
            }

            public static boolean isReleased(BandwidthMeter.EventListener.ListenerList.ListenerHolder holder) {
               return holder.released;
            }

            public static Handler getHandler(BandwidthMeter.EventListener.ListenerList.ListenerHolder holder) {
               return holder.handler;
            }

            public void release() {
               this.released = true;
            }
         }
      }
   }
}
