package com.rendania.client.util;

import android.content.Context;
import android.content.Intent;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.views.AddAvatarView;

import java.util.HashMap;

public class AvatarCropHandler {

    public static void handleCropResult(Context context, com.theartofdev.edmodo.cropper.CropImage.ActivityResult result, AddAvatarView addAvatarView) {

        // A null result is the only failure this method checks; a non-null result's URI is passed
        // on as it is.
        if (result != null) {
            ClientAnalytics.getInstance().track("Avatar: DidFinishCropping", new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, "UserSettings");
            }});

            Intent data = new Intent();
            data.setDataAndType(result.getUri(), "image/*");

            // Passes back the view's own new-photo flag, so the view keeps deciding how to treat
            // the image.
            addAvatarView.onExistingPhotoResult(data, addAvatarView.getIsNewPhoto(), "UserSettings");
        } else {
            ClientAnalytics.getInstance().track("Avatar: CropFailed", new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, "UserSettings");
                put(ClientAnalytics.KEY_STRING_REASON, "Avatar crop result is null");
            }});

            // Fall back to the image as it was before cropping.
            Intent data = new Intent();
            data.setDataAndType(addAvatarView.getAvatarUriBeforeCrop(), "image/*");

            addAvatarView.onExistingPhotoResult(data, addAvatarView.getIsNewPhoto(), "UserSettings");

            // The user is still told of the failure even though the uncropped image was applied.
            AppMessages.showContextMessage(context.getResources().getString(R.string.avatar_cropping_failed), context, AppMessages.MessageDuration.LONG)
                    .show();
        }
    }
}
