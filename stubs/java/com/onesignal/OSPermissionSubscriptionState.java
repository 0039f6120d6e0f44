// Stand-in for the OneSignal SDK (a push service): the current push state.
package com.onesignal;

public class OSPermissionSubscriptionState {
    private final OSSubscriptionState mSubscriptionStatus;

    OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
        mSubscriptionStatus = subscriptionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return mSubscriptionStatus;
    }
}
