/*
 * Describes a callable member through query methods such as isInline or isSuspend, and offers two
 * ways to derive a changed version: substitute applies a Substitutor, and newCopyBuilder returns a
 * Builder whose setters each return a Builder<D>, so changes are chained and finished with
 * build(). The Builder's type parameter lets build() return the concrete descriptor type rather
 * than the base interface.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface CallableDescriptor extends MemberDescriptor {
    CallableDescriptor getOriginal();

    /**
     * Narrows the inherited return type, so overridden members are themselves callable
     * descriptors.
     */
    @Override
    Collection<? extends CallableDescriptor> getOverriddenDescriptors();

    boolean isTailrec();

    boolean isSuspend();

    boolean isExternal();

    boolean isInfix();

    boolean isOperator();

    boolean isInline();

    boolean isHidden();

    /**
     * Narrows the containing declaration to a FileNode.
     */
    @Override
    FileNode getContainingDeclaration();

    CallableDescriptor substitute(Substitutor v);

    Builder<? extends CallableDescriptor> newCopyBuilder();

    CallableDescriptor copy();

    public interface Builder<D extends CallableDescriptor> {
        D build();

        Builder<D> setModality(Modality arg1);

        Builder<D> setVisibility(Visibility arg1);

        Builder<D> setSource(ItemType arg1);

        Builder<D> setTypeSubstitution(ValueScope arg1);

        Builder<D> clearExtensionReceiver();

        Builder<D> setExtensionReceiverParameter(TypeRef arg1);

        Builder<D> setName(PlayerTrackSelector arg1);

        Builder<D> setOriginal(MemberDescriptor arg1);

        Builder<D> setAnnotations(Annotations arg1);

        Builder<D> setHidden(boolean arg1);

        Builder<D> setValueParameters(List<ValueParameter> arg1);

        Builder<D> setCopyOwner(MemberDescriptor.Kind arg1);

        Builder<D> setTypeParameters(List<LayoutNodeItem> arg1);

        Builder<D> setReturnType(TypeRef arg1);

        Builder<D> clearSubstitutions();

        Builder<D> setContainingDeclaration(FileNode arg1);

        Builder<D> markAsActual();

        <V> Builder<D> setUserData(UserDataHolder.Key<V> arg1, V arg2);

        Builder<D> setNoOriginal();

        Builder<D> makeRealDeclaration();
    }
}
