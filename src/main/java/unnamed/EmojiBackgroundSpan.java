/*
 * Draws an emoji span in up to three layers. First comes a background rectangle, drawn when the
 * resolved paint has a background color. Next comes an optional indicator rectangle in the shared
 * paint. Last comes the emoji, drawn through its style. The paint is resolved by layering every
 * other CharacterStyle on the text range over the caller's paint.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiBackgroundSpan extends EmojiSpanBase {
    /**
     * Created lazily on the first getSharedPaint call and shared by all instances; the indicator
     * color is read only then.
     */
    public static Paint sharedPaint;
    /**
     * Reused across draws of this span so that each draw does not allocate a paint; its contents
     * are overwritten on every resolve.
     */
    public TextPaint spanPaint;

    public EmojiBackgroundSpan(EmojiSpanStyle emojiSpanStyle) {
        super(emojiSpanStyle);
    }

    public static Paint getSharedPaint() {
        if (sharedPaint == null) {
            sharedPaint = new TextPaint();
            int color = EmojiCompat.get().getEmojiSpanIndicatorColor();
            sharedPaint.setColor(color);
            sharedPaint.setStyle(Paint.Style.FILL);
        }
        return sharedPaint;
    }

    /**
     * Returns null when the paint is not a TextPaint and no other span applies; draw then falls
     * back to the raw paint.
     */
    public final TextPaint resolvePaint(CharSequence charSequence, int start, int end, Paint paint) {
        if (!(charSequence instanceof Spanned)) {
            if (paint instanceof TextPaint) {
                return (TextPaint) paint;
            }
            return null;
        }
        CharacterStyle[] characterStyleArr = ((Spanned) charSequence).getSpans(start, end, CharacterStyle.class);
        // No other span styles the range, so the given paint is used as is.
        if (characterStyleArr.length == 0 || (characterStyleArr.length == 1 && characterStyleArr[0] == this)) {
            if (paint instanceof TextPaint) {
                return (TextPaint) paint;
            }
            return null;
        } else {
            // Example: if the range also carries a color span, the caller's paint is copied here
            // and that span then changes the copy's color.
            TextPaint textPaint = this.spanPaint;
            if (textPaint == null) {
                textPaint = new TextPaint();
                this.spanPaint = textPaint;
            }
            textPaint.set(paint);
            for (CharacterStyle span : characterStyleArr) {
                span.updateDrawState(textPaint);
            }
            return textPaint;
        }
    }

    public void drawBackground(Canvas canvas, TextPaint textPaint, float left, float right, float top, float bottom) {
        // Color and style are saved and restored because the paint may be the caller's own paint.
        int color = textPaint.getColor();
        Paint.Style style = textPaint.getStyle();
        textPaint.setColor(textPaint.bgColor);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, textPaint);
        textPaint.setStyle(style);
        textPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas, @SuppressLint({"UnknownNullness"}) CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint drawPaint;
        TextPaint resolvePaint = resolvePaint(charSequence, start, end, paint);
        // A bgColor of 0 means no background, so the rectangle is skipped.
        if (resolvePaint != null && resolvePaint.bgColor != 0) {
            drawBackground(canvas, resolvePaint, x, x + ((float) getWidth()), (float) top, (float) bottom);
        }
        // The indicator is drawn after the background and before the emoji, so it sits between
        // them.
        if (EmojiCompat.get().isEmojiSpanIndicatorEnabled()) {
            canvas.drawRect(x, (float) top, x + ((float) getWidth()), (float) bottom, getSharedPaint());
        }
        EmojiSpanStyle style = getEmojiStyle();
        if (resolvePaint != null) {
            drawPaint = resolvePaint;
        } else {
            drawPaint = paint;
        }
        style.draw(canvas, x, y, drawPaint);
    }
}
