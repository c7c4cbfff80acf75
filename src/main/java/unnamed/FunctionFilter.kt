package unnamed

/** Filter given [FunctionInfo]s in a class */
interface FunctionFilter {
    fun accepts(classDescriptor: VideoNode, functionDescriptor: FunctionInfo): Boolean

    object AcceptAll : FunctionFilter {
        override fun accepts(classDescriptor: VideoNode, functionDescriptor: FunctionInfo): Boolean = true
    }

    object ExcludeHiddenFunctions : FunctionFilter {
        override fun accepts(classDescriptor: VideoNode, functionDescriptor: FunctionInfo): Boolean {
            // Rejects functions carrying the hideFromJavaDescriptor annotation and accepts every
            // other function.
            return !functionDescriptor.annotations().hasAnnotation(OldSchoolAnnotationDetector.hideFromJavaDescriptor)
        }
    }
}
