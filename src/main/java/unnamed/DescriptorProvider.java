/*
 * Maps an integer to the Descriptor that DescriptorTable.INSTANCE.lookup returns for it.
 */
package unnamed;

public final class DescriptorProvider implements ItemFactory {
    @Override
    public final Descriptor create(int i) {
        return DescriptorTable.INSTANCE.lookup(i);
    }
}
