package com.rendania.client.ui.user_entry;

import android.content.Context;

import com.rendania.client.ui.AuraActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.UserEntryAvatarActivity_GeneratedInjector;

/**
 * Base for UserEntryAvatarActivity that injects its fields, including userSession, once the
 * activity's context becomes available.
 */
public abstract class Hilt_UserEntryAvatarActivity extends AuraActivity {
	public boolean injected = false;

	public Hilt_UserEntryAvatarActivity() {
		super();
		this.addContextListener();
	}

	private void addContextListener() {
		this.addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				Hilt_UserEntryAvatarActivity.this.inject();
			}
		});
	}

	@Override
	public void inject() {
		// The flag makes injection run at most once, even if inject() is called again.
		if (!injected) {
			injected = true;
			((UserEntryAvatarActivity_GeneratedInjector) UnsafeCasts.<GeneratedComponentManager>unsafeCast(this).generatedComponent())
					.injectUserEntryAvatarActivity(UnsafeCasts.<UserEntryAvatarActivity>unsafeCast(this));
		}
	}
}
