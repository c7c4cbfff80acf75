/*
 * Checks how the approximate-date view model turns a year, month and day into a date. A zero month
 * or day becomes the middle of its range and sets the approximate flag, while a full date comes
 * back as given and clears the flag.
 */
package com.rendania.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.ScannedImageManager;

/** The approximate-date picker's rule: a missing month or day falls in the middle of its range and marks the date approximate. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerApproxFragmentViewModelTest {
    /**
     * Each case gets a fresh view model with an empty saved state, so one case's approximate flag
     * cannot carry into the next.
     */
    private static DatePickerApproxFragmentViewModel picker() {
        return new DatePickerApproxFragmentViewModel(ScannedImageManager.INSTANCE, new SavedStateHandle());
    }

    @Test
    public void onlyAYearIsMidYearAndAFullDateIsExact() {
        DatePickerApproxFragmentViewModel yearOnly = picker();
        // Year 1998 with month 0 and day 0 resolves to 15 June 1998: both the month and the day
        // fall mid-range.
        assertEquals(LocalDate.of(1998, 6, 15), yearOnly.resolveDate(1998, 0, 0));
        assertTrue(yearOnly.getApproximate());

        DatePickerApproxFragmentViewModel exact = picker();
        assertEquals(LocalDate.of(1998, 3, 7), exact.resolveDate(1998, 3, 7));
        assertFalse(exact.getApproximate());
    }
}
