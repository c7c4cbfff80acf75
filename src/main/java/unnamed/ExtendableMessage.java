/*
 * Serializes and copies the extension fields kept in an ExtensionSet. writeTo and
 * getSerializedSize walk the same entries in index order, so the reported size covers exactly what
 * is written. Copying runs clone, then deepCopy, which takes BaseMessage's copy and fills it
 * through FieldCopier.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzbn;
import com.google.android.gms.internal.clearcut.zzft;

public class ExtendableMessage<M extends ExtendableMessage<M>>
        extends BaseMessage {

    /**
     * The extension fields in this message.
     */
    public ExtensionSet extensions;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    @Override
    public void writeTo(OutputWriter output) throws zzbn.zzc, zzft {
        // A null set writes nothing, matching the zero size getSerializedSize reports for it.
        if (extensions == null) {
            return;
        }

        for (int i = 0; i < extensions.size(); i++) {
            ExtensionField<?> field = extensions.getEntry(i);
            field.writeTo(output);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (extensions != null) {
            for (int i = 0; i < extensions.size(); i++) {
                ExtensionField<?> field = extensions.getEntry(i);
                size += field.computeSize();
            }
        }
        return size;
    }

    @Override
    public BaseMessage copyMessage() throws CloneNotSupportedException {
        return (ExtendableMessage) clone();
    }

    public M deepCopy() throws CloneNotSupportedException {
        // super.copyMessage reaches BaseMessage's version rather than the override here, so the
        // chain from copyMessage through clone to deepCopy does not loop.
        M copy = (M) super.copyMessage();
        FieldCopier.copyFields(this, copy);
        return copy;
    }
}
