// Stand-in for the Facebook SDK (the Graph API is a service): a real HTTP GET of System property facebook.graph.url (default https://graph.facebook.com) + "/" + graphPath + "?" + params, answered on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        mParameters = parameters != null ? parameters : new Bundle();
        mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        mCallback = callback;
    }

    /**
     * Returns nothing; the SDK's executeAsync returns the task running the request.
     */
    public void executeAsync() {
        new Thread(() -> {
            GraphResponse response = execute();
            if (mCallback != null) new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(response));
        }).start();
    }

    private GraphResponse execute() {
        HttpURLConnection con = null;
        try {
            StringBuilder url = new StringBuilder(System.getProperty("facebook.graph.url", "https://graph.facebook.com"))
                    .append('/').append(mGraphPath).append("?format=json");
            if (mAccessToken != null) mParameters.putString("access_token", mAccessToken.getToken());
            // Every parameter goes into the query string, whatever the method, unlike the SDK,
            // which sends POST parameters in the body.
            for (String key : mParameters.keySet()) {
                url.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(mParameters.get(key)), "UTF-8"));
            }
            con = (HttpURLConnection) new URL(url.toString()).openConnection();
            con.setRequestMethod(mHttpMethod.name());
            int code = con.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream is = code < 400 ? con.getInputStream() : con.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; is != null && (n = is.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            if (code >= 400) return new GraphResponse(null, new FacebookRequestError(code, text));
            // A JSON array body becomes a -1 error here; the SDK accepts arrays.
            return new GraphResponse(new JSONObject(text), null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.toString()));
        } finally {
            if (con != null) con.disconnect();
        }
    }
}
