// Stand-in for the Vungle init listener (ad service; not rebuilt).
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
