/*
 * Runs a multi-step gift preparation flow in Compose, with GiftFlowViewModel holding the state and
 * this activity launching the other screens the flow needs. onCreate registers every result
 * launcher, hooks rect-change and permission-prompt listeners, seeds the view model from intent
 * extras, then sets content that collects the view model's flows into GiftFlowNavigation.
 * Navigation follows the view model's navigationStep, and a null step opens the frame screen and
 * ends the flow. Photo-pick, crop and contact-pick requests each keep one pending callback in a
 * field, so starting a second request of the same kind before the first returns replaces the
 * earlier callback.
 */
package com.rendania.client.ui.gift.flow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.compose.rememberNavController
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.data.AssetChanged
import com.rendania.client.data.ClientData
import com.rendania.client.ui.add_frame.gift_setup.GiftMessageAndPhotoActivity
import com.rendania.client.ui.add_photos.AddPhotosActivity
import com.rendania.client.ui.invites.InviteMemberActivity
import com.rendania.client.ui.main_nav.FrameActivity
import com.rendania.client.ui.permissions.PermissionPrompt
import com.rendania.client.ui.permissions.PermissionPromptController
import com.rendania.client.ui.positioning.CropActivity
import com.rendania.client.util.AssetUtil
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.User
import com.rendania.frame.util.Logger
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.drop
import java.util.UUID
import javax.inject.Inject
import unnamed.AppTheme
import unnamed.MainActivityHelper
import unnamed.AppPrefs
import com.rendania.client.ui.permissions.PermissionPromptResult
import unnamed.PermissionStore
import unnamed.UserAccountRepo

@AndroidEntryPoint
class GiftFlowActivity : Hilt_GiftFlowActivity(), AssetChanged.RectChangeListener {
    @Inject
    lateinit var userAccountRepo: UserAccountRepo
    @Inject
    lateinit var permissionManager: PermissionStore
    @Inject
    lateinit var permissionUI: PermissionPromptController

    /**
     * Scoped to this activity through viewModels(), so the same instance survives configuration
     * changes.
     */
    internal val viewModel: GiftFlowViewModel by viewModels()

    // Activity result launchers
    private lateinit var createMessageLauncher: ActivityResultLauncher<UUID>
    private lateinit var addPhotosLauncher: ActivityResultLauncher<Unit>
    private lateinit var addMembersLauncher: ActivityResultLauncher<UUID>
    private lateinit var photoPickerLauncher: ActivityResultLauncher<Unit>
    private lateinit var photoCropperLauncher: ActivityResultLauncher<DisplayableAsset>
    private lateinit var pickContactLauncher: ActivityResultLauncher<Void?>

    /**
     * Set by pickPhoto and invoked at most once by the picker result, then cleared.
     */
    private var photoPickCallback: ((DisplayableAsset) -> Unit)? = null
    /**
     * Set by cropPhoto and consumed in onRectChanged; CropContract's own result never touches it.
     */
    private var cropCallback: ((DisplayableAsset) -> Unit)? = null
    /**
     * Kept across the permission prompt so a later grant can relaunch the picker with the same
     * callback.
     */
    private var pickContactCallback: ((Uri) -> Unit)? = null

    /**
     * Only a change for the view model's selected asset, matched by identifier, is handled. For
     * example, with asset A selected, a change for B returns early and leaves cropCallback
     * pending. A null asset with no selected asset also passes the check, and then clears the
     * callback without invoking it.
     */
    override fun onRectChanged(asset: DisplayableAsset?, isUserInitiated: Boolean) {
        if (asset?.identifier != viewModel.selectedAsset.value?.identifier) return

        if (asset != null) {
            cropCallback?.invoke(asset)
        }
        // Cleared after the first matching change so later rect changes do not fire the crop
        // callback again.
        cropCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passes the activity's lifecycle along with this listener when creating the asset-change
        // hookup.
        AssetChanged.create(this, lifecycle, this)
        permissionUI.register(this)
        // Only Granted retries the contact picker with the stored callback; any other result
        // leaves the callback pending and does nothing.
        permissionUI.results.observe(this) {
            if (it == PermissionPromptResult.Granted) {
                requestContactPicker(pickContactCallback)
            }
        }

        // EnterMessageContract maps every result code to Unit, so the frame reloads whether the
        // message screen was completed or backed out of.
        createMessageLauncher = registerForActivityResult(EnterMessageContract()) { viewModel.reloadFrame() }
        // canceled is true only for RESULT_CANCELED. With the NEW_GIFTING_CHECKLIST feature the
        // reload is deferred through setPendingAction instead of running at once.
        addPhotosLauncher = registerForActivityResult(AddPhotosContract()) { canceled ->
            if (!canceled) {
                if (userAccountRepo.getCurrentUser()?.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST) == true) {
                    viewModel.setPendingAction { viewModel.reloadFrame() }
                } else {
                    viewModel.reloadFrame()
                }
            }
        }
        // Called for any result code, since InviteMemberContract returns Unit.
        addMembersLauncher = registerForActivityResult(InviteMemberContract()) { viewModel.onMembersInvited() }
        // The result is null when the returned intent carries no asset bundle; the callback is
        // cleared either way.
        photoPickerLauncher = registerForActivityResult(PickPhotoContract()) { result ->
            if (result != null) {
                photoPickCallback?.invoke(result)
            }
            photoPickCallback = null
        }
        // The crop result is ignored; onRectChanged delivers the cropped asset.
        photoCropperLauncher = registerForActivityResult(CropContract()) { }
        // PickContact yields the chosen contact's Uri, or null when the user cancels.
        pickContactLauncher = registerForActivityResult(ActivityResultContracts.PickContact()) { result ->
            if (result != null) {
                pickContactCallback?.invoke(result)
            }
            pickContactCallback = null
        }

        // Missing extras fall back to an empty analytics source and editing = false. The scanned
        // frame id uses the typed getSerializableExtra on API 33 and later and a cast otherwise,
        // giving null when it is absent or not a UUID.
        viewModel.initialize(
            intent.getStringExtra("com.rendania.client.extra.ANALYTICS_SOURCE") ?: "",
            intent.getBooleanExtra("com.rendania.client.extra.EDITING", false),
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("com.rendania.client.extra.SCANNED_FRAME_ID", UUID::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("com.rendania.client.extra.SCANNED_FRAME_ID") as? UUID
            },
            AppPrefs.getPrefs(this))

        setContent {
            val navController = rememberNavController()
            val checkoutUrl = viewModel.checkoutUrl.collectAsState()
            val phoneModel = viewModel.phoneModel.collectAsState()
            val giftMessage = viewModel.giftMessage.collectAsState()
            val giftPhoto = viewModel.giftPhoto.collectAsState()
            val recipientName = viewModel.recipientName.collectAsState()
            val invitedMembers = viewModel.invitedMembers.collectAsState()
            val frame = viewModel.frame.collectAsState()
            val frameGift = viewModel.frameGift.collectAsState()
            val giftIsActive = viewModel.giftIsActive.collectAsState()
            val deliveryDate = viewModel.deliveryDate.collectAsState()
            val dateLabel = viewModel.dateLabel.collectAsState()
            val checklistItems = viewModel.checklistItems.collectAsState()
            val isLoading = viewModel.isLoading.collectAsState()

            // Go to each new step; an earlier step pops the back stack, no step ends the flow
            LaunchedEffect(Unit) {
                // drop(1) discards the value present when collection starts, so only later changes
                // navigate. Example: with currentStep at ordinal 2, a new step at ordinal 1 pops
                // the back stack, while ordinal 3 navigates to that step's name; an equal ordinal
                // also navigates.
                viewModel.navigationStep.drop(1).collect { step ->
                    if (step != null) {
                        val currentStep = viewModel.currentStep.value
                        if (currentStep != null && step.ordinal < currentStep.ordinal) {
                            navController.popBackStack()
                        } else {
                            navController.navigate(step.name)
                        }
                    } else {
                        openFrameAndFinish()
                    }
                }
            }
            LaunchedEffect(Unit) {
                // Reports each back stack change to the view model, including pops made by system
                // back, so its idea of the current destination follows the nav controller.
                navController.currentBackStackEntryFlow.collect { entry ->
                    viewModel.onDestinationChanged(entry.destination.route)
                }
            }

            AppTheme {
                // The launch lambdas route UI requests back to this activity's methods;
                // onBackCallback finishes without opening the frame screen.
                GiftFlowNavigation(
                    giftMessage = giftMessage.value,
                    giftPhoto = giftPhoto.value,
                    isLoading = isLoading.value,
                    recipientName = recipientName.value,
                    navController = navController,
                    checkoutUrl = checkoutUrl.value,
                    phoneModel = phoneModel.value,
                    invitedMembers = invitedMembers.value,
                    checklistItems = checklistItems.value,
                    frameGift = frameGift.value,
                    giftIsActive = giftIsActive.value,
                    deliveryDate = deliveryDate.value,
                    dateLabel = dateLabel.value,
                    frame = frame.value,
                    launchMessageFlow = { startMessageFlow() },
                    launchAddPhotos = { addPhotos() },
                    launchInviteMembers = { inviteMembers() },
                    launchPhotoPicker = { callback -> pickPhoto(callback) },
                    launchPhotoCropper = { asset, callback -> cropPhoto(asset, callback) },
                    launchContactPicker = { callback -> requestContactPicker(callback) },
                    onBackCallback = { finish() })
            }
        }
    }

    // Custom enter/exit transition used when launching the flow's screens
    private fun activityOptions(): ActivityOptionsCompat =
        ActivityOptionsCompat.makeCustomAnimation(this, 2130772013, 2130772012)

    /**
     * With the checklist feature, a photo is picked first, stored, and then the EditMessage
     * checklist action opens; a canceled pick does nothing. Without the feature, the message
     * screen is launched directly.
     */
    internal fun startMessageFlow() {
        if (userAccountRepo.getCurrentUser()?.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST) == true) {
            pickPhoto { result ->
                viewModel.setGiftPhoto(result)
                viewModel.openChecklistAction(GiftFlowViewModel.ChecklistAction.EditMessage)
            }
        } else {
            enterGiftMessage()
        }
    }

    /**
     * The tap is tracked before the frame check, so it is recorded even when a null frame only
     * logs an error.
     */
    fun enterGiftMessage() {
        viewModel.trackEvent(AEvent.EnterGiftMessage.PrepareTapped())

        when (val frame = viewModel.frame.value) {
            null -> Logger.logError("Frame is null.")
            else -> createMessageLauncher.launch(frame.id, activityOptions())
        }
    }

    internal fun addPhotos() {
        viewModel.trackEvent(AEvent.AddGiftPhotos.PrepareTapped())
        // The picker adds to the selected frame, so the gift is marked selected before it starts.
        ClientData.getInstance().frameManager.setSelectedFrame(viewModel.frame.value)
        // Launches with the custom transition from activityOptions(); the result is handled by the
        // launcher registered in onCreate.
        addPhotosLauncher.launch(Unit, activityOptions())
    }

    /**
     * Overwrites any pending photo callback before launching.
     */
    internal fun pickPhoto(callback: (DisplayableAsset) -> Unit) {
        photoPickCallback = callback
        photoPickerLauncher.launch(Unit, activityOptions())
    }

    /**
     * The callback fires later from onRectChanged once the selected asset's rect changes.
     */
    internal fun cropPhoto(asset: DisplayableAsset, callback: (DisplayableAsset) -> Unit) {
        cropCallback = callback
        photoCropperLauncher.launch(asset, activityOptions())
    }

    /**
     * With the checklist feature, members are handled inside the flow through a checklist action;
     * otherwise the invite screen is launched for the frame id, or an error is logged when there
     * is no frame.
     */
    internal fun inviteMembers() {
        viewModel.trackEvent(AEvent.InviteGiftMembers.PrepareTapped())
        val currentUser = userAccountRepo.getCurrentUser()
        if (currentUser != null && currentUser.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST)) {
            viewModel.openChecklistAction(GiftFlowViewModel.ChecklistAction.AddMembers)
        } else {
            when (val frame = viewModel.frame.value) {
                null -> Logger.logError("Frame is null.")
                else -> addMembersLauncher.launch(frame.id, activityOptions())
            }
        }
    }

    /**
     * The callback is stored before the permission check so the Granted observer in onCreate can
     * reuse it. When the use case is missing and a prompt model is built, a settings-redirect
     * prompt is shown through the view model, while other prompts go to the system request; both
     * paths return without launching.
     */
    internal fun requestContactPicker(callback: ((Uri) -> Unit)?) {
        pickContactCallback = callback

        if (permissionManager.isUseCaseMissing(PermissionPrompt.BasicPrompt.instance)) {
            val redirectMeta = permissionUI.buildViewModel(PermissionPrompt.BasicPrompt.instance, AContext.Frame)

            if (redirectMeta != null) {
                if (redirectMeta.viaSettings) {
                    viewModel.showPermissionPrompt(redirectMeta)
                } else {
                    permissionUI.request(redirectMeta)
                }
                return
            }
        }

        // Reached when the use case is not missing or when buildViewModel returns null.
        pickContactLauncher.launch(null)
    }

    /**
     * Always finishes the activity. With a null frame it only finishes; otherwise it opens the
     * frame screen first.
     */
    fun openFrameAndFinish() {
        when (val frame = viewModel.frame.value) {
            null -> { }
            else -> {
                if (frame.shouldPromptForPostCheckoutSurvey()) {
                    val frameGift = frame.getFrameGift()
                    when (frameGift) {
                        null -> Logger.logError("Frame Gift was null.")
                        else -> {
                            // Activity.getPreferences uses a preferences file named after this
                            // activity's class, so the gift id is stored there, not in the
                            // app-wide prefs.
                            getPreferences(Context.MODE_PRIVATE).edit()
                                .putString("prompt_for_post_checkout_survey", frameGift.id.toString())
                                .apply()
                        }
                    }
                }

                // The FrameActivity intent is wrapped by MainActivityHelper.defaultIntent before
                // starting.
                startActivity(MainActivityHelper.defaultIntent(FrameActivity.createIntent(this, frame.id)))
            }
        }
        finish()
    }

    companion object {
        /**
         * The extra keys match the ones read in onCreate; a null scannedFrameId reads back as null
         * there.
         */
        @JvmStatic
        fun createStartIntent(
            context: Context,
            analyticsSource: String,
            isEditing: Boolean,
            scannedFrameId: UUID?): Intent =
                Intent(context, GiftFlowActivity::class.java).apply {
                    putExtra("com.rendania.client.extra.ANALYTICS_SOURCE", analyticsSource)
                    putExtra("com.rendania.client.extra.EDITING", isEditing)
                    putExtra("com.rendania.client.extra.SCANNED_FRAME_ID", scannedFrameId)
                }
    }

    /**
     * Launches the message-and-photo screen for a frame id and discards the result code.
     */
    class EnterMessageContract : ActivityResultContract<UUID, Unit>() {
        override fun createIntent(context: Context, input: UUID): Intent {
            return GiftMessageAndPhotoActivity.createIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?) {}
    }

    /**
     * Opens the add-photos screen titled with the checklist photos string.
     */
    class AddPhotosContract : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return AddPhotosActivity.createBaseIntent(context, false, context.getString(R.string.checklist_photos), "PrepareGift")
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // true means canceled, so RESULT_OK and any other code give false.
            return resultCode == Activity.RESULT_CANCELED
        }
    }

    class InviteMemberContract : ActivityResultContract<UUID, Unit>() {
        override fun createIntent(context: Context, input: UUID): Intent {
            return InviteMemberActivity.createIntent(context, input, "PrepareGift")
        }

        override fun parseResult(resultCode: Int, intent: Intent?) {}
    }

    /**
     * Reuses the add-photos screen, passing true and a "choose a photo" title, to get one asset
     * back.
     */
    class PickPhotoContract : ActivityResultContract<Unit, DisplayableAsset?>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return AddPhotosActivity.createBaseIntent(context, true, context.getString(R.string.choose_a_photo), "PrepareGift")
        }

        override fun parseResult(resultCode: Int, intent: Intent?): DisplayableAsset? {
            // Yields null when the intent, its bundle or the asset wrapper is missing, or when the
            // asset list is empty.
            val assets = AssetUtil.getAssetWrapper(intent?.getBundleExtra("EXTRA_BUNDLE_ASSET"))
            return assets?.assets?.firstOrNull()
        }
    }

    /**
     * Launches the crop screen for an asset; its result is discarded because cropping reports
     * through onRectChanged.
     */
    class CropContract : ActivityResultContract<DisplayableAsset, Unit>() {
        override fun createIntent(context: Context, input: DisplayableAsset): Intent {
            return CropActivity.createIntent(context, input, "PrepareGift")
        }

        override fun parseResult(resultCode: Int, intent: Intent?) {
            // Do nothing
        }
    }
}
