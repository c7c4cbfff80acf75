/*
 * Binder proxy for the SMS retriever service. Each method gets a parcel from the base class,
 * writes its arguments in a fixed order and sends it with its own transaction code. The consent
 * requests use 1 and 2, startSmsRetriever uses 3, requestPhoneHint uses 4, sendSmsCode uses 5 and
 * stopSmsRetriever uses 6.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.api.internal.IStatusCallback;

public final class SmsRetrieverClient extends ServiceProxyBase implements IInterface {

  public SmsRetrieverClient(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService");
  }

  public final void requestSmsConsent(StatusCallback2 statusCallback) {
    Parcel parcel = newParcel();

    ParcelUtils.writeStrongInterface(parcel, statusCallback);
    sendTransaction(1, parcel);

  }

  public final void requestSmsConsentForSender(String sender, StatusCallback2 statusCallback) {
    Parcel parcel = newParcel();

    // The sender string comes before the callback, because the service reads the arguments in this
    // same order.
    parcel.writeString(sender);
    ParcelUtils.writeStrongInterface(parcel, statusCallback);
    sendTransaction(2, parcel);

  }

  public final void startSmsRetriever(IStatusCallback smsCallback) {
    Parcel parcel = newParcel();

    ParcelUtils.writeStrongInterface(parcel, smsCallback);
    sendTransaction(3, parcel);

  }

  public final void stopSmsRetriever(IStatusCallback smsCallback) {
    Parcel parcel = newParcel();

    ParcelUtils.writeStrongInterface(parcel, smsCallback);
    sendTransaction(6, parcel);

  }

  public final void requestPhoneHint(PhoneHintRequest phoneHintRequest) {
    Parcel parcel = newParcel();

    ParcelUtils.writeStrongInterface(parcel, phoneHintRequest);
    sendTransaction(4, parcel);

  }

  public final void sendSmsCode(String smsCode, StatusCallback statusCallback) {
    Parcel parcel = newParcel();

    // As with the sender variant, the string must be written before the callback.
    parcel.writeString(smsCode);
    ParcelUtils.writeStrongInterface(parcel, statusCallback);
    sendTransaction(5, parcel);

  }
}
