/*
 * Shows and edits the user's education record: school, highest degree, graduation date and a
 * photo. Once the views are bound, loadEducationInfo asks the server for the saved record. The
 * reply is kept as savedInfo, cloned into editedInfo and shown by populateForm. Edits from the
 * school field and the two pickers go into editedInfo, and refreshSubmitState enables submit only
 * when isInputValid passes and editedInfo differs from savedInfo. A photo comes from the camera or
 * gallery through takePhoto and onActivityResult, and submit posts the form fields with the photo
 * file attached on a background thread.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.ImagePicker;
import com.zd.myd.custome_view.MyNetworkImageView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.EduInfoBean;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.Attachment;
import com.zd.myd.net.HttpManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.session.StorageDirs;
import com.zd.myd.util.BitmapUtil;
import com.zd.myd.util.DateUtil;
import com.zd.myd.util.LogUtils;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.SharedPrefs;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.UploadUtil;
import com.zd.myd.session.ServiceConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_education_info)
public class EducationInfo extends BaseActivity {
    @ViewById
    MyNetworkImageView photoView; // 照片控件
    @ViewById
    ClearEditText universityEdit; // 毕业学校
    @ViewById
    TextView degreeView; // 毕业学历
    @ViewById
    TextView graduationView; // 毕业时间
    @ViewById
    Button submitButton; // 提交
    /**
     * Stays null until the server reply arrives; the picker listeners check for null, and the
     * school watcher is only attached after this is set.
     */
    private EduInfoBean editedInfo; // 当前要提交修改

    /**
     * Prefixed with the user name in onCreate, so user "abc" gets "abc_education.jpg".
     */
    private String imageFileName = "_education.jpg"; // 照片文件名称
    /**
     * Static, so the values outlive a single instance; takePhoto takes them from the photo view's
     * size and showPhoto decodes the image toward that size.
     */
    private static int imageWidth, imageHeight; // 照片的宽高
    /**
     * Static and also written to the instance state; onDestroy clears it so a later instance does
     * not start with an old path.
     */
    private static String imagePath; // 照片的地址
    private String placeholderPath = "";
    private EduInfoBean savedInfo = null; // 服务器返回的原始信息
    /**
     * Order matters: a degree's position in this list is the value read from and sent to the
     * server.
     */
    private ArrayList<String> degreeOptions = new ArrayList<String>(); // 学历数据集

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        for (String xl : getResources().getStringArray(R.array.xueli)) {
            degreeOptions.add(xl);
        }
        // 当前照片名称
        this.imageFileName = AppProfile.getUserAccount().getCreditInfo().getDoc().getUserName() + imageFileName;
        // UI 控制
        setTitle(getString(R.string.education_information));
        setBackVisible(false);
        setRightButton(null, 1, getString(R.string.cancel));
        // 恢复
        if (savedInstanceState != null && savedInstanceState.containsKey("imgpath")) {
            imagePath = savedInstanceState.getString("imgpath");
        }
    }

    @Override
    protected void handleUri(Uri uri) {

    }

    /** ***************************填充传输过来的数据************************ */
    public void populateForm() {
        // Any failure, such as a degree that is not a number or not a valid index, is only logged
        // and stops the remaining fields from being filled.
        try {
            if (savedInfo != null) {
                if (!StringUtils.isEmpty(savedInfo.getFile())) {
                    // 照片显示
                    String urlStr = savedInfo.getFile() + "&token=" + AppProfile.getToken();
                    Map<String, String> params1 = ApiClient.getCommonParams();
                    photoView.setImageUrl(urlStr, HttpManager.getImageLoader(), params1);
                }

                // 学校
                universityEdit.setText(savedInfo.getUniversity());
                universityEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // editedInfo is already set here because this watcher is attached only
                        // after the server reply was cloned.
                        editedInfo.setUniversity(editable.toString());
                        refreshSubmitState();
                    }
                });
                // 学历
                if (!StringUtils.isEmpty(savedInfo.getDegree()))
                    degreeView.setText(degreeOptions.get(Integer.parseInt(savedInfo.getDegree())));

                // 毕业时间
                if (!StringUtils.isEmpty(savedInfo.getGraduationTime())) {
                    String dateStr = savedInfo.getGraduationTime();
                    // The server's compact date-time string is shown in the display format, while
                    // editedInfo keeps the original string, which toGraduationValue relies on.
                    Date date = DateUtil.parseDate(dateStr, ServiceConstants.DATE_TIME_COMPACT_FORMAT);
                    dateStr = DateUtil.formatDate(date, ServiceConstants.DATE_FORMAT);
                    graduationView.setText(dateStr);
                }
            } else {
                if (!StringUtils.isEmpty(imagePath)) {
                    photoView.setLocalImageBitmap(imagePath);
                }
            }
        } catch (Exception e) {
            LogUtils.d(tag, e.getMessage());
        }
    }

    /** ***************************请求************************ */
    @AfterViews
    public void loadEducationInfo() {
        // Only the session token is sent; the type string given here is the one onRequestSuccess
        // checks to handle the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppProfile.getToken());

        sendRequest(request("getEducationInformation", EduInfoBean.class, params));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String type, D data) {
        super.onRequestSuccess(type, data);
        // The upload result is handled first: a success shows the server message and closes the
        // screen.
        if ("EducationInformation".equals(type) && data.isSuccess()) {
            ToastUtils.show(activity, data.getRetinfo());
            activity.finish();
        } else if ("getEducationInformation".equals(type) && (data != null && data instanceof EduInfoBean)) {
            savedInfo = (EduInfoBean) data; // 原始数据
            // Cloned so that edits change only editedInfo and refreshSubmitState can compare it
            // with the untouched original.
            editedInfo = (EduInfoBean) savedInfo.clone();
            populateForm();
        }
    }

    public void uploadEducationInfo(final String path) {
        // Stops with a toast when all four fields are empty or the school name fails the pattern
        // check.
        if (!isInputValid()) {
            ToastUtils.show(activity, "资料不能完全为空");
            return;
        }
        // View text is read here on the UI thread; the worker thread below uses only these copies.
        final String university = universityEdit.getText().toString();
        final String degreeText = degreeView.getText().toString();
        final String gradText = graduationView.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", SessionManager.getCurrentUser().getToken());
                // type is copied from the saved record and left out if no record was loaded.
                if (savedInfo != null) params.put("type", savedInfo.getType());
                params.put("university", university);
                // The degree is sent as its index; text not found in the list gives -1 and so an
                // empty value.
                int degree = degreeOptions.indexOf(degreeText);
                params.put("degree", degree == -1 ? "" : degree + "");
                String gradTime = gradText;
                // The shown date is parsed back from the display format and sent in the compact
                // day format, unlike the date-time form held in editedInfo.
                gradTime = DateUtil.formatDate(DateUtil.parseDate(gradTime, ServiceConstants.DATE_FORMAT), ServiceConstants.DATE_COMPACT_FORMAT);
                params.put("graduationTime", gradTime);

                UploadUtil u = UploadUtil.newInstance();
                List<Attachment> files = new ArrayList<Attachment>();
                // The photo goes in as the "file" part, using whatever path was passed in from
                // imagePath at submit time.
                files.add(new Attachment("file", path));
                // The callback type "EducationInformation" is the same string onRequestSuccess
                // matches to toast and close.
                u.postFiles(ApiClient.getInstance(activity).activeBaseUrl + "EducationInformation", params, files, u.createHandlerCallback(activity,
                        true, "EducationInformation"));
            }
        }).start();
    }

    /** ***************************其他辅助************************ */
    /**
     * 检查是否可以提交
     *
     * @return 是否可提交
     */
    public boolean refreshSubmitState() {
        // Disabled first, so every path that does not reach the enable call below leaves the
        // button off.
        submitButton.setEnabled(false);
        boolean canSubmit = isInputValid(); // 首先校验输入框
        if (canSubmit) {
            try {
                // An unchanged record keeps submit off even when the input is valid; a photo-only
                // change is handled in showPhoto instead.
                canSubmit = !StringUtils.fieldsEqual(savedInfo, editedInfo); // 保证有所修改
                submitButton.setEnabled(canSubmit);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                canSubmit = false;
            }
        }
        return canSubmit;
    }

    // 学校、照片、学历、毕业时间不能全部为空
    public boolean isInputValid() {
        String university = universityEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(university)) {
            // Accepts 1 to 15 characters, each a CJK ideograph in that range, an ASCII letter or a
            // digit, so "A B" fails on the space; this runs on every school edit through
            // refreshSubmitState, showing the toast each time.
            if (!RegexUtils.matches("[\u4e00-\u9fa5A-Za-z0-9]{1,15}", university)) {
                ToastUtils.show(activity, "请输入真实院校");
                return false;
            }
        }
        // Any drawable counts as a photo, except a BitmapDrawable, whose bitmap must be non-null
        // with nonzero width and height.
        boolean hasPhoto = photoView.getDrawable() != null;
        if (photoView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
            hasPhoto = bitmap != null && bitmap.getHeight() != 0 && bitmap.getWidth() != 0;
        }
        // One non-empty field of the four is enough; a school name only gets here if it also
        // passed the pattern above.
        return (!StringUtils.isEmpty(university)) || hasPhoto
                || (!StringUtils.isEmpty(degreeView.getText().toString()) || !StringUtils.isEmpty(graduationView.getText().toString()));
    }

    /** ***************************Actions************************ */
    @Click
    void onPhotoClick() {
        takePhoto();// 拍照
    }

    @Click
    public void mor_education_sumbit_bt(View view) {
        // imagePath stays null until a photo path is set on this screen or restored from saved
        // state.
        uploadEducationInfo(imagePath);// 提交
    }

    /** ***************************相册相机************************ */
    // 用户拍照
    public void takePhoto() {
        // The view's current size is kept so showPhoto can sample the chosen image down to it.
        imageWidth = photoView.getWidth();
        imageHeight = photoView.getHeight();
        imagePath = new File(StorageDirs.getPictureDir(), imageFileName).getAbsolutePath();

        // 保存拍照路径
        SharedPrefs.getInstance(activity).put("educationPath", imagePath);
        ImagePicker.showImageSelectDialog(DialogHolder.dialog, imagePath, activity);
    }

    // 显示照片
    public void showPhoto(@NonNull String filePath) {
        // Decodes scaled toward the stored view size; if decoding gives null, the path and the
        // view stay as they were.
        Bitmap bmp = BitmapUtil.decodeSampledBitmapNoSave(filePath, imageWidth, imageHeight);
        if (bmp != null) {
            imagePath = filePath;
            int degree = BitmapUtil.getImageDegree(imagePath);
            // Turns the bitmap by the angle BitmapUtil reports for this file before it is shown.
            bmp = BitmapUtil.rotateBitmap(degree, bmp, imagePath); // 旋转图片
            photoView.setLocalImageBitmap(bmp);
            // Enabled directly because the photo is not part of editedInfo, so refreshSubmitState
            // could not see this change.
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { // 保存中间状态
        // Stores imagePath under the key that onCreate reads.
        outState.putSerializable("imgpath", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePicker.REQUEST_CAMERA
                && resultCode == RESULT_OK) { // 相机
            // 读取之前保存的路径
            ImagePicker.photoPath = SharedPrefs.getInstance(activity).getAsObject("educationPath");
            imagePath = ImagePicker.photoPath;
            showPhoto(imagePath);
        }
        if (requestCode == ImagePicker.REQUEST_GALLERY
                && resultCode == RESULT_OK) { // 相册
            // The gallery returns a URI that is turned into a file path; an empty result shows a
            // toast about storage read permission.
            imagePath = BitmapUtil.getPathFromUri(activity, data.getData());
            if (StringUtils.isEmpty(imagePath)) {
                ToastUtils.show(getApplicationContext(), "请在设置中打开读取SD卡权限");
            } else {
                showPhoto(imagePath);
            }
        }
    }

    /** ***************************选择器************************ */
    // 选择器--学历
    @Click
    void showDegreePicker() {
        // A new picker is built from degreeOptions on each tap.
        OptionsPopupWindow degreePicker = createDegreePicker(degreeOptions, degreeView);
        degreePicker.showAtLocation(degreeView, Gravity.BOTTOM, 0, 0);
    }

    // 选择器--毕业时间
    @Click
    void showDatePicker() {
        // A new year-month-day picker is made on each tap.
        TimePopupWindow pvTime = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pvTime.showAtLocation(graduationView, Gravity.BOTTOM, 0, 0);
        pvTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The view gets "yyyy-MM-dd" text, while editedInfo gets the 14-digit server form,
                // so re-picking the saved day leaves the record equal to savedInfo.
                graduationView.setText(formatDate(date));
                // 当前额外处理日期
                if (editedInfo != null) {
                    editedInfo.setGraduationTime(toGraduationValue(date));
                    refreshSubmitState();
                }
            }
        });
    }

    /** ***************************初始化选择器************************ */
    // 初始化选择器--学历
    private OptionsPopupWindow createDegreePicker(final ArrayList<String> items, final TextView degreeView) {
        OptionsPopupWindow picker = new OptionsPopupWindow(activity);
        int size = items.size();
        // Copies the items so the listener indexes a list of its own.
        final ArrayList<String> options = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            options.add(items.get(i));
        }
        // 设置第一列
        picker.setPicker(options);
        // Always opens on the first option rather than on the current degree.
        picker.setSelectOptions(0);
        picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                String degree = options.get(option1);
                degreeView.setText(degree);
                // Stores the index, as the server does, so picking the saved degree leaves
                // editedInfo equal to savedInfo.
                if (editedInfo != null) {
                    editedInfo.setDegree(String.valueOf(option1));
                    refreshSubmitState();
                }
            }
        });
        return picker;
    }

    /** ***************************基础功能************************ */
    // 格式化：2013-03-27
    public static String formatDate(Date date) {
        // A new formatter per call; the result is the display form that uploadEducationInfo parses
        // back.
        return new SimpleDateFormat(ServiceConstants.DATE_FORMAT).format(date); // 日期：2013-03-25
    }

    private String toGraduationValue(Date date) {
        // The picked day in compact form, used as a prefix test against the saved date-time.
        String day = DateUtil.formatDate(date, ServiceConstants.DATE_COMPACT_FORMAT);
        String saved = savedInfo == null ? null : savedInfo.getGraduationTime();
        // Picking the saved day returns the saved string unchanged, time part included, so
        // fieldsEqual finds no change; any other day is formatted fresh in the date-time form.
        if (saved != null && saved.startsWith(day)) return saved;
        return DateUtil.formatDate(date, ServiceConstants.DATE_TIME_COMPACT_FORMAT);
    }

    @Override
    public void onDestroy() {
        // Clears the static path so the next instance of this screen does not start with this
        // photo.
        imagePath = null;
        super.onDestroy();
    }
}
