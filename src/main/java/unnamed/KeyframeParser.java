/*
 * Parses animation keyframes from a streaming JSON reader and turns their easing control points
 * into Interpolators. parseKeyframe picks one of three parsers from its two flags. Both object
 * parsers read the start frame, start and end values, hold flag, easing points and path tangents
 * in any field order, then choose an interpolator. Bezier interpolators are shared through a
 * static cache of weak references, keyed by a hash of the clamped control points and guarded by
 * the class lock. The cache must be created by getCachedInterpolator before cacheInterpolator
 * writes to it.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.io.EOFException;
import java.lang.ref.WeakReference;

public class KeyframeParser {
    /**
     * Shared by hold keyframes and keyframes without easing points, so those keyframes never touch
     * the cache.
     */
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * The order fixes the switch cases in both object parsers: t=0 start frame, s=1 start value,
     * e=2 end value, o=3, i=4, h=5 hold, to=6 and ti=7 path points.
     */
    public static JsonReader.JsonReaderOptions NAMES = JsonReader.JsonReaderOptions.of("t", "s", "e", "o", "i", "h", "to", "ti");
    /**
     * Keys inside a split o or i object: x gives case 0 and y gives case 1.
     */
    public static JsonReader.JsonReaderOptions INOUT_NAMES = JsonReader.JsonReaderOptions.of("x", "y");
    /**
     * Weak values let unused interpolators be garbage-collected; a collected entry is treated as a
     * miss and rebuilt.
     */
    public static SparseCache<WeakReference<Interpolator>> interpolatorCache;

    public static WeakReference<Interpolator> getCachedInterpolator(int hashcode) {
        WeakReference<Interpolator> interpolator;
        synchronized (KeyframeParser.class) {
            interpolator = (WeakReference) getInterpolatorCache().get(hashcode);
        }
        return interpolator;
    }

    /**
     * Not synchronized itself; getCachedInterpolator calls it inside the class lock, and that is
     * the only path that creates the cache.
     */
    public static SparseCache<WeakReference<Interpolator>> getInterpolatorCache() {
        if (interpolatorCache == null) {
            interpolatorCache = new SparseCache<>();
        }
        return interpolatorCache;
    }

    /**
     * Writes to the field directly, so it relies on an earlier getCachedInterpolator call having
     * created the cache. createInterpolator keeps that order whenever caching is enabled.
     */
    public static void cacheInterpolator(int hashcode, WeakReference<Interpolator> interpolator) {
        synchronized (KeyframeParser.class) {
            interpolatorCache.put(hashcode, interpolator);
        }
    }

    /**
     * Clamps the caller's PointF objects in place, x to [-1, 1] and y to [-100, 100]. For example,
     * (1.5, 200) becomes (1, 100) before it is hashed and used.
     */
    public static Interpolator createInterpolator(PointF cp1, PointF cp2) {
        cp1.x = MiscUtils.clamp(cp1.x, -1.0f, 1.0f);
        cp1.y = MiscUtils.clamp(cp1.y, -100.0f, 100.0f);
        cp2.x = MiscUtils.clamp(cp2.x, -1.0f, 1.0f);
        cp2.y = MiscUtils.clamp(cp2.y, -100.0f, 100.0f);
        int hashCode = Hashes.hashFor(cp1.x, cp1.y, cp2.x, cp2.y);
        // With caching disabled, the lookup is skipped and the fresh interpolator is not stored
        // either.
        WeakReference<Interpolator> interpolatorRef = CacheSettings.isCacheDisabled() ? null : getCachedInterpolator(hashCode);
        Interpolator interpolator = interpolatorRef != null ? (Interpolator) interpolatorRef.get() : null;
        if (!(interpolatorRef != null && interpolator != null)) {
            try {
                interpolator = PathInterpolators.create(cp1.x, cp1.y, cp2.x, cp2.y);
            } catch (IllegalArgumentException e) {
                // The retry raises a negative cp2.x to 0, so an x of -0.5 becomes 0. Any other
                // argument error falls back to a new linear interpolator.
                if ("The Path cannot loop back on itself.".equals(e.getMessage())) {
                    interpolator = PathInterpolators.create(Math.min(cp1.x, 1.0f), cp1.y, Math.max(cp2.x, 0.0f), cp2.y);
                } else {
                    interpolator = new LinearInterpolator();
                }
            }
            if (!CacheSettings.isCacheDisabled()) {
                // A failed cache write is ignored; the interpolator is still returned, just
                // uncached.
                try {
                    cacheInterpolator(hashCode, new WeakReference<>(interpolator));
                } catch (ArrayIndexOutOfBoundsException e2) {
                }
            }
        }
        return interpolator;
    }

    /**
     * isDpScale with useJsonPointFirst selects the parser that accepts split x/y easing. isDpScale
     * alone selects the simple parser. Without isDpScale, the value is read as a single static
     * keyframe.
     */
    public static <T> Keyframe<T> parseKeyframe(JsonReader reader, ParseContext composition, float scale, ValueReader<T> valueReader, boolean isDpScale, boolean useJsonPointFirst) throws EOFException, JsonFormatException {
        if (isDpScale && useJsonPointFirst) {
            return parseKeyframeWithPaths(composition, reader, scale, valueReader);
        }
        if (isDpScale) {
            return parseSimpleKeyframe(composition, reader, scale, valueReader);
        }
        return parseValueOnlyKeyframe(reader, scale, valueReader);
    }

    /**
     * Fields may come in any order, and unknown names are skipped. Missing fields keep their
     * defaults: frame 0, null values and null points.
     */
    public static <T> Keyframe<T> parseSimpleKeyframe(ParseContext composition, JsonReader reader, float scale, ValueReader<T> valueReader) throws EOFException, JsonFormatException {
        Keyframe<T> keyframe;
        reader.beginObject();
        float startFrame = 0.0f;
        T startValue = null;
        T endValue = null;
        PointF cp1 = null;
        PointF cp2 = null;
        PointF pathCp1 = null;
        PointF pathCp2 = null;
        boolean hold = false;
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueReader.read(reader, scale);
                    break;
                case 2:
                    endValue = valueReader.read(reader, scale);
                    break;
                case 3:
                    // Easing points are read at scale 1, while the to/ti path points are scaled
                    // like the values.
                    cp1 = JsonPointReader.readPoint(reader, 1.0f);
                    break;
                case 4:
                    cp2 = JsonPointReader.readPoint(reader, 1.0f);
                    break;
                case 5:
                    hold = reader.nextInt() == 1;
                    break;
                case 6:
                    pathCp1 = JsonPointReader.readPoint(reader, scale);
                    break;
                case 7:
                    pathCp2 = JsonPointReader.readPoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Interpolator interpolator;
        // A hold keyframe copies its start value into its end value, so it jumps instead of
        // easing. Any easing points it carries are ignored.
        if (hold) {
            interpolator = LINEAR_INTERPOLATOR;
            endValue = startValue;
        } else if (cp1 == null || cp2 == null) {
            interpolator = LINEAR_INTERPOLATOR;
        } else {
            interpolator = createInterpolator(cp1, cp2);
        }
        keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        keyframe.pathCp1 = pathCp1;
        keyframe.pathCp2 = pathCp2;
        return keyframe;
    }

    /**
     * Like parseSimpleKeyframe, except o and i may be objects that give the x and y dimensions
     * their own curves. Plain o and i points are read with the value scale here, not with scale 1.
     */
    public static <T> Keyframe<T> parseKeyframeWithPaths(ParseContext composition, JsonReader reader, float scale, ValueReader<T> valueReader) throws EOFException, JsonFormatException {
        Keyframe<T> keyframe;
        reader.beginObject();
        boolean hold = false;
        PointF cp1 = null;
        PointF cp2 = null;
        // separate control points for the x and y dimensions
        PointF xCp1 = null;
        PointF yCp1 = null;
        PointF xCp2 = null;
        PointF yCp2 = null;
        PointF pathCp1 = null;
        PointF pathCp2 = null;
        T startValue = null;
        T endValue = null;
        float startFrame = 0.0f;
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueReader.read(reader, scale);
                    break;
                case 2:
                    endValue = valueReader.read(reader, scale);
                    break;
                case 3:
                    // A non-object o is an ordinary point for one shared curve; an object starts
                    // the per-dimension form.
                    if (reader.peek() != JsonReader.Token.BEGIN_OBJECT) {
                        cp1 = JsonPointReader.readPoint(reader, scale);
                        break;
                    }
                    reader.beginObject();
                    float xCp1X = 0.0f;
                    float xCp1Y = 0.0f;
                    float yCp1X = 0.0f;
                    float yCp1Y = 0.0f;
                    while (reader.hasNext()) {
                        switch (reader.selectName(INOUT_NAMES)) {
                            case 0:
                                // A bare number applies to both dimensions. An array [a, b] gives
                                // a to the x curve and b to the y curve, and a one-element array
                                // gives a to both. For example, "x":[0.2,0.7],"y":0.5 yields
                                // xCp1=(0.2,0.5) and yCp1=(0.7,0.5).
                                if (reader.peek() == JsonReader.Token.NUMBER) {
                                    yCp1X = (float) reader.nextDouble();
                                    xCp1X = yCp1X;
                                    break;
                                } else {
                                    reader.beginArray();
                                    xCp1X = (float) reader.nextDouble();
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        yCp1X = (float) reader.nextDouble();
                                    } else {
                                        yCp1X = xCp1X;
                                    }
                                    reader.endArray();
                                    break;
                                }
                            case 1:
                                if (reader.peek() == JsonReader.Token.NUMBER) {
                                    yCp1Y = (float) reader.nextDouble();
                                    xCp1Y = yCp1Y;
                                    break;
                                } else {
                                    reader.beginArray();
                                    xCp1Y = (float) reader.nextDouble();
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        yCp1Y = (float) reader.nextDouble();
                                    } else {
                                        yCp1Y = xCp1Y;
                                    }
                                    reader.endArray();
                                    break;
                                }
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    // Keys absent from the object leave their coordinates at 0.
                    xCp1 = new PointF(xCp1X, xCp1Y);
                    yCp1 = new PointF(yCp1X, yCp1Y);
                    reader.endObject();
                    break;
                case 4:
                    if (reader.peek() != JsonReader.Token.BEGIN_OBJECT) {
                        cp2 = JsonPointReader.readPoint(reader, scale);
                        break;
                    }
                    reader.beginObject();
                    float xCp2X = 0.0f;
                    float xCp2Y = 0.0f;
                    float yCp2X = 0.0f;
                    float yCp2Y = 0.0f;
                    while (reader.hasNext()) {
                        switch (reader.selectName(INOUT_NAMES)) {
                            case 0:
                                if (reader.peek() == JsonReader.Token.NUMBER) {
                                    yCp2X = (float) reader.nextDouble();
                                    xCp2X = yCp2X;
                                    break;
                                } else {
                                    reader.beginArray();
                                    xCp2X = (float) reader.nextDouble();
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        yCp2X = (float) reader.nextDouble();
                                    } else {
                                        yCp2X = xCp2X;
                                    }
                                    reader.endArray();
                                    break;
                                }
                            case 1:
                                if (reader.peek() == JsonReader.Token.NUMBER) {
                                    yCp2Y = (float) reader.nextDouble();
                                    xCp2Y = yCp2Y;
                                    break;
                                } else {
                                    reader.beginArray();
                                    xCp2Y = (float) reader.nextDouble();
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        yCp2Y = (float) reader.nextDouble();
                                    } else {
                                        yCp2Y = xCp2Y;
                                    }
                                    reader.endArray();
                                    break;
                                }
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    xCp2 = new PointF(xCp2X, xCp2Y);
                    yCp2 = new PointF(yCp2X, yCp2Y);
                    reader.endObject();
                    break;
                case 5:
                    hold = reader.nextInt() == 1;
                    break;
                case 6:
                    pathCp1 = JsonPointReader.readPoint(reader, scale);
                    break;
                case 7:
                    pathCp2 = JsonPointReader.readPoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Interpolator interpolator;
        Interpolator xInterpolator;
        Interpolator yInterpolator;
        // Precedence is hold, then one shared curve, then split curves, and otherwise linear. A
        // shared o/i pair wins over split ones, and split curves are used only when all four
        // points are present.
        if (hold) {
            interpolator = LINEAR_INTERPOLATOR;
            endValue = startValue;
            xInterpolator = null;
            yInterpolator = null;
        } else if (cp1 != null && cp2 != null) {
            interpolator = createInterpolator(cp1, cp2);
            xInterpolator = null;
            yInterpolator = null;
        } else if (xCp1 != null && yCp1 != null && xCp2 != null && yCp2 != null) {
            xInterpolator = createInterpolator(xCp1, xCp2);
            yInterpolator = createInterpolator(yCp1, yCp2);
            interpolator = null;
        } else {
            interpolator = LINEAR_INTERPOLATOR;
            xInterpolator = null;
            yInterpolator = null;
        }
        // The two-interpolator constructor is used only when both split curves exist; in that case
        // the single interpolator is null.
        if (xInterpolator == null || yInterpolator == null) {
            keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        } else {
            keyframe = new Keyframe<>(composition, startValue, endValue, xInterpolator, yInterpolator, startFrame, null);
        }
        keyframe.pathCp1 = pathCp1;
        keyframe.pathCp2 = pathCp2;
        return keyframe;
    }

    /**
     * Reads just a value; no frame, easing or path fields are consumed, so the reader must be
     * positioned at the value itself.
     */
    public static <T> Keyframe<T> parseValueOnlyKeyframe(JsonReader reader, float scale, ValueReader<T> valueReader) throws EOFException, JsonFormatException {
        return new Keyframe<>(valueReader.read(reader, scale));
    }
}
