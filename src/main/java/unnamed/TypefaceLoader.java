/*
 * Picks and creates typefaces. selectBestMatch turns a Typeface style into a target weight of 400
 * or 700 and an italic flag, then findClosest scores every candidate through a FontAttributes
 * adapter; selectFont applies this to FontInfo arrays. createTypeface copies a font resource into
 * a temporary file, builds the Typeface from it and deletes the file. A concurrent map holds font
 * family entries by long key.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceLoader {

    /**
     * ConcurrentHashMap so entries can be read and stored from several threads without external
     * locking.
     */
    @SuppressLint("BanConcurrentHashMap")
    public ConcurrentHashMap<Long, FontResourcesParserCompat.FontFamilyFilesResourceEntry> typefaceCache =
            new ConcurrentHashMap<>();



    /**
     * Adapter that lets findClosest read weight and slant from any font type.
     */
    public interface FontAttributes<T> {
        int getWeight(T t);
        boolean isItalic(T t);
    }

    /**
     * Select the best font from a family of fonts given the desired font weight and slant style.
     */
    public static <T> T selectBestMatch(T[] fonts, int style, FontAttributes<T> attributes) {
        // The BOLD bit selects weight 700; otherwise the regular weight 400 is the target.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;

        boolean targetItalic = (style & Typeface.ITALIC) != 0;

        return findClosest(fonts, targetWeight, targetItalic, attributes);
    }

    public static <T> T findClosest(T[] fonts, int targetWeight,
                                     boolean targetItalic, FontAttributes<T> attributes) {
        T bestMatch = null;
        int bestScore = Integer.MAX_VALUE;
        for (T font : fonts) {
            // Weight distance is doubled while a slant mismatch adds only 1, so weight dominates:
            // with target 400 upright, a 500 upright font scores 200 and a 400 italic font scores
            // 1 and wins.
            int italicVariance = attributes.isItalic(font) == targetItalic ? 0 : 1;
            int weightScore = Math.abs(attributes.getWeight(font) - targetWeight) * 2;
            int score = weightScore + italicVariance;

            // The strict comparison keeps the earliest font on ties; an empty array leaves the
            // result null.
            if (bestMatch == null || bestScore > score) {
                bestMatch = font;
                bestScore = score;
            }
        }
        return bestMatch;
    }

    @Nullable
    public Typeface createTypeface(@NonNull Context context, @NonNull Resources resources,
                                   int id, String path, int style) {
        // Returns null when no temp file is available, when copying the resource fails, or when
        // Typeface creation throws a RuntimeException.
        File tmpFile = TypefaceCompatUtil.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every path once the temp file exists, including failures, so no copied font
            // file is left behind after the Typeface has been read from it.
            tmpFile.delete();
        }
    }

    @Nullable
    public FontsContractCompat.FontInfo selectFont(@NonNull FontsContractCompat.FontInfo[] fonts, int style) {
        // The adapter reads weight and italic directly from each FontInfo.
        return selectBestMatch(fonts, style, new FontAttributes<FontsContractCompat.FontInfo>() {
            @Override
            public int getWeight(FontsContractCompat.FontInfo fontInfo) {
                return fontInfo.getWeight();
            }

            @Override
            public boolean isItalic(FontsContractCompat.FontInfo fontInfo) {
                return fontInfo.isItalic();
            }
        });
    }

    @Nullable
    public Typeface buildTypeface(
            @NonNull Context context,
            @NonNull FontResourcesParserCompat.FontFamilyFilesResourceEntry entry,
            @NonNull Resources resources,
            int style) {
        throw null;
    }


    @Nullable
    public Typeface buildTypefaceFromFonts(@NonNull Context context,
                                        @Nullable CancellationSignal cancellationSignal,
                                        @NonNull FontsContractCompat.FontInfo[] fonts,
                                        int style) {
        throw null;
    }
}
