// Stand-in for the Vungle ad config (ad service; not rebuilt): keeps the sound setting.
package com.vungle.publisher;

public class AdConfig {
    private boolean soundEnabled;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
}
