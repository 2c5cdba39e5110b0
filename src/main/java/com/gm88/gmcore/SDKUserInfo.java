package com.gm88.gmcore;

/**
 * The signed-in user: the channel SDK's uid and state, then the platform's token, uid, session id
 * and nickname.
 */
public class SDKUserInfo {
    private String accessToken;
    private String biliUid;
    private String token;
    private String uid;
    private String seesionId;
    private String userName;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getBiliUid() {
        return biliUid;
    }

    public void setBiliUid(String biliUid) {
        this.biliUid = biliUid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The platform's uid, the same as getUid. */
    public String getAccount() {
        return uid;
    }

    public String getSeesionId() {
        return seesionId;
    }

    public void setSeesionId(String seesionId) {
        this.seesionId = seesionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
