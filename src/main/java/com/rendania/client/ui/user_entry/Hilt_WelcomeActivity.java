package com.rendania.client.ui.user_entry;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.WelcomeActivity_GeneratedInjector;

/**
 * Base for WelcomeActivity that injects its fields from the generated component when the
 * activity's context becomes available.
 */
public abstract class Hilt_WelcomeActivity extends AuraActivity {
	public boolean injected = false;

	public Hilt_WelcomeActivity() {
		super();
		this.addContextListener();
	}

	private void addContextListener() {
		this.addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				Hilt_WelcomeActivity.this.inject();
			}
		});
	}

	@Override
	public void inject() {
		// The flag keeps injection to a single run, even if inject() is called again.
		if (!injected) {
			injected = true;
			((WelcomeActivity_GeneratedInjector) UnsafeCasts.<GeneratedComponentManager>unsafeCast(this).generatedComponent())
					.injectWelcomeActivity(UnsafeCasts.<WelcomeActivity>unsafeCast(this));
		}
	}
}
