/*
 * Holds the server endpoint URLs, each built once from baseUrl when the class is initialized.
 */
package com.brabevio.sdk.oversea.core.http;

public class ApiUrls {
    /**
     * The system property tsdk.baseUrl, when set, points the SDK at another server (runs and tests
     * use the stand-in on http://127.0.0.1:18080); it must be set before this class is first used.
     */
    public static String baseUrl = System.getProperty("tsdk.baseUrl", "https://www.sdk-backend.example");
    /**
     * These are plain static strings joined at class initialization, so assigning baseUrl or
     * appUrl later leaves every URL below unchanged.
     */
    public static String appUrl = baseUrl + "/index.php?c=Mobile_Appbase";

    /**
     * Each endpoint appends its action as parameter a plus v=json; INIT, for example, is appUrl
     * followed by "&a=addInitialSwitch&v=json".
     */
    public static String INIT = appUrl + "&a=addInitialSwitch&v=json";

    /**
     * None of these fields is final, so reassigning one changes only that endpoint.
     */
    public static String loginUrl = appUrl + "&a=doLoginServer&v=json";

    public static String registerUrl = appUrl + "&a=doRegister&v=json";

    public static String onekeyLoginUrl = appUrl + "&a=OnekeyLoginServer&v=json";

    public static String losePwdChangeUrl = appUrl + "&a=losePwdDoChange&v=json";

    public static String selectInfoUrl = appUrl + "&a=doSelectInfo&v=json";

    public static String setInfoUrl = appUrl + "&a=doSetInfo&v=json";

    public static String UPDATE_ACCOUNT = appUrl + "&a=doActBang&v=json";

    public static String checkTokenUrl = appUrl + "&a=checkToken&v=json";

    public static String facebookBackUrl = appUrl + "&a=FacebookBack&v=json";

    public static String addOrderUrl = appUrl + "&a=addApiOrder&v=json";

    public static String orderStatusUrl = appUrl + "&a=getOrderStatus&v=json";

    public static String emailStateUrl = appUrl + "&a=EmailState&v=json";

    public static String SUBMIT_EMAIL_CODE = appUrl + "&a=BingDingEmailCode&v=json";

    public static String VERIFY_EMAIL_CODE = appUrl + "&a=AppclearBindEmailCode&v=json";

    public static String googleAppUrl = appUrl + "&a=googleApp&v=json";

    public static String onestoreAppUrl = appUrl + "&a=onestoreApp&v=json";

    public static String noticeUrl = appUrl + "&a=notice&v=json";

    public static String noticeListUrl = appUrl + "&a=noticeList&v=json";

    public static String EMAIL_REGISTER = appUrl + "&a=BingDingEmail_YZM&v=json";

    public static String EMAIL_FIND = appUrl + "&a=AppclearBindEmail_YZM&v=json";

    public static String oppoAppUrl = appUrl + "&a=oppoApp&v=json";

    public static String outImgUrl = appUrl + "&a=getOutImg&v=json";

    public static String googleBackUrl = appUrl + "&a=GoogleBack&v=json";
}
