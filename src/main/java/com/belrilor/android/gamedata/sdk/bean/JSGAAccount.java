/*
 * Serializable holder for one game player's profile: name, id, zone, sex, age, role-name id and a
 * numeric level. It is filled through the constructor or the setters and read back through the
 * getters, and GameDataReporter.reportUserInfo copies every getter into its request map. No field
 * is validated or defaulted.
 */
package com.belrilor.android.gamedata.sdk.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class JSGAAccount implements Serializable{

	private String gameUserName;// 游戏用户名称
	private String gameUserId;// 游戏用户ID
	private String gameUserZone;// 游戏用户服务区名称
	private String gameUserSex;// 游戏用户性别
	/**
	 * The only int field; reportUserInfo sends it as decimal text, so level 12 goes out as "12".
	 */
	private int gameUserLevel;// 游戏用户等级
	/**
	 * Age is kept as text and passed through as-is, with no numeric check.
	 */
	private String gameUserAge;// 游戏用户年龄
	private String gameUserNameId;// 游戏角色名称ID

	/**
	 * Stores the arguments unchanged, nulls included.
	 */
	public JSGAAccount(String gameUserName, String gameUserId, String gameUserZone, String gameUserSex,
			int gameUserLevel, String gameUserAge, String gameUserNameId) {

		this.gameUserName = gameUserName;
		this.gameUserId = gameUserId;
		this.gameUserZone = gameUserZone;
		this.gameUserSex = gameUserSex;
		this.gameUserLevel = gameUserLevel;
		this.gameUserAge = gameUserAge;
		this.gameUserNameId = gameUserNameId;
	}

	public String getGameUserAge() {
		return gameUserAge;
	}

	public String getGameUserId() {
		return gameUserId;
	}

	public int getGameUserLevel() {
		return gameUserLevel;
	}

	public String getGameUserName() {
		return gameUserName;
	}

	public String getGameUserNameId() {
		return gameUserNameId;
	}

	public String getGameUserSex() {
		return gameUserSex;
	}

	public String getGameUserZone() {
		return gameUserZone;
	}

	public void setGameUserAge(String gameUserAge) {
		this.gameUserAge = gameUserAge;
	}

	public void setGameUserId(String gameUserId) {
		this.gameUserId = gameUserId;
	}

	public void setGameUserLevel(int gameUserLevel) {
		this.gameUserLevel = gameUserLevel;
	}

	public void setGameUserName(String gameUserName) {
		this.gameUserName = gameUserName;
	}

	public void setGameUserNameId(String gameUserNameId) {
		this.gameUserNameId = gameUserNameId;
	}

	public void setGameUserSex(String gameUserSex) {
		this.gameUserSex = gameUserSex;
	}

	public void setGameUserZone(String gameUserZone) {
		this.gameUserZone = gameUserZone;
	}
}
