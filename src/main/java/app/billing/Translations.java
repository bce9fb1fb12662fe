package app.billing;

import android.content.Context;

import java.util.Properties;

/**
 * UI strings loaded from a properties file chosen by language. Each field keeps its current value
 * until loadLanguage assigns it.
 */
public abstract class Translations {
    /**
     * Empty defaults mean a screen shows blank text for any string the load never reached.
     */
    public static String mainTitle = "";
    
    public static String guestSignInButton = "";
    public static String orLabel = "";
    
    public static String welcomeId = "";
    public static String welcomeTimeDown = "";
    public static String welcomeNextButton = "";
    public static String welcomeLogoutButton = "";
    public static String welcomeLinkButton = "";
    
    public static String loginAccount = "";
    public static String loginPassword = "";
    public static String loginButton = "";
    public static String loginRegisterButton = "";
    public static String loginForgotButton = "";
    
    public static String registerTitle = "";
    public static String registerAccount = "";
    public static String registerPassword = "";
    public static String registerEmail = "";
    public static String registerButton = "";
    
    public static String registerTempTitle = "";
    public static String registerTempMsg2 = "";
    
    public static String linkAccountTitle = "";
    public static String linkNewAccount = "";
    public static String linkPassword = "";
    public static String linkEmail = "";
    public static String linkButton = "";
    /**
     * The default is a bare positional placeholder, so formatting it with one argument works even
     * before a load.
     */
    public static String linkTempMsg6 = "%1$s";
    
    public static String forgotPassTitle = "";
    public static String forgotPassAccount = "";
    public static String forgotPassSendButton = "";
    
    public static String errorPopupTitle = "";
    public static String errorCodePopupTitle = "";
    public static String alertPopupTitle = "";
    
    public static String invalidIdMsg0 = "";
    public static String invalidIdMsg1 = "";
    public static String invalidIdMsg2 = "";
    public static String invalidPasswordMsg1 = "";
    public static String invalidEmailMsg1 = "";
    public static String connectFailMsg = "";
    
    public static String iapInvalidMsg0 = "";
    public static String iapInvalidMsg1 = "";
    public static String iapInvalidMsg2 = "";
    public static String iapInvalidMsg3 = "";
    public static String iapInvalidMsg4 = "";
    public static String iapInvalidMsg5 = "";
    public static String iapSuccessTitle = "";
    public static String iapFailTitle = "";
    public static String iapSuccessMsg = "";
    public static String iapFailMsg0 = "";
    public static String iapFailMsg1 = "";
    public static String iapFailMsg2 = "";
    public static String iapFailMsg3 = "";
    public static String iapFailMsg4 = "";
    public static String iapFailMsg5 = "";
    
    public static String fbFailMsg0 = "";
    public static String fbFailMsg1 = "";
    public static String ggFailMsg0 = "";
    
    
    /**
     * A null or empty sdkLang falls back to "en". Otherwise the code is used as given, so "vi"
     * loads sdk_language_vi.properties.
     */
    public static void loadLanguage(Context context, String sdkLang) {
        String langCode = "en";
        if(sdkLang != null) {
            if(sdkLang.length() > 0)
                langCode = sdkLang;
        }
        
        // Any exception here is swallowed, including one from loading the file. Fields assigned
        // before the failure keep their new values and the rest keep their old ones, so a partial
        // load, or a second call in another language, can leave strings from two languages.
        try {
            PropertiesLoader pl = new PropertiesLoader();
            Properties props = pl.loadProperties(context, "sdk_language_" + langCode + ".properties");
            // Each lookup calls toString on the result, so a missing key throws and stops the load
            // at that key. Keys are read in the order below, so a missing early key leaves every
            // later string unassigned.
            mainTitle = props.getProperty("Main_Title").toString();
            String Main_Sigin_GG = props.getProperty("Main_Sigin_GG").toString();
            String Main_Sigin_FB = props.getProperty("Main_Sigin_FB").toString();
            String Main_Sigin_ID = props.getProperty("Main_Sigin_ID").toString();
            guestSignInButton = props.getProperty("Main_Sigin_Guest").toString();
            orLabel = props.getProperty("Main_Or").toString();
            String Main_Note = props.getProperty("Main_Note").toString();
            
            welcomeId = props.getProperty("Welcome_ID").toString();
            welcomeTimeDown = props.getProperty("Welcome_TimeDown").toString();
            welcomeNextButton = props.getProperty("Welcome_BtnNext").toString();
            welcomeLogoutButton = props.getProperty("Welcome_BtnLogout").toString();
            welcomeLinkButton = props.getProperty("Welcome_BtnLink").toString();
            
            String Login_Title = props.getProperty("Login_Title").toString();
            loginAccount = props.getProperty("Login_Account").toString();
            loginPassword = props.getProperty("Login_Password").toString();
            loginButton = props.getProperty("Login_BtnLogin").toString();
            loginRegisterButton = props.getProperty("Login_BtnRegis").toString();
            loginForgotButton = props.getProperty("Login_BtnForgot").toString();
            
            registerTitle = props.getProperty("Regis_Title").toString();
            registerAccount = props.getProperty("Regis_Account").toString();
            registerPassword = props.getProperty("Regis_Password").toString();
            registerEmail = props.getProperty("Regis_Email").toString();
            registerButton = props.getProperty("Regis_BtnRegis").toString();
            
            registerTempTitle = props.getProperty("Regis_Temp_Title").toString();
            registerTempMsg2 = props.getProperty("Regis_Temp_Msg2").toString();
            
            linkAccountTitle = props.getProperty("LinkAcc_Title").toString();
            String LinkAcc_Note = props.getProperty("LinkAcc_Note").toString();
            linkNewAccount = props.getProperty("LinkAcc_NewAcc").toString();
            linkPassword = props.getProperty("LinkAcc_Password").toString();
            linkEmail = props.getProperty("LinkAcc_Email").toString();
            String LinkAcc_BtnSend = props.getProperty("LinkAcc_BtnSend").toString();
            String LinkAcc_BtnExit = props.getProperty("LinkAcc_BtnExit").toString();
            linkButton = props.getProperty("LinkAcc_BtnLink").toString();
            // Replaces the placeholder default only if every key above was found.
            linkTempMsg6 = props.getProperty("LinkAcc_Temp_Msg6").toString();
            
            forgotPassTitle = props.getProperty("ForgotPass_Title").toString();
            forgotPassAccount = props.getProperty("ForgotPass_Account").toString();
            forgotPassSendButton = props.getProperty("ForgotPass_BtnSend").toString();
            
            String ChangePass_Title = props.getProperty("ChangePass_Title").toString();
            String ChangePass_OTP = props.getProperty("ChangePass_OTP").toString();
            String ChangePass_NewPass = props.getProperty("ChangePass_NewPass").toString();
            String ChangePass_NewPassAgain = props.getProperty("ChangePass_NewPassAgain").toString();
            String ChangePass_BtnSend = props.getProperty("ChangePass_BtnSend").toString();
            
            String ChangePass_Temp_Msg4 = props.getProperty("ChangePass_Temp_Msg4").toString();
            String ChangePass_Temp_Msg4_1 = props.getProperty("ChangePass_Temp_Msg4_1").toString();
            
            String Support_Title_Terp = props.getProperty("Support_Title_Terp").toString();
            String Support_Title_Policy = props.getProperty("Support_Title_Policy").toString();
            
            errorPopupTitle = props.getProperty("Popup_Title_Error").toString();
            errorCodePopupTitle = props.getProperty("Popup_Title_ErrorCode").toString();
            alertPopupTitle = props.getProperty("Popup_Title_Alert").toString();
            String Popup_Btn_Close = props.getProperty("Popup_Btn_Close").toString();
            
            invalidIdMsg0 = props.getProperty("ID_Invalid_Msg0").toString();
            invalidIdMsg1 = props.getProperty("ID_Invalid_Msg1").toString();
            invalidIdMsg2 = props.getProperty("ID_Invalid_Msg2").toString();
            String Password_Invalid_Msg0 = props.getProperty("Password_Invalid_Msg0").toString();
            invalidPasswordMsg1 = props.getProperty("Password_Invalid_Msg1").toString();
            String Password_Invalid_Msg2 = props.getProperty("Password_Invalid_Msg2").toString();
            String Email_Invalid_Msg0 = props.getProperty("Email_Invalid_Msg0").toString();
            invalidEmailMsg1 = props.getProperty("Email_Invalid_Msg1").toString();
            String OTP_Invalid_Msg0 = props.getProperty("OTP_Invalid_Msg0").toString();
            connectFailMsg = props.getProperty("Connect_Fail_Msg0").toString();
            String LoadInfo_Fail_Msg0 = props.getProperty("LoadInfo_Fail_Msg0").toString();
            
            // The in-app purchase strings come late in the sequence, so a missing key anywhere
            // above leaves all of them at their defaults.
            iapInvalidMsg0 = props.getProperty("IAP_Invalid_Msg0").toString();
            iapInvalidMsg1 = props.getProperty("IAP_Invalid_Msg1").toString();
            iapInvalidMsg2 = props.getProperty("IAP_Invalid_Msg2").toString();
            iapInvalidMsg3 = props.getProperty("IAP_Invalid_Msg3").toString();
            iapInvalidMsg4 = props.getProperty("IAP_Invalid_Msg4").toString();
            iapInvalidMsg5 = props.getProperty("IAP_Invalid_Msg5").toString();
            iapSuccessTitle = props.getProperty("IAP_Title_Success").toString();
            iapFailTitle = props.getProperty("IAP_Title_Fail").toString();
            iapSuccessMsg = props.getProperty("IAPSuccess_Msg0").toString();
            iapFailMsg0 = props.getProperty("IAPFail_Msg0").toString();
            iapFailMsg1 = props.getProperty("IAPFail_Msg1").toString();
            iapFailMsg2 = props.getProperty("IAPFail_Msg2").toString();
            iapFailMsg3 = props.getProperty("IAPFail_Msg3").toString();
            iapFailMsg4 = props.getProperty("IAPFail_Msg4").toString();
            iapFailMsg5 = props.getProperty("IAPFail_Msg5").toString();
            fbFailMsg0 = props.getProperty("FBFail_Msg0").toString();
            fbFailMsg1 = props.getProperty("FBFail_Msg1").toString();
            // Set only when every earlier key in this method was found.
            ggFailMsg0 = props.getProperty("GGFail_Msg0").toString();
            String GGFail_Msg1 = props.getProperty("GGFail_Msg1").toString();
            
        } catch (Exception e) {
        
        }
        
    }
    
    
}
