/*
 * An image view that rethrows any RuntimeException from drawing as a ViewExceptionWrapper. The
 * wrapper's message lists the views from this one up to the top of its hierarchy. getViewIdPath
 * builds that list by climbing parents and labelling each view with its class and resource entry
 * name.
 */
package com.rendania.client.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.google.common.base.Joiner
import java.util.Stack

/**
 * An ImageView whose onDraw wraps errors with the id path of the view.
 */
class AuraImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    fun getViewIdPath(view: View): String {
        val stack = Stack<String>()

        var curView: View? = view
        while (curView != null) {
            var resName = ""
            // A view with no id, or with an id missing from resources, throws here, so its name
            // stays blank and only the class name shows.
            try {
                resName = resources.getResourceEntryName(curView.id)
            } catch (ex: Exception) {
            }

            var viewName = curView.javaClass.simpleName
            if (!resName.isBlank()) {
                viewName += "(" + resName + ")"
            }

            stack.push(viewName)

            // The loop ends when a parent is not a View, or is null because the view is detached.
            curView = if (curView.parent is View) {
                curView.parent as View
            } else {
                null
            }
        }

        // Stack iterates in push order, so this view comes first and the top view last, e.g.
        // idPath: AuraImageView(photo)|FrameLayout.
        return "idPath: ${Joiner.on("|").join(stack)}"
    }

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (ex: RuntimeException) {
            throw ViewExceptionWrapper("View onDraw execption: ${this.getViewIdPath(this)}", ex)
        }
    }
}
