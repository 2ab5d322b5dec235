/*
 * Shows the user's credit-profile progress as a row of five menu items, a headline and a loan
 * button, and gates each of them by a numeric step from the server. Every onResume, and every tap
 * on the retry button, sends a CreditInfoForFenQi request. On success, showCreditInfo parses the
 * step and restyles the items and texts, then applyStepStyle enables the loan button from step 4.
 * The click handlers read the shared step field, so they act on the last successful response;
 * before one arrives step is 0, and of the five items only the face item responds. At step 0 the
 * face item starts the camera, and the photo path travels through the static imagePath, saved
 * state and SharedPrefs to onActivityResult, which opens the FaceSpot_ screen.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.session.StorageDirs;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.util.SharedPrefs;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.custome_view.ImagePicker;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.MenuViewItem;
import com.zd.myd.custome_view.spantextview.SpanActionListener;
import com.zd.myd.custome_view.spantextview.SpanText;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.ui.prersonal_profile.fragment.AuthPhone_;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo_;
import com.zd.myd.ui.prersonal_profile.fragment.FaceSpot_;
import com.zd.myd.ui.quick_loan.QuickLoanActivity_;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Credit info.
 */
@EActivity(R.layout.activity_credit_info)
public class CreditInfo extends BaseActivity {

    /**
     * Session copy read in onCreate; the fresh response in onRequestSuccess goes to the session, not
     * to this field.
     */
    private CreditInfoBean creditInfo;
    /**
     * Static, so the path is shared by every instance and outlives activity recreation within the
     * same process; onCreate also restores it from the imgpath key in saved state.
     */
    private static String imagePath;
    /**
     * File name under StorageDirs.getPhotoDir(); takePhoto and onSaveInstanceState build the same
     * absolute path from it.
     */
    private static final String PHOTO_FILE_NAME = "personal_photo.jpg";
    /**
     * Request code for the camera intent; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    @ViewById
    public MenuViewItem faceSpotItem;
    @ViewById
    public MenuViewItem personalProfileItem;
    @ViewById
    public MenuViewItem contactsItem;
    @ViewById
    public MenuViewItem phoneAuthItem;
    @ViewById
    public MenuViewItem moreInfoItem;
    @ViewById
    public Button loanSubmitButton;
    @ViewById
    public ImageView hintImage;
    @ViewById
    public SpanTextView primaryTextView, secondaryTextView;
    @ViewById
    public TextView progressText,loanNumText;
    @ViewById
    RelativeLayout emptyView;
    @ViewById
    Button retryButton,operationButton;
    @ViewById
    TextView noCardHintText;
    @ViewById
    ImageView nullBgImage;
    @ViewById
    public LinearLayout titleLayout;

    /**
     * Progress step from the last successful CreditInfoForFenQi response, and 0 until one arrives.
     * Click handlers gate on it: above 0 for personal profile, above 1 for contacts, exactly 3 for
     * phone auth, above 3 for more info and the loan check.
     */
    int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.credit_info));
        setRightButtonVisible(false);

        setLeftButton(null, 1, getString(R.string.mine));
        creditInfo = SessionManager.getInstance(getApplicationContext()).getCreditInfo();
        // Restores the camera output path after recreation; onSaveInstanceState always writes this
        // key.
        if (savedInstanceState != null && savedInstanceState.containsKey("imgpath")) {
            imagePath = savedInstanceState.getString("imgpath");
        }
    }

    @AfterViews
    protected void onAfterViews() {
        // Mark 0 hides the empty view, so the content layout shows while the first request is in
        // flight.
        updateEmptyView(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a step finished in a sub-screen is reflected
        // when the user comes back here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", AppProfile.getToken());
        sendRequest(request("CreditInfoForFenQi", CreditInfoBean.class, map));

    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String tag, D data) {
        super.onRequestSuccess(tag, data);
        // showCreditInfo renders first, then any failure view from an earlier attempt is hidden,
        // then the session copy is replaced.
        if ("CreditInfoForFenQi".equals(tag)) {
            showCreditInfo((CreditInfoBean) data);
            updateEmptyView(0);
            SessionManager.getInstance(getApplicationContext()).setCreditInfo((CreditInfoBean) data);
        } else if("CheckLoanApplyForFenQi".equals(tag)){
            startActivity(new Intent(CreditInfo.this, QuickLoanActivity_.class));
        }
    }

    @Override
    public boolean onRequestFailed(String tag) {
        // A failed loan check keeps the credit content visible (mark 0). Any other failed tag,
        // such as CreditInfoForFenQi, shows the failure view with the retry button (mark 2).
        if("CheckLoanApplyForFenQi".equals(tag)){
            updateEmptyView(0);
        } else{
            updateEmptyView(2);
        }
        return super.onRequestFailed(tag);
    }

    /**
     * Empty, so this screen ignores any URI passed to handleUri.
     */
    @Override
    protected void handleUri(Uri uri) {
    }

    public void showCreditInfo(@NonNull CreditInfoBean data) {
        if (data != null) {
            // A data step that is not a decimal integer string counts as step 0.
            step = StringUtils.isNumeric(data.getDoc().getDataStep()) ? Integer.parseInt(data.getDoc().getDataStep()) : 0;
            // The % sign is appended after formatting, outside the string resource, so the
            // resource itself carries no percent sign.
            progressText.setText(getString(R.string.personal_profile_progress, data.getDoc().getDataRate()) + "%");
            loanNumText.setText(getString(R.string.num,data.getDoc().getCreditLine()));
            // Every item is first reset to its base image (face available, the others not), so a
            // lower step from a new response never keeps images left by an earlier, higher one;
            // the cases below only override.
            faceSpotItem.setBackgroundResource(R.mipmap.btn_can_face_recognition_pn);
            personalProfileItem.setBackgroundResource(R.mipmap.btn_non_personal);
            contactsItem.setBackgroundResource(R.mipmap.btn_non_network_information);
            phoneAuthItem.setBackgroundResource(R.mipmap.btn_non_mobile_phone);
            moreInfoItem.setBackgroundResource(R.mipmap.btn_non_more_information);
            // Centered by default; only steps 4 and 5 left-align the title row.
            titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Steps 1 to 3 mark the earlier items done and the next one available; step 4 marks
            // the first four done and more info available; step 5 marks all five done. Step 0, or
            // any value above 5, matches no case and keeps the reset images and whatever texts
            // were there before. Example: a dataStep of "2" gives step 2, so face and personal
            // show as done and contacts as available.
            switch (step) {
                case 1:
                    faceSpotItem.setBackgroundResource(R.mipmap.btn_p_man);
                    personalProfileItem.setBackgroundResource(R.mipmap.btn_can_personal);
                    primaryTextView.setText("阁下颜值爆表,赶紧填写个人资料让我们认识下");
                    secondaryTextView.setText("注意:如果资料不符,将无法借款");
                    break;
                case 2:
                    faceSpotItem.setBackgroundResource(R.mipmap.btn_p_man);
                    personalProfileItem.setBackgroundResource(R.mipmap.btn_p_personal);
                    contactsItem.setBackgroundResource(R.mipmap.btn_can_network_information);
                    primaryTextView.setText("阁下才高八斗,快让身边的亲友捧捧场呗！");
                    secondaryTextView.setText("注意:如果资料不符,将无法借款");
                    break;
                case 3:
                    faceSpotItem.setBackgroundResource(R.mipmap.btn_p_man);
                    personalProfileItem.setBackgroundResource(R.mipmap.btn_p_personal);
                    contactsItem.setBackgroundResource(R.mipmap.btn_p_network_information);
                    phoneAuthItem.setBackgroundResource(R.mipmap.btn_can_mobile_phone);
                    primaryTextView.setText("离终点只差一步,完成认证后即可拿到额度啦！");
                    secondaryTextView.setText("注意:如果资料不符,将无法借款");
                    break;
                case 4:
                    titleLayout.setGravity(Gravity.LEFT);
                    faceSpotItem.setBackgroundResource(R.mipmap.btn_p_man);
                    personalProfileItem.setBackgroundResource(R.mipmap.btn_p_personal);
                    contactsItem.setBackgroundResource(R.mipmap.btn_p_network_information);
                    phoneAuthItem.setBackgroundResource(R.mipmap.btn_p_mobile_phone);
                    moreInfoItem.setBackgroundResource(R.mipmap.btn_can_more_information);
                    primaryTextView.setText("恭喜你,荣登小地主宝座");
                    // The rank from getPosition() is concatenated as it is between the two
                    // literals, e.g. a position of 120 appears as the digits 120 mid-sentence.
                    secondaryTextView.setText("已完胜" + data.getDoc().getPosition() + "位小伙伴");
                    break;
                case 5:
                    titleLayout.setGravity(Gravity.LEFT);
                    faceSpotItem.setBackgroundResource(R.mipmap.btn_p_man);
                    personalProfileItem.setBackgroundResource(R.mipmap.btn_p_personal);
                    contactsItem.setBackgroundResource(R.mipmap.btn_p_network_information);
                    phoneAuthItem.setBackgroundResource(R.mipmap.btn_p_mobile_phone);
                    moreInfoItem.setBackgroundResource(R.mipmap.btn_p_more_information);
                    primaryTextView.setText("恭喜你,荣登小地主宝座");
                    secondaryTextView.setText("已完胜" + data.getDoc().getPosition() + "位小伙伴");
                    break;
            }
            // Runs for every step, including 0 and values above 5, so the button state always
            // follows the latest response.
            applyStepStyle(step);
        }

    }

    /**
     * At step 4 or above it shows hintImage, enables the loan button, enlarges the primary text
     * and styles matched words through applyClickSpans; below 4 it disables the button and hides
     * the hint. A step above 5 also takes the first branch.
     */
    public void applyStepStyle(int step) {
        if (step >= 4) {
            hintImage.setVisibility(View.VISIBLE);
            loanSubmitButton.setEnabled(true);
            // The spans are built from the text showCreditInfo has just set, so this must run
            // after it; the click callbacks are empty, so the spans only restyle.
            SpannableString spannableString = new SpannableString(primaryTextView.getText().toString());
            // The size is given in pixels, taken from a dimension resource that getDimension has
            // already scaled for screen density.
            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_32));
            primaryTextView.applyClickSpans(spannableString, Pattern.compile("小地主"),
                    new SpanText(new SpanActionListener() {
                        @Override
                        public void styleText(TextPaint textPaint) {
                            textPaint.setColor(Color.parseColor("#F97810"));
                        }

                        @Override
                        public void onTextClick(String text) {

                        }

                        @Override
                        public void onTextAction(String key) {

                        }
                    }));

            SpannableString spannableString1 = new SpannableString(secondaryTextView.getText().toString());

            // The pattern has three alternatives, and only substrings matching one of them are
            // handed this styleText (gray).
            secondaryTextView.applyClickSpans(spannableString1, Pattern.compile("已完胜|位小伙伴可以借到|元红包,任性花吧!"), new SpanText(new SpanActionListener() {
                @Override
                public void styleText(TextPaint textPaint) {
                    textPaint.setColor(Color.parseColor("#636262"));
                }

                @Override
                public void onTextClick(String text) {

                }

                @Override
                public void onTextAction(String key) {

                }
            }));
        } else {
            // Only the typeface, the button and the hint are reset here; a text size set earlier
            // for step 4 or above stays on primaryTextView.
            secondaryTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            loanSubmitButton.setEnabled(false);
            hintImage.setVisibility(View.GONE);
        }
    }

    @Click
    void takePhoto() {
        // Step 0 means the face item is not done yet, so the click opens the camera; any other
        // step shows an information dialog instead.
        if (step == 0) {
            // The camera check and launch run 500 ms later on a Handler bound to the looper of the
            // clicking thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ImagePicker.isCameraAvailable()) {
                        ToastUtils.show(getApplicationContext(), "请在设置中打开示例应用访问相机权限");
                    } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            // The path is written to SharedPrefs before the camera starts, because
                            // onActivityResult reads it from there rather than from the static
                            // field.
                            imagePath = new File(StorageDirs.getPhotoDir(), PHOTO_FILE_NAME).getAbsolutePath();
                            SharedPrefs.getInstance(CreditInfo.this).putString("imgpath", imagePath);
                            File file = new File(imagePath);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the image to this file, which is
                            // why onActivityResult never reads the result Intent's data.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            intent.putExtra("camerasensortype", 1);
                            intent.putExtra("autofocus", true);
                            intent.putExtra("fullScreen", false);
                            intent.putExtra("showActionIcons", false);
                            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                        } catch (ActivityNotFoundException anfe) {
                            ToastUtils.show(getApplicationContext(), "没有找到储存目录");
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "没有储存卡");
                    }
                }
            }, 500);
        } else {
            // One dialog is created lazily with the application context and kept in the static
            // DialogHolder.dialog; later clicks here and in openAuthPhone reuse it.
            if (DialogHolder.dialog == null) {
                DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
            }

            // Not cancelable, so only the confirm button, registered below with setDismissOnClick,
            // closes it.
            DialogHolder.dialog.setCancelable(false);
            final LoadingDialog2 dialog = DialogHolder.dialog;
            dialog.show(R.layout.dialog_cancel_comfrim, R.style.loading_dialog, R.style.dialog_bg_style, true, Gravity.CENTER);
            View view = dialog.getContentView();
            ((TextView) (view.findViewById(R.id.title))).setText("您的颜值爆表，无须修改啦");
            ((TextView) (view.findViewById(R.id.dialog_confirm))).setText(getString(R.string.confirm));
            // Hiding the cancel button and its divider turns the two-button layout into a single
            // confirm button.
            view.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
            dialog.setDismissOnClick(R.id.dialog_confirm);
        }

    }

    @Click
    void openMyInfo() {
        // Needs step 1 or more; step 1 is where showCreditInfo first marks the face item done.
        if (step > 0) {
            startActivity(new Intent(CreditInfo.this, MyInfo_.class));
        }
    }

    @Click
    void openContactInfo() {
        if (step > 1) {
            // The contacts fragment opens inside MountingFragmentActivity_, which receives its
            // class name under FRAGMENT_NAME_KEY.
            startActivity(new Intent(CreditInfo.this, MountingFragmentActivity_.class).putExtra(MountingFragmentActivity.FRAGMENT_NAME_KEY, ContactInfo_.class.getName()));
        }
    }

    @Click
    void openAuthPhone() {
        // Exactly 3 opens phone auth. Above 3 the step is already done, so the same one-button
        // dialog as in takePhoto appears. Below 3 the click does nothing.
        if (step == 3) {
            startActivity(new Intent(CreditInfo.this, MountingFragmentActivity_.class).putExtra(MountingFragmentActivity.FRAGMENT_NAME_KEY, AuthPhone_.class.getName()));
        } else if (step > 3) {
            if (DialogHolder.dialog == null) {
                DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
            }

            DialogHolder.dialog.setCancelable(false);
            final LoadingDialog2 dialog = DialogHolder.dialog;
            dialog.show(R.layout.dialog_cancel_comfrim, R.style.loading_dialog, R.style.dialog_bg_style, true, Gravity.CENTER);
            View view = dialog.getContentView();
            ((TextView) (view.findViewById(R.id.title))).setText("您已完成本机手机认证，无须修改啦");
            ((TextView) (view.findViewById(R.id.dialog_confirm))).setText(getString(R.string.confirm));
            view.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
            dialog.setDismissOnClick(R.id.dialog_confirm);
        }
    }

    @Click
    void openMoreInfo() {
        // More info opens from step 4, the same step at which applyStepStyle enables the loan
        // button.
        if (step > 3) {
            startActivity(new Intent(CreditInfo.this, MoreInfo_.class));
        }
    }

    @Click
    void checkLoanApply() {
        // Matches the loan button's enabled state, so a call that reaches here below step 4 is
        // ignored.
        if (step > 3) {
            // Sent with an empty parameter map. The result arrives under this tag in onRequestSuccess
            // or onRequestFailed.
            sendRequest(request("CheckLoanApplyForFenQi", BaseBean.class, new HashMap<String,String>()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The path is recomputed from the photo directory and file name rather than read from the
        // static field, then saved under imgpath for onCreate.
        imagePath = new File(StorageDirs.getPhotoDir(), PHOTO_FILE_NAME).getAbsolutePath();
        outState.putString("imgpath", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored; on success the path is read from SharedPrefs and
        // handed to the FaceSpot_ fragment as the imgpath extra.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            imagePath = SharedPrefs.getInstance(this).getString("imgpath");
            Intent intent = new Intent(getApplicationContext(), MountingFragmentActivity_.class);
            intent.putExtra(MountingFragmentActivity.FRAGMENT_NAME_KEY, FaceSpot_.class.getName());
            intent.putExtra("imgpath", imagePath);
            startActivity(intent);
        }
    }


    /**
     * 对空布局进行调整
     */
    private void updateEmptyView(int mark) {
        // Null until views are bound. The view is made visible first, so any mark other than 0
        // leaves it showing with its current contents.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            // 0: content loaded, 2: request failed
            switch (mark) {
                case 0:
                    emptyView.setVisibility(View.GONE);
                    break;
                case 2:
                    nullBgImage.setImageResource(R.mipmap.nostate_failed);
                    noCardHintText.setText(getResources().getString(R.string.net_filed_hint));
                    // In the failure state only retry is offered; its click calls
                    // refreshCreditInfo.
                    operationButton.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Click
    void refreshCreditInfo() {
        // Same request as in onResume, so a retry's result goes through the same success and
        // failure handling.
        Map<String, String> map = new HashMap<>();
        map.put("token", AppProfile.getToken());
        sendRequest(this.request("CreditInfoForFenQi", CreditInfoBean.class, map));
    }

}
