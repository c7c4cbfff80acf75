/*
 * Rebuilds a ConfigParcel from a safe-parcel encoded Parcel. createFromParcel reads the object
 * header to find where the object ends. It then reads each field header and dispatches on field
 * ids 2 to 10 to string, int or boolean reads, and skips any other id. Fields absent from the
 * parcel keep their defaults.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConfigParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel p) {
		boolean flag2 = false;
		String str = null;
		int n = 0;
		int n2 = 0;
		String str2 = null;
		String str3 = null;
		String str4 = null;
		// Unlike the other fields, this defaults to true, so a parcel without field 7 still yields
		// true.
		boolean flag3 = true;
		int n3 = 0;
		int pos = SafeParcelReader.validateObjectHeader(p);
		while(p.dataPosition() < pos) {
			int hdr = SafeParcelReader.readHeader(p);
			int idx = SafeParcelReader.getFieldId(hdr);
			switch(idx) {
				case 2:
				str3 = SafeParcelReader.createString(p, hdr);
				continue;
				case 3:
				n3 = SafeParcelReader.readInt(p, hdr);
				continue;
				case 4:
				n2 = SafeParcelReader.readInt(p, hdr);
				continue;
				case 5:
				str2 = SafeParcelReader.createString(p, hdr);
				continue;
				case 6:
				str = SafeParcelReader.createString(p, hdr);
				continue;
				case 7:
				flag3 = SafeParcelReader.readBoolean(p, hdr);
				continue;
				case 8:
				str4 = SafeParcelReader.createString(p, hdr);
				continue;
				case 9:
				flag2 = SafeParcelReader.readBoolean(p, hdr);
				continue;
				case 10:
				n = SafeParcelReader.readInt(p, hdr);
				continue;
			}
			SafeParcelReader.skipUnknownField(p, hdr);
		}
		// Throws unless reading stopped exactly at the end position given by the object header.
		SafeParcelReader.ensureAtEnd(p, pos);
		// Arguments are passed in field id order, 2 through 10.
		return new ConfigParcel(str3, n3, n2, str2, str, flag3, str4, flag2, n);
	}
	@Override
	public final Object[] newArray(int n) {
		return new ConfigParcel[n];
	}
}
