// Stand-in for Firebase Instance ID (an id service): a random instance id and token, handed out as a completed Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;
    /**
     * New random values in each process; Firebase keeps the instance id across app launches.
     */
    private final String mId = UUID.randomUUID().toString(), mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) sInstance = new FirebaseInstanceId();
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return mId;
            }

            @Override
            public String getToken() {
                return mToken;
            }
        });
    }
}
