/*
 * Keeps two maps keyed by font name, one to font resources and one to display names, and turns the
 * stored font choice into a resource id. Both are LinkedHashMaps filled in the same key order, so
 * iterating either gives the same order, with the default entry first.
 */
package com.prisafen.scrumpoker.control

import android.content.Context
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.helper.StorageHelper

class FontManager(val context: Context) {

    /**
     * Values are nullable, but the init block puts only non-null ones.
     */
    val fontResIds: MutableMap<String, Int?> = LinkedHashMap()

    val fontNames: MutableMap<String, String> = LinkedHashMap()

    init {
        // The empty key is the default entry, with resource id 0.
        fontResIds[""] = 0
        fontResIds["AlexBrush"] = R.font.alex_brush
        fontResIds["CaptureIt"] = R.font.capture_it
        fontResIds["ChunkFive"] = R.font.chunk_five
        fontResIds["Exo"] = R.font.exo_light
        fontResIds["FFFTusj"] = R.font.fff_tusj
        fontResIds["KaushanScript"] = R.font.kaushanscript_regular
        fontResIds["Lobster"] = R.font.lobster
        fontResIds["OpenSans"] = R.font.open_sans_light
        fontResIds["Quicksand"] = R.font.quicksand_regular
        fontResIds["Roboto"] = R.font.roboto_regular
        fontNames[""] = context.getString(R.string.font_list_item_default)
        fontNames["AlexBrush"] = context.getString(R.string.fontAlexBrush)
        fontNames["CaptureIt"] = context.getString(R.string.fontCaptureIt)
        fontNames["ChunkFive"] = context.getString(R.string.fontChunkFive)
        fontNames["Exo"] = context.getString(R.string.fontExo)
        fontNames["FFFTusj"] = context.getString(R.string.fontFFFTusj)
        fontNames["KaushanScript"] = context.getString(R.string.fontKaushanScript)
        fontNames["Lobster"] = context.getString(R.string.fontLobster)
        fontNames["OpenSans"] = context.getString(R.string.fontOpenSans)
        fontNames["Quicksand"] = context.getString(R.string.fontQuicksand)
        fontNames["Roboto"] = context.getString(R.string.fontRoboto)
    }

    /**
     * Storage is read again on every access.
     */
    val selectedFontResId: Int
        get() {
            val fontName = StorageHelper.getSelectedFontName(context)
            // No stored name, an empty one, or a name not in the map all give 0, as for the
            // default entry.
            if (fontName.isNullOrEmpty()) return 0
            val result = fontResIds.get(fontName)
            return result ?: 0
        }
}
