/*
 * Rebuilds an IntStringPair from a safe-parcel encoded Parcel by reading field id 1 as an int and
 * id 2 as a string, and skips any other id. Missing fields default to 0 and null. ensureAtEnd
 * rejects a parcel that was not read exactly to the header's end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntStringParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel p) {
		int n1 = 0;
		int pos = SafeParcelReader.validateObjectHeader(p);
		String str = null;
		while(p.dataPosition() < pos) {
			int hdr = SafeParcelReader.readHeader(p);
			int id = SafeParcelReader.getFieldId(hdr);
			switch(id) {
				case 1:
				n1 = SafeParcelReader.readInt(p, hdr);
				continue;
				case 2:
				str = SafeParcelReader.createString(p, hdr);
				continue;
			}
			SafeParcelReader.skipUnknownField(p, hdr);
		}
		SafeParcelReader.ensureAtEnd(p, pos);
		return new IntStringPair(n1, str);
	}
	@Override
	public final Object[] newArray(int n) {
		return new IntStringPair[n];
	}
}
