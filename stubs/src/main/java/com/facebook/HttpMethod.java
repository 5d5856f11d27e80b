// Stand-in for the Facebook SDK's Graph request method (social service; not rebuilt).
package com.facebook;

public enum HttpMethod {
    GET, POST
}
