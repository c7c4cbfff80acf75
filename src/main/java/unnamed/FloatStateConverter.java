/*
 * Converts a database builder source into a float state by passing the source's value to
 * FloatStates.from.
 */
package unnamed;

public final class FloatStateConverter implements IdentifierSource {
    public static StateSource<Float> toFloatState(DatabaseBuilderSource databaseBuilderSource) {
        return FloatStates.from(databaseBuilderSource.get());
    }
}
