/*
 * Adapts a WrappedSubMenu to the platform SubMenu interface by forwarding each call to the
 * delegate. The header and icon setters return this wrapper instead of the delegate's return
 * value, so chained calls stay on the wrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuWrapperBase implements SubMenu {

  public final WrappedSubMenu delegate;

  public SubMenuWrapper(
      Context context,
      WrappedSubMenu subMenu
  ) {
    super(context, subMenu);
    delegate = subMenu;
  }

  @Override
  public void clearHeader() {
    delegate.clearHeader();
  }

  @Override
  public MenuItem getItem() {
    // The delegate's item goes through the base class's wrapMenuItem rather than being returned
    // directly, so callers get a wrapped item.
    return wrapMenuItem(delegate.getItem());
  }

  @Override
  public SubMenu setHeaderIcon(int iconRes) {
    delegate.setHeaderIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(Drawable icon) {
    delegate.setHeaderIcon(icon);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(int titleRes) {
    delegate.setHeaderTitle(titleRes);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(CharSequence title) {
    delegate.setHeaderTitle(title);
    return this;
  }

  @Override
  public SubMenu setHeaderView(View view) {
    delegate.setHeaderView(view);
    return this;
  }

  @Override
  public SubMenu setIcon(int iconRes) {
    delegate.setIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setIcon(Drawable icon) {
    delegate.setIcon(icon);
    return this;
  }
}
