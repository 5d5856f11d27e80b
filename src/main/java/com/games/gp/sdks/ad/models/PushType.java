/*
 * Enumerates ad kinds, each with a numeric code and a lowercase name. The kind can be recovered
 * from a code through Parse, or from a name through ParesType.
 */
package com.games.gp.sdks.ad.models;

public enum  PushType{
    Null(-1,""), //空广告
    AD(0,"ad"), //插屏
    Video(1,"video"), //视频
    Banner(2,"banner"), //横幅
    Other(3,"other"), //其他
    AppKey(100,"appKey"),
    PopBanner(5,"popbanner"),
    Native(6,"native");
    public int value = 0;
    public String name= "";
    PushType(int _value,String name){
        this.value=_value;
        this.name=name;
    }
    //解析
    public static PushType Parse(int _type) {
        // Only codes 0, 1, 2, 5 and 6 map back. Other (3), AppKey (100) and any unknown code all
        // return Null.
        if (_type == 0)
            return AD;
        if (_type == 1)
            return Video;
        if (_type == 2)
            return Banner;
        if (_type == 5)
            return PopBanner;
        if (_type == 6)
            return Native;
        return Null;
    }

    /**
     * Matches names case-insensitively, so "VIDEO" gives Video. A null name throws inside the try,
     * which is caught, so Null is returned.
     */
    public static PushType ParesType(String _name){
        PushType aboutChannel = Null;

        try {
            PushType[] types = values();
            for (int i = 0; i < types.length; i++) {
                PushType p = types[i];
                if (_name.toLowerCase().equals(p.name.toLowerCase())) {
                    aboutChannel = p;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutChannel;
    }

}
