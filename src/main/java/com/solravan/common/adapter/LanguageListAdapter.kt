/*
 * Lists language codes in a RecyclerView through data-binding rows that show each code's display
 * name. setLanguages supplies the languages and the user's own languages, and setSelectedLanguage
 * marks one to draw in blue. A free badge appears for the user's own languages and for the GLOBAL
 * entry. Tapping a row other than the selected one passes the language and its free status to the
 * registered callback.
 */
package com.solravan.common.adapter

import android.databinding.ViewDataBinding
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solravan.common.BaseApplication
import com.solravan.common.R
import com.solravan.common.click.onThrottledClick
import com.solravan.common.binding.FreeTrialBinding
import com.solravan.common.helper.LanguageFilter
import com.solravan.common.databinding.DataBindingViewHolder
import java.util.ArrayList

class LanguageListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onLanguageSelected: ((String, Boolean) -> Unit)? = null
    private var selectedLanguage: String? = null
    private var languages: List<String> = ArrayList()
    private var myLanguages: List<String> = ArrayList()
    private val locale = BaseApplication.getInstance()!!.resources.configuration.locale

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as DataBindingViewHolder<*>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder<*>{
        val view = LayoutInflater.from(parent.context).inflate(R.layout.language_list_item, parent, false)
        return DataBindingViewHolder<ViewDataBinding>(view)
    }

    fun bindHolder(holder: DataBindingViewHolder<*> , position: Int) {
        // The cast assumes language_list_item binds to FreeTrialBinding.
        val binding = holder.binding as FreeTrialBinding
        val language = languages[position]
        binding.text.text = LanguageFilter.LocaleNames.getDisplayName(language)
        // The highlight comparison ignores case.
        val color = if (selectedLanguage != null && language.equals(selectedLanguage, ignoreCase = true))
            ContextCompat.getColor(BaseApplication.getInstance()!!, R.color.blue_500)
        else
            ContextCompat.getColor(BaseApplication.getInstance()!!, R.color.gray_700)
        binding.text.setTextColor(color)
        binding.free.visibility = if (isMyLanguage(language)) View.VISIBLE else View.GONE

        binding.container.onThrottledClick {

            // Fires only when a callback is registered and a language is selected, and the tapped
            // language differs from the selected one; this check is case-sensitive, unlike the
            // highlight above.
            if (onLanguageSelected != null && selectedLanguage != null && language != selectedLanguage) {
                onLanguageSelected!!.invoke(language, isMyLanguage(language))
            }
        }

    }

    override fun getItemCount(): Int {
        return languages.size
    }

     fun setLanguages(languageList: List<String>, myLanguageList: List<String>) {
        languages = languageList
        myLanguages = myLanguageList
        notifyDataSetChanged()
    }

     fun setSelectedLanguage (language: String?) {
        // A null argument is ignored, so once a language is selected it cannot be cleared through
        // this method.
        if (language == null) return

        selectedLanguage = language
        notifyDataSetChanged()
    }

     fun setOnLanguageSelected(listener: ((String, Boolean) -> Unit)? ) {
        onLanguageSelected = listener
    }

     /**
      * Membership in myLanguages is an exact match, while GLOBAL is matched ignoring case.
      */
     fun isMyLanguage(language: String): Boolean {
        return (myLanguages.contains(language)
                || language.equals(GLOBAL_LANGUAGE, ignoreCase = true))
    }



    companion object {
        private var GLOBAL_LANGUAGE = "GLOBAL"
    }

}
