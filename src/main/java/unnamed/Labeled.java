/*
 * Declares one accessor that returns an object's label as a string.
 */
package unnamed;

public interface Labeled {

    public String getLabel();

}
