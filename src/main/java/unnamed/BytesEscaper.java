package unnamed;

/**
 * Escapes quotes, backslashes and non-printable bytes in C style and returns them as a string
 */
public final class BytesEscaper {
    public static String escape(ByteString2 _byteString) {
        ByteSequence byteString = new ByteStringAdapter(_byteString);

        StringBuilder stringBuilder = new StringBuilder(byteString.size());
        for (int i = 0; i < byteString.size(); i++) {
            byte byteAt = byteString.byteAt(i);
            switch (byteAt) {
                case '\n':
                    stringBuilder.append("\\n");
                    break;
                case '\r':
                    stringBuilder.append("\\r");
                    break;
                case '\t':
                    stringBuilder.append("\\t");
                    break;
                case '\"':
                    stringBuilder.append("\\\"");
                    break;
                case '\'':
                    stringBuilder.append("\\'");
                    break;
                case '\\':
                    stringBuilder.append("\\\\");
                    break;
                default:
                    if (byteAt >= 32 && byteAt <= 126) {
                        stringBuilder.append((char) byteAt);
                        break;
                    } else {
                        // Octal escape of the byte
                        stringBuilder.append('\\');
                        stringBuilder.append((char) (((byteAt >>> 6) & 3) + 48));
                        stringBuilder.append((char) (((byteAt >>> 3) & 7) + 48));
                        stringBuilder.append((char) ((byteAt & 7) + 48));
                        break;
                    }
                case '\b':
                    stringBuilder.append("\\b");
                    break;
                case '\u000b':
                    stringBuilder.append("\\v");
                    break;
                case '\u000c':
                    stringBuilder.append("\\f");
                    break;
                case '\u0007':
                    stringBuilder.append("\\a");
                    break;
            }
        }
        return stringBuilder.toString();
    }
}
