/*
 * Rebuilds a ModuleInstallStatusUpdate from a safe-parcel by reading id-tagged fields until the
 * object's end position, then passes five values to its constructor. newArray supplies typed
 * arrays for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

public final class DataPointCreator
        implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel opening) {
    // The returned value is the parcel position where this object's data ends, and it bounds the
    // read loop below.
    int closing = SafeParcelReader.validateObjectHeader(opening);
    int dataTypeIndex = 0;
    int dataSourceIndex = 0;
    // The Long fields stay null when ids 3 or 4 are absent, while the int fields default to 0.
    Long timestamp = null;
    Long elapsedRealtime = null;
    int origin = 0;
    while(opening.dataPosition() < closing) {
      int trailer = SafeParcelReader.readHeader(opening);
      switch(SafeParcelReader.getFieldId(trailer)) {
        case 1:
          dataTypeIndex = SafeParcelReader.readInt(opening, trailer);
          break;
        case 2:
          dataSourceIndex = SafeParcelReader.readInt(opening, trailer);
          break;
        case 3:
          timestamp = SafeParcelReader.readLongObject(opening, trailer);
          break;
        case 4:
          elapsedRealtime = SafeParcelReader.readLongObject(opening, trailer);
          break;
        case 5:
          origin = SafeParcelReader.readInt(opening, trailer);
          break;
        // Fields with any other id are skipped, so the loop still reaches the end position.
        default:
          SafeParcelReader.skipUnknownField(opening, trailer);
      }
    }
    // Checks that reading stopped exactly at the end position.
    SafeParcelReader.ensureAtEnd(opening, closing);
    ModuleInstallStatusUpdate dataPoint = new ModuleInstallStatusUpdate(dataTypeIndex, dataSourceIndex, timestamp, elapsedRealtime, origin);
    return dataPoint;
  }

  @Override
  public final Object[] newArray(int size) {
    ModuleInstallStatusUpdate[] dataPointList = new ModuleInstallStatusUpdate[size];
    return dataPointList;
  }
}
