/*
 * Edits a person's name and saves it through the client API. When the person has no thumbnail but
 * a stored face crop exists, it first uploads a cropped photo. onCreateView loads the person by
 * the UUID argument, and the save button calls savePerson. That either sends the update directly
 * or starts a ThumbnailUploadTask on uploadThread. The task decodes the photo, rotates it by its
 * EXIF data, crops it, and uploads it to S3 synchronously. The resulting key comes back through
 * onUploadKeyAssigned to the main thread. If the fragment is stopped, the update waits in
 * pendingUpdate until onStart.
 */
package unnamed;

import com.rendania.client.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.amazonaws.services.s3.AmazonS3Client;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Person;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.PersonView;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class PersonEditFragment extends BaseFragment implements S3ClientProvider {
    private static final String EXTRA_SERIALIZABLE_PERSON_ID = "EXTRA_SERIALIZABLE_PERSON_ID";
    public Person person;
    public Thread uploadThread;
    public ThumbnailUploadTask uploadTask;
    public Runnable pendingUpdate;

    public class ExifBitmapFile extends UploadableMedia {

        public final Bitmap bitmap;

        @Override
        public File createLocalFile() throws FileNotFoundException {
            // The bitmap is written to a local file only when the upload asks for one, using the
            // fragment's current context.
            return PhotoFileCreator.saveBitmap(PersonEditFragment.this.getContext(), this.bitmap);
        }

        public ExifBitmapFile(Bitmap bitmap, UploadableMedia.UploadListener uploadListener) {
            // Passes null for the first constructor argument; the data comes from the bitmap
            // through createLocalFile instead.
            super(null, uploadListener);
            this.bitmap = bitmap;
        }
    }

    public class ThumbnailUploadTask implements Runnable, UploadableMedia.UploadListener {
        public RectF cropRect;

        public final String personName;

        public final String photoPath;

        @Override
        public void onUploadStateChanged(boolean z, boolean z2) {
        }

        /**
         * Takes the new name, the local photo path and an optional crop rectangle; a null
         * rectangle skips cropping.
         */
        public ThumbnailUploadTask(String str, String str2, RectF rectF) {
            this.personName = str;
            this.photoPath = str2;
            this.cropRect = rectF;
        }

        @Override
        public void onUploadKeyAssigned(String str) {
            if (PersonEditFragment.this.uploadTask != null) {
                // Runs on the upload thread, so the work is posted to the main thread, where
                // finishSaving reads lifecycle state and writes pendingUpdate, the same thread
                // onStart uses.
                MainThreadUtils.post(() -> finishSaving(str));
            }
        }

        @Override
        public void onUploadStarted() {
            // Called both by the listener and from run's catch block. It records a save-photo
            // error and saves only the name, passing a null thumbnail key.
            ClientAnalytics.getInstance().track("CreatePerson: SavePhotoError");
            AppLog.assertFail("error uploading thumbnail, just saving user name and publishing");
            PersonEditFragment.this.sendPersonUpdate(this.personName, null);
        }

        public final void finishSaving(String str) {
            // Holds the update while the fragment is below STARTED, so no request starts for a
            // fragment that is off screen; onStart sends it.
            if (PersonEditFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                PersonEditFragment.this.sendPersonUpdate(this.personName, str);
            } else {
                // Only the latest key is kept: a second deferral replaces the first.
                PersonEditFragment.this.pendingUpdate = () -> PersonEditFragment.this.sendPersonUpdate(this.personName, str);
            }
        }

        @Override
        public void run() {
            Bitmap decodeFile = BitmapFactory.decodeFile(this.photoPath);
            try {
                ExifReader exifReader = new ExifReader(this.photoPath);
                // Applies the EXIF orientation before cropping, so the crop rectangle refers to
                // the upright image.
                decodeFile = UploadableMedia.fixOrientation(exifReader, decodeFile);
                if (this.cropRect != null) {
                    decodeFile = UploadableMedia.crop(decodeFile, this.cropRect);
                }
                UploadableMedia exifBitmapFile = new ExifBitmapFile(decodeFile, this);
                // Calls run directly instead of starting another thread, so the upload blocks
                // uploadThread until it finishes. The fragment supplies the S3 client.
                new S3UploadTask(exifBitmapFile, exifBitmapFile.getKey(), PersonEditFragment.this).run();
            } catch (IOException e) {
                AppLog.warnThrowable(getClass().getSimpleName(), "error getting exif for thumbnail", e);
                // Any IO failure while reading EXIF falls back to saving the name without a photo.
                onUploadStarted();
            }
        }
    }

    @Override
    public AmazonS3Client getS3Client() {
        // Builds a new client from the current context on each call.
        return S3ClientFactory.create(getContext());
    }

    @Override
    public void onUploadItem(UploadItem uploadItem) {
    }

    private void onSaveClicked(EditText editText, View view) {
        savePerson(editText.getText().toString());
    }

    /**
     * The UUID selects the person to edit. Passing false for z hides the title container in
     * onCreateView.
     */
    public static PersonEditFragment newInstance(UUID uuid, boolean z) {
        PersonEditFragment personEditFragment = new PersonEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SERIALIZABLE_PERSON_ID, uuid);
        bundle.putBoolean("EXTRA_BOOLEAN_INCLUDE_TITLE", z);
        personEditFragment.setArguments(bundle);
        return personEditFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An upload key that arrived while stopped completes the save now.
        if (this.pendingUpdate != null) {
            // The pending update is cleared after it runs, so a later onStart does not resend it.
            this.pendingUpdate.run();
            this.pendingUpdate = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.uploadThread != null) {
            // Interrupts a pending thumbnail upload when the fragment stops. A key that still
            // arrives is held by finishSaving until onStart.
            this.uploadThread.interrupt();
            this.uploadThread = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_person_edit, viewGroup, false);
        // The title is hidden only when arguments exist and the flag is false. If the flag is
        // missing it defaults to true, and the title stays visible.
        if (!(getArguments() == null || getArguments().getBoolean("EXTRA_BOOLEAN_INCLUDE_TITLE", true))) {
            inflate.findViewById(R.id.title_container).setVisibility(8);
        }
        // Expects the arguments and the UUID to be set, and the store to hold this person, because
        // getName is called on the result below.
        UUID uuid = (UUID) getArguments().getSerializable(EXTRA_SERIALIZABLE_PERSON_ID);
        PeopleSettingsManager personStore = ClientData.getInstance().getPersonStore();
        PersonEditFragment personEditFragment = this;
        personEditFragment.person = personStore.getPerson(uuid);
        EditText editText = (EditText) inflate.findViewById(R.id.person_name);
        editText.setText(personEditFragment.person.getName());
        ((PersonView) inflate.findViewById(R.id.person_photo)).setPerson(personEditFragment.person);
        // The name is read when save is clicked, not when the view is built.
        inflate.findViewById(R.id.save_person).setOnClickListener(view -> personEditFragment.onSaveClicked(editText, view));
        ClientAnalytics.getInstance().track("CreatePerson: View");
        return inflate;
    }

    public final void savePerson(String str) {
        ClientAnalytics.getInstance().track("CreatePerson: Save");
        // The progress dialog stays up until one of sendPersonUpdate's callbacks dismisses it.
        showProgressDialog(R.string.creating_spot, false);
        // Uploads a photo only when the person has no thumbnail and a crop was stored. In every
        // other case it saves the name at once with a null key.
        if (this.person.getThumbFileName() == null) {
            PeopleSettingsManager.PersonCrop crop = ClientData.getInstance().getPersonStore().getCrop(this.person.getId());
            if (crop != null) {
                this.uploadTask = new ThumbnailUploadTask(str, crop.getLocalAsset().getLocalFilePath(), crop.getExpandedFaceBox());
                // The thread is kept in a field so onStop can interrupt it.
                this.uploadThread = new Thread(this.uploadTask);
                this.uploadThread.start();
                return;
            }
        }
        sendPersonUpdate(str, null);
    }

    public final void sendPersonUpdate(String str, String str2) {
        // Sends the name, the thumbnail key (null when there is no photo) and the current time.
        ClientAPI.getInstance().updatePerson(this.person.getId(), str, str2, new Date(), new APIClient.ObjectCallback<Person>() {
            @Override
            public void onSuccess(Person person) {
                PersonEditFragment.this.dismissProgressDialog();
                // The stored person is replaced with the server's copy before the listener is
                // told.
                ClientData.getInstance().getPersonStore().putPerson(person);
                if (PersonEditFragment.this.listener != null) {
                    PersonEditFragment.this.listener.onPersonSaved(person);
                }
            }

            @Override
            public void handleError(APIClient.APIException e) {
                PersonEditFragment.this.dismissProgressDialog();
                // Shows the error message only when the fragment is at least STARTED. The dialog
                // is dismissed either way.
                if (PersonEditFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    AppMessages.showFragmentMessageWithOptions(PersonEditFragment.this.getString(AppMessages.getErrorStringRes(e)), PersonEditFragment.this, AppMessages.longOptions()).show();
                }
            }
        }, null);
    }
}
