/*
 * Reports whether a runtime permission is denied, with READ_PHONE_STATE listed as the permission
 * to check.
 */
package com.belrilor.android.gamedata.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 检测是否存在某个权限的工具类
 */

public class PermissionUtils {

    public static String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE };

    /**
     *
     *  判断是否缺少权限
     */
    public static boolean isPermissionMissing(Context mContext , String permission){
        // Below Android 6.0 (API 23) this always returns false, since permissions there are
        // granted at install time.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

}
