package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Comparator;

/**
 * Orders a frame's characteristics as BleFrameConstants.frameServiceUuids lists them, so the
 * values setup needs first are read first; characteristics not in the list come last, by UUID.
 */
public class CharacteristicComparator implements Comparator<BluetoothGattCharacteristic> {
    @Override
    public int compare(BluetoothGattCharacteristic a, BluetoothGattCharacteristic b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        return a.getUuid().compareTo(b.getUuid());
    }

    private static int rank(BluetoothGattCharacteristic characteristic) {
        int index = BleFrameConstants.frameServiceUuids.indexOf(characteristic.getUuid());
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
