// Stand-in for com.tnkfactory.ad.TnkAdListener (TNK SDK, not served): plain listener type.
package com.tnkfactory.ad;

/**
 * Events of an ad list popup.
 */
public interface TnkAdListener {

    /** onFailure code: there is no ad to show. */
    int FAIL_NO_AD = -1;

    void onClose(int type);

    void onShow();

    void onFailure(int errCode);

    void onLoad();
}
