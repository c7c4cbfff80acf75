package unnamed;

/**
 * Work the app was asked for before it could show it (a deep link target and its follow-up),
 * kept until a screen takes it. A fresh launch starts with none.
 */
public final class PendingState {
  private static final PendingState INSTANCE = new PendingState();

  private Object primary;
  private Object secondary;

  public static PendingState getInstance() {
    return INSTANCE;
  }

  public synchronized void setPrimary(Object primary) {
    this.primary = primary;
  }

  public synchronized void setSecondary(Object secondary) {
    this.secondary = secondary;
  }
}
