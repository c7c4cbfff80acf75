package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.TypedValue;

/**
 * The header above a notification's photos: the notification's emoji and text, then its date,
 * drawn by a HeaderDecoration with the given side margin in pixels.
 */
public class ActivityHeaderDecoration extends HeaderDecoration {

    public ActivityHeaderDecoration(String emoji, String text, String dateText, Context context, float margin) {
        super(new Builder(headerText(emoji, text, dateText))
                .textColor(Color.DKGRAY)
                .textSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                        context.getResources().getDisplayMetrics()))
                .paddingStart(margin)
                .paddingEnd(margin)
                .lineSpacing(margin / 2)
                .alignment(Layout.Alignment.ALIGN_NORMAL));
    }

    private static String headerText(String emoji, String text, String dateText) {
        StringBuilder builder = new StringBuilder();
        if (emoji != null && !emoji.isEmpty()) {
            builder.append(emoji).append(' ');
        }
        builder.append(text);
        if (dateText != null && !dateText.isEmpty()) {
            builder.append('\n').append(dateText);
        }
        return builder.toString();
    }
}
