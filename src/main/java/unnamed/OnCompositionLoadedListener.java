package unnamed;

import com.airbnb.lottie.LottieComposition;

/** Callback receiving a parse context */
public interface OnCompositionLoadedListener {
  /** Handles a callback. */
  void onResult(LottieComposition parseContext);
}
