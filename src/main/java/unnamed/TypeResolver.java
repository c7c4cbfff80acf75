/*
 * Lets a caller test whether a class is handled and obtain a TypeEncoder for it.
 */
package unnamed;

public interface TypeResolver {

  boolean supports(Class<?> type);

  TypeEncoder createEncoder(Class<?> type);

}
