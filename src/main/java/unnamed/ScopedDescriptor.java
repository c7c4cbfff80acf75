/*
 * Declares a descriptor that exposes a source, parameters, base and default scopes, a kind and an
 * original, and can be substituted.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface ScopedDescriptor extends og0, wu8 {

    tf6 getSource();
    List<of6> getParameters();
    hm2 getBaseScope();
    hm2 getDefaultScope();
    ScopedDescriptor getOriginal();

    ag6 getKind();

    ScopedDescriptor substitute(sk8 substitutor);
    /**
     * Narrows the inherited super-descriptor collection so its elements are ScopedDescriptor.
     */
    @Override
    Collection<? extends ScopedDescriptor> getSuperDescriptors();
}
