package unnamed

import android.content.Context
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.data.ClientData
import com.rendania.client.model.results.AddContributorResult
import com.rendania.client.util.ClientAPI
import com.rendania.frame.model.Frame
import com.rendania.frame.model.User
import com.rendania.frame.util.APIClient

/**
 * Invites a member of the app as a contributor of a shared frame, by the member's email, and
 * keeps the frame the backend returns with its new contributor.
 */
object ContributorInviteHelper {

    interface Listener {
        fun onStarted(messageResId: Int)
        fun onFinished(success: Boolean)
        fun onError(messageResId: Int)
    }

    /** [loc] names the screen the invite came from, for the invite events. */
    fun inviteContributor(
        user: User,
        sharedFrame: Frame,
        context: Context,
        listener: Listener,
        loc: String
    ) {
        val analyticsProps = mapOf<String, Any?>(ClientAnalytics.KEY_STRING_SOURCE to loc)
        ClientAnalytics.getInstance().track("Members: Invite", analyticsProps)
        listener.onStarted(R.string.invites_in_progress_text)
        ClientAPI.getInstance().addFrameContributor(
            sharedFrame.id, user.email, null, user.name,
            object : ClientAPI.ApiCallback2<AddContributorResult>(context) {
                override fun onSuccess(result: AddContributorResult) {
                    ClientAnalytics.getInstance().track("Members: InviteSuccess", analyticsProps)
                    ClientData.getInstance().frameManager.updateFrame(result.frame)
                    listener.onFinished(true)
                }

                override fun onFailure(exception: APIClient.APIException?) {
                    ClientAnalytics.getInstance().track("Members: InviteFailed", analyticsProps)
                    listener.onError(
                        if (exception?.statusCode == null) R.string.error_communicating_with_api
                        else R.string.error_generic
                    )
                }
            },
            null
        )
    }
}
