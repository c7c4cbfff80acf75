package unnamed;

public final class SizedKey {
    public final String name;
    public final hw2 primary;
    public final hw2 secondary;
    public final int column;
    public final int row;

    public SizedKey(String name, hw2 primaryValue, hw2 secondaryValue, int column, int row) {
        // At most one of column and row may be nonzero, and both zero is allowed.
        Preconditions5.checkArgument(column == 0 || row == 0);
        this.name = Preconditions5.checkNotEmpty(name);
        this.primary = Preconditions5.checkNotNull(primaryValue);
        this.secondary = Preconditions5.checkNotNull(secondaryValue);
        this.column = column;
        this.row = row;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || SizedKey.class != object.getClass()) {
            return false;
        }
        SizedKey sizedKey = (SizedKey) object;
        // All five fields take part here and in hashCode, so equal keys always hash alike.
        return (this.column == sizedKey.column) && (this.row == sizedKey.row) && this.name.equals(sizedKey.name) && this.primary.equals(sizedKey.primary) && this.secondary.equals(sizedKey.secondary);
    }

    @Override
    public int hashCode() {
        return ((((527 + this.column) * 31 + this.row) * 31 + this.name.hashCode()) * 31 + this.primary.hashCode()) * 31 + this.secondary.hashCode();
    }
}
