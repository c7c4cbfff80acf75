/*
 * Shows one card button whose colors and label reflect one of three selection states, and makes
 * the card the click target. setState is the only place that changes the look. It records the
 * state it drew, so getCurrentState reports what is on screen.
 */
package com.rendania.client.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.rendania.client.R;

import unnamed.ColorUtils;

public class SelectAllMenuView extends FrameLayout {
  public final CardView cardView;
  public final TextView label;
  public SelectAllState currentState;

  public SelectAllMenuView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.editor_view__cards_select_deselect_all, this, true);
    cardView = (CardView) findViewById(R.id.select_all);
    label = (TextView) findViewById(R.id.select_all_label);
    // New views start in SELECT_ALL. Passing null to setState later gives the select-all look but
    // stores null.
    setState(SelectAllState.SELECT_ALL);
  }

  public void setState(SelectAllState state) {
    // AUTO_ADD gets the filled blue style. SELECT_ALL and DESELECT share the translucent style and
    // differ only in label text.
    if(SelectAllState.AUTO_ADD.equals(state)) {
      cardView.setCardBackgroundColor(ColorUtils.getColor(getContext(), R.color.blue));
      label.setTextColor(ColorUtils.getColor(getContext(), R.color.text01_1_white));
      label.setText(R.string.add_selected);
    } else {
      cardView.setCardBackgroundColor(ColorUtils.getColor(getContext(), R.color.img01_3_white_translucent));
      label.setTextColor(ColorUtils.getColor(getContext(), R.color.blue));
      label.setText(SelectAllState.DESELECT.equals(state) ? R.string.deselect_all : R.string.select_all);
    }

    currentState = state;
  }

  public SelectAllState getCurrentState() {
    return currentState;
  }

  public enum SelectAllState {
    SELECT_ALL,
    DESELECT,
    AUTO_ADD
  }

  /**
   * The listener goes on the card, not on this frame, so only taps on the card trigger it.
   */
  @Override
  public void setOnClickListener(OnClickListener clickListener) {
    cardView.setOnClickListener(clickListener);
  }
}
