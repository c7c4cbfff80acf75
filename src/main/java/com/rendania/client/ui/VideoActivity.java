/*
 * Plays a looping video on a TextureView, taken from an Intent extra holding either a URI string
 * or a resource id. The screen closes when paused or when a touch on the overlay is released.
 * initContent creates the MediaPlayer and sizes the view. Once the view's SurfaceTexture is
 * available it is wrapped in a Surface, loadVideo prepares the player asynchronously, and
 * onPrepared starts it. An orientation listener rotates and scales the view for landscape and
 * shows the overlay there. The player and surface are released when the texture is destroyed and
 * again, if still held, in onDestroy.
 */
package com.rendania.client.ui;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.rendania.client.R;
import com.rendania.frame.util.AppLog;

public class VideoActivity extends AuraActivity implements
        MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {

    public boolean allowsDefaultBehavior() {
        return false;
    }

    /**
     * Coarse states derived from the sensor angle in onOrientationChanged.
     */
    public enum Orientation {
        Portrait,
        LandscapeCW,
        LandscapeCCW,
    }

    public MediaPlayer mediaPlayer;
    public Surface surface;
    public TextureView textureView;
    public View overlayView;
    public OrientationEventListener orientationListener;
    /**
     * Null until the first sensor reading, so that reading always differs and applies a transform.
     */
    public Orientation currentOrientation;

    public final void loadVideo() {
        String content = null;
        Intent intent = getIntent();
        if (intent.hasExtra("EXTRA_VIDEO_URI")) {
            content = intent.getStringExtra("EXTRA_VIDEO_URI");
        } else if (intent.hasExtra("EXTRA_VIDEO_RESOURCE")) {
            StringBuilder sb = new StringBuilder();
            sb.append("android.resource://");
            sb.append(getPackageName());
            sb.append("/");
            sb.append(intent.getIntExtra("EXTRA_VIDEO_RESOURCE", 0));

            content = sb.toString();
        } else {
            AppLog.warn("VideoActivity", "no video resource specified");
            return;
        }

        Uri uri = Uri.parse(content);

        // Needs the Surface made in onSurfaceTextureAvailable. reset clears any earlier source so
        // a repeated call can set a new one.
        if (uri != null && surface != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                AppLog.warn("VideoActivity", String.format("Media load failed %s", e));
            }
        }
    }

    /**
     * Detaches the surface before releasing. Clearing the field makes a second call do nothing and
     * makes onPrepared ignore the old player.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases player and surface before super in case the texture was never destroyed; both
        // helpers do nothing if already released.
        releasePlayer();
        releaseSurface();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes it rather than keeping it paused.
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores callbacks from a player that has since been released.
        if (mediaPlayer != null && mp == mediaPlayer) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture s, int w, int h) {
        surface = new Surface(s);
        loadVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
        releasePlayer();
        releaseSurface();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture s) {
        // Do nothing when the surface is updated.
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Created before the layout so it exists when the surface callback calls loadVideo.
        mediaPlayer = new MediaPlayer();

        setContentView(R.layout.activity_video);

        // create the video view
        textureView = (TextureView) findViewById(R.id.text_view);
        textureView.setSurfaceTextureListener(this);

        textureView.setScaleX(1.00001f);

        // Touches on the video are consumed and do nothing.
        textureView.setOnTouchListener(new TextureView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume the events so that they do not get propagated.
                return true;
            }
        });

        // Dismiss the activity when the overlay view is released
        overlayView = findViewById(R.id.overlay);
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps the gesture here, so the matching ACTION_UP
                // arrives and finishes the screen.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                }
                return true;
            }
        });


        // Find screen dimension and scale down the video view to be scoped to known dimensions.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        // Pixels subtracted from the screen width to get the video width.
        final int margin = 80;

        final int videoWidth = screenWidth - margin;
        // Scale that stretches the rotated view's width over the screen height. A 1080 by 1920
        // screen gives a width of 1000 and a scale of 1.92.
        final float scaleMultiplier = (float) screenHeight / videoWidth;

        // Determine the actual target height of the video to match its aspect ratio
        final int aspectWidth = 1280;
        final int aspectHeight = 720;
        // Fits a 16:9 height to that width; a width of 1000 gives 562, truncated from 562.5.
        final int videoHeight = (int) (videoWidth * ((double) aspectHeight / aspectWidth));

        // Set the initial layout params
        // The video is rotated later using rotation
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        textureView.setLayoutParams(layoutParams);

        // Listen for orientation changes so that the video view can be rotated to landscape mode
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                Orientation newOrientation;

                // Angles 61 to 119 count as counterclockwise landscape and 241 to 299 as
                // clockwise. Everything else, including the unknown value -1, counts as portrait.
                if (orientation > 60 && orientation < 120) {
                    newOrientation = Orientation.LandscapeCCW; // CCW phone rotation
                } else if (orientation > 240 && orientation < 300) {
                    newOrientation = Orientation.LandscapeCW; // CW phone rotation
                } else {
                    newOrientation = Orientation.Portrait; // portrait or other
                }

                // Acting only on a change avoids restarting the animations on every sensor event.
                if (newOrientation != currentOrientation) {
                    currentOrientation = newOrientation;
                    float degrees;
                    float scale;

                    float alpha;

                    if (newOrientation == Orientation.Portrait) {
                        degrees = 0;
                        scale = 1;
                        alpha = 0;
                    } else {
                        // Clockwise rotates the view 90 degrees, counterclockwise -90.
                        degrees = newOrientation == Orientation.LandscapeCW ? 90 : -90;
                        scale = scaleMultiplier;
                        alpha = 1;
                    }

                    // The overlay is transparent in portrait and opaque in landscape.
                    textureView.animate().scaleX(scale).scaleY(scale).rotation(degrees);
                    overlayView.animate().alpha(alpha);
                }
            }
        };
        // Sensor listening starts here and is stopped in onDestroy.
        orientationListener.enable();
    }
}
