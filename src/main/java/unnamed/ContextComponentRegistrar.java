/*
 * Factory that builds a ContextComponent from the Context held by the creation context.
 */
package unnamed;

import android.content.Context;

public final class ContextComponentRegistrar implements Factory {
  @Override
  public final Object create(CreationContext context) {
    return new ContextComponent(context.get(Context.class));
  }
}
