/*
 * Reads and writes a few user values in the app's default SharedPreferences under fixed keys.
 * Missing strings come back as "" and missing flags as false. Setters use apply(), so reads in the
 * same process see the new value at once while the disk write happens asynchronously.
 */
package app.billing;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Has only static members, so it is used without an instance.
 */
public abstract class PrefsStore {
    public static String getAccessToken(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("AccessToken", "");
    }
    public static void setAccessToken(Context context, String token){
        // A null token is stored as null and then read back as "".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AccessToken", token).apply();
    }
    public static void setGuestFlag(Context context, boolean flag) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Flag_Guest", flag).apply();
    }

    public static String getUdid(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("UDID", "");
    }
    public static void setUdid(Context context, String udid){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("UDID", udid).apply();
    }
    public static void setUserName(Context context, String userName){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("UserName", userName).apply();
    }
    public static boolean getGuestFlag(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Flag_Guest", false);
    }

    public static boolean getInstalledFlag(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Flag_Installed", false);
    }
    public static String getUserName(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("UserName", "");
    }
}
