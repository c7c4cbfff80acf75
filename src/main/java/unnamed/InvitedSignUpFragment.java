package unnamed;

import android.os.Bundle;

import com.rendania.client.ui.user_entry.Hilt_InvitedSignUpFragment;

/**
 * Sign-up for a person who followed a frame invitation. The invitation's user name is the
 * inviter's, so it stays out of the email field.
 */
public class InvitedSignUpFragment extends Hilt_InvitedSignUpFragment {

    public static InvitedSignUpFragment newInstance(final String email, final String tokenUserName, final Boolean subscribe) {
        final InvitedSignUpFragment fragment = new InvitedSignUpFragment();
        final Bundle args = new Bundle();
        args.putString("EXTRA_STRING_EMAIL", email);
        args.putString("EXTRA_STRING_TOKEN_USER_NAME", tokenUserName);
        args.putBoolean("EXTRA_STRING_EMAIL_SUBSCRIBE", subscribe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "InvitedSignUp";
    }
}
