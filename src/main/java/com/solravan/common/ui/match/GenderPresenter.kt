/*
 * Drives a match screen that connects the device to a matching service with the user's own gender
 * and a selected gender, and leaves it again. selectGender first shows a rotating connecting state
 * and then sends the connect request, but a blocked user gets a Connect signal on the event bus
 * after four seconds instead. Leaving posts a PongEvent and sends a leave request, and onResume
 * does this whenever autoConnect is set. bindLifecycle must be called with the activity so that
 * chat room and empty events are handled until the activity is destroyed.
 */
package com.solravan.common.ui.match

import android.app.Activity
import com.crashlytics.android.Crashlytics
import com.solravan.common.BaseApplication
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.api.MatchApiClient
import com.solravan.common.base.BaseActivity
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.event.ChatRoomEvent
import com.solravan.common.event.ChatSignal
import com.solravan.common.event.EmptyEvent
import com.solravan.common.event.PongEvent
import com.solravan.common.event.RxBus
import com.solravan.common.exception.FindBackPressureException
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.model.Gender
import com.solravan.common.model.UserInfo
import com.solravan.common.platform.OsType
import com.solravan.common.ui.mvp.BasePresenter
import com.trello.rxlifecycle.android.ActivityEvent
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.util.concurrent.TimeUnit

class GenderPresenter<V : GenderContract.View>(private val activity: Activity) : BasePresenter<V>(), GenderContract.Presenter<V> {

    /**
     * This is the last gender passed to selectGender and is null until then, which makes the
     * isAnyone flag false in leave and handleEmptyEvent.
     */
    private var selectedGender: Gender? = null
    private var autoConnect = false

    override fun setAutoConnect(autoConnect: Boolean) {
        this.autoConnect = autoConnect
    }

    /**
     * Posts a PongEvent and sends a leave request, with Anyone for both genders.
     */
    override fun sendLeave() {
        // Requires BaseApplication.getInstance() to be non-null, because the !! throws otherwise.
        val deviceId = DeviceInfo.getDeviceId(BaseApplication.getInstance()!!)
        RxBus.post(PongEvent())
        leaveRoom(UserInfo(deviceId,
                OsType.Android.getValue(),
                2050699,
                DeviceInfo.getDeviceModel(),
                Gender.Anyone,
                Gender.Anyone))
    }

    override fun onResume() {
        if (autoConnect) {
            // Each resume with autoConnect on sends a leave, and no connect request is made here.
            sendLeave()
        }
    }

    override fun leave() {
        sendLeave()
        // The leave request goes out even without a view, and only the UI update needs one.
        if (mvpView == null) {
            return
        }
        mvpView!!.showConnecting(false, selectedGender != null && selectedGender == Gender.Anyone)
        mvpView!!.showConnected()
    }

    override fun bindLifecycle(activity: BaseActivity) {
        // Both subscriptions end on the activity's DESTROY event. Chat room event errors go to
        // BackPressureErrorLogger and empty event errors go to ExceptionLogger.
        RxBus.toObservable(ChatRoomEvent::class.java)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Action1 { f -> handleChatRoomEvent(f) }, BackPressureErrorLogger)

        RxBus.toObservable(EmptyEvent::class.java)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Action1 { e -> handleEmptyEvent(e) }, ExceptionLogger)
    }

    /**
     * Any chat room event moves the view to step -1, and the event itself is not read.
     */
    private fun handleChatRoomEvent(f: ChatRoomEvent?) {
        if (mvpView != null) {
            mvpView!!.showStep(-1)
        }
    }

    /**
     * Same view updates as leave, but no request is sent.
     */
    private fun handleEmptyEvent(e: EmptyEvent?) {
        if (mvpView == null) {
            return
        }
        mvpView?.showConnecting(false, selectedGender != null && selectedGender == Gender.Anyone)
        mvpView!!.showConnected()
    }

    /**
     * The connecting state is shown right after saveGender starts the request, before any result
     * arrives.
     */
    override fun selectGender(gender: Gender) {
        this.selectedGender = gender
        saveGender(gender)
        if (mvpView != null) {
            mvpView!!.showConnecting(true, gender == Gender.Anyone)
        }
    }

    private fun saveGender(gender: Gender) {
        val deviceId = DeviceInfo.getDeviceId(BaseApplication.getInstance()!!)
        val currentUser = AppPreferences.currentUser
        // This local shadows the field. The stored user's gender is used, or Anyone when there is
        // no user or no gender, and it is passed before the selected gender in UserInfo.
        val selectedGender = if (currentUser != null && currentUser.gender != null) currentUser.gender else Gender.Anyone
        // A blocked user does not connect; a connect signal is posted after a delay instead
        if (currentUser != null && currentUser.blocked) {
            // Errors from the four-second timer are dropped by ignoreError.
            Observable.timer(4, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1 { onConnectTick(it) }, Action1 { ignoreError(it) })
            return
        }
        connectWithGender(UserInfo(deviceId,
                OsType.Android.getValue(),
                2050699,
                DeviceInfo.getDeviceModel(),
                selectedGender!!,
                gender), gender)
    }

    private fun onConnectTick(l: Long) {
        RxBus.post(ChatSignal(ChatSignal.SignalType.Connect))

    }

    private fun ignoreError(throwable: Throwable) {
    }

    /**
     * On success the view shows the gender as connected. On any error, showGenderState stops the
     * rotation and shows the gender as not connected.
     */
    private fun connectWithGender(userInfo: UserInfo, gender: Gender) {
        MatchApiClient.apiService.connect(userInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Void>(activity) {

                    override fun onResult(aVoid: Void){}

                    override fun onCompleted() {
                        if (mvpView == null) {
                            return
                        }
                        mvpView!!.showGender(gender, true)
                    }

                    override fun onClientError(e: HttpException): Boolean {
                        showGenderState(gender)
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        showGenderState(gender)
                        return super.onServerError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                        showGenderState(gender)
                    }
                })
    }

    /**
     * The response is ignored, and errors get only ApiSubscriber's default handling.
     */
    fun leaveRoom(userInfo: UserInfo) {
        MatchApiClient.apiService.leave(userInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Void>(activity) {

                    override fun onResult(aVoid: Void) {

                    }

                    override fun onClientError(e: HttpException): Boolean {
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        return super.onServerError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    /**
     * This is the failure state shared by connectWithGender's error paths.
     */
    private fun showGenderState(gender: Gender) {
        if (mvpView == null) {
            return
        }
        mvpView!!.showConnecting(false, gender == Gender.Anyone)
        mvpView!!.showGender(gender, false)
    }

    /**
     * Sends each subscription error to Crashlytics wrapped in a FindBackPressureException.
     */
    private object BackPressureErrorLogger : Action1<Throwable> {
        private fun logBackPressureError(e: Throwable) {
            Crashlytics.logException(FindBackPressureException(e))
        }

        override fun call(e: Throwable) {
            logBackPressureError(e)
        }
    }

    /**
     * Wraps and logs errors the same way as BackPressureErrorLogger.
     */
    private object ExceptionLogger : Action1<Throwable> {
        private fun logError(e: Throwable) {
            Crashlytics.logException(FindBackPressureException(e))
        }

        override fun call(e: Throwable) {
            logError(e)
        }
    }
}
