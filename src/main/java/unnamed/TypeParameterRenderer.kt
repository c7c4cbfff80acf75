package unnamed

import kotlin.reflect.KTypeParameter
import kotlin.reflect.KVariance

class TypeParameterRenderer {
    companion object {
        /** Renders [typeParameter] as its variance keyword, if any, followed by its name. */
        fun render(typeParameter: KTypeParameter): String = buildString {
            // Any other variance appends nothing, so such a T renders as just "T".
            when (typeParameter.variance) {
                KVariance.IN -> append("in ")
                KVariance.OUT -> append("out ")
                else -> {}
            }
            append(typeParameter.name)
        }
    }
}
