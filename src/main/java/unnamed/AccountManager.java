package unnamed;

import android.content.Context;

import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.data.UserListener;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;

/**
 * The signed-in user as the screens see it: reads go to the account repository, and every change
 * is stored in the OS account and then reported to the registered UserListeners.
 */
public class AccountManager extends ListenerRegistry<UserListener> implements CurrentUserData {
  private final UserAccountRepo userSession;

  public AccountManager(UserAccountRepo userSession) {
    this.userSession = userSession;
  }

  @Override
  public User getCurrentUser() {
    return userSession.getCurrentUser();
  }

  public User getUser() {
    return getCurrentUser();
  }

  public User getSignedInUser() {
    return getCurrentUser();
  }

  public PushdModel getCurrentModel() {
    return getCurrentUser();
  }

  public User getCurrentAccount() {
    return getCurrentUser();
  }

  public boolean isLoggedIn() {
    return userSession.hasValidAccount();
  }

  /**
   * Replaces the stored user with the one the server returned.
   */
  public void setUser(User user, Context context) {
    userSession.replaceUser(user);
    notifyUserChanged();
  }

  public void setCurrentUser(User user, Context context) {
    setUser(user, context);
  }

  public void saveUser(User user, Context context) {
    setUser(user, context);
  }

  public void setName(final String name, Context context) {
    userSession.updateUser(user -> {
      user.setName(name);
      return kotlin.Unit.INSTANCE;
    });
    notifyUserChanged();
  }

  /**
   * A new address stays unconfirmed until the user follows the server's confirmation mail.
   */
  public void setEmail(final String email, Context context) {
    userSession.updateUser(user -> {
      user.setUnconfirmedEmail(email);
      return kotlin.Unit.INSTANCE;
    });
    notifyUserChanged();
  }

  private void notifyUserChanged() {
    User user = getCurrentUser();
    for (UserListener listener : getListeners()) {
      listener.onUserChanged(user);
    }
  }
}
