/*
 * Shows a person's avatar through Glide, with setPerson choosing the image source: a stored
 * thumbnail file when the person has one, otherwise a saved face crop from the person store,
 * otherwise no image.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Person;

import unnamed.AssetCacheKey;
import unnamed.ImageItem;
import unnamed.ImageModel;
import unnamed.PeopleSettingsManager;
import unnamed.RectCropTransformation;

public class PersonView extends FrameLayout {

    private ImageView avatarImage;


    public PersonView(Context context) {
        super(context);
        initLayout();
    }

    public PersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PersonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.person_view, this, true);
        avatarImage = findViewById(R.id.avatar);
    }

    public void setPerson(Person person) {
        ImageModel cacheKey;
        if (person.getThumbFileName() != null){
            cacheKey = new ImageItem(null, person.getThumbFileName());
        } else {
            // The crop supplies a local asset and an expanded face rectangle that together form
            // the cache key.
            PeopleSettingsManager.PersonCrop crop = ClientData.getInstance()
                                                    .getPersonStore().getCrop(person.getId());
            if (crop != null){
                cacheKey = new AssetCacheKey(crop.getLocalAsset(), crop.getExpandedFaceRect());
            } else {
                 cacheKey = null;
            }

        }

        if (cacheKey != null) {
            // The current drawable is the placeholder, so the previous avatar stays on screen
            // until the new one loads; the crop transformation is keyed by the model's own key.
            RequestOptions sigOptions = new RequestOptions().centerCrop().placeholder(avatarImage.getDrawable());
            Glide.with(this).load(cacheKey).apply(sigOptions
                    .transform(new RectCropTransformation(cacheKey.getKey(), cacheKey))).into(avatarImage);
        } else {
            // With no source, the pending Glide request is cleared and the image emptied so no
            // earlier avatar remains.
            Glide.with(this).clear(avatarImage);
            avatarImage.setImageDrawable(null);
        }
    }



}
