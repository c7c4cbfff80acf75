/*
 * Shows a single asset in a navigation-hosted detail screen, with a toolbar menu that offers
 * either downloading the asset or trimming a video. The download path runs from the menu, through
 * an optional storage-permission request, into startAssetDownload. That method registers a
 * DownloadListener, and the view-model observers in onCreate later unregister it and re-enable the
 * menu item. The trim state in detailViewModel drives which menu is inflated and what Back does. A
 * shake detector, registered only between onResume and onPause, can open a bug-report dialog that
 * screenshots the window and hands it to an email chooser.
 */
package com.rendania.client.ui.asset_detail

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.PixelCopy
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.data.AssetChanged
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.Store
import com.rendania.client.ui.edit_assets.download_service.DownloadListener
import com.rendania.client.ui.video_review_clips.EditVideoClipFragment
import com.rendania.client.util.AppMessages
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.AssetListHandle
import unnamed.AssetImageLoader
import unnamed.InformationalDialogFragment
import unnamed.ShakeDetector

@AndroidEntryPoint
class AssetDetailActivity : Hilt_AssetDetailActivity(), EditVideoClipFragment.EditVideoClipListener {

    /**
     * Scoped to this activity; it holds the current asset, the analytic context, and the download
     * success and error LiveData that are observed in onCreate.
     */
    private val viewModel: AssetDetailActivityViewModel by viewModels()
    /**
     * Also scoped to this activity, so any fragment that gets it through activityViewModels works
     * on this same instance for trim state, asset changes and duplicate state.
     */
    private val detailViewModel: AssetDetailViewModel by viewModels()

    private val navController by lazy {
        findNavController(R.id.asset_detail_nav_host_fragment)
    }

    /**
     * Reads the extra stored under the same key in launchFromStatic; the cast fails if the extra
     * is missing.
     */
    private val assetListHandle: AssetListHandle by lazy {
        intent.extras?.get("asset_list_handle") as AssetListHandle
    }

    /**
     * The !! throws on first access if the intent carries no settings under this key, and
     * showAssetDetailFragment is the first to access it.
     */
    private val loadSettings: AssetImageLoader.LoadSettings by lazy {
        IntentCompat.getParcelableExtra(intent, "asset_load_settings_key", AssetImageLoader.LoadSettings::class.java)!!
    }

    /**
     * Holds the action_download item of the detail menu, and is assigned only when that menu is
     * inflated. The destination listener and onPrepareOptionsMenu toggle its visibility, and the
     * download observers toggle whether it is enabled.
     */
    private var reportMenuItem: MenuItem? = null
    /**
     * Non-null exactly while a download broadcast receiver is registered; it doubles as the
     * one-download-at-a-time guard.
     */
    private var downloadListener: DownloadListener? = null

    @Inject
    lateinit var clientAnalytics: ClientAnalytics

    private var sensorManager: SensorManager? = null
    private var shakeDetector: ShakeDetector? = null
    /**
     * Stops a second shake from stacking another dialog while one is on screen; the confirm
     * callback and the dismiss listener reset it.
     */
    private var isBugDialogShown = false

    private fun showToast(message: String) {
        AppMessages.showActivityMessageWithOptions(message, this, AppMessages.longOptions()).show()
    }

    /**
     * Builds debug information string for a DisplayableAsset
     */
    private fun buildAssetDebugInfo(asset: DisplayableAsset?): String {
        // With a null asset there is nothing to format, so only a placeholder line is returned.
        if (asset == null) return "No asset data"
        
        // trimIndent strips the common leading whitespace, so each field starts at column zero.
        // dateTaken goes to Date(long), which reads it as epoch milliseconds.
        return """
        ID: ${asset.id}
        Identifier: ${asset.identifier}
        Remote File: ${asset.remoteFileName}
        Asset ID: ${asset.assetId}
        Date Taken: ${Date(asset.dateTaken)}
        Latitude: ${asset.latitude}
        Longitude: ${asset.longitude}
        Orientation: ${asset.exifOrientation}
        Width x Height: ${asset.width} x ${asset.height}
        Is Video: ${asset.isVideo}
        Duration: ${asset.videoDurationSeconds}s
        """.trimIndent()
    }

     @SuppressLint("UnspecifiedRegisterReceiverFlag")
     private fun startAssetDownload(item: MenuItem) {
          // The item is disabled while a download runs, so a repeated tap is ignored here before
          // any permission check.
          if (item.isEnabled.not()) return
          val sdkInt = Build.VERSION.SDK_INT

         // Before Android 11 you still need permission to write to shared media
         if ( sdkInt < Build.VERSION_CODES.R &&
              ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              // 989 is matched in onRequestPermissionsResult, which calls this method again once
              // the permission is granted.
              requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 989)
              return
          }

         // A non-null listener means a download is in flight. It is unregistered and cleared by
         // the downloadFinished and downloadError observers, which also re-enable the menu item.
         if (downloadListener == null) { // only one download at a time
             val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
             // The id starts as 0L because the real id exists only after enqueue, below. The
             // listener's success and error holders are handed to the view model, and that is how
             // completion reaches the observers in onCreate.
             val listener = DownloadListener(downloadManager, 0L, viewModel.analyticContext.name, viewModel.currentAsset?.identifier)
             downloadListener = listener
             viewModel.setDownloadCallbacks(listener.successState, listener.errorMessage)
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                 // The receiver is registered before enqueue, so a completion broadcast cannot
                 // arrive while nobody is listening. The flag overload is used from API 33, where
                 // RECEIVER_NOT_EXPORTED exists.
                 registerReceiver(downloadListener, android.content.IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_NOT_EXPORTED)
             } else {
                 registerReceiver(downloadListener, android.content.IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
             }
             item.isEnabled = false
             val request = viewModel.createDownloadRequest(resources.getString(R.string.downloading_to_device_message))
             // Passes the id returned by enqueue to the listener, presumably so it can match the
             // completion broadcast to this request.
             downloadListener?.updateDownloadId(downloadManager.enqueue(request))
         }
     }

    private fun captureScreenshot() {
        clientAnalytics.track(AEvent.AssetBugSender.Show)

        // The bitmap is sized to the decor view, so PixelCopy fills it with the full window
        // contents.
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)

        try {
            // The result callback is posted on the main looper, so onScreenshotCaptured can show
            // toasts and start activities directly.
            PixelCopy.request(window, bitmap, { result -> onScreenshotCaptured(bitmap, result) }, Handler(Looper.getMainLooper()))
        } catch (e: Exception) {
            AppLog.errorThrowable("BugReport", "PixelCopy failed", e)
            Toast.makeText(this, "Failed to capture screenshot", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onScreenshotCaptured(bitmap: Bitmap, i: Int) {
        // 0 is PixelCopy.SUCCESS; any other result code means the copy did not produce a usable
        // bitmap.
        if (i == 0) {
            sendBugReport(bitmap)
        } else {
            Toast.makeText(this, "Failed to capture screenshot", Toast.LENGTH_SHORT).show()
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit slides down instead of using the default transition,
        // pairing with the slide-in-up animation used at launch.
        overridePendingTransition(0, R.anim.slide_down)
    }

    private fun sendBugReport(screenshot: Bitmap?) {
        var imageUri: Uri? = null

        // Write screenshot to cache as a FileProvider content URI
        try {
            // Uses a fixed name, so each report overwrites the previous screenshot in the cache
            // directory.
            val imageFile = File(cacheDir, "screenshot.jpg")
            FileOutputStream(imageFile).use { out ->
                screenshot?.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }
            // The authority is built from the package name plus ".provider" and must match the
            // FileProvider declared for this app. If the write or the lookup throws, imageUri
            // stays null and the email is sent without an attachment.
            imageUri = FileProvider.getUriForFile(this, "$packageName.provider", imageFile)
        } catch (e: Exception) {
            AppLog.errorThrowable("BugReport", "Failed to write screenshot", e)
        }

        val asset = viewModel.currentAsset
        val debugInfo = if (asset != null) buildAssetDebugInfo(asset) else "No asset data"

        val emailBody = """
        Bug Report:

        Asset Data:
        $debugInfo
        """.trimIndent()

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("android-bugs@company.example"))
            putExtra(Intent.EXTRA_SUBJECT, "Bug Report")
            putExtra(Intent.EXTRA_TEXT, emailBody)
            if (imageUri != null) {
                putExtra(Intent.EXTRA_STREAM, imageUri)
                // Lets the receiving email app read the content URI, which it could not open
                // otherwise.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }

        // Checks that some app handles ACTION_SEND with this type, so startActivity cannot fail
        // with no handler; the toast covers that case.
        if (intent.resolveActivity(packageManager) != null) {
            clientAnalytics.track(AEvent.AssetBugSender.SendBugReport)
            startActivity(Intent.createChooser(intent, "Send Email"))
        } else {
            Toast.makeText(this, "No email client found", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showAssetDetailFragment(navHost: NavHostFragment) {
        val args = AssetDetailFragment.createArguments(viewModel.analyticContext, loadSettings)
        // Setting the graph here, with start arguments, passes the analytic context and load
        // settings to the start destination.
        navHost.navController.setGraph(R.navigation.nav_asset_details, args)
    }

    private fun setupToolbar(navHost: NavHostFragment) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        // With no top-level destinations, every destination shows an Up indicator. The fallback
        // lambda returning false means navigateUp has nothing else to try.
        val appBarConfiguration = AppBarConfiguration(emptySet(), null) { false }
        setupActionBarWithNavController(navHost.navController, appBarConfiguration)
        // Sends the toolbar's Up click through onBackPressed rather than navigateUp, so an active
        // trim is closed first.
        toolbar.setNavigationOnClickListener(::onNavigationClick)
    }

    private fun onNavigationClick(unused: View) {
        onBackPressed()
    }

    private fun showBugReportDialog() {
        if (isBugDialogShown) return
        val dialog = AssetBugReportDialogFragment()
        dialog.callback = (object : AssetBugReportDialogFragment.Callback {
            override fun onConfirm() {
                clientAnalytics.track(AEvent.AssetBugSender.TappedOK)
                isBugDialogShown = false
                // Resets the flag before capturing, so the next shake can open a new dialog.
                captureScreenshot()
            }
        })
        dialog.setDismissListener(object : InformationalDialogFragment.DismissListener {
            override fun onDismissed(dismissedByUser: Boolean) {
                if (dismissedByUser) {
                    clientAnalytics.track(AEvent.AssetBugSender.TappedCancel)
                }
                isBugDialogShown = false
            }
        })
        isBugDialogShown = true
        dialog.show(supportFragmentManager, "BugReportDialogFragment")
    }

    override fun onClipTrimmed(asset: LocalAsset, time: Long) {
        // The trim time arrives in milliseconds and is stored in seconds; for example, 2500
        // becomes 2.5f.
        val values = asset.updateTrimStartTime(time.toFloat() / 1000f)
        AssetChanged.sendRectChanged(asset, this, false)
        // Saves only when updateTrimStartTime reports changed values. The save runs on
        // Store.STORE_EXECUTOR, off the main thread.
        if (values != null && values.size() > 0) {
            Store.STORE_EXECUTOR.execute {
                Store.getInstance()?.save(asset, values)
            }
        }
        AssetChanged.sendRectChanged(asset, this, false)
        // Leaves the trim destination and returns to the previous destination.
        navController.popBackStack()
    }

    override fun onBackPressed() {
        // While trimming, Back ends the trim instead of leaving the screen; "Close Button" is the
        // reason passed to closeTrim.
        if (detailViewModel.isTrimming().value) {
            detailViewModel.closeTrim("Close Button")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel observes this activity's lifecycle directly, so it receives lifecycle
        // callbacks from here on.
        lifecycle.addObserver(viewModel)
        setContentView(R.layout.activity_assets_browser)
        val navHost = supportFragmentManager.findFragmentById(R.id.asset_detail_nav_host_fragment) as NavHostFragment
        showAssetDetailFragment(navHost)
        setupToolbar(navHost)
        // Hides the action bar whenever a fragment-manager transaction is on the back stack, and
        // shows it again once the back stack is empty.
        supportFragmentManager.addOnBackStackChangedListener {
            val asa = supportActionBar
            if (supportFragmentManager.backStackEntryCount == 0) {
                asa?.show()
            } else {
                asa?.hide()
            }
        }
        navHost.navController.addOnDestinationChangedListener { nc: NavController, nd: NavDestination, _: Bundle? ->
            // Hide the download button if we are not on the detail fragment
            if (nd.id == R.id.assetDetailFragment) {
                reportMenuItem?.setVisible(true)
                supportActionBar?.let {
                    it.setDisplayHomeAsUpEnabled(true)
                    // On the detail destination the Up indicator becomes a close icon, and the
                    // title is cleared.
                    it.setHomeAsUpIndicator(R.drawable.ic_close_x)
                    it.setTitle(null)
                    it.show()
                }
            } else {
                reportMenuItem?.setVisible(false)
            }
        }

        detailViewModel.assetChanges().observe(this) {
            // The download reads the shown photo from this activity's own view model.
            viewModel.setFrameAsset(it)
            invalidateOptionsMenu()
        }
        viewModel.successState.observe(this) {
            // Both observers end a download the same way: they re-enable the item, unregister the
            // receiver, and clear the listener so a new download can start.
            reportMenuItem?.isEnabled = true
            downloadListener?.let(::unregisterReceiver)
            downloadListener = null
        }
        viewModel.errorState.observe(this) {
            // The error value is a string resource id; a null value would throw here.
            showToast(getString(it!!))
            reportMenuItem?.isEnabled = true
            downloadListener?.let(::unregisterReceiver)
            downloadListener = null
        }
        lifecycleScope.launch {
            // Every trim-state emission rebuilds the menu, which swaps between the trim and detail
            // menus in onCreateOptionsMenu.
            detailViewModel.isTrimming().collect { viewState ->
                invalidateOptionsMenu()
            }
        }
        lifecycleScope.launch {
            detailViewModel.duplicateState().collect {
                // Shows a short error-styled message whenever the duplicate state reports a
                // duplicate.
                if (it.isDuplicate()) {
                    AppMessages.showActivityMessageWithOptions(getString(R.string.duplicate_error_message), this@AssetDetailActivity, AppMessages.shortOptions().withError()).show()
                }
            }
        }
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // Created here but only registered with the accelerometer in onResume. The dialog opens
        // only when the current user has the asset bug sender feature; every shake is tracked,
        // whether or not the dialog opens.
        shakeDetector = ShakeDetector({
            clientAnalytics.track(AEvent.PhotoDetail.ShakeDetected)
            val user = session.getCurrentUser()
            if (user?.hasAccess(User.Feature.HAS_ACCESS_TO_ASSET_BUG_SENDER) == true) {
                window.decorView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                showBugReportDialog()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is chosen by trim state at inflation time; invalidateOptionsMenu calls from the
        // collectors make it follow later changes.
        if (detailViewModel.isTrimming().value) {
            menuInflater.inflate(R.menu.menu_asset_trim, menu)
        } else {
            menuInflater.inflate(R.menu.menu_asset_detail, menu)
            reportMenuItem = menu.findItem(R.id.action_download)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_download -> {
                val asset = viewModel.currentAsset
                // With no current asset the tap does nothing, but the call to super still runs.
                if (asset != null) {
                    startAssetDownload(item)
                }
            }
            // Only starts the trim; the menu then switches through the isTrimming collector.
            R.id.action_trim_video -> detailViewModel.startTrimming()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A download still in flight is no longer listened for once the screen is gone.
        downloadListener?.let(::unregisterReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Copied to a local so the null check and the unregister use the same reference.
        val detector = shakeDetector
        if (detector != null) {
            sensorManager?.unregisterListener(detector)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Only show download button if asset has remote storage
        val asset = viewModel.currentAsset
        // Runs after onCreateOptionsMenu on each invalidation, so this visibility overrides the
        // one set in the destination listener.
        val hasRemoteStorage = asset?.remoteFileName != null
        reportMenuItem?.setVisible(hasRemoteStorage)
        return super.onPrepareOptionsMenu(menu)
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 989) {
            // An empty grantResults array counts as a denial, which covers a cancelled request.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retries the download only if there is both a current asset and a download menu
                // item; otherwise it logs a warning when the asset is null.
                viewModel.currentAsset?.let {
                    reportMenuItem?.let {
                        startAssetDownload(it)
                    }
                } ?: AppLog.warn("AssetDetailActivity", "asset == null")
            } else {
                AppMessages.showActivityMessageWithOptions(
                    getString(R.string.permission_to_save_denied),
                    this,
                    AppMessages.longOptions()
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val detector = shakeDetector
        if (detector != null) {
            // Listens at normal sensor delay only while the activity is resumed, matching the
            // unregister in onPause.
            sensorManager?.registerListener(detector, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    companion object {
        @JvmStatic
        fun launchFromStatic(context: Context, asset: DisplayableAsset, aContext: AContext?, assetListHandle: AssetListHandle, index: Int, loadSettings: AssetImageLoader.LoadSettings?) {
            val intent = Intent(context, AssetDetailActivity::class.java)
            intent.putExtras(bundleOf(
                "asset" to asset,
                "analytic_context" to aContext,
                "asset_list_handle" to assetListHandle,
                "index" to index,
                "asset_load_settings_key" to loadSettings
            ))
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_up,
                R.anim.stay_put
            )
            context.startActivity(intent, options.toBundle())
        }
    }
}
