/*
 * FrameLayout hosting one ComposeView that draws either an AvatarThumbnail or an AuraThumbnail
 * inside AppTheme. The size comes from the constructor argument or the styleable dimension. The
 * user, token, icon, text and initial setters all feed into setAvatarView, which replaces the
 * Compose content on every call.
 */
package com.rendania.client.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.compose.ui.platform.ComposeView
import com.rendania.client.R
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.User
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import unnamed.AppTheme
import unnamed.AuraThumbnail
import unnamed.AvatarThumbnail
import unnamed.DisplayUtils
import unnamed.ImageItem

class AvatarThumbnailView : FrameLayout  {

    private lateinit var composeView: ComposeView
    private var sizeOverride: Int? = null

    constructor(context: Context, size: Int): super(context){
        setSize(size)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setSize(readSizeAttr(attrs))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setSize(readSizeAttr(attrs))
    }

    fun setSize(optSize: Int?) {
        // The dp value is stored in pixels. A null value leaves setAvatarView to fall back to
        // STANDARD_SIZE.
        sizeOverride = optSize?.let { DisplayUtils.dpToPx(it) }
        // This creates the ComposeView that every set method draws into, so it must run before any
        // of them; the lateinit field is unset until then.
        composeView = ComposeView(context)
        composeView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(composeView)
    }

    private fun readSizeAttr(attrs: AttributeSet?): Int? {
        if (attrs == null) return null
        val typedArray = with (context) {
            theme.obtainStyledAttributes (
                attrs,
                R.styleable.AvatarThumbnailView,
                0,
                0,
            )
        }
        return try {
            val sizeAttr = typedArray.getDimension(
                0,
                -1.0f,
            )
            // The dimension arrives in pixels and is turned back into dp, because setSize converts
            // dp to pixels again; for example, 88 px at density 2 gives 44. A missing or
            // non-positive value gives null.
            if (sizeAttr > 0) (sizeAttr / resources.displayMetrics.density).roundToInt() else null
        } finally {
            typedArray.recycle()
        }
    }

    private fun initialOf(text: String?): String? {
        val charValue =
            if (text != null) {
                // Upper-case with the current locale, then take the first character if any.
                val capTxt = text.toUpperCase(Locale.current).getOrNull(0) ?: ' '
                capTxt
            } else {
                ' '
            }

        // Only an ASCII Latin letter is kept. Null or empty text, digits, symbols and other
        // scripts all give null.
        return if (charValue in ('A'..'Z') || charValue in ('a'..'z')) {
            String(CharArray(1) {charValue})
        } else {
            null
        }
    }

    fun setAvatarView(
        avatar: Any? = null,
        includeBorder: Boolean = false,
        text: String? = null,
        iconOverride: Int? = null,
        colorOverride: Int? = null,
        useAccentStyle: Boolean = true,
    ) {
        composeView.setContent {
            AppTheme {
                // The ring color is chosen in order: an explicit color resource, else the theme
                // accent when accent style is on, else null.
                val ringColor = colorOverride.let {
                    if (it != null) {
                        colorResource(it)
                    } else if (useAccentStyle) {
                        AppTheme.colors.accent
                    } else {
                        null
                    }
                }
                // The pixel override is converted to dp with the current density. Without an
                // override, the 44 dp standard is used.
                AvatarThumbnail(
                    avatar,
                    includeBorder,
                    text,
                    iconOverride,
                    ringColor,
                    useAccentStyle,
                    with(LocalDensity.current) { sizeOverride?.toDp() ?: STANDARD_SIZE.dp },
                )
            }
        }
    }

    fun setAura() {
        composeView.setContent {
            AppTheme {
                // AuraThumbnail receives the raw pixel override or null, with no dp conversion.
                AuraThumbnail(sizeOverride)
            }
        }
    }

    fun setIcon(@DrawableRes drawableRes: Int, useAccentStyle: Boolean = false, colorOverride: Int? = null)  {
        // Non-accent icons get a border and accent icons do not.
        setAvatarView(
            includeBorder = !useAccentStyle,
            iconOverride = drawableRes,
            useAccentStyle = useAccentStyle,
            colorOverride = colorOverride,
        )
    }

    fun setInitial(text: String) {
        setAvatarView(text = initialOf(text))
    }

    @JvmOverloads
    fun setText(text: String, colorOverride: Int? = null) {
        setAvatarView(text = text, colorOverride = colorOverride)
    }

    fun setUser(user: User?) {
        val avatar = user?.avatarFileName?.let { ImageItem(null, it) }
        // A user without an avatar file name still gets an initial from the name, when it starts
        // with a Latin letter.
        setAvatarView(avatar = avatar, text = initialOf(user?.name))
    }

    fun setContributorToken(token: ContributorToken?) {
        // Tokens show only the contributor's initial, with a border and without the accent style.
        setAvatarView(
            text = initialOf(token?.contributorName),
            useAccentStyle = false,
            includeBorder = true)
    }

    companion object {
        private const val STANDARD_SIZE = 44 // dp; a size override is held in pixels
    }
}
