/*
 * Fills an invite header from a Frame and shows one of two headers: a gift header naming the
 * recipient when the frame carries a gift, otherwise a frame header with the frame's display name
 * and a FrameView preview.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.frame.model.Frame;

import unnamed.FrameUtil;

public class InviteReceiveHeaderView extends FrameLayout {
    public InviteReceiveHeaderView(Context context) {
        super(context);
        initLayout();
    }

    public InviteReceiveHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public InviteReceiveHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.invite_receive_header_view, this, true);
    }

    public void setFrame(Frame frame){
        // Exactly one header is visible; the other is GONE so it takes no space.
        if (frame.getFrameGift() != null){
            findViewById(R.id.frame_header).setVisibility(GONE);
            findViewById(R.id.gift_header).setVisibility(VISIBLE);

            TextView recepientSet = findViewById(R.id.recepient_set);
            // A gift with no recipient name falls back to a generic string resource.
            if (frame.getFrameGift().getRecipientName() == null){
                recepientSet.setText(R.string.your_gift);
            } else {
                recepientSet.setText(frame.getFrameGift().getRecipientName());
            }
        } else {
            // This branch binds the preview with a Glide request manager tied to this view.
            findViewById(R.id.frame_header).setVisibility(VISIBLE);
            findViewById(R.id.gift_header).setVisibility(GONE);

            ((TextView) findViewById(R.id.frame_title)).setText(FrameUtil.getFrameDisplayName(frame, getResources()));

            ((FrameView) findViewById(R.id.frame_view)).bindFrame(frame, Glide.with(this));
        }

    }
}
