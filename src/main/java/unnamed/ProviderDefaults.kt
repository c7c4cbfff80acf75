/*
 * Adds nothing to FqNameLookup, giving it a separate type name.
 */
package unnamed

interface ProviderDefaults : FqNameLookup
