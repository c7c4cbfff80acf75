/*
 * Wraps a push-message Intent in a safe-parcelable object. It reads the message ID and product ID
 * from the Intent's extras and writes the Intent as parcel field 1.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PushMessage extends AbstractSafeParcelable {
    public final Intent intent;

    public PushMessage(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * Prefers "google.message_id" and falls back to "message_id". It returns null when neither
     * extra is present.
     */
    public String getMessageId() {
        String string = this.intent.getStringExtra("google.message_id");
        return string == null ? this.intent.getStringExtra("message_id") : string;
    }

    public final Integer getProductId() {
        // Checking hasExtra first separates a missing product ID, which returns null, from a
        // stored value, since getIntExtra would return the default 0 in both cases.
        if (this.intent.hasExtra("google.product_id")) {
            return Integer.valueOf(this.intent.getIntExtra("google.product_id", 0));
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader and finishObjectHeader must bracket every field write so that the
        // object's length is recorded.
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 1, this.intent, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new PushMessageCreator();
}
