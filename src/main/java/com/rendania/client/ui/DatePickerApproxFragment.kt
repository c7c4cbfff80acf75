/*
 * Lets the user set a year, and optionally a month and day, for an asset's date taken, then saves
 * it and hands the result back to the previous screen. onCreateView seeds a LocalDate and
 * granularity from the view model's displayed asset or its selected scan record, then showDate
 * sets up the three NumberPickers and selects values for that granularity. Every picker change
 * runs updateDateText, which rebuilds the day range for the chosen month and refreshes the label.
 * Saving sends the raw picker values to the view model, and its asset LiveData then either returns
 * a fragment result and navigates up or shows an error. A month or day value of 0 means that part
 * was not chosen.
 */
package com.rendania.client.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.util.AppMessages
import com.rendania.frame.model.Asset
import com.rendania.frame.model.DisplayableAsset
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import unnamed.ComponentFragment
import unnamed.DatePickerApproxBinding
import unnamed.FragmentComponent
import unnamed.ScannedImageManager

/**
 * Screen for picking an approximate date (year, optionally month and day) for an asset.
 */
class DatePickerApproxFragment : ComponentFragment() {

    /**
     * Scoped to this fragment by viewModels(); onCreateView reads its seed data and observes its
     * save results.
     */
    private val viewModel by viewModels<DatePickerApproxFragmentViewModel>()

    /**
     * Set in onCreateView, so reading views before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _views: DatePickerApproxBinding
    private val views get() = _views
    /**
     * Assigned in both branches of onCreateView before showDate reads it; it holds the seed date
     * only, because picker edits never write back to it.
     */
    private lateinit var date: LocalDate
    /**
     * Stays null when nothing seeds it, and setPickerValues then treats it like DAY.
     */
    private var granularity: Asset.TakenAtGranularity? = null
    /**
     * This field and analytics are lateinit and are filled by injectMembers through the component.
     */
    lateinit var dateOptions: ScannedImageManager
    lateinit var analytics: ClientAnalytics

    override fun injectMembers(component: FragmentComponent) {
        component.injectDatePickerApproxFragment(this)
    }

    override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
): View {
    _views = DatePickerApproxBinding.inflate(inflater, container, false)
    // Epoch milliseconds are converted in the device's zone, so near midnight the seeded day can
    // differ from the UTC day; a missing granularity becomes UNKNOWN, which shows as a full date.
    viewModel.displayedAsset?.let { asset ->
        date = Instant.ofEpochMilli(asset.dateTaken).atZone(ZoneId.systemDefault()).toLocalDate()
        granularity = asset.dateGranularity ?: Asset.TakenAtGranularity.UNKNOWN

    } ?: run {
        // No saved asset: fall back to the selected scan record, if any
        date = LocalDate.now()
        viewModel.scannedImages?.let { records ->
            if (viewModel.currentScanIndex != -1) {
                val selectedRecord = records[viewModel.currentScanIndex]
                val takenAt = selectedRecord.dateTaken
                granularity = Asset.TakenAtGranularity.valueOf(selectedRecord.dateGranularity)
                // Without a timestamp the date stays today, but the record's granularity is still
                // kept.
                takenAt?.let {
                    date = Instant.ofEpochMilli(it.toLong()).atZone(ZoneId.systemDefault()).toLocalDate()
                    showDate(granularity)
                }
            }
        }
    }
    // Runs on every path, so the pickers are set up even with no asset or record, showing today
    // with day, month and year filled.
    showDate(granularity)
    // All three listeners share one handler, because a change to the year or the month can change
    // the valid day range.
    views.datePickerYear.setOnValueChangedListener { year, old, new ->
        updateDateText(views.datePickerDay,
            views.datePickerMonth,
            views.datePickerYear,
            views.datePickerDateText)
    }
    views.datePickerMonth.setOnValueChangedListener { month, old, new ->
        updateDateText(views.datePickerDay,
            views.datePickerMonth,
            views.datePickerYear,
            views.datePickerDateText)
    }
    views.datePickerDay.setOnValueChangedListener { day, old, new ->
        updateDateText(views.datePickerDay,
            views.datePickerMonth,
            views.datePickerYear,
            views.datePickerDateText)
    }
    // Values go out exactly as shown, with 0 meaning an unchosen month or day; the asset or
    // scannedImagesLive observer later hides the loading dialog.
    views.saveButton.setOnClickListener {
        (activity as AuraActivity).showLoading(resources.getString(R.string.loading_indicator_saving), false)
        viewModel.saveAssetDate(views.datePickerYear.value, views.datePickerMonth.value,
            views.datePickerDay.value,
            analytics
        )
    }
    // A non-null asset counts as a successful save and returns its date and granularity under
    // date_taken_request before leaving. Null counts as failure: it returns a null date and keeps
    // the screen open with a message.
    viewModel.asset.observe(viewLifecycleOwner) { asset ->
        (activity as AuraActivity).hideLoadingDialog()
        asset?.let {
            analytics.track(AEvent.EditAssetDate.SaveSuccess(viewModel.approximate))
            setFragmentResult(
                "date_taken_request",
                bundleOf("date_taken_result" to it.dateTaken,
                    "date_taken_granularity_result" to it.dateGranularity)
            )
            this.findNavController().navigateUp()
        } ?: run {
            analytics.track(AEvent.EditAssetDate.SaveError(viewModel.approximate))
            setFragmentResult(
                "date_taken_request",
                bundleOf("date_taken_result" to null)
            )
            AppMessages.showFragmentMessageWithOptions(
                getString(R.string.x_additional_information_save_error),
                this,
                AppMessages.longOptions()
            ).show()
        }
    }
    // The payload is ignored, and any emission closes the loading dialog and leaves the screen.
    viewModel.scannedImagesLive.observe(viewLifecycleOwner, { success ->
        (activity as AuraActivity).hideLoadingDialog()
        this.findNavController().navigateUp()
    })

    // Analytics

        analytics.track(AEvent.EditAssetDate.View)
        return views.root
    }

    // ======================== private methods ========================== //

    private fun showDate(granularity:  Asset.TakenAtGranularity?) {
        // Ranges are set before setPickerValues because NumberPicker clamps values outside its
        // current range. The label shows the full seed date even for MONTH or YEAR until a picker
        // changes.
        views.let { views ->
            setYearRange(views.datePickerYear)
            setMonthValues(views.datePickerMonth)
            // The day range follows the seed month; for example, February 2023 gives days 1 to 28
            // plus the placeholder at 0.
            setDayPickerValues(views.datePickerDay, YearMonth.of(date.year, date.month))
            setPickerValues(granularity)

            views.datePickerDateText.text = date.format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            )
        }
    }

    private fun setPickerValues(granularity: Asset.TakenAtGranularity?) {
        views.let { views ->
            when (granularity) {
                // MONTH keeps the month but resets the day to the placeholder 0, while YEAR resets
                // both.
                Asset.TakenAtGranularity.MONTH -> {
                    views.datePickerDay.value = 0
                    views.datePickerMonth.value = date.monthValue
                }
                Asset.TakenAtGranularity.YEAR -> {
                    views.datePickerDay.value = 0
                    views.datePickerMonth.value = 0
                }
                else /* DAY and any other value */ -> {
                    views.datePickerDay.value = date.dayOfMonth
                    views.datePickerMonth.value = date.monthValue
                }
            }
            // Year is set last; a seed year outside 1826 to the current year is clamped to the
            // nearer bound.
            views.datePickerYear.value = date.year
        }

    }

    private fun setDayPickerValues(dayPicker: NumberPicker, yearMonth: YearMonth?) {
        // Labels are cleared before the range changes, so the old label array is never paired with
        // a new, larger range.
        dayPicker.displayedValues = null
        dayPicker.minValue = 0
        yearMonth?.run {
            // Example: for February 2024, maxValue becomes 29 and the labels are the CHOOSE
            // placeholder followed by "1" to "29", which is 30 entries for values 0..29. Lowering
            // maxValue also clamps a larger current day, so 31 becomes 29.
            dayPicker.maxValue = yearMonth.atEndOfMonth().dayOfMonth
            val displayedValues = (0..yearMonth.atEndOfMonth().dayOfMonth)
                .map {
                    if (it == 0) getString(R.string.CHOOSE) else it.toString()
                }.toTypedArray()
            dayPicker.displayedValues = displayedValues
        } ?: run {
            // With no month, only value 0 (the placeholder) remains, so any chosen day drops to 0.
            dayPicker.maxValue = 0
            val displayedValues = (0 downTo 0)
                .map {
                    if (it == 0) getString(R.string.CHOOSE) else it.toString()
                }.toTypedArray()
            dayPicker.displayedValues = displayedValues
        }

        dayPicker.wrapSelectorWheel = false
    }

    private fun updateDateText(
        dayPicker: NumberPicker,
        monthPicker: NumberPicker,
        yearPicker: NumberPicker,
        dateDisplay: TextView
    ) {
        // Branch order matters: first a month chosen without a day, then no month (the day is
        // ignored), and otherwise a full date.
        if (monthPicker.value != 0 && dayPicker.value == 0) {
            val yearMonth = YearMonth.of(yearPicker.value, monthPicker.value)
            setDayPickerValues(dayPicker, yearMonth)
            // Example: year 1990 with March gives a label like "Mar, 1990", with the abbreviation
            // following the default locale.
            val year = "${yearMonth.format(DateTimeFormatter.ofPattern("MMM" ) ) }, ${yearPicker.value}"
            dateDisplay.text = year
        } else if (monthPicker.value == 0) {
            setDayPickerValues(dayPicker, null)
            dateDisplay.text = yearPicker.value.toString()
        } else {
            // The day range is rebuilt before dayPicker.value is read, so LocalDate.of sees the
            // clamped day; moving 29 February 2024 to 2023 lowers the day to 28 instead of
            // throwing DateTimeException.
            setDayPickerValues(dayPicker, YearMonth.of(yearPicker.value, monthPicker.value))
            val date = LocalDate.of(yearPicker.value, monthPicker.value, dayPicker.value)
            dateDisplay.text =
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(date)
        }
    }


    private fun setMonthValues(monthPicker: NumberPicker) {
        // Value 0 is read as no month and any other value is used as the month number, so the
        // label at index n should name month n.
        val months = resources.getStringArray(R.array.months)
        monthPicker.minValue = 0
        monthPicker.maxValue = months.size - 1
        monthPicker.displayedValues = months
        monthPicker.wrapSelectorWheel = false
    }

    private fun setYearRange(picker: NumberPicker) {
        val today = LocalDate.now()
        // Fixed lower bound; the upper bound is read from the clock each time showDate runs.
        val firstYear = 1826
        picker.minValue = firstYear
        picker.maxValue = today.year
        picker.wrapSelectorWheel = false
    }

    companion object {
        /**
         * Puts the asset under the key "asset" for this screen's navigation arguments.
         */
        fun createArgs(asset: DisplayableAsset): Bundle =
            bundleOf("asset" to asset)
    }
}
