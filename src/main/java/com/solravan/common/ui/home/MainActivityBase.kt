/*
 * Builds the shared home screen: a three-page tab pager whose fragments, icons and tint come from
 * subclasses, a header with the user's point total and rotating notice banners, and the dialogs
 * the presenter asks for through the HomeView callbacks. onCreate sets the binding and attaches
 * the presenter before it sends point requests. It then runs emulator detection, view setup, the
 * profile color table, the chat-room event subscription and the storage permission prompt, in that
 * order. Each dialog is kept in its own field, so a second request while it shows is ignored and
 * onDestroy can dismiss it before the presenter is stopped and detached.
 */
package com.solravan.common.ui.home

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import com.crashlytics.android.Crashlytics
import com.solravan.common.R
import com.solravan.common.adapter.TabPagerAdapter
import com.solravan.common.base.BaseActivity
import com.solravan.common.binding.HomeTabsBinding
import com.solravan.common.binding.TwoTextBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.event.ChatRoomEvent
import com.solravan.common.event.RxBus
import com.solravan.common.exception.BackpressureException
import com.solravan.common.exception.FindBackPressureException
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.MarketOpener
import com.solravan.common.helper.PermissionHelper
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.AttendanceEvent
import com.solravan.common.model.ClientInfo
import com.solravan.common.model.NotiBanner
import com.solravan.common.model.Properties
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.ui.webview.EventWebViewActivity
import com.trello.rxlifecycle.android.ActivityEvent
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.exceptions.MissingBackpressureException
import rx.functions.Action1
import rx.functions.Func2

/**
 * Subclasses supply the three fragments, their icons, the unselected tint resource, and the
 * profile click, session reset and app restart actions; this base class wires them into the shared
 * layout.
 */
abstract class MainActivityBase : BaseActivity(), com.framgia.android.emulator.EmulatorDetector.OnEmulatorDetectorListener, HomeContract.HomeView {

    companion object {
        private const val tabOne = 1
        private const val tabTwo = 2
        /**
         * Tab positions follow the order in which setupTabs adds the fragments: chat at 0, friends
         * at 1 and settings at 2. The accessors let the tab listener compare a tab's position
         * against them.
         */
        private val chatTab = 0
        private var friendTab = tabOne
        private var settingTab = tabTwo

        fun chatIndex() = chatTab
        fun friendIndex() = friendTab
        fun settingIndex() = settingTab
    }

    /**
     * Each dialog is remembered so that its show method can skip a duplicate while it is showing,
     * and so that dismissDialogs can close it.
     */
    private var noticeDialog: Dialog? = null
    private var reviewDialog: Dialog? = null
    private var leaveDialog: Dialog? = null
    private var permissionDialog: Dialog? = null
    private var attendanceDialog: Dialog? = null

    /**
     * Assigned once in onCreate. Every use goes through safe calls, so any code running before
     * then does nothing.
     */
    protected var binding: HomeTabsBinding? = null
        private set
    /**
     * Created on first use; onCreate attaches this activity as the view before any request is
     * made.
     */
    protected val presenter by lazy { HomePresenterImpl<HomeContract.HomeView>() }

    /**
     * Holds the rotating banner subscription. While it is active, showBanners returns early
     * instead of starting a second rotation.
     */
    private var bannerSubscription: Subscription? = null
    /**
     * Filled by initProfileColors with ten resolved color ints.
     */
    private val profileColors = ArrayList<Int>()

    protected abstract val chatFragment: Fragment
    protected abstract val friendFragment: Fragment
    protected abstract val settingFragment: Fragment

    abstract val friendTabIcon: Int
    abstract val chatTabIcon: Int
    abstract val settingTabIcon: Int
    abstract fun onProfileClick()
    protected abstract fun onSessionReset()
    abstract val unselectedTabColor: Int
    abstract fun restartApp()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupViews runs, because that method reads its views.
        binding = DataBindingUtil.setContentView(this@MainActivityBase, R.layout.activity_main)

        // The view is attached first so that the results of the following requests have somewhere
        // to go.
        presenter.attachView(this@MainActivityBase)
        presenter.sendPointInfo()
        presenter.fetchPointProperties()

        startEmulatorDetection()
        setupViews()
        initProfileColors()
        subscribeProfileEvents()

        showStoragePermissionDialog()
    }

    /**
     * The detector reports back through onResult. Telephony checks are turned off, and the given
     * package name is passed to it.
     */
    private fun startEmulatorDetection() {
        com.framgia.android.emulator.EmulatorDetector.with(this)
                .setCheckTelephony(false)
                .addPackageName("com.solravan.common")
                .setDebug(false)
                .detect(this)
    }

    /**
     * The result is stored in preferences for other code to read. An emulator result also ends the
     * session through the subclass hook.
     */
    override fun onResult(isEmulator: Boolean) {
        AppPreferences.isEmulator = isEmulator
        if (isEmulator) {
            onSessionReset()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onPause()
    }

    /**
     * This screen's own dialogs and the banner timer are closed first. The presenter is then
     * stopped and detached, all before the superclass destroy runs.
     */
    override fun onDestroy() {
        dismissDialogs()
        bannerSubscription?.unsubscribe()
        presenter.onStop()
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Passes the launch intent to the presenter, then requests properties with the given client
     * code and the device detail.
     */
    protected fun startClientSession(client: Int) {
        presenter.handleIntent(intent)
        presenter.fetchProperties(this, ClientInfo(client, DeviceInfo.getDeviceDetail()))
    }

    /**
     * Resolves the ten color resources once and in order, so index n holds profile_color_n.
     */
    private fun initProfileColors() {
        intArrayOf(
                R.color.profile_color_0,
                R.color.profile_color_1,
                R.color.profile_color_2,
                R.color.profile_color_3,
                R.color.profile_color_4,
                R.color.profile_color_5,
                R.color.profile_color_6,
                R.color.profile_color_7,
                R.color.profile_color_8,
                R.color.profile_color_9
        ).forEach { item ->
            profileColors.add(ContextCompat.getColor(this@MainActivityBase, item))
        }
    }

    private fun subscribeProfileEvents() {
        // Every ChatRoomEvent with a non-null chatRoom opens that room through showChatRoom on the
        // main thread. Events without a room are ignored, and the subscription ends at onDestroy.
        RxBus.toObservable(ChatRoomEvent::class.java)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<ChatRoomEvent> { event ->
                    event.chatRoom?.let { chatRoom ->
                        showChatRoom(chatRoom)
                    }
                }, BackpressureLogger)
    }

    /**
     * Backpressure 에러 로그 수집하기 위한 로깅
     */
    private object BackpressureLogger : Action1<Throwable> {
        /**
         * A MissingBackpressureException is logged as a bare BackpressureException. Any other
         * error is wrapped in FindBackPressureException together with the original.
         */
        override fun call(t: Throwable) {
            if (t is MissingBackpressureException) {
                reportBackpressureException()
            } else {
                reportBackpressureException(t)
            }
        }

        private fun reportBackpressureException(t: Throwable? = null) {
            val exception =
                    when {
                        t != null -> FindBackPressureException(t)
                        else -> BackpressureException()
                    }

            Crashlytics.logException(exception)
        }
    }

    private fun setupViews() {
        // Throttled, so that rapid taps on the point area do not fire onProfileClick repeatedly.
        binding?.pointWrapper?.onThrottledClick {
            onProfileClick()
        }
        setupTabs()
    }

    private fun setupTabs() {
        //setup tabs
        val adapter = TabPagerAdapter(supportFragmentManager)
        // The order of the addFragment calls fixes the tab positions and must match chatTab,
        // friendTab and settingTab.
        adapter.addFragment(chatFragment, null)
        adapter.addFragment(friendFragment, null)
        adapter.addFragment(settingFragment, null)

        //setup viewPagers
        binding?.viewPager?.adapter = adapter
        // A limit equal to the page count, here 3, keeps every fragment alive while the user
        // swipes between tabs.
        binding?.viewPager?.offscreenPageLimit = adapter.count
        // The tabs are created from the pager here, so icons can only be set after this line.
        binding?.tabs?.setupWithViewPager(binding?.viewPager)

        //setup nav
        binding?.tabs?.getTabAt(chatTab)?.setIcon(chatTabIcon)
        binding?.tabs?.getTabAt(friendTab)?.setIcon(friendTabIcon)
        binding?.tabs?.getTabAt(settingTab)?.setIcon(settingTabIcon)

        //initTabColor
        initTabColor(binding?.tabs?.getTabAt(chatTab))

        // unselected color
        val unSelectedColor = ContextCompat.getColor(this@MainActivityBase, unselectedTabColor)

        // Only the two tabs that are not selected at start get the unselected tint. From then on,
        // the listener keeps the tints in step.
        binding?.tabs?.getTabAt(friendTab)?.icon?.setColorFilter(unSelectedColor, android.graphics.PorterDuff.Mode.SRC_IN)
        binding?.tabs?.getTabAt(settingTab)?.icon?.setColorFilter(unSelectedColor, android.graphics.PorterDuff.Mode.SRC_IN)

        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when {
                    // A position outside the three known indexes leaves the title unchanged, but
                    // the tab is still tinted white.
                    tab.position == chatIndex() -> {
                        binding?.title?.setText(R.string.chat_room_list)
                    }
                    tab.position == friendIndex() -> {
                        binding?.title?.setText(R.string.friend_list)
                    }
                    tab.position == settingIndex() -> {
                        binding?.title?.setText(R.string.setting)
                    }
                }
                // selected color
                val selectedColor = ContextCompat.getColor(this@MainActivityBase, R.color.white)
                tab.icon?.setColorFilter(selectedColor, android.graphics.PorterDuff.Mode.SRC_IN)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val color = ContextCompat.getColor(this@MainActivityBase, unselectedTabColor)
                tab.icon?.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Tints the icon white and selects the tab; a null tab skips both steps. It runs before the
     * listener is added, so this first selection does not set the title text.
     */
    private fun initTabColor(currentTab: TabLayout.Tab?) {
        currentTab?.icon?.setColorFilter(
                ContextCompat.getColor(this@MainActivityBase, R.color.white),
                PorterDuff.Mode.SRC_IN)
        currentTab?.select()
    }

    /**
     * Only dialogs that are currently showing are dismissed; null fields and already-closed
     * dialogs are skipped. The field references are kept.
     */
    fun dismissDialogs() {
        leaveDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        permissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        reviewDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        noticeDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        attendanceDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Back never finishes the activity directly. Leaving always goes through the confirm dialog.
     */
    override fun onBackPressed() {
        showLeaveDialog()
    }

    fun showLeaveDialog() {
        if (leaveDialog?.isShowing == true) {
            return
        }
        // If building or showing the dialog throws, the activity finishes anyway, so back still
        // leaves the screen.
        try {
            leaveDialog = BaseDialog.Builder(this@MainActivityBase)
                    .setIconRes(R.drawable.ic_close_white)
                    .setTitleRes(R.string.leave_chat)
                    .setMessageRes(R.string.leave_chat_msg)
                    .setPositiveButton(R.string.yes) { _, _ -> finish() }
                    .setNegativeButton(R.string.no, null)
                    .show()
        } catch (e: Exception) {
            finish()
        }
    }

    //region permission callback
    private fun showStoragePermissionDialog() {
        // Four gates apply in order: the device needs a runtime check, the permissions are
        // missing, no prompt is already showing, and the user has not chosen never-ask. Failing
        // any one of them shows nothing.
        if (!DeviceInfo.needsPermissionCheck()) {
            return
        }
        //havePermission
        if (PermissionHelper.hasPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )) {
            return
        }

        if (permissionDialog?.isShowing == true) {
            return
        }

        // This flag is set by StoragePermissionHandler after a permanent denial, so from then on
        // the prompt is no longer shown.
        if (AppPreferences.getWritePermissionNoAsk().not()) {
            val dialogView = LayoutInflater.from(this@MainActivityBase).inflate(R.layout.permission_dialog, null)
            val builder = BaseDialog.Builder(this@MainActivityBase)
            permissionDialog = builder.setCustomView(dialogView)
                    .setPositiveButton(R.string.confirm, { _, _ ->
                        requestStoragePermission()
                    }).show()
        }
    }

    private fun requestStoragePermission() {
        // requestEach emits one Permission per requested permission, so the handler runs once for
        // each of the two.
        com.tbruyelle.rxpermissions.RxPermissions(this)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(StoragePermissionHandler)
    }

    private object StoragePermissionHandler : Action1<com.tbruyelle.rxpermissions.Permission> {
        override fun call(perm: com.tbruyelle.rxpermissions.Permission) {
            // A grant or a one-time denial changes nothing. Only a denial with no rationale to
            // show stores the never-ask flag and shows a toast, and this can happen once per
            // permission.
            if (perm.granted) {
                //accept
            } else if (perm.shouldShowRequestPermissionRationale) {
                //deny once
            } else {
                //deny always
                AppPreferences.setWritePermissionNoAsk(true)
                ToastHelper.showToastRes(R.string.permission_storage_no_ask_again)
            }
        }

    }
    //endregion

    //region HomeView
    override fun showUser(user: User?, success: Boolean) {
        // Only successful updates with a user are persisted. A null user leaves the stored one in
        // place.
        if (success && user != null) {
            AppPreferences.currentUser = user
        }
    }

    /**
     * The message is shown exactly as the presenter passed it.
     */
    override fun showNotification(notiMsg: String) {
        if (noticeDialog?.isShowing == true) {
            return
        }
        noticeDialog = BaseDialog.Builder(this)
                .setIconRes(R.drawable.ic_error_outline_white)
                .setTitleRes(R.string.notice)
                .setMessage(notiMsg)
                .setPositiveButton(R.string.confirm, null)
                .show()
    }

    /**
     * Accepting first records that the review was visited, then opens the store listing for the
     * app name.
     */
    override fun showReviewPrompt() {
        if (reviewDialog?.isShowing == true) {
            return
        }
        reviewDialog = BaseDialog.Builder(this)
                .setIconRes(R.drawable.ic_rate_white)
                .setTitleRes(R.string.write_review)
                .setMessageRes(R.string.review_msg)
                .setPositiveButton(R.string.yes) { _, _ ->
                    AppPreferences.hadBeenToReview = true
                    MarketOpener.openMarket(getString(R.string.app_name))

                }.setNegativeButton(R.string.later, null)
                .show()
    }

    /**
     * Skipped while the activity is finishing. The dialog is tied to the lifecycle until pause and
     * cannot be cancelled, so the confirm button, which restarts the app through the subclass, is
     * the only way out.
     */
    override fun showLogin() {
        if (isFinishing) {
            return
        }
        Observable.just("1")
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(Action1<String> {
                    BaseDialog.Builder(this@MainActivityBase)
                            .setTitleRes(R.string.error_occur)
                            .setMessageRes(R.string.need_to_reboot_msg)
                            .setIconRes(R.drawable.ic_error_outline_white)
                            .setCancelable(false)
                            .setPositiveButton(R.string.confirm) { _, _ ->
                                restartApp()
                            }
                            .show()
                }, ErrorLogger)
    }

    private object ErrorLogger : Action1<Throwable> {
        override fun call(t: Throwable) {
            // Every error here is wrapped the same way, whatever its type.
            Crashlytics.logException(FindBackPressureException(t))
        }
    }

    /**
     * Example: attendDay 5 and attendPoint 100 put "5" in the stamp, which plays the stamp
     * animation, and format attendance_point with 100 for the text below it.
     */
    override fun showAttendance(attendanceEvent: AttendanceEvent) {
        if (attendanceDialog?.isShowing == true) {
            return
        }

        val context = this@MainActivityBase
        val dialogView = LayoutInflater.from(context).inflate(R.layout.attendance_dialog, null)
        val twoTextBinding : TwoTextBinding? = DataBindingUtil.bind(dialogView)
        twoTextBinding?.stamp?.text = attendanceEvent.attendDay.toString()
        val stamp = AnimationUtils.loadAnimation(context, R.anim.stamp_anim)
        twoTextBinding?.stamp?.startAnimation(stamp)
        twoTextBinding?.text?.text = getString(R.string.attendance_point, attendanceEvent.attendPoint)
        val builder = BaseDialog.Builder(context)
        attendanceDialog = builder.setCustomView(dialogView)
                .setPositiveButton(R.string.confirm, null)
                .show()
    }

    /**
     * Reads the user that showUser persisted. Without a stored user, the point text is left as it
     * is.
     */
    override fun showUserUpdated() {
        AppPreferences.currentUser?.let { user ->
            binding?.point?.text = user.point.toString()
        }

    }

    /**
     * A null list returns with no visibility change, an empty list hides the notice bar, and an
     * active rotation makes a new call do nothing. A single banner is shown statically with its
     * click handler, while two or more start a rotation.
     */
    override fun showBanners() {
        val prop = Properties.instance
        val banners = prop.banners ?: return
        when {
            prop.banners == null || prop.banners?.size == 0 -> {
                binding?.noticeWrapper?.visibility = View.GONE
                return
            }
        }
        // The value is null when no rotation was ever started, so both null and true let a new one
        // begin.
        val unsubscribed = bannerSubscription?.isUnsubscribed
        when {
            unsubscribed == false -> {
                return
            }
            else -> binding?.noticeWrapper?.setVisibility(View.VISIBLE)
        }

        if (prop.banners?.size == 1) {
            val b = prop.banners?.get(0)
            if (b != null && binding != null) {
                binding?.notice?.text = b.contents
                binding?.notice?.onThrottledClick {
                    presenter.clickAd(b.id)
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(b.link)))
                }
            }
            return
        }

        // Example with three banners: ticks at 0, 10, 20 and 30 seconds pair with indexes 0, 1, 2
        // and 0, so each banner shows for ten seconds in turn. zip emits only the index and drops
        // the tick count.
        val time = Observable.interval(0L, 10L, TimeUnit.SECONDS)
        val size = Observable.range(0, banners.size).repeat()

        // The rotation ends at onDestroy. Ticks that arrive without downstream demand are dropped
        // rather than queued.
        bannerSubscription = Observable.zip(time, size, Func2<Long, Int, Int> { _, s -> s })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .subscribe { i ->
                    if (banners.size <= i) {
                        // The index is checked against the list captured when the rotation
                        // started.
                        return@subscribe
                    }
                    val banner = prop.banners?.get(i) ?: return@subscribe
                    // Image banners are skipped, which leaves the previous text and click target
                    // in place for that ten-second slot.
                    if (banner.type == NotiBanner.BannerType.Image) {
                        return@subscribe
                    }
                    binding?.notice?.text = banner.contents
                    // The click handler is replaced on each step, so a tap opens the banner that
                    // is currently shown.
                    binding?.notice?.onThrottledClick {
                        presenter.clickAd(banner.id)
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.link)))
                    }
                }
    }

    override fun showPopup(eventUrl: String) {
        val intent = Intent(this@MainActivityBase, EventWebViewActivity::class.java)
        // The event URL becomes the intent data for the web view screen.
        intent.data = Uri.parse(eventUrl)
        startActivity(intent)
    }

    /**
     * Nothing is done with the result here.
     */
    override fun showPropertiesResult(result: Boolean) {
    }
    //endregion
}
