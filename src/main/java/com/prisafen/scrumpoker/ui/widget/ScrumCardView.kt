/*
 * Card widget that inflates a layout with a text view and an image view and draws one ScrumCard
 * using a CardTheme. Setting scrumCard updates the text, a text size chosen by card type, the
 * coffee image and the padding, then calls refresh; applyTheme stores the theme and type and
 * refreshes too. refresh does nothing until both theme and card are set, then builds the
 * background and applies text color and shadow. Sizes and padding are computed only if a type is
 * already known when the card is set, so applyTheme should come first.
 */
package com.prisafen.scrumpoker.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.FontRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.domain.CardTheme
import com.prisafen.scrumpoker.domain.ScrumCard

class ScrumCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Inflated without a parent and attached in init with addView.
     */
    private val view: View = View.inflate(context, R.layout.widget_scrum_card_view, null)
    var scrumCard: ScrumCard? = null
        set(value) {
            field = value
            if (value != null) {
                // Update text.
                val text = if (value.isHeader) "" else value.text
                textView.text = text

                // Update sizes.
                val cardType = this.cardType
                if (cardType != null) {
                    val charactersCount = value.text.length
                    if (cardType == CardTheme.CardType.DISPLAY) {
                        // Size in sp shrinks with length: with scale 1, one character gives 160,
                        // two give 160 - 10*2*1 = 140, and three give 160 - 9*3*2 = 106. cardTheme
                        // is non-null here because applyTheme sets it together with cardType.
                        val textSize = (160 - (11 - (charactersCount - 1)) * charactersCount * (charactersCount - 1)) * cardTheme!!.scale
                        textView.textSize = textSize
                    } else if (cardType == CardTheme.CardType.GRID) {
                        val primaryTextSize = when (charactersCount) {
                            1 -> 36f
                            2 -> 32f
                            else -> 30f
                        }
                        // Scales the base size by layout width over the small card width: a
                        // one-character card exactly card_small_width wide gets 36dp, and one
                        // twice as wide gets 72dp.
                        var textSize = layoutParams.width / (smallCardWidth / primaryTextSize)
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
                    } else if (cardType == CardTheme.CardType.BASELINE_ROW) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                    } else if (cardType == CardTheme.CardType.BASELINE_COLOR_PICKER) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                    }
                }

                // Update others.
                val isImageMode = value.isCoffee
                // Coffee cards show the image instead of the text.
                textView.visibility = if (isImageMode) View.GONE else View.VISIBLE
                imageView.visibility = if (isImageMode) View.VISIBLE else View.GONE
                val drawable = AppCompatResources.getDrawable(context, R.drawable.coffee)
                imageView.setImageDrawable(drawable)

                // Update padding.
                if (cardType != null) {
                    // Only a coffee card of DISPLAY type gets 10dp of padding, converted to
                    // pixels; every other case resets padding to 0 so a previous card's padding
                    // does not remain.
                    val padding = if (cardType == CardTheme.CardType.DISPLAY && isImageMode) {
                        (10 * resources.displayMetrics.density).toInt()
                    } else {
                        0
                    }
                    setPadding(padding, padding, padding, padding)
                }
            }
            // Runs for a null card too, in which case refresh returns at once.
            refresh()
        }
    var cardType: CardTheme.CardType? = null
        private set
    var cardTheme: CardTheme? = null
        private set
    private val textView: AppCompatTextView
    private val imageView: ImageView
    private val smallCardWidth = context.resources.getDimensionPixelSize(R.dimen.card_small_width)

    init {
        textView = view.findViewById(R.id.card_text)
        imageView = view.findViewById(R.id.card_image)
        addView(view)
        // Layout editor preview: the default theme and baseline row type are applied before the
        // card is set, so its size is computed.
        if (isInEditMode) {
            val cardTheme = CardTheme.createDefault(context)
            val cardType = CardTheme.CardType.BASELINE_ROW
            applyTheme(cardTheme, cardType)
            scrumCard = ScrumCard("Coffee")
        }
    }

    var font: Int = 0
        set(@FontRes value) {
            field = value
            // 0 means no font resource and restores the default typeface.
            val typeface = if (value == 0) {
                null
            } else {
                ResourcesCompat.getFont(context, font)
            }
            textView.typeface = typeface
        }

    fun applyTheme(cardTheme: CardTheme, cardType: CardTheme.CardType) {
        this.cardTheme = cardTheme
        this.cardType = cardType
        refresh()
    }

    fun refresh() {
        val cardTheme = this.cardTheme ?: return
        val scrumCard = this.scrumCard ?: return
        val cardType = this.cardType

        // Background.
        if (cardType != null) {
            var backgroundDrawable: Drawable? = null
            if (scrumCard.isHeader) {
                // A parse failure, for example on text that is not a color, falls back to the
                // theme background below.
                try {
                    val color = Color.parseColor(scrumCard.text)
                    backgroundDrawable = cardTheme.createRippleDrawable(color, cardTheme.cardBorderColor, cardType)
                } catch (e: Exception) {
                }
            }
            if (backgroundDrawable == null) {
                // The drawable is cached on the theme and rebuilt only when missing or when the
                // theme is marked changed. Each card gets its own copy, as a drawable shared by
                // several views would share their bounds and touch state.
                if (cardTheme.backgroundDrawable == null || cardTheme.changed) {
                    cardTheme.backgroundDrawable = cardTheme.createRippleDrawable(cardTheme.cardBackgroundColor, cardTheme.cardBorderColor, cardType)
                    cardTheme.changed = false
                }
                backgroundDrawable = cardTheme.backgroundDrawable?.constantState?.newDrawable()
            }
            background = backgroundDrawable
        }

        // Text color.
        val color = cardTheme.cardNumberColor
        textView.setTextColor(color)

        // Text shadow.
        if (!isInEditMode) {
            val density = resources.displayMetrics.density
            val shadowColor = cardTheme.cardShadowColor
            val shadowScale = cardTheme.scale
            val hasBorder = cardTheme.hasBorder
            // Shadow radius in pixels is multiplier times theme scale times density, for example 2
            // * 1 * 3 = 6 for a DISPLAY card without border at density 3.
            val shadowMultiplier = if (cardType == CardTheme.CardType.DISPLAY) {
                if (hasBorder) 20f else 2f
            } else {
                if (hasBorder) 7f else 1f
            }
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            textView.setShadowLayer(shadowMultiplier * shadowScale * density, 0f, 0f, shadowColor)
        }
    }
}
