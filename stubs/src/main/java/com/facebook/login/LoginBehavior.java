// Stand-in for the Facebook SDK's login behaviour (sign-in service; not rebuilt): kept, no effect.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, WEB_VIEW_ONLY
}
