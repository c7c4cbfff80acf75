package com.rendania.client.authentication;

import android.content.Context;

import com.google.android.gms.auth.api.accounttransfer.AccountTransferClient;
import com.google.android.gms.auth.api.accounttransfer.AuthenticatorTransferCompletionStatus;
import com.google.android.gms.tasks.Tasks;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import unnamed.AccountTypes;
import unnamed.UserAccountRepo;

/**
 * Brings the signed-in account over when the user moves to a new phone: the old phone hands the
 * user's JSON to Google's account transfer, and the new one stores it as its own account.
 */
public final class AccountExportReceiver {
  private static final String TAG = "AccountExportReceiver";

  private AccountExportReceiver() {
  }

  /**
   * Blocks up to ten seconds, so it must run off the main thread.
   *
   * @return true when a transferred account was stored
   */
  public static boolean restoreTransferredAccount(Context context, AccountTransferClient client) {
    String accountType = AccountTypes.accountType(context);
    try {
      byte[] data = Tasks.await(client.retrieveData(accountType), 10, TimeUnit.SECONDS);
      if (data == null || data.length == 0) {
        return false;
      }
      User user = new User(new JSONObject(new String(data, StandardCharsets.UTF_8)));
      if (user.getAuthToken() == null) {
        return false;
      }
      UserAccountRepo.Companion.replaceUser(user);
      client.notifyCompletion(accountType, AuthenticatorTransferCompletionStatus.COMPLETED_SUCCESS);
      return true;
    } catch (Exception e) {
      AppLog.warnThrowable(TAG, "no transferred account restored", e);
      return false;
    }
  }
}
