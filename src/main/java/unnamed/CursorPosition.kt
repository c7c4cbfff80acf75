package unnamed

/** Where the caret starts when a text field first shows its value. */
enum class CursorPosition { Start, End, All }
