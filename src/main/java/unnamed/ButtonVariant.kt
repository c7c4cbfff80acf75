package unnamed

/** How strongly an AuraButton stands out, from filled (Primary) to a bare link (Quaternary). */
enum class ButtonVariant { Primary, Secondary, Tertiary, Quaternary, Destructive }

/** An AuraButton's height and text size. */
enum class ButtonSize { Small, Default }
