/*
 * Marker subtype of PlayerListener that declares no methods of its own.
 */
package unnamed;

public interface LoadableListener extends PlayerListener {}
