package unnamed;

/** Callback receiving a parse context */
public interface ResultCallback4 {
  /** Handles a callback. */
  void onResult(ParseContext parseContext);
}
