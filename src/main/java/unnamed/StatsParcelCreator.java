/*
 * Rebuilds PlaybackStats from a Parcel by reading header-tagged fields until the end position that
 * L returns. Four ints and one long are then passed to the constructor, and newArray supplies
 * typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatsParcelCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.L(parcel);
      // A field missing from the parcel keeps its zero default.
      long longValue = 0L;
      int firstInt = 0;
      int secondInt = 0;
      int thirdInt = 0;
      int fourthInt = 0;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.C(parcel);
         // Case numbers are field ids: 1 to 4 fill the ints in order, 5 fills the long, and any
         // other id is passed to K with its header; if an id repeats, the later value wins.
         switch(SafeParcelReader.v(header)) {
         case 1:
            firstInt = SafeParcelReader.E(parcel, header);
            break;
         case 2:
            secondInt = SafeParcelReader.E(parcel, header);
            break;
         case 3:
            thirdInt = SafeParcelReader.E(parcel, header);
            break;
         case 4:
            fourthInt = SafeParcelReader.E(parcel, header);
            break;
         case 5:
            longValue = SafeParcelReader.G(parcel, header);
            break;
         default:
            SafeParcelReader.K(parcel, header);
            break;
         }
      }

      SafeParcelReader.u(parcel, end);
      // Argument order follows field ids 1 through 5.
      return new PlaybackStats(firstInt, secondInt, thirdInt, fourthInt, longValue);
   }

   @Override
   public Object[] newArray(int size) {
      return new PlaybackStats[size];
   }
}
