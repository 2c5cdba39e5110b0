package com.gm88.gmcore;

/**
 * One payment as the game asked for it; built by SDKUtil.
 */
public class SDKPayInfoBean {
    String productName;
    String productPrice;
    String roleId;
    String zoneId;
    String gameReceipts;
    /** the game's notify address */
    String EXT;

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getGameReceipts() {
        return gameReceipts;
    }

    public String getEXT() {
        return EXT;
    }
}
