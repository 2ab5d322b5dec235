/*
 * Lets the user bind a bank card. It fills a bank picker from the server's bank list, checks the
 * card's leading digits as they are typed, and then sends the bind request. onCreate requests the
 * bank list, and initViews then shows the masked owner details and wires the card-number formatter
 * and the watchers that set the submit state. Server replies return through onRequestSuccess and
 * onRequestFailed, which branch on the request id. selectedBank is shared state: the picker or a
 * successful card-prefix check sets it, and bindCard reads it. When the screen is opened with
 * isFromLoan, a successful bind queries the collection card and moves on to the quick loan screen
 * instead of just closing.
 */
package com.zd.myd.ui.mine.bank.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.spantextview.SpanActionListener;
import com.zd.myd.custome_view.spantextview.SpanText;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.model.BankBean;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.model.BanksBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CollectionCardBean;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.UserAccount;
import com.zd.myd.net.ApiClient;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.quick_loan.QuickLoanActivity_;
import com.zd.myd.ui.webview.WebFractoryActivity_;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_addcards)
public class AddCards extends BaseActivity {

	@ViewById
	TextView errorTipView;

	@ViewById
	TextView cardNameView;

	@ViewById
	View draftView;

	@ViewById
	ClearEditText cardCodeInput;

	@ViewById
	ClearEditText phoneCodeInput;

	@ViewById
	CheckBox agreementCheckBox;

	@ViewById
	SpanTextView agreementTextView;

	@ViewById
	SpanTextView tipTextView;

	@ViewById
	Button submitButton;

	@ViewById
	TextView idCardView;

	@ViewById
	TextView cardOwnerView;

	// 银行选择列表
	private List<BankBean> bankList = new ArrayList<BankBean>();
	// 选择器
	private OptionsPopupWindow pickerView;
	// 选择的银行
	private BankBean selectedBank;
	// 用户账户信息
	private UserAccount userAccount;
	// 是否从快速借款页面进入
	private boolean fromLoan = false;

	/*
	 * 联网
	 * (non-Javadoc)
	 * @see com.zd.myd.app.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.add_card));
		setRightButtonVisible(false);
		setLeftButton(null, 1, getString(R.string.goback));

		// This is read once here. It decides whether a successful bind closes the screen or goes
		// on to the collection-card query.
		fromLoan = getIntent().getBooleanExtra("isFromLoan", false);

		// The request id becomes "GetBankList0", which is the id onRequestSuccess matches to
		// fill the picker.
		loadBankList(0);
	}

	/**
	 * The type is sent as a parameter and is also appended to the request id. Only type 0 gives
	 * the id "GetBankList0", which is the only bank-list id this class's onRequestSuccess branches
	 * on.
	 */
	protected void loadBankList(int type) {
		// 设置请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", AppProfile.getToken());
		params.put("type", type + "");

		sendRequest(request("GetBankList", "GetBankList" + type,
				BanksBean.class, params, true));
	}

	/*
	 * 视图
	 */
	@AfterViews
	void initViews() {
		Context ctx = this;
		AppProfile.getProfile(ctx).init();
		userAccount = AppProfile.getUserAccount();
		// Submit starts disabled, and only updateSubmitState turns it on, once every condition
		// holds.
		submitButton.setEnabled(false);
		// The phone field is prefilled from the stored account's user name, and bindCard later
		// checks that value against the mobile-number pattern.
		phoneCodeInput.setText(userAccount.getCreditInfo().getDoc().getUserName());

		SpannableString agreeSpan = new SpannableString(
				agreementTextView.getText());
		// The agreement phrase inside the existing text becomes a clickable orange span.
		// onTextClick opens the debit protocol page at the client's active base URL plus
		// "GetDebitProtocol".
		agreementTextView.applyClickSpans(
				agreeSpan,
				Pattern.compile("《委托扣款协议》"),
				new SpanText(new SpanActionListener() {

					@Override
					public void onTextClick(String style) {
						// 启动扣款协议
						Intent intent = new Intent(getApplicationContext(),
								WebFractoryActivity_.class);
						intent.putExtra("title", "委托扣款协议");
						intent.putExtra("url",
								ApiClient.getInstance(getApplicationContext()).activeBaseUrl
										+ "GetDebitProtocol");
						startActivity(intent);
					}

					@Override
					public void styleText(TextPaint ds) {
						ds.setColor(Color.parseColor("#F97810"));
					}

					// This opens the web screen with an empty url, using the clicked text as its
					// title.
					@Override
					public void onTextAction(String text) {
						Intent intent = new Intent(getApplicationContext(),
								WebFractoryActivity_.class);
						intent.putExtra("url", "");
						intent.putExtra("title", text);
						startActivity(intent);
					}
				}));

		SpannableString tipsSpan = new SpannableString(
				tipTextView.getText());
		// This only colours the matching sentence in the tip text and adds no click action.
		tipTextView.applyColorSpans(
				tipsSpan,
				Pattern.compile("请绑定账户本人常用银行卡（目前只支持储蓄卡）"),
				getResources().getColor(R.color.text_orange));

		// 设置用户认证信息
		CreditInfoBean creditInfo = SessionManager.getCurrentUser() == null ? null :
				SessionManager.getCurrentUser().getCreditInfo();

		// The name and ID number are masked before display. With no session user, both views keep
		// whatever text the layout gives them.
		if (creditInfo != null) {
			String realName = StringUtils.maskName(creditInfo.getDoc()
					.getRealName());
			String idNumber = StringUtils.maskIdNumber(creditInfo.getDoc()
					.getIDNumber());
			cardOwnerView.setText(getString(R.string.card_owner,
					StringUtils.isEmpty(realName) ? "" : realName));
			idCardView.setText(StringUtils.isEmpty(idNumber) ? "" : idNumber);
		}

		// The picker is built from whatever bankList holds at this moment. The GetBankList0 reply
		// later resets its items and its selection listener.
		pickerView = buildBankPicker();

		cardCodeInput.addTextChangedListener(new TextWatcher() {
			// This holds the length, spaces included, just before each edit. afterTextChanged uses
			// it to tell text arriving in an empty field, such as a paste, apart from typing.
			int beforeTextLength = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String cardNo = s.toString();

				// The prefix check fires when exactly 10 digits are present, or when more than 10
				// arrive in a field that was empty. For example, pasting "1234567890123456" sends
				// "1234567890". Typing an 11th digit does not fire it again.
				if (StringUtils.stripSpaces(s.toString()).length() == 10
						|| (beforeTextLength == 0 && StringUtils.stripSpaces(
								s.toString()).length() > 10)) {
					String bankNo = StringUtils.stripSpaces(cardNo);
					if (bankNo.length() > 10) {
						bankNo = bankNo.substring(0, 10);
					}
					// 验证银行卡卡bin
					checkBankCard(bankNo);
				}
				// With 9 digits or fewer, a stale message from an earlier prefix check is cleared.
				if (StringUtils.stripSpaces(s.toString()).length() <= 9) {
					errorTipView.setText("");
				}
				// 添加卡号空格
				String formatCardStr = StringUtils.formatCardNumber(cardNo);
				// setText calls this watcher again, but on that second pass the text is already
				// formatted, so the equality check stops the loop. The cursor is then moved back
				// to the end.
				if (!formatCardStr.equals(cardNo)) {
					cardCodeInput.setText(formatCardStr);
					cardCodeInput.setSelection(cardCodeInput.length());
				}
				// 卡信息清空
				if (StringUtils.stripSpaces(formatCardStr).length() == 0) {
					cardNameView.setText("");
					errorTipView.setText("");
				}

				updateSubmitState();
			}
		});

		// 绑定选卡协议
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				updateSubmitState();
			}
		});

		// 设置选卡按钮是否可用
		cardNameView.addTextChangedListener(textWatcher);
		// The card field now has two watchers: the formatter above and this shared one, which only
		// rechecks the submit state.
		cardCodeInput.addTextChangedListener(textWatcher);
	}

	/**
	 * This is shared by the bank-name view and the card field, so any change to either one re-runs
	 * updateSubmitState.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}
	};

	/**
	 * Submit is enabled only when the agreement is checked, a bank name is shown, the card number
	 * without spaces is 14 to 21 digits, and the error tip is not the unsupported-bank message.
	 * For example, 13 digits keeps it disabled.
	 */
	public void updateSubmitState() {
		// 判断是否勾选协议
		if (!agreementCheckBox.isChecked()
				|| StringUtils.isEmpty(cardNameView.getText().toString())
				|| StringUtils.isEmpty(cardCodeInput.getText().toString())
				|| !RegexUtils.matches("[0-9]{14,21}",
						StringUtils.stripSpaces(cardCodeInput.getText()
								.toString()))
				|| (errorTipView.getText().equals(
						getString(R.string.not_supported_bank)))) {
			submitButton.setEnabled(false);
			return;
		}
		submitButton.setEnabled(true);
	}

	/**
	 * The names are added in bankList order, so the index the picker returns also indexes
	 * bankList. The size guard ignores a selection while the list is empty.
	 */
	private OptionsPopupWindow buildBankPicker() {
		final OptionsPopupWindow pvOptions = new OptionsPopupWindow(
				this);
		// 选项1
		int bankCount = bankList.size();
		final ArrayList<String> bankNameList = new ArrayList<String>();
		for (int i = 0; i < bankCount; i++) {
			bankNameList.add(bankList.get(i).getBankName());
		}
		pvOptions.setPicker(bankNameList);

		pvOptions.setSelectOptions(0);
		// 监听选中
		pvOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				//返回的分别是三个级别的选中位置
				if (bankNameList.size() > 0) {
					String name = bankNameList.get(options1);
					selectedBank = bankList.get(options1);
					cardNameView.setText(name);
					updateSubmitState();
				}
			}
		});

		return pvOptions;
	}

	/*---------------------------------------------------*/
	// 事件ACTION
	/*---------------------------------------------------*/

	@Click
	public void showBankPicker() {
		// The popup is shown at the bottom of the window that holds cardNameView.
		pickerView.showAtLocation(cardNameView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The checks run in order and the first one that fails stops the bind. They are: a bank name
	 * is set, the card number is not empty, it is 14 to 21 digits (reported in the error tip
	 * rather than a toast), and the phone is an 11-digit number starting with one of the listed
	 * 13x, 14x, 15x, 17x or 18x prefixes.
	 */
	@Click
	void bindCard() {
		// 检查银行名称
		if (StringUtils.isEmpty(cardNameView.getText().toString())) {
			ToastUtils.show(this, "请选择银行");
			return;
		}
		// 验证卡号
		String cardNo = cardCodeInput.getText().toString();
		if (StringUtils.isEmpty(StringUtils.stripSpaces(cardNo))) {
			ToastUtils.show(this, "请输入银行卡号");
			return;
		}
		if (!RegexUtils.matches("[0-9]{14,21}",
				StringUtils.stripSpaces(cardNo))) {
			errorTipView.setText(getString(R.string.bank_length_error));
			return;
		}
		String errMsg = StringUtils.validate(
				phoneCodeInput.getText().toString(),
				"^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$");

		if (!StringUtils.isEmpty(errMsg)) {
			ToastUtils.show(this, errMsg);
			return;
		}

		// 获取用户信息
		CreditInfoBean creditInfo = SessionManager.getCurrentUser() == null ?
				null : SessionManager.getCurrentUser().getCreditInfo();

		// With no session user, nothing is sent and no message appears.
		if (creditInfo != null) {

			errorTipView.setText("");
			// 设置请求参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", AppProfile.getToken());
			// selectedBank has to be set already, either by the picker or by a successful
			// CheckBankCard reply.
			params.put("bankNo", selectedBank.getBankNo());
			params.put("payType", "110");
			params.put("cardNo",
					StringUtils.stripSpaces(cardCodeInput.getText().toString()));
			params.put("cardPhone", phoneCodeInput.getText().toString());
			params.put("cardName",
					StringUtils.isEmpty(creditInfo.getDoc().getRealName()) ?
							"" : creditInfo.getDoc().getRealName());
			params.put("cardIdType", "1");
			params.put("cardIdNo",
					StringUtils.isEmpty(creditInfo.getDoc().getIdNumber()) ?
							"" : creditInfo.getDoc().getIdNumber());

			// Unlike the other requests here, this one also passes the client's common parameters
			// and an extra flag.
			sendRequest(request("ysbSign", "ysbSign",
					BaseBean.class, params, ApiClient.getCommonParams(),
					true, false));
		}

	}

	/**
	 * Each request id has its own branch. Ids that match no branch are left to the base class's
	 * handling in the super call.
	 */
	@Override
	public <D extends BaseBean> void onRequestSuccess(String id, D data) {
		super.onRequestSuccess(id, data);
		if ("ysbSign".equals(id)) {
			if (data.isSuccess()) {
				// The "bind complete" toast below appears in both paths. In the loan path it
				// appears before the collection-card reply arrives.
				if (fromLoan) {
					// 查询收款卡
					queryCollectionCard();
				} else {
					finish();
				}
				ToastUtils.show(this, "绑定完成");
			} else {
				ToastUtils.show(getApplicationContext(), data.getRetinfo());
			}
		} else if ("CheckBankCard".equals(id)) {
			// 验证卡BIN是否支持
			selectedBank = (BankBean) data;
			// The bank name and error tip change only on success. Setting the name fires the
			// shared watcher and also meets the bank-name condition in updateSubmitState.
			if (data.isSuccess()) {
				cardNameView.setText(selectedBank.getBankName());
				errorTipView.setText("");
				updateSubmitState();
			}

		} else if ("GetBankList0".equals(id)) {
			// 加载银行卡
			BanksBean banks = (BanksBean) data;
			// The reply is added to bankList rather than replacing it. The picker's items and
			// listener are then rebuilt the same way buildBankPicker builds them.
			if (banks != null && banks.getDoc() != null && banks.getDoc().size() > 0) {
				bankList.addAll(banks.getDoc());
				int bankCount = bankList.size();

				final ArrayList<String> bankNameList = new ArrayList<String>();
				for (int i = 0; i < bankCount; i++) {
					bankNameList.add(bankList.get(i).getBankName());
				}

				pickerView.setPicker(bankNameList);
				pickerView.setSelectOptions(0);
				// 监听选中
				pickerView.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2, int options3) {
						//返回的分别是三个级别的选中位置
						if (bankNameList.size() > 0) {
							String name = bankNameList.get(options1);
							selectedBank = bankList.get(options1);
							cardNameView.setText(name);
							updateSubmitState();
						}

					}
				});
			}
		} else if ("CollectionCard".equals(id)) {
			CollectionCardBean collectionCard = (CollectionCardBean) data;
			// The screen moves on only when the reply carries a card id, and otherwise it stays
			// open. installmentloan and feeCollectType are passed through from this screen's own
			// intent.
			if (collectionCard.getDoc() != null && !StringUtils.isEmpty(collectionCard.getDoc().getCardId())) {
				BankCardBean bankinfo = collectionCard.getDoc();
				Intent intent = new Intent(AddCards.this, QuickLoanActivity_.class);
				intent.putExtra("installmentloan",
						getIntent().getBooleanExtra("installmentloan", false));
				intent.putExtra("feeCollectType",
						getIntent().getStringExtra("feeCollectType"));
				intent.putExtra("bankCardBean", bankinfo);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * A CheckBankCard failure with that retcode is handled here. Clearing the bank name fires the
	 * shared watcher, which disables submit, and the error tip shows the server's message. Every
	 * other failure goes to the base class.
	 */
	@Override
	public <D extends BaseBean> boolean onRequestFailed(String id, D data) {
		boolean handled = false;
		// 卡bin是否支持
		if ("CheckBankCard".equals(id) && data != null &&
				!StringUtils.isEmpty(data.getRetcode()) &&
				data.getRetcode().equals("000001")) {
			cardNameView.setText("");
			errorTipView.setText(data.getRetinfo());
			handled = true;
		} else {
			handled = super.onRequestFailed(id, data);
		}
		return handled;
	}

	/**
	 * This is intentionally empty, so this screen takes no action on a delivered Uri.
	 */
	@Override
	protected void handleUri(Uri uri) {
	}

	/**
	 * This sends the 10-digit prefix taken from the card field. The reply comes back in the
	 * CheckBankCard branches of onRequestSuccess and onRequestFailed.
	 */
	private void checkBankCard(String bankNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankCard", bankNo);
		params.put("payType", "110");

		sendRequest(request("CheckBankCard",
				BankBean.class, params, false));
	}

	// 查询收款银行卡
	private void queryCollectionCard() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", AppProfile.getToken());

		// The reply is handled in the "CollectionCard" branch, which opens the quick loan screen.
		sendRequest(request("CollectionCard", CollectionCardBean.class, params));
	}
}
