/*
 * A gift check options screen with three choices and a "later" footer. Option taps reach the host
 * through the parent's listener, and the footer calls onGiftLater when the host implements
 * GiftLaterListener.
 */
package com.rendania.client.ui.add_frame.complete;

import android.view.View;
import android.widget.TextView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.add_frame.AddFrameOptionsFragment;

public class GiftLaterFragment extends AddFrameOptionsFragment {

    public interface GiftLaterListener extends OptionsListener {
        void onGiftLater();
    }

    @Override
    public void setHeaderTexts(TextView titleView, TextView subtitleView) {
        titleView.setText(R.string.gift_later_title);
        subtitleView.setText(R.string.gift_later_subtitle);
    }

    @Override
    public void setFooterText(TextView footerView) {
        footerView.setText(R.string.gift_later_footer);
        footerView.setOnClickListener(v -> onLaterClicked(v));
    }

    private void onLaterClicked(View v) {
        ClientAnalytics.getInstance().track("ClaimGift: Later");
        // A host without GiftLaterListener gets only the analytics event.
        if (this.optionsListener instanceof GiftLaterListener) {
            ((GiftLaterListener) this.optionsListener).onGiftLater();
        }
    }

    @Override
    public int getOptionCount() {
        // The host maps 0 to entering a code, 1 to inviting the giver and 2 to moving on.
        return 3;
    }

    @Override
    public int getOptionTextResId(int position) {
        if (position == 0) {
            return R.string.gift_later_option_1_body;
        }
        if (position == 1) {
            return R.string.gift_later_option_2_body;
        }
        if (position == 2) {
            return R.string.gift_later_option_3_body;
        }
        // Positions outside 0 to 2 return resource id 0 here and an empty title below.
        return 0;
    }

    @Override
    public String getOptionTitle(int position) {
        if (position == 0) {
            return getString(R.string.gift_later_option_1_title);
        }
        if (position == 1) {
            return getString(R.string.gift_later_option_2_title);
        }
        if (position == 2) {
            return getString(R.string.gift_later_option_3_title);
        }
        return "";
    }
}
