/*
 * Stand-in for TalkingData's game analytics account, an outside analytics service that is not served here.
 * Only the members that JSDataOnlineGame calls; it keeps and logs what it was given and sends nothing.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.d("TDGAAccount", "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setGameServer(String gameServer) {
        Log.d("TDGAAccount", accountId + " setGameServer " + gameServer);
    }

    public void setLevel(int level) {
        Log.d("TDGAAccount", accountId + " setLevel " + level);
    }

    public void setAccountName(String accountName) {
        Log.d("TDGAAccount", accountId + " setAccountName " + accountName);
    }
}
