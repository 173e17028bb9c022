/*
 * Whenever the instance ID token refreshes, fetches it and logs a fixed message under REG_TOKEN;
 * the token value itself is neither stored nor logged.
 */
package com.brivatec.developer.eidmubarak.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdServic extends FirebaseInstanceIdService {
    private static final String REG_TOKEN = "REG_TOKEN";

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
        Log.d(REG_TOKEN, "Token refreshed");
    }
}
