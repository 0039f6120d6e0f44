// Stand-in for the Facebook SDK (the Graph API is a service): the HTTP method of a GraphRequest.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
