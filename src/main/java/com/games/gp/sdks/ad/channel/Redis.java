/*
 * Keeps a process-wide in-memory key/value map reached only through static methods, plus typed
 * readers that fall back to a caller default when a key is absent or unusable.
 */
package com.games.gp.sdks.ad.channel;

import android.text.TextUtils;

import java.util.HashMap;

public class Redis {
    private static HashMap<String,Object> cache=new HashMap<>();
    public static Object getKey(String key)
    {
        if(!cache.containsKey(key))
        {
            return null;
        }
        return cache.get(key);
    }
    public static void setKey(String key,Object obj)
    {
        cache.put(key,obj);
    }
    public static void delKey(String key)
    {
        cache.remove(key);
    }

    public static int getInt(String key,int def)
    {
        int v=def;
        Object obj=getKey(key);
        // The stored value's text is parsed, so a stored "12" yields 12, while "abc" throws, is
        // swallowed, and def comes back unchanged.
        if(obj != null && !TextUtils.isEmpty(obj.toString()))
        {
            try {
                v=Integer.parseInt(obj.toString());
            }catch (Exception ex){}
        }
        return v;
    }

    public static String getString(String key,String def)
    {
        String v=def;
        Object obj=getKey(key);
        if(obj != null)
        {
            // Any non-null value is returned through toString, so numbers and other objects come
            // back as text.
            v=obj.toString();
        }
        return v;
    }

}
