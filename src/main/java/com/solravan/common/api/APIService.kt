/*
 * Declares the REST endpoints that Retrofit turns into calls, and ApiFactory.getService builds and
 * caches an instance with its interceptors, base URL, lenient Gson conversion and an adapter that
 * runs each call on the io scheduler. Methods returning Observable emit the parsed JSON body once
 * and then complete, while Completable methods only report success or failure. With the RxJava
 * adapter, a non-2xx status arrives as an HttpException, which ApiSubscriber sorts by status
 * range. Nothing is sent until the returned stream is subscribed, and each subscription sends a
 * new request. Every path begins with a slash, so it resolves from the host root of the base URL
 * and any path segment in the base URL is dropped.
 */
package com.solravan.common.api

import com.solravan.common.model.AddOpenChat
import com.solravan.common.model.AttendanceEvent
import com.solravan.common.model.BotCheck
import com.solravan.common.model.Chat
import com.solravan.common.model.CountryPurchaseResponse
import com.solravan.common.model.CountryResponse
import com.solravan.common.model.FriendRequest
import com.solravan.common.model.GetUser
import com.solravan.common.model.OpenChat
import com.solravan.common.model.PointInfo
import com.solravan.common.model.PointProperty
import com.solravan.common.model.PointValidationResponse
import com.solravan.common.model.Product
import com.solravan.common.model.Properties
import com.solravan.common.model.RandomCodeResponse
import com.solravan.common.model.Report
import com.solravan.common.model.ReportMacro
import com.solravan.common.model.SavePointResponse
import com.solravan.common.model.SecureResponse
import com.solravan.common.model.SignOutResponse
import com.solravan.common.model.Typing
import com.solravan.common.model.UpgradeResponse
import com.solravan.common.model.User

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import rx.Completable
import rx.Observable

interface APIService {

    // User

    @GET("/v1/users/me")
    fun getUser(): Observable<User>

    /**
     * Overloads the no-argument getUser with the same User result, but sends a POST whose GetUser
     * body Gson serializes to JSON.
     */
    @POST("/v1/users")
    fun getUser(@Body param: GetUser): Observable<User>

    /**
     * Both values go in the query string, so clientType 1 and locale "en" give
     * /v1/properties?clientType=1&locale=en.
     */
    @GET("/v1/properties")
    fun getProperties(@Query("clientType") clientType: Int, @Query("locale") locale: String): Observable<Properties>

    @GET("/v1/friends/list")
    fun getFriendList(): Observable<List<FriendRequest>>

    @GET("/v1/secure")
    fun getSecureKey(): Observable<SecureResponse>

    @POST("/v1/bot-check")
    fun sendBotCheck(@Body body: BotCheck): Completable

    /**
     * The three string parts are sent as named form fields, and Retrofit skips a part whose value
     * is null, so a null partnerId or partnerToken leaves that field out. The image part has no
     * name in its annotation because a MultipartBody.Part carries its own name, such as one built
     * by ApiFactory.createFilePart.
     */
    @Multipart
    @POST("/v2/image/send")
    fun sendImage(@Part("partnerUserId") partnerId: String?,
                  @Part("partnerToken") partnerToken: String?,
                  @Part("stamp") stamp: String,
                  @Part image: MultipartBody.Part): Completable

    /**
     * Uses the same form as sendImage plus a second file part, and the video and thumbnail parts
     * are written in parameter order.
     */
    @Multipart
    @POST("/v2/video/send")
    fun sendVideo(@Part("partnerUserId") partnerId: String?,
                  @Part("partnerToken") partnerToken: String?,
                  @Part("stamp") stamp: String,
                  @Part video: MultipartBody.Part,
                  @Part thumbnail: MultipartBody.Part): Completable

    @Multipart
    @POST("/v2/audio/send")
    fun sendVoice(@Part("partnerUserId") partnerId: String?,
                  @Part("partnerToken") partnerToken: String?,
                  @Part("stamp") stamp: String,
                  @Part voice: MultipartBody.Part): Completable

    @POST("/v2/message/send")
    fun sendChat(@Body body: Chat): Completable

    @POST("/v1/typing")
    fun typing(@Body body: Typing): Completable

    @POST("/v1/report")
    fun reportPartner(@Body report: Report): Completable

    /**
     * The friend id travels as a query parameter, so this POST sends an empty body and the id
     * appears URL-encoded in the query string.
     */
    @POST("/v1/friends/delete")
    fun deleteFriend(@Query("friendUserId") friendUserId: String): Completable

    @POST("/v1/friends/accept")
    fun acceptFriend(@Query("friendUserId") friendUserId: String): Completable

    @POST("/v1/friends/request")
    fun requestFriend(@Query("friendUserId") friendUserId: String): Completable

    @POST("/v1/report/first_message")
    fun reportFirstMessage(@Query("message") message: String): Completable

    @GET("/v1/random_code")
    fun getShowRandomCode(): Observable<RandomCodeResponse>

    @POST("/v1/report/macro")
    fun reportMacro(@Body reportMacro: ReportMacro): Completable

    /**
     * Free text is URL-encoded into the query, so a space in message becomes %20.
     */
    @POST("/v1/users/reconnect")
    fun reconnectPartner(@Query("receiveUserId") receiveUserId: String, @Query("message") message: String): Completable

    @GET("/v1/users/search")
    fun searchUser(@Query("nickname") nickname: String, @Query("lastAccessAt") lastAccessAt: Long): Observable<List<User>>

    @POST("/v1/users/send_message")
    fun sendMessageByFindFriend(@Query("receiveUserId") receiveUserId: String,
                                @Query("message") message: String): Completable

    @POST("/v1/users/change/nickname")
    fun modifyNickName(@Query("nickName") nickName: String): Observable<User>

    /**
     * Both reason values go in the query, and unlike most POSTs here this one returns a parsed
     * SignOutResponse.
     */
    @POST("/v1/users/sign_out")
    fun signOut(@Query("reasonType") reasonType: Int, @Query("reasonMessage") reasonMessage: String): Observable<SignOutResponse>

    @POST("/v1/users/change/exposure")
    fun sendSearchExposure(@Query("exposure") exposure: Boolean): Completable

    /**
     * The parameter is named receiveUserId but is sent under the query name friendUserId, because
     * the annotation decides the name on the wire.
     */
    @GET("/v1/friends")
    fun getFriend(@Query("friendUserId") receiveUserId: String): Observable<User>


    // OpenChat API

    @GET("/v1/openchat/list")
    fun getOpenChatList(@Query("openChatId") openChatId: Long,
                        @Query("locale") locale: String): Observable<List<OpenChat>>

    /**
     * Serializes AddOpenChat as the JSON body and emits the OpenChat the server returns.
     */
    @POST("/v1/openchat/create")
    fun createOpenChat(@Body openChat: AddOpenChat): Observable<OpenChat>

    @POST("/v1/openchat/delete")
    fun deleteOpenChat(@Query("openChatId") chatId: Long): Completable

    @POST("/v1/openchat/send_message")
    fun sendMessageByOpenChat(@Query("receiveUserId") receiveUserId: String,
                              @Query("message") message: String): Completable

    @POST("/v1/openchat/report")
    fun reportOpenChat(@Query("openChatId") chatId: Long,
                       @Query("reportUserId") reportUserId: String,
                       @Query("reportReasonType") reasonType: Int,
                       @Query("message") message: String): Completable

    // Event
    @POST("/v1/event/attend")
    fun getAttendance(@Query("timeZoneId") timeZoneId: String): Observable<AttendanceEvent>

    /**
     * Emits a single list of Int parsed from a JSON array.
     */
    @GET("/v1/event/starplus")
    fun getStarPlus(): Observable<List<Int>>

    // Point
    @POST("/v1/point/consume")
    fun consumePoint(@Query("point") point: Int): Completable

    @POST("/v1/ad_click")
    fun clickAd(@Query("id") banner_id: Long): Completable

    @GET("/v1/point/properties")
    fun getPointProperties(): Observable<List<PointProperty>>

    @POST("/v1/point/save")
    fun sendPointInfo(@Body pointInfo: PointInfo): Observable<SavePointResponse>

    /**
     * purchaseTime is nullable, and when it is null Retrofit leaves that query parameter out,
     * while the four non-null String values are always sent.
     */
    @POST("/v1/point/validation")
    fun getPointValidation(@Query("packageName") packageName: String,
                           @Query("productId") productId: String,
                           @Query("token") token: String,
                           @Query("orderId") orderId: String,
                           @Query("purchaseTime") purchaseTime: Long?): Observable<PointValidationResponse>

    // Country

    @GET("/v1/country")
    fun getCountryList(): Observable<CountryResponse>

    @POST("/v1/country/purchase")
    fun purchaseLanguage(@Query("purchaseTime") purchaseTime: Long): Observable<CountryPurchaseResponse>

    // Product

    @GET("/v1/product/list")
    fun getProductList() : Observable<List<Product>>

    // Upgrade

    @GET("/v1/force_update")
    fun getUpgrade(): Observable<UpgradeResponse>
}
