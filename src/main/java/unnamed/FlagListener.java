package unnamed;

/**
 * Every callback returns a boolean. Only onFlagE and onFlagJ take no session state.
 */
@Deprecated
public interface FlagListener {

  boolean onFlagA(SessionState state, int flag);

  boolean onFlagB(SessionState state, int flag, long value);

  boolean onFlagC(SessionState state);

  boolean onFlagD(SessionState state);

  boolean onFlagE();

  boolean onFlagF(SessionState state);

  boolean onFlagG(SessionState state, boolean status);

  boolean onFlagH(SessionState state);

  boolean onFlagI(SessionState state, SessionMetadata metadata);

  boolean onFlagJ();

  boolean onFlagK(SessionState state, boolean status);

  boolean onFlagL(SessionState statusCategory);
}
