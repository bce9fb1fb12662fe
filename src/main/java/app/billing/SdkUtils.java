/*
 * Gathers static helpers and process-wide session state for the SDK. loadGameInfo is the entry
 * point: it fills the public id, key and option fields from game_info.properties, restores the
 * access token, user id and SdkConfig flags from PrefsStore, then calls Translations.loadLanguage
 * with the settled language. Fields read before it runs still hold their initializers. The other
 * methods are standalone conversions: density to pixels, hashing to hex, string splitting, device
 * naming and size checks, and building state-aware colors, drawables and bitmaps.
 */
package app.billing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Các phương thức xử lý khác
 */

public abstract class SdkUtils {
    
    /**
     * Filled by loadGameInfo, as are the fields below down to sdkVersion, from keys with the same
     * words in lower snake case, such as app_id, client_key or gg_service_email. Each keeps its
     * current value when its key is absent, and an empty value in the file still overwrites it.
     */
    public static String appId = "";
    public static String clientId = "";
    public static String clientKey = "";
    
    public static String fbAppId = "";
    public static String fbAppName = "";
    public static String fbAppToken = "";
    
    public static String ggClientId = "";
    public static String ggServiceEmail = "";
    
    public static String afDevKey = "";
    public static String afAppId = "";
    
    public static String sdkVersion = "";
    /**
     * Language code handed to Translations.loadLanguage; loadGameInfo resets an empty value to
     * "vi" before using it.
     */
    public static String sdkLanguage = "vi";
    public static String sdkAuthor = "";
    /**
     * True only when sdk_rotate equals "true" ignoring case; any other present value sets it
     * false, and an absent key leaves it as it was.
     */
    public static boolean sdkRotate = false;
    /**
     * Null until loadGameInfo runs; from then on a list of product id strings, empty when
     * iap_product_ids is absent or empty.
     */
    public static List iapProductIds = null;
    
    /**
     * Session values held in memory and changed through the setters below; loadGameInfo reloads
     * accessToken and userId from PrefsStore, while userName is written only by setUserName.
     */
    private static String accessToken = "";
    private static String userId = "";
    private static String userName = "";
    public static String platform = "ANDROID";
    public static String recentLoginMessage = "Vừa mới đăng nhập";
    
    
    /**
     * Scales by densityDpi / 160, the baseline density where one dip is one pixel; at 320 dpi, 10
     * dip gives 2.0 * 10 = 20 pixels.
     */
    public static float dpToPixels(float dip, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (displayMetrics.densityDpi / 160.0f) * dip;
    }
    
    
    
    
    public static String getAccessToken() {
        return accessToken;
    }
    
    /**
     * Walks the installed application list until it meets this app's own package, then returns the
     * MD5 of its first signing certificate as 32 upper-case hex characters. An exception on any
     * entry is swallowed and the scan moves on, so a failed lookup, like finding no matching
     * entry, ends in the empty string rather than an error.
     */
    public static String getAppSignature(Context context) {
        String packageName = "";
        boolean foundSign = false;
        String appSign = "";
        
        PackageManager pMan = context.getPackageManager();
        List appInfoList = pMan.getInstalledApplications(128);
        Iterator itr = appInfoList.iterator();
        while (true) {
            if (!itr.hasNext()) {
                break;
            } else {
                try {
                    ApplicationInfo appInfo = (ApplicationInfo) itr.next();
                    packageName = appInfo.packageName;
                    if (packageName.equalsIgnoreCase(context.getPackageName())) {
                        // The flag must make the PackageInfo carry signatures; otherwise
                        // signatures[0] throws and this entry is skipped by the empty catch.
                        PackageInfo packageInfo = pMan.getPackageInfo(packageName, 64);
                        appSign = digestHex(packageInfo.signatures[0].toByteArray(), "MD5");
                        if (appSign != null && appSign.length() > 0) {
                            foundSign = true;
                            break;
                        }
                    }
                    
                } catch (Exception e) {
                }
            }
        }
        
        
        if (foundSign) {
            appSign = appSign.toUpperCase();
            return appSign;
        }
        return "";
    }
    
    /**
     * Reuses the stored id. If it is empty, the Android id is tried, then a random UUID. Any
     * exception inside the try, including length() on a null stored value, gives a random UUID.
     * The result is always stored back, so later calls return the same id.
     */
    public static String resolveDeviceId(Context context) {
        String deviceId = PrefsStore.getUdid(context);
        try {
            // Fall back to the Android id, then to a random UUID
            if (deviceId.length() == 0) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (deviceId == null || deviceId.length() == 0) {
                    deviceId = UUID.randomUUID().toString();
                    if (deviceId == null || deviceId.length() == 0) {
                        deviceId = Build.SERIAL;
                    }
                }
            }
        } catch (Exception e) {
            deviceId = UUID.randomUUID().toString();
        }
        
        PrefsStore.setUdid(context, deviceId);
        
        return deviceId;
    }
    
    /**
     * Avoids naming the maker twice: with manufacturer "acme", model "acme X1" gives "Acme X1" by
     * capitalizing the model alone, and model "X1" gives "Acme X1" by prefixing the capitalized
     * manufacturer.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }
    
    /**
     * Reads the name back through the package manager; the empty string comes back, after the
     * stack trace is printed, only when the lookup raises NameNotFoundException.
     */
    public static String getPackageName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return "";
    }
    
    /**
     * Fourteen digits running from year down to seconds on a 24-hour clock, taken in the device's
     * default time zone.
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
    }
    
    /**
     * ISO-8859-1 gives one byte per character, so param.length() is also the byte count passed to
     * update; the 16-byte digest becomes 32 lower-case hex characters through toHex. Both checked
     * exceptions pass to the caller.
     */
    public static String hashMd5(String param) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(param.getBytes("iso-8859-1"), 0, param.length());
        byte[] hashValue = md.digest();
        return toHex(hashValue);
    }
    
    
    public static String getUserId() {
        return userId;
    }
    
    public static String getUserName() {
        return userName;
    }
    
    /**
     * Null or empty gives the empty string; otherwise only the first character is upper-cased and
     * the rest kept, so "x1" becomes "X1" and "X1" is returned as is.
     */
    private static String capitalizeFirst(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    
    /**
     * The do-while runs exactly twice per byte, first with the high nibble and then the low one,
     * each mapped to 0-9 or a-f. The mask after >>> drops the sign extension of a negative byte:
     * 0xFF gives 15 and 15, so "ff", and 0x3C gives "3c".
     */
    private static String toHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; ++i) {
            int halfbyte = (buf[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    strbuf.append((char) ('0' + halfbyte));
                else
                    strbuf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = buf[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return strbuf.toString();
    }
    
    /**
     * Same lower-case hex as toHex, built per byte with padding: 0x0A comes out of toHexString as
     * "a" and is written "0a". The algorithm name goes straight to MessageDigest, so an unknown
     * one throws NoSuchAlgorithmException.
     */
    private static String digestHex(byte[] input, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(input);
        byte messageDigest[] = md.digest();
        String tmp;
        String result = "";
        for (int i = 0; i < messageDigest.length; i++) {
            tmp = Integer.toHexString(0xFF & messageDigest[i]);
            if (tmp.length() == 1) result += "0";
            result += tmp;
        }
        return result;
    }
    
    /**
     * Uses pixels divided by physical dots per inch on each axis to get inches, then the diagonal.
     * For 1080 x 1920 pixels at 400 dpi both ways: 2.7 and 4.8 inches, diagonal about 5.51, so
     * false. Any throwable also gives false.
     */
    public static boolean isTablet(Context context) {
        try {
            // Compute screen size
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            // Tablet devices have a screen diagonal of at least 6.5 inches
            return size >= 6.5;
        } catch (Throwable t) {
            return false;
        }
    }
    
    /**
     * Everything runs in one try block, so an exception at any step is logged and every later step
     * is skipped: fields set before that point keep their new values and the rest keep their old
     * ones.
     */
    public static void loadGameInfo(Context context) {
        
        try {
            
            PropertiesLoader pl = new PropertiesLoader();
            Properties props = pl.loadProperties(context, "game_info.properties");
            if (props.getProperty("app_id") != null)
                appId = props.getProperty("app_id").toString();
            
            if (props.getProperty("client_id") != null)
                clientId = props.getProperty("client_id").toString();
            
            if (props.getProperty("client_key") != null)
                clientKey = props.getProperty("client_key").toString();
            
            if (props.getProperty("fb_app_id") != null)
                fbAppId = props.getProperty("fb_app_id").toString();
            
            if (props.getProperty("fb_app_name") != null)
                fbAppName = props.getProperty("fb_app_name").toString();
            
            if (props.getProperty("fb_app_token") != null)
                fbAppToken = props.getProperty("fb_app_token").toString();
            
            if (props.getProperty("gg_client_id") != null)
                ggClientId = props.getProperty("gg_client_id").toString();
            
            if (props.getProperty("gg_service_email") != null)
                ggServiceEmail = props.getProperty("gg_service_email").toString();
            
            if (props.getProperty("af_app_id") != null)
                afAppId = props.getProperty("af_app_id").toString();
            
            if (props.getProperty("af_dev_key") != null)
                afDevKey = props.getProperty("af_dev_key").toString();
            
            if (props.getProperty("sdk_version") != null)
                sdkVersion = props.getProperty("sdk_version").toString();
            
            if (props.getProperty("sdk_language") != null)
                sdkLanguage = props.getProperty("sdk_language").toString();
            // An empty value from the file, or an empty field left by an earlier call, falls back
            // to "vi" so Translations always gets a code.
            if (sdkLanguage.length() == 0)
                sdkLanguage = "vi";
            
            if (props.getProperty("sdk_author") != null)
                sdkAuthor = props.getProperty("sdk_author").toString();
            
            if (props.getProperty("sdk_rotate") != null)
                sdkRotate = props.getProperty("sdk_rotate").toString().equalsIgnoreCase("true");
            
            
            // Reset on every call so products from an earlier load never survive; "a,b" splits
            // into ["a", "b"], and an absent or empty value leaves the list empty.
            iapProductIds = new ArrayList();
            if (props.getProperty("iap_product_ids") != null) {
                String productIdsStr = props.getProperty("iap_product_ids").toString();
                if (productIdsStr.length() > 0) {
                    iapProductIds = SdkUtils.splitString(productIdsStr, ",");
                }
            }
            
            
            // Session values come from PrefsStore rather than the properties file, and replace
            // whatever the setters had stored in memory.
            accessToken = PrefsStore.getAccessToken(context);
            userId = PrefsStore.getUserName(context);
            SdkConfig.isGuest = PrefsStore.getGuestFlag(context);
            SdkConfig.isInstalled = PrefsStore.getInstalledFlag(context);
            
            // Runs after sdkLanguage is settled, so the loaded strings follow the configured code.
            Translations.loadLanguage(context, SdkUtils.sdkLanguage);
            
            if (props.getProperty("page_term") != null)
                SdkConfig.termPageUrl = props.getProperty("page_term").toString();
            
            if (props.getProperty("page_policy") != null)
                SdkConfig.policyPageUrl = props.getProperty("page_policy").toString();
            
            if (props.getProperty("page_banner") != null)
                SdkConfig.bannerPageUrl = props.getProperty("page_banner").toString();
            
        } catch (Exception e) {
            Log.d("TAG==", e.toString());
        }
    }
    
    /**
     * ColorStateList takes the first state set that matches and the empty set matches everything,
     * so it must stay last; the active color shows only while pressed, the idle color otherwise.
     */
    public static ColorStateList buildColorStateList(int idle_color, int active_color) {
        
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{}, // default
        };
        
        int[] colors = new int[]{
                active_color,
                idle_color,
                
        };
        
        return new ColorStateList(states, colors);
    }
    
    /**
     * Selected, pressed and focused each map to the active image, checked in that order; the empty
     * state set matches any state and so must be added last, or the idle image would hide the
     * others.
     */
    public static StateListDrawable buildStateListDrawable(Drawable idle_image, Drawable active_image) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, active_image);
        drawable.addState(new int[]{android.R.attr.state_pressed}, active_image);
        drawable.addState(new int[]{android.R.attr.state_focused}, active_image);
        drawable.addState(new int[]{}, idle_image);
        
        return drawable;
    }
    
    public static void setAccessToken(String accessToken) {
        SdkUtils.accessToken = accessToken;
    }
    
    public static void setUserId(String userId) {
        SdkUtils.userId = userId;
    }
    
    public static void setUserName(String userName) {
        SdkUtils.userName = userName;
    }
    
    /**
     * Splits on every occurrence of the splitter and returns at least one element: "a,b" gives
     * ["a","b"], "a,,b" gives ["a","","b"], ",a" gives ["","a"], "a," gives ["a",""], and a string
     * without the splitter, even the empty one, comes back as a one-element list.
     */
    public static List splitString(String str, String splitter) {
        List result = new ArrayList();
        int index = -1;
        
        while (true) {
            index = str.indexOf(splitter);
            if (index < 0)
                break;
            
            if (index > 0) {
                result.add(str.substring(0, index));
                str = str.substring(index + splitter.length());
            } else {
                result.add("");
                
                if ((index + splitter.length()) < str.length())
                    str = str.substring(index + splitter.length(), str.length());
                else
                    str = str.substring(index + splitter.length());
            }
            
            // Stops once the remainder holds no splitter; the code below then adds that remainder,
            // or "" when nothing is left, as the last element.
            if (!str.contains(splitter))
                break;
        }
        
        if (str.length() > 0)
            result.add(str);
        else
            result.add("");
        
        return result;
    }
    
    /**
     * Passing the app resources makes the drawable scale for the display density.
     */
    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
    
    /**
     * Decodes an image that sits beside the owner class and closes its stream. Null when there is
     * none, so the caller goes on to the asset.
     */
    public static Bitmap decodeClassResource(Class<?> owner, String path) throws IOException {
        try (InputStream inputStream = owner.getResourceAsStream(path)) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }
    
    /**
     * Decodes an app asset and closes its stream. An absent asset gives null, so the caller goes
     * on to the packaged resource.
     */
    public static Bitmap decodeAsset(Context context, String fileName) throws IOException {
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(fileName);
        } catch (FileNotFoundException e) {
            return null;
        }
        try (inputStream) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }
    
}
