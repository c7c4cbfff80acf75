/*
 * Horizontal row made of a themed CheckBox and a separate TextView label. A click anywhere on the
 * row is forwarded to the box. The starting checked state is read from index 0 of the AuraCheckbox
 * styleable. The public properties pass checked state, listener, text and movement method straight
 * to the matching child.
 */
package com.rendania.client.views

import android.content.Context
import android.os.Build
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.rendania.client.R

/**
 * Checkbox view composed of a naked `<CheckBox/>` and a separate `<TextView/>`.
 */
class AuraCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val checkBox: CheckBox
    private val label: TextView

    init {
        orientation = HORIZONTAL
        // Lets the children draw beyond this layout's bounds and padding.
        clipChildren = false
        clipToPadding = false

        // Without attributes, as when built in code, the box starts unchecked. The typed array is
        // recycled even if reading it throws.
        val initialChecked = if (attrs != null) {
            val typedArray =
                context.theme.obtainStyledAttributes(attrs, R.styleable.AuraCheckbox, 0, 0)
            try {
                typedArray.getBoolean(0, false)
            } finally {
                typedArray.recycle()
            }
        } else {
            false
        }

        // Both children use the AuraCheckboxTheme overlay. Only the label also receives this
        // view's attrs, so XML text attributes apply to the label.
        val themeWrapper = ContextThemeWrapper(context, R.style.AuraCheckboxTheme)
        checkBox =
            CheckBox(themeWrapper, null, 0).apply {
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                isChecked = initialChecked
            }
        addView(checkBox)

        val margin =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16.0f,
                resources.displayMetrics
            ).toInt()

        label =
            TextView(themeWrapper, attrs, 0).apply {
                // On API 28 and later, the label is pushed down by half the difference between the
                // box drawable height and the text's ascent-to-descent height. This centers the
                // first line against the box; for example, a 48 px box and 20 px text give 14 px.
                // Text taller than the box gives a negative margin, and a missing drawable counts
                // as 0. Older versions use a fixed 1 dp.
                val topMargin = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                        val cbHeight = checkBox.buttonDrawable?.intrinsicHeight ?: 0
                        val labelHeight =
                            (this@apply.textMetricsParams.textPaint.descent() -
                                this@apply.textMetricsParams.textPaint.ascent())
                        ((cbHeight - labelHeight) / 2.0f)
                    }
                    else -> {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            1.0f,
                            resources.displayMetrics
                        )
                    }
                }.toInt()

                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    this.topMargin = topMargin
                    marginStart = margin
                }
            }
        // With baseline alignment off, the computed top margin alone sets the label's vertical
        // position.
        isBaselineAligned = false
        addView(label)

        // performClick toggles the box and fires its change listener, so the whole row acts as one
        // control.
        setOnClickListener { checkBox.performClick() }
    }

    var isChecked: Boolean
        get() = checkBox.isChecked
        set(value) { checkBox.isChecked = value }

    var text: CharSequence
        get() = label.text
        set(value) {
            label.text = value
            // New text can change the label's size, so a new layout pass is needed.
            requestLayout()
        }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkBox.setOnCheckedChangeListener(listener)
    }

    var movementMethod: MovementMethod
        get() = label.movementMethod
        set(value) { label.movementMethod = value }
}
