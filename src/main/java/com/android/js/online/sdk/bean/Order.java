/*
 * Holds one recharge order as plain string properties, with no parsing or checks.
 */
package com.android.js.online.sdk.bean;

/**
 * 充值订单信息
 */
public class Order {
    private String uid;
    private String productName;
    /**
     * The amount is kept as text. Nothing here turns it into a number or checks its format.
     */
    private String money;
    private String gameOrderId;
    private String extra;
    /**
     * The quantity is also text, set and returned exactly as given.
     */
    private String count;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
