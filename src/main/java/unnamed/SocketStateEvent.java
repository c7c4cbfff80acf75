/*
 * Describes a socket state change as one of five states plus optional error info made of an
 * integer code and a cause. The static factories build the implementations, passing null for the
 * error or cause when none is given.
 */
package unnamed;

public abstract class SocketStateEvent {

  public enum State {
    PENDING_OPEN,
    OPENING,
    OPEN,
    CLOSING,
    CLOSED,
  }

  public abstract State getState();

  public abstract ErrorInfo getError();

  public static SocketStateEvent forState(State state) {
    return forStateAndError(state, null);
  }

  public static SocketStateEvent forStateAndError(State state, ErrorInfo readyState) {
    return new SocketStateEventImpl(state, readyState);
  }

  public abstract static class ErrorInfo {

    public abstract int getCode();

    public abstract Throwable getCause();

    public static ErrorInfo forCode(int code) {
      return forCodeAndError(code, null);
    }

    public static ErrorInfo forCodeAndError(int code, Throwable error) {
      return new ErrorInfoImpl(code, error);
    }
  }
}
