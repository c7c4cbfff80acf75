/*
 * Drives a multi-screen scanning flow from the view model's ScanState. One observer maps each
 * state to a step: a navigation, the scanner launch, the missing-dates dialog, the hand-off to the
 * photo-adding screen, or finishing. The scanner activity is launched through an Activity Result
 * contract: success moves the view model to import, and cancel ends the flow. A destination
 * listener keeps the toolbar title, Up arrow and Done button in line with the current screen. A
 * second observer shows review progress as a subtitle.
 */
package com.rendania.client.ui.scanner

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.ui.add_photos.AddPhotosActivity
import com.rendania.client.ui.scanner.ScannerFlowActivityViewModel.ScanState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.LocalAssetSource
import unnamed.PermissionStore
import unnamed.NavigationHelper.navigateSafe
import unnamed.ScanImageStore

@AndroidEntryPoint
class ScannerFlowActivity : Hilt_ScannerFlowActivity() {
    val viewModel by viewModels<ScannerFlowActivityViewModel>()
    private val navController by lazy { Navigation.findNavController(this, R.id.nav_host_fragment) }

    @Inject
    lateinit var permissionStore: PermissionStore

    @Inject
    lateinit var library: ScanImageStore

    /**
     * Review and init are top-level destinations, so no Up arrow is shown on them. Tapping the
     * toolbar's navigation icon calls onBackPressed, so it behaves like Back.
     */
    private fun setupToolbar(navHost: NavHostFragment) {
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.scanner_toolbar)!!
        setSupportActionBar(toolbar)

        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.scannerReviewFragment,
                R.id.scannerInitFragment,
            ),
        )

        setupActionBarWithNavController(navHost.navController, appBarConfiguration)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.done_button)!!.setOnClickListener {
            // Tracks the second element of the index pair, the same value the subtitle shows as
            // the total. Tracking is skipped while no pair exists, but completion still runs, and
            // the state observer in onCreate handles whatever state follows.
            viewModel.indexesLiveData
                .value
                ?.let { (_, completed) ->
                    analytics.track(AEvent.ReviewScans.Done(completed))
                }
            viewModel.onScanningReviewComplete()
        }
    }

    fun openAddPhotos() {
        // REORDER_TO_FRONT brings an existing instance of the photo-adding activity forward
        // instead of stacking a new one. Finishing then removes this flow from the back stack.
        val intent = AddPhotosActivity.createSourceIntent(this, "", LocalAssetSource.createDefault(resources))
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
        finish()
    }

    fun openReview() {
        navController.navigateSafe(R.id.scannerOpenFragment, R.id.action_scannerOpenFragment_to_scannerReviewFragment)
    }

    /**
     * Two navigations are issued to reach the open screen: one names the welcome screen as its
     * source and the other names init.
     */
    fun openScanner() {
        library.initialize()
        navController.navigateSafe(R.id.scannerWelcomeFragment, R.id.action_scannerWelcomeFragment_to_scannerOpenFragment)
        navController.navigateSafe(R.id.scannerInitFragment, R.id.action_scannerInitFragment_to_scannerOpenFragment)
        // The scanner is not launched within this call. It is posted through the nav host view and
        // runs on the main thread 200 ms later.
        findViewById<View>(R.id.nav_host_fragment)!!.postDelayed({ scanLauncher.launch(Unit) }, 200)
    }

    fun openWelcome() {
        navController.navigateSafe(R.id.scannerInitFragment, R.id.action_scannerInitFragment_to_scannerWelcomeFragment)
    }

    fun openDatePicker(state: ScanState.DatePicker) {
        // The date picker receives the current image index and the scanned images under these two
        // argument keys.
        navController.navigateSafe(
            R.id.scannerReviewFragment,
            R.id.action_scannerReviewFragment_to_datePickerApproxFragment,
            args = bundleOf(
                "current_scan" to state.currentScannedImageIndex,
                "scanned_images" to state.scannedImages,
            ),
        )
    }

    fun showMissingDatesPrompt() {
        analytics.track(AEvent.ReviewScans.MissingDatesPrompt)

        AlertDialog.Builder(this, R.style.ScannerAlertDialogTheme)
            .setTitle(R.string.scanner_missing_dates_title)
            .setMessage(R.string.scanner_missing_dates_message)
            .setPositiveButton(R.string.scanner_missing_dates_positive_button) { _, _ ->
                analytics.track(AEvent.ReviewScans.MissingDatesAdd)
                viewModel.navigateToDatePicker()
            }
            .setNegativeButton(R.string.scanner_missing_dates_negative_button) { _, _ ->
                analytics.track(AEvent.ReviewScans.MissingDatesSkip)
                // Skipping the missing dates leaves the flow for the photo-adding screen, the same
                // way a complete review does.
                openAddPhotos()
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        setContentView(R.layout.activity_scanner_flow)

        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        setupToolbar(navHost)

        // Done is shown on review and hidden everywhere else except welcome, where its visibility
        // is left as it was. The other screens also clear the title and subtitle, so review's
        // values do not carry over.
        navHost.navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.scannerReviewFragment -> {
                    findViewById<TextView>(R.id.done_button)!!.isVisible = true
                    supportActionBar?.setTitle(resources.getString(R.string.scanner_review_title))
                }

                R.id.scannerWelcomeFragment -> {
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                }

                else -> {
                    findViewById<TextView>(R.id.done_button)!!.isVisible = false
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.setTitle(null)
                    supportActionBar?.setSubtitle(null)
                }
            }
        }

        // After recreation the value already handled by the previous instance is delivered again; it is skipped once.
        var alreadyHandled = if (savedInstanceState != null) viewModel.stateLiveData.value else null
        viewModel.stateLiveData.observe(this) { event ->
            val replayed = alreadyHandled != null && event === alreadyHandled
            alreadyHandled = null
            if (replayed) return@observe
            when (event) {
                ScanState.Initial -> {}
                ScanState.PermissionRequired -> openWelcome()
                ScanState.CameraReady -> openScanner()
                ScanState.ImportRequested -> openReview()
                is ScanState.DatePicker -> openDatePicker(event)
                ScanState.ReviewReady -> openAddPhotos()
                ScanState.ReviewIncomplete -> showMissingDatesPrompt()
                ScanState.Reset -> finish()
            }
        }

        viewModel.indexesLiveData.observe(this) { indexes ->
            val (current, total) = indexes ?: return@observe
            supportActionBar?.setSubtitle("$current/$total")
        }
    }

    /**
     * This is registered as a property initializer, so the contract is in place before the
     * activity starts, as the Activity Result API requires.
     */
    private val scanLauncher = registerForActivityResult(ScannerContract()) { result ->
        when (result) {
            ScannerContract.ScannerResult.Success -> viewModel.navigateToImport()
            // Cancelling the scanner ends the whole flow, not just the scanner step.
            ScannerContract.ScannerResult.Cancelled -> finish()
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers call ScannerFlowActivity.newIntent directly.
         */
        @JvmStatic
        fun newIntent(activity: Context): Intent {
            return Intent(activity, ScannerFlowActivity::class.java)
        }
    }
}
