/*
 * Stand-in for the pay plugins' result parser; the plugins are billing and are not served here.
 * It reads a message of the form "resultStatus={9000};memo={...};result={...}".
 */
package com.swiftfintech.pay.activity;

public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String message) {
        for (String part : message.split(";")) {
            int open = part.indexOf("={");
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, open).trim();
            String value = part.substring(open + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
