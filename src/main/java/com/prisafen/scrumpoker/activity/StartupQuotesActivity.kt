/*
 * Shows a splash screen with one random phrase from each of two arrays and drops a random emoji
 * wherever the user taps. It then opens HomeActivity after a delay or, when the startup-quotes
 * setting is off, right away. onCreate reads reduceMotion, and both the tap handler and the delay
 * in onResume depend on it. The delayed hand-off is posted on every onResume and removed in
 * onPause, so returning to the screen restarts the full wait. The navigatingAway flag makes sure
 * goToHome starts HomeActivity once.
 */
package com.prisafen.scrumpoker.activity

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.control.AnalyticsManager
import com.prisafen.scrumpoker.domain.analytics.Key
import com.prisafen.scrumpoker.domain.analytics.Screen
import com.prisafen.scrumpoker.domain.analytics.Value
import com.prisafen.scrumpoker.helper.StorageHelper
import com.prisafen.scrumpoker.utils.AnimationUtils
import com.prisafen.scrumpoker.utils.TextUtils
import java.util.Random

open class StartupQuotesActivity : BaseActivity() {

    override fun playTransitionAnimation() {
        // No transition animation on this screen.
    }

    lateinit var phrase1TextView: TextView
    lateinit var phrase2TextView: TextView
    lateinit var emojiTextView: TextView

    /**
     * Passed to AnimationUtils.animateView on each tap and replaced by what it returns, so each
     * call receives the previous tap's animator.
     */
    var currentAnimator: AnimatorSet? = null

    var reduceMotion = false
    var navigatingAway = false

    val handler = Handler()
    /**
     * This delayed path is logged as automatic.
     */
    val goHomeRunnable: Runnable = Runnable { goToHome(true) }

    fun goToHome(automatic: Boolean) {
        // Both the delayed runnable and the setting-off path in onResume come through here; the
        // flag stops a second launch and log entry.
        if (navigatingAway) return
        navigatingAway = true
        val value = when {
            automatic -> Value.SPLASH_GO_TO_HOME_AUTOMATIC
            else -> Value.SPLASH_GO_TO_HOME_MANUAL
        }
        AnalyticsManager.logSelectContent(Key.SPLASH_GO_TO_HOME, value)
        val mainIntent = Intent(applicationContext, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(mainIntent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Finishing removes the splash from the back stack, so Back from home does not return
        // here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startup_quotes)
        // Read once here, so a change made while this screen is alive is not seen until it is
        // recreated.
        reduceMotion = StorageHelper.isAnimationsDisabled(applicationContext)
        val container: View = findViewById(R.id.container)
        container.setOnTouchListener(View.OnTouchListener { _: View?, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                val x = motionEvent.x
                val y = motionEvent.y
                val index = Random().nextInt(TextUtils.EMOJIS.size)
                emojiTextView.text = TextUtils.EMOJIS[index]
                // Centres the emoji on the touch point; a tap at x=300 with an 80-pixel-wide emoji
                // puts its left edge at 260.
                emojiTextView.x = x - emojiTextView.width / 2.0f
                emojiTextView.y = y - emojiTextView.height / 2.0f
                if (!reduceMotion) {
                    currentAnimator = AnimationUtils.animateView(emojiTextView, currentAnimator)
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // it.
            return@OnTouchListener false
        })
        // Makes the container clickable.
        container.setOnClickListener { _: View? -> }
        phrase1TextView = findViewById(R.id.phrase1_textView)
        phrase2TextView = findViewById(R.id.phrase2_textView)
        // The emoji view is looked up after the listener is set; this works because the listener
        // only runs on a later touch.
        emojiTextView = findViewById(R.id.splash_emoji_textView)
        val phrases1 = resources.getTextArray(R.array.splash_screen_phrases_1)
        val text1 = phrases1[Random().nextInt(phrases1.size)]
        val phrases2 = resources.getTextArray(R.array.splash_screen_phrases_2)
        val text2 = phrases2[Random().nextInt(phrases2.size)]
        phrase1TextView.text = text1
        // The second phrase always gets a trailing ellipsis.
        phrase2TextView.text = "$text2…"
        if (!reduceMotion) {
            val animSet = AnimatorInflater.loadAnimator(this, R.animator.splash_text) as AnimatorSet
            animSet.setTarget(findViewById<View>(R.id.phrase_container))
            animSet.start()
        }
        AnalyticsManager.logScreenViewWithSuffix(Screen.SPLASH, null)
    }

    override fun onPause() {
        // Removing the callback stops the pending hand-off while the screen is not visible.
        handler.removeCallbacks(goHomeRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val showQuotesKey = getString(R.string.settings_show_startup_quotes_key)
        val showQuotesDefault = resources.getBoolean(R.bool.settings_show_startup_quotes_default_value)
        if (StorageHelper.preferences.getBoolean(showQuotesKey, showQuotesDefault)) {
            var delay: Long
            if (reduceMotion) {
                // With reduced motion there is no text animation, so only the fade-in offset is
                // waited.
                delay = resources.getInteger(R.integer.splash_text_fade_in_offset).toLong()
            } else {
                var offset = resources.getInteger(R.integer.splash_text_fade_in_duration)
                offset += resources.getInteger(R.integer.splash_text_fade_in_offset)
                offset += resources.getInteger(R.integer.splash_text_fade_out_offset)
                offset += resources.getInteger(R.integer.splash_text_fade_out_duration)
                // The wait covers the whole fade-in and fade-out plus a medium system animation
                // time; for example, values 500, 200, 1500, 500 and 400 give 3100 ms.
                offset += resources.getInteger(android.R.integer.config_mediumAnimTime)
                delay = offset.toLong()
            }
            handler.postDelayed(goHomeRunnable, delay)
        } else {
            // With quotes turned off the user never sees the phrases, yet this path is logged with
            // the manual value.
            goToHome(false)
        }
    }
}
