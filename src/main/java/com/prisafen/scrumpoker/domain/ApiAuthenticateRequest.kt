/*
 * Gson body for login, sending the Google auth code as google_auth_code.
 */
package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName

class ApiAuthenticateRequest(
    @field:SerializedName("google_auth_code") private val googleAuthCode: String
)
