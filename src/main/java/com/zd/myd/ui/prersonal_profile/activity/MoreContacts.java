/*
 * Lets the user view and edit three contacts, each made of a name, a relationship and a phone
 * number, and send them to the server. Once the views are bound, the relationship list and its
 * three pickers are built, and then the saved record is requested. Its reply fills the form and
 * keeps an untouched copy beside an editable clone. Typing a name, choosing a relationship and
 * picking a phone-book contact all write into the clone and re-check whether submitButton should
 * be enabled. A contact pick passes through a READ_CONTACTS permission check, and pickRequestCode
 * carries the target row across the permission callback and the pick result.
 */
package com.zd.myd.ui.prersonal_profile.activity;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.PhoneInfo;
import com.zd.myd.model.RelInfoBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.AppUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 联系人
 *
 */
@EActivity(R.layout.activity_more_contact_info)
public class MoreContacts extends BaseActivity {
    /**
     * One bottom popup per relationship row, each built by createRelationPicker and tied to that
     * row's TextView. They must exist before the row click handlers can show them.
     */
    private OptionsPopupWindow firstRelationPicker;
    private OptionsPopupWindow secondRelationPicker;
    private OptionsPopupWindow thirdRelationPicker;

    /**
     * Order matters here: a relationship's code on the server is its index in this list plus 3.
     */
    private ArrayList<String> relationOptions = new ArrayList<>(); // 关系选项

    /**
     * Record as last loaded from the server. It stays null until the getMoreRelationship reply
     * arrives, and submit adds its type only when it is set.
     */
    private RelInfoBean originalInfo;
    /**
     * Clone of originalInfo that collects the user's changes, which refreshSubmitButton compares
     * against originalInfo. Handlers that can run before the load reply check it for null.
     */
    private RelInfoBean editedInfo;

    @ViewById
    ScrollView contentScroll;

    @ViewById
    ImageView pickSecondContactButton; // 用于选联系人
    @ViewById
    ImageView pickFirstContactButton; // 用于选联系人
    @ViewById
    ImageView pickThirdContactButton; // 用于选联系人
    @ViewById
    TextView firstRelation; // 联系人1 关系
    @ViewById
    TextView secondRelation; // 联系人2 关系
    @ViewById
    TextView thirdRelation; // 联系人3 关系

    @ViewById
    Button submitButton;
    @ViewById
    ClearEditText firstName;
    @ViewById
    ClearEditText secondName;
    @ViewById
    ClearEditText thirdName;
    /**
     * Unlike the other two phone fields this is a plain TextView; it is filled from the phone-book
     * picker, which a click on it starts.
     */
    @ViewById
    TextView firstPhone;
    @ViewById
    ClearEditText secondPhone;
    @ViewById
    ClearEditText thirdPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.more_contact));
        setBackVisible(false);
        setLeftButton(null, 1, getString(R.string.cancel));
        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 输入法弹出时调整布局
    }

    /**
     * Runs before loadMoreRelationship, so the list is filled before any loaded relationship code
     * is turned into text. The four entries are added in a fixed order because each entry's index
     * plus 3 is the code exchanged with the server.
     */
    @AfterViews
    public void initRelationOptions() {
        // Starts the form scrolled to its top.
        contentScroll.scrollTo(0, 0);
        relationOptions.add("亲属");
        relationOptions.add("同事");
        relationOptions.add("同学");
        relationOptions.add("朋友");

        firstRelationPicker = createRelationPicker(relationOptions, firstRelation);
        secondRelationPicker = createRelationPicker(relationOptions, secondRelation);
        thirdRelationPicker = createRelationPicker(relationOptions, thirdRelation);
    }

    /**
     * Loads the saved contacts; the reply comes back in onRequestSuccess under tag getMoreRelationship.
     */
    @AfterViews
    public void loadMoreRelationship() {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppProfile.getToken());

        sendRequest(request("getMoreRelationship", RelInfoBean.class, params));

    }

    /**
     * Dispatches server replies by request tag. The submit reply closes the screen only when it
     * reports success, and the load reply sets up the before and after records and fills the form.
     * Any other tag gets only the base class handling.
     */
    @Override
    public <D extends BaseBean> void onRequestSuccess(String requestTag,D r) {
        super.onRequestSuccess(requestTag, r);
        if("MoreRelationship".equals(requestTag)){
            if (r != null && r.isSuccess()) {
                finish();
            }
        } else if ("getMoreRelationship".equals(requestTag)) {
            if (r != null && r instanceof RelInfoBean) {
                originalInfo = (RelInfoBean) r;
                // Edits go to a clone, so originalInfo stays as the server sent it and
                // refreshSubmitButton can tell whether anything differs.
                editedInfo = (RelInfoBean) originalInfo.clone();
                fillForm((RelInfoBean) r);
            }
        }
    }

    /**
     * Adds nothing to the base class's failure handling.
     */
    @Override
    public boolean onRequestFailed(String url) {
        return super.onRequestFailed(url);
    }

    /**
     * Copies a loaded record into the form and then attaches the name watchers. The watchers are
     * added after the setText calls, so filling the form is not treated as a user edit and does
     * not touch editedInfo.
     */
    private void fillForm(@NonNull RelInfoBean info) {
        firstName.setText(info.getName1());
        // A relationship arrives as a numeric code, and subtracting 3 gives its index in
        // relationOptions. For example, "5" becomes index 2, the third option. An empty or
        // non-numeric value leaves the row's text as it was.
        if (!StringUtils.isEmpty(info.getRelationship1()) && StringUtils.isNumeric(info.getRelationship1())) {
            firstRelation
                    .setText(relationOptions.get(Integer.parseInt(info.getRelationship1()) - 3));
        }
        firstPhone.setText(info.getPhone1());
        secondName.setText(info.getName2());
        if (!StringUtils.isEmpty(info.getRelationship2()) && StringUtils.isNumeric(info.getRelationship2())) {
            secondRelation
                    .setText(relationOptions.get(Integer.parseInt(info.getRelationship2()) - 3));
        }
        secondPhone.setText(info.getPhone2());
        thirdName.setText(info.getName3());
        if (!StringUtils.isEmpty(info.getRelationship3()) && StringUtils.isNumeric(info.getRelationship3())) {
            thirdRelation.setText(
                    relationOptions.get(Integer.parseInt(info.getRelationship3())-3));
        }
        thirdPhone.setText(info.getPhone3());

        // Each name watcher copies the finished text into editedInfo and re-evaluates
        // submitButton. Only the three name fields are watched; onActivityResult writes the phone
        // numbers into editedInfo instead.
        firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editedInfo.setName1(s.toString());
                refreshSubmitButton();
            }
        });
        secondName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editedInfo.setName2(s.toString());
                refreshSubmitButton();
            }
        });
        thirdName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editedInfo.setName3(s.toString());
                refreshSubmitButton();
            }
        });
    }

    /**
     * Checks the form and sends all of it under the tag MoreRelationship, and onRequestSuccess
     * closes the screen when the reply reports success. A form that is entirely empty is refused
     * with a toast instead.
     */
    public void submit() {
        if (hasAnyInput()) {
            String tel1 = firstPhone.getText().toString();
            String tel2 = secondPhone.getText().toString();
            String tel3 = thirdPhone.getText().toString();
            // Rejects any two equal non-empty numbers. The first clause covers every pair that
            // includes phone 1, and the second covers phones 2 and 3. For example, "", "x", "x"
            // fails on the second clause, while three empty numbers pass.
            if((!StringUtils.isEmpty(tel1 ) && (tel1.equals(tel2) || tel1.equals(tel3)))
                    || (!StringUtils.isEmpty(tel2) && (tel2.equals(tel3) || tel2.equals(tel1)))) {
                ToastUtils.show(getApplicationContext(), "无法输入相同手机号码");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("token", AppProfile.getToken());
            // type is copied from the loaded record and is left out if the load reply has not
            // arrived.
            if (originalInfo != null)
                params.put("type", originalInfo.getType());
            params.put("name1", firstName.getText().toString());
            params.put("name1", firstName.getText().toString());
            // A relationship is sent as its option index plus 3, so the second option gives "4". A
            // row whose text is not one of the options sends no relationship key at all.
            if (relationOptions.indexOf(firstRelation.getText().toString()) != -1) {
                params.put("relationship1",
                        (relationOptions.indexOf(firstRelation.getText().toString()) + 3) + "");
            }
            params.put("phone1", firstPhone.getText().toString());
            params.put("name2", secondName.getText().toString());
            if (relationOptions.indexOf(secondRelation.getText().toString()) != -1) {
                params.put("relationship2",
                        (relationOptions.indexOf(secondRelation.getText().toString()) + 3) + "");
            }
            params.put("phone2", secondPhone.getText().toString());
            params.put("name3", thirdName.getText().toString());
            if (relationOptions.indexOf(thirdRelation.getText().toString()) != -1) {
                params.put("relationship3",
                        (relationOptions.indexOf(thirdRelation.getText().toString()) + 3) + "");
            }
            // Name and phone keys are always sent, with empty fields as empty strings, so the
            // server receives the whole form each time.
            params.put("phone3", thirdPhone.getText().toString());

            sendRequest(request("MoreRelationship", BaseBean.class, params));

        } else {
            ToastUtils.show(getApplicationContext(), "资料不能完全是空");
        }
    }

    /**
     * Disables submitButton, then enables it again only when some field has text and
     * StringUtils.fieldsEqual reports that editedInfo and originalInfo differ. Returns whether a
     * change was found. If the comparison throws IllegalAccessException, the button stays disabled
     * and false is returned.
     */
    public boolean refreshSubmitButton() {
        boolean changed = false;
        submitButton.setEnabled(false);
        if (hasAnyInput()) {
            try {
                changed = !StringUtils.fieldsEqual(originalInfo, editedInfo);
                submitButton.setEnabled(changed);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return changed;
    }

    /**
     * True when any of the nine visible fields holds text. A relationship row counts only after a
     * picker choice or a loaded code has set its text.
     */
    public boolean hasAnyInput() {
        return !StringUtils.isEmpty(firstName.getText().toString())
                || !StringUtils.isEmpty(
                firstRelation.getText().toString())
                || !StringUtils.isEmpty(firstPhone.getText().toString())
                || !StringUtils.isEmpty(secondName.getText().toString())
                || !StringUtils.isEmpty(
                secondRelation.getText().toString())
                || !StringUtils.isEmpty(secondPhone.getText().toString())
                || !StringUtils.isEmpty(thirdName.getText().toString())
                || !StringUtils.isEmpty(thirdRelation.getText().toString())
                || !StringUtils.isEmpty(thirdPhone.getText().toString());
    }

    /**
     * Shows the first row's relationship picker at the bottom of the window; MoreContacts_ wires
     * this to clicks on firstRelation. The next two handlers do the same for rows two and three.
     */
    @Click
    public void relationship(View view) {
        firstRelationPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Click
    public void relationship_second(View view) {
        secondRelationPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Click
    public void relationship_third(View view) {
        thirdRelationPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Bound to submitButton, which refreshSubmitButton keeps disabled until something has changed.
     */
    @Click
    public void more_contact_sumbit_bt(View view) {
        submit();
    }

    /**
     * Builds one relationship chooser for relationView. The chosen text is shown there and stored
     * in the editedInfo field picked by the view's id; an id other than relationship,
     * relationship_second or relationship_third, or a record not yet loaded, only updates the text.
     */
    private OptionsPopupWindow createRelationPicker(ArrayList<String> options,
            final TextView relationView) {
        // Each picker gets its own copy of the options, and the listener reads the chosen text
        // from that copy by position.
        final ArrayList<String> items = new ArrayList<>();
        OptionsPopupWindow pvOptions = new OptionsPopupWindow(this);
        int size = options.size();
        for (int i = 0; i < size; i++) { // 添加数据
            items.add(options.get(i));
        }
        pvOptions.setPicker(items);
        // 设置默认选中项
        pvOptions.setSelectOptions(0);
        // 监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                String tx = items.get(options1);
                // With no loaded record the switch falls to default, so only the row text changes.
                // submit still reads that text.
                switch (editedInfo == null ? View.NO_ID : relationView.getId()) {
                    case R.id.relationship:
                        editedInfo.setRelationship1(tx);
                        break;
                    case R.id.relationship_second:
                        editedInfo.setRelationship2(tx);
                        break;
                    case R.id.relationship_third:
                        editedInfo.setRelationship3(tx);
                        break;
                    default:
                        break;
                }
                // The text is set before refreshSubmitButton runs, so hasAnyInput already sees the
                // new choice.
                relationView.setText(tx);
                refreshSubmitButton();
            }
        });
        return pvOptions;
    }

    /**
     * Left empty, because this screen has no use for an image Uri.
     */
    @Override
    protected void handleUri(Uri imageUri) {

    }

    /**
     * Each pick button stores its row's request code (110, 111 or 112) before starting. This is
     * needed because the permission callback may start the picker later and must know which row to
     * fill. The phone-field handlers below reuse the same codes as the matching contact buttons.
     */
    @Click
    void onPickFirstContactButton() {
        pickRequestCode = 110;
        startContactPick(this);
    }
    @Click
    void onPickSecondContact() {
        pickRequestCode = 111;
        startContactPick(this);
    }


    @Click
    void onPickThirdContact() {
        pickRequestCode = 112;
        startContactPick(this);
    }
    @Click
    void onPickFirstPhone() {
        pickRequestCode = 110;
        startContactPick(this);
    }
    @Click
    void onPickSecondPhone() {
        pickRequestCode = 111;
        startContactPick(this);
    }


    @Click
    void onPickThirdPhone() {
        pickRequestCode = 112;
        startContactPick(this);
    }

    /**
     * Codes 110, 111 and 112 fill rows one, two and three from the chosen contact. Any other code,
     * or a result other than RESULT_OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110:
                if (resultCode == RESULT_OK) {
                    // let's query the contact
                    try {
                        // Reading the contact can throw or return an empty number. Both cases show
                        // the dialog that points to the contacts permission in settings, but a
                        // found name and number are shown first.
                        PhoneInfo phoneInfo = AppUtils.getPhoneInfo(data, context);
                        if (phoneInfo != null) {
                            firstName.setText(phoneInfo.getContactName());
                            firstPhone.setText(phoneInfo.getContactNumber());
                            // editedInfo is updated only after the load reply has arrived. Before
                            // that, the form shows the contact but the button state is not
                            // re-checked.
                            if (editedInfo != null) {
                                editedInfo.setName1(phoneInfo.getContactName());
                                editedInfo.setPhone1(phoneInfo.getContactNumber());
                                refreshSubmitButton();
                            }
                            if (StringUtils.isEmpty(phoneInfo.getContactNumber())) {
                                showPermissionSettingsDialog();
                            }
                        }
                    } catch (Exception e) {
                        showPermissionSettingsDialog();
                    }
                }
                break;
            case 111:
                if (resultCode == RESULT_OK) {
                    // let's query the contact
                    try {
                        PhoneInfo phoneInfo = AppUtils.getPhoneInfo(data, context);
                        if (phoneInfo != null) {
                            secondName.setText(phoneInfo.getContactName());
                            secondPhone.setText(phoneInfo.getContactNumber());
                            if (editedInfo != null) {
                                editedInfo.setName2(phoneInfo.getContactName());
                                editedInfo.setPhone2(phoneInfo.getContactNumber());
                                refreshSubmitButton();
                            }
                            if (StringUtils.isEmpty(phoneInfo.getContactNumber())) {
                                showPermissionSettingsDialog();
                            }
                        }
                    } catch (Exception e) {
                        showPermissionSettingsDialog();
                    }
                }
                break;

            case 112:
                if (resultCode == RESULT_OK) {
                    // let's query the contact
                    try {
                        PhoneInfo phoneInfo = AppUtils.getPhoneInfo(data, context);
                        if (phoneInfo != null) {
                            thirdName.setText(phoneInfo.getContactName());
                            thirdPhone.setText(phoneInfo.getContactNumber());
                            if (editedInfo != null) {
                                editedInfo.setName3(phoneInfo.getContactName());
                                editedInfo.setPhone3(phoneInfo.getContactNumber());
                                refreshSubmitButton();
                            }
                            if (StringUtils.isEmpty(phoneInfo.getContactNumber())) {
                                showPermissionSettingsDialog();
                            }
                        }
                    } catch (Exception e) {
                        showPermissionSettingsDialog();
                    }
                }
                break;
        }
    }

    /**
     * Row request code for the next contact pick. The click handlers set it, and startContactPick
     * and onRequestPermissionsResult read it.
     */
    private int pickRequestCode;
    /**
     * Opens the phone-book picker when READ_CONTACTS is granted. If it is not granted and the
     * system says a rationale should be shown, the settings dialog appears instead of a request.
     * Otherwise the permission is requested with code 120, and onRequestPermissionsResult starts
     * the picker.
     */
    private void startContactPick(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.READ_CONTACTS)) {
                showPermissionSettingsDialog();
            } else {
                ActivityCompat.requestPermissions(context,
                        new String[] {Manifest.permission.READ_CONTACTS}, 120);
            }
        } else {
            Intent intentCornect = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intentCornect, pickRequestCode);
        }
    }

    /**
     * Handles code 120 only. A granted entry starts the picker with the stored row code and ends
     * the loop, and a denied entry shows a toast. Other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case 120:// 通讯录权限
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Intent intentCornect = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intentCornect, pickRequestCode);
                        break;
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shows a message with a button labelled for settings, which opens the system's main settings
     * screen.
     */
    private void showPermissionSettingsDialog() {
        dialogHolder.showMessage("请在设置中打开获取通讯录权限", new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        }, true, "设置");
    }
}
