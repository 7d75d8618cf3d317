/*
 * Checks that the fields needed for account, pay, role and order reports are filled in. Each
 * method returns true when validation fails, so a caller should go on only on false. Checks run in
 * a fixed order as one else-if chain. Only the first missing field is logged, under the tag
 * JSDataOnlineGame, and the rest are not examined.
 */
package com.belrilor.android.gamedata.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belrilor.android.gamedata.sdk.bean.JSGAAccount;
import com.belrilor.android.gamedata.sdk.bean.JSGAPay;
import com.tendcloud.tenddata.TDGAAccount;

public class GameDataValidator {

	/**
	 * Messages go to Log.d directly rather than through LogUtils, so they are written whatever
	 * LogUtils.DebugMode holds.
	 */
	private static void logError(Context context, String errorMsg){
		Log.d("JSDataOnlineGame", errorMsg);
	}
	
	/**
	 * Both objects must be non-null before any field is read. For example, an account with an
	 * empty name and an empty user id logs only the name message and returns true.
	 */
	public static boolean validateAccount(Context context, JSGAAccount account, TDGAAccount accountTD){
		boolean validateFailed = false;

		if(account==null){
			validateFailed = true;
			logError(context, "上报失败, 角色信息对象不能为空");
		}else if(accountTD==null){
			validateFailed = true;
			logError(context, "上报失败, TD Account对象不能为空");
		}else{
			if(TextUtils.isEmpty(account.getGameUserName())){
				validateFailed = true;
				logError(context, "上报失败, 角色名称不能为空");
			}else if(TextUtils.isEmpty(account.getGameUserId())){
				validateFailed = true;
				logError(context, "上报失败, 云岭id不能为空");
			}else if(TextUtils.isEmpty(account.getGameUserZone())){
				validateFailed = true;
				logError(context, "上报失败, 角色所在区服不能为空");
			}else if(TextUtils.isEmpty(account.getGameUserNameId())){
				validateFailed = true;
				logError(context, "上报失败, 角色id不能为空");
			}
		}
		return validateFailed;
	}
	
	/**
	 * A null pay is reported before any getter is called. The fields are then checked in this
	 * order: order id, description, amount, currency type, virtual amount, virtual type.
	 */
	public static boolean validatePay(Context context, JSGAPay pay){
		boolean validateFailed = false;
		
		if(pay==null){
			validateFailed = true;
			logError(context, "上报失败, 游戏订单对象不能为空");
		}else{
			if(TextUtils.isEmpty(pay.getGameOrderId())){
				validateFailed = true;
				logError(context, "上报失败, 游戏订单号不能为空");
			}else if(TextUtils.isEmpty(pay.getProductDescription())){
				validateFailed = true;
				logError(context, "上报失败, 订单描述不能为空");
			}else if(TextUtils.isEmpty(String.valueOf(pay.getAmount()))){
				validateFailed = true;
				logError(context, "上报失败, 订单金额不能为空");
			}else if(TextUtils.isEmpty(pay.getCurrencyType())){
				validateFailed = true;
				logError(context, "上报失败, 货币类型不能为空");
			}else if(TextUtils.isEmpty(String.valueOf(pay.getVirturalAmount()))){
				validateFailed = true;
				logError(context, "上报失败, 虚拟货币金额不能为空");
			}else if(TextUtils.isEmpty(pay.getVirturalType())){
				validateFailed = true;
				logError(context, "上报失败, 虚拟货币类型不能为空");
			}
		}
		return validateFailed;
	}

	/**
	 * 角色信息上报参数验证
     */
	public static boolean validateRole(Context context, String gameUserId, String userName, String gameUserZone, String gameUserNameId){
		// The four strings are checked in parameter order, and TextUtils.isEmpty treats null and
		// "" alike, so either one fails.
		boolean validateFailed = false;

		if(TextUtils.isEmpty(gameUserId)){
			validateFailed = true;
			logError(context, "上报失败, 云岭id不能为空");
		}else if(TextUtils.isEmpty(userName)){
			validateFailed = true;
			logError(context, "上报失败, username 不能为空");
		}else if(TextUtils.isEmpty(gameUserZone)){
			validateFailed = true;
			logError(context, "上报失败, 角色所在区服不能为空");
		}else if(TextUtils.isEmpty(gameUserNameId)){
			validateFailed = true;
			logError(context, "上报失败, 角色id不能为空");
		}
		return validateFailed;
	}

	/**
	 * 订单信息上报参数验证
	 */
	public static boolean validateOrder(Context context, String orderId, String gameUserId, String userName, String roleId){
		// The order id is checked first, so a call with every argument empty logs only the order
		// id message.
		boolean validateFailed = false;
		if(TextUtils.isEmpty(orderId)) {
			validateFailed = true;
			logError(context, "上报失败, 订单id不能为空");
		}else if(TextUtils.isEmpty(gameUserId)){
			validateFailed = true;
			logError(context, "上报失败, 云岭id不能为空");
		}else if(TextUtils.isEmpty(userName)){
			validateFailed = true;
			logError(context, "上报失败, username 不能为空");
		}else if(TextUtils.isEmpty(roleId)){
			validateFailed = true;
			logError(context, "上报失败, 角色id不能为空");
		}
		return validateFailed;
	}
}
