/*
 * Lays out a row of optional icon, title, message and navigation arrow, set up from
 * IconBulletParagraph XML attributes or from code. The constructor inflates layoutResId, which
 * subclasses may replace, then reads each attribute and assigns it to a property. Each property
 * setter pushes its value into the child view, so XML and code take the same path. Child views are
 * looked up lazily on first use.
 */
package com.rendania.client.views

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spanned
import android.text.SpannedString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rendania.client.R
import unnamed.SpannedText
import unnamed.getResourceIdOrNull
import unnamed.tintCompat

open class IconAndDescription : ConstraintLayout {
    /**
     * The constructor reads this before any subclass fields are initialized.
     */
    open val layoutResId = R.layout.view_icon_bullet_inner_layout

    /**
     * Each of these three throws on first access if the inflated layout lacks the id; arrowView is
     * nullable, so a layout may leave out the arrow.
     */
    val iconView by lazy { findViewById<ImageView>(R.id.bulletIcon)!! }
    val titleView by lazy { findViewById<TextView>(R.id.titleView)!! }
    val messageView by lazy { findViewById<TextView>(R.id.messageView)!! }
    private val arrowView: ImageView? by lazy { findViewById<ImageView>(R.id.arrowView) }

    /**
     * null hides the icon; iconTint, by contrast, ignores null and keeps any earlier tint.
     */
    var iconResId: Int? = null
        set(value) {
            field = value
            if (value != null) {
                iconView.setImageResource(value)
                iconView.visibility = View.VISIBLE
            } else {
                iconView.visibility = View.GONE
            }
        }

    var iconTint: ColorStateList? = null
        set(value) {
            field = value
            value?.let { iconView.tintCompat(it) }
        }

    var title: Spanned? = null
        set(value) {
            field = value
            if (value != null) {
                titleView.text = value
                titleView.visibility = View.VISIBLE
            } else {
                titleView.visibility = View.GONE
            }
        }

    /**
     * 0 counts as unset because the constructor passes it as the default for a missing attribute.
     * A color value of exactly 0 is therefore never applied, and the current color stays.
     */
    var titleColor: Int? = null
        set(value) {
            field = value
            if (value != null && value != 0) {
                titleView.setTextColor(value)
            }
        }

    var message: Spanned? = null
        set(value) {
            field = value
            if (value != null) {
                messageView.text = value
                messageView.visibility = View.VISIBLE
            } else {
                messageView.visibility = View.GONE
            }
        }

    var messageColor: Int? = null
        set(value) {
            field = value
            if (value != null && value != 0) {
                messageView.setTextColor(value)
            }
        }

    var navigationArrow = false
        set(value) {
            field = value
            // Does nothing when the layout has no arrowView.
            arrowView?.visibility = if (value) View.VISIBLE else View.GONE
        }

    fun setMessage(message: String) {
        this.message = SpannedString(message)
    }

    fun setTitle(title: String) {
        this.title = SpannedString(title)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(layoutResId, this, true)

        // read attributes
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.IconBulletParagraph, 0, 0)
        // The finally block recycles the TypedArray even when a read or a setter throws.
        try {
            iconResId = attributes.getResourceIdOrNull(R.styleable.IconBulletParagraph_iconResId)
            iconTint = attributes.getColorStateList(R.styleable.IconBulletParagraph_iconTint)

            title = SpannedText.from(attributes.getString(R.styleable.IconBulletParagraph_title))
            titleColor = attributes.getColor(R.styleable.IconBulletParagraph_titleTextColor, 0)

            message = SpannedText.from(attributes.getString(R.styleable.IconBulletParagraph_message))
            messageColor = attributes.getColor(R.styleable.IconBulletParagraph_messageTextColor, 0)

            navigationArrow = attributes.getBoolean(R.styleable.IconBulletParagraph_navigationArrow, false)
        } finally {
            attributes.recycle()
        }
    }

}
