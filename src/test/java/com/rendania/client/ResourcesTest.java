package com.rendania.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource package that aapt builds: app layouts inflate with the app theme, pinned ids keep their values. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  @Test public void offlineLayoutInflatesWithThemeAndPinnedIds() {
    Context ctx = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
    View root = LayoutInflater.from(ctx).inflate(R.layout.activity_offline, null);
    TextView title = root.findViewById(R.id.title);
    assertNotNull(title);
    assertNotNull(root.findViewById(R.id.buttonAction));
    // the first commit's R$id value for "title"
    assertEquals(0x7f0a0726, R.id.title);
  }
}
