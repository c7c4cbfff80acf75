/*
 * Drives EditableSpinner through setChoices, getSelection and its two listener callbacks,
 * recording calls in one-element arrays so the anonymous listeners can write to them.
 */
package com.rendania.client.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.framesetup.views.EditableSpinner;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi network field: scanned names fill it only while empty; typing is reported once. */
@RunWith(RobolectricTestRunner.class)
public class EditableSpinnerTest {
  private final Context ctx =
      new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);

  @Test public void choicesFillOnlyAnEmptyFieldAndTypingIsReportedOnce() {
    EditableSpinner spinner = new EditableSpinner(ctx);
    int[] edits = {0};
    spinner.setListener(new EditableSpinner.Listener() {
      @Override public void onSelectionChanged(boolean fromDropDown) {}
      @Override public void onTextEdited() { edits[0]++; }
    });

    spinner.setChoices(List.of("Home", "Office"));
    // With an empty field the first choice becomes the selection, and filling the field this way
    // is not reported as an edit.
    assertEquals("Home", spinner.getSelection());
    assertEquals(0, edits[0]);

    EditText field = spinner.findViewById(R.id.edittext);
    // Two text changes after focus count as a single onTextEdited, and a later setChoices leaves
    // the typed text in place.
    field.requestFocus();
    field.setText("Cabin");
    field.setText("Cabin 2");
    spinner.setChoices(List.of("Garage"));
    assertEquals("Cabin 2", spinner.getSelection());
    assertEquals(1, edits[0]);
  }

  @Test public void aPickedItemIsTheSelectionWhenTheListenerHears() {
    EditableSpinner spinner = new EditableSpinner(ctx);
    spinner.setChoices(List.of("Home", "Office"));
    String[] seen = {null};
    spinner.setListener(new EditableSpinner.Listener() {
      @Override public void onSelectionChanged(boolean fromDropDown) { seen[0] = spinner.getSelection(); }
      @Override public void onTextEdited() {}
    });
    Spinner list = spinner.findViewById(R.id.spinner);
    // The item-selected callback is called directly with position 1, skipping the dropdown; the
    // listener must already read Office as the selection when it runs.
    list.getOnItemSelectedListener().onItemSelected(list, null, 1, 1);
    assertEquals("Office", seen[0]);
  }
}
