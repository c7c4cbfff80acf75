/*
 * Builds a debug screen whose switches, spinners and per-flag override rows edit the injected
 * DebugSettings and write it back through DebugSettings.save. onCreate inflates the binding and
 * then runs one setup method per control. Each setup first shows the stored value and only then
 * attaches a listener. Most listener bodies live in the companion object, which takes the activity
 * explicitly, replaces its debugSettings with a modified copy and saves it. Spinner selections are
 * handled by separate listener classes that follow the same copy-and-save path.
 */
package com.rendania.client.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.rendania.client.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ActivityDebugBinding
import unnamed.AppPrefs
import unnamed.AssetSync
import unnamed.CurrentUserData
import unnamed.DbgAssetListFragment
import unnamed.ItemDebugFeatureFlagBinding

/**
 * Activity dedicated to runtime debug switches and quick debugging actions.
 */
@AndroidEntryPoint
class DebugActivity : Hilt_DebugActivity() {

    /**
     * Assigned in onCreate before any setup method runs; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: ActivityDebugBinding

    /**
     * Mutable so that handlers can swap in modified copies, and so that saveDebugSettings can
     * replace it with the reloaded value.
     */
    @Inject
    lateinit var debugSettings: DebugSettings

    /**
     * Supplies the feature flags that renderFeatureRows pairs with their local overrides.
     */
    @Inject
    lateinit var currentUserData: CurrentUserData

    companion object {
        /**
         * Changes only isFirstTabEnabled and keeps every other setting as it was.
         * saveDebugSettings then persists the copy and reloads it.
         */
        fun onFirstSwitchChanged(
            activity: DebugActivity,
            button: CompoundButton,
            isChecked: Boolean
        ) {
            activity.debugSettings = activity.debugSettings.copy(
                isFirstTabEnabled = isChecked,
            )
            activity.saveDebugSettings()
        }

        /**
         * Same copy-and-save flow as the first switch, applied to isNewFeatureSwitchEnabled.
         */
        fun onSecondSwitchChanged(
            activity: DebugActivity,
            button: CompoundButton,
            isChecked: Boolean
        ) {
            activity.debugSettings = activity.debugSettings.copy(
                isNewFeatureSwitchEnabled = isChecked,
            )
            activity.saveDebugSettings()
        }

        fun onThirdSwitchChanged(
            activity: DebugActivity,
            button: CompoundButton,
            isChecked: Boolean
        ) {
            activity.debugSettings = activity.debugSettings.copy(
                isThirdSwitchEnabled = isChecked,
            )
            activity.saveDebugSettings()
        }

        /**
         * The exception is uncaught when this runs from a click listener on the main thread, so
         * the app process terminates.
         */
        @Suppress("UNUSED_PARAMETER")
        fun forceKill(view: View) {
            throw RuntimeException("intentional force kill")
        }

        fun attachGridSpanListener(
            spinner: Spinner,
            adapter: ArrayAdapter<DebugSettings.GridSpanCount>,
            activity: DebugActivity
        ) {
            spinner.onItemSelectedListener = GridSpanSelectionListener(
                adapter = adapter,
                activity = activity
            )
        }

        /**
         * performClick opens the spinner's dropdown, which lets a tap anywhere on the surrounding
         * row pick a value.
         */
        @Suppress("UNUSED_PARAMETER")
        fun openGridSpanSpinner(spinner: Spinner, view: View) {
            spinner.performClick()
        }

        fun attachNetworkLoggingListener(
            spinner: Spinner,
            adapter: ArrayAdapter<DebugSettings.NetworkLoggingMode>,
            activity: DebugActivity
        ) {
            spinner.onItemSelectedListener = NetworkLoggingSelectionListener(
                adapter = adapter,
                activity = activity
            )
        }

        @Suppress("UNUSED_PARAMETER")
        fun openNetworkLoggingSpinner(spinner: Spinner, view: View) {
            spinner.performClick()
        }

        /**
         * The stored timestamp lies exactly FULL_SYNC_INTERVAL_MS before now, so the full interval
         * counts as already elapsed. For an interval of one hour, the stored value is now minus
         * one hour. apply writes asynchronously and does not wait for the disk.
         */
        @Suppress("UNUSED_PARAMETER")
        fun resetFullImageSync(button: TextView, activity: DebugActivity, view: View) {
            AppPrefs.getPrefs(button.context)
                .edit()
                .putLong(
                    "PREFERENCE_LONG_LAST_FULL_IMAGE_SYNC",
                    System.currentTimeMillis() - AssetSync.FULL_SYNC_INTERVAL_MS
                )
                .apply()
            activity.showToast("Reset applied")
        }

        /**
         * Lets the listener classes post a toast through the activity.
         */
        fun showMessage(activity: DebugActivity, message: String) {
            activity.showToast(message)
        }

        /**
         * Saves like the other switches and also warns the user that the new value needs a restart
         * before it takes effect.
         */
        @Suppress("UNUSED_PARAMETER")
        fun onRestartSwitchChanged(
            activity: DebugActivity,
            button: CompoundButton,
            isChecked: Boolean
        ) {
            activity.debugSettings = activity.debugSettings.copy(
                isThingToRestartSwitchEnabled = isChecked,
            )
            activity.saveDebugSettings()
            activity.showToast("App kill and restart required")
        }

        /**
         * Each tap adds a new DbgAssetListFragment on top of the container. addToBackStack lets
         * Back remove it, and repeated taps stack more instances. The container id must exist in
         * the current layout, or the transaction fails when it executes.
         */
        @Suppress("UNUSED_PARAMETER")
        fun openDebugFragment(activity: DebugActivity, view: View) {
            val debugFragment = DbgAssetListFragment()
            activity.supportFragmentManager.beginTransaction()
                .addToBackStack("dbg")
                .add(R.id.fragmentContainerView_activity_main_grocerylist, debugFragment)
                .commit()
        }
    }

    /**
     * isChecked is set before the listener is attached, so showing the stored state does not
     * trigger a save.
     */
    private fun setupDebugSwitches() {
        viewBinding.firstTabSwitch.apply {
            isChecked = debugSettings.isFirstTabEnabled
            setOnCheckedChangeListener { button, isChecked ->
                onFirstSwitchChanged(
                    this@DebugActivity, button, isChecked
                )
            }
        }

        viewBinding.newFeatureSwitch.apply {
            isChecked = debugSettings.isNewFeatureSwitchEnabled
            setOnCheckedChangeListener { button, isChecked ->
                onSecondSwitchChanged(this@DebugActivity, button, isChecked)
            }
        }
    }

    private fun setupFeatureSwitch() {
        viewBinding.thirdSwitch.apply {
            isChecked = debugSettings.isThirdSwitchEnabled
            setOnCheckedChangeListener { button, isChecked ->
                onThirdSwitchChanged(this@DebugActivity, button, isChecked)
            }
        }
    }

    /**
     * Clears the container first so repeated calls do not duplicate rows, then inflates one
     * attached row per flag state.
     */
    private fun renderFeatureRows() {
        viewBinding.featureFlagContainer.removeAllViews()
        val flagStates = debugSettings.featureFlagStates(currentUserData.featureFlags)
        val inflater = LayoutInflater.from(this)
        flagStates.forEach { flagState ->
            ItemDebugFeatureFlagBinding.inflate(inflater, viewBinding.featureFlagContainer, true).apply {
                flagName.text = "${flagState.flag.name}\napi: ${flagState.apiValue}"
                // Positions 0, 1 and 2 stand for no override, true and false. The setSelection
                // below and onItemSelected must keep this same mapping.
                overrideSpinner.adapter = ArrayAdapter(
                    this@DebugActivity,
                    android.R.layout.simple_spinner_item,
                    listOf(
                        "--",
                        "true",
                        "false"
                    )
                )
                // For example, a stored override of false selects position 2, the "false" entry.
                overrideSpinner.setSelection(
                    when (flagState.localOverride) {
                        null -> 0
                        true -> 1
                        false -> 2
                    }
                )
                overrideSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        val localOverride = when (position) {
                            1 -> true
                            2 -> false
                            else -> null
                        }
                        // setLocalOverride is called on the current object rather than on a copy,
                        // and the result is then saved. Choosing position 0 passes null, which
                        // clears the override.
                        debugSettings.setLocalOverride(
                            flag = flagState.flag,
                            localOverride = localOverride
                        )
                        // Unlike saveDebugSettings, this save is not followed by a reload, so
                        // debugSettings keeps the in-memory object.
                        DebugSettings.save(debugSettings, this@DebugActivity)
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) = Unit
                }
            }
        }
    }

    private fun setupForceKillButton() {
        viewBinding.forceKillButton.setOnClickListener { view -> forceKill(view) }
    }

    /**
     * Fills the spinner with four span options and preselects the stored one. Tapping the row
     * opens the dropdown.
     */
    private fun setupGridSpanSpinner() {
        viewBinding.gridSpanSpinner.apply {
            val spanOptions = ArrayAdapter(
                this@DebugActivity,
                android.R.layout.simple_spinner_item,
                listOf(
                    DebugSettings.GridSpanCount.Normal,
                    DebugSettings.GridSpanCount.One,
                    DebugSettings.GridSpanCount.Three,
                    DebugSettings.GridSpanCount.Five,
                )
            )
            spanOptions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            adapter = spanOptions

            // Each option's string form is compared with the stored value's name. If nothing
            // matches, the spinner stays at position 0. The loop does not stop early, so the last
            // match wins.
            val selectedSpan = debugSettings.groceryActivitySpanCount.name
            for (index in 0 until spanOptions.count) {
                if ("${spanOptions.getItem(index)}" == selectedSpan) {
                    setSelection(index)
                }
            }
            // Attaching the listener inside post defers it past this setup pass, so it is not in
            // place yet when setSelection preselects the stored value.
            post {
                attachGridSpanListener(this, spanOptions, this@DebugActivity)
            }
        }
        viewBinding.gridSpanRow.setOnClickListener { view ->
            openGridSpanSpinner(viewBinding.gridSpanSpinner, view)
        }
    }

    /**
     * Mirrors setupGridSpanSpinner for the three network logging modes, including string-based
     * preselection and deferred listener attachment.
     */
    private fun setupNetworkLoggingSpinner() {
        viewBinding.networkLoggingSpinner.apply {
            val loggingOptions = ArrayAdapter(
                this@DebugActivity,
                android.R.layout.simple_spinner_item,
                listOf(
                    DebugSettings.NetworkLoggingMode.None,
                    DebugSettings.NetworkLoggingMode.Logcat,
                    DebugSettings.NetworkLoggingMode.OkHttpProfiler,
                )
            )
            loggingOptions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            adapter = loggingOptions

            val selectedMode = debugSettings.networkLoggingMode.name
            for (index in 0 until loggingOptions.count) {
                if ("${loggingOptions.getItem(index)}" == selectedMode) {
                    setSelection(index)
                }
            }

            post {
                attachNetworkLoggingListener(this, loggingOptions, this@DebugActivity)
            }
        }
        viewBinding.networkLoggingRow.setOnClickListener { view ->
            openNetworkLoggingSpinner(viewBinding.networkLoggingSpinner, view)
        }
    }

    /**
     * The button itself is passed along so that resetFullImageSync can take its context for
     * AppPrefs.
     */
    private fun setupResetButton() {
        viewBinding.resetFullImageSyncButton.apply {
            val resetButton = this
            setOnClickListener { view ->
                resetFullImageSync(resetButton, this@DebugActivity, view)
            }
        }
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The binding must be inflated and set before the setup calls, because each of them reads
     * viewBinding. renderFeatureRows runs last and builds rows from debugSettings and the user's
     * feature flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setupForceKillButton()
        setupGridSpanSpinner()
        setupNetworkLoggingSpinner()
        setupDebugFragmentButton()
        setupResetButton()
        setupDebugSwitches()
        setupFeatureSwitch()
        setupAppKillSwitch()
        renderFeatureRows()
    }

    /**
     * Saves the current value and then reloads it, so debugSettings holds exactly what
     * DebugSettings.load returns from storage.
     */
    fun saveDebugSettings() {
        DebugSettings.save(
            settings = debugSettings,
            context = this
        )
        debugSettings = DebugSettings.load(
            context = this
        )
    }

    /**
     * isChecked is set before the listener is attached, so the restart toast appears only on user
     * changes.
     */
    private fun setupAppKillSwitch() {
        viewBinding.appKillSwitch.apply {
            isChecked = debugSettings.isThingToRestartSwitchEnabled
            setOnCheckedChangeListener { button, isChecked ->
                onRestartSwitchChanged(
                    this@DebugActivity, button, isChecked
                )
            }
        }
    }

    private fun setupDebugFragmentButton() {
        viewBinding.debugFragmentButton.setOnClickListener { view ->
            openDebugFragment(this, view)
        }
    }

}
