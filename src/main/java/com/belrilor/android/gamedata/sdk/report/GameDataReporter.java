/*
 * Turns game lifecycle, account, payment, mission and economy events into flat string maps and
 * posts each one asynchronously to a fixed log-collection endpoint. Callers get the shared
 * instance from getInstance and call one report method per event. Every report method builds a
 * fresh HashMap holding gameid, channelid, the app version and an action name for the event, adds
 * the event's own fields plus deviceId and mac, then hands the map to sendReport. The reporter
 * keeps no state besides the singleton, so report calls do not depend on each other. Nothing is
 * returned to the caller, and server replies are only logged when non-empty.
 */
package com.belrilor.android.gamedata.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.belrilor.android.gamedata.sdk.bean.JSGAAccount;
import com.belrilor.android.gamedata.sdk.bean.JSGAPay;
import com.belrilor.android.gamedata.sdk.net.HttpTask;
import com.belrilor.android.gamedata.sdk.net.ResultCallback;
import com.belrilor.android.gamedata.sdk.utils.AppUtils;
import com.belrilor.android.gamedata.sdk.utils.DeviceUtils;
import com.belrilor.android.gamedata.sdk.utils.LogUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class GameDataReporter {

	/**
	 * Lazily created by getInstance. The reporter has no other fields, so this one object is all
	 * the shared state.
	 */
	private static GameDataReporter instance = null;

	/**
	 * Double-checked creation: the outer test skips locking once the instance exists. The inner
	 * test, run under the class lock, stops two threads that both saw null from each building an
	 * instance.
	 */
	public static GameDataReporter getInstance() {
		if (instance == null) {
			synchronized (GameDataReporter.class) {
				if (instance == null) {
					instance = new GameDataReporter();
				}
			}
		}

		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain a reporter.
	 */
	private GameDataReporter() {
	};

	/**
	 * 发送数据到服务器
	 * 
	 * @param context
	 * @param params
	 */
	private void sendReport(final Context context, Map<String, String> params) {

		// A new task and callback are built for every report, with the endpoint fixed here. The
		// callback is the only place the server's response is seen.
		@SuppressWarnings("unchecked")
		HttpTask task = new HttpTask(context, "https://logcollect.example/index/getinfo", new ResultCallback() {

			@Override
			public void onResult(String data, String msg) {
				// TextUtils.isEmpty treats null and "" alike, so an empty reply is dropped without
				// logging. msg is never read, and the caller is not told the outcome either way.
				if (!TextUtils.isEmpty(data)) {
					LogUtils.d("OnlineReported", "data:" + data);
				}
			}
		});

		// Hands params to the task on HttpTask's shared cachedThreadExecutor and returns without
		// waiting for the request to finish.
		task.executeOnExecutor(HttpTask.cachedThreadExecutor, params);
	}

	/**
	 * 应用启动上报数据
	 * 
	 * @param context
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 */
	public void reportStart(Context context, String gameId, String channelId) {

		// Start is the only event that adds osVersion, mobileType and networkType. It carries no
		// player fields.
		Map<String, String> params = new HashMap<String, String>();

		// Values go in as given. HashMap accepts null values, so a null argument becomes a null
		// entry here rather than an error.
		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		// The action string is the only field that names the event, and each report method uses a
		// distinct one.
		params.put("action", "start");
		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		// Hard-coded platform tag. The user agent string is supplied by DeviceUtils.
		params.put("os", "android");
		params.put("ua", DeviceUtils.getUserAgent(context));
		params.put("osVersion", DeviceUtils.getOsVersion());
		params.put("mobileType", DeviceUtils.getMobileType());
		params.put("networkType", DeviceUtils.getNetworkType(context));

		sendReport(context, params);
	}

	/**
	 * 用户信息上报接口
	 * 
	 * @param context
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 * @param account
	 *            用户信息
	 */
	public void reportUserInfo(Context context, String gameId, String channelId, JSGAAccount account) {

		// account must be non-null: its getters are called unguarded, so null throws
		// NullPointerException before anything is sent.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "userInfo");

		params.put("gameUserId", account.getGameUserId());
		params.put("gameUserName", account.getGameUserName());
		params.put("gameUserSex", account.getGameUserSex());
		params.put("gameUserAge", account.getGameUserAge());
		params.put("gameUserZone", account.getGameUserZone());
		// Level is the only int here, so it alone needs String.valueOf; a level of 12 is sent as
		// "12".
		params.put("gameUserLevel", String.valueOf(account.getGameUserLevel()));
		params.put("gameUserNameId", account.getGameUserNameId());

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 登录接口
	 * 
	 * @param context
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 * @param gameUserId
	 *            游戏的用户ID
	 * @param gameUserAccount
	 *            游戏用户名称
	 * @param gameUserType
	 *            游戏用户类型
	 */
	public void reportLogin(Context context, String gameId, String channelId, String gameUserId, String gameUserAccount,
			String gameUserType) {

		// Like reportStart, login sends os and ua. It identifies the player by gameUserAccount and
		// gameUserType rather than by name and zone.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "login");

		params.put("os", "android");
		params.put("ua", DeviceUtils.getUserAgent(context));

		params.put("gameUserId", gameUserId);
		params.put("gameUserAccount", gameUserAccount);

		params.put("gameUserType", gameUserType);
		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * c.玩家退出接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 * @param gameUserId
	 *            用户ID
	 * @param gameUserName
	 *            游戏内用户名称
	 * @param gameUserZone
	 *            游戏内区服编码
	 * @param gameUserNameId
	 *            游戏昵称ID
	 */
	public void reportEnd(Context context, String gameId, String channelId, String gameUserId, String gameUserName,
			String gameUserZone, String gameUserNameId) {

		// Sends the player id, name, zone and role-name id unchanged, plus the shared header and
		// device fields. It has no timing or session data of its own.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "end");

		params.put("gameUserId", gameUserId);
		params.put("gameUserName", gameUserName);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserNameId", gameUserNameId);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 支付请求上报接口
	 * 
	 * @param context
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 * @param gameUserId
	 *            游戏内用户ID
	 * @param gameUserName
	 *            游戏内用户名
	 * @param gameUserZone
	 *            服务区编号
	 * @param gameUserNameId
	 *            角色名称ID
	 * @param pay
	 * 
	 */
	public void reportPayRequest(Context context, String gameId, String channelId, String gameUserId,
			String gameUserName, String gameUserZone, String gameUserNameId, JSGAPay pay) {

		// pay must be non-null: its getters run without a check, so null throws
		// NullPointerException before the request is sent.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "payRequest");

		params.put("gameOrderId", pay.getGameOrderId());
		// The product description goes out as iapId. The amount line that follows turns cents into
		// whole currency units. The long cast drops any fraction first, and the exact BigDecimal
		// division by 100 then gives 1999.0 as "19.99", 2000.0 as "20" and 5.0 as "0.05".
		params.put("iapId", pay.getProductDescription());
//		把金额单位修改为元
		params.put("amount", BigDecimal.valueOf((long) pay.getAmount()).divide(new BigDecimal(100)).toString());
		// The currency code is passed through unchanged. The amount above is rescaled without
		// regard to which currency it names.
		params.put("currencyType", pay.getCurrencyType());
		// The virtual amount keeps double formatting, so 50 is sent as "50.0", unlike the rescaled
		// amount.
		params.put("virturalAmount", String.valueOf(pay.getVirturalAmount()));
		params.put("payType", pay.getPayType());

		params.put("gameUserId", gameUserId);
		params.put("gameUserName", gameUserName);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserNameId", gameUserNameId);

		// virturalType from the payment object is sent under the key virturalName.
		params.put("virturalName", pay.getVirturalType());
		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * e.充值接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 * @param gameOrderId
	 *            游戏的订单号
	 * @param gameUserId
	 *            游戏的用户ID
	 * @param gameUserName
	 *            游戏用户名称
	 * @param gameUserNameId
	 *            游戏角色名称ID
	 */
	public void reportPaySuccess(Context context, String gameId, String channelId, String gameOrderId,
			String gameUserId, String gameUserName, String gameUserNameId) {

		// No amount, zone or payment fields are repeated. gameOrderId is the only field tying this
		// event to the earlier payRequest report.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "paySuccess");

		params.put("gameUserId", gameUserId);
		params.put("gameUserName", gameUserName);
		params.put("gameOrderId", gameOrderId);
		params.put("gameUserNameId", gameUserNameId);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 开始任务接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 * @param gameUserId
	 *            游戏内用户ID
	 * @param gameUserName
	 *            游戏内玩家名称
	 * @param gameUserZone
	 *            游戏内服务区ID
	 * @param gameUserNameId
	 *            游戏内角色名称ID
	 * @param missionId
	 *            任务小类着玩家需要完成任务时，玩家所处的区域
	 */
	public void reportBeginMission(Context context, String gameId, String channelId, String gameUserId,
			String gameUserName, String gameUserZone, String missionId, String gameUserNameId) {

		// missionId comes before gameUserNameId in the argument list, so positional callers must
		// keep that order. Every value is passed through unchanged.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "beginMission");

		params.put("gameUserId", gameUserId);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserName", gameUserName);

		params.put("missionId", missionId);
		params.put("gameUserNameId", gameUserNameId);
		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 任务失败接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 * @param gameUserId
	 *            游戏内用户ID
	 * @param gameUserName
	 *            游戏内玩家名称
	 * @param gameUserZone
	 *            游戏内服务区ID
	 * @param missionId
	 *            任务小类着玩家需要完成任务时，玩家所处的区域
	 * @param reason
	 *            任务失败原因
	 * @param gameUserNameId
	 *            游戏内角色名称ID
	 */
	public void reportFailedMission(Context context, String gameId, String channelId, String gameUserId,
			String gameUserName, String gameUserZone, String missionId, String reason, String gameUserNameId) {

		// Sends the same fields as reportBeginMission, plus the failure reason.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "failedMission");

		params.put("gameUserId", gameUserId);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserName", gameUserName);
		params.put("gameUserNameId", gameUserNameId);

		params.put("missionId", missionId);
		// The failure reason goes under the key reson, while reportReward and reportConsume put
		// theirs under reason.
		params.put("reson", reason);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 玩家奖励接口
	 * 
	 * @param context
	 * @param gameId
	 *            游戏编号，游戏唯一标示
	 * @param channelId
	 *            渠道编号,例如：91，应用宝
	 * @param gameUserId
	 *            游戏用户ID
	 * @param gameUserZone
	 *            游戏服务区ID
	 * @param gameUserName
	 *            游戏玩家名称
	 * @param reason
	 *            奖励来源
	 * @param virturalAmount
	 *            虚拟货币数量
	 * @param virturalName
	 *            虚拟货币类型
	 * @param remainingAmount
	 *            游戏币余额
	 * @param gameUserNameId
	 *            游戏角色名称ID
	 */
	public void reportReward(Context context, String gameId, String channelId, String gameUserId, String gameUserZone,
			String gameUserName, String reason, String virturalAmount, String virturalName, String remainingAmount,
			String gameUserNameId) {

		// In this signature gameUserZone comes before gameUserName, the reverse of most other
		// report methods. The amounts arrive as caller-formatted strings and are sent unchanged,
		// unlike the numbers that reportPayRequest formats itself.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "reward");

		params.put("gameUserId", gameUserId);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserName", gameUserName);

		params.put("reason", reason);
		params.put("virturalAmount", virturalAmount);
		params.put("virturalName", virturalName);
		params.put("remainingAmount", remainingAmount);
		params.put("gameUserNameId", gameUserNameId);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 角色登录上报接口
	 */
	public void reportLoginRole(Context context, String gameId, String channelId, String gameUserId,
			String gameUserName, String gameUserZone, String gameUserNameId) {

		// Sends the player id, name, zone and role-name id with the shared header and device
		// fields. The field set matches reportEnd and reportLoginOut, and only the action string
		// differs.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "loginRole");
		params.put("gameUserId", gameUserId);
		params.put("gameUserName", gameUserName);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserNameId", gameUserNameId);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 完成任务接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            游戏编号，游戏唯一标识
	 * @param channelId
	 *            渠道
	 * @param gameUserId
	 *            游戏用户ID
	 * @param gameUserName
	 *            游戏用户名称
	 * @param gameUserZone
	 *            游戏服务区名称
	 * @param missionId
	 *            任务小类名称
	 * @param gameUserNameId
	 *            游戏角色名称ID
	 */
	public void reportCompleteMission(Context context, String gameId, String channelId, String gameUserId,
			String gameUserName, String gameUserZone, String missionId, String gameUserNameId) {

		// Uses the same field set as reportBeginMission. Only the action string differs.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "complateMission");

		params.put("gameUserId", gameUserId);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserName", gameUserName);
		params.put("missionId", missionId);
		params.put("gameUserNameId", gameUserNameId);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 自定义上报接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            游戏编号
	 * @param channelId
	 *            渠道ID
	 * @param gameUserId
	 *            游戏用户ID
	 * @param gameUserName
	 *            游戏用户名
	 * @param gameUserZone
	 *            游戏用户服务区名称
	 * @param customName
	 *            自定义名称
	 * @param customValue
	 *            自定义值
	 * @param gameUserNameId
	 *            游戏角色名称ID
	 */
	public void reportCustom(Context context, String gameId, String channelId, String gameUserId, String gameUserName,
			String gameUserZone, String customName, String customValue, String gameUserNameId) {

		// A free-form event: customName and customValue are sent as given, so any structure inside
		// the value is up to the caller.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "custom");

		params.put("gameUserId", gameUserId);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserName", gameUserName);

		params.put("gameUserNameId", gameUserNameId);
		params.put("customName", customName);
		params.put("customValue", customValue);
		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 消费上报接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            游戏编号
	 * @param channelId
	 *            渠道ID
	 * @param gameUserId
	 *            游戏用户ID
	 * @param gameUserName
	 *            游戏用户名称
	 * @param gameUserZone
	 *            游戏用户服务区名称
	 * @param item
	 *            消费物品
	 * @param itemNumber
	 *            消费物品数量
	 * @param gameUserNameId
	 *            游戏角色名称ID
	 * @param reason
	 *            消费原因
	 * @param remainingAmount
	 *            剩余资产
	 */
	public void reportConsume(Context context, String gameId, String channelId, String gameUserId, String gameUserName,
			String gameUserZone, String item, String itemNumber, String gameUserNameId, String reason,
			String remainingAmount) {
		// Here gameUserNameId sits between itemNumber and reason in the argument list. itemNumber
		// and remainingAmount are strings, so their number format is whatever the caller passes.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "consume");

		params.put("gameUserId", gameUserId);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserName", gameUserName);
		params.put("item", item);
		params.put("itemNumber", itemNumber);
		params.put("gameUserNameId", gameUserNameId);
		params.put("reason", reason);
		params.put("remainingAmount", remainingAmount);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 登出上报接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            游戏编号
	 * @param channelId
	 *            渠道ID
	 * @param gameUserId
	 *            游戏用户ID
	 * @param gameUserName
	 *            游戏用户名称
	 * @param gameUserZone
	 *            游戏用户服务区名称
	 * @param gameUserNameId
	 *            游戏角色名称ID
	 */
	public void reportLoginOut(Context context, String gameId, String channelId, String gameUserId,
			String gameUserName, String gameUserZone, String gameUserNameId) {

		// Uses the same fields as reportLoginRole and reportEnd. Only the action string differs.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "loginOut");

		params.put("gameUserId", gameUserId);
		params.put("gameUserName", gameUserName);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserNameId", gameUserNameId);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}

	/**
	 * 通知上报接口
	 * 
	 * @param context
	 *            上下文
	 * @param gameId
	 *            唯一游戏编码
	 * @param channelId
	 *            渠道ID
	 * @param gameUserId
	 *            游戏用户ID
	 * @param gameUserName
	 *            游戏用户名称
	 * @param gameUserZone
	 *            用户服务区名称
	 * @param messageData
	 *            通知内容/任务/消息
	 * @param gameUserNameId
	 *            用户角色名称ID
	 */
	public void reportMessage(Context context, String gameId, String channelId, String gameUserId, String gameUserName,
			String gameUserZone, String messageData, String gameUserNameId) {

		// messageData travels as a single string value with no length or format checks, alongside
		// the usual player and device fields.
		Map<String, String> params = new HashMap<String, String>();

		params.put("gameid", gameId);
		params.put("channelid", channelId);
		params.put("version", AppUtils.getAppVersion(context));
		params.put("action", "message");

		params.put("gameUserId", gameUserId);
		params.put("gameUserName", gameUserName);
		params.put("gameUserZone", gameUserZone);
		params.put("gameUserNameId", gameUserNameId);
		params.put("messageData", messageData);

		params.put("deviceId", DeviceUtils.getDeviceId(context));
		params.put("mac", DeviceUtils.getMac(context));

		sendReport(context, params);
	}
}
