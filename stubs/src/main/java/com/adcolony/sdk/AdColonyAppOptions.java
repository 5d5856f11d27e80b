// Stand-in for the AdColony app options (ad service; not rebuilt): keeps the GDPR settings.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private String gdprConsentString;
    private boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }
}
