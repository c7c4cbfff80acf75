/*
 * Wraps an object expected to be an android InputContentInfo behind the InputInfoImpl interface,
 * and each wrapper method forwards to that implementation. wrap returns null for null input and
 * otherwise builds an Api25InfoImpl, whose constructor casts the object. unwrap hands back the
 * underlying platform object.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper {
    public final InputInfoImpl impl;

    public InputContentInfoWrapper(final InputInfoImpl inputInfoImpl) {
        impl = inputInfoImpl;
    }

    public static InputContentInfoWrapper wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        // A non-null argument that is not an InputContentInfo fails here with ClassCastException
        // from the Api25InfoImpl constructor.
        return new InputContentInfoWrapper(new Api25InfoImpl(inputContentInfo));
    }

    public Uri getContentUri() {
        return impl.getContentUri();
    }

    public ClipDescription getDescription() {
        return impl.getDescription();
    }

    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    /**
     * Forwards to InputContentInfo.requestPermission, which asks for temporary read access to the
     * content URI.
     */
    public void requestPermission() {
        impl.requestPermission();
    }

    public Object unwrap() {
        return impl.getInfo();
    }

    public static final class Api25InfoImpl implements InputInfoImpl {
        public final InputContentInfo info;

        public Api25InfoImpl(Object inputContentInfo) {
            info = (InputContentInfo) inputContentInfo;
        }

        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public Object getInfo() {
            return info;
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }
    }

    /**
     * Keeps the wrapper independent of the platform class, so it depends only on these five
     * operations.
     */
    public interface InputInfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        Object getInfo();

        void requestPermission();
    }
}
