/*
 * Stand-in for TalkingData's game analytics SDK, an outside analytics service that is not served here.
 * Only the member that JSDataOnlineGame calls; it logs what it was given and sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

    public static void init(Context context, String appId, String channelId) {
        Log.d("TalkingDataGA", "init " + appId + " channel " + channelId);
    }
}
