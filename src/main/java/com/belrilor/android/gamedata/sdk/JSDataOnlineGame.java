/*
 * Collects game lifecycle, login, payment, mission, item and custom events and forwards them to
 * TalkingData's ad-tracking and game-analytics SDKs and to GameDataReporter. Most public methods
 * wrap their work in a Runnable posted to a Handler on the main Looper. The shared session fields
 * (context, game and channel ids, user id, role name, zone, role id and the TalkingData account)
 * are therefore read and written on that one thread, in the order the calls were posted.
 * onApplicationCreate must come first, since it stores the application context and the configured
 * ids that later methods check. loginInfo then sets the user id and TalkingData account, loginRole
 * sets the role fields, most event methods report only while validateRole returns false for them,
 * and onLogout clears the user and role fields after reporting.
 */
package com.belrilor.android.gamedata.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belrilor.android.gamedata.sdk.report.GameDataReporter;
import com.belrilor.android.gamedata.sdk.bean.JSGAAccount;
import com.belrilor.android.gamedata.sdk.bean.JSGAPay;
import com.belrilor.android.gamedata.sdk.constant.GemTypeCode;
import com.belrilor.android.gamedata.sdk.utils.ConfigReader;
import com.belrilor.android.gamedata.sdk.utils.GameDataValidator;
import com.belrilor.android.gamedata.sdk.utils.LogUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

/**
 * JS Online Game DataTracking SDK
 * 
 */
public class JSDataOnlineGame {
	private static final String TAG = "JSDataOnlineGame";

	/**
	 * 来自TalkingData
	 */
	private TDGAAccount tdgaAccount;

	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * cp游戏id
	 */
	private String mGameId = "";

	/**
	 * 渠道id
	 */
	private String mChannelId = "";

	/**
	 * 游戏用户唯一id
	 */
	private String mGameUserId = "";

	/**
	 * 游戏用户名称
	 */
	private String mGameUserName = "";

	/**
	 * 游戏用户所在区
	 */
	private String mGameUserZone = "";

	/**
	 * 游戏用户角色id
	 */
	private String mGameUserNameId = "";

	/**
	 * 单例模式
	 */
	private static final JSDataOnlineGame JS_DATA_ONLINE_GAME = new JSDataOnlineGame();

	/**
	 * 返回实例
	 * 
	 * @return 返回本类实例
	 */
	public static JSDataOnlineGame getInstance() {
		// The instance is built eagerly when the class loads, so every caller shares one set of
		// session fields and one main-thread Handler.
		return JS_DATA_ONLINE_GAME;
	}

	/**
	 * 构造函数
	 */
	private JSDataOnlineGame() {

	}

	/**
	 * 开发者需要调用该接口对Application做处理。
	 * 
	 * @param appId
	 *            - 广告追踪 APP ID
	 * @param appKey
	 *            - TalkingData APP ID
	 */
	public void onApplicationCreate(final Context context, final String appId,
			final String appKey) {
		// Setup runs later on the main thread and the caller returns at once; each early exit
		// below only shows a toast or logs, leaving the fields as they were.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (context == null) {
					// showToast returns at once for a null context, so in this branch only the log
					// line records the failure.
					showToast(context, "context is null");
					LogUtils.d(TAG, "onApplicationCreate context is null");
					return;
				}
				if (TextUtils.isEmpty(appId)) {
					showToast(context, "初始化失败,广告追踪APPID为空");
					return;
				}

				if (TextUtils.isEmpty(appKey)) {
					showToast(context, "初始化失败,TD统计APPID为空");
					return;
				}

				// 保存Applicantion的上下文
				mContext = context.getApplicationContext();
				// Channel and game ids are read through ConfigReader under CHANNEL_ID and
				// JS_DT_GAME_ID; if either is empty, setup stops before any TalkingData init,
				// though mContext has already been stored.
				mChannelId = ConfigReader.getString(mContext, "CHANNEL_ID");

				// 渠道id为空,初始化失败
				if (TextUtils.isEmpty(mChannelId)) {
					showToast(context, "CHANNEL_ID is null");

					LogUtils.d(TAG, "init渠道id为null");

					return;
				}

				/**
				 * 初始化cp游戏id
				 */
				mGameId = ConfigReader.getString(mContext,
						"JS_DT_GAME_ID");

				// cp游戏id为空,初始化失败
				if (TextUtils.isEmpty(mGameId)) {
					showToast(context, "JS_DT_GAME_ID is null");

					LogUtils.d(TAG, "init游戏id为null");

					return;
				}

				/**
				 *  Init TalkingData Ad Tracking
				 */
				TalkingDataAppCpa.init(context,appId,ConfigReader.getString(context, "CHANNEL_ID"));
				/**
				 *  Init TalkingData Game Analytics
				 */
				TalkingDataGA.init(context,appKey,ConfigReader.getString(context, "CHANNEL_ID"));

				// Reached only after all five checks pass and both TalkingData SDKs were
				// initialized with the caller's context and the channel id read again from config.
				LogUtils.d(TAG, "init初始化成功");

			}

		});

	}

	/**
	 * 游戏start事件
	 */
	public void onGameStart() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 上下文为null,cp游戏id为空,渠道id为空,开始start事件失败
				if (mContext == null || TextUtils.isEmpty(mGameId)
						|| TextUtils.isEmpty(mChannelId)) {
					// Needs mContext and both ids, which only a completed onApplicationCreate
					// posted earlier provides.
					LogUtils.d(TAG, "onGameStart失败，mContext为null or,gameId:"
							+ mGameId + ",channelId:" + mChannelId);
					return;
				}

				// 上报游戏启动数据
				GameDataReporter.getInstance().reportStart(mContext, mGameId,
						mChannelId);

				LogUtils.d(TAG, "onGameStart成功");
			}
		});
	}

	/**
	 * 游戏end事件
	 */
	public void onGameEnd() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LogUtils.d(TAG, "onGameEnd");
				// cp游戏id或渠道id为空,结束end事件失败
				if (TextUtils.isEmpty(mGameId)
						|| TextUtils.isEmpty(mChannelId)) {

					// Only the ids are checked here, so the end report carries whatever the user
					// and role fields currently hold, which are empty strings before any login or
					// after onLogout.
					LogUtils.d(
							TAG,
							"onGameEnd失败，mContext为null或者id，"
									+ " uname， uzone为空");
					return;
				}

				// 保存用户数据
				GameDataReporter.getInstance().reportEnd(mContext, mGameId,
						mChannelId, mGameUserId, mGameUserName, mGameUserZone,
						mGameUserNameId);

				LogUtils.d(TAG, "onGameEnd成功");
			}
		});
	}

	/**
	 * 游戏登录数据
	 *
	 */
	public void loginInfo(final String userId, final String gameUserAccount, final String gameUserType) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LogUtils.d(TAG, "loginInfo");
				// 上下文为null,登录loginInfo上报失败
				if (mContext == null) {
					LogUtils.d(TAG, "loginInfo失败, mContext为null");
					return;
				}

				// 当前登录游戏用户id
				mGameUserId = userId;

                // mGameUserId was overwritten just above the check, so an empty or null userId
                // also wipes the stored user id seen by later role checks.
                if (!TextUtils.isEmpty(mGameUserId)) {
                    // 记录指定用户登录帐户名
                    LogUtils.d(TAG, "mGameUserId:" + mGameUserId
                            + ",gameUserAccount:" + gameUserAccount
                            + ",gameUserType:" + gameUserType);
                    TalkingDataAppCpa.onLogin(userId);
                    // The returned account is what loginRole and onCreateLeveRole update later; it
                    // stays null until a login with a non-empty id.
                    tdgaAccount = TDGAAccount.setAccount(userId);
                    Log.d(TAG, "tdgaAccount" + tdgaAccount);

                    // 上报游戏用户登录数据
                    GameDataReporter.getInstance().reportLogin(mContext, mGameId,
                            mChannelId, mGameUserId, gameUserAccount, gameUserType);
                } else {
                    // The toast uses the stored application context, which is non-null here
                    // because of the check above.
                    showToast(mContext, "loginInfo上报失败, Acme uid为null");
                    LogUtils.d(TAG, "loginInfo失败, mGameUserId为null");
                }
            }
		});

	}

	/**
	 * 用户角色数据
	 * 
	 * @param gameUserName
	 *            游戏用户名称
	 * @param gameUserZone
	 *            游戏用户所在区
	 * @param gameUserNameId
	 *            游戏角色id
	 */
	public void loginRole(final String gameUserName, final String gameUserZone,
						  final String gameUserNameId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LogUtils.d(TAG, "loginRole");
				// 上下文为null或角色信息校验未通过,loginRole上报失败
				if (mContext == null
						|| GameDataValidator.validateRole(mContext, mGameUserId,
						gameUserName, gameUserZone, gameUserNameId)) {
					// A true result from validateRole is treated as failure, so the previous role
					// fields are kept and nothing is reported.
					return;
				}

				// 赋值
				mGameUserName = gameUserName;
				mGameUserZone = gameUserZone;
				mGameUserNameId = gameUserNameId;

				LogUtils.d(TAG, "loginRole:" + mGameUserId + ",mGameUserName:"
						+ mGameUserName + ",mGameUserZone:" + mGameUserZone
						+ ",mGameUserNameId:" + mGameUserNameId);

                // tdgaAccount is null until loginInfo has succeeded, so the game server is only
                // set on TalkingData after a login, while the report below is sent either way.
                if(tdgaAccount != null) {
                    tdgaAccount.setGameServer(gameUserZone);
                }

				// 上报游戏用户角色数据
				GameDataReporter.getInstance().reportLoginRole(mContext,
						mGameId, mChannelId, mGameUserId, gameUserName,
						gameUserZone, gameUserNameId);
			}

		});

	}

	/**
	 * 数据平台注册
	 *
	 * @param gameUserId
	 *            游戏用户id
	 */
	public void onRegister(final String gameUserId) {
		// Unlike most methods, no context, id or role check runs first; the user id goes straight
		// to ad tracking.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 记录新注册用户
				TalkingDataAppCpa.onRegister(gameUserId);
			}
		});
	}

	/**
	 * 创建角色数据
	 * 
	 * @param gameInfo
	 *            主游戏参数
	 * @param subNodeType
	 *            子节点参数
	 */
	public void onCreateLeveRole(final JSGAAccount gameInfo,
								 final GemTypeCode subNodeType) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LogUtils.d(TAG, "onCreateLeveRole");
				// The lines below dereference tdgaAccount and gameInfo, so they rely on a false
				// result from validateAccount.
				if (GameDataValidator
						.validateAccount(mContext, gameInfo, tdgaAccount)) {
					return;
				}

				tdgaAccount.setLevel(gameInfo.getGameUserLevel());
				tdgaAccount.setAccountName(gameInfo.getGameUserName());

				// 上报用户数据
				GameDataReporter.getInstance().reportUserInfo(mContext, mGameId,
						mChannelId, gameInfo);

				// Only CREATEROLE also records a role creation, using the user id inside gameInfo
				// rather than mGameUserId; other codes stop after the level, name and user-info
				// report.
				if (GemTypeCode.CREATEROLE == subNodeType) {
					// 记录创建角色
					TalkingDataAppCpa.onCreateRole(gameInfo.getGameUserId());
				}
			}

		});

	}

	/**
	 * 付费请求，游戏统计数据
	 * 
	 * @param orderItem
	 *            订单数据
	 */
	public void doPay(final JSGAPay orderItem) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Both validators must return false; then the charge request goes to TalkingData
				// and the report carries the stored user and role fields together with the order.
				LogUtils.d(TAG, "doPay");
				// 订单数据为空,或者用户角色信息为空
				if (!GameDataValidator.validatePay(mContext, orderItem)
						&& !GameDataValidator.validateRole(mContext,
						mGameUserId, mGameUserName, mGameUserZone,
						mGameUserNameId)) {

					// 记录计费点
					TDGAVirtualCurrency.onChargeRequest(
							orderItem.getGameOrderId(),
							orderItem.getProductDescription(),
							orderItem.getAmount(),
							orderItem.getCurrencyType(),
							orderItem.getVirturalAmount(),
							orderItem.getPayType());

					// 游戏支付请求
					GameDataReporter.getInstance().reportPayRequest(mContext,
							mGameId, mChannelId, mGameUserId, mGameUserName,
							mGameUserZone, mGameUserNameId, orderItem);
				}
			}
		});
	}

	/**
	 * 支付成功，游戏统计数据
	 * 
	 * @param orderId
	 *            订单id
	 * @param amount
	 *            支付金额
	 */
	public void paySuccess(final String orderId, final int amount) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// validateOrder gets the order id, user id, role name and role id but not the
				// zone, so a missing zone does not block this path.
				LogUtils.d(TAG, "paySuccess");
				// 支付成功失败,订单数据为空,或者用户角色信息为空
				if (GameDataValidator.validateOrder(mContext, orderId,
						mGameUserId, mGameUserName, mGameUserNameId)) {
					return;
				}

				// Ad tracking gets the int amount unchanged with currency fixed to CNY and payment
				// type unknown, e.g. paySuccess("A1", 600) records 600 CNY for order A1; the
				// charge success is keyed by order id like the request in doPay.
				TalkingDataAppCpa.onPay(mGameUserId, orderId, amount, "CNY", "unknown");
				// 充值成功
				TDGAVirtualCurrency.onChargeSuccess(orderId);

				// 支付成功
				GameDataReporter.getInstance().reportPaySuccess(mContext,
						mGameId, mChannelId, orderId, mGameUserId,
						mGameUserName, mGameUserNameId);
			}
		});

	}

	/**
	 *  关卡开始
	 */
	public void onBeginMission(final String missionId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 用户角色信息为空时不上报
				if (!GameDataValidator.validateRole(mContext, mGameUserId,
						mGameUserName, mGameUserZone, mGameUserNameId)) {
					// 记录数据
					LogUtils.d(TAG, "开始关卡");
					// The begin, complete and fail mission methods share this shape: the
					// TalkingData mission call and the reporter call both run only when
					// validateRole returns false, with the same mission id.
					TDGAMission.onBegin(missionId);
					// 开始关卡
					GameDataReporter.getInstance().reportBeginMission(mContext,
							mGameId, mChannelId, mGameUserId, mGameUserName,
							mGameUserZone, missionId, mGameUserNameId);
				}
			}
		});
	}

	/**
	 * 关卡完成时调用
	 */
	public void onComplateMission(final String missionId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LogUtils.d(TAG, "关卡完成");

				// 用户角色信息为空时不上报
				if (!GameDataValidator.validateRole(mContext, mGameUserId,
						mGameUserName, mGameUserZone, mGameUserNameId)) {

					// 设置关卡
					TDGAMission.onCompleted(missionId);
					// 完成关卡
					GameDataReporter.getInstance().reportCompleteMission(
							mContext, mGameId, mChannelId, mGameUserId,
							mGameUserName, mGameUserZone, missionId,
							mGameUserNameId);
				}
			}
		});

	}

	/**
	 * 关卡失败时调用
	 *
	 * @param failedReason
	 *            失败原因
	 */
	public void onFailedMission(final String missionId, final String failedReason) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// failedReason goes unchanged both to TalkingData and to the report.
				LogUtils.d(TAG, "关卡失败");
				// 用户角色信息为空时不上报
				if (!GameDataValidator.validateRole(mContext, mGameUserId,
						mGameUserName, mGameUserZone, mGameUserNameId)) {
					// 关卡失败
					TDGAMission.onFailed(missionId, failedReason);
					// 关卡失败
					GameDataReporter.getInstance().reportFailedMission(mContext,
							mGameId, mChannelId, mGameUserId, mGameUserName,
							mGameUserZone, missionId, failedReason,
							mGameUserNameId);
				}
			}
		});

	}

	/**
	 * 虚拟币消耗统计
	 * 
	 */
	public void onConsume(final String itemId, final String itemCount, final String itemPrice,
						  final String needVcCount) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LogUtils.d(TAG, "onConsume");
				// 用户角色信息为空时不上报
				if (!GameDataValidator.validateRole(mContext, mGameUserId,
						mGameUserName, mGameUserZone, mGameUserNameId)) {

					// 购买；数量不是数字时不上报
					try {
						// itemCount arrives as text; "5" records use of 5 items, while "abc"
						// throws NumberFormatException and the return skips reportConsume, so
						// neither side records that call.
						TDGAItem.onUse(itemId, Integer.parseInt(itemCount));
					} catch (NumberFormatException e) {
						LogUtils.d(TAG, "onConsume失败，itemCount不是数字:" + itemCount);
						return;
					}
					// 上报数据
					GameDataReporter.getInstance().reportConsume(mContext,
							mGameId, mChannelId, mGameUserId, mGameUserName,
							mGameUserZone, itemId, itemCount, mGameUserNameId,
							itemPrice, needVcCount);
				}
			}
		});
	}

	/**
	 * 经过一系列游戏任务后，获得最终奖励，用于统计虚拟币的获取行为,上报数据
	 *
	 */
	public void onReward(final String reason, final String itemId,
						 final String itemCount, final double virtualCurrencyAmount) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// virtualCurrencyAmount goes to TalkingData as a double and to the reporter as
				// text, e.g. 50.0 becomes "50.0"; itemId and itemCount are only reported, not sent
				// to TalkingData.
				LogUtils.d(TAG, "onReward");
				// 用户角色信息为空时不上报
				if (!GameDataValidator.validateRole(mContext, mGameUserId,
						mGameUserName, mGameUserZone, mGameUserNameId)) {

					// 设置奖励
					TDGAVirtualCurrency.onReward(virtualCurrencyAmount,reason);
					// 上报数据
					GameDataReporter.getInstance().reportReward(mContext,
							mGameId, mChannelId, mGameUserId, mGameUserZone,
							mGameUserName, reason,itemId,itemCount,String.valueOf(virtualCurrencyAmount), mGameUserNameId);
				}
			}
		});
	}

	/**
	 * 游戏内的事件统计
	 *
	 * @param eventId
	 *            事件id
	 * @param eventLabel
	 *            事件标签
	 */
	public void onEvent(final String eventId, final String eventLabel) {
		// Custom events go only to GameDataReporter, with no TalkingData call, and are dropped
		// when validateRole returns true.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 用户角色信息为空时不上报
				if (!GameDataValidator.validateRole(mContext, mGameUserId,
						mGameUserName, mGameUserZone, mGameUserNameId)) {
					// 上报数据
					GameDataReporter.getInstance().reportCustom(mContext,
							mGameId, mChannelId, mGameUserId, mGameUserName,
							mGameUserZone, eventId, eventLabel, mGameUserNameId);
				}
			}
		});

	}

	/**
	 * 上报自定义消息
	 * 
	 */
	public void onMessage(final String message) {
		// Like onEvent, the message is only reported and only while validateRole returns false.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 用户角色信息为空时不上报
				if (!GameDataValidator.validateRole(mContext, mGameUserId,
						mGameUserName, mGameUserZone, mGameUserNameId)) {
					// 上报数据
					GameDataReporter.getInstance().reportMessage(mContext,
							mGameId, mChannelId, mGameUserId, mGameUserName,
							mGameUserZone, message, mGameUserNameId);
				}
			}
		});
	}

	/**
	 * 记录道具购买
	 */
	@Deprecated
	public void onPurchase(String item, int itemNumber, double priceInGemCurrency) {
		// Runs directly on the caller's thread rather than through mHandler, with no context,
		// validation or reporter call.
		LogUtils.d(TAG, "记录计费点");

		// 购买
		TDGAItem.onPurchase(item, itemNumber, priceInGemCurrency);
	}

	/**
	 * 用户退出游戏
	 */
	public void onLogout() {
		// Unlike the other checks, this one tests the four user and role fields for emptiness
		// itself instead of using GameDataValidator, and it does not check mContext.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 登出数据为空
				if (TextUtils.isEmpty(mGameUserId)
						|| TextUtils.isEmpty(mGameUserName)
						|| TextUtils.isEmpty(mGameUserZone)
						|| TextUtils.isEmpty(mGameUserNameId)) {
					LogUtils.d(
							TAG,
							"onLogout失败，mGameUserId, mGameUserName, mGameUserZone, mGameUserNameId为空");
					return;
				}

				// 保存用户数据
				GameDataReporter.getInstance().reportLoginOut(mContext,
						mGameId, mChannelId, mGameUserId, mGameUserName,
						mGameUserZone, mGameUserNameId);

				// Cleared only after the logout report; mContext and the game and channel ids
				// stay, so a new loginInfo and loginRole restore a full session without
				// re-initialization.
				mGameUserId = "";
				mGameUserName = "";
				mGameUserZone = "";
				mGameUserNameId = "";
				LogUtils.d(TAG, "onLogout成功");
			}

		});

	}

	/**
	 * 传入游戏开发者设置的log打开与否。true为打开log(debug模式)， false为关闭log(release模式)
	 * 
	 * @param isDebug
	 *            是否打开log
	 */
	public void setLogDisable(boolean isDebug) {
		// Runs immediately on the caller's thread; true turns LogUtils debug output on, and false
		// turns it off and also disables TalkingData ad-tracking verbose logging, which true does
		// not turn back on.
		LogUtils.DebugMode = isDebug;
		if (!isDebug) {
			TalkingDataAppCpa.setVerboseLogDisable();
		}
	}

	/**
	 *  弹出提示
	 * 
	 * @param context
	 *            - 上下文
	 * @param logStr
	 *            - 打印字符串
	 */
	private void showToast(Context context, String logStr) {
		// 没有上下文时无法弹出提示
		if (context == null) {
			return;
		}
		// Every caller of this method runs inside a Runnable posted to the main-looper Handler, so
		// the toast is created on the main thread.
		Toast.makeText(context, logStr, Toast.LENGTH_SHORT).show();
	}

	// 主线程
	private Handler mHandler = new Handler(Looper.getMainLooper());
}
