// Stand-in for the OneSignal SDK (a push service): the device's push ids and the user's subscription setting.
package com.onesignal;

public class OSSubscriptionState {
    private final String mUserId, mPushToken;
    private final boolean mUserSubscriptionSetting;

    OSSubscriptionState(String userId, String pushToken, boolean userSubscriptionSetting) {
        mUserId = userId;
        mPushToken = pushToken;
        mUserSubscriptionSetting = userSubscriptionSetting;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPushToken() {
        return mPushToken;
    }

    public boolean getUserSubscriptionSetting() {
        return mUserSubscriptionSetting;
    }
}
