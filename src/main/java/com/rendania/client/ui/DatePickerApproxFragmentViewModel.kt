/*
 * Turns year, month and day picker values into a date with a granularity, then writes that date to
 * the displayed asset through the client API and to the current scanned image through the scanned
 * image manager. The asset, the scanned images and the scan index are read from the
 * SavedStateHandle under "asset", "scanned_images" and "current_scan". saveAssetDate is the entry
 * point: it tracks the attempt, then calls resolveDate, which sets the shared granularity and
 * approximate fields, then passes that granularity to both apply methods. Results reach observers
 * through asset and scannedImagesLive, and a failed API update publishes null.
 */
package com.rendania.client.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.util.ClientAPI
import com.rendania.frame.model.Asset
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.APIClient
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.launch
import unnamed.MutableLiveValue
import unnamed.ScannedImage
import unnamed.ScannedImageManager

class DatePickerApproxFragmentViewModel(
    private val scannedImageManager: ScannedImageManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val mutableAsset = MutableLiveValue<Asset?>()
    val asset: LiveData<Asset?> = mutableAsset
    private val mutableScannedImages: MutableLiveValue<List<ScannedImage>?> =
        MutableLiveValue()
    val scannedImagesLive: LiveData<List<ScannedImage>?> =
        mutableScannedImages

    /**
     * Written only by resolveDate and read by saveAssetDate right after that call, so it holds
     * UNKNOWN until a date has been resolved.
     */
    private var granularity: Asset.TakenAtGranularity = Asset.TakenAtGranularity.UNKNOWN
    /**
     * True for YEAR or MONTH granularity and false for DAY; only resolveDate writes it.
     */
    var approximate: Boolean = false
        private set
    val displayedAsset: DisplayableAsset? =
        savedStateHandle.get<DisplayableAsset>("asset")
    val scannedImages: List<ScannedImage>? =
        savedStateHandle.get<List<ScannedImage>>("scanned_images")
    /**
     * Falls back to -1 when no "current_scan" entry was saved.
     */
    val currentScanIndex = savedStateHandle.get<Int>("current_scan") ?: -1

    fun saveAssetDate(
        year: Int,
        monthPickerValue: Int,
        dayPickerValue: Int,
        analytics: ClientAnalytics
    ) {
        // This runs before resolveDate, so the flag is worked out here from the picker values the
        // same way resolveDate does.
        analytics.track(AEvent.EditAssetDate.AttemptSave(monthPickerValue == 0 || dayPickerValue == 0))

        val date = resolveDate(year, monthPickerValue, dayPickerValue)

        displayedAsset?.let { applyAssetDate(it, date, granularity) }
        scannedImages?.let { applyScannedImagesDate(it, date, granularity) }
    }

    /**
     * A month picker value of 0 means only the year is known, a day picker value of 0 means only
     * the month is known; the missing parts are placed in the middle of the year or month.
     */
    fun resolveDate(year: Int, monthPickerValue: Int, dayPickerValue: Int): LocalDate {
        val month = monthPickerValue
        val day = dayPickerValue
        val localDate: LocalDate
        if (month == 0) {
            granularity = Asset.TakenAtGranularity.YEAR
            approximate = true
            // Example: year 2019 with month 0 gives 2019-06-15 at YEAR granularity, whatever the
            // day value is.
            localDate = LocalDate.of(year, 6, 15)
        } else {
            if (day == 0 && month != 0) {
                granularity = Asset.TakenAtGranularity.MONTH
                approximate = true
                // Example: year 2019, month 3, day 0 gives 2019-03-15 at MONTH granularity.
                localDate = LocalDate.of(year, month, 15)
            } else {
                granularity = Asset.TakenAtGranularity.DAY
                approximate = false
                // LocalDate.of throws DateTimeException for a day that does not exist in that
                // month, such as day 31 with month 4.
                localDate = LocalDate.of(year, month, day)
            }
        }
        return localDate
    }

    fun applyAssetDate(
        asset: DisplayableAsset,
        date: LocalDate,
        granularity: Asset.TakenAtGranularity
    ) {
        // Takes midnight at the start of the date in the device's default time zone, so the stored
        // millisecond value depends on that zone.
        val dateValue: Date = Date.from(
            date.atStartOfDay(
                ZoneId.systemDefault()
            ).toInstant()
        )

        // The local asset is changed before the network call, so it shows the new date even if the
        // update later fails.
        asset.dateTaken = dateValue.time
        asset.dateGranularity = granularity
        viewModelScope.launch {
            ClientAPI.getInstance().updateTakenAtDate(
                asset,
                dateValue,
                granularity,
                object : APIClient.ObjectCallback<Asset> {
                    override fun onSuccess(result: Asset) {
                        // Publishes the asset the server returned, not the locally modified one.
                        mutableAsset.setValue(result)
                    }

                    override fun handleError(error: APIClient.APIException) {
                        // Observers of asset get null as the failure signal.
                        mutableAsset.setValue(null)
                    }
                },
                null
            )
        }
    }

    fun applyScannedImagesDate(
        images: List<ScannedImage>,
        date: LocalDate,
        granularity: Asset.TakenAtGranularity
    ) {
        val dateValue: Date = Date.from(
            date.atStartOfDay(
                ZoneId.systemDefault()
            ).toInstant()
        )
        // The list is published only after the manager call returns, and only the image at
        // currentScanIndex is given the new date.
        viewModelScope.launch {
            scannedImageManager.updateScannedImageDate(
                images[currentScanIndex].id, dateValue.time,
                granularity
            )
            mutableScannedImages.setValue(images)
        }
    }

    companion object
}
