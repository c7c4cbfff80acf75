package unnamed

import android.view.View

object RenderEffectHelper {

	/** Clears any render effect on [target]; [effect] is not applied. */
	fun disableRenderEffect(target: View, effect: LayerEffect) {
		// Passing null removes any current effect. setRenderEffect needs API level 31.
		target.setRenderEffect(null)
	}

}
