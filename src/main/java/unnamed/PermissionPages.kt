package unnamed

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.rendania.client.R

/**
 * One page of the photo permission pager: a single explanation, which may hold HTML markup.
 */
abstract class PermissionPageFragment(@StringRes private val textRes: Int) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_permission_page, container, false)
        view.requireViewById<TextView>(R.id.page_text).text = Html.fromHtml(getString(textRes), Html.FROM_HTML_MODE_LEGACY)
        return view
    }
}

/** Asks for access to the photos. */
class FirstPageFragment : PermissionPageFragment(R.string.permissions_media)

/** Shown once access was refused: how to allow it in the system settings. */
class SecondPageFragment : PermissionPageFragment(R.string.permissions_media_settings)

/** How the photos are kept private. */
class ThirdPageFragment : PermissionPageFragment(R.string.permission_privacy_page)
