/*
 * Calling hashCode or equals on an instance throws NullPointerException.
 */
package unnamed;

public final class UnsupportedEquality {
	@Override
	public final int hashCode() {
		throw null;
	}

	@Override
	public final boolean equals(Object obj) {
		throw null;
	}
}
