package unnamed

// Represents the current state of JSR 305 support
class JavaTypeEnhancementState(
    jsr305: Jsr305State,
    getReportLevelForAnnotation: (FqName) -> ReportLevel
) {
    val jsr305: Jsr305State

    // Returns report level for the name specified
    val getReportLevelForAnnotation: (FqName) -> ReportLevel

    // True when jsr305.d() holds or the default annotation name is reported at IGNORE level
    val ignoreErrors: Boolean

    /**
     * ignoreErrors is computed once here from the arguments and is never recomputed.
     */
    init {
        this.jsr305 = jsr305
        this.getReportLevelForAnnotation = getReportLevelForAnnotation
        ignoreErrors =
            jsr305.d() || getReportLevelForAnnotation(defaultAnnotationFqName) == ReportLevel.IGNORE
    }

    override fun toString(): String {
        // ignoreErrors is left out because it follows from the two fields shown.
        return "JavaTypeEnhancementState(jsr305=$jsr305, getReportLevelForAnnotation=$getReportLevelForAnnotation)"
    }

    companion object {
        // Default jsr305 state with the default report level for each annotation
        val DEFAULT: JavaTypeEnhancementState

        /**
         * Built once on companion initialisation, pairing the default state with the default
         * per-annotation lookup.
         */
        init {
            val jsr305State = getDefaultJsr305State()
            DEFAULT =
                JavaTypeEnhancementState(
                    jsr305State,
                    ::getDefaultReportLevelForAnnotation
                )
        }
    }
}
