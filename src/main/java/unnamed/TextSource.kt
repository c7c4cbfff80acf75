/*
 * Gets and sets styled text; hasText is false when the text is null or empty.
 */
package unnamed

interface TextSource {
	fun getText(): StyledText?
	fun setText(text: StyledText?)
	
	fun hasText() : Boolean = !getText().isNullOrEmpty()
}
