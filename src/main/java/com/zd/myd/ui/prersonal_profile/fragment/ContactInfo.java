/*
 * Collects two emergency contacts (name, relationship, phone) and submits them to the server,
 * pre-filling the form from a saved record when the account's data step is past 2. Relationship
 * labels are shown as text but sent and received as 1-based positions in allRelationships, so
 * fillForm, submitContact and updateNextButtonState all depend on that list's order. The two
 * relationship pickers limit each other's choices so that "配偶" can be picked for at most one
 * contact. Contacts can also be chosen from the device address book: the field requestCode records
 * which contact the result fills.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity.DialogHolder;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.ContactInfoBean;
import com.zd.myd.model.PhoneInfo;
import com.zd.myd.net.ApiClient;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.AppUtils;
import com.zd.myd.util.LogUtils;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_contact_info)
public class ContactInfo extends BaseFragment {

    @ViewById
    ClearEditText primaryName;
    @ViewById
    TextView relationship;
    @ViewById
    ClearEditText firstPhone;

    @ViewById
    ClearEditText secondName;
    @ViewById
    TextView secondRelationship;
    @ViewById
    ClearEditText secondPhone;
    @ViewById
    Button nextButton;

    @ViewById
    ImageView gotoContactButton;
    @ViewById
    ImageView gotoSecondContactButton;

    /**
     * Popups created once in collectState; later clicks only rebind their option lists through
     * bindPicker.
     */
    private OptionsPopupWindow relationshipPicker;
    private OptionsPopupWindow secondRelationshipPicker;

    /**
     * Holds 110 for the first contact or 111 for the second. It is set before pickContact and
     * reused in onRequestPermissionsResult, so a picker launched after the permission is granted
     * still fills the right contact.
     */
    private int requestCode;
    /**
     * Working option lists for the two pickers. The relationship click handlers clear and refill
     * them each time a picker opens.
     */
    private ArrayList<String> secondRelationshipOptions = new ArrayList<String>();
    private ArrayList<String> relationshipOptions = new ArrayList<String>();
    /**
     * Master list whose index plus one is the relationship code exchanged with the server, e.g.
     * "同事" at index 3 is code 4.
     */
    private ArrayList<String> allRelationships = new ArrayList<String>();

    /**
     * Record last returned by GetPersonalRelationship. It stays null until that request succeeds,
     * and updateNextButtonState compares the form against it.
     */
    private ContactInfoBean loadedContact = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved contacts are requested here, before any view exists.
        restoreState();
    }

    @Override
    protected View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Returns null; ContactInfo_.onCreateView inflates activity_contact_info itself when the
        // view from the superclass is null.
        return null;
    }

    @Override
    protected void initViews() {

    }

    @AfterViews
    void saveState() {
        // When the fragment is opened with "from" equal to "MountingFragmentActivity", the submit
        // button is relabelled "保存". Otherwise it keeps its layout text.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("from") && "MountingFragmentActivity".equals(arguments.getString("from"))) {
            nextButton.setText("保存");
        }
    }

    public void restoreState() {
        // The data step is read from the cached account's credit info and parsed only when
        // numeric. A missing account or credit info, or a non-numeric value, gives 0, so no
        // request is sent. For example "3" parses to 3, which is greater than 2, so the saved
        // contacts are fetched.
        int dataStep = AppProfile.getUserAccount() != null && AppProfile.getUserAccount().getCreditInfo() != null && StringUtils.isNumeric(AppProfile.getUserAccount().getCreditInfo().getDoc().getDataStep()) ? Integer.parseInt(AppProfile.getUserAccount().getCreditInfo().getDoc().getDataStep()) : 0;
        if (dataStep > 2) {
            Map<String, String> params = new HashMap<String, String>();
            // Loads the profile before reading the token so that the token sent is current.
            AppProfile.getProfile(getActivity());
            params.put("token", AppProfile.getToken());
            sendRequest(request("GetPersonalRelationship", ContactInfoBean.class, params));
        }
    }

    @Click
    void applyState() {
        submitContact();
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String key, D data) {
        super.onRequestSuccess(key, data);
        // The loaded bean is kept as the baseline for change detection before the form is filled.
        // The setText calls in fillForm fire the text watchers, which then compare against it.
        if ("GetPersonalRelationship".equals(key)) {
            if (data instanceof ContactInfoBean) {
                loadedContact = (ContactInfoBean) data;
                fillForm((ContactInfoBean) data);
            }
        } else if ("PersonalRelationship".equals(key)) {
            if (data.isSuccess()) {
                Uri uri = Uri.parse("frament://" + ContactInfo_.class.getName());
                dispatchUri(uri);
            }
        }
    }

    @Override
    public boolean onRequestFailed(String key) {
        return super.onRequestFailed(key);
    }

    public void fillForm(ContactInfoBean item) {
        try {
            // Empty server values become "" so the field is cleared rather than left with stale
            // text.
            primaryName.setText(StringUtils.isEmpty(item.getFirstName()) ? "" : item.getFirstName());
            if (!StringUtils.isEmpty(item.getFirstRelationship()) && StringUtils.isNumeric(item.getFirstRelationship())) {
                // The server code is 1-based. "2" selects index 1, "配偶". If the code is out of
                // range, or allRelationships has not been filled yet, get throws, and the
                // remaining fields are skipped because the catch below ends the method.
                relationship.setText(allRelationships.get(Integer.parseInt(item.getFirstRelationship()) - 1));
            }
            firstPhone.setText(StringUtils.isEmpty(item.getFirstPhone()) ? "" : item.getFirstPhone());
            secondName.setText(StringUtils.isEmpty(item.getSecondName()) ? "" : item.getSecondName());
            if (!StringUtils.isEmpty(item.getSecondRelationship()) && StringUtils.isNumeric(item.getSecondRelationship())) {
                secondRelationship.setText(allRelationships.get(Integer.parseInt(item.getSecondRelationship()) - 1));
            }
            secondPhone.setText(StringUtils.isEmpty(item.getSecondPhone()) ? "" : item.getSecondPhone());
        } catch (Exception e) {
            // Any failure while filling is only logged; fields set before the failure keep their
            // new values.
            LogUtils.d(className, e.toString());
        }
    }

    @AfterViews
    public void collectState() {
        // The order here fixes the relationship codes. Reordering or inserting entries changes
        // what is sent and how saved codes are shown.
        allRelationships.add("父母");
        allRelationships.add("配偶");
        allRelationships.add("亲属");
        allRelationships.add("同事");
        allRelationships.add("同学");
        allRelationships.add("朋友");
        // The first contact starts with only "父母" and "配偶"; the second starts with every label
        // except "父母".
        relationshipOptions.add("父母");
        relationshipOptions.add("配偶");

        secondRelationshipOptions.add("配偶");
        secondRelationshipOptions.add("亲属");
        secondRelationshipOptions.add("同事");
        secondRelationshipOptions.add("同学");
        secondRelationshipOptions.add("朋友");
        // Pickers are built only after the option lists are filled, because createPicker copies
        // the list at that moment.
        relationshipPicker = createPicker(relationshipOptions, relationship);
        secondRelationshipPicker = createPicker(secondRelationshipOptions, secondRelationship);

        // Each text watcher re-runs updateNextButtonState on every edit, so the button tracks
        // completeness and changes from the loaded record.
        primaryName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        });
        firstPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        });
        secondName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        });
        secondPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        });
    }

    public void submitContact() {
        if (validateInputs()) {
            // Runs only after validation passes. It rejects two identical phone numbers with a
            // toast and sends nothing.
            if (firstPhone.getText().toString().equals(secondPhone.getText().toString())) {
                ToastUtils.show(getActivity(), "无法输入相同手机号码");
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            AppProfile.getProfile(getActivity());
            params.put("token", AppProfile.getToken());
            params.put("firstName", primaryName.getText().toString());
            // Converts the label back to its code. A label not in allRelationships gives indexOf
            // -1, which is sent as "0".
            params.put("firstRelationship", (allRelationships.indexOf(relationship.getText().toString()) + 1) + "");
            params.put("firstPhone", firstPhone.getText().toString());

            params.put("secondName", secondName.getText().toString());
            params.put("secondRelationship", (allRelationships.indexOf(secondRelationship.getText().toString()) + 1) + "");
            params.put("secondPhone", secondPhone.getText().toString());
            sendRequest(request("PersonalRelationship", "PersonalRelationship", BaseBean.class, params, ApiClient.getCommonParams(), true, false));
        }
    }

    public boolean validateInputs() {
        // The button is disabled up front; each failing check below returns without enabling it
        // again.
        nextButton.setEnabled(false);
        String primaryNameString = primaryName.getText().toString();
        // Checks run in form order (first name, first relationship, first phone, then the same for
        // the second contact). Only the first failure's toast is shown.
        if (StringUtils.isEmpty(primaryNameString)) {
            ToastUtils.show(getActivity(), "请填写资料完整");
            return false;
        }
        if (!StringUtils.isValidName(primaryNameString)) {
            ToastUtils.show(getActivity(), getString(R.string.contact_not_real));
            return false;
        }
        if (StringUtils.isEmpty(relationship.getText().toString())) {
            ToastUtils.show(getActivity(), "请填写资料完整");
            return false;
        }
        String phoneString = firstPhone.getText().toString();
        // Accepts exactly 11 digits whose first three match one of the listed prefixes (13x,
        // 145/147, 15x except 154, 17x, 18x). Any other length or prefix fails.
        if (StringUtils.isEmpty(phoneString) || !RegexUtils.matches("^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$", phoneString)) {
            ToastUtils.show(getActivity(), getString(R.string.phone_not_real));
            return false;
        }
        // The variable is reused here to hold the second contact's name, not a phone number.
        phoneString = secondName.getText().toString();
        if (StringUtils.isEmpty(phoneString)) {
            ToastUtils.show(getActivity(), "请填写资料完整");
            return false;
        }
        if (!StringUtils.isValidName(phoneString)) {
            ToastUtils.show(getActivity(), getString(R.string.contact_not_real));
            return false;
        }
        if (StringUtils.isEmpty(secondRelationship.getText().toString())) {
            ToastUtils.show(getActivity(), "请填写资料完整");
            return false;
        }

        phoneString = secondPhone.getText().toString();
        if (StringUtils.isEmpty(phoneString) || !RegexUtils.matches("^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$", phoneString)) {
            ToastUtils.show(getActivity(), getString(R.string.phone_not_real));
            return false;
        }
        return true;
    }

    // Only one of the two contacts may be the spouse
    @Click
    public void onFirstRelationshipClick(View paramView) {
        // If the second contact already has "配偶", the first list is cut down to "父母". Otherwise
        // both options are restored. The list is rebuilt on every click so that it reflects the
        // other picker's current value.
        if (secondRelationship.getText().toString().equals("配偶")) {
            relationshipOptions.clear();
            relationshipOptions.add("父母");
            bindPicker(relationshipPicker, relationshipOptions, relationship);
        } else {
            relationshipOptions.clear();
            relationshipOptions.add("父母");
            relationshipOptions.add("配偶");
            bindPicker(relationshipPicker, relationshipOptions, relationship);

        }
        // The picker is bound to the current options before it is shown, so the listener's copy
        // matches what is displayed.
        relationshipPicker.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
    }

    @Click
    public void onSecondRelationshipClick(View paramView) {
        // Mirrors the first handler: "配偶" is left out of the second contact's list when the first
        // contact already uses it.
        if (relationship.getText().toString().equals("配偶")) {
            secondRelationshipOptions.clear();
            secondRelationshipOptions.add("亲属");
            secondRelationshipOptions.add("同事");
            secondRelationshipOptions.add("同学");
            secondRelationshipOptions.add("朋友");
            bindPicker(secondRelationshipPicker, secondRelationshipOptions, secondRelationship);
        } else {
            secondRelationshipOptions.clear();
            secondRelationshipOptions.add("配偶");
            secondRelationshipOptions.add("亲属");
            secondRelationshipOptions.add("同事");
            secondRelationshipOptions.add("同学");
            secondRelationshipOptions.add("朋友");
            bindPicker(secondRelationshipPicker, secondRelationshipOptions, secondRelationship);
        }
        secondRelationshipPicker.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
    }

    private OptionsPopupWindow createPicker(final ArrayList<String> items, final TextView textView) {
        // The popup is attached to the fragment's activity field.
        OptionsPopupWindow textPicker = new OptionsPopupWindow(activity);
        int i = items.size();
        // Copies items so that the listener reads a fixed snapshot. The caller's list is cleared
        // and refilled later by the click handlers, and the copy keeps the listener's indexes
        // aligned with the options the picker shows.
        final ArrayList<String> arrayList = new ArrayList<String>();
        for (int i3 = 0; i3 < i; i3++) {
            arrayList.add(items.get(i3));
        }
        textPicker.setPicker(arrayList);
        textPicker.setSelectOptions(0);
        textPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int op1, int op2, int op3) {
                // op1 is the index into the copied list. The other two wheel indexes are ignored
                // because only one column is set.
                String str = arrayList.get(op1);
                textView.setText(str);
                updateNextButtonState();
            }
        });
        return textPicker;
    }

    /**
     * Same as createPicker but reuses an existing popup: it replaces its options, resets the
     * selection to the first entry and installs a listener over a fresh copy.
     */
    private void bindPicker(OptionsPopupWindow picker, final ArrayList<String> items, final TextView textView) {
        int i = items.size();
        final ArrayList<String> arrayList = new ArrayList<String>();
        for (int i3 = 0; i3 < i; i3++) {
            arrayList.add(items.get(i3));
        }
        picker.setPicker(arrayList);
        picker.setSelectOptions(0);
        picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int op1, int op2, int op3) {
                String str = arrayList.get(op1);
                textView.setText(str);
                updateNextButtonState();
            }
        });
    }

    public boolean handleBackPressed() {
        boolean isContinue;
        // Returns false only when all six fields are filled and updateNextButtonState reports
        // nothing changed from the loaded record. Any missing field or any change shows the exit
        // dialog and returns true. Calling updateNextButtonState here also updates the button as a
        // side effect.
        if (hasAllFields() && !updateNextButtonState()) {
            isContinue = false;
        } else {
            showExitDialog();
            isContinue = true;
        }
        return isContinue;
    }

    public void showExitDialog() {
        // The dialog lives in the shared DialogHolder.dialog and is created on first use. Closing
        // it first resets any earlier content before the cancel-confirm layout is shown.
        if (DialogHolder.dialog == null) {
            DialogHolder.dialog = LoadingDialog2.create(getActivity());
        }
        DialogHolder.dialog.close(false);
        DialogHolder.dialog.show(R.layout.dialog_cancel_comfrim, R.style.loading_dialog, R.style.dialog_bg_style, true,
                Gravity.CENTER);
        View paramView = DialogHolder.dialog.getContentView();
        TextView tView = ((TextView) paramView.findViewById(R.id.title));
        tView.setText("请继续完善资料并保存");
        tView = ((TextView) paramView.findViewById(R.id.dialog_cancel));
        tView.setText(getString(R.string.back));
        // Confirm only dismisses the dialog and keeps the user on the form; the cancel button,
        // relabelled back, closes it and finishes the host activity.
        DialogHolder.dialog.setDismissOnClick(R.id.dialog_confirm);
        DialogHolder.dialog.setOnViewClickListener(R.id.dialog_cancel, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View paramView) {
                DialogHolder.dialog.close(false);
                getActivity().finish();
            }
        });
    }

    @Click
    void onFirstContactPickClick() {
        // Both the first contact icon and the first phone field choose code 110 before the
        // permission check and picker launch.
        requestCode = 110;
        pickContact(activity);
    }

    @Click
    void onFirstPhonePickClick() {
        requestCode = 110;
        pickContact(activity);
    }

    @Click
    void onSecondContactPickClick() {
        // The second contact icon and phone field use 111, so the result fills the second name and
        // phone.
        requestCode = 111;
        pickContact(activity);
    }

    @Click
    void onSecondPhonePickClick() {
        requestCode = 111;
        pickContact(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code chooses which pair of fields receives the picked contact. Results with
        // other codes, or results that are not RESULT_OK, are ignored.
        switch (requestCode) {
            case 110:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        PhoneInfo phoneInfo = AppUtils.getPhoneInfo(data, activity);
                        if (phoneInfo != null) {
                            primaryName.setText(phoneInfo.getContactName());
                            firstPhone.setText(phoneInfo.getContactNumber());
                            // A picked contact with no number, or a lookup that throws, is treated
                            // as missing contacts access, and the dialog that links to settings is
                            // shown.
                            if (StringUtils.isEmpty(phoneInfo.getContactNumber())) {
                                showContactsPermissionDialog();
                            }
                        }
                    } catch (Exception e) {
                        showContactsPermissionDialog();
                    }
                }
                break;
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        PhoneInfo phoneInfo = AppUtils.getPhoneInfo(data, activity);
                        if (phoneInfo != null) {
                            secondName.setText(phoneInfo.getContactName());
                            secondPhone.setText(phoneInfo.getContactNumber());
                            if (StringUtils.isEmpty(phoneInfo.getContactNumber())) {
                                showContactsPermissionDialog();
                            }
                        }
                    } catch (Exception e) {
                        showContactsPermissionDialog();
                    }
                }
                break;
        }
    }

    private void showContactsPermissionDialog() {
        // The dialog's "设置" button opens the system settings screen so the user can grant contacts
        // access.
        dialogHolder.showMessage("请在设置中打开获取通讯录权限", new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        }, true, "设置");
    }

    private boolean hasAllFields() {
        // True only when all six fields, both relationship labels included, hold non-empty text.
        if (!StringUtils.isEmpty(primaryName.getText().toString()) && !StringUtils.isEmpty(relationship.getText().toString()) && !StringUtils.isEmpty(firstPhone.getText().toString()) &&
                !StringUtils.isEmpty(secondName.getText().toString()) && !StringUtils.isEmpty(secondRelationship.getText().toString()) && !StringUtils.isEmpty(secondPhone.getText().toString())) {
            return true;
        }
        return false;
    }

    // Enables the button only when all fields are filled and differ from the loaded data
    private boolean updateNextButtonState() {
        // Disabled first so that every early return leaves the button disabled.
        nextButton.setEnabled(false);
        if (!hasAllFields()) {
            return false;
        }

        // Returns false, keeping the button disabled, only when a record was loaded and every
        // loaded value is non-empty and equal to the form. Relationship codes are mapped through
        // allRelationships before comparing. If the loaded record has any empty field, any filled
        // form counts as changed.
        if (loadedContact != null
                && !StringUtils.isEmpty(loadedContact.getFirstName()) && loadedContact.getFirstName().equals(primaryName.getText().toString())
                && !StringUtils.isEmpty(loadedContact.getFirstPhone()) && loadedContact.getFirstPhone().equals(firstPhone.getText().toString())
                && !StringUtils.isEmpty(loadedContact.getSecondName()) && loadedContact.getSecondName().equals(secondName.getText().toString())
                && !StringUtils.isEmpty(loadedContact.getSecondPhone()) && loadedContact.getSecondPhone().equals(secondPhone.getText().toString())
                && !StringUtils.isEmpty(loadedContact.getFirstRelationship()) && StringUtils.isNumeric(loadedContact.getFirstRelationship()) && allRelationships.get(Integer.parseInt(loadedContact.getFirstRelationship()) - 1).equals(relationship.getText().toString())
                && !StringUtils.isEmpty(loadedContact.getSecondRelationship()) && StringUtils.isNumeric(loadedContact.getSecondRelationship()) && allRelationships.get(Integer.parseInt(loadedContact.getSecondRelationship()) - 1).equals(secondRelationship.getText().toString())) {
            return false;
        }
        nextButton.setEnabled(true);
        return true;
    }


    private void pickContact(Activity activity) {
        try {
            ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
            // Without permission, the user either sees the settings dialog (when the system
            // suggests showing a rationale) or gets the runtime prompt with code 120. With
            // permission, the contacts picker opens straight away under the stored requestCode.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                    showContactsPermissionDialog();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 120);
                }
            } else {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 120:
                // Handles code 120 from pickContact. The first granted result launches the
                // contacts picker with the field this.requestCode, since the parameter of the same
                // name shadows it; a denied result shows a toast instead.
                for (int index = 0; index < grantResults.length; index++) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(i, this.requestCode);
                        break;
                    }
                    Toast.makeText(activity, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes fall through to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
