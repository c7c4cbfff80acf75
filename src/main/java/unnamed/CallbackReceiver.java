/*
 * A Parcelable result callback that either handles results in this process or forwards them
 * through a binder. The sending side keeps its handler and lazily creates a BinderStub when it is
 * first written to a parcel. A copy read from a parcel holds only a binder proxy, so its
 * sendResult calls go back across the binder into BinderStub.send. That method then runs onResult
 * on the original side, either directly or posted to its handler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import android.support.v4.os.IResultReceiver;

/**
 *  Parcelable result callback. Results are handled locally, or forwarded through a binder
 *  when the receiver was read from a parcel.
 */
@SuppressLint("BanParcelableUsage")
public class CallbackReceiver implements Parcelable {

  public static final Creator<CallbackReceiver> CREATOR = new Creator<CallbackReceiver>() {
    @Override
    public CallbackReceiver createFromParcel(Parcel source) {
      return new CallbackReceiver(source);
    }

    @Override
    public CallbackReceiver[] newArray(int size) {
      return new CallbackReceiver[size];
    }
  };

  /**
   * When true, sendResult delivers locally instead of through the binder; the parcel constructor
   * always sets it to false.
   */
  public final boolean synchronous;

  public final Handler handler;

  /**
   * Null until writeToParcel creates a local stub, or a proxy to the remote stub when this
   * instance was read from a parcel.
   */
  public IResultReceiver binder;

  public class BinderStub extends IResultReceiver.Stub {

    @Override
    public void send(int resultCode, Bundle resultData) {
      if(handler!=null){
          handler.post(CallbackReceiver.this.new ResultRunnable(resultCode, resultData));
      }
        else {
          CallbackReceiver.this.onResult(resultCode, resultData);
    }
  }
  }
    public void onResult(int resultCode, Bundle resultData) {
        // Do nothing by default
    }

    /**
     * Local instances call onResult themselves; parceled ones forward through binder, and nothing
     * happens if binder is null. A RemoteException, for example when the other process has died,
     * drops the result silently.
     */
    public void sendResult(int resultCode, Bundle resultData) {
        if(synchronous) {
            if(this.handler != null) {
                this.handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onResult(resultCode, resultData);
            }
        }else {
            if (this.binder != null) {
                try {
                    this.binder.send(resultCode, resultData);
                } catch (RemoteException ignored) {}
            }
        }
    }

    public CallbackReceiver(Parcel in) {
        this.synchronous=false;
        this.handler = null;
        IBinder binder = in.readStrongBinder();
        this.binder = IResultReceiver.Stub.asInterface(binder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      // Locking keeps concurrent parcel writes from creating two stubs, so every parcel of this
      // instance carries the same binder.
      synchronized (this) {
        if (this.binder == null) {
          this.binder = new BinderStub();
        }

        out.writeStrongBinder(this.binder.asBinder());
      }
    }

    public class ResultRunnable implements Runnable {
        public final int resultCode;
        public final Bundle resultData;

        public ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            CallbackReceiver.this.onResult(this.resultCode, this.resultData);
        }

    }

}
