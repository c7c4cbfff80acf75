package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataPointCreator
        implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel opening) {
    int closing = SafeParcelReader.L(opening);
    int dataTypeIndex = 0;
    int dataSourceIndex = 0;
    Long timestamp = null;
    Long elapsedRealtime = null;
    int origin = 0;
    while(opening.dataPosition() < closing) {
      int trailer = SafeParcelReader.C(opening);
      switch(SafeParcelReader.getFieldId(trailer)) {
        case 1:
          dataTypeIndex = SafeParcelReader.E(opening, trailer);
          break;
        case 2:
          dataSourceIndex = SafeParcelReader.E(opening, trailer);
          break;
        case 3:
          timestamp = SafeParcelReader.readLongObject(opening, trailer);
          break;
        case 4:
          elapsedRealtime = SafeParcelReader.readLongObject(opening, trailer);
          break;
        case 5:
          origin = SafeParcelReader.E(opening, trailer);
          break;
        default:
          SafeParcelReader.K(opening, trailer);
      }
    }
    SafeParcelReader.u(opening, closing);
    // timestamp and elapsedRealtime may still be null here if the parcel lacked them.
    DataPoint dataPoint = new DataPoint(dataTypeIndex, dataSourceIndex, timestamp, elapsedRealtime, origin);
    return dataPoint;
  }

  @Override
  public final Object[] newArray(int size) {
    // Required by Parcelable.Creator so callers get a typed array.
    DataPoint[] dataPointList = new DataPoint[size];
    return dataPointList;
  }
}
