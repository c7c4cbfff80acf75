package unnamed

fun KotlinType.getAbbreviatedType(): KotlinType? = if (this is TypeWithAbbreviation) abbreviation else null

fun UnwrappedType.withAbbreviation(origin: KotlinType): UnwrappedType {
    return replaceAbbreviation(origin.getAbbreviatedType())
}

fun UnwrappedType.transformAbbreviation(origin: KotlinType, transform: (KotlinType) -> KotlinType?): UnwrappedType {
    // The result has no abbreviation when origin has none or when transform returns null.
    return replaceAbbreviation(origin.getAbbreviatedType()?.let(transform))
}

fun KotlinType.abbreviatedOrSelf(): KotlinType = getAbbreviatedType() ?: this

// Creates type where the abbreviation is {@code newAbbreviatedType}, but the rest is the same as for {@code this} type
// An existing wrapper is unwrapped first, so wrappers never nest
fun UnwrappedType.replaceAbbreviation(newAbbreviatedType: KotlinType?): UnwrappedType {
    // Unwrapping first means a new abbreviation replaces the old one rather than being applied to
    // the wrapper.
    if (this is TypeWithAbbreviation) return underlyingType.replaceAbbreviation(newAbbreviatedType)
    // Null, or an abbreviation equal to the type itself, leaves the plain type with no wrapper.
    if (newAbbreviatedType == null || newAbbreviatedType == this) return this

    return when (this) {
        is SimpleType -> SimpleTypeWithAbbreviation(this, newAbbreviatedType)
        is SplitValue -> SplitValueWithAbbreviation(this, newAbbreviatedType)
    }
}
