// Stand-in for the Zhima credit SDK (com.android.moblie.zmxy.antgroup.creditsdk), written for
// this project with only the members the app calls, from the app's callers
// (CreditPresenterImpl), not from the vendor's code.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

/** Answer of one authorization request; exactly one of the three is called. */
public interface ICreditListener {

    /** Authorization done; values holds the signed result ("params", "sign"). */
    void onComplete(Bundle values);

    /** Authorization failed; values tells why (CreditApp.KEY_ERROR_CODE / KEY_ERROR_MESSAGE). */
    void onError(Bundle values);

    /** The user (or this build, which has no authorization page) gave up. */
    void onCancel();
}
