/*
 * Declares Retrofit endpoints for logging in, looking up and deleting the user, listing, creating,
 * joining, leaving and deleting rooms, listing and kicking room users, and setting a card value.
 * Each method returns an unstarted Call that the caller must execute or enqueue. Request bodies
 * are the Api*Request classes, serialised by the converter set on the Retrofit client.
 */
package com.prisafen.scrumpoker.domain

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AppApi {

    @POST("api/user/login")
    fun login(@Body body: ApiAuthenticateRequest?): Call<User>

    @GET("api/user")
    fun getUser(): Call<User>

    @DELETE("api/user/{id}")
    fun deleteUser(@Path("id") userId: Int): Call<User>

    // Rooms
    @GET("api/rooms")
    fun getRooms(): Call<List<Room>>

    @POST("api/rooms/create")
    fun createRoom(@Body body: ApiRoomCreateRequest?): Call<Room>

    @POST("api/rooms/join")
    fun joinRoom(@Body body: ApiRoomJoinRequest?): Call<Room>

    @POST("api/rooms/leave")
    fun leaveRoom(@Body body: ApiRoomLeaveRequest?): Call<User>

    @DELETE("api/rooms/{id}")
    fun deleteRoom(@Path("id") roomId: Int): Call<Room>

    @GET("api/rooms/users")
    fun getRoomUsers(): Call<List<User>>

    @POST("api/rooms/kick")
    fun kickUser(@Body body: ApiRoomKickRequest?): Call<List<User>>

    // Card Values
    @POST("api/user/card_value")
    fun setCardValue(@Body body: ApiSetCardValueRequest?): Call<String>
}
