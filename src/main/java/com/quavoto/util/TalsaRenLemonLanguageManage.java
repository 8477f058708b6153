/*
 * Each method reads TalsaRen.LANG on every call, builds a resource name from the language prefix
 * and a fixed key, and turns it into a resource ID with TalsaRenRhelper.getStringResIDByName. The
 * String getters resolve that ID with Context.getString and return the text. The Button setters
 * pass the ID to Button.setText(int), which loads the text itself. Nothing is cached, so a change
 * to LANG affects only later calls, and text already on screen keeps its language. No method
 * depends on another, so they can be called in any order.
 */
package com.quavoto.util;

import android.content.Context;
import android.widget.Button;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * Maps each text in the login and float UI to a string resource chosen by TalsaRen.LANG. Only
 * "ko-kr" and "us" are recognised, and the two resource names differ only by a "ko_kr_" or "us_"
 * prefix. For any other LANG the String getters return "" and the Button setters leave the
 * button's text as it was. LANG must not be null, since every method calls equals on it first.
 */
public class TalsaRenLemonLanguageManage {
	/**
	 * Log tag; only the ko-kr branch of TalsaRenLanguageManageDownRescourse1 writes with it.
	 */
	private static String TAG = "TalsaRenLemonLanguageManage";

	// 登录界面submit按钮
	public static void TalsaRenLanguageManageSubmit(Context context, Button btn) {
		// The comparison is exact and case-sensitive, so values such as "KO-KR" or "ko_kr" match
		// neither branch and the button is left as it is.
		if (TalsaRen.LANG.equals("ko-kr")) {
			// The int ID goes to Button.setText(int), which loads the string itself; if the ID
			// names no string resource, that call throws Resources.NotFoundException.
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "ko_kr_com_talsaren_login_submit"));
		} else if (TalsaRen.LANG.equals("us")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "us_com_talsaren_login_submit"));
		}

	}

	// 下载通知语言包1
	public static String TalsaRenLanguageManageDownRescourse1(Context context) {
		// Starts as "" so an unrecognised LANG gives an empty string rather than null, and callers
		// can show the result without a null check.
		String downResourse = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			// Logs only for ko-kr; the us branch fetches its text without writing a log line.
			TalsaRenLogUtil.i(TAG, "开始取数据");
			// Context.getString throws Resources.NotFoundException when the ID names no string, so
			// a missing key raises an exception instead of returning the empty default.
			downResourse = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_downResourse"));
		} else if (TalsaRen.LANG.equals("us")) {
			downResourse = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_downResourse"));
		}
		return downResourse;
	}

	// 下载通知语言包2
	public static String TalsaRenLanguageManageDownRescourse2(Context context) {
		String downResourse = "";
		// Same rule as the first download text, and only the key suffix 2 differs: for example,
		// LANG "us" reads us_downResourse2.
		if (TalsaRen.LANG.equals("ko-kr")) {
			downResourse = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_downResourse2"));
		} else if (TalsaRen.LANG.equals("us")) {
			downResourse = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_downResourse2"));
		}
		return downResourse;
	}

	// 网络异常
	public static String TalsaRenLanguageManageNetWrokIsError(Context context) {
		String netWorkerror = "";
		// Returns a plain String, not an ID, so the result can go straight into a Toast or
		// TextView; an unknown LANG yields "" and an empty message.
		if (TalsaRen.LANG.equals("ko-kr")) {
			netWorkerror = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_network_is_error"));
		} else if (TalsaRen.LANG.equals("us")) {
			netWorkerror = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_network_is_error"));
		}
		return netWorkerror;
	}

	// 忘记密码界面输入的邮箱不存在
	public static String TalsaRenLanguageManageFindPwdEmailIsNotExist(
			Context context) {
		String emailIsNotExist = "";
		// Names are built as prefix plus a shared suffix, "ko_kr_" or "us_" followed by
		// forget_password_input_email_is_not_exist, so a new language needs both a new branch and
		// resources with the new prefix.
		if (TalsaRen.LANG.equals("ko-kr")) {
			emailIsNotExist = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"ko_kr_forget_password_input_email_is_not_exist"));
		} else if (TalsaRen.LANG.equals("us")) {
			emailIsNotExist = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"us_forget_password_input_email_is_not_exist"));
		}
		return emailIsNotExist;
	}

	// 切换帐号登录
	public static String TalsaRenLanguageManageOtherAccountLogin(
			Context context) {
		String otherAccountLogin = "";
		// Only the branch for the current language looks up a name, so while LANG is "ko-kr" the
		// us_ key is never resolved.
		if (TalsaRen.LANG.equals("ko-kr")) {
			otherAccountLogin = context
					.getString(TalsaRenRhelper.getStringResIDByName(context,
							"ko_kr_com_talsaren_name_other_account"));
		} else if (TalsaRen.LANG.equals("us")) {
			otherAccountLogin = context
					.getString(TalsaRenRhelper.getStringResIDByName(context,
							"us_com_talsaren_name_other_account"));
		}
		return otherAccountLogin;
	}

	// 关闭当前页面
	public static String TalsaRenLanguageManageClosePage(Context context) {
		String closePage = "";
		// The close-page texts use three separate keys (close_page, close_page_ok,
		// close_page_canel), and each is fetched by its own method.
		if (TalsaRen.LANG.equals("ko-kr")) {
			closePage = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_close_page"));
		} else if (TalsaRen.LANG.equals("us")) {
			closePage = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_close_page"));
		}
		return closePage;
	}

	// 关闭当前页面确定
	public static String TalsaRenLanguageManageClosePageOK(Context context) {
		String closePageOK = "";
		// For LANG "us" this resolves us_close_page_ok and returns its text; the method keeps no
		// state between calls.
		if (TalsaRen.LANG.equals("ko-kr")) {
			closePageOK = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_close_page_ok"));
		} else if (TalsaRen.LANG.equals("us")) {
			closePageOK = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_close_page_ok"));
		}
		return closePageOK;
	}

	// 关闭当前页面取消
	public static String TalsaRenLanguageManageClosePageCancel(Context context) {
		String closePageCanel = "";
		// The key suffix is spelled close_page_canel, and the resource must carry exactly that
		// name for the lookup to match.
		if (TalsaRen.LANG.equals("ko-kr")) {
			closePageCanel = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_close_page_canel"));
		} else if (TalsaRen.LANG.equals("us")) {
			closePageCanel = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_close_page_canel"));
		}
		return closePageCanel;
	}

	// 获取商品失败
	public static String TalsaRenLanguageManageGetProductFail(Context context) {
		// Both keys contain "close_get_product_fail".
		String productFail = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			productFail = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_close_get_product_fail"));
		} else if (TalsaRen.LANG.equals("us")) {
			productFail = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_close_get_product_fail"));
		}
		return productFail;
	}

	// 清除当前数据
	public static String TalsaRenLanguageManageDelAccount(Context context) {
		String delAccount = "";
		// The key also carries close_ after the prefix: LANG "ko-kr" reads
		// ko_kr_close_del_account.
		if (TalsaRen.LANG.equals("ko-kr")) {
			delAccount = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_close_del_account"));
		} else if (TalsaRen.LANG.equals("us")) {
			delAccount = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_close_del_account"));
		}
		return delAccount;
	}

	// 快速登录
	public static void TalsaRenLanguageManageFastLogin(Context context,
			Button btn) {
		// With an unrecognised LANG the button keeps whatever text its layout or an earlier call
		// gave it.
		if (TalsaRen.LANG.equals("ko-kr")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "ko_kr_com_talsaren_fastlogin"));
		} else if (TalsaRen.LANG.equals("us")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "us_com_talsaren_fastlogin"));
		}
	}

	// 登录
	public static void TalsaRenLanguageManageLogin(Context context, Button btn) {
		// btn is used only inside a matched branch, so a null button fails only when LANG is ko-kr
		// or us.
		if (TalsaRen.LANG.equals("ko-kr")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "ko_kr_com_talsaren_login"));
		} else if (TalsaRen.LANG.equals("us")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "us_com_talsaren_login"));
		}
	}

	// 注册
	public static void TalsaRenLanguageManageRegist(Context context, Button btn) {
		// For LANG "us" the button gets the text of us_com_talsaren_regist through setText(int);
		// nothing is returned to the caller.
		if (TalsaRen.LANG.equals("ko-kr")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "ko_kr_com_talsaren_regist"));
		} else if (TalsaRen.LANG.equals("us")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "us_com_talsaren_regist"));
		}
	}

	// 邮箱未输入
	public static String TalsaRenLanguageManageAccountIsNull(Context context) {
		// An empty result means LANG is neither ko-kr nor us; it does not mean that the resource
		// text is blank.
		String accountIsnull = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			accountIsnull = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_com_talsaren_name_is_null"));
		} else if (TalsaRen.LANG.equals("us")) {
			accountIsnull = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_com_talsaren_name_is_null"));
		}
		return accountIsnull;
	}

	// 验证码
	public static String TalsaRenLanguageManageRegCodeIsNull(Context context) {
		// The key sits under forget_password_email_: LANG "ko-kr" reads
		// ko_kr_forget_password_email_regcode_isnull and returns its text.
		String regCodeIsnull = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			regCodeIsnull = 
					context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_forget_password_email_regcode_isnull"));
		} else if (TalsaRen.LANG.equals("us")) {
			regCodeIsnull = 
					context.getString(TalsaRenRhelper.getStringResIDByName(context, "us_forget_password_email_regcode_isnull"));
		}
		return regCodeIsnull;
	}

	// 邮箱格式不对
	public static String TalsaRenLanguageManageAccountIsNotEmail(
			Context context) {
		// A "" result cannot be told apart from a resource whose text is empty, so callers that
		// need the language must check TalsaRen.LANG themselves.
		String accountIsNotEmail = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			accountIsNotEmail = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_input_email_err"));
		} else if (TalsaRen.LANG.equals("us")) {
			accountIsNotEmail = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_input_email_err"));
		}
		return accountIsNotEmail;
	}

	// 邮箱密码不一致
	public static String TalsaRenLanguageManageAccountPwdIsNotSame(
			Context context) {
		// For LANG "us" this reads us_com_talsaren_pwd_isnot_same; a failed lookup shows up as an
		// exception from getString, never as null.
		String accountPwdIsnotsame = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			accountPwdIsnotsame = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_pwd_isnot_same"));
		} else if (TalsaRen.LANG.equals("us")) {
			accountPwdIsnotsame = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_pwd_isnot_same"));
		}
		return accountPwdIsnotsame;
	}

	// 密码未输入
	public static String TalsaRenLanguageManageEmailPwdIsNull(Context context) {
		// Both branches do the same lookup with the forget_password_pwd_isnull suffix; only the
		// line wrapping differs.
		String pwdIsNull = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			pwdIsNull = 
					context.getString(TalsaRenRhelper.getStringResIDByName(context, "ko_kr_forget_password_pwd_isnull"));
		} else if (TalsaRen.LANG.equals("us")) {
			pwdIsNull = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_forget_password_pwd_isnull"));
		}
		return pwdIsNull;
	}

	// 输入邮箱
	public static String TalsaRenLanguageManageInputName(Context context) {
		// The key suffix is com_talsaren_input_email, so the returned text is whatever that
		// resource holds for the chosen prefix.
		String inputName = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			inputName = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_com_talsaren_input_email"));
		} else if (TalsaRen.LANG.equals("us")) {
			inputName = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_com_talsaren_input_email"));
		}
		return inputName;
	}

	// 输入密码
	public static String TalsaRenLanguageManageInputPwd(Context context) {
		// input_pwd and input_repwd are separate keys, so the two password hints can differ within
		// one language.
		String inputPwd = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			inputPwd = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_com_talsaren_input_pwd"));
		} else if (TalsaRen.LANG.equals("us")) {
			inputPwd = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_com_talsaren_input_pwd"));
		}
		return inputPwd;
	}

	// 重复输入密码
	public static String TalsaRenLanguageManageInputRePwd(Context context) {
		// For LANG "ko-kr" this returns the text of ko_kr_com_talsaren_input_repwd; any other
		// value except "us" returns "".
		String inputRePwd = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			inputRePwd = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "ko_kr_com_talsaren_input_repwd"));
		} else if (TalsaRen.LANG.equals("us")) {
			inputRePwd = context.getString(TalsaRenRhelper
					.getStringResIDByName(context, "us_com_talsaren_input_repwd"));
		}
		return inputRePwd;
	}

	// 绑定账号
	public static void TalsaRenLanguageManageBindAccount(Context context,
			Button btn) {
		// The bind button's text changes only for ko-kr or us; otherwise the call has no effect.
		if (TalsaRen.LANG.equals("ko-kr")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "ko_kr_com_talsaren_bind_account"));
		} else if (TalsaRen.LANG.equals("us")) {
			btn.setText(TalsaRenRhelper.getStringResIDByName(
					context, "us_com_talsaren_bind_account"));
		}
	}

	// 游戏更新提示语
	public static String TalsaRenLanguageManageVersionUpdateNotice(
			Context context) {
		// The update texts use several keys under com_talsaren_version_update_, and each is read
		// by its own getter with the same two-branch test.
		String versionNotice = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionNotice = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_version_update_notice"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionNotice = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_version_update_notice"));
		}
		return versionNotice;
	}

	// 游戏更新公告提示1
	public static String TalsaRenLanguageManageVersionUpdateNoticeText1(
			Context context) {
		// text1 and text2 are fetched separately, so a caller that joins them chooses the
		// separator; an unknown LANG gives two empty strings.
		String versionNoticeText = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionNoticeText = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_version_update_text1"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionNoticeText = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_version_update_text1"));
		}
		return versionNoticeText;
	}

	// 游戏更新公告提示2
	public static String TalsaRenLanguageManageVersionUpdateNoticeText2(
			Context context) {
		String versionNoticeText = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionNoticeText = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_version_update_text2"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionNoticeText = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_version_update_text2"));
		}
		return versionNoticeText;
	}

	// 游戏更新OK
	public static String TalsaRenLanguageManageVersionUpdateNoticeOK(
			Context context) {
		// ok and cancel here are separate from the account_ok and account_cancel keys read further
		// down, so changing one pair leaves the other as it is.
		String versionNoticeOK = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionNoticeOK = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_version_update_ok"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionNoticeOK = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_version_update_ok"));
		}
		return versionNoticeOK;
	}

	// 游戏更新Cancel
	public static String TalsaRenLanguageManageVersionUpdateNoticeCancel(
			Context context) {
		// For LANG "us" this reads us_com_talsaren_version_update_cancel and returns its text.
		String versionNoticeCancel = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionNoticeCancel = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_version_update_cancel"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionNoticeCancel = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_version_update_cancel"));
		}
		return versionNoticeCancel;
	}

	// 使用lemon账户登录
	public static String TalsaRenLanguageManageVersionUpdateAccountNotice(
			Context context) {
		// For example, LANG "ko-kr" gives the text of
		// ko_kr_com_talsaren_version_update_account_notice.
		String versionAccountNotice = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionAccountNotice = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_version_update_account_notice"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionAccountNotice = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_version_update_account_notice"));
		}
		return versionAccountNotice;
	}

	// 绑定Lemon账户facebook
	public static String TalsaRenLanguageManageVersionUpdateFBAccountNotice(
			Context context) {
		// The Facebook and sina variants differ only in the last key segment,
		// account_text_facebook versus account_text_sina.
		String versionAccountNotice = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionAccountNotice = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"ko_kr_com_talsaren_version_update_account_text_facebook"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionAccountNotice = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"us_com_talsaren_version_update_account_text_facebook"));
		}
		return versionAccountNotice;
	}

	// 绑定Lemon账户 sina
	public static String TalsaRenLanguageManageVersionUpdateSinaAccountNotice(
			Context context) {
		// Same flow as the Facebook getter: one name lookup and one getString, or "" for any other
		// LANG.
		String versionSinaAccountNotice = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionSinaAccountNotice = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"ko_kr_com_talsaren_version_update_account_text_sina"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionSinaAccountNotice = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"us_com_talsaren_version_update_account_text_sina"));
		}
		return versionSinaAccountNotice;
	}

	// 游戏账号更新OK
	public static String TalsaRenLanguageManageVersionUpdateAccountOK(
			Context context) {
		// account_ok and account_cancel go with the account notice texts above, not with the plain
		// ok and cancel keys.
		String versionAccountOK = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionAccountOK = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_version_update_account_ok"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionAccountOK = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_version_update_account_ok"));
		}
		return versionAccountOK;
	}

	// 游戏账号更新Cancel
	public static String TalsaRenLanguageManageVersionUpdateAccountCancel(
			Context context) {
		// For LANG "us" this reads us_com_talsaren_version_update_account_cancel.
		String versionAccountCancel = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			versionAccountCancel = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_version_update_account_cancel"));
		} else if (TalsaRen.LANG.equals("us")) {
			versionAccountCancel = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_version_update_account_cancel"));
		}
		return versionAccountCancel;
	}

	// 用户中心悬浮球语言包
	/**
	 * 游戏论坛
	 * 
	 * @param context
	 * @return
	 */
	public static String TalsaRenLanguageManageFloatForum(Context context) {
		// The floating-ball getters follow the same two-language rule.
		String ForumText = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			ForumText = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_float_forum"));
		} else if (TalsaRen.LANG.equals("us")) {
			ForumText = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_float_forum"));
		}
		return ForumText;
	}

	/**
	 * 用户中心
	 * 
	 * @param context
	 * @return
	 */
	public static String TalsaRenLanguageManageFloatUserCenter(Context context) {
		// For LANG "us" this reads us_com_talsaren_float_user_center; the float texts all sit
		// under com_talsaren_float_.
		String UserCenterText = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			UserCenterText = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"ko_kr_com_talsaren_float_user_center"));
		} else if (TalsaRen.LANG.equals("us")) {
			UserCenterText = context.getString(TalsaRenRhelper
					.getStringResIDByName(context,
							"us_com_talsaren_float_user_center"));
		}
		return UserCenterText;
	}

	/**
	 * 提问
	 * 
	 * @param context
	 * @return
	 */
	public static String TalsaRenLanguageManageFloatAskQuestion(Context context) {
		// The key ends in question_ask, while the list getter below uses question_list; both share
		// the float_question_ prefix.
		String UserAskQuestion = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			UserAskQuestion = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"ko_kr_com_talsaren_float_question_ask"));
		} else if (TalsaRen.LANG.equals("us")) {
			UserAskQuestion = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"us_com_talsaren_float_question_ask"));
		}
		return UserAskQuestion;
	}

	/**
	 * FaceBook
	 * 
	 * @param context
	 * @return
	 */
	public static String TalsaRenLanguageManageFloatFaceBook(Context context) {
		// LANG is tested before context is touched, so a null context is dereferenced only when
		// LANG matches a branch.
		String FaceBook = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			FaceBook = context.getString(TalsaRenRhelper.getStringResIDByName(
					context, "ko_kr_com_talsaren_float_facebook"));
		} else if (TalsaRen.LANG.equals("us")) {
			FaceBook = context.getString(TalsaRenRhelper.getStringResIDByName(
					context, "us_com_talsaren_float_facebook"));
		}

		return FaceBook;
	}

	/**
	 * 首页
	 * 
	 * @param context
	 * @return
	 */
	public static String TalsaRenLanguageManageFloatHome(Context context) {
		// Each float getter stands alone: a menu that needs them all calls each one, and each call
		// does one name lookup and one getString.
		String Home = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			Home = context.getString(TalsaRenRhelper.getStringResIDByName(context,
					"ko_kr_com_talsaren_float_home"));
		} else if (TalsaRen.LANG.equals("us")) {
			Home = context.getString(TalsaRenRhelper.getStringResIDByName(context,
					"us_com_talsaren_float_home"));
		}
		return Home;
	}

	/**
	 * 客服中心
	 * 
	 * @param context
	 * @return
	 */
	public static String TalsaRenLanguageManageFloatCustomService(
			Context context) {
		// For LANG "ko-kr" this returns the text of ko_kr_com_talsaren_float_custom_service.
		String CustomService = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			CustomService = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"ko_kr_com_talsaren_float_custom_service"));
		} else if (TalsaRen.LANG.equals("us")) {
			CustomService = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"us_com_talsaren_float_custom_service"));
		}
		return CustomService;
	}

	/**
	 * 听听游戏心声 问题列表
	 * 
	 * @param context
	 * @return
	 */
	public static String TalsaRenLanguageManageFloatQuestionList(
			Context context) {
		// For LANG "us" this reads us_com_talsaren_float_question_list; any other value gives "".
		String QuestionList = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			QuestionList = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"ko_kr_com_talsaren_float_question_list"));
		} else if (TalsaRen.LANG.equals("us")) {
			QuestionList = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"us_com_talsaren_float_question_list"));
		}
		return QuestionList;
	}
	/**
	 * Uses the same branching as the float getters: LANG "us" reads
	 * us_com_talsaren_have_no_sdcard.
	 */
	public static String TalsaRenLanguageManageHaveNoSDcard(
			Context context) {
		String HaveNoSDcard = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			HaveNoSDcard = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"ko_kr_com_talsaren_have_no_sdcard"));
		} else if (TalsaRen.LANG.equals("us")) {
			HaveNoSDcard = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"us_com_talsaren_have_no_sdcard"));
		}
		return HaveNoSDcard;
	}
	/**
	 * The key suffix is com_talsaren_uploadfile_file, and the resource must be declared under
	 * exactly that name.
	 */
	public static String TalsaRenLanguageManageUploadImgFailure(
			Context context) {
		String UploadImgFailure = "";
		if (TalsaRen.LANG.equals("ko-kr")) {
			UploadImgFailure = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"ko_kr_com_talsaren_uploadfile_file"));
		} else if (TalsaRen.LANG.equals("us")) {
			UploadImgFailure = context
					.getString(TalsaRenRhelper
							.getStringResIDByName(context,
									"us_com_talsaren_uploadfile_file"));
		}
		// Holds "" when LANG matched neither branch, like the default in the other getters.
		return UploadImgFailure;
	}
}
