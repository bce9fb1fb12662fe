/*
 * Mutable holder for one signed-in account: id, name, token, contact details, avatar and nickname,
 * plus the one-time and verification codes set on their own. ResultListener is the callback pair
 * for operations that end in a result string, or in a status, reason and result on failure.
 */
package app.billing;

public class UserInfo {
    
    public interface ResultListener {
        public void onSuccess(String result);
        
        public void onFailure(int status, String reason, String result);
    }
    
    private String accountId;
    private String accountName;
    private String token;
    private String otp;
    private String email;
    private String phone;
    private String avatarUrl;
    private String sessionKey;
    private String verificationCode;
    private String nickname;
    
    public String getNickname() {
        return nickname;
    }
    
    public void setOtp(String value) {
        otp = value;
    }
    
    /**
     * Sets seven fields at once, in parameter order; otp, verificationCode and sessionKey keep
     * whatever values they had.
     */
    public void setBasicInfo(String id, String account, String token, String email, String phone, String avatar, String nickname) {
        this.accountId = id;
        this.accountName = account;
        this.token = token;
        this.email = email;
        this.phone = phone;
        this.avatarUrl = avatar;
        this.nickname = nickname;
    }
    
    public String getAccountName() {
        return accountName;
    }
    
    public void setVerificationCode(String value) {
        verificationCode = value;
    }
    
    public String getToken() {
        return token;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getAccountId() {
        return accountId;
    }
    
    public String getOtp() {
        return otp;
    }
    
    public String getAvatarUrl() {
        return avatarUrl;
    }
    
    public String getSessionKey() {
        return sessionKey;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public String getVerificationCode() {
        return verificationCode;
    }
}
