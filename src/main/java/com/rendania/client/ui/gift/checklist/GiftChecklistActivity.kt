/*
 * Hosts a multi-screen gift setup flow for one frame, where the view model's screen value drives a
 * Compose NavHost and this activity turns screen changes into push, pop or finish. User actions
 * that need another activity (adding photos, picking one photo, cropping it, picking a contact) go
 * through result launchers registered in onCreate. Each launch stores a one-shot callback in a
 * field that the matching result handler invokes and then clears. Crop results do not come back
 * through their launcher but through onRectChanged, matched against the gift's current photo.
 * Contact picking is gated by a permission check that can restart the pick after the permission is
 * granted.
 */
package com.rendania.client.ui.gift.checklist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.data.AssetChanged
import com.rendania.client.data.ClientData
import com.rendania.client.ui.add_photos.AddPhotosActivity
import com.rendania.client.ui.gift.flow.GiftInviteMembersView
import com.rendania.client.ui.gift.flow.GiftMessageEditorView
import com.rendania.client.ui.gift.flow.PhotosContent
import com.rendania.client.ui.permissions.PermissionPromptController
import com.rendania.client.ui.permissions.PermissionPrompt.BasicPrompt
import com.rendania.client.ui.permissions.PermissionPromptResult
import com.rendania.client.ui.positioning.CropActivity
import com.rendania.client.util.AssetUtil
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.drop
import unnamed.ActionAlertDialog
import unnamed.AppTheme
import unnamed.DialogButton
import unnamed.ErrorAlertDialog
import unnamed.GiftChecklistView
import unnamed.GiftMembersView
import unnamed.GiftMessageView
import unnamed.PermissionStore

/**
 * Also implements AssetChanged.RectChangeListener, and that callback is how a finished crop
 * reaches the message editor.
 */
@AndroidEntryPoint
class GiftChecklistActivity : Hilt_GiftChecklistActivity(), AssetChanged.RectChangeListener {

    /**
     * Shared by every composable route below, so all screens read and write the same flow state.
     */
    private val viewModel: GiftChecklistViewModel by viewModels()

    @Inject
    lateinit var permissionManager: PermissionStore

    @Inject
    lateinit var permissionUI: PermissionPromptController
    /**
     * Typed Void? because ActivityResultContracts.PickContact takes no input and is launched with
     * null.
     */
    private lateinit var pickContactLauncher: ActivityResultLauncher<Void?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passes this activity as the listener, which is what lets onRectChanged receive asset
        // updates after CropActivity edits a photo.
        AssetChanged.create(this, lifecycle, this)

        permissionUI.register(this)
        // When a permission request made from showContactPickerSheet is granted, the pick is
        // retried with the callback saved at that first call, so the user does not have to tap
        // again.
        permissionUI.results.observe(this) {
            if (it == PermissionPromptResult.Granted) {
                showContactPickerSheet(pendingContactCallback)
            }
        }

        // All launchers are registered here during onCreate, because the Activity Result API only
        // accepts registration before the activity is started.
        addPhotosLauncher = registerForActivityResult(AddPhotosContract()) { isCancelled ->
            if (!isCancelled) {
                // isCancelled is false for any result other than RESULT_CANCELED, so adding photos
                // successfully leaves the photos screen through the view model's pending action.
                viewModel.setPendingAction { viewModel.dismiss() }
            }
        }
        // The callback is cleared whether or not an asset came back, so a cancelled pick can never
        // fire a stale callback on a later pick.
        photoPickerLauncher = registerForActivityResult(PickPhotoContract()) {
            if (it != null) {
                pendingPhotoPickCallback?.invoke(it)
            }
            pendingPhotoPickCallback = null
        }
        // The crop result is ignored on purpose; the cropped asset arrives later through
        // onRectChanged.
        photoCropperLauncher = registerForActivityResult(CropPhotoContract()) {
        }
        pickContactLauncher = registerForActivityResult(ActivityResultContracts.PickContact()) {
            if (it != null) {
                pendingContactCallback?.invoke(it)
            }
            pendingContactCallback = null
        }

        // On API 34 and newer, both transitions are set here once; on older releases, start()
        // supplies the open animation as launch options instead.
        if (Build.VERSION.SDK_INT >= 34) {
            val animationType = OVERRIDE_TRANSITION_OPEN
            overrideActivityTransition(
                animationType, R.anim.frames_slide_in_right, R.anim.frames_slide_out_left
            )
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE, android.R.anim.slide_in_left, R.anim.frames_slide_out_right
            )
        }

        // API 33 added the typed getSerializableExtra; the older overload returns Any?, and as?
        // turns a value of the wrong type into null.
        val id = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("com.rendania.client.extra.FRAME_ID", UUID::class.java)
        } else {
            intent.getSerializableExtra("com.rendania.client.extra.FRAME_ID") as? UUID
        }

        // With no frame id, init is never called and the screens render whatever initial state the
        // view model holds.
        if (id != null) {
            viewModel.init(id)
        } else {
            AppLog.assertFail("Frame ID should not be null")
        }

        setContent {
            val navController = rememberNavController()
            val frame = viewModel.frame.collectAsState()
            val isLoading = viewModel.isLoading.collectAsState()
            val isUploading = viewModel.isUploading.collectAsState()
            val error = viewModel.error.collectAsState()
            val frameName = viewModel.frameName.collectAsState()
            val message = viewModel.message.collectAsState()
            val photo = viewModel.photo.collectAsState()
            val photoCount = viewModel.photoCount.collectAsState()
            val currentUser = viewModel.currentUser.collectAsState()
            val members = viewModel.members.collectAsState()
            val invites = viewModel.invites.collectAsState()
            val contributionCounts = viewModel.contributionCounts.collectAsState()
            val permissionAlert = viewModel.permissionAlert.collectAsState()

            // Screens after the checklist are pushed, the checklist itself is popped back to;
            // a null screen closes the activity.
            LaunchedEffect(Unit) {
                // drop(1) skips the first value so the start destination is not navigated to a
                // second time. Route strings are the enum names, so each Screen name must equal a
                // composable route below. For example, EditMembers sits after Checklist in the
                // enum and is pushed, while Checklist pops back to its existing entry and keeps
                // it.
                viewModel.screen.drop(1).collect { screen ->
                    if (screen != null) {
                        if (screen.ordinal > GiftChecklistViewModel.Screen.Checklist.ordinal) {
                            navController.navigate(screen.name)
                        } else {
                            navController.popBackStack(screen.name, false)
                        }
                    } else {
                        finish()
                    }
                }
            }

            AppTheme {
                // Forward moves slide the new screen in from the right over 400 ms and back moves
                // slide the top screen out to the right, while the screen underneath stays still
                // in both cases.
                NavHost(
                    navController = navController,
                    startDestination = "Checklist",
                    enterTransition = { slideInHorizontally(tween(400)) { it } },
                    exitTransition = { ExitTransition.None },
                    popEnterTransition = { EnterTransition.None },
                    popExitTransition = { slideOutHorizontally(tween(400)) { it } },
                ) {
                    composable("Checklist") {
                        BackHandler(onBack = viewModel::dismiss)
                        // The second argument is true once either text or a photo exists, the same
                        // test editMessage uses. The count adds members and pending invites, so 3
                        // members plus 2 invites shows 5.
                        GiftChecklistView(
                            frameName.value,
                            !message.value.isBlank() || photo.value != null,
                            photoCount.value,
                            (members.value + invites.value).size,
                            ::editMessage,
                            ::editPhotos,
                            ::editMembers,
                            viewModel::dismiss,
                        )
                    }
                    composable("CreateMessage") {
                        BackHandler(onBack = viewModel::dismiss)
                        GiftMessageView(frameName.value, ::createMessage, viewModel::dismiss)
                    }
                    composable("EditMessage") {
                        BackHandler(onBack = viewModel::dismiss)
                        // Supplies the single-photo picker and cropper, whose results come back
                        // through the pending callbacks below.
                        GiftMessageEditorView(
                            frame.value!!.id,
                            photo.value,
                            ::showPhotoPickerSheet,
                            ::showPhotoCropperSheet,
                        ) { viewModel.dismiss() }
                    }
                    composable("EditPhotosAndVideos") {
                        BackHandler(onBack = viewModel::dismiss)
                        PhotosContent(::showPhotosSheet, viewModel::dismiss)
                    }
                    composable("EditMembers") {
                        BackHandler(onBack = viewModel::dismiss)
                        GiftMembersView(
                            frameName.value,
                            currentUser.value,
                            members.value,
                            invites.value,
                            contributionCounts.value,
                            ::showMembersSheet,
                            viewModel::dismiss,
                            viewModel::cancelInvite,
                            viewModel::trackEvent,
                        )
                    }
                    composable("AddMembers") {
                        BackHandler(onBack = viewModel::dismiss)
                        GiftInviteMembersView(frame.value!!.id, ::showContactPickerSheet) { viewModel.dismiss() }
                    }
                }

                // Loading and uploading each have their own overlay, so both spinners can show at
                // once.
                AnimatedVisibility(isLoading.value, enter = fadeIn(), exit = fadeOut()) {
                    CircularProgressIndicator()
                }
                AnimatedVisibility(isUploading.value, enter = fadeIn(), exit = fadeOut()) {
                    CircularProgressIndicator()
                }

                val alert = permissionAlert.value
                if (alert != null) {
                    // The action button first closes the dialog and then hands the same prompt to
                    // the controller; the controller's result then reaches the observer in
                    // onCreate.
                    ActionAlertDialog(
                        viewModel::dismissPermissionAlert,
                        stringResource(R.string.permission_required_title),
                        alert.guidance.toString(),
                        listOf(
                            DialogButton.Cancel,
                            DialogButton.Action(alert.ctaPrompt.toString()) {
                                viewModel.dismissPermissionAlert()
                                permissionUI.request(alert)
                            },
                        ),
                    )
                }

                val errorValue = error.value
                if (errorValue != null) {
                    ErrorAlertDialog(viewModel::clearError, error = errorValue)
                }
            }
        }
    }

    /**
     * The photo is chosen before the editor opens. If the picker returns nothing, the callback
     * never runs and the user stays on CreateMessage.
     */
    private fun createMessage() {
        showPhotoPickerSheet { asset ->
            viewModel.setPhoto(asset)
            viewModel.select(GiftChecklistViewModel.Screen.EditMessage)
        }
    }

    private fun editMessage() {
        // An empty gift starts on CreateMessage, which begins with picking a photo. Once text or a
        // photo exists, the editor opens directly.
        if (viewModel.message.value.isBlank() && viewModel.photo.value == null) {
            viewModel.select(GiftChecklistViewModel.Screen.CreateMessage)
        } else {
            viewModel.select(GiftChecklistViewModel.Screen.EditMessage)
        }
    }

    private fun editPhotos() {
        viewModel.select(GiftChecklistViewModel.Screen.EditPhotosAndVideos)
    }

    private fun showPhotosSheet() {
        // The picker adds to the selected frame, so the gift is marked selected before it starts.
        ClientData.getInstance().frameManager.setSelectedFrame(viewModel.frame.value)
        // The transition options make the picker slide in like the in-app screens.
        addPhotosLauncher.launch(Unit, getTransitionOptions())
    }

    private fun showPhotoPickerSheet(onPhotoSelected: (DisplayableAsset) -> Unit) {
        // Only one pick can be pending: a second call before the result arrives replaces the first
        // callback.
        pendingPhotoPickCallback = onPhotoSelected
        photoPickerLauncher.launch(Unit, getTransitionOptions())
    }

    private fun showPhotoCropperSheet(asset: DisplayableAsset, onCropComplete: (DisplayableAsset) -> Unit) {
        // This callback is consumed by onRectChanged, not by the crop launcher's result handler.
        pendingCropCallback = onCropComplete
        photoCropperLauncher.launch(asset, getTransitionOptions())
    }

    override fun onRectChanged(asset: DisplayableAsset?, areMultiple: Boolean) {
        // Changes to any asset other than the gift's current photo are ignored. When both the
        // changed asset and the photo are null, the ids compare equal, nothing is invoked and the
        // callback is dropped.
        if (asset?.identifier != viewModel.photo.value?.identifier) {
            return
        }
        if (asset != null) {
            pendingCropCallback?.invoke(asset)
        }
        pendingCropCallback = null
    }

    private fun editMembers() {
        viewModel.select(GiftChecklistViewModel.Screen.EditMembers)
    }

    private fun showMembersSheet() {
        viewModel.select(GiftChecklistViewModel.Screen.AddMembers)
    }

    /**
     * The callback is saved before the permission check so that the Granted observer in onCreate
     * can resume with it.
     */
    private fun showContactPickerSheet(onContactSelected: ((Uri) -> Unit)?) {
        pendingContactCallback = onContactSelected
        val isUseCaseMissing = permissionManager.isUseCaseMissing(BasicPrompt.instance)

        if (isUseCaseMissing) {
            // A prompt that must be resolved in system settings goes to the view model, which
            // shows the permission dialog. Otherwise the prompt is requested in place. If no
            // prompt can be built, the code falls through and opens the picker anyway.
            permissionUI.buildViewModel(BasicPrompt.instance, AContext.Frame)?.also {
                if (it.viaSettings) {
                    viewModel.onPermissionRequired(it)
                } else {
                    permissionUI.request(it)
                }
                return
            }
        }

        pickContactLauncher.launch(null)
    }

    /**
     * Uses the same slide pair as the open transition set in onCreate, so child activities enter
     * the same way this one does.
     */
    private fun getTransitionOptions(): ActivityOptionsCompat {
        return ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.frames_slide_in_right,
            R.anim.frames_slide_out_left,
        )
    }

    companion object {
        @JvmStatic
        fun start(context: Context, frameID: UUID) {
            val intent = Intent(context, GiftChecklistActivity::class.java)
            intent.putExtra("com.rendania.client.extra.FRAME_ID", frameID)
            if (Build.VERSION.SDK_INT >= 34) {
                context.startActivity(intent)
            } else {
                val options = ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.frames_slide_in_right,
                    R.anim.frames_slide_out_left,
                )
                context.startActivity(intent, options.toBundle())
            }
        }
    }

    /**
     * Opens the shared photo picker, tagged with the same "PrepareGift" string as the other
     * launches.
     */
    private class PickPhotoContract : ActivityResultContract<Unit, DisplayableAsset?>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return AddPhotosActivity.createBaseIntent(
                context,
                true,
                context.getString(R.string.title_select_photo),
                "PrepareGift",
            )
        }

        /**
         * Returns the first asset in the returned bundle, and null when the intent, bundle,
         * wrapper or asset list is missing or empty.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): DisplayableAsset? {
            return AssetUtil.getAssetWrapper(intent?.getBundleExtra("EXTRA_BUNDLE_ASSET"))?.assets?.firstOrNull()
        }
    }

    private class CropPhotoContract : ActivityResultContract<DisplayableAsset, Unit>() {
        override fun createIntent(
            context: Context,
            input: DisplayableAsset,
        ): Intent {
            return CropActivity.createIntent(
                context,
                input,
                "PrepareGift",
            )
        }

        /**
         * No data is read from the crop result; completion is signalled separately through
         * onRectChanged.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = Unit
    }

    // The result is true when the user left the screen without adding photos.
    private class AddPhotosContract : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return AddPhotosActivity.createBaseIntent(
                context,
                false,
                context.getString(R.string.title_add_photos),
                "PrepareGift",
            )
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Any other code, such as RESULT_OK, yields false, which makes the launcher callback
            // dismiss the photos screen.
            return resultCode == Activity.RESULT_CANCELED
        }
    }

    /**
     * These launchers are lateinit because they can only be assigned during onCreate; the pending
     * callbacks each hold at most one in-flight request and are reset to null after use.
     */
    private lateinit var addPhotosLauncher: ActivityResultLauncher<Unit>
    private lateinit var photoPickerLauncher: ActivityResultLauncher<Unit>
    private lateinit var photoCropperLauncher: ActivityResultLauncher<DisplayableAsset>
    private var pendingPhotoPickCallback: ((DisplayableAsset) -> Unit)? = null
    private var pendingCropCallback: ((DisplayableAsset) -> Unit)? = null
    private var pendingContactCallback: ((Uri) -> Unit)? = null
}
