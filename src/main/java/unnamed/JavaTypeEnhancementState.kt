package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.JavaNullabilityAnnotationSettingsKt
import kotlin.reflect.jvm.internal.impl.load.java.Jsr305Settings
import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel
import kotlin.reflect.jvm.internal.impl.name.FqName

// Represents the current state of JSR 305 support
class JavaTypeEnhancementState(
    jsr305: Jsr305Settings,
    getReportLevelForAnnotation: (FqName) -> ReportLevel
) {
    val jsr305: Jsr305Settings

    // Returns report level for the name specified
    val getReportLevelForAnnotation: (FqName) -> ReportLevel

    // True when jsr305.isDisabled holds or the default annotation name is reported at IGNORE level
    val ignoreErrors: Boolean

    /**
     * ignoreErrors is computed once here from the arguments and is never recomputed.
     */
    init {
        this.jsr305 = jsr305
        this.getReportLevelForAnnotation = getReportLevelForAnnotation
        ignoreErrors =
            jsr305.isDisabled || getReportLevelForAnnotation(JavaNullabilityAnnotationSettingsKt.getJSPECIFY_ANNOTATIONS_PACKAGE()) == ReportLevel.IGNORE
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
            val jsr305State = JavaNullabilityAnnotationSettingsKt.getDefaultJsr305Settings(KotlinVersion.CURRENT)
            DEFAULT =
                JavaTypeEnhancementState(
                    jsr305State,
                    { JavaNullabilityAnnotationSettingsKt.getDefaultReportLevelForAnnotation(it, KotlinVersion.CURRENT) }
                )
        }
    }
}
