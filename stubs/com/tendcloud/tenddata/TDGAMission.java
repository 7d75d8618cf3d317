/*
 * Stand-in for TalkingData's mission events, an outside analytics service that is not served here.
 * Only the members that JSDataOnlineGame calls; each one logs what it was given and sends nothing.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {

    public static void onBegin(String missionId) {
        Log.d("TDGAMission", "onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.d("TDGAMission", "onCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.d("TDGAMission", "onFailed " + missionId + " " + cause);
    }
}
