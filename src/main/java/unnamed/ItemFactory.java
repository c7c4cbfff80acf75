/*
 * Creates one Descriptor of type T for a given index.
 */
package unnamed;

public interface ItemFactory<T extends Descriptor> {
    T create(int index);
}
