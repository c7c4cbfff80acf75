package com.rendania.client.ui.user_entry;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.UserEntryActivity_GeneratedInjector;

/**
 * Base for UserEntryActivity that injects its fields from the generated component when the context
 * becomes available.
 */
public abstract class Hilt_UserEntryActivity extends AuraActivity {
	public boolean injected = false;

	public Hilt_UserEntryActivity() {
		super();
		this.addContextListener();
	}

	private void addContextListener() {
		this.addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				Hilt_UserEntryActivity.this.inject();
			}
		});
	}

	@Override
	public void inject() {
		// The flag keeps injection to one run, however often inject() is called.
		if (!injected) {
			injected = true;
			((UserEntryActivity_GeneratedInjector) UnsafeCasts.<GeneratedComponentManager>unsafeCast(this).generatedComponent())
					.injectUserEntryActivity(UnsafeCasts.<UserEntryActivity>unsafeCast(this));
		}
	}
}
