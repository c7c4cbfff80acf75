/*
 * A data-less adapter item of type 7, shared through a single DEFAULT instance.
 */
package unnamed

class DefaultSettings: AdapterItem(adapterType = 7,
                                   data = Unit  ) {
    companion object { val DEFAULT = DefaultSettings() }
}
