/*
 * Holds two public static, non-final address strings: the base for API requests and the privacy
 * policy page.
 */
package com.fenrivik.worldradio.Constant;

import java.io.Serializable;

public class Constant implements Serializable {

    public static String Server_Url = "https://radio-api.example/apiserver/worldradio/v1/";//global api link
    public static String privacy_policy = "https://privacy.example/privacy-policy/";//privacy policy

}
