/*
 * Lets Hilt inject into a bottom sheet dialog. onAttach first wraps the host context in a
 * component-aware context and then asks the fragment component to inject this instance. getContext
 * and the layout inflater both hand out that wrapper, so lookups and inflated views reach the
 * component. When the dialog shows, the subclass resizes the sheet frame first, and only then is
 * the sheet expanded, so the expansion uses the new height.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rendania.client.ui.scanner.ScannerWelcomeFragment
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts

/**
 * Bottom sheet that gets its members from the activity's fragment component and opens fully
 * expanded, after letting the subclass fit the sheet's height to its content.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(), GeneratedComponentManagerHolder {
    /**
     * Made on the first attach and kept for any later attach; null until then.
     */
    private var componentContext: ContextWrapper? = null
    private val componentManager by lazy { FragmentComponentManager(this) }
    /**
     * Guards injection so it runs once per instance, even if the fragment is attached again.
     */
    private var injected = false

    /** The view whose height the sheet follows. */
    abstract fun getBottomSheetContent(): View

    /** Called once the sheet is shown, with the sheet's frame, before it is expanded. */
    open fun adjustSheetHeight(bottomSheetView: FrameLayout) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
        }
        if (!injected) {
            // The flag is set before injecting. The component receives this fragment cast without
            // a check to ScannerWelcomeFragment.
            injected = true
            (generatedComponent() as FragmentComponent).injectScannerWelcomeFragment(
                UnsafeCasts.unsafeCast<ScannerWelcomeFragment>(this),
            )
        }
    }

    /**
     * Returns null while detached even though the wrapper is kept, so callers see the usual null
     * when detached.
     */
    override fun getContext(): Context? = if (super.getContext() == null) null else componentContext

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // A clone, so only views inflated through this fragment go through the component wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun componentManager() = componentManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return@setOnShowListener
            adjustSheetHeight(sheet)
            BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }
}
