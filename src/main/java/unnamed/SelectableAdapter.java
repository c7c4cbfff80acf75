package unnamed;

/**
 * An adapter whose items a drag across the list can select: positions it refuses in isSelectable
 * are skipped.
 */
public interface SelectableAdapter {
    boolean isSelectable(int position);

    void setSelected(int position, boolean selected);
}
