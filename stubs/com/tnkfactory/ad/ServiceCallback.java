// Stand-in for com.tnkfactory.ad.ServiceCallback (TNK SDK, not served): an interface here, so Kotlin callers
// can pass a lambda.
package com.tnkfactory.ad;

import android.content.Context;

/**
 * Gets the result of a TnkSession request, on the main thread.
 */
public interface ServiceCallback {

    void onReturn(Context context, Object result);
}
