/*
 * Holds the SDK's user-interface strings as public static fields, all empty except linkTempMsg6,
 * until loadLanguage fills them from sdk_language_<code>.properties. SdkUtils.loadGameInfo calls
 * loadLanguage with its configured language. Each field is looked up under its own key with its
 * current value as default, so strings build up across calls: loading a second language that lacks
 * a key keeps the text left by the first.
 */
package app.billing;

import android.content.Context;

import java.util.Properties;

public abstract class Translations {
    /**
     * Filled from the Main_Title key.
     */
    public static String mainTitle = "";
    
    /**
     * Filled from Main_Sigin_Guest and Main_Or respectively.
     */
    public static String guestSignInButton = "";
    public static String orLabel = "";
    
    /**
     * Filled from Welcome_ID, Welcome_TimeDown, Welcome_BtnNext, Welcome_BtnLogout and
     * Welcome_BtnLink, in field order.
     */
    public static String welcomeId = "";
    public static String welcomeTimeDown = "";
    public static String welcomeNextButton = "";
    public static String welcomeLogoutButton = "";
    public static String welcomeLinkButton = "";
    
    /**
     * Filled from Login_Account, Login_Password, Login_BtnLogin, Login_BtnRegis and
     * Login_BtnForgot, in field order.
     */
    public static String loginAccount = "";
    public static String loginPassword = "";
    public static String loginButton = "";
    public static String loginRegisterButton = "";
    public static String loginForgotButton = "";
    
    /**
     * Filled from the Regis_ keys Title, Account, Password, Email and BtnRegis, in field order.
     */
    public static String registerTitle = "";
    public static String registerAccount = "";
    public static String registerPassword = "";
    public static String registerEmail = "";
    public static String registerButton = "";
    
    /**
     * Filled from Regis_Temp_Title and Regis_Temp_Msg2.
     */
    public static String registerTempTitle = "";
    public static String registerTempMsg2 = "";
    
    /**
     * Filled from LinkAcc_Title, LinkAcc_NewAcc, LinkAcc_Password, LinkAcc_Email and
     * LinkAcc_BtnLink, in field order.
     */
    public static String linkAccountTitle = "";
    public static String linkNewAccount = "";
    public static String linkPassword = "";
    public static String linkEmail = "";
    public static String linkButton = "";
    /**
     * Unlike the other fields it starts as the positional format placeholder %1$s instead of
     * empty; LinkAcc_Temp_Msg6 replaces it when present.
     */
    public static String linkTempMsg6 = "%1$s";
    
    /**
     * Filled from ForgotPass_Title, ForgotPass_Account and ForgotPass_BtnSend.
     */
    public static String forgotPassTitle = "";
    public static String forgotPassAccount = "";
    public static String forgotPassSendButton = "";
    
    /**
     * Filled from Popup_Title_Error, Popup_Title_ErrorCode and Popup_Title_Alert.
     */
    public static String errorPopupTitle = "";
    public static String errorCodePopupTitle = "";
    public static String alertPopupTitle = "";
    
    /**
     * Filled from ID_Invalid_Msg0 to ID_Invalid_Msg2, Password_Invalid_Msg1, Email_Invalid_Msg1
     * and Connect_Fail_Msg0, in field order.
     */
    public static String invalidIdMsg0 = "";
    public static String invalidIdMsg1 = "";
    public static String invalidIdMsg2 = "";
    public static String invalidPasswordMsg1 = "";
    public static String invalidEmailMsg1 = "";
    public static String connectFailMsg = "";
    
    /**
     * Filled from IAP_Invalid_Msg0 to IAP_Invalid_Msg5, IAP_Title_Success, IAP_Title_Fail,
     * IAPSuccess_Msg0 and IAPFail_Msg0 to IAPFail_Msg5; the success and fail message keys have no
     * underscore after IAP.
     */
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
    
    /**
     * Filled from FBFail_Msg0, FBFail_Msg1 and GGFail_Msg0.
     */
    public static String fbFailMsg0 = "";
    public static String fbFailMsg1 = "";
    public static String ggFailMsg0 = "";
    
    
    /**
     * A null or empty sdkLang falls back to "en"; coming from loadGameInfo the code is never
     * empty, since that method resets it to "vi". The code is spliced into the file name, so "vi"
     * loads sdk_language_vi.properties through PropertiesLoader.
     */
    public static void loadLanguage(Context context, String sdkLang) {
        String langCode = "en";
        if(sdkLang != null) {
            if(sdkLang.length() > 0)
                langCode = sdkLang;
        }
        
        // A missing language file is printed and leaves every string as it was.
        try {
            PropertiesLoader pl = new PropertiesLoader();
            Properties props = pl.loadProperties(context, "sdk_language_" + langCode + ".properties");
            // A missing key keeps that string's current value, and the rest still load.
            mainTitle = props.getProperty("Main_Title", mainTitle);
            String Main_Sigin_GG = props.getProperty("Main_Sigin_GG");
            String Main_Sigin_FB = props.getProperty("Main_Sigin_FB");
            String Main_Sigin_ID = props.getProperty("Main_Sigin_ID");
            guestSignInButton = props.getProperty("Main_Sigin_Guest", guestSignInButton);
            orLabel = props.getProperty("Main_Or", orLabel);
            String Main_Note = props.getProperty("Main_Note");
            
            welcomeId = props.getProperty("Welcome_ID", welcomeId);
            welcomeTimeDown = props.getProperty("Welcome_TimeDown", welcomeTimeDown);
            welcomeNextButton = props.getProperty("Welcome_BtnNext", welcomeNextButton);
            welcomeLogoutButton = props.getProperty("Welcome_BtnLogout", welcomeLogoutButton);
            welcomeLinkButton = props.getProperty("Welcome_BtnLink", welcomeLinkButton);
            
            String Login_Title = props.getProperty("Login_Title");
            loginAccount = props.getProperty("Login_Account", loginAccount);
            loginPassword = props.getProperty("Login_Password", loginPassword);
            loginButton = props.getProperty("Login_BtnLogin", loginButton);
            loginRegisterButton = props.getProperty("Login_BtnRegis", loginRegisterButton);
            loginForgotButton = props.getProperty("Login_BtnForgot", loginForgotButton);
            
            registerTitle = props.getProperty("Regis_Title", registerTitle);
            registerAccount = props.getProperty("Regis_Account", registerAccount);
            registerPassword = props.getProperty("Regis_Password", registerPassword);
            registerEmail = props.getProperty("Regis_Email", registerEmail);
            registerButton = props.getProperty("Regis_BtnRegis", registerButton);
            
            registerTempTitle = props.getProperty("Regis_Temp_Title", registerTempTitle);
            registerTempMsg2 = props.getProperty("Regis_Temp_Msg2", registerTempMsg2);
            
            linkAccountTitle = props.getProperty("LinkAcc_Title", linkAccountTitle);
            String LinkAcc_Note = props.getProperty("LinkAcc_Note");
            linkNewAccount = props.getProperty("LinkAcc_NewAcc", linkNewAccount);
            linkPassword = props.getProperty("LinkAcc_Password", linkPassword);
            linkEmail = props.getProperty("LinkAcc_Email", linkEmail);
            String LinkAcc_BtnSend = props.getProperty("LinkAcc_BtnSend");
            String LinkAcc_BtnExit = props.getProperty("LinkAcc_BtnExit");
            linkButton = props.getProperty("LinkAcc_BtnLink", linkButton);
            linkTempMsg6 = props.getProperty("LinkAcc_Temp_Msg6", linkTempMsg6);
            
            forgotPassTitle = props.getProperty("ForgotPass_Title", forgotPassTitle);
            forgotPassAccount = props.getProperty("ForgotPass_Account", forgotPassAccount);
            forgotPassSendButton = props.getProperty("ForgotPass_BtnSend", forgotPassSendButton);
            
            String ChangePass_Title = props.getProperty("ChangePass_Title");
            String ChangePass_OTP = props.getProperty("ChangePass_OTP");
            String ChangePass_NewPass = props.getProperty("ChangePass_NewPass");
            String ChangePass_NewPassAgain = props.getProperty("ChangePass_NewPassAgain");
            String ChangePass_BtnSend = props.getProperty("ChangePass_BtnSend");
            
            String ChangePass_Temp_Msg4 = props.getProperty("ChangePass_Temp_Msg4");
            String ChangePass_Temp_Msg4_1 = props.getProperty("ChangePass_Temp_Msg4_1");
            
            String Support_Title_Terp = props.getProperty("Support_Title_Terp");
            String Support_Title_Policy = props.getProperty("Support_Title_Policy");
            
            errorPopupTitle = props.getProperty("Popup_Title_Error", errorPopupTitle);
            errorCodePopupTitle = props.getProperty("Popup_Title_ErrorCode", errorCodePopupTitle);
            alertPopupTitle = props.getProperty("Popup_Title_Alert", alertPopupTitle);
            String Popup_Btn_Close = props.getProperty("Popup_Btn_Close");
            
            invalidIdMsg0 = props.getProperty("ID_Invalid_Msg0", invalidIdMsg0);
            invalidIdMsg1 = props.getProperty("ID_Invalid_Msg1", invalidIdMsg1);
            invalidIdMsg2 = props.getProperty("ID_Invalid_Msg2", invalidIdMsg2);
            String Password_Invalid_Msg0 = props.getProperty("Password_Invalid_Msg0");
            invalidPasswordMsg1 = props.getProperty("Password_Invalid_Msg1", invalidPasswordMsg1);
            String Password_Invalid_Msg2 = props.getProperty("Password_Invalid_Msg2");
            String Email_Invalid_Msg0 = props.getProperty("Email_Invalid_Msg0");
            invalidEmailMsg1 = props.getProperty("Email_Invalid_Msg1", invalidEmailMsg1);
            String OTP_Invalid_Msg0 = props.getProperty("OTP_Invalid_Msg0");
            connectFailMsg = props.getProperty("Connect_Fail_Msg0", connectFailMsg);
            String LoadInfo_Fail_Msg0 = props.getProperty("LoadInfo_Fail_Msg0");
            
            iapInvalidMsg0 = props.getProperty("IAP_Invalid_Msg0", iapInvalidMsg0);
            iapInvalidMsg1 = props.getProperty("IAP_Invalid_Msg1", iapInvalidMsg1);
            iapInvalidMsg2 = props.getProperty("IAP_Invalid_Msg2", iapInvalidMsg2);
            iapInvalidMsg3 = props.getProperty("IAP_Invalid_Msg3", iapInvalidMsg3);
            iapInvalidMsg4 = props.getProperty("IAP_Invalid_Msg4", iapInvalidMsg4);
            iapInvalidMsg5 = props.getProperty("IAP_Invalid_Msg5", iapInvalidMsg5);
            iapSuccessTitle = props.getProperty("IAP_Title_Success", iapSuccessTitle);
            iapFailTitle = props.getProperty("IAP_Title_Fail", iapFailTitle);
            iapSuccessMsg = props.getProperty("IAPSuccess_Msg0", iapSuccessMsg);
            iapFailMsg0 = props.getProperty("IAPFail_Msg0", iapFailMsg0);
            iapFailMsg1 = props.getProperty("IAPFail_Msg1", iapFailMsg1);
            iapFailMsg2 = props.getProperty("IAPFail_Msg2", iapFailMsg2);
            iapFailMsg3 = props.getProperty("IAPFail_Msg3", iapFailMsg3);
            iapFailMsg4 = props.getProperty("IAPFail_Msg4", iapFailMsg4);
            iapFailMsg5 = props.getProperty("IAPFail_Msg5", iapFailMsg5);
            fbFailMsg0 = props.getProperty("FBFail_Msg0", fbFailMsg0);
            fbFailMsg1 = props.getProperty("FBFail_Msg1", fbFailMsg1);
            ggFailMsg0 = props.getProperty("GGFail_Msg0", ggFailMsg0);
            String GGFail_Msg1 = props.getProperty("GGFail_Msg1");
            
        } catch (Exception e) {
            // The trace is printed and the method returns normally, so a caller such as
            // loadGameInfo carries on with whatever strings the fields already hold.
            e.printStackTrace();
        }
        
    }
    
    
}
