/*
 * Inflates a button card holding a primary TextSwitcher and, when an XML flag enables it, a second
 * TextSwitcher with a divider. setLoading shrinks the card to a narrow rounded shape, blends its
 * background to a placeholder gray, fades the text out and shows a loading view. setDoneLoading
 * reverses this, growing the card back to the width recorded at first layout. The loading and
 * contentVisible flags let fadeOutContent and fadeInContent, which slide the card off screen and
 * back, combine with a loading cycle in either order. Behavior keeps the button below a top
 * snackbar inside a CoordinatorLayout.
 */
package com.rendania.client.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidadvance.topsnackbar.TSnackbar;
import com.rendania.client.R;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtils;
import unnamed.ColorBlendUtils;
import unnamed.MainThreadUtils;

/**
 * A large button with an optional second button and a loading state that animates between the two.
 */
@CoordinatorLayout.DefaultBehavior(AssetListBigButton.Behavior.class)
public class AssetListBigButton
		extends FrameLayout {

	/**
	 * Shared by the TextStyle constants, which pick among these three.
	 */
	public static final Typeface regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
	public static final Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
	public static final Typeface boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);

	/**
	 * Background colour from the last style given to setText. It holds 0 until then, and
	 * setLoading and setDoneLoading blend away from and back to it.
	 */
	public int defaultColor;
	public int styleColor;


	/**
	 * Written by the fade methods. setDoneLoading reads it to hide content whose fade-out was
	 * skipped while loading.
	 */
	public boolean contentVisible = true;

	public void fadeOutContent(long duration) {
		contentVisible = false;

		// While loading, the fade-out is deferred: contentVisible is already false, so
		// setDoneLoading performs it. During the loading view's 100ms fade-away it is skipped.
		if (!loading && !secondButtonHiding) {
			final View content = findViewById(R.id.content);
			content.animate().alpha(0.0f).setDuration(duration).withEndAction(new Runnable() {
				@Override
				public void run() {
					// Once transparent, the card is shifted right by the screen width, which moves
					// it out of view.
					content.setTranslationX(getResources().getDisplayMetrics().widthPixels);
				}
			});
		}
	}

	/**
	 * Initialize.
	 */
	public void init(final Context context, AttributeSet attrs) {
		// Inflates with attachToRoot true, so the layout's root becomes a child. This runs in the
		// constructors, before any children declared in XML are added.
		LayoutInflater.from(context).inflate(R.layout.asset_list_big_button, this, true);

		boolean secondButton = false;
		int secondButtonPlace = 0;
		int backgroundColor = Color.WHITE;

		if (attrs != null) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AssetListBigButton, 0, 0);

			try {
				// Styleable index 0 is the background colour, 1 the second-button flag and 2 the
				// placement. Each keeps its default when the attribute is absent.
				secondButton = a.getBoolean(1, secondButton);
				secondButtonPlace = a.getInt(2, secondButtonPlace);
				backgroundColor = a.getColor(0, Color.WHITE);
			} finally {
				a.recycle();
			}
		}
		hasSecondButton = secondButton;

		// hide the loading indicator
		findViewById(R.id.loading).setVisibility(GONE);
		final FrameLayout content = (FrameLayout) findViewById(R.id.content);
		TextSwitcher primaryTextSwitcher = (TextSwitcher) findViewById(R.id.primary_text);
		TextSwitcher secondTextSwitcher = (TextSwitcher) findViewById(R.id.second_text);


		primaryTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		primaryTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));

		// White is both the default and the "keep the layout's colour" value, so an explicit white
		// attribute changes nothing.
		if (backgroundColor != Color.WHITE) {
			primaryTextSwitcher.setBackgroundColor(backgroundColor);
			secondTextSwitcher.setBackgroundColor(backgroundColor);
		}

		// The layout's text colour is kept here. TextColorFadeListener keeps its red, green and
		// blue channels and animates only the alpha.
		textColor = ((TextView) primaryTextSwitcher.getChildAt(0)).getCurrentTextColor();

		ViewGroup contentWrapper = (ViewGroup) findViewById(R.id.content_wrapper);
		View divider = findViewById(R.id.drawable_divider);

		// Both optional views are removed and re-added only when there is a second button. Without
		// one, findViewById returns null for second_text and drawable_divider, which the null
		// checks in setLoading, setDoneLoading and the listeners rely on.
		contentWrapper.removeView(secondTextSwitcher);
		contentWrapper.removeView(divider);

		if (hasSecondButton) {
			secondTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
			secondTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));

			// Placement 0 inserts the divider and then the switcher at index 0, giving second
			// switcher, divider, primary. Any other value appends them, giving primary, divider,
			// second switcher.
			if (secondButtonPlace == 0) {
				contentWrapper.addView(divider, 0);
				contentWrapper.addView(secondTextSwitcher, 0);
			} else {
				contentWrapper.addView(divider);
				contentWrapper.addView(secondTextSwitcher);
			}
		}

		// get width of content
		final FrameLayout finalContent = content;
		// Records the card's full width once, at the first global layout. setDoneLoading grows
		// back to it, so it must be captured before setLoading shrinks the card.
		finalContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				finalContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				targetWidth = finalContent.getWidth();
			}
		});
	}

	/**
	 * Fades the content back in unless loading.
	 */
	public void fadeInContent(long duration) {
		contentVisible = true;

		// During loading only the flag changes, so setDoneLoading leaves the content shown.
		if (loading) {
			return;
		}

		final View content = findViewById(R.id.content);
		// Replacing the end action before cancelling keeps a running fade-out from shifting the
		// card away after it has been restored.
		content.animate().withEndAction(null).cancel();
		content.setTranslationX(0f);
		content.animate().alpha(1.0f).setDuration(duration);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Children are collected first and moved afterwards, because removing them inside the
		// index loop would shift the indices.
		List<View> contentViews = new ArrayList<>();
		for (int i = 0; i < this.getChildCount(); i++) {
			// Every child except the inflated root came from XML and is moved into that root.
			if (getChildAt(i).getId() != R.id.big_fab_button_root) {
				contentViews.add(getChildAt(i));
			}
		}

		ViewGroup contentWrapper = (ViewGroup) findViewById(R.id.big_fab_button_root);
		for (View v : contentViews) {
			removeView(v);

			// respect their gravity
			FrameLayout.LayoutParams lp = (LayoutParams) v.getLayoutParams();
			// Only exactly TOP gravity puts a child first; any other gravity, including TOP
			// combined with a horizontal gravity, appends it.
			if (lp.gravity == Gravity.TOP) {
				contentWrapper.addView(v, 0);
			} else {
				contentWrapper.addView(v);
			}
		}
	}

	/**
	 * Enables or disables the big button.
	 */
	public void setButtonEnabled(boolean enabled) {
		TextSwitcher largeButton = (TextSwitcher) findViewById(R.id.primary_text);
		largeButton.setEnabled(enabled);
		for (int i = 0; i < largeButton.getChildCount(); i++) {
			// Disabled buttons are dimmed to 0.54 alpha. Both views of the switcher are set, so
			// the next view matches after a switch.
			largeButton.getChildAt(i).setAlpha(enabled ? 1.0f : 0.54f);
		}
	}

	public int textColor;
	public int targetWidth;
	public boolean hasSecondButton;
	/**
	 * True from the moment setDoneLoading creates a HideSecondButtonRunnable until that runnable
	 * runs.
	 */
	public boolean secondButtonHiding;

	/**
	 * Sets the primary text, switching with animation if {@code immediate} is set.
	 */
	public void setText(String text, boolean immediate, TextStyle textStyle) {
		TextSwitcher textSwitcher = (TextSwitcher) findViewById(R.id.primary_text);

		// The typeface goes on the next view, so it shows only after a switch through setText;
		// setCurrentText keeps the current view's typeface.
		setNextTextStyle(textSwitcher, textStyle);

		// The style's background is also kept in defaultColor, the colour setDoneLoading returns
		// to.
		if (textStyle != null) {
			if (TextStyle.getBackgroundColorRes(textStyle) != null) {
				defaultColor = ColorUtils.getColor(getContext(),
						TextStyle.getBackgroundColorRes(textStyle));
				textSwitcher.setBackgroundColor(defaultColor);
			}
			if (TextStyle.getTextColorRes(textStyle) != null) {
				int color = getResources().getColor(TextStyle.getTextColorRes(textStyle));
				((TextView) textSwitcher.getCurrentView()).setTextColor(color);
			}
		}

		// immediate selects TextSwitcher.setText, which switches to the next view with the fades
		// set in init. Otherwise setCurrentText replaces the current text without animation.
		if (immediate) {
			textSwitcher.setText(text);
		} else {
			textSwitcher.setCurrentText(text);
		}
	}

	/**
	 * Set by setLoading and cleared first thing in setDoneLoading; the fade methods consult it.
	 */
	public boolean loading;

	/**
	 * End action of the loading view's fade in setDoneLoading. Constructing it marks the hide as
	 * in progress, and running it hides the view.
	 */
	public class HideSecondButtonRunnable
			implements Runnable {

		public final View secondButton;

		public HideSecondButtonRunnable() {
			secondButton = findViewById(R.id.loading);
			secondButtonHiding = true;
		}

		@Override
		public void run() {
			secondButton.setVisibility(GONE);
			secondButtonHiding = false;
		}
	}

	public void setDoneLoading() {
		loading = false;
		final FrameLayout content = (FrameLayout) findViewById(R.id.content);
		View loading = findViewById(R.id.loading);

		// If fadeOutContent was called while loading, its skipped fade-out happens now, alongside
		// the resize.
		if (!contentVisible) {
			content.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
				@Override
				public void run() {
					content.setTranslationX(getResources().getDisplayMetrics().widthPixels);
				}
			});
		}

		// The loading view fades in 100ms, half the resize time, and then becomes GONE.
		loading.animate().alpha(0f).setDuration(100).withEndAction(new HideSecondButtonRunnable());

		// Grows from the current loading width back to targetWidth over 200ms, matching the radius
		// and colour animations.
		ValueAnimator va = ValueAnimator.ofInt(content.getWidth(), targetWidth);
		va.addUpdateListener(new AnimateWidthListener(content));
		va.setDuration(200);
		va.start();

		if (content instanceof CardView) {
			va = ValueAnimator.ofFloat(((CardView) content).getRadius(),
					getResources().getDimension(R.dimen.big_button_corner_radius));
			va.addUpdateListener(new AnimateRadiusListener((CardView) content));
			va.setDuration(200);
			va.start();
		}

		TextSwitcher primaryTextSwitcher = (TextSwitcher) findViewById(R.id.primary_text);
		TextSwitcher secondTextSwitcher = (TextSwitcher) findViewById(R.id.second_text);

		va = ValueAnimator.ofFloat(0f, 1f);
		va.addUpdateListener(new ColorTransitionListener(primaryTextSwitcher, secondTextSwitcher,
				ColorUtils.getColor(getContext(), R.color.gray_placeholder), defaultColor));
		va.setDuration(200);
		va.start();

		// Text alpha rises from 0 to 255 in the second 100ms. As an AnimatorListener, tcfl
		// re-enables both switchers at the end, undoing setLoading's disable.
		ValueAnimator colorFade = ValueAnimator.ofInt(0, 255);
		TextColorFadeListener tcfl = new TextColorFadeListener(primaryTextSwitcher, secondTextSwitcher);
		colorFade.addUpdateListener(tcfl);
		colorFade.setDuration(100);
		colorFade.setStartDelay(100);
		colorFade.addListener(tcfl);
		colorFade.start();

		// make dividing line visible for secondary children
		MainThreadUtils.postDelayed(new Runnable() {
			// Runs after the 200ms animations, so the divider reappears once the card is back at
			// full width.
			@Override
			public void run() {
				View drawableDivider = findViewById(R.id.drawable_divider);
				if (drawableDivider != null) {
					drawableDivider.setVisibility(View.VISIBLE);
				}
			}
		}, 200);
	}

	public void setLoading() {
		loading = true;
		final FrameLayout content = (FrameLayout) findViewById(R.id.content);
		View loading = findViewById(R.id.loading);

		// Content hidden by fadeOutContent (alpha 0 or shifted away) is brought back so the
		// loading shape is visible.
		if (content.getAlpha() == 0f || content.getTranslationX() != 0f) {
			content.setTranslationX(0f);
			content.animate().alpha(1f).setDuration(200).setStartDelay(100);
		}

		loading.setAlpha(0f);
		loading.setVisibility(VISIBLE);
		// The loading view fades in over 100ms after a 100ms delay, while the card shrinks.
		loading.animate().alpha(1f).setStartDelay(100).setDuration(100);

		// toSize is 24dp in pixels; the card shrinks to twice that, with corner radius toSize. For
		// example, at density 3: toSize 72, width 144, radius 72.
		float toSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				24, Resources.getSystem().getDisplayMetrics());
		ValueAnimator va = ValueAnimator.ofInt(content.getWidth(), (int) (2 * toSize));
		va.addUpdateListener(new AnimateWidthListener(content));
		va.setDuration(200);
		va.start();

		if (content instanceof CardView) {
			va = ValueAnimator.ofFloat(((CardView) content).getRadius(), toSize);
			va.addUpdateListener(new AnimateRadiusListener((CardView) content));
			va.setDuration(200);
			va.start();
		}

		TextSwitcher primaryTextSwitcher = (TextSwitcher) findViewById(R.id.primary_text);
		TextSwitcher secondTextSwitcher = (TextSwitcher) findViewById(R.id.second_text);

		// animate background color
		va = ValueAnimator.ofFloat(0f, 1f);
		va.addUpdateListener(new ColorTransitionListener(primaryTextSwitcher, secondTextSwitcher, defaultColor,
				ColorUtils.getColor(getContext(), R.color.gray_placeholder)));
		va.setDuration(200);
		va.start();

		// make dividing line gone
		View drawableDivider = findViewById(R.id.drawable_divider);
		if (drawableDivider != null) {
			drawableDivider.setVisibility(View.GONE);
		}

		// The switchers stay disabled until the text fade in setDoneLoading ends, because the fade
		// below has no end listener.
		primaryTextSwitcher.setEnabled(false);
		if (secondTextSwitcher != null) {
			secondTextSwitcher.setEnabled(false);
		}

		// animate colors down
		ValueAnimator colorFade = ValueAnimator.ofInt(255, 0);
		// Text alpha drops from 255 to 0 in 100ms, the first half of the resize.
		colorFade.addUpdateListener(new TextColorFadeListener(primaryTextSwitcher, secondTextSwitcher));
		colorFade.setDuration(100);
		colorFade.start();
	}

	/**
	 * Set next text style in the textSwitcher
	 */
	public void setNextTextStyle(TextSwitcher textSwitcher, TextStyle textStyle) {
		if (textStyle == null) {
			return;
		}

		((TextView) textSwitcher.getNextView()).setTypeface(TextStyle.getTypeface(textStyle));

		if (TextStyle.getBackgroundColorRes(textStyle) != null) {
			styleColor = ColorUtils.getColor(getContext(),
					TextStyle.getBackgroundColorRes(textStyle));
			textSwitcher.setBackgroundColor(styleColor);
		}
		if (TextStyle.getTextColorRes(textStyle) != null) {
			// Text colour goes on the current view, unlike the typeface, which goes on the next
			// one.
			int color = getResources().getColor(TextStyle.getTextColorRes(textStyle));
			((TextView) textSwitcher.getCurrentView()).setTextColor(color);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// Clicks go to the primary switcher, so its enabled state, set by setButtonEnabled and
		// setLoading, gates them.
		findViewById(R.id.primary_text).setOnClickListener(onClickListener);
	}

	/**
	 * Enables or disables the second button.
	 */
	public void setSecondButtonEnabled(boolean enabled) {
		// Without a second button the switcher was removed in init, so there is nothing to change.
		if (!hasSecondButton) {
			return;
		}

		TextSwitcher largeButton = (TextSwitcher) findViewById(R.id.second_text);
		largeButton.setEnabled(enabled);
		for (int i = 0; i < largeButton.getChildCount(); i++) {
			largeButton.getChildAt(i).setAlpha(enabled ? 1.0f : 0.54f);
		}
	}

	/**
	 * Set second text displayed in the second button.
	 * Only relevant if second button is enabled in XML
	 */
	public void setSecondText(String text, boolean immediate, TextStyle textStyle) {
		// Needs the XML flag; otherwise AppLog.assertFail is called and nothing changes.
		if (!hasSecondButton) {
			AppLog.assertFail("cannot set second text, second button not enabled in XML");
			return;
		}

		TextSwitcher textSwitcher = (TextSwitcher) findViewById(R.id.second_text);

		setNextTextStyle(textSwitcher, textStyle);

		if (immediate) {
			textSwitcher.setText(text);
		} else {
			textSwitcher.setCurrentText(text);
		}
	}

	/**
	 * Make sure second button is enabled in XML.
	 */
	public void setSecondOnClickListener(OnClickListener onClickListener) {
		if (!hasSecondButton) {
			AppLog.assertFail("make sure the second button is enabled in XML first");
			return;
		}

		findViewById(R.id.second_text).setOnClickListener(onClickListener);
	}

	/**
	 * Use the default text style for the second button.
	 */
	public void setSecondText(String text) {
		// Because immediate is false, the text is replaced without animation and the NORMAL
		// typeface lands only on the next view.
		setSecondText(text, false, TextStyle.NORMAL);
	}

	/**
	 * Used to preload text styles before switching out the text.
	 */
	public enum TextStyle {

		/**
		 * Every constant here sets both colour resources, so the null checks in setText and
		 * setNextTextStyle pass for them.
		 */
		LIGHT(regularTypeface, R.color.big_button_background, R.color.text_primary),
		NORMAL(mediumTypeface, R.color.big_button_background, R.color.text_primary),
		HEAVY(boldTypeface, R.color.big_button_background, R.color.text_primary),
		ACTION(mediumTypeface, R.color.big_button_background, R.color.text_primary),
		BRIGHT(boldTypeface, R.color.bright_background, R.color.text_primary);

		public Typeface typeface;
		public Integer backgroundColorRes;
		public Integer textColorRes;

		private TextStyle(Typeface typeface, int backgroundColorRes, int textColorRes) {
			this.typeface = typeface;
			this.backgroundColorRes = backgroundColorRes;
			this.textColorRes = textColorRes;
		}

		public static Integer getTextColorRes(TextStyle textStyle) {
			return textStyle.textColorRes;
		}

		public static Typeface getTypeface(TextStyle textStyle) {
			return textStyle.typeface;
		}

		public static Integer getBackgroundColorRes(TextStyle textStyle) {
			return textStyle.backgroundColorRes;
		}
	}

	public class AnimateRadiusListener
			implements ValueAnimator.AnimatorUpdateListener {
		public CardView card;

		public AnimateRadiusListener(CardView card) {
			this.card = card;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			float radius = (Float) valueAnimator.getAnimatedValue();
			card.setRadius(radius);
		}
	}

	/**
	 * Expects an int animator and writes its value into the layout width, requesting a layout on
	 * every frame.
	 */
	public class AnimateWidthListener
			implements ValueAnimator.AnimatorUpdateListener {
		public View view;

		public AnimateWidthListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = (Integer) valueAnimator.getAnimatedValue();
			view.setLayoutParams(lp);
		}
	}

	/**
	 * Animates the background color of the switchers between two colors.
	 */
	public class ColorTransitionListener
			implements ValueAnimator.AnimatorUpdateListener {

		public TextSwitcher primarySwitcher;
		public TextSwitcher secondarySwitcher;
		public ColorBlendUtils.ColorValue fromColor;
		public ColorBlendUtils.ColorValue toColor;

		public ColorTransitionListener(TextSwitcher primarySwitcher, TextSwitcher secondarySwitcher,
				int fromColor, int toColor) {

			this.primarySwitcher = primarySwitcher;
			this.secondarySwitcher = secondarySwitcher;
			this.fromColor = new ColorBlendUtils.ColorValue(fromColor);
			this.toColor = new ColorBlendUtils.ColorValue(toColor);
		}

		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			// The animator runs from 0 to 1, used as the blend fraction from fromColor towards
			// toColor.
			float fraction = (Float) valueAnimator.getAnimatedValue();
			ColorBlendUtils.ColorValue colorValue = fromColor.interpolate(toColor, fraction);
			primarySwitcher.setBackgroundColor(colorValue.toColorInt());
			if (secondarySwitcher != null) {
				secondarySwitcher.setBackgroundColor(colorValue.toColorInt());
			}
		}
	}


	public AssetListBigButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AssetListBigButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public static class Behavior
			extends CoordinatorLayout.Behavior<AssetListBigButton> {

		/**
		 * The child's top margin when attached, kept as its gap below the snackbar.
		 */
		public int offset;

		public Behavior() {
		}

		public Behavior(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams lp) {
			super.onAttachedToLayoutParams(lp);
			offset = lp.topMargin;
		}

		@Override
		public boolean layoutDependsOn(CoordinatorLayout parent, AssetListBigButton child, View dependency) {
			return dependency instanceof TSnackbar.SnackbarLayout;
		}

		@Override
		public boolean onDependentViewChanged(CoordinatorLayout parent, AssetListBigButton child, View dependency) {

			ViewGroup.MarginLayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

			// The child is kept below the dependency, offset by its original top margin
			float relativeY = child.getTop() + child.getTranslationY();
			float dependencyY = dependency.getBottom() + dependency.getTranslationY();

			// This margin places the button offset pixels below the snackbar's visible bottom.
			int newMargin = (int) (offset + dependencyY);

			// The margin changes when the button overlaps the snackbar or when the snackbar moves
			// up. With offset 16, snackbar bottom 120 and button top 16, 16 < 120 sets the margin
			// to 136. When the bottom returns to 0, newMargin 16 < 136 and the margin goes back to
			// 16.
			if (relativeY < dependencyY || newMargin < lp.topMargin) {
				lp.topMargin = newMargin;
			}

			child.setLayoutParams(lp);
			return true;
		}
	}

	/**
	 * Fades the alpha of the text colors of the switchers.
	 */
	public class TextColorFadeListener
			implements ValueAnimator.AnimatorUpdateListener,
			Animator.AnimatorListener {

		public TextSwitcher primarySwitcher;
		public TextSwitcher secondarySwitcher;

		/**
		 * The RGB channels of textColor, captured at construction.
		 */
		public final int red;
		public final int green;
		public final int blue;

		public TextColorFadeListener(TextSwitcher primarySwitcher, TextSwitcher secondarySwitcher) {
			this.primarySwitcher = primarySwitcher;
			this.secondarySwitcher = secondarySwitcher;
			this.red = Color.red(textColor);
			this.green = Color.green(textColor);
			this.blue = Color.blue(textColor);
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}

		/**
		 * Only setDoneLoading adds this as an AnimatorListener, so the switchers are re-enabled
		 * only after the text has faded back in.
		 */
		@Override
		public void onAnimationEnd(Animator animation) {
			primarySwitcher.setEnabled(true);
			if (secondarySwitcher != null) {
				secondarySwitcher.setEnabled(true);
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		public final void setTextColorForAll(TextSwitcher textSwitcher, int color) {
			if (textSwitcher == null) {
				return;
			}

			// Every child is recoloured, so the hidden next view matches after a switch.
			for (int i = 0; i < textSwitcher.getChildCount(); i++) {
				((TextView) textSwitcher.getChildAt(i)).setTextColor(color);
			}
		}

		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			// Expects an int animator in 0..255, used as the alpha.
			setTextColorForAll(primarySwitcher, Color.argb((Integer) valueAnimator.getAnimatedValue(),
					red, green, blue));
			setTextColorForAll(secondarySwitcher, Color.argb((Integer) valueAnimator.getAnimatedValue(),
					red, green, blue));
		}
	}
}
