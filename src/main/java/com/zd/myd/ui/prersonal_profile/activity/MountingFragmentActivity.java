package com.zd.myd.ui.prersonal_profile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.UserAuthInfoBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.prersonal_profile.fragment.AddCreditCardFragment_;
import com.zd.myd.ui.prersonal_profile.fragment.AuthPhone_;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo_;
import com.zd.myd.ui.prersonal_profile.fragment.FaceSpot_;
import com.zd.myd.ui.prersonal_profile.fragment.PersonalInfo_;
import com.zd.myd.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.acitivity_mounting)
public class MountingFragmentActivity extends BaseActivity{
	
	/**
	 * Intent extra keys: the fragment's fully qualified class name, and a serialized UserAuthInfo
	 * handed on to the fragment under the same key.
	 */
	public final static String FRAGMENT_NAME_KEY="fragmentname";
	public final static String AUTH_INFO_KEY="authinfo";
	private String fragmentName;
	private BaseFragment currentFragment;
	
	private UserAuthInfoBean.UserAuthInfo authInfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		
		if(intent.hasExtra(AUTH_INFO_KEY)){
			authInfo = (UserAuthInfoBean.UserAuthInfo) intent.getSerializableExtra(AUTH_INFO_KEY);
		}
		
		if(intent.hasExtra(FRAGMENT_NAME_KEY)){
			fragmentName = intent.getStringExtra(FRAGMENT_NAME_KEY);
			// With an empty name the activity stays bare: no toolbar setup and no fragment.
			if(StringUtils.isEmpty(fragmentName)) return;
			try {
				setupTitleAndButtons();
				// Class.forName needs the full name, such as FaceSpot_.class.getName(); an unknown
				// name is only printed, and currentFragment stays null.
				currentFragment = showFragment(Class.forName(fragmentName), R.id.fragment_fl, fragmentName, -1,1);
				Bundle args = new Bundle();
				args.putString("from", "MountingFragmentActivity");
				if(null != authInfo){
					args.putSerializable(AUTH_INFO_KEY, authInfo);
				}
				currentFragment.setArguments(args);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setupTitleAndButtons(){
		// The title is chosen by exact class-name match; a name outside these five keeps the
		// existing title.
		if(fragmentName.equals(FaceSpot_.class.getName())){
			setTitle("\u8eab\u4efd\u8bc6\u522b");
		}
		
		if(fragmentName.equals(PersonalInfo_.class.getName())){
			setTitle("\u4e2a\u4eba\u8d44\u6599");
		}
		
		if(fragmentName.equals(ContactInfo_.class.getName())){
			setTitle("\u4eba\u8109\u4fe1\u606f");
		}
		
		if(fragmentName.equals(AuthPhone_.class.getName())){
			setTitle("\u624b\u673a\u8ba4\u8bc1");
		}
		
		if(fragmentName.equals(AddCreditCardFragment_.class.getName())){
			setTitle("\u4fe1\u7528\u5361\u8ba4\u8bc1");
		}
		
		setBackVisible(true);
		// The back, cancel and phone buttons are the same for every hosted fragment.
		setLeftButton(null, 1, getString(R.string.cancel));
		if(android.os.Build.VERSION.SDK_INT >= 21){
			setRightButton(getResources().getDrawable(R.drawable.selector_phone, getTheme()), 1, null);
		}else {
			setRightButton(getResources().getDrawable(R.drawable.selector_phone), 1, null);
		}
	}
	
	@Click
	void showLoadingDialog(){
		// The dialog is built once on the application context and then reused through
		// DialogHolder.
		if(DialogHolder.dialog == null){
			DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
		}
		
		MaiyaApplication app = (MaiyaApplication) getApplication();
		app.showServiceDialog(DialogHolder.dialog);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void handleUri(Uri uri) {
		// Only completion URIs from these five fragments trigger the credit refresh; any other URI
		// is ignored.
		if(("frament://" + FaceSpot_.class.getName()).equals(uri.toString())
				|| ("frament://" + PersonalInfo_.class.getName()).equals(uri.toString())
				|| ("frament://" + ContactInfo_.class.getName()).equals(uri.toString())
				|| ("frament://" + AuthPhone_.class.getName()).equals(uri.toString())
				|| ("frament://" + AddCreditCardFragment_.class.getName()).equals(uri.toString())){
			requestCreditInfo();
		}
	}

	@Override
	public <D extends BaseBean> void onRequestSuccess(String taskTag, D bean) {
		super.onRequestSuccess(taskTag, bean);
		// The tag matches the request sent by requestCreditInfo; a failed response leaves the
		// activity open.
		if("CreditInfoForFenQi".equals(taskTag) && bean.isSuccess()){
			CreditInfoBean data = (CreditInfoBean)bean;
			SessionManager.getInstance(this).saveCreditInfoToUser(data);
			finish();
		}
	}
	
	public void requestCreditInfo(){
		Map<String,String> params = new HashMap<String,String>();
		AppProfile.getProfile((Context)context);
		params.put("token", AppProfile.getToken());
		// The request carries only the session token, and its result comes back to
		// onRequestSuccess under the same tag.
		sendRequest(request("CreditInfoForFenQi", CreditInfoBean.class, params, false));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also forwarded to the hosted fragment.
		currentFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
