/*
 * Inflates R.layout.date_picker_approx and looks up its year, month and day pickers, its date text
 * and its save button once. Callers then use the public fields instead of repeated findViewById
 * calls.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rendania.client.R;

/** Views of R.layout.date_picker_approx. */
public final class DatePickerApproxBinding {

    private final View root;
    public final NumberPicker datePickerYear;
    public final NumberPicker datePickerMonth;
    public final NumberPicker datePickerDay;
    public final TextView datePickerDateText;
    public final View saveButton;

    /**
     * Each lookup expects its id in the inflated layout; a missing id leaves that field null.
     */
    private DatePickerApproxBinding(View root) {
        this.root = root;
        datePickerYear = root.findViewById(R.id.date_picker_year);
        datePickerMonth = root.findViewById(R.id.date_picker_month);
        datePickerDay = root.findViewById(R.id.date_picker_day);
        datePickerDateText = root.findViewById(R.id.date_picker_date_text);
        saveButton = root.findViewById(R.id.save_button);
    }

    public View getRoot() {
        return root;
    }

    public static DatePickerApproxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching gives the root layout params generated
        // from the parent. The parent is then attached only when asked.
        View root = inflater.inflate(R.layout.date_picker_approx, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent.
            parent.addView(root);
        }
        return new DatePickerApproxBinding(root);
    }
}
