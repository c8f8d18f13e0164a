/*
 * Holds the HTTP endpoint addresses as string constants, each formed by appending a path to the
 * base in urlHand, along with the JSON media type used for request bodies. The paths fall under
 * the guard/, user/, common/ and rongyun/ prefixes. All values are computed when the class
 * initialises, so no endpoint follows a later change to the property.
 */
package com.valrador.his;

import okhttp3.MediaType;

/**
 * Endpoint constants, each built by appending a path to urlHand. urlHand comes from the system
 * property "urlHand" (for example -DurlHand=http://127.0.0.1:8080/api/), defaulting to the value below.
 */
public class Urls {
    public static final String urlVersion = "1";
    /**
     * The paths below start without a slash, so a base taken from the property must end with one.
     * A base ending in "/api/" gives urlLogin ending in "/api/guard/login", while one ending in
     * "/api" would produce "/apiguard/login".
     */
    public static final String urlHand = System.getProperty("urlHand", "https://api.guardapp.example/api/");
    /**
     * Content type for JSON request bodies, encoded as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once, when this class is first loaded; set the "urlHand" property before that.
     */
    public static final String urlLogin = urlHand + "guard/login";
    public static final String urlRegister = urlHand + "guard/register";
    public static final String urlOnline = urlHand + "guard/online";
    public static final String urlGetphoneCode = urlHand + "guard/getphoneCode";
    public static final String urlGetUserInfo = urlHand + "guard/getGuardInfo";
    /**
     * urlOrderDetail and urlGuardInfo2 two lines down use user/ rather than guard/, so
     * urlGuardInfo and urlGuardInfo2 reach different paths.
     */
    public static final String urlOrderDetail = urlHand + "user/orderDetail";
    public static final String urlGuardInfo = urlHand + "guard/userInfo";
    public static final String urlGuardInfo2 = urlHand + "user/guardInfo";
    public static final String urlChangePwd = urlHand + "guard/changePwd";
    public static final String urlPostGuardInfo = urlHand + "guard/postGuardInfo";
    /**
     * Paths under common/, here and again from urlSystemList on, are not under the guard/ prefix.
     */
    public static final String urlUploadImgs = urlHand + "common/uploadImgs";
    public static final String urlOrders = urlHand + "guard/orders";
    public static final String urlClockIn = urlHand + "guard/clockIn";
    public static final String urlIsSpec = urlHand + "guard/isSpec";
    public static final String urlChangeOrder = urlHand + "guard/changeOrder";
    public static final String urlPatrol = urlHand + "guard/patrol";
    public static final String urlPostPatrol = urlHand + "guard/postPatrol";
    public static final String urlGetCheckInfo = urlHand + "guard/getCheckInfo";
    public static final String urlSystemList = urlHand + "common/systemList";
    public static final String urlSystemDetail = urlHand + "common/systemDetail";
    public static final String urlClockInRecord = urlHand + "guard/clockInRecord";
    public static final String urlChangePosition = urlHand + "common/changePosition";
    public static final String urlChangeAvatar = urlHand + "guard/changeAvatar";
    public static final String urlAbout = urlHand + "common/about";
    public static final String urlSuggestion = urlHand + "guard/suggestion";
    public static final String urlUsersPosition = urlHand + "guard/usersPosition";
    /**
     * The remaining constants all use the rongyun/ prefix, matching the Rong IM SDK that MyApp
     * initialises.
     */
    public static final String urlUserInfo = urlHand + "rongyun/userInfo";
    public static final String urlUserGroupIf = urlHand + "rongyun/userGroupIf";
    public static final String urlUserGroupCreate = urlHand + "rongyun/userGroupCreate";
    public static final String urlUserRegister = urlHand + "rongyun/userRegister";
    public static final String urlGroupGet = urlHand + "rongyun/groupGet";
    public static final String urlGroupCreate = urlHand + "rongyun/groupCreate";
    public static final String urlGroupDismiss = urlHand + "rongyun/groupDismiss";
    public static final String urlGroupQuit = urlHand + "rongyun/groupQuit";


}
