package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zaa implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        int firstValue = 0;
        int secondValue = 0;
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            int fieldId = SafeParcelReader.v(header);
            // Order in the Parcel does not matter, and a repeated id overwrites the earlier value.
            if (fieldId == 1) {
                firstValue = SafeParcelReader.E(parcel, header);
            } else if (fieldId == 2) {
                secondValue = SafeParcelReader.E(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.I(parcel, header);
            } else {
                bundle = SafeParcelReader.f(parcel, header);
            }
        }
        SafeParcelReader.u(parcel, end);
        return new GoogleSignInOptionsExtensionParcelable(firstValue, secondValue, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInOptionsExtensionParcelable[size];
    }
}
