/*
 * Holds the colours, border flag, scale and optional bitmap background that style cards, and
 * builds rounded ripple drawables from them. writeToParcel and CREATOR move the same fields in the
 * same order, so a field added to one must be added at the same position in the other.
 * createDefault fills a theme from colour resources and also sets the shared density.
 * createRippleDrawable multiplies that density by scale to turn the fixed radii and insets in
 * Constants into pixels.
 */
package com.prisafen.scrumpoker.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.app.App

class CardTheme : Parcelable {

    /**
     * Only a BitmapDrawable survives parcelling; any other drawable is written as null.
     */
    var backgroundDrawable: Drawable? = null
    @JvmField
    var cardBackgroundColor = 0
    @JvmField
    var backgroundColor = 0
    @JvmField
    var cardNumberColor = 0
    @JvmField
    var cardShadowColor = 0
    var cardBorderColor = 0
    var hasBorder = false
    /**
     * Multiplied by the shared density in createRippleDrawable; createDefault sets it to 1.0.
     */
    var scale = 0f
    /**
     * Not parcelled; createFromParcel and createDefault set it only when the card background
     * differs from the initial 0.
     */
    @JvmField
    var changed = false

    class TextShadow

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cardBackgroundColor)
        dest.writeInt(backgroundColor)
        dest.writeInt(cardNumberColor)
        dest.writeInt(cardShadowColor)
        dest.writeInt(cardBorderColor)
        dest.writeByte(if (hasBorder) 1.toByte() else 0.toByte())
        dest.writeFloat(scale)
        // The bitmap goes last, after the scale float, matching the read order in
        // createFromParcel.
        dest.writeParcelable(if (backgroundDrawable is BitmapDrawable) (backgroundDrawable as BitmapDrawable?)!!.bitmap else null, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    object Constants {
        /**
         * Eight values give the x and y radius of each of the four corners, as RoundRectShape
         * expects; the insets are left, top, right and bottom.
         */
        val gridRadii = floatArrayOf(12f, 12f, 12f, 12f, 12f, 12f, 12f, 12f)
        val actionBarRadii = floatArrayOf(3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f)
        val baselineRowRadii = floatArrayOf(6f, 6f, 6f, 6f, 6f, 6f, 6f, 6f)
        val displayRadii = floatArrayOf(36f, 36f, 36f, 36f, 36f, 36f, 36f, 36f)
        val gridInsets = RectF(2f, 2f, 2f, 2f)
        val actionBarInsets = RectF(.5f, .5f, .5f, .5f)
        val baselineRowInsets = RectF(1f, 1f, 1f, 1f)
        val displayInsets = RectF(6f, 6f, 6f, 6f)
    }

    enum class CardType {
        ACTIONBAR, GRID, DISPLAY, BASELINE_ROW, BASELINE_COLOR_PICKER
    }

    /**
     * GRID and BASELINE_COLOR_PICKER both take the else branch and use the grid radii and insets.
     */
    fun createRippleDrawable(color: Int, rippleColor: Int, type: CardType): RippleDrawable {
        val fradii: FloatArray
        val innerInsets: RectF
        if (CardType.DISPLAY == type) {
            fradii = Constants.displayRadii
            innerInsets = Constants.displayInsets
        } else if (CardType.ACTIONBAR == type) {
            fradii = Constants.actionBarRadii
            innerInsets = Constants.actionBarInsets
        } else if (CardType.BASELINE_ROW == type) {
            fradii = Constants.baselineRowRadii
            innerInsets = Constants.baselineRowInsets
        } else {
            fradii = Constants.gridRadii
            innerInsets = Constants.gridInsets
        }
        // For example, scale 1.0 and density 2.0 give factor 2, turning grid radius 12 into 24 and
        // inset 2 into 4. density starts at 0 and is set by createDefault, so if nothing has set
        // it yet, every radius and inset scales to 0.
        val factor = scale * density
        val scaledRadii = FloatArray(fradii.size)
        for (loop in scaledRadii.indices) {
            scaledRadii[loop] = fradii[loop] * factor
        }
        val scaledInsets = RectF(
            innerInsets.left * factor,
            innerInsets.top * factor,
            innerInsets.right * factor,
            innerInsets.bottom * factor
        )
        val outerDrawable = ShapeDrawable(RoundRectShape(scaledRadii, null, null))
        outerDrawable.paint.color = color
        // With insets and inner radii the shape becomes a rounded ring: the outer rectangle minus
        // an inset rounded hole, drawn in rippleColor.
        val innerDrawable = ShapeDrawable(RoundRectShape(scaledRadii, scaledInsets, scaledRadii))
        innerDrawable.paint.color = rippleColor
        // One state set that matches every state, so the ripple always takes rippleColor.
        val states = arrayOf(IntArray(0))
        val values: ColorStateList = ColorStateList(states, intArrayOf(rippleColor))
        val ripple = RippleDrawable(values, null, null)
        ripple.addLayer(outerDrawable)
        ripple.addLayer(outerDrawable)
        ripple.addLayer(innerDrawable)
        // Layer 0, the filled outer shape, becomes the mask, so the ripple is clipped to the
        // rounded card outline.
        ripple.setId(0, android.R.id.mask)
        return ripple
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardTheme> = object : Parcelable.Creator<CardTheme> {
            override fun createFromParcel(source: Parcel): CardTheme {
                val theme = CardTheme()
                val tempColor = source.readInt()
                // A fresh CardTheme starts with cardBackgroundColor 0, so changed becomes true for
                // any read colour other than 0.
                if (theme.cardBackgroundColor != tempColor) {
                    theme.cardBackgroundColor = tempColor
                    theme.changed = true
                }
                theme.backgroundColor = source.readInt()
                theme.cardNumberColor = source.readInt()
                theme.cardShadowColor = source.readInt()
                theme.cardBorderColor = source.readInt()
                theme.hasBorder = source.readByte().toInt() != 0
                theme.scale = source.readFloat()
                val bitmap: Bitmap? = source.readParcelable(CardTheme::class.java.classLoader)
                // backgroundDrawable is non-null after unparcelling even when no bitmap was
                // written, because it then wraps a null bitmap.
                theme.backgroundDrawable = BitmapDrawable(App.instance.resources, bitmap)
                return theme
            }

            override fun newArray(size: Int): Array<CardTheme?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun createDefault(context: Context): CardTheme {
            val theme = CardTheme()
            val resources = context.resources
            theme.backgroundColor = resources.getColor(R.color.theme_default_background)
            val tempColor = resources.getColor(R.color.theme_default_card_background)
            if (theme.cardBackgroundColor != tempColor) {
                theme.cardBackgroundColor = tempColor
                theme.changed = true
            }
            theme.cardNumberColor = resources.getColor(R.color.theme_default_card_number)
            theme.cardShadowColor = resources.getColor(R.color.theme_default_card_shadow)
            theme.cardBorderColor = resources.getColor(R.color.theme_default_card_border)
            theme.hasBorder = true
            theme.scale = 1.0f
            // density is shared by all themes and overwritten by each call.
            density = resources.displayMetrics.density
            return theme
        }

        @JvmField
        var density = 0f
    }
}
