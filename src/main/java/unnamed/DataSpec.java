/*
 * Describes a single data request: a URI, an HTTP method, an optional body and headers, and a byte
 * range given as a position and a length. Its fields are immutable, and the constructor checks the
 * range. To change a spec, call buildUpon, edit the returned Builder, then call build, which
 * creates a new DataSpec.
 */
package unnamed;

import com.google.android.exoplayer2.util.Assertions;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DataSpec {

  /**
   * Maps 1 to GET, 2 to POST and 3 to HEAD. Any other value throws IllegalStateException, so
   * getHttpMethodName and toString also throw for a spec built with an unknown method code.
   */
  public static String methodName(int method) {
    switch (method) {
      case 1:
        return "GET";
      case 2:
        return "POST";
      case 3:
        return "HEAD";
      default:
        throw new IllegalStateException();
    }
  }

  /**
   * Added to position to give absoluteStreamPosition. For example, offset 100 with position 20
   * gives 120.
   */
  public final long uriPositionOffset;
  @Deprecated
  public final long absoluteStreamPosition;
  public final long position;
  public final long length;
  public final int httpMethod;

  public final Map<String, String> httpRequestHeaders;
  public final String key;
  public final int flags;
  public final Uri uri;
  public final byte[] httpBody;
  public final Object tag;

  public DataSpec(
      Uri uri,
      long uriPositionOffset,
      int httpMethod,
      byte[] httpBody,
      Map<String, String> httpRequestHeaders,
      long position,
      long length,
      String key,
      int flags,
      Object tag) {
    // Rejects a negative sum. Offset -30 with position 20 gives -10 and fails, while offset -20
    // with position 20 gives 0 and passes.
    long absoluteStreamPosition = uriPositionOffset + position;
    Assertions.checkArgument(absoluteStreamPosition >= 0L);
    Assertions.checkArgument(position >= 0L);
    // Length must be positive, or exactly -1, which is the Builder's default. Zero and other
    // negative values fail.
    Assertions.checkArgument(length > 0L || length == -1L);
    this.uri = uri;
    this.uriPositionOffset = uriPositionOffset;
    this.httpMethod = httpMethod;
    // Empty bodies are stored as null.
    this.httpBody = httpBody == null || httpBody.length == 0 ? null : httpBody;
    // Copies the headers into a read-only map, so later changes to the caller's map do not affect
    // this spec. A null map throws NullPointerException from the HashMap copy constructor.
    this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
    this.position = position;
    this.absoluteStreamPosition = absoluteStreamPosition;
    this.length = length;
    this.key = key;
    this.flags = flags;
    this.tag = tag;
  }

  /**
   * Constructs and returns a new {@link Builder} initialised with the current {@link DataSpec}
   * fields.
   */
  public Builder buildUpon() {
    return new Builder(this);
  }

  /**
   * Returns {@code httpMethod} as a string.
   */
  public final String getHttpMethodName() {
    return methodName(httpMethod);
  }

  /**
   * Returns whether all bits of {@code flag} are set in {@link #flags}.
   */
  public boolean isFlagSet(int flag) {
    // Every bit of the argument must be set. With flags 0b101, flag 0b100 gives true and 0b110
    // gives false. A flag of 0 always gives true.
    return (flags & flag) == flag;
  }

  @Override
  public String toString() {
    String method = getHttpMethodName();
    String uriString = String.valueOf(this.uri);
    long position = this.position;
    long length = this.length;
    String key = this.key;
    int flags = this.flags;
    // The capacity is only a sizing estimate for the builder. The appended text is the same
    // whatever value it has.
    StringBuilder sb = new StringBuilder(
        String.valueOf(method).length() + 70 + uriString.length() + String.valueOf(key).length());
    sb.append("DataSpec[");
    sb.append(method);
    sb.append(" ");
    sb.append(uriString);
    sb.append(", ");
    sb.append(position);
    sb.append(", ");
    sb.append(length);
    sb.append(", ");
    sb.append(key);
    sb.append(", ");
    sb.append(flags);
    sb.append("]");
    return sb.toString();
  }

  /**
   * Its fields are public, so fields without a setter, such as length, uriPositionOffset and tag,
   * can be assigned directly before build.
   */
  public static final class Builder {

    public byte[] httpBody;
    public Map<String, String> httpRequestHeaders;
    public int flags;
    public long position;
    public String key;
    public int httpMethod;
    public Uri uri;
    public long uriPositionOffset;
    public long length;
    public Object tag;

    public DataSpec build() {
      // Only the uri is checked here. Range errors surface from the DataSpec constructor when
      // build is called.
      Assertions.checkNotNull(this.uri, "The uri must be set.");
      return new DataSpec(
              this.uri,
              this.uriPositionOffset,
              this.httpMethod,
              this.httpBody,
              this.httpRequestHeaders,
              this.position,
              this.length,
              this.key,
              this.flags,
              this.tag);
    }

    public Builder setFlags(int flags) {
      this.flags = flags;
      return this;
    }

    public Builder setHttpBody(byte[] httpBody) {
      this.httpBody = httpBody;
      return this;
    }

    public Builder setHttpMethod(int httpMethod) {
      this.httpMethod = httpMethod;
      return this;
    }

    public Builder setHttpRequestHeaders(Map<String, String> httpRequestHeaders) {
      this.httpRequestHeaders = httpRequestHeaders;
      return this;
    }

    public Builder setKey(String key) {
      this.key = key;
      return this;
    }

    public Builder setPosition(long position) {
      this.position = position;
      return this;
    }

    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    public Builder setUriString(String uri) {
      this.uri = Uri.parse(uri);
      return this;
    }

    /**
     * Creates a builder with default field values.
     */
    public Builder() {
      // Defaults to method code 1 (GET), an empty header map and length -1. Position, offset and
      // flags start at 0, and body, key and tag start as null.
      this.httpMethod = 1;
      this.httpRequestHeaders = Collections.emptyMap();
      this.length = -1L;
    }

    /**
     * Shares the spec's read-only header map and body array. Calling build then copies the headers
     * again into a new map.
     */
    public Builder(DataSpec dataSpec) {
      this.uri = dataSpec.uri;
      this.uriPositionOffset = dataSpec.uriPositionOffset;
      this.httpMethod = dataSpec.httpMethod;
      this.httpBody = dataSpec.httpBody;
      this.httpRequestHeaders = dataSpec.httpRequestHeaders;
      this.position = dataSpec.position;
      this.length = dataSpec.length;
      this.key = dataSpec.key;
      this.flags = dataSpec.flags;
      this.tag = dataSpec.tag;
    }

  }
}
