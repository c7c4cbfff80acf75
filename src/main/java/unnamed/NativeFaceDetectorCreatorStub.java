/*
 * Turns a binder into a NativeFaceDetectorCreator: null gives null, a same-process implementation
 * registered under the descriptor string is returned as is, and any other binder is wrapped in
 * NativeFaceDetectorCreatorProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class NativeFaceDetectorCreatorStub extends IpcStub implements NativeFaceDetectorCreator {
    public static NativeFaceDetectorCreator fromBinder(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.vision.face.internal.client.INativeFaceDetectorCreator");
        if (localInterface instanceof NativeFaceDetectorCreator) {
            return (NativeFaceDetectorCreator) localInterface;
        }
        return new NativeFaceDetectorCreatorProxy(iBinder);
    }
}
