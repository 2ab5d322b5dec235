/*
 * Shows a credit-upgrade screen of authorization items and keeps their buttons in step with the
 * server's record of what the user has completed. After the views are bound, saveState picks which
 * rows to show from the type argument and calls loadAuthInfo, whose getUserAuthInfo reply fills
 * authInfo. refreshAuthButtons and updateSubmitState then derive the button states from that one
 * shared field. The zhima item runs a three-step chain: getZmxyAuthorization, then
 * CreditPresenterImpl.startAuth, then onAuthResult sending getZmxyScorce. The other items open
 * activities for a result, and a RESULT_OK return from any of them reloads authInfo.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.app.credit.CreditPresenterImpl;
import com.zd.myd.app.credit.CreditView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.UserAuthInfoBean;
import com.zd.myd.model.ZMAuthBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.prersonal_profile.activity.AddCreditCardActivity_;
import com.zd.myd.ui.prersonal_profile.activity.JDAuthActivity_;
import com.zd.myd.ui.prersonal_profile.activity.TaobaoAuthActivity_;
import com.zd.myd.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_credit_upgrade)
public class CreditUpgradeFragment extends BaseFragment implements CreditView {

	@ViewById
	RelativeLayout zhimaRl;
	@ViewById
	RelativeLayout creditRl;
	@ViewById
	protected TextView zhimaBtn;
	@ViewById
	protected TextView creditCardBtn;
	@ViewById
	protected TextView taobaoBtn;
	@ViewById
	protected TextView jdBtn;
	@ViewById
	protected TextView creditCardLabel;

	@ViewById
	protected Button submitBtn;

	/**
	 * Server record of the user's authorizations, null until the first getUserAuthInfo reply;
	 * refreshAuthButtons dereferences it, so it must not run before this is set.
	 */
	private UserAuthInfoBean.UserAuthInfo authInfo;
	/**
	 * A value of 1 shows only the zhima row and keeps submit enabled; any other value also shows
	 * the credit row and makes submit depend on both items. saveState overwrites this initializer
	 * with the argument, defaulting to 1.
	 */
	private int type = 2;

	@Override
	protected void initViews() {

	}

	@AfterViews
	protected void saveState() {
		type = getArguments().getInt("type", 1);
		if (type == 1) {
			zhimaRl.setVisibility(View.VISIBLE);
			creditRl.setVisibility(View.GONE);
			submitBtn.setEnabled(true);
		} else {
			zhimaRl.setVisibility(View.VISIBLE);
			creditRl.setVisibility(View.VISIBLE);
		}
		// The card button stays locked until a getUserAuthInfo reply is applied by
		// refreshAuthButtons.
		creditCardBtn.setEnabled(false);
		loadAuthInfo();
	}

	private void loadAuthInfo(){
		Map<String, String> params = new HashMap<>();
		params.put("token", AppProfile.getToken());
		// The reply comes back through onRequestSuccess under the key getUserAuthInfo.
		sendRequest(request("getUserAuthInfo", UserAuthInfoBean.class, params));
	}
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Returns no view; CreditUpgradeFragment_ inflates fragment_credit_upgrade itself when the
		// superclass hands back null.
		return null;
	}

	/**
	 * Click handler for zhimaBtn, wired in CreditUpgradeFragment_.onViewChanged.
	 */
	@Click void restoreState() {
		requestZmxyAuth();
	}

	/**
	 * 信用卡认证
	 */
	@Click
	void applyState() {
		// Bound to creditCardBtn; onActivityResult checks for the same request code.
		startActivityForResult(new Intent(getActivity(), AddCreditCardActivity_.class), 0x65);//101
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_alpha_out);
	}

	@Click void collectState() {
		// Bound to taobaoBtn, with request code 0x66 matched in onActivityResult.
		startActivityForResult(new Intent(getActivity(), TaobaoAuthActivity_.class), 0x66);//102
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_alpha_out);
	}
	@Click
	void openJdAuth() {
		// Bound to jdBtn, with request code 0x67 (103) matched in onActivityResult.
		startActivityForResult(new Intent(getActivity(), JDAuthActivity_.class), 0x67);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_alpha_out);
	}
	@Click
	void openFragmentRoute() {
		Uri uri = Uri.parse("frament://" + CreditUpgradeFragment_.class.getName());
		dispatchUri(uri);
	}

	/**
	 * 芝麻信用授权
	 */
	public void requestZmxyAuth() {
		CreditInfoBean creditInfoBean = SessionManager.getInstance(getActivity()).getCreditInfo();
		// Without cached credit info that has a doc, there is no real name or ID number to send,
		// so the click does nothing.
		if (creditInfoBean == null || creditInfoBean.getDoc() == null){
			return;
		}
		Map<String, String> params = new HashMap<>();
		AppProfile.getProfile(activity);
		params.put("token", AppProfile.getToken());
		params.put("userName", creditInfoBean.getDoc().getRealName());
		params.put("idNumber", creditInfoBean.getDoc().getIdNumber());
		// The reply's param and sign are passed to CreditPresenterImpl.startAuth in
		// onRequestSuccess.
		sendRequest(request("getZmxyAuthorization", ZMAuthBean.class, params));
	}
	/**
	 * Clears the background, shows the 已授权 text and disables the button so it can't be tapped
	 * again.
	 */
	private  void showZhimaAuthorized(){
		zhimaBtn.setBackgroundResource(0);
		zhimaBtn.setText("已授权");
		zhimaBtn.setEnabled(false);
	}
	private  void showCreditCardBound(){
		creditCardBtn.setBackgroundResource(0);
		creditCardBtn.setText("已绑定");
		creditCardBtn.setEnabled(false);
	}

	private  void hideTaobaoBtn(){
		taobaoBtn.setVisibility(View.GONE);
	}

	private  void hideJdBtn(){
		jdBtn.setVisibility(View.GONE);
	}
	@Override
	public <D extends BaseBean> void onRequestSuccess(String what, D data) {
		super.onRequestSuccess(what, data);
		if (what.equals("getZmxyAuthorization")) {
			ZMAuthBean zmxyBean = (ZMAuthBean) data;
			if (zmxyBean != null) {
				ZMAuthBean.ZMAuth auth = zmxyBean.getDoc();
				if (auth != null) {
					// This fragment is passed in as the view, and its onAuthResult sends the
					// presenter's results on to getZmxyScorce.
					CreditPresenterImpl creditPresenter = new CreditPresenterImpl(
							getActivity(), this);
					creditPresenter.startAuth(auth.getParam(), auth.getSign());
				}
			}
		} else if (what.equals("getZmxyScorce")) {
			// authInfo is updated if getUserAuthInfo has already set it, else loaded again.
			if (authInfo != null) {
				authInfo.setZhiMaAuth("1");
				refreshAuthButtons();
			} else {
				loadAuthInfo();
			}
			// Runs in both branches, so the zhima button shows as authorized even while a reload
			// is pending; with authInfo still null, updateSubmitState disables submit unless type
			// is 1.
			showZhimaAuthorized();
			updateSubmitState();
		}
		else if (what.equals("getUserAuthInfo")){
			UserAuthInfoBean userAuthBean = (UserAuthInfoBean)data;
			if (userAuthBean != null){
                this.authInfo = userAuthBean.getDoc();
				refreshAuthButtons();
				updateSubmitState();
			}
		}
	}

	/**
	 * Maps the string flags in authInfo to button states; getZhiMaAuth and getCreditCard must
	 * return non-null. Example: zhimaAuth "1", creditCard "0", taobao flag "0" and JD flag "-1"
	 * give zhima marked authorized, the card button enabled with bd_card_selector, taobao disabled
	 * showing 授权中, and JD enabled with shouquan_btn2.
	 */
	public void refreshAuthButtons(){
		if (authInfo.getZhiMaAuth().equals("0")) {
			creditCardBtn.setEnabled(false);
			zhimaBtn.setEnabled(true);
			zhimaBtn.setBackgroundResource(R.mipmap.shouquan_btn2);
		} else {
			creditCardBtn.setEnabled(true);
			showZhimaAuthorized();
		}
		// An unbound card is tappable only when zhima is not "0". A bound card ends up disabled,
		// because showCreditCardBound runs after setCreditCardEnabled(true).
		if (authInfo.getCreditCard().equals("0")) {
			if(authInfo.getZhiMaAuth().equals("0")){
				creditCardBtn.setEnabled(false);
			}else{
				setCreditCardEnabled(true);
			}
			creditCardBtn.setBackgroundResource(R.drawable.bd_card_selector);
		} else {
			setCreditCardEnabled(true);
			showCreditCardBound();
		}
		// For the taobao flag, null, empty or "-1" means not started and enables the button; "0"
		// means in progress and disables it; any other value hides it.
		if (!StringUtils.isEmpty(authInfo.getTBAuthorFlag()) && !authInfo.getTBAuthorFlag().equals("-1")){
			if (authInfo.getTBAuthorFlag().equals("0")){
				taobaoBtn.setBackgroundResource(0);
				taobaoBtn.setText("授权中");
				taobaoBtn.setEnabled(false);
			}
			else{
				hideTaobaoBtn();
			}
		}
		else{//null -1
			taobaoBtn.setEnabled(true);
			taobaoBtn.setText("");
			taobaoBtn.setBackgroundResource(R.mipmap.shouquan_btn2);
		}
		// The JD flag uses the same three-way mapping.
		if (!StringUtils.isEmpty(authInfo.getJDAuthorFlag()) && !authInfo.getJDAuthorFlag().equals("-1")){
			if (authInfo.getJDAuthorFlag().equals("0")){
				jdBtn.setBackgroundResource(0);
				jdBtn.setText("授权中");
				jdBtn.setEnabled(false);
			}
			else{
				hideJdBtn();
			}
		}
		else{
			jdBtn.setEnabled(true);
			jdBtn.setText("");
			jdBtn.setBackgroundResource(R.mipmap.shouquan_btn2);
		}
	}

	@Override
	public void onAuthResult(String params, String sign) {
		Map<String, String> uparams = new HashMap<>();
		AppProfile.getProfile(activity);
		uparams.put("token", AppProfile.getToken());
		uparams.put("sign", sign);
		uparams.put("params",params);
		// Unlike the other requests here, this one passes an extra false to request; the reply is
		// handled under getZmxyScorce.
		sendRequest(request("getZmxyScorce", ZMAuthBean.class, uparams,false));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Any of the three auth screens triggers a reload when it
		// finishes with it, and any other result leaves the buttons unchanged.
		if (requestCode == 0x65 && resultCode == -1) {
            loadAuthInfo();
		} else if (requestCode == 0x66 && resultCode == -1) {
            loadAuthInfo();
		} else if (requestCode == 0x67 && resultCode == -1) {
			loadAuthInfo();
		}
	}

	/**
	 * Type 1 always enables submit. Otherwise both zhimaAuth and creditCard must be "1": for
	 * example "1" and "0" disables it, and so does a missing authInfo.
	 */
	private void updateSubmitState(){
		if (type == 1) {
			submitBtn.setEnabled(true);
		} else if(authInfo != null) {
			if(authInfo.getZhiMaAuth().equals("1") && authInfo.getCreditCard().equals("1")){
				submitBtn.setEnabled(true);
			}else{
				submitBtn.setEnabled(false);
			}
		}else {
			submitBtn.setEnabled(false);
		}
	}

	private void setCreditCardEnabled(boolean enabled) {
		if(enabled) {
            creditCardBtn.setEnabled(true);
        }else{
			creditCardBtn.setEnabled(false);
		}

	}

}
