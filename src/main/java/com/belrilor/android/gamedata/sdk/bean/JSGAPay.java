/*
 * Serializable holder for one payment: order id, product description, the real amount in cents
 * with its currency code, and a virtual-currency amount and name.
 * GameDataReporter.reportPayRequest reads every getter into its request map, renaming
 * productDescription to iapId and virturalType to virturalName, and rescaling the amount. No field
 * is validated.
 */
package com.belrilor.android.gamedata.sdk.bean;

import java.io.Serializable;

/**
 * 充值费用信息
 * 
 * 
 */
public class JSGAPay implements Serializable{

	private String gameOrderId; // 游戏订单号
	private String productDescription; // 充值项
	/**
	 * reportPayRequest casts this to long before dividing by 100, so 1999.0 is sent as "19.99",
	 * while 1999.6 is first cut to 1999 and also sent as "19.99".
	 */
	private double amount; 		//充值的实际金额，以分为单位
	private String currencyType; // 货币类型
	/**
	 * Sent with String.valueOf, so 50 goes out as "50.0".
	 */
	private double virturalAmount; //虚拟货币金额
	private String payType; // 支付代码
	private String virturalType; //虚拟货币名称

	/**
	 * Stores all seven values as given, with no checks.
	 */
	public JSGAPay(String gameOrderId, String productDescription, double amount, String currencyType, double virturalAmount, String payType,
			String virturalType) {

		this.gameOrderId = gameOrderId;
		this.productDescription = productDescription;
		this.amount = amount;
		this.currencyType = currencyType;
		this.virturalAmount = virturalAmount;
		this.payType = payType;
		this.virturalType = virturalType;
	}

	public double getAmount() {
		return amount;
	}
	
	/**
	 * 货币类型 
	 * 		美元：USD
	 * 		欧元:EUR
	 * 		英镑：GBP
	 * 		港币：HKD
	 * 		韩元：KRW
	 * 		日元：JPY
	 * 		人民币：CNY
	 * 		澳元：AUD
	 * 		商家自定义流通虚拟币：其他的编码，自定义
	 * @return
	 */
	public String getCurrencyType() {
		return currencyType;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public String getPayType() {
		return payType;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public double getVirturalAmount() {
		return virturalAmount;
	}

	public String getVirturalType() {
		return virturalType;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public void setVirturalAmount(double virturalAmount) {
		this.virturalAmount = virturalAmount;
	}

	public void setVirturalType(String virturalType) {
		this.virturalType = virturalType;
	}

}
