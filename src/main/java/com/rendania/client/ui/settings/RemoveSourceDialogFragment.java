/*
 * Shows a confirmation dialog for removing a photo source and then runs the removal request. A
 * caller builds the fragment with newInstance, which stores the Source in the arguments, and shows
 * it with showDialog and a Callback. onCreateDialog reads the source back and builds either a
 * message-only dialog for Google Photos or a custom view with a delete-all choice; the positive
 * button passes the source and that choice to the callback. startRemoval creates a
 * CompletionHandler, which shows a loading indicator, sends a remove or deactivate request, and on
 * the response updates the local source store and the activity while it is still started.
 */
package com.rendania.client.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.AppMessages;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Source;
import com.rendania.frame.util.APIClient;

import java.text.NumberFormat;
import java.util.List;

import unnamed.ColorUtils;
import androidx.lifecycle.LifecycleObserver;

public class RemoveSourceDialogFragment extends DialogFragment {
  /**
   * Set only through showDialog and not saved in the arguments, so a fragment recreated by the
   * framework has a null callback and notifyResult does nothing.
   */
  public Callback callback;

  /**
   * The source travels as a Serializable argument under the same key onCreateDialog reads, so
   * unlike the callback it is restored with the fragment.
   */
  public static RemoveSourceDialogFragment newInstance(Source source) {
    RemoveSourceDialogFragment fragment = new RemoveSourceDialogFragment();
    Bundle args = new Bundle();
    args.putSerializable("EXTRA_SERIALIZABLE_SOURCE", source);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Source title to be used for messaging.
   */
  public static String getSourceTitle(Source source, Resources resources) {
    // A null source gets the generic unknown title.
    if (source == null) return resources.getString(R.string.dialog_source_remove_title_unknown);
    // Google Photos sources get a fixed title without a name; every other source has its display
    // name put into the format string.
    return source.isGooglePhotos() ?
        resources.getString(R.string.dialog_google_delete_title):
        resources.getString(R.string.dialog_source_remove_title, source.getDisplayName());
  }

  /**
   * Creating the handler is enough, because its constructor sends the request at once; no
   * reference to it is kept here.
   */
  public static void startRemoval(AuraActivity activity, Source source, boolean deleteAll, boolean finishOnCompletion) {
    new RemoveSourceDialogFragment.CompletionHandler(activity, source, deleteAll, finishOnCompletion);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // retrieve source to remove from arguments
    final Source source = (Source)getArguments().getSerializable("EXTRA_SERIALIZABLE_SOURCE");
    // Without a source in the arguments, the plain base dialog is returned, with no title, buttons
    // or callback.
    if (source == null) return super.onCreateDialog(savedInstanceState);

    AlertDialog.Builder dialogBuilder =
        new AlertDialog.Builder(getActivity(), R.style.AlertDialog);

    // For Google Photos, confirming always reports deleteRemoteAssets as false; other sources
    // report the state of the delete-all radio button.
    if (source.isGooglePhotos()) buildGooglePhotosView(source, dialogBuilder);
    else buildRemoveView(source, dialogBuilder);

    final AlertDialog dialog = dialogBuilder.create();
    // The positive button is only reachable after the dialog is shown, so its red text colour is
    // applied from the show listener rather than on the builder.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface shownDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            ColorUtils.getColor(getContext(), R.color.red1)
        );
      }
    });
    return dialog;
  }

  public void buildRemoveView(final Source source, AlertDialog.Builder dialogBuilder) {
    // create custom view for remove dialog box; allow to possible remove assets
    View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_content_delete_source, null);
    TextView description = (TextView)dialogLayout.findViewById(R.id.description);
    // The asset count is boxed; when it is null the count is unknown and the non-plural message is
    // used. Otherwise the plural form is picked by the count, which is formatted for the default
    // locale, e.g. 1234 becomes "1,234" in an English locale.
    if (source.getNumAssets() != null) {
      description.setText(getResources().getQuantityString(R.plurals.dialog_source_remove_description_message, source.getNumAssets(), source.getDisplayName(), NumberFormat.getInstance().format(source.getNumAssets())));
    }
    else description.setText(getString(R.string.dialog_source_remove_description_unknown_message, source.getDisplayName()));

    // The radio button is read inside the click handler, so the choice the user makes last is
    // reported, not the one at build time; the negative button has no listener and only dismisses.
    final RadioButton deleteAllRadioButton = (RadioButton)dialogLayout.findViewById(R.id.radioDeleteAllAssets);
    dialogBuilder
        .setTitle(R.string.dialog_source_remove_header)
        .setView(dialogLayout)
        .setNegativeButton(R.string.dialog_source_remove_cancel, null)
        .setPositiveButton(R.string.dialog_source_remove_remove, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            notifyResult(source, deleteAllRadioButton.isChecked());
          }
        });
  }

  public void buildGooglePhotosView(final Source source, AlertDialog.Builder dialogBuilder) {
    dialogBuilder
        .setTitle(R.string.dialog_google_delete_header)
        .setMessage(R.string.dialog_google_delete_message)
        .setNegativeButton(R.string.dialog_google_delete_cancel, null)
        .setPositiveButton(R.string.dialog_google_delete_confirm, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            notifyResult(source, false);
          }
        });
  }

  /**
   * With no callback attached, a confirm is dropped silently.
   */
  public final void notifyResult(Source source, boolean deleteRemoteAssets) {
    if (callback != null) callback.onResult(source, deleteRemoteAssets);
  }

  /**
   * The callback must be stored before show so the positive button can reach it; the fragment is
   * shown without a tag.
   */
  public void showDialog(FragmentManager fm, Callback callback) {
    this.callback = callback;
    show(fm, null);
  }

  public interface Callback {
    void onResult(Source source, boolean deleteRemoteAssets);
  }

  /**
   * Runs one removal request and updates the activity when it answers. It observes the activity
   * lifecycle and drops its reference on ON_STOP.
   */
  public static class CompletionHandler implements LifecycleObserver {
    public final boolean deleteAll;
    public final boolean finishOnDone;
    public final Source source;
    public AuraActivity activity;

    public CompletionHandler(AuraActivity activity, Source source, boolean deleteAll, boolean finishOnCompletion) {

      this.activity = activity;
      this.source = source;
      // The parameter is overwritten before it is stored, so a Google Photos source always goes
      // through deactivateSource even when deleteAll was passed as true.
      deleteAll = deleteAll && !source.isGooglePhotos(); // assets of Google Photos sources are never deleted
      this.deleteAll = deleteAll;
      finishOnDone = finishOnCompletion;
      // removeSource needs activity already set, since it calls showLoading on it straight away;
      // the lifecycle observer is added only after the request is sent.
      removeSource();
      this.activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void clearActivity() {
      // Once this runs, both response handlers skip all UI work, and nothing sets the reference
      // again if the activity restarts.
      activity = null;
    }

    public final void removeSource() {
      // The loading text is the same title the dialog used, from getSourceTitle.
      activity.showLoading(RemoveSourceDialogFragment.getSourceTitle(source, activity.getResources()), false);

      APIClient.ListCallback handler = new APIClient.ListCallback<Source>() {
        // On success, the source is removed from the local store by its id even when the activity
        // is gone, so the local list changes whether or not the screen is still there.
        @Override public void handle(Frame frame, List<Source> sources) {
          // remove the source from our local list of sources
          ClientData.getInstance().getSourceStore().removeSource(source.getId().toString());

          // check to make sure we aren't leaking the activity
          if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            activity.hideLoadingDialog();
            // The activity is finished only when finishOnDone was requested and it is still at
            // least started.
            if (finishOnDone) activity.finish();
          }
        }

        // On failure, the local store is left untouched and a short failure message is shown,
        // again only while the activity is at least started.
        @Override public void handleError(APIClient.APIException e) {
          // check to make sure we aren't leaking the activity
          if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            activity.hideLoadingDialog();
            AppMessages.showActivityMessage(activity.getString(R.string.remove_source_failure),
                activity, AppMessages.MessageDuration.SHORT
            ).show();
          }
        }
      };

      // deleteAll picks the removeSource request and otherwise deactivateSource. Both use the same
      // handler, so success and failure are handled the same way.
      if (deleteAll) ClientAPI.getInstance().removeSource(source.getId(), handler, null);
      else ClientAPI.getInstance().deactivateSource(source.getId(), handler, null);
    }
  }
}
