/*
 * Runs the phone-number registration screen, which collects a phone number, an image code, an SMS
 * code, a password and an optional invite code. The image is loaded from the getCaptchaImage
 * endpoint when the screen opens, and it is reloaded when tapped or when a code request fails. The
 * send-code button checks the phone number and image code, then requests an SMS code; on success a
 * one-minute countdown runs on that button. Submit validates every field and sends a request
 * tagged "Regist". On success it stores the session data, goes home, posts sticky events and
 * closes.
 */
package com.zd.myd.ui.login_register;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zd.myd.R;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.SmsCountDownTimer;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.MyNetworkImageView;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.custome_view.spantextview.SpanActionListener;
import com.zd.myd.custome_view.spantextview.SpanText;
import com.zd.myd.model.Address;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.EventBusBean.CollentEvent;
import com.zd.myd.model.EventBusBean.LoginEvent;
import com.zd.myd.model.RegistBean;
import com.zd.myd.net.HttpManager;
import com.zd.myd.net.ApiClient;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.home.fragment.MineFragment;
import com.zd.myd.ui.webview.WebFractoryActivity_;
import com.zd.myd.session.ServiceConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick handles every clickable view by switching on its id. One TextWatcher instance is
 * shared by the phone, code and password fields.
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private ClearEditText phoneEt;
	private ClearEditText codeEt;
	private ClearEditText passwordEt;
	CheckBox displayPasswordCb;
	private Button submitBt;
	private CheckBox agreementCb;
	private Button sendCodeBt;
	/**
	 * Created only after a successful GetVerificationCode response, so it stays null until then;
	 * onDestroy cancels it and clears the reference.
	 */
	private SmsCountDownTimer countDownTimer;
	private ClearEditText inviteCodeEt;
	private ClearEditText imageCodeEt;
	/**
	 * Also registered as a click target, and a tap reloads the image with a fresh request.
	 */
	private MyNetworkImageView captchaImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register);
		initActionBar();
		initViews();
		setTitleBackground(R.mipmap.bg_up);
	}

	@Override
	protected void handleUri(final Uri Uri) {
	}

	private void initActionBar() {
		setTitle("");
		// getDrawable(int, Theme) only exists from API 21, so older devices fall back to the
		// single-argument overload.
		if (Build.VERSION.SDK_INT >= 21) {
			setRightButton(getResources().getDrawable(
					R.drawable.selector_phone, getTheme()), 1, null);
		} else {
			setRightButton(getResources().getDrawable(R.drawable.selector_phone), 1, null);
		}
		setBackVisible(true);
		setRightButtonVisible(true);

		setLeftButtonListener(this);
		setRightButtonListener(this);

	}

	private void initViews() {
		this.phoneEt = (ClearEditText) this.findViewById(R.id.register_phone_et);
		this.codeEt = (ClearEditText) this.findViewById(R.id.register_code_et);
		this.passwordEt = (ClearEditText) this.findViewById(R.id.register_pass_et);
		this.displayPasswordCb = (CheckBox) this.findViewById(R.id.regist_display_password);
		this.inviteCodeEt = (ClearEditText) this.findViewById(R.id.regist_yaoqingma_tip);
		this.submitBt = (Button) this.findViewById(R.id.register_sumbit_bt);
		this.sendCodeBt = (Button) this.findViewById(R.id.register_send_code_tv);
		this.agreementCb = (CheckBox) this
				.findViewById(R.id.register_agreement_cb);
		this.imageCodeEt = (ClearEditText) this.findViewById(R.id.register_image_code_et);
		this.captchaImage = (MyNetworkImageView) this.findViewById(R.id.register_image_send_code_tv);

		this.submitBt.setOnClickListener(this);
		this.sendCodeBt.setOnClickListener(this);
		this.displayPasswordCb.setOnClickListener(this);

		// The password starts hidden, which matches the unchecked state of displayPasswordCb that
		// onClick toggles against.
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		SpanTextView spanTextView = (SpanTextView) findViewById(R.id.agreement_tv);
		// The pattern marks both bracketed titles in the agreement text as clickable spans. A
		// click opens the web screen with a URL made of the active base URL plus the matching
		// endpoint name. Text matching neither title starts the activity with no url or title
		// extras.
		spanTextView.applyClickSpans(
				new SpannableString(spanTextView.getText().toString()),
				Pattern.compile("《注册服务协议》|《隐私政策》"), new SpanText(
						new SpanActionListener() {
							@Override
							public void onTextClick(String text) {
								Intent intent = new Intent(getApplicationContext(), WebFractoryActivity_.class);
								if ("《注册服务协议》".equals(text)) {
									intent.putExtra("url", ApiClient
											.getInstance(getApplicationContext())
											.activeBaseUrl
											+ "GetRegisterProtocol");
									intent.putExtra("title", "注册服务协议");
								} else if ("《隐私政策》".equals(text)) {
									intent.putExtra("url", ApiClient
											.getInstance(getApplicationContext())
											.activeBaseUrl
											+ "GetPrivacyProtocol");
									intent.putExtra("title", "隐私政策");
								}
								startActivity(intent);
							}

							@Override
							public void styleText(TextPaint textPaint) {
								textPaint.setColor(Color.parseColor("#8ac120"));
							}

							@Override
							public void onTextAction(String s) {
							}
						}));
		this.agreementCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Submit is enabled only while the agreement box is checked;
						// submitRegister still re-checks it and shows a toast if it is unchecked.
						submitBt.setEnabled(agreementCb.isChecked());
					}
				});
		this.phoneEt.addTextChangedListener(this);
		this.codeEt.addTextChangedListener(this);
		this.passwordEt.addTextChangedListener(this);
		this.captchaImage.setOnClickListener(this);

		// The cached entry for the image URL is cleared before loading, so setImageUrl fetches a
		// new image instead of reusing the old one. The same clear, detach, invalidate and load
		// sequence is repeated on tap and after a failed code request.
		HttpManager.clearCache(
				ApiClient.getInstance(getApplication()).activeBaseUrl
						+ "getCaptchaImage", captchaImage.getWidth(),
				captchaImage.getHeight());
		captchaImage.onDetachedFromWindow();
		captchaImage.invalidate();
		captchaImage.setImageUrl(ApiClient.getInstance(getApplication())
						.activeBaseUrl + "getCaptchaImage",
				HttpManager.getImageLoader(), ApiClient.getCommonParams());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_imbt:
			finish();
			break;
		case R.id.right_imbt:
			// The dialog is kept in DialogHolder and built once with the application context, then
			// reused on later clicks.
			if (DialogHolder.dialog == null) {
				DialogHolder.dialog = LoadingDialog2
						.create(getApplicationContext());
			}
			DialogHolder.dialog.setCancelable(false);
			((MaiyaApplication) getApplication())
					.showServiceDialog(DialogHolder.dialog);
			break;
		case R.id.register_sumbit_bt:
			submitRegister();
			break;
		case R.id.register_send_code_tv: {
			String code = this.codeEt.getText().toString();
			String phone = this.phoneEt.getText().toString();
			String password = this.passwordEt.getText().toString();

			// The "enter details" toast shows only when phone, password and SMS code are all
			// empty. After that the checks run in order: phone present, phone format, then image
			// code. Password and SMS code are not needed to send a code.
			if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(password)
					&& StringUtils.isEmpty(code)
					&& StringUtils.isEmpty(phoneEt.getText().toString())) {
				ToastUtils.show(getApplicationContext(), "请输入相关信息");
				return;
			} else if (StringUtils.isEmpty(phoneEt.getText().toString())) {
				ToastUtils.show(getApplicationContext(), "请输入手机号");
				return;
			} else if (!RegexUtils.matches("^1[0-9]{10}$",
					phoneEt.getText().toString())) {
				ToastUtils.show(getApplicationContext(), "手机号不正确");
				return;
			} else if (StringUtils.isEmpty(imageCodeEt.getText().toString())) {
				ToastUtils.show(getApplicationContext(), "请输入图形验证码");
				return;
			}
			requestVerificationCode();
			break;
		}
		case R.id.register_image_send_code_tv: {
			com.android.volley.toolbox.ImageLoader imageLoader = HttpManager
					.getImageLoader();
			HttpManager
					.clearCache(ApiClient.getInstance(getApplication())
							.activeBaseUrl + "getCaptchaImage", captchaImage.getWidth(), captchaImage.getHeight());
			captchaImage.onDetachedFromWindow();
			captchaImage.invalidate();
			captchaImage.setImageUrl(
					ApiClient.getInstance(getApplication()).activeBaseUrl
							+ "getCaptchaImage", imageLoader,
					ApiClient.getCommonParams());
			break;
		}
		case R.id.regist_display_password:
			if (displayPasswordCb.isChecked()) {
				passwordEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 显示密码
			} else {
				passwordEt
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 隐藏密码
			}
			// Changing the input type resets the cursor, so it is moved back to the end of the
			// text.
			passwordEt.setSelection(passwordEt.length());
			break;
		}
	}

	private void submitRegister() {
		// Checks run in a fixed order and stop at the first failure, with one toast each:
		// agreement, phone, phone format, SMS code present, invite code, SMS code format, password
		// present, password format.
		if (!agreementCb.isChecked()) {
			ToastUtils.show(this, getResources().getString(
					R.string.register_agreement_checked));
		} else {
			String code = this.codeEt.getText().toString();
			String phone = this.phoneEt.getText().toString();
			String password = this.passwordEt.getText().toString();
			String inviteCode = this.inviteCodeEt.getText().toString();

			if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(password)
					&& StringUtils.isEmpty(code)
					&& StringUtils.isEmpty(phoneEt.getText().toString())) {
				ToastUtils.show(getApplicationContext(), "请输入相关信息");
				return;
			} else if (StringUtils.isEmpty(phone)) {
				ToastUtils.show(getApplicationContext(), "请输入手机号");
				return;
			} else if (!RegexUtils.matches("^1[0-9]{10}$", phone)) {
				ToastUtils.show(getApplicationContext(), "手机号不正确");
				return;
			} else if (StringUtils.isEmpty(code)) {
				ToastUtils.show(getApplicationContext(), "请输入短信验证码");
				return;
			} else {
				// The invite code is optional. If it is filled in, it must be exactly six letters
				// or digits: "AB12cd" passes and "AB12c" is rejected.
				if (!StringUtils.isEmpty(inviteCode)
						&& !RegexUtils.matches("^[A-Za-z0-9]{6}$", inviteCode)) {
					ToastUtils.show(getApplicationContext(), "邀请码不正确");
					return;
				}
			}
			// The SMS code's format is only checked after the invite code, so a bad invite code is
			// reported first.
			if (!RegexUtils.matches("[0-9]{6}", code)) {
				ToastUtils.show(getApplicationContext(), "短信验证码不正确");
				return;
			} else if (StringUtils.isEmpty(password)) {
				ToastUtils.show(getApplicationContext(), "请输入密码");
				return;
			} else if (!RegexUtils.matches("(?!.*[^A-Za-z\\d])((?=.*\\d)(?=.*[A-Za-z]).{6,16})",
					password)) {
				ToastUtils.show(getApplicationContext(), "密码必须是6-16位英文字母与数字组合");
				return;
			}
			requestRegister(code, phone, password, inviteCode);
		}
	}

	private void requestVerificationCode() {
		Map<String, String> params = new HashMap<>();
		params.put("phoneNum", phoneEt.getText().toString());
		params.put("type", "0");
		params.put("imgCode", imageCodeEt.getText().toString());

		sendRequest(request("GetVerificationCode",
				BaseBean.class, params));
	}

	private void requestRegister(String verificationCode, String mobile,
			String password, String invitationCode) {
		Map<String, String> params = new HashMap<>();
		// If reading the stored address throws for any reason, the trace is printed and
		// registration goes on without lng, lat, address and city.
		try {
			Address address = AppProfile.getProfile(
							getApplicationContext()).getAddress();
			params.put("lng", address.getLng());
			params.put("lat", address.getLat());
			params.put("address", address.getAddressinfo());
			params.put("city", address.getCityName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("verificationCode", verificationCode);
		params.put("mobile", mobile);
		// The password is lowercased before encryption, so "Abc123" and "abc123" send the same
		// value.
		params.put("password", StringUtils.encrypt(password.toLowerCase()));
		if (!StringUtils.isEmpty(invitationCode))
			params.put("invitationCode", invitationCode);

		// The tag "Regist" is what onRequestSuccess switches on to handle the response.
		sendRequest(request("Regist",
				"Regist", RegistBean.class,
						params,
								ApiClient.getCommonParams(), true, false));
	}

	@Override
	public <D extends BaseBean> void onRequestSuccess(String tag, D result) {
		super.onRequestSuccess(tag, result);
		if ("Regist".equals(tag)) {
			// The username is saved from the phone field for every Regist response, before
			// result.isSuccess() is checked.
			SessionManager.getInstance(getApplicationContext())
					.setUsername(phoneEt.getText().toString());
			if (result.isSuccess()) {
				RegistBean bean = (RegistBean)result;
				if (bean != null) {
					SessionManager.setContactsFlag(bean.getContactsflag());
				}
				goHome();
				// The events are posted sticky, so subscribers that register after this activity
				// finishes still get the latest one.
				EventBus.getDefault().postSticky(new LoginEvent(MineFragment.class.getName(),""));
				EventBus.getDefault().postSticky(new CollentEvent(Home_Activity.class.getName(),""));
				this.finish();
			}
		} else if ("GetVerificationCode".equals(tag)) {
			if (result.isSuccess()) {
				// The countdown lasts one minute with one-second ticks and drives sendCodeBt.
				countDownTimer = new SmsCountDownTimer(ServiceConstants.ONE_MINUTE_MILLIS, ServiceConstants.ONE_SECOND_MILLIS,
						RegisterActivity.this, sendCodeBt);
				countDownTimer.start();
			}
		}
	}

	@Override
	public boolean onRequestFailed(String tag) {
		// After a failed code request the image is reloaded, so the next attempt uses a fresh
		// image code. super still decides the return value.
		if ("GetVerificationCode".equals(tag)) {
			com.android.volley.toolbox.ImageLoader imageLoader = HttpManager
					.getImageLoader();
			HttpManager
					.clearCache(ApiClient.getInstance(getApplication())
							.activeBaseUrl + "getCaptchaImage", captchaImage.getWidth(), captchaImage.getHeight());
			captchaImage.onDetachedFromWindow();
			captchaImage.invalidate();
			captchaImage.setImageUrl(
					ApiClient.getInstance(getApplication()).activeBaseUrl
							+ "getCaptchaImage", imageLoader,
					ApiClient.getCommonParams());
		}
		return super.onRequestFailed(tag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The running countdown is cancelled here, so it stops updating the button after the
		// screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// The cached image is cleared on exit, so the next registration screen does not show the
		// same one.
		HttpManager
				.clearCache(ApiClient.getInstance(getApplication())
						.activeBaseUrl + "getCaptchaImage", captchaImage.getWidth(), captchaImage.getHeight());
		captchaImage.onDetachedFromWindow();
		captchaImage.invalidate();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every text change in the three watched fields re-applies the agreement state. Field
		// contents never affect whether submit is enabled.
		submitBt.setEnabled(agreementCb.isChecked());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
