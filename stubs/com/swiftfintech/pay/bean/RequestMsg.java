/*
 * Stand-in for the H5 pay plugin's request; the plugin is billing and is not served here.
 * Only the members that the SDK and the plugin's stand-in call.
 */
package com.swiftfintech.pay.bean;

public class RequestMsg {
    private String tokenId;
    private String tradeType;
    private String schemeUri;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setSchemeUri(String schemeUri) {
        this.schemeUri = schemeUri;
    }
}
