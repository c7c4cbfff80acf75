/*
 * Feeds FrameCodeEditText through appendDigits and deleteLast, checking both the joined text and
 * each digit view.
 */
package com.rendania.client.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame code a person types to pick a frame: four digits, completion reported on change only. */
@RunWith(RobolectricTestRunner.class)
public class FrameCodeEditTextTest {
  private final Context ctx =
      new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);

  @Test public void keepsFourDigitsAndReportsCompletionChanges() {
    FrameCodeEditText code = new FrameCodeEditText(ctx);
    List<Boolean> changes = new ArrayList<>();
    code.setFrameCodeListener(new FrameCodeEditText.FrameCodeListener() {
      @Override public void onSubmit(boolean complete) {}
      @Override public void onCompleteChanged(boolean complete) { changes.add(complete); }
    });

    // Non-digits are dropped: 1a2 leaves 12, with 2 in the second digit view.
    code.appendDigits("1a2");
    assertEquals("12", code.getText());
    assertEquals("2", code.digitViews.get(1).getText().toString());
    // Only 3 and 4 fit, so the code stops at 1234 and completion is reported as true.
    code.appendDigits("3456");
    assertEquals("1234", code.getText());
    // A fifth digit is not kept, so two deletes take 1234 to 12; the first delete reports false,
    // and nothing else changes completion.
    code.appendDigits("7");
    code.deleteLast();
    code.deleteLast();
    assertEquals("12", code.getText());
    assertEquals("", code.digitViews.get(2).getText().toString());
    assertEquals(List.of(true, false), changes);
  }
}
