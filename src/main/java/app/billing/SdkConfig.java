/*
 * Holds process-wide mutable settings as public static fields: screen size, guest and install
 * flags, display colors as hex strings, and page addresses. SdkUtils.loadGameInfo overwrites
 * isGuest, isInstalled and the three page addresses, and any field it does not overwrite keeps its
 * initializer.
 */
package app.billing;

/**
 * Cấu hình
 */

public abstract class SdkConfig {
    
    public static int googleSignInRequestCode = 911;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    
    public static String clientVersion = "";
    public static boolean isGuest = false;
    public static boolean isInstalled = false;
    
    public static String bannerPageUrl = "https://portal.example/404";
    
    public static String backgroundColor = "#FFFFFF";
    public static String overlayColor = "#77000000";
    public static String darkTextColor = "#222222";
    public static String buttonTextColor = "#FFFFFF";
    public static String hintColor = "#7a7a78";
    public static String accentColor = "#3196FE";
    public static String highlightColor = "#E26900";
    
    public static String termPageUrl = "https://portal.example/404";
    public static String policyPageUrl = "https://portal.example/404";
    
}
