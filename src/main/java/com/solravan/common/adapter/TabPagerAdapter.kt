/*
 * Holds fragments and their tab titles in two parallel lists for a view pager, filled by
 * addFragment. Both lists are appended together, so position i gives the i-th fragment and its
 * title. A null title makes getPageTitle return null for that tab.
 */
package com.solravan.common.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val fragments: MutableList<Fragment> = mutableListOf()
    private val titles: MutableList<String?> = mutableListOf()


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Calls no notify method, so an attached pager sees the new count only once something else
     * notifies it.
     */
    fun addFragment(fragment: Fragment, title: String?) {
        this.fragments.add(fragment)
        this.titles.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
