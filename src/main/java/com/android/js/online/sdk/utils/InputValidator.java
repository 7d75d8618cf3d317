/*
 * Checks phone numbers, passwords and usernames typed into login and registration forms. Each
 * check returns true only when every rule passes, and otherwise shows one short Toast with the
 * reason for the first rule that fails. validateLogin takes its result from validatePassword, and
 * validatePhone uses isValidPhone for the format test.
 */
package com.android.js.online.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
	/*
	 * 手机号码规则
	 */
	public static boolean validatePhone(Context context, EditText phoneWidget) {

		boolean phoneRuleFlag = false;
		// Surrounding spaces are trimmed before both the empty check and the format check, so "  "
		// counts as empty.
		String phone = phoneWidget.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {

			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();

		} else if (!isValidPhone(phone)) {

			Toast.makeText(context, "手机号码格式有误，请重新输入", Toast.LENGTH_SHORT)
					.show();

		} else {

			phoneRuleFlag = true;

		}

		return phoneRuleFlag;
	}

	/**
	 * Checks run in order: empty, then length 6 to 20, then letters and digits only. So "abc12"
	 * fails on length and "abc12!" fails on characters.
	 */
	public static boolean validatePassword(Context context, String password) {
		boolean passwordRuleFlag = false;
		if ("".equals(password)) {
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 | password.length() > 20) {
			Toast.makeText(context, "密码长度不符合规则", Toast.LENGTH_SHORT).show();
		} else if (!Pattern.matches("^[a-zA-Z0-9]{6,20}$", password)) {
			Toast.makeText(context, "密码不能有特殊字符", Toast.LENGTH_SHORT).show();
		} else {
			passwordRuleFlag = true;
		}
		return passwordRuleFlag;
	}

	// 注册登录的账号密码判断
	public static boolean validateCredentials(Context context, String usr,
			String password) {
		boolean credentialsFlag = false;
		// Both fields are tested for emptiness together, so one message covers either being
		// missing; the remaining checks stop at the first failure.
		if (!usr.equals("") && !password.equals("")) {
			if (usr.length() < 6 || usr.length() > 20) {
				Toast.makeText(context, "用户名长度不合法", Toast.LENGTH_SHORT).show();
			} else {
				if (password.length() < 6 || password.length() > 20) {
					Toast.makeText(context, "密码长度不合法", Toast.LENGTH_SHORT).show();
				} else {
					if (!isAlphanumeric(usr)) {
						Toast.makeText(context, "用户名只能是字母跟数字的组合",
								Toast.LENGTH_SHORT).show();
					} else {
						credentialsFlag = true;
					}
				}
			}
		} else {
			Toast.makeText(context, "请输入完整信息之后再点击登录", Toast.LENGTH_SHORT)
					.show();
		}
		return credentialsFlag;
	}

	public static boolean isAlphanumeric(String str) {
		String regex = "^[A-Za-z0-9]{1,}$";
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(str).matches();
	}

	public static boolean validateLogin(Context context, String userName,
			String password) {
		boolean usrNameRuleflag = false;

		if (userName.equals("")) { // 非空判断
			Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();

		} else if (userName.length() < 6 || userName.length() > 20) {
			// 长度判断
			Toast.makeText(context, "用户名长度不符合规则", Toast.LENGTH_SHORT).show();

		} else {
			// 用户名格式校验结果不参与判断
			isValidUsername(userName);
			// Once the username passes its length check, the result depends only on the password,
			// and any Toast comes from validatePassword.
			usrNameRuleflag = validatePassword(context, password);

		}
		return usrNameRuleflag;
	}

	public static boolean isValidUsername(String usrName) {
		// matches() needs the whole string to fit, so this accepts 6 to 20 letters or digits and
		// nothing else.
		String regex = "([a-zA-Z0-9]{6,20})";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(usrName);
		return matcher.matches();
	}

	public static boolean isValidPhone(String phone) {
		// Accepts exactly 11 digits starting with 1: a literal 1, one digit, then nine more.
		return phone.matches("[1][0-9]\\d{9}");
	}
}
