/*
 * Turns host strings into http URLs; null or empty input returns "".
 */
package com.ralveren.sl.utils;

import android.text.TextUtils;

public class UrlUtil
{

    public static String parseUrl(String url)
    {
        String newUrl = "";
        if (!TextUtils.isEmpty(url))
        {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("http://"))
            {
                return url;
            }
            else
            {
                newUrl = "http://" + url;
                return newUrl;
            }
        }
        return newUrl;

    }

    public static String parseServerAreaUrl(String url)
    {
        String newUrl = "";
        if (!TextUtils.isEmpty(url))
        {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
            {
                newUrl = "http://" + url + "/";
            }
            else
            {
                newUrl = url + "/";
            }
        }
        return newUrl;

    }

}
