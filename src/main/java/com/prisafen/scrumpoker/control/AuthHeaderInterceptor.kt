/*
 * Adds a JSON Accept header and a Bearer Authorization header to every request that passes through
 * the OkHttp client, then sends the rebuilt request on. The token is looked up on each call, so it
 * follows whichever user roomManager holds at that moment.
 */
package com.prisafen.scrumpoker.control

import com.prisafen.scrumpoker.helper.StorageHelper
import com.prisafen.scrumpoker.app.App
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor(
    val roomManager: OnlineRoomManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .addHeader("Accept", "application/json")
            .addHeader(
                "Authorization",
                // Without a loaded user the stored token is used
                "Bearer " + roomManager.currentUser.let { user ->
                    if (user == null) StorageHelper.getApiToken(App.instance)
                    else user.apiToken
                }
            ).build()
        // Proceeding with newRequest, not chain.request(), is what lets the added headers reach
        // the server.
        return chain.proceed(newRequest)
    }
}
