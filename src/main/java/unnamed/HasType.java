package unnamed;

/**
 * A type with intrinsic type information.
 */
public interface HasType {

  /** Returns this item's type. */
  ItemType getType();
}
