/*
 * Opens a URL in whatever activity can view it, returning false without starting anything when
 * there is no package manager or no matching activity.
 */
package com.prisafen.scrumpoker.helper

import android.content.Context
import android.content.Intent
import android.net.Uri

object ActivityHelper {
    
    @JvmStatic
    fun openUrlIfPossible(context: Context, websiteUrl: String): Boolean {
        val link = Uri.parse(websiteUrl)
        val intent = Intent(Intent.ACTION_VIEW, link)
    
        val pm = context.packageManager
        pm ?: return false
    
        intent.resolveActivity(pm) ?: return false
        context.startActivity(intent)

        return true
    }

}
