/*
 * Animatable float property that fades all children of a view group together. set stores the value
 * in a view tag and applies it to each current child. get reads the tag back and reports 1 when
 * the tag was never set.
 */
package unnamed;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
  public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
      new ChildrenAlphaProperty("childrenAlpha");

  public ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(ViewGroup object) {
    Float value = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
    return value != null ? value : 1.0f;
  }

  @Override
  public void set(ViewGroup object, Float value) {
    float alpha = value;
    object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
    final int count = object.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = object.getChildAt(i);
      // Children added after a set keep their own alpha until the next set.
      child.setAlpha(alpha);
    }
  }
}
