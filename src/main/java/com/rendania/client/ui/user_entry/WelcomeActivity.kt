/*
 * Runs the welcome screen, where a user types an email and chooses sign-up or sign-in, both of
 * which pass the typed email to UserEntryActivity. EmailTextWatcher keeps the sign-up button
 * disabled behind a tappable overlay until EmailValidator accepts the text, and taps on that
 * overlay flash an error border. A root layout listener feeds each new bottom edge to
 * adjustForKeyboard, which moves the bottom panel, border and headline text. Stored preferences
 * can send creation straight to sign-in or a new intent to invited sign-up, and a local broadcast
 * closes the screen.
 */
package com.rendania.client.ui.user_entry

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.util.ClientAPI
import java.util.Locale
import unnamed.EmailValidator
import unnamed.AppPrefs
import unnamed.WelcomeBinding

class WelcomeActivity :
  Hilt_WelcomeActivity() {

  private lateinit var views: WelcomeBinding

  private val finishReceiver = FinishReceiver()
  /**
   * Exact match on the default locale at construction: only en_US picks the US checkbox, and every
   * other locale, other English ones included, gets the GDPR checkbox.
   */
  private val usLocale = Locale.getDefault() == Locale.US
  /**
   * Lazy because views is only assigned in initContent, so it must not be read before the binding
   * is inflated.
   */
  private val checkboxView by lazy {
    if (usLocale) views.emailRegisterCheckboxUs
    else views.emailRegisterCheckboxGdpr
  }

  override fun initContent(savedInstanceState: Bundle?) {
    views = WelcomeBinding.inflate(
      LayoutInflater.from(this)
    )
    setContentView(views.root)
    // Passes the root's new bottom edge on each layout change; adjustForKeyboard ignores a repeat
    // of the same value, since listeners fire often with no change.
    views.root.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
      adjustForKeyboard(bottom)
    }
    val imm =
      getSystemService(
        Context.INPUT_METHOD_SERVICE
      ) as InputMethodManager?
    views.emailHint.setOnClickListener { v ->
      views.emailHint.visibility = View.INVISIBLE
      views.emailInputLayout
        .visibility = View.VISIBLE
      views.emailInput.requestFocus()
      if (imm != null) {
        imm.showSoftInput(
          views.emailInput,
          InputMethodManager.SHOW_IMPLICIT
        )
      }
    }
    views.root.setOnClickListener { v ->
      onDisabledClick(imm, v)
    }
    views.emailInput.addTextChangedListener(
      EmailTextWatcher(
        views.signUpButton,
        views.disabledClickableView,
        views.enterEmailErrorBorder
      )
    )
    views.emailRegisterCheckboxUs
      .visibility = View.GONE
    views.emailRegisterCheckboxGdpr
      .visibility = View.GONE
    checkboxView.visibility = View.VISIBLE
    views.signUpButton.setOnClickListener { v ->
      onSignUpClick(imm, v)
    }
    views.loginButton.setOnClickListener { v ->
      onLoginClick(imm, v)
    }
    // One-shot flag: it is removed before sign-in starts, so the next creation shows this screen
    // normally.
    if (AppPrefs.getPrefs(this).getBoolean(
        "PREFERENCE_BOOLEAN_STRAIGHT_TO_LOGIN",
        false
      )
    ) {
      AppPrefs.getPrefs(this).edit()
        .remove(
          "PREFERENCE_BOOLEAN_STRAIGHT_TO_LOGIN"
        )
        .apply()
      hideKeyboard(
        imm,
        views.emailInput,
        views.emailHint,
        views.emailInputLayout
      )
      UserEntryActivity.startSignIn(
        this@WelcomeActivity,
        views.emailInput.text.toString()
      )
    }
    // Paired with the unregister in onDestroy; FinishReceiver closes this screen when bcast_finish
    // is sent locally.
    LocalBroadcastManager.getInstance(this)
      .registerReceiver(
        finishReceiver,
        IntentFilter(getString(R.string.bcast_finish))
      )
    analytics.track(AEvent.Welcome.View)
  }

  var lastHeight: Int? = null

  /**
   * Slides bottomContainer down by how far the root's bottom exceeds contentContainer's height,
   * clamped at zero. Example: bottom 2000 and content 1400 give an offset of 600; when the bottom
   * drops to 1200 the offset clamps to 0, which counts as shrinking and applies with duration 0,
   * while growing back from a nonzero offset animates over 300 ms.
   */
  fun adjustForKeyboard(heightDelta: Int) {
    if (lastHeight != null &&
      heightDelta == lastHeight
    )
      return
    lastHeight = heightDelta
    val contentHeight =
      heightDelta - views.contentContainer
        .height
    val resultantOffset =
      (if (contentHeight < 0) 0 else contentHeight)
        .toFloat()
    val shrinking =
      resultantOffset < views.bottomContainer.translationY
    // Only growth from an already moved panel animates; the first placement and every shrink apply
    // instantly.
    val animate =
      views.bottomContainer.translationY != 0f &&
        resultantOffset >= views.bottomContainer
        .translationY
    val duration =
      if (animate) TRANSLATION_DURATION_MS
      else 0L
    views.bottomContainer.animate()
      .translationY(resultantOffset)
      .setDuration(duration)
    val topBorder =
      findViewById<View>(R.id.top_border)!!
    val pushuText =
      findViewById<TextView>(R.id.pushu_text)!!
    if (!shrinking) {
      var padding = 0
      if (topBorder.height * 1.0 <
        views.bottomContainer.height / 1.5
      ) {
        padding =
          TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            32f,
            resources.displayMetrics
          ).toInt()
      }
      val topBorderTranslation =
        resultantOffset - topBorder.height - padding
      topBorder.translationY =
        topBorderTranslation
      val loginY =
        (resultantOffset - padding -
          (topBorder.width / 1.88f).toInt()).toInt()
      val kickerBottom =
        findViewById<View>(R.id.kicker_container)!!
          .run { top + height }
      val centerTotal = loginY - kickerBottom
      // When the gap between the kicker and loginY fits 1.2 text heights, the text is centred in
      // it: offset 600, no padding and border width 940 give loginY 100, kicker bottom 40 leaves
      // 60, enough for a 40 px text, placed at 40 + 30 - 20 = 50. Otherwise the border is hidden
      // and the text takes a fallback position.
      if (centerTotal >= pushuText.height * 1.2f) {
        val hangoverY =
          kickerBottom + centerTotal / 2f -
            pushuText.height / 2f
        pushuText.translationY = hangoverY
        topBorder.visibility = View.VISIBLE
      } else {
        val centerY =
          kickerBottom +
            resultantOffset / 2f - pushuText.height - 2
        pushuText.translationY = centerY
        topBorder.visibility = View.INVISIBLE
      }
    }
    // While shrinking the border always fades out, and the text fades only when the new offset
    // falls above its translation plus 1.2 heights.
    if (shrinking) {
      topBorder.animate().alpha(0f)
        .setDuration(duration)
      if (resultantOffset.toInt() <
        (pushuText.translationY +
            pushuText.height * 1.2f).toInt()
      ) {
        pushuText.animate().alpha(0f)
          .setDuration(duration)
      }
    } else {
      topBorder.animate().alpha(1f)
        .setDuration(duration)
      pushuText.animate().alpha(1f)
        .setDuration(duration)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    LocalBroadcastManager.getInstance(this)
      .unregisterReceiver(finishReceiver)
  }

  /**
   * A stored contributor name starts invited sign-up once; the key is cleared first, so a later
   * intent does not repeat it.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    val contributorEmail =
      AppPrefs.getPrefs(this).getString("contributor_token_user_name", null)
    if (contributorEmail != null) {
      AppPrefs.getPrefs(this).edit()
        .putString("contributor_token_user_name", null)
        .apply()
      UserEntryActivity.startSignUpInvited(
        this@WelcomeActivity,
        contributorEmail
      )
    }
  }

  /**
   * Restores the hint only when nothing was typed, so a typed email stays visible after the
   * keyboard closes.
   */
  private fun hideKeyboard(
    imm: InputMethodManager?,
    emailInput: EditText,
    emailHint: View,
    emailInputLayout: View
  ) {
    emailInput.clearFocus()
    if (emailInput.text.isEmpty()) {
      emailHint.visibility = View.VISIBLE
      emailInputLayout.visibility = View.INVISIBLE
    }
    if (imm != null) {
      imm.hideSoftInputFromWindow(
        emailInput.windowToken,
        0
      )
    }
  }

  fun setEmail(email: String?) {
    views.emailHint.visibility = View.INVISIBLE
    views.emailInputLayout.visibility = View.VISIBLE
    views.emailInput.setText(email)
  }

  private fun onDisabledClick(
    imm: InputMethodManager?,
    v: View
  ) {
    hideKeyboard(
      imm,
      views.emailInput,
      views.emailHint,
      views.emailInputLayout
    )
  }

  private fun onSignUpClick(
    imm: InputMethodManager?,
    v: View
  ) {
    hideKeyboard(
      imm,
      views.emailInput,
      views.emailHint,
      views.emailInputLayout
    )
    val email = views.emailInput.text.toString()
    // A checked box records the capture event and sends the email through ClientAPI before
    // sign-up; its state is also passed to sign-up.
    if (checkboxView.isChecked) {
      analytics.track(AEvent.Welcome.EmailCapture)
      ClientAPI.getInstance()
        .addEmailToMailchimp(email, null)
    }
    UserEntryActivity.startSignUp(
      this@WelcomeActivity,
      email,
      checkboxView.isChecked
    )
  }

  private fun onLoginClick(
    imm: InputMethodManager?,
    view: View
  ) {
    hideKeyboard(
      imm,
      views.emailInput,
      views.emailHint,
      views.emailInputLayout
    )
    UserEntryActivity.startSignIn(this, views.emailInput.text.toString())
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(
      requestCode,
      resultCode,
      data
    )
    // Only an OK result with data for request 84 writes the returned EXTRA_STRING_EMAIL into the
    // field through setEmail.
    if (requestCode == 84 &&
      resultCode == RESULT_OK &&
      data != null
    ) {
      setEmail(
        data.getStringExtra(
          "EXTRA_STRING_EMAIL"
        )
      )
    }
  }

  /**
   * Gates the sign-up button: init disables it and shows disabledView over it, so taps land on
   * this listener and flash errorBorder instead.
   */
  inner class EmailTextWatcher constructor(
    val button: View,
    val disabledView: View,
    val errorBorder: View
  ) :
    TextWatcher, View.OnClickListener {
    override fun beforeTextChanged(
      s: CharSequence,
      start: Int,
      count: Int,
      after: Int
    ) {
    }

    override fun onTextChanged(
      s: CharSequence,
      start: Int,
      before: Int,
      count: Int
    ) {
    }

    override fun afterTextChanged(s: Editable) {
      // Enables the button only for non-empty text that EmailValidator accepts; any edit that
      // fails puts the overlay back.
      if (s.length > 0 && EmailValidator.isValid(s.toString())) {
        disabledView.visibility = View.GONE
        button.isEnabled = true
      } else {
        disabledView.visibility =
          View.VISIBLE
        button.isEnabled = false
      }
    }

    override fun onClick(v: View) {
      // The start delay is reset to 0 because hideErrorBorder leaves 500 ms on the same view's
      // animator; the fade-out then starts only after the fade-in ends.
      errorBorder.animate()
        .alpha(1f)
        .setStartDelay(0)
        .withEndAction(Runnable { hideErrorBorder() })
    }

    private fun hideErrorBorder() {
      errorBorder.animate()
        .alpha(0f)
        .setStartDelay(500L)
    }

    init {
      disabledView.visibility = View.VISIBLE
      disabledView.setOnClickListener(this)
      button.isEnabled = false
    }
  }

  inner class FinishReceiver :
    BroadcastReceiver() {
    override fun onReceive(
      context: Context,
      intent: Intent
    ) {
      if (intent.action != null &&
        intent.action ==
        context.getString(R.string.bcast_finish)
      ) {
        finish()
      }
    }
  }

  companion object {
    /**
     * NEW_TASK lets a non-activity context launch it; CLEAR_TOP with SINGLE_TOP clears activities
     * above an existing instance and delivers onNewIntent to it instead of recreating it.
     */
    fun createIntent(context: Context): Intent {
      val intent =
        Intent(context, WelcomeActivity::class.java)
      intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
      )
      intent.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP
      )
      intent.addFlags(
        Intent.FLAG_ACTIVITY_SINGLE_TOP
      )
      return intent
    }

    private const val TRANSLATION_DURATION_MS = 300L
  }
}
