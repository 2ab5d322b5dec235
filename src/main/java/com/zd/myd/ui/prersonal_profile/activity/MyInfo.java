package com.zd.myd.ui.prersonal_profile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.prersonal_profile.fragment.AuthPhone_;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo_;
import com.zd.myd.ui.prersonal_profile.fragment.CreditUpgradeFragment_;
import com.zd.myd.ui.prersonal_profile.fragment.FaceSpot_;
import com.zd.myd.ui.prersonal_profile.fragment.PersonalInfo;
import com.zd.myd.ui.prersonal_profile.fragment.PersonalInfo_;
import com.zd.myd.util.DensityUtils;
import com.zd.myd.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_myinfo_layout)
public class MyInfo extends BaseActivity{
	@ViewById protected ImageView basicInfoIcon;
	@ViewById protected TextView basicInfoLabel;

	/**
	 * Icons and labels for steps 1 to 4; showStep resets all of them and then marks the ones
	 * reached.
	 */
	@ViewById protected ImageView personalInfoIcon;
	@ViewById protected TextView personalInfoLabel;
	
	@ViewById protected ImageView contactInfoIcon;
	/**
	 * Shown by handleUri once credit upgrade completes and hidden again on every other URI.
	 */
	@ViewById protected TextView creditUpgradeHint;
    @ViewById protected TextView contactInfoLabel;
	
	@ViewById protected ImageView authPhoneIcon;
	@ViewById protected TextView authPhoneLabel;
	
	@ViewById protected ImageView creditUpgradeIcon;
	@ViewById protected TextView creditUpgradeLabel;
	
	    /**
	     * updateProgress takes stepLayout's measured width as the width of one step cell.
	     */
	    @ViewById protected LinearLayout stepLayout;
	    @ViewById protected LinearLayout bottomLayout;
	    @ViewById protected View divider;
		@ViewById ProgressBar progressBar;
	private BaseFragment currentFragment;
	
	/**
	 * The step shown last, after the adjustment for values above 4; onBackPressed uses it to
	 * decide which fragment type currentFragment is cast to.
	 */
	private int currentStep;

	/**
	 * Stays 2 unless the intent carries "fromType". The value reaches the credit upgrade fragment
	 * as "type".
	 */
	private int fromType=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("fromType")){
			// Because hasExtra was checked, the default of 1 applies only when the extra is
			// present but is not an int.
			fromType = intent.getIntExtra("fromType", 1);
		}
	}

	// Moves the progress bar to the center of the given step's icon, as a percentage of the screen width
	private void updateProgress(int step){
		int screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
		int margin10 = DensityUtils.dpToPx(getApplicationContext(), DensityUtils.getDimen(getApplicationContext(), R.dimen.marg_30));
		float width = stepLayout.getMeasuredWidth();
		// Five equal cells sit between two side margins with four equal gaps; e.g. screen 1080,
		// margin 90, cell 120 gives gap (1080 − 180 − 600) / 4 = 75.
		float separatorWidth = (screenWidth - 2 * margin10 - 5 * width)/(4);
		int percent = 0;
		switch (step) {
		case 1:
			// The center of cell n is margin + (n − ½)·cell + (n − 1)·gap; with the numbers above,
			// step 1 gives (90 + 60)·100/1080 = 13 and step 2 gives (90 + 180 + 75)·100/1080 = 31.
			percent = (int) ((margin10 + width/2)*100/screenWidth);
			break;
		case 2:
			percent = (int) ((margin10 + width * 3/2 + separatorWidth)*100/screenWidth);
			break;
		case 3:
			percent = (int) ((margin10 + width * 5/2 + separatorWidth*2)*100/screenWidth);
			break;
		case 4:
			percent = (int) ((margin10 + width * 7/2 + separatorWidth*3)*100/screenWidth);
			break;
		case 5:
			// The last step fills the bar; any other step number leaves percent at 0, which
			// empties it.
			percent = 100;
			break;

		default:
			break;
		}
		progressBar.setProgress(percent);
	}
	
	@AfterViews
	protected void refreshStep() {
		// With no account or no credit info the flow starts at step 0, the face check, and a data
		// step that does not parse as an integer also falls back to 0.
		if(AppProfile.getUserAccount() == null
				||AppProfile.getUserAccount().getCreditInfo() == null){
			showStep(0);
		}else{
			String step = AppProfile.getUserAccount().getCreditInfo().getDoc().getDataStep();
			try {
				showStep(Integer.parseInt(step));
			} catch (Exception e) {
				showStep(0);
			}
		}
	}

	public void showStep(int step){
		// Step 5 (credit upgraded) becomes 4, so it lands on credit upgrade. Values outside 0–4
		// after this only reset the icons and labels.
		if(step > 4){
			step -= 1;
		}

		// Stored after the adjustment, so a saved step of 5 is recorded as 4.
		currentStep = step;
		personalInfoIcon.setImageResource(R.mipmap.per_inf);
		contactInfoIcon.setImageResource(R.mipmap.con_inf);
		authPhoneIcon.setImageResource(R.mipmap.mob_ph);
		creditUpgradeIcon.setImageResource(R.mipmap.cre_up);
		
		// Every label goes back to the inactive grey first, and the switch then colors the steps
		// up to the current one.
		personalInfoLabel.setTextColor(Color.parseColor("#999999"));
		contactInfoLabel.setTextColor(Color.parseColor("#999999"));
		authPhoneLabel.setTextColor(Color.parseColor("#999999"));
		creditUpgradeLabel.setTextColor(Color.parseColor("#999999"));
		switch (step) {
		case 0:
			//face spot fragment
			String f1 = FaceSpot_.class.getName();
			setupToolbar(1);
			updateProgress(1);
	        // The fragment's class name is used as its tag.
	        currentFragment = showFragment(FaceSpot_.class, R.id.fragment_fl, f1,-1,1);
			break;
		case 1:
			//personal info fragment
			String f2 = PersonalInfo_.class.getName();
			setupToolbar(2);
			updateProgress(2);
			personalInfoIcon.setImageResource(R.mipmap.per_inf_input);
	        currentFragment = showFragment(PersonalInfo_.class, R.id.fragment_fl, f2,-1,1);
	        personalInfoLabel.setTextColor(Color.parseColor("#90c31f"));
			break;
		case 2:
			//contact info fragment
			String f3 = ContactInfo_.class.getName();
			setupToolbar(3);
			updateProgress(3);
			
			personalInfoIcon.setImageResource(R.mipmap.per_inf_input);
			contactInfoIcon.setImageResource(R.mipmap.con_inf_input);
			
			personalInfoLabel.setTextColor(Color.parseColor("#90c31f"));
			contactInfoLabel.setTextColor(Color.parseColor("#90c31f"));
	        currentFragment = showFragment(ContactInfo_.class, R.id.fragment_fl, f3,-1,1);
			break;
		case 3:
			//mobile auth info fragment
			String f4 = AuthPhone_.class.getName();
			setupToolbar(4);
			updateProgress(4);
			personalInfoIcon.setImageResource(R.mipmap.per_inf_input);
			contactInfoIcon.setImageResource(R.mipmap.con_inf_input);
			authPhoneIcon.setImageResource(R.mipmap.mob_ph_input);
			
			personalInfoLabel.setTextColor(Color.parseColor("#90c31f"));
			contactInfoLabel.setTextColor(Color.parseColor("#90c31f"));
			authPhoneLabel.setTextColor(Color.parseColor("#90c31f"));
	        currentFragment = showFragment(AuthPhone_.class, R.id.fragment_fl, f4,-1,1);
			break;
		case 4:
			//credit upgrade fragment
			String f5 = CreditUpgradeFragment_.class.getName();
			setupToolbar(5);
			updateProgress(5);
			personalInfoIcon.setImageResource(R.mipmap.per_inf_input);
			contactInfoIcon.setImageResource(R.mipmap.con_inf_input);
			authPhoneIcon.setImageResource(R.mipmap.mob_ph_input);
			creditUpgradeIcon.setImageResource(R.mipmap.cre_up_input);
			
			personalInfoLabel.setTextColor(Color.parseColor("#90c31f"));
			contactInfoLabel.setTextColor(Color.parseColor("#90c31f"));
			authPhoneLabel.setTextColor(Color.parseColor("#90c31f"));
			creditUpgradeLabel.setTextColor(Color.parseColor("#90c31f"));
			Bundle bundle = new Bundle();
			// The credit upgrade fragment is the only one given arguments: fromType under the key
			// "type".
			bundle.putInt("type",fromType);
	        currentFragment = showFragmentWithArgs(CreditUpgradeFragment_.class, R.id.fragment_fl,bundle,f5,-1,1);
			break;
		default:
			break;
		}
	}

	@Click
	void showLoadingDialog(){
		if(DialogHolder.dialog == null){
			DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
		}

		MaiyaApplication app = (MaiyaApplication) getApplication();
		app.showServiceDialog(DialogHolder.dialog);
	}

	/**
	 * The step number is not read, so the title and buttons are the same on every step.
	 */
	private void setupToolbar(int step){
		setTitle(getString(R.string.personal_info));
		setBackVisible(true);
	    setLeftButton(null, 1, getString(R.string.cancel));
		if(android.os.Build.VERSION.SDK_INT >= 21){
			setRightButton(getResources().getDrawable(R.drawable.selector_phone, getTheme()), 1, null);
		}else {
			setRightButton(getResources().getDrawable(R.drawable.selector_phone), 1, null);
		}
	}

	@Override
	public void handleResult(Uri uri, Object extras) {
	}

	@Override
	protected void handleUri(Uri uri) {
		// Hidden first so that only the credit upgrade case leaves the hint visible.
		creditUpgradeHint.setVisibility(View.GONE);
		// Each completion shows the following step; e.g. PersonalInfo_ (step 1) finishing leads to
		// showStep(2), the contacts fragment.
		if(("frament://" + PersonalInfo_.class.getName()).equals(uri.toString())){
			showStep(2);
		}else if(("frament://" + ContactInfo_.class.getName()).equals(uri.toString())){
			showStep(3);
		}else if(("frament://" + AuthPhone_.class.getName()).equals(uri.toString())){
			showStep(4);
		}else if(("frament://" + CreditUpgradeFragment_.class.getName()).equals(uri.toString())){
			creditUpgradeHint.setVisibility(View.VISIBLE);
			// Closes the activity three seconds after the hint appears, while the credit request
			// below is sent right away.
			creditUpgradeHint.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			},3000);
		}

		// Sent for every URI, including ones that match no step.
		requestCreditInfo();
	}

	public void requestCreditInfo(){
		Map<String,String> params = new HashMap<String,String>();
		AppProfile.getProfile((Context)context);
		params.put("token", AppProfile.getToken());
		sendRequest(request("CreditInfoForFenQi", CreditInfoBean.class, params, false));
	}

	@Override
	public void onBackPressed() {
		// On steps 1 and 2 the fragment may consume the press, and the activity finishes only when
		// it does not; on every other step back finishes at once.
		if(currentStep == 1){
			PersonalInfo fragment = (PersonalInfo) currentFragment;
			if(!fragment.interceptBack()){
				finish();
			}
		}else if(currentStep == 2){
			ContactInfo fragment = (ContactInfo) currentFragment;
			if(!fragment.handleBackPressed()){
				finish();
			}
		}else{
			finish();
		}
	}

	@Override
	public <D extends BaseBean> void onRequestSuccess(String taskTag, D bean) {
		super.onRequestSuccess(taskTag, bean);
		// Saving the credit info does not finish this activity; navigation is driven by
		// handleUri.
		if("CreditInfoForFenQi".equals(taskTag) && bean.isSuccess()){
			CreditInfoBean data = (CreditInfoBean)bean;
			SessionManager.getInstance(MyInfo.this).saveCreditInfoToUser(data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The credit SDK sees the result first, then the current fragment.
		CreditApp.onActivityResult(requestCode, resultCode, data);
		currentFragment.onActivityResult(requestCode, resultCode, data);
	}
}
