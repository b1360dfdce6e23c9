package com.solravan.common.ui.mvp

/**
 * Base interface that any presentation_view in MVP should implement
 */

interface MvpView
