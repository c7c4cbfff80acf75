package com.rendania.client.ui.user_entry;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import unnamed.AddPhoneNumberActivity_GeneratedInjector;
import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for AddPhoneNumberActivity that injects its fields once a context becomes available, which
 * happens during construction of the activity's lifecycle.
 */
public abstract class Hilt_AddPhoneNumberActivity extends AuraActivity {
	public boolean injected = false;

	public Hilt_AddPhoneNumberActivity() {
		super();
		this.addContextListener();
	}

	private void addContextListener() {
		this.addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				Hilt_AddPhoneNumberActivity.this.inject();
			}
		});
	}

	@Override
	public void inject() {
		// The flag makes injection run at most once, however many times inject() is called.
		if (!injected) {
			injected = true;
			((AddPhoneNumberActivity_GeneratedInjector) UnsafeCasts.<GeneratedComponentManager>unsafeCast(this).generatedComponent())
					.injectAddPhoneNumberActivity(UnsafeCasts.<AddPhoneNumberActivity>unsafeCast(this));
		}
	}
}
