/*
 * Wraps a members card layout, sending clicks to the inner clickable card and letting callers set
 * that card's background color and the outer card's margins in dp.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.rendania.client.R;

import androidx.core.content.ContextCompat;

public class MembersCell extends FrameLayout {

    private CardView clickableCard;
    private CardView membersCard;

    public MembersCell(Context context) {
        super(context);

        initLayout(context, null);
    }

    public MembersCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context, attrs);
    }

    public MembersCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(context, attrs);
    }

    public void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.members_cell_view, this, true);
        clickableCard = findViewById(R.id.clickable);
        membersCard = findViewById(R.id.members_card);


    }

    /**
     * Same margin on all four sides.
     */
    public void setMargins(int m){
        setMargins(m, m, m, m);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Listeners attach to the inner card, not to this frame.
        clickableCard.setOnClickListener(onClickListener);
    }

    public void setViewBackgroundColor(int res) {
        // res is a color resource id resolved through the context, not a color value.
        clickableCard.setCardBackgroundColor(ContextCompat.getColor(getContext(), res));
    }

    /**
     * Each dp value is scaled by display density and truncated to whole pixels, e.g. 3dp at
     * density 2.625 gives 7.875, stored as 7px; reassigning the params triggers a new layout.
     */
    public void setMargins(int leftDp, int topDp, int rightDp, int bottomDp) {
        // The cast needs the card's parent to supply margin-capable layout params.
        MarginLayoutParams params = (MarginLayoutParams) membersCard.getLayoutParams();
        params.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topDp,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomDp,
                        getResources().getDisplayMetrics())
        );
        membersCard.setLayoutParams(params);
    }
}
