package unnamed

import android.graphics.RenderEffect
import android.view.View

object RenderEffectHelper {

	/** Clears any render effect on [target]; [effect] is not applied. */
	fun disableRenderEffect(target: View, effect: RenderEffect) {
		// Passing null removes any current effect. setRenderEffect needs API level 31.
		target.setRenderEffect(null)
	}

}
