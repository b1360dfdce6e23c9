/*
 * Drives the home screen by turning app entry, login and pause into server calls, and pushing
 * results to the attached HomeView on the main thread. The token and user fields hold session
 * state: the user starts from AppPreferences.currentUser and is replaced by each fetched user.
 * Properties load first and then trigger attendance checks. Locally stored points are reconciled
 * with the server before the user is refreshed. Every callback checks mvpView first, so results
 * that arrive after the view detaches still update stored state but reach no screen. login must
 * run before showLoginIfNeeded stops asking for a login.
 */
package com.solravan.common.ui.home

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.solravan.common.BaseApplication
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.base.AppConfig
import com.solravan.common.data.cache.CacheManager
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.event.PingEvent
import com.solravan.common.event.ResetEvent
import com.solravan.common.event.RxBus
import com.solravan.common.event.TokenEvent
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.FileCache
import com.solravan.common.helper.MarketOpener
import com.solravan.common.model.AttendanceEvent
import com.solravan.common.model.ClientInfo
import com.solravan.common.model.Event
import com.solravan.common.model.EventPopupInfo
import com.solravan.common.model.Gender
import com.solravan.common.model.GetUser
import com.solravan.common.model.PointInfo
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.Properties
import com.solravan.common.model.SavePointResponse
import com.solravan.common.model.SecureResponse
import com.solravan.common.model.User
import com.solravan.common.ui.mvp.BasePresenter
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers
import java.util.TimeZone

class HomePresenterImpl<V : HomeContract.HomeView> : BasePresenter<V>(), HomeContract.HomePresenter<V> {
    /**
     * Set only by login; it stays null until then, which makes showLoginIfNeeded prompt and lets
     * the first login call through.
     */
    private var token: String? = null
    /**
     * Cached user: fetchUser and refreshUser replace it, and the attendance callback changes its
     * points in place.
     */
    private var user: User?

    private val deviceId: String = DeviceInfo.getDeviceId(BaseApplication.getInstance()!!)

    init {
        user = AppPreferences.currentUser
    }

    fun handleIntent(intent: Intent?) {
        // With no view attached, neither the entry count nor the file cache is touched, so that
        // entry is not counted.
        if (mvpView == null) return

        // The count is read before this entry's increment, so with reviewInterval 4 the stored
        // values 4, 8, 12 qualify and 0 never does; 1000*60*60*24*7 is 604,800,000 and still fits
        // in an Int.
        val appCount = AppPreferences.enterAppCount
        // at least one week since the prompt was last shown
        val needToShowReview = System.currentTimeMillis() - AppPreferences.showReviewTime > 1000 * 60 * 60 * 24 * 7

        // A notification message in the intent takes priority, so the review prompt is never
        // shown on the same entry.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("noti_msg"))) {
            // The extra was just checked to be non-empty, so it is non-null here.
            val msg = intent.getStringExtra("noti_msg")!!
            mvpView!!.showNotification(msg)
        } else if (appCount != 0 && appCount % reviewInterval == 0
                && !AppPreferences.hadBeenToReview && needToShowReview) {
            // Stamping the time now keeps the one-week condition false for the next seven days
            // even if the count qualifies again.
            AppPreferences.showReviewTime = System.currentTimeMillis()
            mvpView!!.showReviewPrompt()
        }
        // Incremented on every entry with a view, whichever branch ran.
        AppPreferences.enterAppCount = appCount + 1
        FileCache.getInstance().clear()
    }

    fun fetchUser(activity: Activity, token: String, imei: String?, locale: String,
                  genderAccept: Gender) {
        // The imei!! throws on null; login always passes deviceId, which is non-null.
        ApiFactory.getService().getUser(GetUser(token, imei!!, locale, genderAccept.value, AppConfig.retryCount))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<User>(activity) {
                    public override fun onResult(user: User) {
                        // Stored even without a view so later attendance updates have a user;
                        // unlike refreshUser, it is not written to AppPreferences.
                        this@HomePresenterImpl.user = user
                        if (mvpView == null) return
                        mvpView!!.showUser(user, true)
                    }

                    public override fun onClientError(e: HttpException): Boolean {
                        // Each failure path reports showUser(null, false); the HTTP hooks still
                        // return whatever the superclass decides.
                        if (mvpView != null) mvpView!!.showUser(null, false)
                        return super.onClientError(e)
                    }

                    public override fun onServerError(e: HttpException): Boolean {
                        if (mvpView != null) mvpView!!.showUser(null, false)
                        return super.onServerError(e)
                    }

                    public override fun handleError(e: Throwable) {
                        super.handleError(e)
                        if (mvpView == null) return
                        mvpView!!.showUser(null, false)
                    }
                })
    }

    /**
     * When points are pending, the refresh happens inside consumePoint's completion, so each
     * branch ends in one user refresh; if consumption fails, the amount stays stored and is
     * retried on the next pause.
     */
    override fun onPause() {
        super.onPause()

        val point = AppPreferences.needConsumePoint
        if (point > 0) {
            consumePoint(point)
        } else {
            refreshUser()
        }
        // Runs on every pause, independent of and concurrent with the point and user requests
        // above.
        fetchSecureKey()
    }

    fun fetchSecureKey() {
        ApiFactory.getService()
                .getSecureKey()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<SecureResponse>() {
                    override fun onResult(result: SecureResponse) {
                        CacheManager.setUserId(result.key)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    private fun consumePoint(point: Int) {
        ApiFactory.getService().consumePoint(point)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Void>() {
                    // The pending amount is cleared on completion, not in onResult, and only then
                    // is the user refreshed to show the server's new balance.
                    override fun onCompleted() {
                        AppPreferences.needConsumePoint = 0
                        refreshUser()
                    }

                    // Errors are swallowed, leaving needConsumePoint unchanged for the next
                    // attempt.
                    override fun handleError(e: Throwable) {}

                    override fun onResult(`object`: Void) {}
                })
    }

    fun fetchProperties(activity: Activity, clientInfo: ClientInfo) {
        ApiFactory.getService().getProperties(clientInfo.clientType, clientInfo.locale)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Properties>(activity) {
                    public override fun onResult(properties: Properties) {
                        // Published globally before the view check so checkEvents and other
                        // readers see it even when no view is attached.
                        Properties.instance = properties
                        if (mvpView == null) return

                        // A too-old app gets only the update prompt: e.g. version 10 with
                        // minAppVersion 12 returns here, skipping banners, events, the popup and
                        // showPropertiesResult.
                        if (MarketOpener.version < properties.minAppVersion) {
                            mvpView!!.showVersionUpdate()
                            return
                        }

                        if (properties.banners != null && properties.banners!!.size > 0)
                            mvpView!!.showBanners()

                        // Attendance requests start only after properties load and the version
                        // passes.
                        checkEvents()

                        val url = properties.popupUrl
                        if (url != null && EventPopupInfo.isNeedToShowEvent(url))
                            mvpView!!.showPopup(url)

                        mvpView!!.showPropertiesResult(true)
                    }

                    public override fun onClientError(e: HttpException): Boolean {
                        // With no view, true is returned without consulting the superclass.
                        if (mvpView == null) return true
                        mvpView!!.showPropertiesResult(false)
                        return super.onClientError(e)
                    }

                    public override fun onServerError(e: HttpException): Boolean {
                        if (mvpView == null) return true
                        mvpView!!.showPropertiesResult(false)
                        return super.onServerError(e)
                    }

                    public override fun handleError(e: Throwable) {
                        // Without a view, the superclass handling is skipped as well.
                        if (mvpView == null) return
                        mvpView!!.showPropertiesResult(false)
                        super.handleError(e)
                    }
                })
    }

    private fun checkEvents() {
        val properties = Properties.instance
        // A null or empty event list means no attendance request.
        if (properties.events == null || properties.events!!.size == 0) return

        // Each Attendance entry starts its own fetchAttendance call.
        for (event in properties.events!!) {
            if (event != null && event.type != null && event.type == Event.EventType.Attendance) {
                fetchAttendance()
            }
        }
    }

    private fun fetchAttendance() {
        if (mvpView == null) return
        // The device's default zone ID, such as "Europe/Berlin", is sent so the server can place
        // the check-in on the user's local day.
        val timeZone = TimeZone.getDefault()
        ApiFactory.getService().getAttendance(timeZone.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<AttendanceEvent>() {
                    public override fun onResult(attendanceEvent: AttendanceEvent) {
                        // The attendance result is shown before the user is touched, and only if a
                        // view is attached.
                        mvpView?.showAttendance(attendanceEvent)
                        // The server's total replaces the cached user's points and is persisted;
                        // before any user is known there is none to update.
                        val user = this@HomePresenterImpl.user ?: return
                        user.point = attendanceEvent.totalPoint
                        AppPreferences.currentUser = user
                        if (mvpView == null) return
                        mvpView!!.showUserUpdated()
                    }

                    // Attendance failures are ignored and show nothing.
                    public override fun handleError(e: Throwable) {}
                })
    }

    /**
     * Only delegates to the base class.
     */
    override fun onStop() {
        super.onStop()
    }

    fun login(activity: Activity, reInit: Boolean, token: String) {
        // After the first login, later calls do nothing unless reInit is true.
        if (!reInit && this.token != null) return

        this.token = token
        // The token is persisted and broadcast before the user request starts, so TokenEvent
        // subscribers get it even if that request fails.
        AppPreferences.token = token
        RxBus.post(TokenEvent(token))

        if (user == null) user = AppPreferences.currentUser
        // The cached user's gender preference is sent, falling back to Gender.Anyone when no user
        // is known.
        val gender = user?.gender ?: Gender.Anyone

        fetchUser(activity, token, deviceId, DeviceInfo.getLocale(), gender)
    }

    fun showLoginIfNeeded() {
        // Only prompts before this instance has logged in.
        if (token == null && mvpView != null) {
            mvpView!!.showLogin()
        }
    }

    fun sendPointInfo() {
        val point = AppPreferences.point
        // Zero stored points means nothing to send.
        if (point == 0) return

        val pointInfo = PointInfo(point, PointInfo.ALL)

        ApiFactory.getService().sendPointInfo(pointInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<SavePointResponse>() {
                    override fun onResult(result: SavePointResponse) {
                        // The local counter is cleared only after the server accepts it; on
                        // failure the points stay stored for the next call.
                        AppPreferences.point = 0
                        refreshUser()
                    }

                    public override fun onClientError(e: HttpException): Boolean {
                        return super.onClientError(e)
                    }

                    public override fun onServerError(e: HttpException): Boolean {
                        return super.onServerError(e)
                    }

                    public override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    fun refreshUser() {
        ApiFactory.getService().getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<User>() {
                    public override fun onResult(user: User) {
                        // Unlike fetchUser, this persists the user and posts ResetEvent whether or
                        // not a view is attached, and failures never reach the view.
                        this@HomePresenterImpl.user = user
                        AppPreferences.currentUser = user
                        RxBus.post(ResetEvent())
                        if (mvpView == null) return
                        mvpView!!.showUserUpdated()
                    }

                    public override fun onClientError(e: HttpException): Boolean {
                        return super.onClientError(e)
                    }

                    public override fun onServerError(e: HttpException): Boolean {
                        return super.onServerError(e)
                    }

                    public override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    fun fetchPointProperties() {
        ApiFactory.getService().getPointProperties()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<List<PointProperty>>() {
                    public override fun onResult(pointProperties: List<PointProperty>) {
                        // The list is stored before PingEvent is posted, so any subscriber
                        // reacting to it reads the new list.
                        PointProperties.instance.pointPropertiesList = pointProperties

                        RxBus.post(PingEvent())
                    }

                    public override fun onClientError(e: HttpException): Boolean {
                        return super.onClientError(e)
                    }

                    public override fun onServerError(e: HttpException): Boolean {
                        return super.onServerError(e)
                    }

                    public override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    fun clickAd(adId: Long) {
        // An ID of -1 sends no request.
        if (adId == -1L) return

        ApiFactory.getService().clickAd(adId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Void>() {
                    // Neither the result nor errors are acted on.
                    public override fun onResult(`object`: Void) {}

                    public override fun handleError(e: Throwable) {}
                })
    }

    /**
     * Held in the companion object, so all presenter instances share one interval.
     */
    companion object {
        /**
         * Number of app entries between review prompts; see handleIntent.
         */
        private var reviewInterval = 4
    }
}
