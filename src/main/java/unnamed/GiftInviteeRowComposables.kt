/*
 * Holds reusable composable lambdas: an options icon, a cancel-invite label, and two sample
 * GiftInviteeRow calls, one with an email and no phone and one with a phone and no email.
 */
package unnamed

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.rendania.client.R
import java.util.Calendar

/**
 * Composable lambdas and sample rows for the gift invitee row.
 */
internal object GiftInviteeRowComposables {

    /**
     * The icon is given a null content description.
     */
    val composableLambda1: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_options_v2), null)
    }

    val composableLambda2: @Composable () -> Unit = {
        Text(stringResource(R.string.gift_invitee_cancel_invite))
    }

    val composableLambda3: @Composable () -> Unit = {
        val sentAt = Calendar.getInstance().apply {
            // The sent time is 30 seconds before the moment this lambda runs, recomputed on every
            // run.
            add(Calendar.SECOND, -30)
        }
        GiftInviteeRow("gift.recipient@mail.example", null, sentAt.time, {}, {})
    }

    val composableLambda4: @Composable () -> Unit = {
        val sentAt = Calendar.getInstance().apply {
            // Same 30-second offset as the email sample.
            add(Calendar.SECOND, -30)
        }
        GiftInviteeRow(null, "123-456-7890", sentAt.time, {}, {})
    }
}
