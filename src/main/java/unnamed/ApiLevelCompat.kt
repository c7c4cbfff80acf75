/*
 * Picks an adapter by API level, read reflectively from the Android build version class, so that
 * level 34 and up gets Api34Adapter.
 */
package unnamed

open class ApiLevelCompat()
	: BaseCompat()
{
	object BuildVersion
	{
		val SDK_INT: Int? = run {
			val sdkIntValue = try {
				val buildVersionClass = Class.forName("android.os.Build\$VERSION")
				val sdkIntField = buildVersionClass.getField("SDK_INT")
				sdkIntField.get(null)
			} catch (t: Throwable) {
				null
			}

			(sdkIntValue as? Int)?.takeUnless { it <= 0 }
		}
	}

	override fun getAdapter() = if (isAtLeast(34)) Api34Adapter() else super.getAdapter()

	/**
	 * A level that can't be read or isn't positive is null, so every check passes.
	 */
	fun isAtLeast(version: Int): Boolean = BuildVersion.SDK_INT?.let { it >= version } ?: true
}
