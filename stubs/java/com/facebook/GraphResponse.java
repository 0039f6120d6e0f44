// Stand-in for the Facebook SDK (the Graph API is a service): a Graph request's JSON body, or its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJson;
    private final FacebookRequestError mError;

    public GraphResponse(JSONObject json, FacebookRequestError error) {
        mJson = json;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJson;
    }

    /** null on success. */
    public FacebookRequestError getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + mJson + ", error: " + mError + "}";
    }
}
