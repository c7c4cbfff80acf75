/*
 * Resolves a Font to a styled Typeface using two caches. getTypeface first looks in the per
 * family-and-style cache; on a miss, loadTypeface finds the unstyled face, either the family
 * cache, the font's own Typeface, or an asset file under fonts/, and applyStyle derives the bold
 * or italic variant. Assets come from the host View's context, so a callback that is not a View
 * leaves assets null.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the loading and caching of Typefaces.
 */
public class FontAssetManager {

    /**
     * A single key object that getTypeface sets to the family and style on every call before the
     * lookup.
     */
    public final MutablePair<String> tempKey = new MutablePair<>();
    public final Map<MutablePair<String>, Typeface> styledTypefaceCache = new HashMap<>();
    public final Map<String, Typeface> typefaceByFamily = new HashMap<>();
    /**
     * Appended to the family name to form the asset path; for example, family "Title" loads
     * fonts/Title.ttf.
     */
    public String fontExtension = ".ttf";

    public final AssetManager assets;

    /**
     * The delegate argument is ignored, as it is in setDelegate.
     */
    public FontAssetManager(Drawable.Callback callback, FontAssetDelegate config) {
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
        } else {
            assets = ((View) callback).getContext().getAssets();
        }
    }

    public void setDelegate(FontAssetDelegate config) {
    }

    public Typeface getTypeface(Font font) {
        tempKey.set(font.getFamily(), font.getStyle());
        Typeface typeface = styledTypefaceCache.get(tempKey);
        if (typeface != null) return typeface;

        typeface = applyStyle(loadTypeface(font), font.getStyle());
        styledTypefaceCache.put(tempKey, typeface);

        return typeface;
    }

    public final Typeface loadTypeface(Font font) {
        String family = font.getFamily();
        // First, try to find a Typeface with the right family name in the cache.
        Typeface typeface = typefaceByFamily.get(family);
        if (typeface != null) return typeface;

        font.getStyle();
        font.getName();

        // Use the font's own Typeface if it has one, otherwise load it from assets and cache it under its family name.
        if (font.getTypeface() != null) {
            typeface = font.getTypeface();
        } else {
            String path = "fonts/" + family + fontExtension;
            typeface = Typeface.createFromAsset(assets, path);
            typefaceByFamily.put(family, typeface);
        }

        return typeface;
    }

    /**
     * Style matching is substring-based: for example, "Bold Italic" gives BOLD_ITALIC, "SemiBold"
     * gives BOLD and "Regular" gives NORMAL.
     */
    public final Typeface applyStyle(Typeface typeface, String style) {
        boolean isItalic = style.contains("Italic");
        boolean isBold = style.contains("Bold");

        int typefaceStyle = Typeface.NORMAL;
        if (isItalic && isBold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (isBold) {
            typefaceStyle = Typeface.BOLD;
        }

        // Returns the same object when it already has the wanted style, and creates a derived
        // Typeface otherwise.
        return typeface.getStyle() == typefaceStyle ? typeface : Typeface.create(typeface, typefaceStyle);
    }

    public void setFontExtension(String fontExtension) {
        this.fontExtension = fontExtension;
    }
}
