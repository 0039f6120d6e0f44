// Stand-in for Firebase Instance ID (an id service): the instance id and its token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
