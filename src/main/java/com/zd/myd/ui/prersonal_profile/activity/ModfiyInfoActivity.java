/*
 * Shows the user's verification steps on three swipeable pages and opens the matching screen for
 * each step. onCreate builds the pages from the cached credit info, and onResume asks the server
 * for the auth flags and for the credit info. Each reply stores its data and calls
 * refreshStepState, which enables entries up to the current data step, then showAuthStatus, which
 * marks finished items and locks some of them. The Zhima entry runs a chain: an authorization
 * request, the credit SDK started from its reply, onAuthResult sending the SDK's result back, and
 * a final reply that marks the item done.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.app.credit.CreditPresenterImpl;
import com.zd.myd.app.credit.CreditView;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.CreditInfoBean.CreditInfo;
import com.zd.myd.model.UserAuthInfoBean;
import com.zd.myd.model.UserAuthInfoBean.UserAuthInfo;
import com.zd.myd.model.ZMAuthBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.home.adapter.BaseAdapter;
import com.zd.myd.ui.prersonal_profile.fragment.AddCreditCardFragment_;
import com.zd.myd.ui.prersonal_profile.fragment.AuthPhone_;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo_;
import com.zd.myd.ui.prersonal_profile.fragment.FaceSpot_;
import com.zd.myd.ui.prersonal_profile.fragment.PersonalInfo_;
import com.zd.myd.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证
 * 
 */
@SuppressWarnings("unused")
public class ModfiyInfoActivity extends BaseActivity implements View.OnClickListener, CreditView {
	private LinearLayout firstPage, secondPage, thirdPage;
	private ViewPager infoPager;
	/**
	 * Holds the three inflated pages in swipe order; the adapter and the dot logic both assume
	 * exactly three entries.
	 */
	private List<View> pageViews;
	private LinearLayout profileAuthLayout, personalAuthLayout, contactsAuthLayout, phoneAuthLayout, zhimaAuthLayout, creAuthLayout, moreAuthLayout, taobaoAuthLayout,
			jingdongAuthLayout;
	private TextView profileAuthText, personalAuthText, contactsAuthText, phoneAuthText, zhimaAuthText, creAuthText, taobaoAuthText, jingdongAuthText, netAuthText;
	private ImageView dotImage1, dotImage2, dotImage3;
	/**
	 * Starts as the copy cached in SessionManager and is replaced by each successful
	 * CreditInfoForFenQi reply; its data step gates which entries are enabled.
	 */
	private CreditInfoBean creditInfo;
	/**
	 * Per-item auth flags from getUserAuthInfo, where "1" means done; it stays null until that
	 * reply arrives, so every reader checks for null first.
	 */
	private UserAuthInfo userAuthInfo;
	/**
	 * Set when the Zhima entry is tapped so that the next onResume, which runs when the user
	 * returns from the SDK flow, skips one reload; onResume then clears it.
	 */
	private boolean needRefresh = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any view is built because refreshStepState at the end of onCreate calls
		// getDoc on it without a null check, so a cached bean must already exist.
		creditInfo = SessionManager.getInstance(getApplicationContext()).getCreditInfo();

		setContentView(R.layout.activity_modifyinfo);
		initTitleBar();
		pageViews = new ArrayList<View>();
		infoPager = (ViewPager) findViewById(R.id.infopager);
		dotImage1 = (ImageView) findViewById(R.id.dot_1);
		dotImage2 = (ImageView) findViewById(R.id.dot_2);
		dotImage3 = (ImageView) findViewById(R.id.dot_3);

		// Each page is inflated without a parent, so the ViewPager adapter attaches it later;
		// entry views are looked up on their own page because they are not yet in the activity's
		// hierarchy.
		firstPage = (LinearLayout) View.inflate(getApplicationContext(), R.layout.layout_info_page, null);
		profileAuthLayout = (LinearLayout) firstPage.findViewById(R.id.profile_auth);
		personalAuthLayout = (LinearLayout) firstPage.findViewById(R.id.personal_auth);
		profileAuthText = (TextView) firstPage.findViewById(R.id.profile_auth_tv);
		personalAuthText = (TextView) firstPage.findViewById(R.id.personal_auth_tv);
		pageViews.add(firstPage);

		secondPage = (LinearLayout) View.inflate(getApplicationContext(), R.layout.layout_info_page2, null);
		contactsAuthLayout = (LinearLayout) secondPage.findViewById(R.id.contacts_auth);
		phoneAuthLayout = (LinearLayout) secondPage.findViewById(R.id.phone_auth);
		contactsAuthText = (TextView) secondPage.findViewById(R.id.contacts_auth_tv);
		phoneAuthText = (TextView) secondPage.findViewById(R.id.phone_auth_tv);
		pageViews.add(secondPage);

		thirdPage = (LinearLayout) View.inflate(getApplicationContext(), R.layout.layout_info_page3, null);
		zhimaAuthLayout = (LinearLayout) thirdPage.findViewById(R.id.zima_auth);
		creAuthLayout = (LinearLayout) thirdPage.findViewById(R.id.cre_auth);
		moreAuthLayout = (LinearLayout) thirdPage.findViewById(R.id.more_auth);
		taobaoAuthLayout = (LinearLayout) thirdPage.findViewById(R.id.taobao_auth);
		jingdongAuthLayout = (LinearLayout) thirdPage.findViewById(R.id.jingdong_auth);
		zhimaAuthText = (TextView) thirdPage.findViewById(R.id.zima_auth_tv);
		creAuthText = (TextView) thirdPage.findViewById(R.id.cre_auth_tv);
		taobaoAuthText = (TextView) thirdPage.findViewById(R.id.taobao_auth_tv);
		jingdongAuthText = (TextView) thirdPage.findViewById(R.id.jingdong_auth_tv);
		netAuthText = (TextView) thirdPage.findViewById(R.id.net_auth_tv);
		pageViews.add(thirdPage);

		profileAuthLayout.setOnClickListener(this);
		personalAuthLayout.setOnClickListener(this);
		contactsAuthLayout.setOnClickListener(this);
		phoneAuthLayout.setOnClickListener(this);
		zhimaAuthLayout.setOnClickListener(this);
		creAuthLayout.setOnClickListener(this);
		taobaoAuthLayout.setOnClickListener(this);
		jingdongAuthLayout.setOnClickListener(this);
		moreAuthLayout.setOnClickListener(this);
		// The title bar's right button shares this listener and opens the service dialog.
		findViewById(R.id.right_imbt).setOnClickListener(this);

		BaseAdapter adapter = new BaseAdapter(pageViews, getApplicationContext());
		infoPager.setAdapter(adapter);

		infoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 高亮当前页对应的圆点
				dotImage1.setImageResource(R.mipmap.dot_2);
				dotImage2.setImageResource(R.mipmap.dot_2);
				dotImage3.setImageResource(R.mipmap.dot_2);

				// arg0 is the page at the left edge while scrolling, so the dot changes only once
				// that page changes; with three pages, position 2 gives 2 % 3 = 2 and lights the
				// third dot. All dots are reset first so only one stays lit.
				switch (arg0 % 3) {
				case 0:
					dotImage1.setImageResource(R.mipmap.dot_1);
					break;
				case 1:
					dotImage2.setImageResource(R.mipmap.dot_1);
					break;
				case 2:
					dotImage3.setImageResource(R.mipmap.dot_1);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// Gives the entries an initial enabled state from cached data before any server reply
		// arrives.
		refreshStepState(creditInfo);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With needRefresh false, the two requests run in parallel and may return in either order;
		// each reply branch in onRequestSuccess re-applies both refreshStepState and
		// showAuthStatus, so the final state is the same either way.
		if (!needRefresh) {
			Map<String, String> map = new HashMap<String, String>();
			AppProfile.getProfile(activity);
			map.put("token", AppProfile.getToken());
			sendRequest(request("getUserAuthInfo", UserAuthInfoBean.class, map));
			sendRequest(request("CreditInfoForFenQi", CreditInfoBean.class, map, false));
		} else {
			needRefresh = false;
		}
	}

	/**
	 * Every entry is disabled first and then enabled up to the step, so repeated calls never leave
	 * an entry enabled from an earlier, higher step. Example: data step "3" enables identity,
	 * personal info, contacts and phone, and leaves the third page disabled. A step above 5 or
	 * below 0 hits the default case and leaves everything disabled, and a null doc does the same.
	 */
	public void refreshStepState(CreditInfoBean creditInfo) {
		profileAuthLayout.setEnabled(false);
		personalAuthLayout.setEnabled(false);
		contactsAuthLayout.setEnabled(false);
		phoneAuthLayout.setEnabled(false);
		zhimaAuthLayout.setEnabled(false);
		creAuthLayout.setEnabled(false);
		taobaoAuthLayout.setEnabled(false);
		jingdongAuthLayout.setEnabled(false);
		moreAuthLayout.setEnabled(false);

		CreditInfo docInfo = creditInfo.getDoc();

		// 按已完成的步骤开放对应的认证入口
		if (docInfo != null) {
			// A data step that is not a plain integer counts as step 0.
			int currentStep = StringUtils.isNumeric(docInfo.getDataStep()) ? Integer.parseInt(docInfo.getDataStep()) : 0;

			switch (currentStep) {
			case 0:
				profileAuthLayout.setEnabled(true);
				break;
			case 1:
				profileAuthLayout.setEnabled(true);
				personalAuthLayout.setEnabled(true);
				break;
			case 2:
				profileAuthLayout.setEnabled(true);
				personalAuthLayout.setEnabled(true);
				contactsAuthLayout.setEnabled(true);
				break;
			case 3:
				profileAuthLayout.setEnabled(true);
				personalAuthLayout.setEnabled(true);
				contactsAuthLayout.setEnabled(true);
				phoneAuthLayout.setEnabled(true);
				break;
			case 4:
				profileAuthLayout.setEnabled(true);
				personalAuthLayout.setEnabled(true);
				contactsAuthLayout.setEnabled(true);
				phoneAuthLayout.setEnabled(true);
				moreAuthLayout.setEnabled(true);
				zhimaAuthLayout.setEnabled(true);
				taobaoAuthLayout.setEnabled(true);
				jingdongAuthLayout.setEnabled(true);
				// At step 4 the card entry also needs Zhima done, so it stays disabled until the
				// getUserAuthInfo reply has set userAuthInfo with the flag "1".
				if (userAuthInfo != null && "1".equals(userAuthInfo.getZhiMaAuth())) {
					creAuthLayout.setEnabled(true);
				}
				break;
			case 5:
				profileAuthLayout.setEnabled(true);
				personalAuthLayout.setEnabled(true);
				contactsAuthLayout.setEnabled(true);
				phoneAuthLayout.setEnabled(true);
				moreAuthLayout.setEnabled(true);
				zhimaAuthLayout.setEnabled(true);
				creAuthLayout.setEnabled(true);
				taobaoAuthLayout.setEnabled(true);
				jingdongAuthLayout.setEnabled(true);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Must run after refreshStepState, because the entries it disables for finished items would
	 * otherwise be re-enabled by the step logic. A null argument changes nothing. A Zhima flag of
	 * "1" enables the card entry whatever the step is.
	 */
	public void showAuthStatus(UserAuthInfo docInfo) {
		if (docInfo != null) {
			if ("1".equals(docInfo.getCreditCard())) {
				// Done items lose the arrow drawable and show a status word; pending items get the
				// arrow back and empty text, so a later call can reverse an earlier one.
				creAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				creAuthText.setText("已认证");
			} else {
				creAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bank_arrow), null);
				creAuthText.setText("");
			}
			if ("1".equals(docInfo.getZhiMaAuth())) {
				zhimaAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				zhimaAuthText.setText("已授权");
				zhimaAuthLayout.setEnabled(false);
				creAuthLayout.setEnabled(true);
			} else {
				zhimaAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bank_arrow), null);
				zhimaAuthText.setText("");

			}
			if ("1".equals(docInfo.getPhoneAuth())) {
				phoneAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				phoneAuthText.setText("已认证");
				phoneAuthLayout.setEnabled(false);
			} else {
				phoneAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bank_arrow), null);
				phoneAuthText.setText("");
			}

			// Unlike phone and Zhima, a done identity check or card leaves its entry enabled, so
			// the user can still open it.
			if ("1".equals(docInfo.getIdCardAuth())) {
				profileAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				profileAuthText.setText("已认证");

			} else {
				profileAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bank_arrow), null);
				profileAuthText.setText("");
			}

			if ("1".equals(docInfo.getTBAuthorFlag())) {
				taobaoAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				taobaoAuthText.setText("已授权");
				taobaoAuthLayout.setEnabled(false);
			} else if ("0".equals(docInfo.getTBAuthorFlag())) {
				taobaoAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				taobaoAuthText.setText("授权中");
				taobaoAuthLayout.setEnabled(false);
			} else {
				taobaoAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bank_arrow), null);
				taobaoAuthText.setText("");
			}

			if ("1".equals(docInfo.getJDAuthorFlag())) {
				jingdongAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				jingdongAuthText.setText("已授权");
				jingdongAuthLayout.setEnabled(false);
			} else if ("0".equals(docInfo.getJDAuthorFlag())) {
				jingdongAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				jingdongAuthText.setText("授权中");
				jingdongAuthLayout.setEnabled(false);
			} else {
				jingdongAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bank_arrow), null);
				jingdongAuthText.setText("");
			}

		}
	}

	private void initTitleBar() {
		setTitle(getString(R.string.personal_info));
		setLeftButtonEnabled(true);
		setLeftButton(null, 1, getString(R.string.cancel));
		// From API 21 the theme-aware getDrawable overload is used; older versions only have the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= 21)
			setRightButton(getResources().getDrawable(R.drawable.selector_phone, getTheme()), 1, null);
		else
			setRightButton(getResources().getDrawable(R.drawable.selector_phone), 1, null);
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation with a fade-out; it runs after super.finish so it
		// applies to this closing.
		overridePendingTransition(0, R.anim.alpha_out);
	}

	@Override
	public void onClick(View v) {
		// Built up front and used only by the entries that fall out of the switch; they share the
		// code below it that attaches the auth info and starts the activity.
		Intent detailIntent = new Intent(getApplicationContext(), MountingFragmentActivity_.class);
		if (v.getId() == R.id.zima_auth) {
			// Set before the early return too, so even a tap on an already authorized Zhima entry
			// makes the next onResume skip its reload.
			needRefresh = true;
			if (userAuthInfo != null && "1".equals(userAuthInfo.getZhiMaAuth())) {
				return;
			}
			// The authorization request sends the real name and ID number from the cached credit
			// info, and its reply starts the SDK flow in onRequestSuccess.
			if (this.creditInfo != null && this.creditInfo.getDoc() != null) {
				Map<String, String> map = new HashMap<String, String>();
				AppProfile.getProfile(activity);
				map.put("token", AppProfile.getToken());
				String realName = this.creditInfo.getDoc().getRealName();
				String idCard = this.creditInfo.getDoc().getIdNumber();
				map.put("userName", realName);
				map.put("idNumber", idCard);
				sendRequest(request("getZmxyAuthorization", ZMAuthBean.class, map));
				return;
			}
		} else if (v.getId() == R.id.more_auth) {
			startActivity(new Intent(getApplicationContext(), MoreInfo_.class));
			return;
		}

		// Dialog, phone when already done, Taobao and JD entries return on their own; the rest
		// only choose a fragment class name, passed as a string for MountingFragmentActivity_ to
		// load.
		switch (v.getId()) {
		case R.id.right_imbt:
			// The dialog is created on the first tap and kept in DialogHolder.dialog, so later
			// taps reuse the same instance.
			if (DialogHolder.dialog == null) {
				DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
			}
			((MaiyaApplication) getApplication()).showServiceDialog(DialogHolder.dialog);
			return;
		case R.id.phone_auth:
			// A missing userAuthInfo is treated as not yet verified, so the phone screen opens
			// before the flags have loaded.
			if (userAuthInfo == null || !"1".equals(userAuthInfo.getPhoneAuth()))
				detailIntent.putExtra("fragmentname", AuthPhone_.class.getName());
			else {
				return;
			}
			break;
		case R.id.profile_auth:
			detailIntent.putExtra("fragmentname", FaceSpot_.class.getName());
			break;
		case R.id.personal_auth:
			detailIntent.putExtra("fragmentname", PersonalInfo_.class.getName());
			break;
		case R.id.contacts_auth:
			detailIntent.putExtra("fragmentname", ContactInfo_.class.getName());
			break;
		case R.id.cre_auth:
			detailIntent.putExtra("fragmentname", AddCreditCardFragment_.class.getName());
			break;
		case R.id.taobao_auth: {
			Intent intent = new Intent(this, TaobaoAuthActivity_.class);
			if (userAuthInfo != null) {
				intent.putExtra("authinfo", userAuthInfo);
			}
			startActivity(intent);
		}
			return;
		case R.id.jingdong_auth:
			Intent intent = new Intent(this, JDAuthActivity_.class);
			if (userAuthInfo != null) {
				intent.putExtra("authinfo", userAuthInfo);
			}
			startActivity(intent);
			return;
		}
		if (userAuthInfo != null) {
			detailIntent.putExtra("authinfo", userAuthInfo);
		}
		startActivity(detailIntent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <D extends BaseBean> void onRequestSuccess(String taskName, D result) {
		super.onRequestSuccess(taskName, result);
		if ("CreditInfoForFenQi".equals(taskName)) {
			// Only a reply whose isSuccess is true replaces the credit info and is written back to
			// SessionManager, so the next onCreate starts from it.
			if (result.isSuccess()) {
				creditInfo = (CreditInfoBean) result;
				refreshStepState(creditInfo);
				showAuthStatus(userAuthInfo);
				SessionManager.getInstance(this).setCreditInfo(creditInfo);
			}
		} else if (taskName.equals("getZmxyAuthorization")) {
			ZMAuthBean zmxyAuth = (ZMAuthBean) result;
			if (zmxyAuth != null) {
				com.zd.myd.model.ZMAuthBean.ZMAuth zm = zmxyAuth.getDoc();
				if (zm != null) {
					// The presenter gets this activity both as context and as its CreditView, so
					// the SDK outcome comes back through onAuthResult here; the sign and param of
					// the reply go straight into startAuth.
					CreditPresenterImpl presenterImpl = new CreditPresenterImpl(this, this);
					presenterImpl.startAuth(zm.getParam(), zm.getSign());
				}
			}

		} else if (taskName.equals("getZmxyScorce")) {
			// Any successful getZmxyScorce reply marks Zhima as done and enables the card entry,
			// without reading the reply's contents.
			zhimaAuthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			zhimaAuthText.setText("已授权");
			zhimaAuthLayout.setEnabled(false);
			creAuthLayout.setEnabled(true);
		} else if (taskName.equals("getUserAuthInfo")) {
			UserAuthInfoBean authInfoBean = (UserAuthInfoBean) result;
			if (authInfoBean != null) {
				userAuthInfo = authInfoBean.getDoc();
				// Re-run with the current credit info because the card entry's gate at step 4
				// depends on the flags just received.
				refreshStepState(creditInfo);
				showAuthStatus(userAuthInfo);
			}
		}

	}

	/*
	 * 芝麻回调方法
	 */
	@Override
	public void onAuthResult(String openid, String authCode) {
		Map<String, String> map = new HashMap<String, String>();
		AppProfile.getProfile(activity);
		map.put("token", AppProfile.getToken());
		// openid is sent under "params" and authCode under "sign". The reply is handled by the
		// getZmxyScorce branch of onRequestSuccess.
		map.put("sign", authCode);
		map.put("params", openid);
		// Its reply is handled by the getZmxyScorce branch of onRequestSuccess.
		sendRequest(request("getZmxyScorce", ZMAuthBean.class, map, false));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result received here is also passed to CreditApp, so the credit SDK can
		// see the results of activities it started from this screen.
		CreditApp.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleUri(Uri photoUri) {

	}
}
