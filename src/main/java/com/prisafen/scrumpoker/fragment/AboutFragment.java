/*
 * Builds the About screen: it shows the app version, wires up the spinning logo and the company
 * and social link icons, and picks a random "made with" line that can also reveal an animated
 * emoji. onCreateView stores the views in public fields that the listener classes in this package
 * reach back into, so it has to run before onResume, onClick, resetViews or animateLogoColor. A
 * tapped link icon is disabled and set pulsing, and resetViews undoes that at once when
 * openUrlIfPossible returns false, or otherwise on the next onResume. The logo tint changes
 * through animateLogoColor, whose frames LogoColorListener applies to logoBack.
 */
package com.prisafen.scrumpoker.fragment;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.control.AnalyticsManager;
import com.prisafen.scrumpoker.domain.analytics.Key;
import com.prisafen.scrumpoker.domain.analytics.Screen;
import com.prisafen.scrumpoker.domain.analytics.Value;
import com.prisafen.scrumpoker.helper.ActivityHelper;
import com.prisafen.scrumpoker.utils.TextUtils;
import com.prisafen.scrumpoker.utils.Utilities;

import java.util.Random;

public class AboutFragment extends Fragment implements View.OnClickListener {

  public ImageView logoBack;
  public ImageView companyLogo;
  public ImageView instagramImage;
  public ImageView patreonImage;
  public ImageView twitterImage;
  public ImageView youtubeImage;
  public TextView madeWithText;
  public TextView madeWithEmojiText;

  /**
   * The no-argument Handler binds to the looper of the thread that constructs the fragment;
   * spinLogo posts its delayed recolor step here.
   */
  public final Handler handler = new Handler();
  /**
   * One shared instance, so every long press on the logo goes through the same listener, which
   * calls back into spinLogo.
   */
  public final AboutLogoLongClickListener logoLongClickListener = new AboutLogoLongClickListener(this);

  /**
   * Holds the set last returned by the emoji animation helper so the next showMadeWithText call
   * can pass it back in.
   */
  public AnimatorSet emojiAnimator;

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_about, container, false);

    TextView version = view.findViewById(R.id.version);
    Context context = version.getContext();
    // Fallback shown when the package lookup fails, giving a version line built from "0".
    String versionName = "0";
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Keep the default version name
    }
    version.setText(getResources().getString(R.string.version, versionName));

    View logoImage = view.findViewById(R.id.about_logo);
    logoImage.setOnLongClickListener(logoLongClickListener);
    logoImage.setOnClickListener(this);

    logoBack = view.findViewById(R.id.about_logo_back);
    // The first call usually finds no tint on logoBack and applies the starting color directly
    // instead of animating.
    animateLogoColor(ContextCompat.getColor(logoBack.getContext(), R.color.about_logo_color_0));

    companyLogo = view.findViewById(R.id.company_logo);
    companyLogo.setOnClickListener(this);

    instagramImage = view.findViewById(R.id.instagram_image);
    instagramImage.setOnClickListener(this);

    patreonImage = view.findViewById(R.id.patreon_image);
    patreonImage.setOnClickListener(this);

    twitterImage = view.findViewById(R.id.twitter_image);
    twitterImage.setOnClickListener(this);

    youtubeImage = view.findViewById(R.id.youtube_image);
    youtubeImage.setOnClickListener(this);

    madeWithText = view.findViewById(R.id.about_made_with_text);
    madeWithEmojiText = view.findViewById(R.id.about_made_with_emoji_text);

    View mainContainer = view.findViewById(R.id.container_layout);
    // Both the inner container (type 0) and the root view (type 1) reveal the emoji;
    // AboutMadeWithClickListener treats the two types alike.
    mainContainer.setOnClickListener(new AboutMadeWithClickListener(this, 0));

    view.setOnClickListener(new AboutMadeWithClickListener(this, 1));

    // Picks the first random quote with the emoji hidden; a tap on the background then picks a new
    // quote and shows it.
    showMadeWithText(false);

    return view;
  }

  @Override
  public final void onResume() {

    super.onResume();

    // Re-enables and stops the link icons that a tap left disabled and pulsing before it opened a
    // URL.
    resetViews();

    FragmentActivity activity = getActivity();
    if (activity != null) {
      Utilities.setSystemBarsColor(activity, Color.BLACK);
    }

    AnalyticsManager.logScreenView(Screen.ABOUT);
  }

  @Override
  public final void onClick(@NonNull View v) {

    // Every view except the logo is disabled and pulses, so repeated taps can't open the same link
    // twice while it loads.
    if (v.getId() != R.id.about_logo) {
      v.setEnabled(false);
      v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up_infinite));
    }

    // Stays true for the logo, which opens nothing; for links it takes the result of
    // openUrlIfPossible.
    boolean isFinished = true;
    Key key = null;

    Context context = v.getContext();
    switch (v.getId()) {

      case R.id.about_logo:
        spinLogo(v);
        key = Key.ITEM_ABOUT_SCRUM_POKER_LOGO;
        break;
      case R.id.company_logo:
        key = Key.ITEM_ABOUT_COMPANY_LOGO;
        isFinished = ActivityHelper.openUrlIfPossible(context, getString(R.string.url_prisafen_website));
        break;
      case R.id.instagram_image:
        key = Key.ITEM_ABOUT_SOCIAL_INSTAGRAM;
        isFinished = ActivityHelper.openUrlIfPossible(context, getString(R.string.url_prisafen_instagram));
        break;
      case R.id.patreon_image:
        key = Key.ITEM_ABOUT_SOCIAL_PATREON;
        isFinished = ActivityHelper.openUrlIfPossible(context, getString(R.string.url_prisafen_patreon));
        break;
      case R.id.twitter_image:
        key = Key.ITEM_ABOUT_SOCIAL_TWITTER;
        isFinished = ActivityHelper.openUrlIfPossible(context, getString(R.string.url_prisafen_twitter));
        break;
      case R.id.youtube_image:
        key = Key.ITEM_ABOUT_SOCIAL_YOUTUBE;
        isFinished = ActivityHelper.openUrlIfPossible(context, getString(R.string.url_prisafen_youtube));
        break;
    }

    if (key != null) {
      AnalyticsManager.logSelectContent(key, Value.INTERACTION_CLICK);
    }

    // A false result from openUrlIfPossible would otherwise leave the icon disabled and pulsing
    // until the next onResume.
    if (!isFinished) {
      resetViews();
    }
  }

  /**
   * Returns false, without starting anything, when the fragment is detached or the view still
   * holds an animation, so a spin already running is not restarted; the long-click listener uses
   * the result as its own return value.
   */
  public final boolean spinLogo(@NonNull View v) {

    if (getActivity() == null || v.getAnimation() != null) {
      return false;
    }

    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate));

    // Schedules LogoRecolorRunnable to run 300 ms after the rotation starts.
    handler.postDelayed(new LogoRecolorRunnable(this), 300);

    return true;
  }

  /**
   * Touches only the five link views and never the logo, because onClick never disables the logo;
   * the fields must already be set by onCreateView.
   */
  public final void resetViews() {

    companyLogo.setAnimation(null);
    companyLogo.setEnabled(true);

    instagramImage.setAnimation(null);
    instagramImage.setEnabled(true);

    patreonImage.setAnimation(null);
    patreonImage.setEnabled(true);

    twitterImage.setAnimation(null);
    twitterImage.setEnabled(true);

    youtubeImage.setAnimation(null);
    youtubeImage.setEnabled(true);
  }

  /**
   * Fades the logo tint from its current default color to toColor over 500 ms with ARGB
   * interpolation; when no tint is set yet, the color is applied at once.
   */
  public final void animateLogoColor(int toColor) {

    ColorStateList oldColor = ImageViewCompat.getImageTintList(logoBack);
    if (oldColor == null) {

      ImageViewCompat.setImageTintList(logoBack, ColorStateList.valueOf(toColor));

    } else {

      ValueAnimator logoAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor.getDefaultColor(), toColor);
      logoAnimator.setDuration(500);
      logoAnimator.addUpdateListener(new LogoColorListener(this));
      logoAnimator.start();
    }
  }

  public final void showMadeWithText(boolean showEmoji) {

    // nextInt gives an index from 0 to length minus one, so madeWithQuotes must not be empty or
    // nextInt throws.
    int quoteIndex = new Random().nextInt(TextUtils.madeWithQuotes.length);
    String quote = TextUtils.madeWithQuotes[quoteIndex];

    // Setup texts
    String text = getResources().getString(R.string.about_made_with_text, quote);
    madeWithText.setText(text);
    madeWithEmojiText.setText(quote);
    if (showEmoji) {

      madeWithEmojiText.setVisibility(View.VISIBLE);
      // The utils AnimationUtils is fully qualified because android.view.animation.AnimationUtils
      // is already imported.
      emojiAnimator = com.prisafen.scrumpoker.utils.AnimationUtils.animateView(madeWithEmojiText, emojiAnimator);

    } else {

      // INVISIBLE keeps the emoji's layout space, so revealing it later does not shift the
      // surrounding text.
      madeWithEmojiText.setVisibility(View.INVISIBLE);
    }
  }
}
