/*
 * Builds a toggle row on IconAndDescription, using its own layout that adds a switch. Tapping the
 * icon, title or message flips the switch, and setEnabled enables or dims all of them together.
 */
package com.rendania.client.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.rendania.client.R

class IconDescriptionToggle @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : IconAndDescription(context, attrs)
{
    // A getter rather than a stored value, since the superclass constructor reads it before this class is initialized.
    override val layoutResId: Int
        get() = R.layout.view_icon_description_toggle

    private val switchView by lazy { findViewById<SwitchCompat>(R.id.switchView)!! }

    /**
     * Property initializers run in declaration order, so this list exists before the init block
     * below attaches click listeners; the superclass constructor has already inflated the views.
     */
    private val toggleViews = listOf(iconView, titleView, messageView)

    fun setChecked(value: Boolean) {
        switchView.isChecked = value
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        switchView.isEnabled = enabled
        for (view in toggleViews) {
            view.isEnabled = enabled
            // Disabled views are dimmed to 30% opacity.
            view.alpha = if (enabled) 1f else 0.3f
        }
    }

    fun setOnCheckChangedListener(callback: CompoundButton.OnCheckedChangeListener) {
        switchView.setOnCheckedChangeListener(callback)
    }

    init {
        for (view in toggleViews) {
            view.setOnClickListener {
                Log.d("TAG", "CLICK")
                // toggle() changes the checked state, so a listener set through
                // setOnCheckChangedListener fires just as it would for a direct tap on the switch.
                switchView.toggle()
            }
        }
    }
}
