/*
 * Mutable holder for one ad request: the resolved type and channel, on-screen size, placement and
 * background color, the caller's position, and the result and status callbacks.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.share.OnResultListener;

public class PushAdConfig {
    public PushType realAdType;
    /**
     * Stays ChannelType.Null until a channel is assigned.
     */
    public ChannelType signChannel = ChannelType.Null;
    public boolean isConvert = false;
    public boolean flag = false;
    public int width = 0;
    public int height = 0;
    public int xOfLeftBottom = 0;
    public int yOfLeftBottom = 0;
    public int bgColor = 0;
    public int position;
    public AdResultCallback callback;
    public OnResultListener statusCallback;

}
