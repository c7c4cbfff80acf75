package unnamed

/**
 * Carries Unit as its value, so only the item type distinguishes it.
 */
class DefaultSettings: AdapterItem(itemType = 7,
                                   value = Unit  ) {
    companion object { val DEFAULT = DefaultSettings() }
}
