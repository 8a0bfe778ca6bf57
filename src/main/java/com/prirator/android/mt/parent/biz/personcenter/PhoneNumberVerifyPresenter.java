/*
 * Drives a phone-number screen that requests an SMS code, checks that code with the server and
 * then acts according to the account operation parsed in the constructor. gainSmsCode checks the
 * input against the session's stored number and calls firstStepToCheckPhoneNumber, which asks
 * whether the number is registered; dealMobileExist or dealMobileNotExist then either requests the
 * code or reports back to the view. GoNextStep posts the number and code for verification, and its
 * success callback either moves on, changes the number via updatePhoneNumber, or opens password
 * setting. A lazily created 60-second CountDownTimer and mRemainingSeconds together block
 * resending while a countdown runs, and detachView cancels and drops that timer.
 */
package com.prirator.android.mt.parent.biz.personcenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.personcenter.HistoryLoginInfo;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefLogin;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants.AccountOperation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberVerifyPresenter extends BasePresenter<IPhoneNumberVerifyView> {
	private String mPhoneNumber = null;
	private String mSmsCode = null;
	private boolean mAgree = false;
	private CountDownTimer mTimer = null;
	/**
	 * 60 means idle; values from 1 to 59 mean a resend countdown is running, as smsOnTheWay reads
	 * it.
	 */
	private int mRemainingSeconds;
	private AccountOperation mAccountOp = AccountOperation.REGISTER;
	/**
	 * Set to true after the first successful code request and never cleared in this class.
	 */
	private boolean mGetSms = false;

	public PhoneNumberVerifyPresenter(String opName) {
		super();
		mRemainingSeconds = 60;
		mPhoneNumber = "";
		mSmsCode = "";
		mAgree = true;
		// The parsed operation decides the hints, the hotline, the number checks and which server
		// calls follow.
		mAccountOp = AccountOperation.parse(opName);
	}

	public void setNextStepBtn() {
		if (mAccountOp == AccountOperation.UPDATE_PHONENUMBER && mvpView != null) {
			mvpView.setNextStepBtn(R.string.complete);
		}
	}

	public void setHotline() {
		switch (mAccountOp) {
			case GET_BACK_PWD:
			case FORCE_UPDATE_PASSWORD:
				if (mvpView != null) {
					mvpView.configHotline(R.string.call_customer_service_for_get_back_pwd);
				}
				break;
			case VERIFY_CURRENT_PHONENUMBER:
				if (mvpView != null) {
					mvpView.configHotline(R.string.call_customer_service_for_proving_old_phone);
				}
				break;
			default:
				if (mvpView != null) {
					mvpView.hideHotline();
				}
				break;
		}
	}

	public void setHint() {
		switch (mAccountOp) {
			case VERIFY_CURRENT_PHONENUMBER:
				if (mvpView != null) {
					mvpView.configInputHint(R.string.current_phone_number, R.string.sms_code);
				}
				break;
			default:
				if (mvpView != null) {
					mvpView.configInputHint(R.string.mobile_phone_number, R.string.sms_code);
				}
				break;
		}
	}

	public void setPhoneNumber(String val) {
		mPhoneNumber = val;
	}

	public void setSmsCode(String smsCode) {
		mSmsCode = smsCode;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public String getSmsCode() {
		return mSmsCode;
	}

	public boolean getAgree() {
		return mAgree;
	}

	public void setAgree(boolean isAgree) {
		mAgree = isAgree;
	}

	/**
	 * Returns true only when the session holds a non-empty mobile equal to the input, so with no
	 * stored number VERIFY_CURRENT_PHONENUMBER and FORCE_UPDATE_PASSWORD are rejected while
	 * UPDATE_PHONENUMBER passes.
	 */
	private boolean sameAsOldPhoneNumber(String newInputNumber) {
		if (GeneralUtils.isNotNullOrEmpty(getCurrentPhoneNumber()) && newInputNumber.equals(getCurrentPhoneNumber())) {
			return true;
		}
		return false;
	}

	private String getCurrentPhoneNumber() {
		UserExt ext = mUserSession.getUserExt();
		return ext != null ? ext.getMobile() : null;
	}

	/**
	 * The check uses the argument, but the requests below send mPhoneNumber, so callers should
	 * pass the value last given to setPhoneNumber.
	 */
	public void gainSmsCode(String newInputNumber) {
		if (mAccountOp == AccountOperation.UPDATE_PHONENUMBER) {
			if (sameAsOldPhoneNumber(newInputNumber)) {
				if (mvpView != null) {
					mvpView.showError(R.string.same_as_old_phonenumber);
				}
				return;
			}
		} else if (mAccountOp == AccountOperation.VERIFY_CURRENT_PHONENUMBER) {
			if (!sameAsOldPhoneNumber(newInputNumber)) {
				if (mvpView != null) {
					mvpView.showError(R.string.not_same_as_current_phonenumber);
				}
				return;
			}
		} else if (mAccountOp == AccountOperation.FORCE_UPDATE_PASSWORD) {
			if (!sameAsOldPhoneNumber(newInputNumber)) {
				if (mvpView != null) {
					mvpView.showError(R.string.not_same_as_current_phonenumber);
				}
				return;
			}
		}

		// With no connection, only an error is shown and no loading indicator is started.
		if (!NetworkUtil.isNetworkConnected()) {
			mvpView.showError(R.string.common_toast_net_null);
		} else {
			if (mvpView != null) {
				mvpView.showLoading();
			}

			firstStepToCheckPhoneNumber();
		}
	}

	// /////////////请求短信验证码/////////////////////////////////
	private void firstStepToCheckPhoneNumber() {
		Param p1 = new Param("mobile", mPhoneNumber);
		Param p2 = new Param("countryCode", "+86");

		// Posts mobile and country code to the existence URL, tagged with this presenter's name.
		mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getMobileExistURL(), this.getName(),
				new ITRequestResult<String>() {

					@Override
					public void onSuccessful(String entity) {
						// The body is compared literally with "false"; any other successful body,
						// including "true", counts as an existing number.
						if (entity.equals("false")) {
							dealMobileNotExist();
						}
						else {
							dealMobileExist();
						}
					}

					@Override
					public void onFailure(String errorMsg, int errorCode, String body) {
						// onCompleted is empty here, so failures must hide the loading indicator
						// themselves.
						if (mvpView != null) {
							mvpView.hideLoading();
							mvpView.showError(R.string.connect_service_fail);
						}
					}

					@Override
					public void onCompleted() {
					}
				}, String.class, p1, p2);
	}

	/**
	 * Handles a registered number. GET_BACK_PWD asks for a code without a token,
	 * FORCE_UPDATE_PASSWORD and VERIFY_CURRENT_PHONENUMBER add the session token, and REGISTER and
	 * the rest stop with a message. Loading is hidden here only on branches that stop; otherwise
	 * the SMS request's onCompleted hides it.
	 */
	private void dealMobileExist() {
		Param p1 = new Param("mobile", mPhoneNumber);
		Param p2 = new Param("countryCode", "+86");
		Param p3 = new Param("type", mAccountOp.cloudType());

		switch (mAccountOp) {
			case GET_BACK_PWD:// 如果找回密码
				secondStepToAskForSmsCode(p1, p2, p3);
				break;
			case FORCE_UPDATE_PASSWORD:
			case VERIFY_CURRENT_PHONENUMBER:
				Param p4 = new Param("token", mUserSession.getEduToken());
				secondStepToAskForSmsCode(p1, p2, p3, p4);
				break;
			case REGISTER:
				if (mvpView != null) {
					mvpView.hideLoading();
					mvpView.phoneNumberRegistered();
				}
				break;
			default:// 更改手机号、变更手机号
				if (mvpView != null) {
					mvpView.hideLoading();
					mvpView.phoneNumberExist();
				}
				break;
		}
	}

	/**
	 * Handles an unregistered number: password recovery cannot proceed, while verify or update
	 * requests a code with the token and registration requests one without it.
	 */
	private void dealMobileNotExist() {
		Param p1 = new Param("mobile", mPhoneNumber);
		Param p2 = new Param("countryCode", "+86");
		Param p3 = new Param("type", mAccountOp.cloudType());

		switch (mAccountOp) {
			case GET_BACK_PWD:
			case FORCE_UPDATE_PASSWORD:
				if (mvpView != null) {
					mvpView.hideLoading();
					mvpView.showError(R.string.incorrect_phonenumber);
				}
				break;
			case VERIFY_CURRENT_PHONENUMBER:
			case UPDATE_PHONENUMBER:
				Param p4 = new Param("token", mUserSession.getEduToken());
				secondStepToAskForSmsCode(p1, p2, p3, p4);
				break;
			default://REGISTER
				secondStepToAskForSmsCode(p1, p2, p3);
				break;
		}
	}

	/**
	 * The varargs list is forwarded unchanged, so callers choose whether the token is sent.
	 */
	private void secondStepToAskForSmsCode(Param... params) {
		mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getSmsURL(), this.getName(),
				new ITRequestResult<String>() {

					@Override
					public void onSuccessful(String entity) {
						if (mvpView != null) {
							// The resend countdown is only started while a view is attached.
							checkCountDownTimer();
						}
						mGetSms = true;
						Log.d(getName(), "sms code has sent out successfully, please get it from your mobile phone!");
					}

					@Override
					public void onFailure(String errorMsg, int errorCode, String body) {
						if (mvpView != null) {
							// Codes 1 and 10029 mean a bad number, 10025 too many sends, 10024 a
							// number already in use; anything else is shown as a connection
							// failure.
							switch (errorCode) {
								case 1:
								case 10029:
									mvpView.showError(R.string.incorrect_phonenumber);
									break;
								case 10025:
									mvpView.showError(R.string.sms_send_too_many_times);
									break;
								case 10024:
									mvpView.showError(R.string.phonenumber_exists);
									break;
								default:
									mvpView.showError(R.string.connect_service_fail);
									break;
							}
						}
					}

					@Override
					public void onCompleted() {
						if (mvpView != null) {
							mvpView.hideLoading();
						}
					}
				}, String.class, params);
	}

	// /////////Go Next/////////////////////////
	public void GoNextStep() {
		// Loading is hidden by the verify request's onCompleted.
		if (mvpView != null) {
			mvpView.showLoading();
		}
		verifyPhoneNumberAndSmsCodeMath();
	}

	// /////////更新手机号/////////////////////////////////
	private void updatePhoneNumber() {
		// PUT carrying the new mobile, the session's old mobile, the entered code and the token;
		// on success the local cache is updated before the view is told.
		mOkHttpManager.requestAsyncPutByTag(APPConfiguration.getModifyMobilePhoneUrl(), getName(),
				new ITRequestResult<String>() {

					@Override
					public void onSuccessful(String entity) {
						// 更新成功后，判断本地用户登录账号是否为手机号，是手机号的话，更新登录历史记录。
						updateLocalCachePhoneNumber();
						if (mvpView != null) {
							mvpView.updatePhoneNumberSuccess(mPhoneNumber);
						}
					}

					@Override
					public void onFailure(String errorMsg, int errorCode, String body) {
						if (mvpView != null) {
							// -1 is shown as a connection failure, 10011 and 10005 as retryable,
							// 10013 as a code mismatch.
							if (errorCode == -1) {
								mvpView.showError(R.string.connect_service_fail);
							}
							else if (errorCode == 10011
									|| errorCode == 10005) {
								mvpView.showError(R.string.update_phone_number_fail_retry);
							}
							else if (errorCode == 10013) {
								mvpView.showError(R.string.mobile_sms_code_no_match);
							}
							else {
								mvpView.showError(R.string.update_phone_number_fail);
							}
						}
					}

					@Override
					public void onCompleted() {
						if (mvpView != null) {
							mvpView.hideLoading();
						}
					}
				}, String.class, new Param("mobile", mPhoneNumber), new Param("oldMobile", getCurrentPhoneNumber()),
				new Param("countryCode", "+86"), new Param("smsCode", getSmsCode()),
				new Param("token", mUserSession.getEduToken()));
	}

	/**
	 * Treats an account as a phone login when its first character is a digit: "13800000000" gives
	 * true, "abc1" gives false, and null or empty gives false.
	 */
	private boolean isPhoneLogin(String account) {
		if (GeneralUtils.isNotNullOrEmpty(account)) {
			String regex = "[0-9]";
			String firstNum = account.substring(0, 1);
			if (firstNum.matches(regex)) {
				return true;
			}
		}
		return false;
	}

	// 更新本地历史登录记账号
	private void updateLocalCachePhoneNumber() {
		// Keeps the session's copy of the mobile in step with the server and persists it.
		UserExt userExt = mUserSession.getUserExt();
		if (userExt != null) {
			userExt.setMobile(mPhoneNumber);
			mUserSession.saveUserExt();
		}

		FTSharedPrefManager sharedPrefManager = (FTSharedPrefManager) BridgeFactory.getBridge(
				"com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
		FTSharedPrefUser sharedPrefUser = sharedPrefManager.getKDPreferenceUserInfo();
		String loginAccount = sharedPrefUser.getUserName();
		// 如果登录时是手机号，需要更新历史登录记录
		if (isPhoneLogin(loginAccount)) {
			FTSharedPrefLogin spLogin = sharedPrefManager.getKDPreferenceLoginInfo();
			List<HistoryLoginInfo> histories = spLogin.getLoginInfo();

			// The first entry with the user's id is removed and re-added with the new number, so
			// it moves to the end of the list; the break stops iteration right after the list
			// changes. The id prefers UserBase and falls back to the session's user id.
			if (histories != null && histories.size() > 0) {
				for (int i = 0; i < histories.size(); i++) {
					HistoryLoginInfo info = histories.get(i);
					String userId;
					if (mUserSession.getUserBase().getUserId() != null) {
						userId = mUserSession.getUserBase().getUserId();
					} else {
						userId = mUserSession.getUserId();
					}

					if (info.getUserId().equals(userId)) {
						histories.remove(i);
						HistoryLoginInfo mHis = new HistoryLoginInfo();
						mHis.setUserId(userId);
						mHis.setUsername(mPhoneNumber);
						histories.add(mHis);
						break;
					}
				}
				// Written back only when the stored history was non-empty.
				spLogin.setLoginInfo(histories);
			}
		}
	}

	// ///////////验证手机号与短信验证码//////////////////////////
	private void verifyPhoneNumberAndSmsCodeMath() {
		// Verify and update send five params when a token exists, filling index 4 first; all other
		// cases send four, with indexes 0 to 3 filled after the switch.
		Param p[];
		switch (mAccountOp) {
			case VERIFY_CURRENT_PHONENUMBER:
			case UPDATE_PHONENUMBER:
				if (GeneralUtils.isNotNullOrEmpty(mUserSession.getEduToken())) {
					p = new Param[5];
					p[4] = new Param("token", mUserSession.getEduToken());
				} else {
					p = new Param[4];
				}
				break;
			default:
				p = new Param[4];
				break;
		}

		p[0] = new Param("mobile", mPhoneNumber);
		p[1] = new Param("countryCode", "+86");
		p[2] = new Param("type", mAccountOp.cloudType());
		p[3] = new Param("smsCode", getSmsCode());

		mOkHttpManager.requestAsyncPost(APPConfiguration.getVerifySmsURL(), new ITRequestResult<String>() {

			@Override
			public void onSuccessful(String entity) {
				// VERIFY_CURRENT_PHONENUMBER goes on to the modify screen, UPDATE_PHONENUMBER
				// chains the PUT, and the rest open password setting.
				switch (mAccountOp) {
					case VERIFY_CURRENT_PHONENUMBER:
						if (mvpView != null) {
							mvpView.skipToModifyPhonenumber(mPhoneNumber);
						}
						break;
					case UPDATE_PHONENUMBER:
						updatePhoneNumber();
						break;
					default://REGISTER,FORCE_UPDATE_PASSWORD,GET_BACK_PWD
						// 短信验证成功则进入修改密码activity
						Bundle bundle = new Bundle();
						bundle.putString("mobile", getPhoneNumber());
						bundle.putString("smsCode", getSmsCode());
						bundle.putString("accountOperation", mAccountOp.name());

						if (mvpView != null) {
							mvpView.enterSetPasswordActivity(bundle);
						}
						break;
				}
			}

			@Override
			public void onFailure(String errorMsg, int errorCode, String body) {
				if (mvpView != null) {
					if (errorCode == -1) {
						mvpView.showError(R.string.connect_service_fail);
					}
					else if (errorCode == 40028) {
						mvpView.showError(R.string.verify_sms_failed_too_many_times);
					}
					else {// 短信验证失败
						mvpView.showError(R.string.mobile_sms_code_no_match);
					}
				}
			}

			@Override
			public void onCompleted() {
				if (mvpView != null) {
					mvpView.hideLoading();
				}
			}
		}, String.class, p);
	}

	// /////////////////短信相关/////////////////////////////////

	public boolean enableGainSmsCode() {
		// Allowed only for exactly 11 digits with no countdown running: "13800138000" passes, a
		// 10-digit number or one containing a letter fails.
		if (GeneralUtils.isNullOrEmpty(mPhoneNumber)) {
			return false;
		}

		// Matches one or more digits and nothing else.
		String pattern = "^[0-9]*[0-9][0-9]*$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(mPhoneNumber);
		if (!smsOnTheWay() && m.matches() && mPhoneNumber.length() == 11) {
			return true;
		}

		return false;
	}

	// 启动60秒的重发倒计时
	private void checkCountDownTimer() {
		// Created once and reused; 60000 ms in 1000 ms steps.
		if (null == mTimer) {
			mTimer = new CountDownTimer(60000L, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Whole seconds left, rounded down: 45300 ms gives 45.
					mRemainingSeconds = (int) (millisUntilFinished / 1000);
					if (mvpView != null) {
						mvpView.countDown(mRemainingSeconds, false);
					}
				}

				@Override
				public void onFinish() {
					// The end of the countdown restores the idle value of 60 and lets the view
					// re-enable sending.
					resetCountDownTimer();
				}
			};

		}
		// Skips start while a countdown is still running.
		if (!smsOnTheWay()) {
			mTimer.start();
		}
	}

	/**
	 * Returns whether a timer object exists, not whether it was running; the timer is kept for
	 * reuse.
	 */
	public boolean resetCountDownTimer() {
		boolean isTicking;
		if (mTimer != null) {
			mTimer.cancel();
			mRemainingSeconds = 60;
			if (mvpView != null) {
				mvpView.resetGainSmsCode(mPhoneNumber);
			}
			isTicking = true;
		} else {
			isTicking = false;
		}
		return isTicking;
	}

	public boolean complete() {
		// Needs agreement, an 11-character number and a 6-character code, such as "13800138000"
		// with "123456".
		return getAgree() == true && mPhoneNumber.length() == 11 && mSmsCode.length() == 6;
	}

	@Override
	public void detachView() {
		// Dropping the timer stops ticks reaching a detached view; the next checkCountDownTimer
		// builds a new one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.detachView();
	}

	public boolean smsOnTheWay() {
		// Strict bounds: 60 (idle) and anything below 1 count as no countdown running.
		if (mRemainingSeconds > 0 && mRemainingSeconds < 60) {
			return true;
		}
		return false;
	}

	public boolean hasGetSms() {
		return mGetSms;
	}

}
