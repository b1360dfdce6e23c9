/*
 * Declares four match-session endpoints as Retrofit POSTs with Gson-serialized bodies. Each
 * returns a Completable that completes on a 2xx status and otherwise errors, and nothing is sent
 * until it is subscribed.
 */
package com.solravan.common.api

import com.solravan.common.model.Disconnect
import com.solravan.common.model.SaveMessage
import com.solravan.common.model.UserInfo

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Completable

/**
 * Common Match api service
 */
interface MatchAPIService {

    // Match

    @POST("/v1/connect")
    fun connect(@Body body: UserInfo): Completable

    @POST("/v1/leave")
    fun leave(@Body body: UserInfo): Completable

    @POST("/v1/disconnect")
    fun disconnect(@Body disconnect: Disconnect): Completable

    @POST("/v1/save_message/send")
    fun saveMessage(@Body saveMessage: SaveMessage): Completable
}
