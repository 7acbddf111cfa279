// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (not served here).
// No third-party sign-in service exists here: every sign-in, profile or sign-out request answers
// its listener with onStart and then onCancel, posted to the main thread as the SDK answers later.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        cancel(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        cancel(platform, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        cancel(platform, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void cancel(SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onCancel(platform, 0);
        });
    }
}
