/*
 * Screen where the user picks a partner gender and a chat language before the host activity is
 * told which gender was chosen. Subclasses supply the highlight color and decide what happens when
 * a locked language is tapped. The fragment is the view of a SelectPartnerPresenter created in
 * onViewCreated. Taps go to the presenter, which answers through the SelectPartnerView methods to
 * show points, dialogs or the chosen gender. The chosen gender is kept only in the activated state
 * of the three icons: applyGenderIcon writes it and selectedGender reads it. Bus events refresh
 * the point labels until the view is destroyed, and the presenter is detached at that point.
 */
package com.solravan.common.ui.profile

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.solravan.common.BaseApplication
import com.solravan.common.R
import com.solravan.common.adapter.LanguageListAdapter
import com.solravan.common.base.BaseFragment
import com.solravan.common.binding.FilterBinding
import com.solravan.common.binding.LinearRecyclerBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.event.PingEvent
import com.solravan.common.event.ResetEvent
import com.solravan.common.event.RxBus
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.model.Gender
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.User
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.util.Locale

abstract class SelectPartnerBaseFragment : BaseFragment<FilterBinding>(), SelectPartnerContract.SelectPartnerView {

    /**
     * Resolved on every access, so the fragment must be attached to an activity; activity!! throws
     * otherwise.
     */
    private val grayColor: Int
        get() = ContextCompat.getColor(activity!!, R.color.gray_300)

    /**
     * Tint for whichever gender icon is active; each subclass chooses it.
     */
    abstract val selectedColor: Int

    private var presenter: SelectPartnerPresenter<SelectPartnerContract.SelectPartnerView>? = null

    /**
     * The host activity must implement this, because notifyGenderSelected casts the activity to it
     * and would throw ClassCastException otherwise.
     */
    interface SelectPartnerListener {
        fun notifyGenderSelected(gender: Gender)
    }


    /**
     * Derived from which icon is activated: maleIcon on gives Male, femaleIcon on gives Female,
     * and anything else, including only allIcon on, gives Anyone.
     */
    private val selectedGender: Gender
        get() = when {
            binding!!.maleIcon.isActivated -> Gender.Male
            binding!!.femaleIcon.isActivated -> Gender.Female
            else -> Gender.Anyone
        }

    override val layoutId: Int
        get() = R.layout.fragment_select_partner

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter for each view; it is detached in onDestroyView so that its callbacks
        // stop reaching a destroyed binding.
        presenter = SelectPartnerPresenter()
        presenter!!.attachView(this)
        // true checks the stored language against the server lists and falls back to the server
        // default if it is not allowed, without opening the dialog.
        presenter!!.loadCountries(true)

        updateLanguageLabel()
        updatePointLabels()

        // The presenter checks the point balance before the host is notified of the gender read
        // from the icons.
        binding!!.startChatButton.onThrottledClick {
            val gender = selectedGender
            presenter?.selectGender(gender)
        }

        binding!!.maleButton.onThrottledClick {
            applyGenderIcon(Gender.Male)
        }

        binding!!.anyoneButton.onThrottledClick {
            applyGenderIcon(Gender.Anyone)
        }

        binding!!.femaleButton.onThrottledClick {
            applyGenderIcon(Gender.Female)
        }

        binding!!.pointText.onThrottledClick {
            presenter?.onPointClicked()
        }

        // Skipped when there is no activity or it is already finishing, so finish is never called
        // on a missing or closing host.
        binding!!.closeButton.onThrottledClick {
            val host = activity
            if (host != null && !host.isFinishing) {
                host.finish()
            }
        }

        // false makes the presenter fetch the list and open the language dialog.
        binding!!.languageText.onThrottledClick {
            presenter?.loadCountries(false)
        }

        // Bound until DESTROY_VIEW and observed on the main thread, because the handlers write to
        // binding views that no longer exist after the view is destroyed.
        RxBus.toObservable(ResetEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<ResetEvent> { showPoint(AppPreferences.currentUser) }, ErrorLogger)


        RxBus.toObservable(PingEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<PingEvent> { updatePointLabels() }, BackPressureLogger)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every new view starts with Anyone highlighted, the one choice the presenter lets through
        // without a point check.
        resetGenderIcons()
        applyGenderIcon(Gender.Anyone)
    }

    private fun updatePointLabels() {
        // Both labels show the same GenderSelect point value, read again on each PingEvent.
        binding!!.malePoint.text = PointProperties.instance.getPoint(PointProperty.Status.GenderSelect).toString()
        binding!!.femalePoint.text = PointProperties.instance.getPoint(PointProperty.Status.GenderSelect).toString()
    }

    override fun onResume() {
        super.onResume()
        presenter!!.onPause()
    }

    override fun onPause() {
        presenter!!.onStart()
        super.onPause()
    }

    override fun onDestroyView() {
        presenter!!.detachView()
        super.onDestroyView()
    }

    private fun resetGenderIcons() {
        binding!!.maleIcon.isActivated = false
        binding!!.allIcon.isActivated = false
        binding!!.femaleIcon.isActivated = false

        binding!!.maleIcon.setColorFilter(grayColor)
        binding!!.femaleIcon.setColorFilter(grayColor)
        binding!!.allIcon.setColorFilter(grayColor)
    }

    private fun applyGenderIcon(gender: Gender) {
        // Clearing all three first keeps exactly one icon activated, which selectedGender relies
        // on; any gender other than Male or Female highlights allIcon.
        resetGenderIcons()
        when (gender) {
            Gender.Male -> {
                binding!!.maleIcon.isActivated = true
                binding!!.maleIcon.setColorFilter(selectedColor)
            }
            Gender.Female -> {
                binding!!.femaleIcon.isActivated = true
                binding!!.femaleIcon.setColorFilter(selectedColor)
            }
            else -> {
                binding!!.allIcon.isActivated = true
                binding!!.allIcon.setColorFilter(selectedColor)
            }
        }
    }

    override fun showPoint(currentUser: User?) {
        // A missing user leaves the previous point text unchanged.
        if (currentUser == null) return
        binding!!.pointText.text = currentUser.point.toString()
    }

    override fun notifyGenderSelected(selectedGender: Gender) {
        (activity as SelectPartnerListener).notifyGenderSelected(selectedGender)
    }


    override fun showLanguageDialog(languageList: List<String>, myLanguageList: List<String>, defaultLanguage: String, purchased:Boolean) {
        val dialog = BottomSheetDialog(activity!!)

        val bindingDialog = DataBindingUtil.inflate<LinearRecyclerBinding>(LayoutInflater.from(activity), R.layout.bottom_list_dialog, null, false)

        val adapter = LanguageListAdapter()
        // The initial highlight comes from DeviceInfo.findLanguage, given the offered list and the
        // server default.
        adapter.setSelectedLanguage(DeviceInfo.findLanguage(languageList, defaultLanguage))
        // Languages that are neither the user's own nor purchased are locked
        adapter.setOnLanguageSelected { language, isSelf ->
            if (isSelf || purchased) {
                // An allowed pick is saved at once and the sheet stays open; updateLanguageLabel
                // then redraws the screen label.
                AppPreferences.language = language
                adapter.setSelectedLanguage(language)
                updateLanguageLabel()
            } else {
                // A locked pick leaves the stored language as it was, hands off to the subclass
                // and closes the sheet.
                onLanguageLocked()
                dialog.dismiss()
            }
        }
        bindingDialog.list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        bindingDialog.list.adapter = adapter

        adapter.setLanguages(languageList, myLanguageList)

        dialog.setContentView(bindingDialog.root)
        // Unbinding on dismiss covers both the locked-language path and the user closing the
        // sheet.
        dialog.setOnDismissListener(LanguageDialogDismissListener(bindingDialog))
        dialog.show()
    }

    override fun updateLanguageLabel() {
        // The code GLOBAL, in any letter case, shows a localized string; any other code is shown
        // as its language name in the default locale, so fr shows French on an English device.
        val language = DeviceInfo.getLanguage()
        if(language.equals("GLOBAL", true))
            binding!!.languageText.text = BaseApplication.getInstance()!!.getString(R.string.global)
        else
        binding!!.languageText.text = Locale(language).displayLanguage }

    /**
     * Called when a language is picked that is neither the user's own nor unlocked by a purchase.
     */
    protected abstract fun onLanguageLocked()
}
