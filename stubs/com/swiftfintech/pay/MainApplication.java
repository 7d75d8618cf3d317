/*
 * Stand-in for the H5 pay plugin's trade type constants; the plugin is billing and is not served here.
 */
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_NEW_ZFB_WAP = "pay.alipay.wappay";
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
    public static final String PAY_QQ_WAP = "pay.qq.wappay";
}
