package unnamed

class TypeParameterRenderer {
    companion object {
        /** Renders [typeParameter] as its variance keyword, if any, followed by its name. */
        fun render(typeParameter: TypeParameter): String = buildString {
            // Any other variance appends nothing, so such a T renders as just "T".
            when (typeParameter.variance) {
                Variance.IN -> append("in ")
                Variance.OUT -> append("out ")
                else -> {}
            }
            append(typeParameter.name)
        }
    }
}
