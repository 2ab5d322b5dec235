/*
 * Collects a user's home and workplace details and submits them: home region and street, employer
 * name, a landline split into area code and number, and employer region and street. The two region
 * fields are TextViews set by province/city/area popup pickers or by loaded data, while the other
 * fields are edit boxes whose watchers copy each change into editedInfo. originalInfo holds the
 * last loaded profile, and updateSubmitButton enables the submit button only while every field is
 * filled and editedInfo differs from originalInfo. Data comes from the server when the account
 * shows a positive data step, or from the session cache when offline. A successful save dispatches
 * a URI naming PersonalInfo_.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.zd.myd.R;
import com.zd.myd.session.SessionManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.app.BaseActivity.DialogHolder;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.region.Province;
import com.zd.myd.region.City;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.NetworkUtil;
import com.zd.myd.util.LogUtils;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.ProfileInfoDocBean;
import com.zd.myd.model.ProfileInfoDocBean.ProfileInfoBean;
import com.zd.myd.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.person_profile)
public class PersonalInfo extends BaseFragment {

    @ViewById
    protected TextView curAddressView;
    @ViewById
    protected ClearEditText detailedAddressView, companyNameView, companyPhoneLeftView, companyPhoneRightView;
    @ViewById
    protected TextView companyAddressView;
    @ViewById
    protected ClearEditText detailedCompanyAddressView;
    @ViewById
    protected ScrollView contentScroll;
    @ViewById
    protected Button submitButton;

    /**
     * editedInfo starts as a clone of originalInfo, so the two compare equal until an edit lands;
     * this works because originalInfo is initialised first in the same declaration. Later loads
     * replace both as a pair.
     */
    private ProfileInfoBean originalInfo = new ProfileInfoDocBean().new ProfileInfoBean(),
            editedInfo = (ProfileInfoBean) originalInfo.clone();// 原始和中间修改数据
    /**
     * Shared toast text for any empty required field; format failures show their own messages.
     */
    private final String hintMessage = "请填写资料完整";

    /**
     * Each holds the most recently built popup for its address field, so onDestroy can dismiss one
     * that is still on screen.
     */
    private OptionsPopupWindow addressPicker, companyPicker;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view, leaving inflation of person_profile to the fallback in
        // PersonalInfo_.onCreateView.
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void saveState() {
        Bundle bd = getArguments();
        // Relabels the submit button only when the arguments carry a "from" value naming
        // MountingFragmentActivity; a missing or different value keeps the layout's label.
        if (bd != null && bd.containsKey("from")
                && "MountingFragmentActivity".equals(bd.getString("from"))) {
            this.submitButton.setText("保存");
        }
    }

    @AfterViews
    protected void restoreState() {
        // PersonalInfo_ runs this after initData, so text set by an offline fill is written before
        // any watcher exists. Each watcher mirrors its box into editedInfo after every change and
        // rechecks the submit button, so the button tracks edits live.
        detailedAddressView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editedInfo.setDetailedAddress(s.toString());
                updateSubmitButton();
            }
        });

        companyNameView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editedInfo.setCompanyName(s.toString());
                updateSubmitButton();
            }
        });

        companyPhoneLeftView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone is stored as area code, dash, number, rebuilt from both boxes, so
                // editing either box rewrites the whole value; e.g. "010" and "1234567" give
                // "010-1234567".
                editedInfo.setCompanyPhone(companyPhoneLeftView.getText().toString() + "-" + companyPhoneRightView.getText().toString());
                updateSubmitButton();
            }
        });

        companyPhoneRightView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editedInfo.setCompanyPhone(companyPhoneLeftView.getText().toString() + "-" + companyPhoneRightView.getText().toString());
                updateSubmitButton();
            }
        });

        detailedCompanyAddressView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editedInfo.setDetailedCompanyAddress(s.toString());
                updateSubmitButton();
            }
        });

        // Focusing a region field fires its click listener, bound in PersonalInfo_, so keyboard
        // navigation opens the picker too.
        curAddressView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    curAddressView.performClick();
                }
            }
        });

        companyAddressView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    companyAddressView.performClick();
                }
            }
        });

        // Next on the phone number moves focus to the company region field, whose focus listener
        // then opens the company picker; returning false lets the default editor action still run.
        companyPhoneRightView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {// 获取焦点
                    companyAddressView.setFocusable(true);
                    companyAddressView.setFocusableInTouchMode(true);
                    companyAddressView.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Decides from the account's data step whether a saved profile exists on the server. A
     * non-numeric step counts as 0, so "2" triggers a request while "" or "abc" does not. When
     * account and credit info are present, editedInfo is reset to a clone of originalInfo,
     * dropping unsaved edits.
     */
    public void applyState() {
        int step = 0;
        if (AppProfile.getUserAccount() != null && AppProfile.getUserAccount().getCreditInfo() != null) {// 如果用户档案的用户信息不为空
            String dataStep = AppProfile.getUserAccount().getCreditInfo().getDoc().getDataStep();
            step = StringUtils.isNumeric(dataStep) ? Integer.parseInt(dataStep) : 0;

            // 设置原本数据和编辑后数据
            if(originalInfo==null){
                originalInfo = new ProfileInfoDocBean().new ProfileInfoBean();
            }
            editedInfo = (ProfileInfoDocBean.ProfileInfoBean) originalInfo.clone();
        }

        if (step > 0) {// 已经提交
            Map<String, String> params = new HashMap<>();
            AppProfile.getProfile(activity);
            params.put("token", AppProfile.getToken());
            // The reply is handled in onRequestSuccess under this same tag.
            sendRequest(request("GetPersonalInfoForFenQi", ProfileInfoDocBean.class, params));
        }
    }

    @Click
    void collectState() {
        // Submit button handler, bound by PersonalInfo_.
        submitPersonalInfo();
    }

    /**
     * 提交个人信息
     */
    public void submitPersonalInfo() {
        // Nothing is sent unless validateForm passes; it shows its own toast for the first failing
        // field.
        if (validateForm()) {// 验证表单
            Map<String, String> params = new HashMap<>();
            AppProfile.getProfile(activity);
            params.put("token", AppProfile.getToken());

            String curAddress = curAddressView.getText().toString();
            // Pads a region with fewer than three dash parts so the server gets three slots; e.g.
            // "P-C", which the picker yields when there is no area, is sent as "P-C-", while
            // "P-C-A" goes unchanged.
            if (curAddress.split("-") != null && curAddress.split("-").length < 3) {
                curAddress = curAddress + "-";
            }
            params.put("curAddress", curAddress);
            params.put("detailedAddress", detailedAddressView.getText().toString());
            params.put("companyName", companyNameView.getText().toString());
            // Values are read from the boxes directly, not from editedInfo.
            params.put("companyPhone", companyPhoneLeftView.getText().toString() + "-" + companyPhoneRightView.getText().toString());

            String companyAddress = companyAddressView.getText().toString();
            if (companyAddress.split("-") != null && companyAddress.split("-").length < 3) {
                companyAddress = companyAddress + "-";
            }
            params.put("companyAddress", companyAddress);
            params.put("detailedCompanyAddress", detailedCompanyAddressView.getText().toString());
            // The result comes back to onRequestSuccess under the tag PersonalInfoForFenQi.
            sendRequest(request("PersonalInfoForFenQi", "PersonalInfoForFenQi", BaseBean.class, params, ApiClient.getCommonParams(), true,false));
        }
    }

    /**
     * 验证表单
     */
    public boolean validateForm() {
        // 当前居住地址
        if (StringUtils.isEmpty(curAddressView.getText().toString())) {
            // Checks run in screen order and stop at the first failure, so the user sees one toast
            // at a time.
            ToastUtils.show(getActivity(), hintMessage);
            return false;
        }

        // 详细居住地址
        String detailedAddressStr = detailedAddressView.getText().toString();
        if (StringUtils.isEmpty(detailedAddressStr)) {
            ToastUtils.show(getActivity(), hintMessage);
            return false;
        }
        // Accepts 2 to 50 characters drawn from CJK ideographs (U+4E00 to U+9FBF), word characters
        // and the listed punctuation; the lookahead also requires at least one ideograph, so e.g.
        // "Main5" is rejected.
        String detailedAddressRegex = "^(?=.*[\\u4e00-\\u9fbf]+)[\\u4e00-\\u9fbf\\w-_、]{2,50}$";
        if (!RegexUtils.matches(detailedAddressRegex, detailedAddressStr)) {
            ToastUtils.show(getActivity(), "请输入真实详细住址");
            return false;
        }

        // 单位名称
        if (StringUtils.isEmpty(companyNameView.getText().toString())) {
            ToastUtils.show(getActivity(), hintMessage);
            return false;
        }

        // 单位电话-区号
        String companyPhoneLeft = companyPhoneLeftView.getText().toString();
        if (StringUtils.isEmpty(companyPhoneLeft)) {
            ToastUtils.show(getActivity(), hintMessage);
            return false;
        }

        // 单位电话-电话
        String companyPhoneRight = companyPhoneRightView.getText().toString();
        if (StringUtils.isEmpty(companyPhoneRight)) {
            ToastUtils.show(getActivity(), hintMessage);
            return false;
        }

        // Lengths are checked, not digits: area code 3 to 4 characters, number 7 to 8. E.g. "010"
        // with "12345678" passes, while "10" with "1234567" fails.
        if (companyPhoneLeft.length() < 3 || companyPhoneLeft.length() > 4 || companyPhoneRight.length() < 7
                || companyPhoneRight.length() > 8) {
            ToastUtils.show(getActivity(), "请输入真实单位固话");
            return false;
        }

        // 单位地址
        if (StringUtils.isEmpty(companyAddressView.getText().toString())) {
            ToastUtils.show(getActivity(), hintMessage);
            return false;
        }

        // 单位详细地址
        String detailedCompanyAddressStr = detailedCompanyAddressView.getText().toString();
        if (StringUtils.isEmpty(detailedCompanyAddressStr)) {
            ToastUtils.show(getActivity(), hintMessage);
            return false;
        }

        // Same rule as the home street address.
        String detailedCompanyAddressRegex = "^(?=.*[\\u4e00-\\u9fbf]+)[\\u4e00-\\u9fbf\\w-_、]{2,50}$";
        if (!RegexUtils.matches(detailedCompanyAddressRegex, detailedCompanyAddressStr)) {
            ToastUtils.show(getActivity(), "请输入真实单位地址");
            return false;
        }

        return true;
    }

    @AfterViews
    protected void initData() {
        // PersonalInfo_ runs this first among the view-setup methods. Online it defers to
        // applyState. Offline it resets editedInfo to a clone of originalInfo and fills the form
        // from the session's cached profile, if there is one.
        contentScroll.scrollTo(0, 0);
        ProfileInfoBean userInfo = SessionManager.getInstance(getActivity()).getProfileInfo();
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            applyState();
        } else {
            if (userInfo != null) {
                // 设置原本数据和编辑后数据
                if(originalInfo==null){
                    originalInfo = new ProfileInfoDocBean().new ProfileInfoBean();
                }
                editedInfo = (ProfileInfoBean) originalInfo.clone();

                fillForm(userInfo);
            }
        }
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String tag, D bz) {
        super.onRequestSuccess(tag, bz);
        if ("GetPersonalInfoForFenQi".equals(tag)) {
            // A missing or wrongly typed reply is ignored, and a reply with no doc falls back to
            // an empty bean.
            if (bz == null || !(bz instanceof ProfileInfoDocBean))
                return;
            originalInfo = ((ProfileInfoDocBean) bz).getDoc();
            // 设置原本数据和编辑后数据
            if(originalInfo==null){
                originalInfo = new ProfileInfoDocBean().new ProfileInfoBean();
            }
            editedInfo = (ProfileInfoBean) originalInfo.clone();

            // Cached in the session so an offline start can fill the form from it in initData.
            SessionManager.getInstance(getActivity()).setProfileInfo(originalInfo);
            // Filling happens after restoreState added its watchers, so the boxes' changes also
            // pass through them into editedInfo.
            fillForm(editedInfo);
        } else if ("PersonalInfoForFenQi".equals(tag)) {
            // A completed save dispatches a URI built from PersonalInfo_'s class name, with the
            // scheme exactly as written.
            String uriStr = "frament://" + PersonalInfo_.class.getName();
            dispatchUri(Uri.parse(uriStr));
        }
    }

    /**
     * 填充表单
     *
     */
    private void fillForm(@NonNull ProfileInfoBean userInfo) {
        // Only non-empty values overwrite the views, so blank profile fields keep whatever is
        // already typed. Any exception is logged and skips the remaining fields.
        try {
            if (!StringUtils.isEmpty(userInfo.getCurAddress())) {
                curAddressView.setText(userInfo.getCurAddress());
            }

            if (!StringUtils.isEmpty(userInfo.getDetailedAddress())) {
                detailedAddressView.setText(userInfo.getDetailedAddress());
            }

            if (!StringUtils.isEmpty(userInfo.getCompanyName())) {
                companyNameView.setText(userInfo.getCompanyName());
            }
            if (!StringUtils.isEmpty(userInfo.getCompanyPhone())) {
                // Splits only when there is exactly one dash; e.g. "010-12345678" fills both
                // boxes, while "12345678" or "0-1-2" leaves them untouched.
                String[] phoneArray = userInfo.getCompanyPhone().split("-");
                if (phoneArray.length == 2) {
                    companyPhoneLeftView.setText(phoneArray[0]);
                    companyPhoneRightView.setText(phoneArray[1]);
                }
            }

            if (!StringUtils.isEmpty(userInfo.getCompanyAddress())) {
                companyAddressView.setText(userInfo.getCompanyAddress());
            }
            if (!StringUtils.isEmpty(userInfo.getDetailedCompanyAddress())) {
                detailedCompanyAddressView.setText(userInfo.getDetailedCompanyAddress());
            }

        } catch (Exception e) {
            LogUtils.d(className, e.toString());
        }
    }

    @Override
    public boolean onRequestFailed(String errorMessage) {
        return super.onRequestFailed(errorMessage);
    }

    @Override
    public void onDestroy() {
        // Both address pickers are dismissed here.
        if (addressPicker != null && addressPicker.isShowing()) {
            addressPicker.dismiss();
        }
        if (companyPicker != null && companyPicker.isShowing()) {
            companyPicker.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 显示单位地址选择器
     */
    @Click
    protected void showCompanyAddressPicker() {
        // Provinces come from the profile first, falling back to the application's list. If both
        // are empty, no picker is shown. Each click builds a fresh picker, replacing the field,
        // and shows it at the bottom of the window holding the detailed-address field.
        ArrayList<Province> provinceList = AppProfile.getProfile(activity).getProvinces();
        if (provinceList == null || provinceList.size() == 0) {
            provinceList = ((MaiyaApplication)activity.getApplication()).getProvinces();
        }

        if (null != provinceList && provinceList.size() > 0) {
            companyPicker = createAddressPicker(provinceList, companyAddressView);
            companyPicker.showAtLocation(detailedCompanyAddressView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 显示当前居住地址地址选择器
     */
    @Click
    protected void showCurAddressPicker() {
        // Same lookup as the company picker, but the choice goes to the home region field.
        ArrayList<Province> provinceList = AppProfile.getProfile(activity).getProvinces();
        if (provinceList == null || provinceList.size() == 0) {
            provinceList = ((MaiyaApplication)activity.getApplication()).getProvinces();
        }

        if (null != provinceList && provinceList.size() > 0) {
            addressPicker = createAddressPicker(provinceList, curAddressView);
            addressPicker.showAtLocation(detailedAddressView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 创建省市两级选择器，选中结果显示在单位地址中
     */
    private OptionsPopupWindow createSimplePicker(ArrayList<Province> provinceList) {
        // Builds parallel lists where provinceNames[i] pairs with cityNames[i]. Selecting writes
        // "Province-City" into the company region field without touching editedInfo or the submit
        // button.
        OptionsPopupWindow pvOptions = new OptionsPopupWindow(activity);
        int provinceLength = provinceList.size();
        final ArrayList<String> provinceNames = new ArrayList<String>();
        final ArrayList<ArrayList<String>> cityNames = new ArrayList<ArrayList<String>>();
        ArrayList<City> cityList;
        for (int i = 0; i < provinceLength; i++) {
            provinceNames.add(provinceList.get(i).getName());
            ArrayList<String> list = new ArrayList<String>();
            cityList = provinceList.get(i).getCities();
            for (int j = 0; j < cityList.size(); j++) {
                list.add(cityList.get(j).getName());
            }
            cityNames.add(list);
        }

        pvOptions.setPicker(provinceNames, cityNames, true);
        pvOptions.setSelectOptions(0);
        pvOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                String selected = provinceNames.get(option1) + "-" + cityNames.get(option1).get(option2);
                companyAddressView.setText(selected);
            }
        });
        return pvOptions;
    }

    /**
     * 创建地址选择器
     *
     * @param provinceList 省列表
     * @param addressView  地址显示视图
     */
    private OptionsPopupWindow createAddressPicker(ArrayList<Province> provinceList, final TextView addressView) {
        // Builds three parallel lists so that provinceNames[i], cityNames[i][j] and
        // areaNames[i][j] describe the same province and city; the picker's three selected indices
        // address them directly.
        OptionsPopupWindow pvOptions = new OptionsPopupWindow(activity);
        int provinceLength = provinceList.size();
        final ArrayList<String> provinceNames = new ArrayList<String>();
        final ArrayList<ArrayList<String>> cityNames = new ArrayList<ArrayList<String>>();
        final ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<ArrayList<ArrayList<String>>>();
        ArrayList<City> cityList;
        for (int i = 0; i < provinceLength; i++) {
            cityList = provinceList.get(i).getCities();
            ArrayList<String> list = new ArrayList<String>();
            ArrayList<ArrayList<String>> areaList = new ArrayList<ArrayList<String>>();
            for (int j = 0; j < cityList.size(); j++) {
                list.add(cityList.get(j).getName());
                // Each city's area list is stored as returned, so it stays at that city's index
                // even when empty.
                areaList.add(cityList.get(j).getAreas());
            }
            areaNames.add(areaList);
            provinceNames.add(provinceList.get(i).getName());
            cityNames.add(list);
        }
        pvOptions.setPicker(provinceNames, cityNames, areaNames, true);
        // Opens at the first province, city and area.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                String province = "";
                String city = "";
                String area = "";

                if (provinceNames != null) {
                    province = provinceNames.get(option1);
                }
                // These guards let a province without cities, or a city without areas, give an
                // empty part instead of an index error.
                if (cityNames != null && cityNames.get(option1) != null && cityNames.get(option1).size() > 0) {
                    city = cityNames.get(option1).get(option2);
                }
                if (areaNames != null && areaNames.get(option1) != null && areaNames.get(option1).size() > 0
                        && areaNames.get(option1).get(option2) != null
                        && areaNames.get(option1).get(option2).size() > 0) {
                    area = areaNames.get(option1).get(option2).get(option3);
                }
                // E.g. "P", "C", "A" gives "P-C-A"; with no area, "P-C-" is trimmed to "P-C"; with
                // no city either, "P--" becomes "P-".
                String addressStr = province + "-" + city + "-" + area;
                if (StringUtils.isEmpty(area)) {// 如果区域为空，即不显示区域
                    addressStr = addressStr.substring(0, addressStr.length() - 1);
                }
                addressView.setText(addressStr);
                // The listener is shared, so it tells the fields apart by the view it was built
                // for. It records the value in editedInfo, refreshes the submit button and moves
                // focus to the matching street field.
                if (addressView.equals(curAddressView)) {// 当前居住地址
                    editedInfo.setCurAddress(addressStr);
                    updateSubmitButton();

                    detailedAddressView.setFocusable(true);
                    detailedAddressView.setFocusableInTouchMode(true);
                    detailedAddressView.requestFocus();

                } else if (addressView.equals(companyAddressView)) {// 单位地址

                    editedInfo.setCompanyAddress(addressStr);
                    updateSubmitButton();

                    detailedCompanyAddressView.setFocusable(true);
                    detailedCompanyAddressView.setFocusableInTouchMode(true);
                    detailedCompanyAddressView.requestFocus();
                }
            }
        });

        return pvOptions;
    }

    /**
     * 显示完善资料提醒对话框
     */
    public void showCompleteInfoDialog() {
        // The dialog lives in a static shared holder, created once and reused; anything it
        // currently shows is closed before this layout is shown.
        if (null == DialogHolder.dialog) {
            DialogHolder.dialog = LoadingDialog2.create(getActivity());
        }
        DialogHolder.dialog.close(false);
        DialogHolder.dialog.show(R.layout.dialog_cancel_comfrim, R.style.loading_dialog, R.style.dialog_bg_style, true,
                Gravity.CENTER);

        View view = DialogHolder.dialog.getContentView();
        TextView message = (TextView) view.findViewById(R.id.title);
        message.setText("请继续完善资料并保存");

        TextView cancelTV = (TextView) view.findViewById(R.id.dialog_cancel);
        cancelTV.setText(getString(R.string.back));

        // Confirm only dismisses, keeping the user on the form; cancel closes the dialog and
        // finishes the activity.
        DialogHolder.dialog.setDismissOnClick(R.id.dialog_confirm);
        DialogHolder.dialog.setOnViewClickListener(R.id.dialog_cancel, new LoadingDialog2.OnViewClickListener() {

            @Override
            public void onViewClick(View v) {
                DialogHolder.dialog.close(false);
                activity.finish();
            }

        });
    }

    public boolean interceptBack() {
        boolean isIntercept = false;
        // Lets back pass (returns false) only when every field is filled and nothing differs from
        // the loaded profile; otherwise it shows the reminder and consumes back. E.g. an untouched
        // complete form exits, while an edited company name or any empty field shows the dialog.
        // Calling this also refreshes the submit button.
        if (isAllFilled() && !updateSubmitButton()) {

        } else {
            showCompleteInfoDialog();
            isIntercept = true;
        }

        return isIntercept;
    }

    private boolean isAllFilled() {
        // 当前居住地址
        if (StringUtils.isEmpty(curAddressView.getText().toString())) {
            return false;
        }

        // 当前居住地址
        if (StringUtils.isEmpty(curAddressView.getText().toString())) {
            return false;
        }

        // 详细居住地址
        String detailedAddressStr = detailedAddressView.getText().toString();
        if (StringUtils.isEmpty(detailedAddressStr)) {
            return false;
        }

        // 单位名称
        if (StringUtils.isEmpty(companyNameView.getText().toString())) {
            return false;
        }

        // 单位电话-区号
        String companyPhoneLeft = companyPhoneLeftView.getText().toString();
        if (StringUtils.isEmpty(companyPhoneLeft)) {
            return false;
        }

        // 单位电话-电话
        String companyPhoneRight = companyPhoneRightView.getText().toString();
        if (StringUtils.isEmpty(companyPhoneRight)) {
            return false;
        }

        // 单位地址
        if (StringUtils.isEmpty(companyAddressView.getText().toString())) {
            return false;
        }

        // 单位详细地址
        String detailedCompanyAddressStr = detailedCompanyAddressView.getText().toString();
        if (StringUtils.isEmpty(detailedCompanyAddressStr)) {
            return false;
        }

        return true;
    }

    private boolean updateSubmitButton() {
        // Disabling first keeps the button off when a field is empty or the comparison throws. The
        // return value is true exactly when the button ends enabled: all fields filled and
        // editedInfo differing from originalInfo.
        submitButton.setEnabled(false);
        boolean isEqual = true;// 是否相等
        boolean isAllFilled = isAllFilled();
        if (isAllFilled) {// 如果所有字段填完
            try {
                // Compares the two beans field by field, which is why IllegalAccessException has
                // to be caught.
                isEqual = StringUtils.fieldsEqual(originalInfo, editedInfo);
                submitButton.setEnabled(!isEqual);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return isAllFilled && !isEqual;
    }
}
