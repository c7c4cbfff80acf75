/*
 * Shows the added-playlist layout as one inflated child with clipping turned off, and passes click
 * listeners on to that child.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendania.client.R;

public class AddedPlaylistView extends FrameLayout {

    public AddedPlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int size = 0;
        // size is always 0 here, so the frame and the carousel keep their sizes from the layout.
        setItemSize(context, size);
    }

    private void setItemSize(Context context, int size) {
        LayoutInflater.from(context).inflate(R.layout.view_photo_playlist_added, this, true);

        // Both are off so children may draw outside this view and its padding.
        setClipChildren(false);
        setClipToPadding(false);

        if (size <= 0) {
            return;
        }

        // With a positive size the frame becomes a size by size square and the carousel takes the
        // same width, keeping its height.
        View frameView = findViewById(R.id.frame);

        ViewGroup.LayoutParams frameParams = frameView.getLayoutParams();
        frameParams.height = size;
        frameParams.width = size;

        frameView.setLayoutParams(frameParams);

        View carouselView = findViewById(R.id.camera_roll);
        ViewGroup.LayoutParams carouselParams = carouselView.getLayoutParams();
        carouselParams.width = size;

        carouselView.setLayoutParams(carouselParams);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The inflated layout is child 0, so a click anywhere on it reaches the listener.
        getChildAt(0).setOnClickListener(l);
    }

}
