package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.rendania.client.model.LocalAsset

/**
 * Lists the photos being sent or sent lately, unfinished ones first, each with its upload state;
 * the list follows the upload queue as it changes.
 */
class UploadStatusFragment : Fragment() {

    private val viewModel by viewModels<UploadStatusViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        list.adapter = adapter
        viewModel.assets.observe(viewLifecycleOwner) { assets ->
            adapter.clear()
            adapter.addAll(assets.map { describe(it) })
        }
        viewModel.getLocalAssetData()
        return list
    }

    private fun describe(asset: LocalAsset): String {
        val name = asset.localFilePath?.substringAfterLast('/') ?: asset.getIdentifier()
        return if (asset.uploadedState == LocalAsset.UploadState.UPLOADING_S3) {
            "$name: ${asset.uploadedState} ${asset.uploadProgress}%"
        } else {
            "$name: ${asset.uploadedState}"
        }
    }
}
