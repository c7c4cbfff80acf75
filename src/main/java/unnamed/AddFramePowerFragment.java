/*
 * Shows the step that asks the user to power on and place a frame, then hands off to Bluetooth
 * setup through the host. onAttach requires the host Context to implement AddFrameListener and
 * keeps it until onDetach. onCreateView, the continue button and onResume all go through that
 * listener. An optional setup type passed to newInstance decides, in onCreateView, which title
 * texts and analytics event are used.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.LoadingFragment;

public class AddFramePowerFragment extends LoadingFragment {
	public AddFrameListener listener;

	private void onContinueClicked(View view) {
		listener.onStartBluetoothSetup();
	}

	/**
	 * A null type leaves the key out of the arguments, so getInt later reads its default of 0 and
	 * the standard layout is shown.
	 */
	public static AddFramePowerFragment newInstance(Integer EXTRA_INT_GIFT_SETUP_TYPE) {
		Bundle args = new Bundle();
		if (EXTRA_INT_GIFT_SETUP_TYPE != null) {
			args.putInt("EXTRA_INT_GIFT_SETUP_TYPE", EXTRA_INT_GIFT_SETUP_TYPE);
		}
		AddFramePowerFragment fragment = new AddFramePowerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Failing here keeps listener non-null for the whole attached span, which onResume and the
		// button handler rely on.
		if (!(context instanceof AddFrameListener)) {
			throw new RuntimeException(context.toString() + " must implement AddFrameInterface");
		}
		this.listener = (AddFrameListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_frame_power_fragment, container, false);
		view.findViewById(R.id.continue_button).setOnClickListener(c -> onContinueClicked(c));

		// Only the value 1 picks the gift texts; any other stored value, or none, picks the
		// standard path.
		boolean isSecondCall = (getArguments() != null)
				&& (1 == getArguments().getInt("EXTRA_INT_GIFT_SETUP_TYPE"));
		if (isSecondCall) {
			// Gift setup shows an alternate title and subheading.
			TextView title = (TextView) view.findViewById(R.id.additional_direction_info);
			TextView additionalDirectionInfo = (TextView) view.findViewById(R.id.directions_title);
			title.setText(R.string.gift_frame_power_on_device_title);
			additionalDirectionInfo.setText(R.string.gift_frame_power_on_device_title_subheading);
			ClientAnalytics.getInstance().track("PresetWiFiConnect: View");
		} else {
			ClientAnalytics.getInstance().track("Add Frame Power and Placement");
		}

		ViewUtil.padToScreenBottom(view);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		Drawable icon = ViewUtil.loadTintedDrawable(R.drawable.ic_navigation_close, R.color.colorPrimary, getContext());
		listener.updateHeader(icon, true, true, R.string.history_frame_setup_button, hashCode());
	}
}
