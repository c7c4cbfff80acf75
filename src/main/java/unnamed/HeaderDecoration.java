/*
 * Builder gathers the settings once, and each time RecyclerView asks for offsets or draws, the
 * text is laid out again with a StaticLayout. getItemOffsets reserves the text's height, plus
 * lineSpacing above and below, on the row at adapter position 0. onDraw paints the text into that
 * gap above whichever child is that row, so the header scrolls with the list.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of text above the first row of a list, in space it adds before that row, so the
 * adapter keeps no header row of its own. Sizes are in pixels.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {
    private final String text;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float paddingStart;
    private final float paddingEnd;
    private final float lineSpacing;
    private final Layout.Alignment alignment;

    public HeaderDecoration(Builder builder) {
        this.text = builder.text;
        this.paint.setColor(builder.textColor);
        this.paint.setTextSize(builder.textSize);
        // Without a typeface, the paint keeps its default one.
        if (builder.typeface != null) {
            this.paint.setTypeface(builder.typeface);
        }
        this.paddingStart = builder.paddingStart;
        this.paddingEnd = builder.paddingEnd;
        this.lineSpacing = builder.lineSpacing;
        this.alignment = builder.alignment;
    }

    private StaticLayout layoutFor(RecyclerView parent) {
        // The wrapping width is the list width minus both paddings, floored at 0. For example,
        // 1080 − 48 − 48 = 984.
        int width = Math.max(0, (int) (parent.getWidth() - paddingStart - paddingEnd));
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment)
                .build();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Before the list is measured its width is 0, so no offset is reserved until a real width
        // gives the text a real height.
        if (parent.getChildAdapterPosition(view) == 0 && parent.getWidth() > 0) {
            // For example, a 60 px layout with lineSpacing 16 reserves 60 + 2 × 16 = 92 px.
            outRect.top = (int) (layoutFor(parent).getHeight() + 2 * lineSpacing);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so nothing is drawn once row 0 has scrolled off and
        // been recycled.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == 0) {
                StaticLayout layout = layoutFor(parent);
                canvas.save();
                // Places the text's bottom lineSpacing above the row. With the row's top at 92, a
                // 60 px layout and spacing 16, the text spans 16 to 76.
                canvas.translate(paddingStart, child.getTop() - layout.getHeight() - lineSpacing);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    public static class Builder {
        private final String text;
        private int textColor = Color.BLACK;
        /**
         * This is a raw pixel size handed to the paint, not scaled for density.
         */
        private float textSize = 14f;
        private float paddingStart;
        private float paddingEnd;
        private float lineSpacing;
        private Typeface typeface;
        private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

        /**
         * The text is the only required value; every other setting has a default.
         */
        public Builder(String text) {
            this.text = text;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder textSize(float size) {
            this.textSize = size;
            return this;
        }

        public Builder paddingStart(float padding) {
            this.paddingStart = padding;
            return this;
        }

        public Builder paddingEnd(float padding) {
            this.paddingEnd = padding;
            return this;
        }

        public Builder lineSpacing(float spacing) {
            this.lineSpacing = spacing;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder alignment(Layout.Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        public HeaderDecoration build() {
            return new HeaderDecoration(this);
        }
    }
}
