package unnamed;

/**
 * A sectioned grid a drag can select across: header rows are skipped, every other position can be
 * selected.
 */
public interface PositionSelectionTarget extends SelectableAdapter {
    boolean isHeader(int position);

    @Override
    default boolean isSelectable(int position) {
        return !isHeader(position);
    }
}
