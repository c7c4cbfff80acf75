/*
 * Fragment that shows one asset's image inside a pager page and animates the page into place. Its
 * arguments, built by createArgs, carry the asset, the load settings, a start position and a
 * one-shot transition type. onCreate reads the asset and settings, and onCreateView runs the
 * transition once the root view has a layout. applyTransition starts a Glide load through
 * AssetImageLoader, and for type 0 attaches a TransitionRequestListener that later calls back into
 * setImageWhenLaidOut and markTransitionDone. Type -100 only loads the image, while other types
 * also offset the page, with -1 and 1 sliding it in from the left or right.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.frame.model.DisplayableAsset;

import java.util.concurrent.TimeUnit;

public class ImageTransitionFragment extends Fragment {
    /**
     * How long TransitionRequestListener waits before posting a freshly decoded image to its view.
     */
    public static final long TRANSITION_DELAY_MILLIS = TimeUnit.MILLISECONDS.toMillis(64);
    /**
     * Poll interval while setImageWhenLaidOut waits for the view to reach its target width.
     */
    public static final long RETRY_DELAY_MILLIS = TimeUnit.MILLISECONDS.toMillis(32);
    /**
     * Upper bound on that wait, counted from the startMillis captured in applyTransition.
     */
    public static final long MAX_WAIT_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public AssetWrapper asset;
    public AssetImageLoader.LoadSettings loadingSettings;
    public final String tag = getClass().getSimpleName();
    /**
     * Set by markTransitionDone once the image is shown, the load fails or the image comes from
     * the memory cache, and nothing here clears it.
     */
    public boolean transitionDone = false;

    public AssetWrapper getAsset() {
        return this.asset;
    }

    public int getLayoutResId() {
        return R.layout.fragment_split_slide_transition_content;
    }

    public DisplayableAsset getDisplayableAsset() {
        return this.asset.getRepresentativeAsset();
    }

    /**
     * Returns false while no view exists. Otherwise it swaps the asset and reloads with type -100,
     * so there is no listener, page offset or slide.
     */
    public boolean updateAsset(AssetWrapper assetWrapper) {
        if (getView() == null) {
            return false;
        }
        this.asset = assetWrapper;
        applyTransition(getView(), -100, this.loadingSettings);
        return true;
    }

    /**
     * i is the transition type. 0 attaches the delaying listener, -100 only loads, and any other
     * value also applies the page offset, with -1 and 1 adding a slide-in.
     */
    public void applyTransition(View view, int i, AssetImageLoader.LoadSettings loadSettings) {
        ImageView imageView = (ImageView) view.findViewById(R.id.frame_data_row_drawing);
        View sizeView = view.findViewById(R.id.drop_shaddow_left_view);
        RequestManager requestManager = Glide.with(view);
        long currentTimeMillis = System.currentTimeMillis();
        // The target width comes from the shadow view as it is now, so it is 0 if that view has
        // not been laid out yet.
        float width = (float) sizeView.getWidth();
        Drawable placeholder = PlaceholderDrawables.getInstance().getDrawable();
        TransitionRequestListener transitionRequestListener = null;
        // Only type 0 gets a listener, and every other type passes null to loadImage.
        if (i == 0) {
            transitionRequestListener = new TransitionRequestListener(this, imageView, width, currentTimeMillis);
        }
        AssetImageLoader assetImageLoader = new AssetImageLoader(this.asset.getRepresentativeAsset(), imageView, width);
        assetImageLoader.setOverrideView(sizeView);
        assetImageLoader.setMaxRatio(view.getHeight(), true);
        RequestOptions options = new RequestOptions().dontAnimate().placeholder(placeholder);
        // Asks Glide for ARGB_8888 decoding only when ClientData reports a high-memory device.
        if (ClientData.getInstance().isHighMemoryDevice()) {
            options = options.format(DecodeFormat.PREFER_ARGB_8888);
        }
        assetImageLoader.loadImage(loadSettings, requestManager, options, transitionRequestListener);
        if (i != -100) {
            // Start position from the arguments, 0 if absent. Its distance from the pager's
            // current item drives the page offset.
            int initPosition = getArguments().getInt("EXTRA_INT_INIT_POSITION", 0);
            ViewGroup.LayoutParams layoutParams = sizeView.getLayoutParams();
            onInitPosition(initPosition);
            ViewPager pager = ViewUtil.findParentOfClass(ViewPager.class, view);
            if (pager != null) {
                // Half the gap between the page width and the shadow view's layout width, so a
                // 1080 px page with a 900 px layout width gives 90.
                float offset = (view.getWidth() - layoutParams.width) / 2.0f;
                PageOffsetHelper.applyOffset(view, initPosition - pager.getCurrentItem(), pager.getPaddingStart(), pager.getPaddingEnd(), sizeView, offset);
            }
            if (i == -1) {
                // Remembers the resting translation, jumps the page one screen width plus 10 px
                // off to the left, then animates back to the resting spot.
                float translationX = view.getTranslationX();
                view.setTranslationX((-1.0f) * (ViewUtil.getScreenRight(view) + 10.0f));
                view.animate().translationX(translationX);
            } else if (i == 1) {
                // Same slide, starting 10 px past the distance to the right edge.
                float translationX = view.getTranslationX();
                view.setTranslationX(ViewUtil.getDistanceFromRightEdge(view) + 10.0f);
                view.animate().translationX(translationX);
            }
        }
    }

    public void markTransitionDone() {
        this.transitionDone = true;
    }

    /**
     * Hook for subclasses, called with the start position before the pager offset is applied, and
     * empty here.
     */
    public void onInitPosition(int i) {
    }

    /**
     * Does nothing once the fragment is no longer added to its activity.
     */
    public final void runTransition(View view, int i) {
        if (isAdded()) {
            // Any non-zero type sets the blur view fully opaque before the image loads.
            if (i != 0) {
                view.findViewById(R.id.frame_data_blur).setAlpha(1.0f);
            }
            applyTransition(view, i, this.loadingSettings);
            // Posted to the current thread's looper so the postponed enter transition resumes
            // after this pass. It is skipped if the activity is gone by then.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (ImageTransitionFragment.this.getActivity() != null) {
                        ImageTransitionFragment.this.getActivity().supportStartPostponedEnterTransition();
                    }
                }
            });
        }
    }

    // Waits until the image view is laid out (or the wait times out) before showing the drawable.
    public final void setImageWhenLaidOut(final Drawable drawable, final ImageView imageView, final float width, final long startMillis) {
        // Uses >=, so a target width of 0 shows the image at once. With a start at t, any check
        // after t + 1000 ms shows it whatever the width.
        if (imageView.getWidth() >= width || System.currentTimeMillis() - startMillis > MAX_WAIT_MILLIS) {
            imageView.setImageDrawable(drawable);
            markTransitionDone();
            return;
        }
        // Otherwise it polls again every RETRY_DELAY_MILLIS on the view's queue, which allows
        // roughly 31 polls before the timeout forces the image in.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageTransitionFragment.this.setImageWhenLaidOut(drawable, imageView, width, startMillis);
            }
        }, RETRY_DELAY_MILLIS);
    }

    /**
     * transitionType is read once by onCreateView, which then overwrites it with -100.
     */
    public static Bundle createArgs(AssetWrapper assetWrapper, int transitionType, AssetImageLoader.LoadSettings loadSettings, int initPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_INT_TRANSITION_TYPE", transitionType);
        bundle.putParcelable("EXTRA_PARCELABLE_ASSET", assetWrapper);
        bundle.putParcelable("EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS", loadSettings);
        bundle.putInt("EXTRA_INT_INIT_POSITION", initPosition);
        return bundle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Asset and settings come only from the arguments, so the bundle from createArgs must be
        // set before onCreate, and a missing bundle throws here.
        this.asset = (AssetWrapper) getArguments().getParcelable("EXTRA_PARCELABLE_ASSET");
        this.loadingSettings = (AssetImageLoader.LoadSettings) getArguments().getParcelable("EXTRA_PARCELABLE_ASSET_LOADING_SETTINGS");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View root = layoutInflater.inflate(getLayoutResId(), viewGroup, false);
        // The type is consumed, so any later onCreateView for this fragment reads -100 and loads
        // without replaying the animation.
        final int transitionType = getArguments().getInt("EXTRA_INT_TRANSITION_TYPE", -100);
        getArguments().putInt("EXTRA_INT_TRANSITION_TYPE", -100);
        // A freshly inflated view usually has width 0, so the transition waits for the first
        // global layout pass.
        if (root.getWidth() == 0) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so later layout passes do not start the
                    // transition again.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ImageTransitionFragment.this.runTransition(root, transitionType);
                }
            });
        } else {
            runTransition(root, transitionType);
        }
        return root;
    }

    public static void startTransition(ImageTransitionFragment imageTransitionFragment, View view, int i) {
        imageTransitionFragment.runTransition(view, i);
    }

    /**
     * Static entry point used by DelayedImageSetter.
     */
    public static void applyImage(ImageTransitionFragment imageTransitionFragment, Drawable drawable, ImageView imageView, float width, long startMillis) {
        imageTransitionFragment.setImageWhenLaidOut(drawable, imageView, width, startMillis);
    }

    /**
     * Read by TransitionRequestListener as its post delay.
     */
    public static long getTransitionDelayMillis() {
        return TRANSITION_DELAY_MILLIS;
    }
}
