/*
 * Holds an AutofillId in an Object-typed field and casts it back to AutofillId when asked.
 */
package unnamed;

import android.view.autofill.AutofillId;

/**
 * A wrapper class for {@link android.view.autofill.AutofillId}.
 */
public class AutofillIdWrapper {

    /**
     * Only the constructor sets this final field, and always with an AutofillId, so the cast in
     * getAutofillId holds.
     */
    public final Object autofillId;

    public AutofillIdWrapper(AutofillId autofillId) {
        this.autofillId = autofillId;
    }

    public static AutofillIdWrapper of(AutofillId autofillId) {
        return new AutofillIdWrapper(autofillId);
    }

    public AutofillId getAutofillId() {
        return (AutofillId) autofillId;
    }
}
