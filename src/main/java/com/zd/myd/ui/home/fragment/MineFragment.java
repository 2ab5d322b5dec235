/*
 * Drives the account tab of the loan app: a pull-to-zoom page showing login state, avatar, credit
 * line, repayment amount and badges for coupons and loan progress, plus entry points to account
 * screens. Each resume or pull first renders the credit info cached in AppProfile, then requests
 * fresh data. A successful "CreditInfoForFenQi" response is cached and then triggers the
 * repay-amount and progress requests. All four request names are matched in onRequestSuccess, and
 * most responses end in updateRepayButton, which rebuilds the main button from userAccount,
 * progressStatus and repayAmount. Avatar changes go through the image picker, onActivityResult and
 * a background upload whose callback triggers a credit-info reload.
 */
package com.zd.myd.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.session.StorageDirs;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.util.BitmapUtil;
import com.zd.myd.util.NetworkUtil;
import com.zd.myd.util.SharedPrefs;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.UploadUtil;
import com.zd.myd.custome_view.NetworkRoundImageView;
import com.zd.myd.custome_view.ImagePicker;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.PullZoomScrollowView.PullToZoomScrollViewEx;
import com.zd.myd.custome_view.PullZoomScrollowView.PullZoomScrollowViews;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshUtil;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CouponNumInfo;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.EventBusBean.BaseEventBean;
import com.zd.myd.model.EventBusBean.LoginEvent;
import com.zd.myd.model.QueryProgressesBean;
import com.zd.myd.model.RepayAmountBeans;
import com.zd.myd.model.UserAccount;
import com.zd.myd.net.HttpManager;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.Attachment;
import com.zd.myd.ui.login_register.LoginActivity_;
import com.zd.myd.ui.mine.bank.activity.MyBankCards_;
import com.zd.myd.ui.mine.bill.activity.MyBills_;
import com.zd.myd.ui.mine.coupon.activity.CouponActivity_;
import com.zd.myd.ui.mine.message.Messages_;
import com.zd.myd.ui.mine.more.Feedback_;
import com.zd.myd.ui.mine.more.More_;
import com.zd.myd.ui.mine.query_progress.QueryProgressActivity_;
import com.zd.myd.ui.mine.repay.JDRepayActivity_;
import com.zd.myd.ui.prersonal_profile.activity.ModfiyInfoActivity;
import com.zd.myd.ui.prersonal_profile.activity.MyInfo_;
import com.zd.myd.session.ServiceConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives clicks from every tappable row and the pull-to-zoom turn callback (onRefresh) from the
 * scroll view.
 */
public class MineFragment extends BaseFragment implements OnClickListener, PullZoomScrollowViews.OnTurnListener {
    /**
     * Static, so the chosen photo path outlives this instance; the camera writes here and the
     * instance-state bundle restores it.
     */
    public static String avatarPath;
    /**
     * Measured in chooseAvatarImage before the picker opens, so updateAvatar can sample the
     * decoded image down to the on-screen size.
     */
    private static int avatarWidth;
    private static int avatarHeight;
    private final String avatarFileName = "user.jpg";
    /**
     * Last status from the progress response, 0 until one arrives; updateRepayButton treats 2, 3
     * and 6 as an application in progress.
     */
    int progressStatus;
    private PullToZoomScrollViewEx scrollView;
    private NetworkRoundImageView avatarView;
    private TextView creditLineText;
    private TextView creditLineTitleText;
    private TextView repayAmountText;
    private Button repayButton;
    private RelativeLayout couponLayout;
    private LinearLayout bankCardLayout;
    private RelativeLayout progressLayout;
    private LinearLayout billLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout extraLayout;
    private LinearLayout moreLayout;
    private ImageView couponHintView;
    private ImageView progressCheckView;
    private UserAccount userAccount;
    private LinearLayout userInfoLayout;
    private LinearLayout loginLayout;
    private TextView userPhoneText;
    private TextView infoText;
    private ImageView helpIcon;
    /**
     * Request code for the info screen; the More screen is also started with 1001, so returning
     * from either reloads credit info in onActivityResult.
     */
    private final int requestModifyInfo = 1001;
    private ImageView headerImageView = null;

    @Override
    protected void initViews() {

    }

    /**
     * Inflation order matters: initZoomViews attaches the zoom and content layouts first, and
     * every lookup below searches the pull root view those layouts fill.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initZoomViews(view);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOnTurnListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenHeight = dm.heightPixels;
        int mScreenWidth = dm.widthPixels;
        // The header spans the full screen width at a fixed 213 dp height.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, PullToRefreshUtil.dpToPx(getContext(), 213));
        scrollView.setHeaderLayoutParams(headerParams);
        avatarView = scrollView.getPullRootView().findViewById(R.id.avatar);
        loginLayout = scrollView.getPullRootView().findViewById(R.id.login_ll);
        userInfoLayout = scrollView.getPullRootView().findViewById(R.id.userinfo_ll);
        userPhoneText = scrollView.getPullRootView().findViewById(R.id.userphone);
        infoText = scrollView.getPullRootView().findViewById(R.id.info);
        creditLineTitleText = scrollView.getPullRootView().findViewById(R.id.precreditline_title);
        creditLineText = scrollView.getPullRootView().findViewById(R.id.precreditline);
        repayAmountText = scrollView.getPullRootView().findViewById(R.id.amount_to_be_still);
        repayButton = scrollView.getPullRootView().findViewById(R.id.want_repayment);
        couponLayout = scrollView.getPullRootView().findViewById(R.id.layout_coupon);
        bankCardLayout = scrollView.getPullRootView().findViewById(R.id.layout_backcard);
        progressLayout = scrollView.getPullRootView().findViewById(R.id.layout_progress);
        billLayout = scrollView.getPullRootView().findViewById(R.id.layout_bill);
        feedbackLayout = scrollView.getPullRootView().findViewById(R.id.layout_feedback);
        moreLayout = scrollView.getPullRootView().findViewById(R.id.layout_more);
        couponHintView = scrollView.getPullRootView().findViewById(R.id.coupon_hint_iv);
        progressCheckView = scrollView.getPullRootView().findViewById(R.id.progress_check);
        helpIcon = scrollView.getPullRootView().findViewById(R.id.help_icon);
        avatarView.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        // This listener is replaced by updateRepayButton on every showCreditInfo call, and onClick
        // has no case for this button.
        repayButton.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        billLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        scrollView.getPullRootView().findViewById(R.id.layout_message).setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        // Keys match onSaveInstanceState; "imgpath" holds ImagePicker.photoPath and is restored
        // into avatarPath for a camera result delivered after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("mUserAccount")) {
            userAccount = (UserAccount) savedInstanceState.getSerializable("mUserAccount");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("imgpath")) {
            MineFragment.avatarPath = savedInstanceState.getString("imgpath");
        }
        return view;
    }

    /**
     * Only consumes the sticky LoginEvent so it is not delivered again; the screen itself
     * refreshes in onResume.
     */
    @Override
    public void onEventIMpl(BaseEventBean event) {
        if (event instanceof LoginEvent) {
            LoginEvent loginEvent = EventBus.getDefault().getStickyEvent(LoginEvent.class);
            if (loginEvent != null) {
                EventBus.getDefault().removeStickyEvent(loginEvent);
            }
        }
    }

    /**
     * Cached credit info is drawn first so the page is not blank while the network request runs;
     * refreshCreditInfo then replaces it on success.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppProfile.getProfile(getActivity());
        userAccount = AppProfile.getUserAccount();
        if (userAccount != null && !StringUtils.isEmpty(userAccount.getToken()) && userAccount.getCreditInfo() != null) {
            showCreditInfo(userAccount.getCreditInfo());
        } else {
            showCreditInfo(null);
        }
        refreshCreditInfo();
        queryCoupon();
    }

    /**
     * Runs only from the credit-info success branch, so the progress badge depends on that request
     * succeeding first.
     */
    private void queryProgress() {
        if (AppProfile.getToken() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("token", AppProfile.getToken());
            sendRequest(request("GetReFoundProgressForFenQi", QueryProgressesBean.class, map, false));
        }
    }

    /**
     * Skipped without a token; the fixed "10" status goes with the token, and the response only
     * toggles the coupon badge.
     */
    private void queryCoupon() {
        if (AppProfile.getToken() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("token", AppProfile.getToken());
            map.put("status", "10");
            sendRequest(request("GetMyCouponInfo", CouponNumInfo.class, map, false));
        }
    }

    /**
     * Sent with no parameters; the response fills the repay amount and may replace the credit-line
     * figure.
     */
    private void queryRepayAmount() {
        if (AppProfile.getToken() != null) {
            sendRequest(request("queryRepayAmount", RepayAmountBeans.class, new HashMap<>(), false));
        }
    }

    /**
     * This only delegates to loadCreditInfo. Online, that requests fresh credit info; offline, it
     * renders what is cached.
     */
    public void refreshCreditInfo() {
        loadCreditInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void loadCreditInfo() {
        AppProfile.getProfile(getActivity());
        userAccount = AppProfile.getUserAccount();
        // Online with a token, nothing is rendered yet. The screen updates when onRequestSuccess receives
        // "CreditInfoForFenQi". Offline without cached credit info, the login prompt shows.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (userAccount != null && !StringUtils.isEmpty(userAccount.getToken())) {
                Map<String, String> map = new HashMap<>();
                map.put("token", userAccount.getToken());
                sendRequest(request("CreditInfoForFenQi", CreditInfoBean.class, map, false));
            }
        } else if (userAccount != null && !StringUtils.isEmpty(userAccount.getToken()) && userAccount.getCreditInfo() != null) {
            showCreditInfo(userAccount.getCreditInfo());
        } else {
            userInfoLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null bean or missing token selects the logged-out view, which resets both amounts to
     * "0.00" and hides both badges.
     */
    public void showCreditInfo(CreditInfoBean bean) {
        if (bean != null && !StringUtils.isEmpty(AppProfile.getToken())) {
            userInfoLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(bean.getDoc().getHeadUrl())) {
                avatarView.setImageUrl(bean.getDoc().getHeadUrl() + "&token=" + AppProfile.getToken(), HttpManager.getImageLoader(), ApiClient.getCommonParams());
            } else {
                avatarView.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.login_default));
            }
            // The user name passes through maskPhone before it is shown after the greeting.
            userPhoneText.setText("欢迎您," + StringUtils.maskPhone(bean.getDoc().getUserName()) + "  >");
            // A data step below PROFILE_COMPLETE_STEP shows the zero-progress text; otherwise the
            // data rate is shown with a percent sign. A missing or non-numeric step leaves
            // infoText unchanged.
            if (!StringUtils.isEmpty(bean.getDoc().getDataStep()) && StringUtils.isNumeric(bean.getDoc().getDataStep())) {
                if (Integer.parseInt(bean.getDoc().getDataStep()) < ServiceConstants.PROFILE_COMPLETE_STEP) {
                    infoText.setText(getContext().getResources().getString(R.string.info_progress_zero));
                } else {
                    infoText.setText(getString(R.string.info_progress, bean.getDoc().getDataRate() + "%"));
                }
            }
        } else {
            userInfoLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            avatarView.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.unlogin_default));
            creditLineText.setText("0.00");
            repayAmountText.setText("0.00");
            couponHintView.setVisibility(View.GONE);
            progressCheckView.setVisibility(View.GONE);
        }
        // Runs in both branches so the button matches the login state just drawn.
        updateRepayButton();
    }

    /**
     * Dispatches on the request name passed to request(); the base class handles its own part
     * first.
     */
    @Override
    public <D extends BaseBean> void onRequestSuccess(String url, D data) {
        super.onRequestSuccess(url, data);
        if ("CreditInfoForFenQi".equals(url)) {
            // On success the bean is drawn, stored both in AppProfile's account and in
            // SessionManager, then the two follow-up requests are chained.
            if (data.isSuccess()) {
                showCreditInfo((CreditInfoBean) data);
                UserAccount account = AppProfile.getUserAccount();
                account.setCreditInfo((CreditInfoBean) data);
                AppProfile.setUserAccount(account);
                SessionManager.getInstance(getActivity()).setCreditInfo((CreditInfoBean) data);
                queryRepayAmount();
                queryProgress();
                updateRepayButton();
            }
        } else if ("GetReFoundProgressForFenQi".equals(url)) {
            try {
                QueryProgressesBean queryProgressBean = (QueryProgressesBean) data;
                if (queryProgressBean != null && queryProgressBean.getDoc() != null && !StringUtils.isEmpty(queryProgressBean.getDoc().getCurrentStutas())) {
                    progressStatus = Integer.parseInt(queryProgressBean.getDoc().getCurrentStutas());
                    // Status 2, 3 and 4 each show their own icon; any other number hides it. All
                    // four branches write the same "0" loan-success flag.
                    switch (progressStatus) {
                        case 2:
                            progressCheckView.setVisibility(View.VISIBLE);
                            progressCheckView.setImageResource(R.mipmap.check);
                            SessionManager.getInstance(getActivity()).setLoanSuccess("0");
                            break;
                        case 3:
                            progressCheckView.setVisibility(View.VISIBLE);
                            progressCheckView.setImageResource(R.mipmap.wait_lenders);
                            SessionManager.getInstance(getActivity()).setLoanSuccess("0");
                            break;
                        case 4:
                            progressCheckView.setVisibility(View.VISIBLE);
                            progressCheckView.setImageResource(R.mipmap.no_pass);
                            SessionManager.getInstance(getActivity()).setLoanSuccess("0");
                            break;
                        default:
                            progressCheckView.setVisibility(View.GONE);
                            SessionManager.getInstance(getActivity()).setLoanSuccess("0");
                            break;
                    }
                    // progressStatus has changed, so the button must be rebuilt.
                    updateRepayButton();
                } else {
                    progressCheckView.setVisibility(View.GONE);
                }
            } catch (Exception io) {
                io.printStackTrace();
            }

        } else if ("GetMyCouponInfo".equals(url)) {
            CouponNumInfo couponNumInfo = (CouponNumInfo) data;
            if (couponNumInfo != null && couponNumInfo.getDoc() != null && !StringUtils.isEmpty(couponNumInfo.getDoc().getTotalNumber())) {
                // The badge shows only for a positive count, e.g. "3" shows it and "0" hides it.
                if (Integer.parseInt(couponNumInfo.getDoc().getTotalNumber()) > 0) {
                    couponHintView.setVisibility(View.VISIBLE);
                } else {
                    couponHintView.setVisibility(View.GONE);
                }
            } else {
                couponHintView.setVisibility(View.GONE);
            }
        } else if ("queryRepayAmount".equals(url)) {
            // The amount text is shown verbatim; the two doubles below keep their previous values
            // when the server sends empty strings.
            RepayAmountBeans repayAmountBeans = (RepayAmountBeans) data;
            String repay = repayAmountBeans.getDoc().getAmount();
            repayAmountText.setText(repay); //金额
            String loanAmountText = repayAmountBeans.getDoc().getLoanAmount();
            if (!StringUtils.isEmpty(repay)) {
                repayAmount = Double.parseDouble(repay);
            }
            if (!StringUtils.isEmpty(loanAmountText)) {
                loanAmount = Double.parseDouble(loanAmountText);
            }
            // Both must be positive to show the loan amount, e.g. amount "1200.50" and loan "5000"
            // give credit line "5000" with the loan title. With amount "0" the pre-approved line
            // from the session copy is used instead.
            if (repayAmount > 0 && loanAmount > 0) {
                creditLineText.setText(loanAmountText); //额度
                creditLineTitleText.setText(getActivity().getString(R.string.loanamount_title));
            } else {
                CreditInfoBean bean = SessionManager.getInstance(getActivity()).getCreditInfo();

                // Only a complete profile shows the session's maxAmount; otherwise the line reads
                // "0.00", both under the pre-approval title.
                if (StringUtils.isNumeric(bean.getDoc().getDataStep()) && Integer.parseInt(bean.getDoc().getDataStep()) >= ServiceConstants.PROFILE_COMPLETE_STEP) {
                    creditLineText.setText(bean.getDoc().getMaxAmount());
                    creditLineTitleText.setText(getActivity().getString(R.string.precreditline_title));
                } else {
                    creditLineText.setText("0.00"); //额度
                    creditLineTitleText.setText(getActivity().getString(R.string.precreditline_title));
                }
            }
            updateRepayButton();
        }
    }

    /**
     * Shared by the repay-amount response, updateRepayButton and the button listeners; 0 means
     * nothing to repay.
     */
    double repayAmount = 0;
    double loanAmount = 0;

    /**
     * Returning true without calling super skips the base failure handling for the progress
     * request only; every other request goes to the base class.
     */
    @Override
    public boolean onRequestFailed(String url) {
        if ("GetReFoundProgressForFenQi".equals(url)) {
            return true;
        } else {
            return super.onRequestFailed(url);
        }
    }

    /**
     * Reloads userAccount from AppProfile first, because both checks read the field rather than
     * the profile.
     */
    public boolean checkLoginAndProfile() {
        AppProfile.getProfile(getActivity());
        userAccount = AppProfile.getUserAccount();
        // With && short-circuiting, checkProfileComplete runs only when logged in, so at most one screen
        // is opened.
        return checkLogin() && checkProfileComplete();
    }

    /**
     * Fails on a missing account or credit info, a missing or non-numeric data step, or a step
     * below PROFILE_COMPLETE_STEP. On failure it opens the info screen for result, so returning
     * from it reloads credit info.
     */
    public boolean checkProfileComplete() {
        boolean ret = true;
        if (userAccount == null || userAccount.getCreditInfo() == null || StringUtils.isEmpty(userAccount.getCreditInfo().getDoc().getDataStep()) || !StringUtils.isNumeric(userAccount.getCreditInfo().getDoc().getDataStep()) || Integer.parseInt(userAccount.getCreditInfo().getDoc().getDataStep()) < ServiceConstants.PROFILE_COMPLETE_STEP) {
            Intent i;
            i = new Intent(getActivity(), ModfiyInfoActivity.class);
            startActivityForResult(i, requestModifyInfo);
            ret = false;
        }
        return ret;
    }

    /**
     * Besides returning false, a missing or empty token opens the login screen, so callers just
     * stop on false.
     */
    public boolean checkLogin() {
        boolean ret = true;
        if (userAccount == null || userAccount.getToken() == null || StringUtils.isEmpty(userAccount.getToken())) {
            ret = false;
            startActivity(new Intent(getActivity(), LoginActivity_.class));
        }
        return ret;
    }

    /**
     * Help, login and avatar have no login gate (the avatar stops silently when logged out); every
     * other row opens its screen only after checkLogin passes.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.help_icon: // 帮助
                dialogHolder.showMessage(getString(R.string.pre_approval_tip));
                break;
            case R.id.layout_coupon: // 我的优惠券
                if (checkLogin()) {
                    i = new Intent(getActivity(), CouponActivity_.class);
                    startActivity(i);
                }
                break;
            case R.id.layout_backcard: // 银行卡管理
                if (checkLogin()) {
                    i = new Intent(getActivity(), MyBankCards_.class);
                    startActivity(i);
                }
                break;
            case R.id.layout_progress: // 我的进度
                if (checkLogin()) {
                    i = new Intent(getActivity(), QueryProgressActivity_.class);
                    startActivity(i);
                }
                break;
            case R.id.layout_bill: // 我的账单
                if (checkLogin()) {
                    i = new Intent(getActivity(), MyBills_.class);
                    startActivity(i);
                }
                break;
            case R.id.layout_message: // 消息中心
                if (checkLogin()) {
                    i = new Intent(getActivity(), Messages_.class);
                    startActivity(i);
                }
                break;
            case R.id.layout_feedback: // 意见反馈
                if (checkLogin()) {
                    i = new Intent(getActivity(), Feedback_.class);
                    startActivity(i);
                }
                break;
            case R.id.layout_more: // 更多
                if (checkLogin()) {
                    i = new Intent(getActivity(), More_.class);
                    // Started for result with 1001, the same code as requestModifyInfo, so coming
                    // back from More also reloads credit info.
                    startActivityForResult(i, 1001);
                }
                break;
            case R.id.avatar: // 头像
                if (userAccount == null || userAccount.getToken() == null || StringUtils.isEmpty(userAccount.getToken())) {
                    return;
                }
                chooseAvatarImage();
                break;
            case R.id.login_ll: // 未登录，跳转登录界面
                i = new Intent(getActivity(), LoginActivity_.class);
                startActivity(i);
                break;
            case R.id.userinfo_ll: // 用户基本信息，跳转修改个人信息页面
                if (checkLogin()) {
                    openPersonalInfo();
                }
                break;
        }
    }

    public void goToModifyInfo() {
        // When checkProfileComplete returns false, it has already opened the info screen for result. This
        // call therefore opens it exactly once in either case.
        if (checkProfileComplete()) {
            Intent i = new Intent(getActivity(), ModfiyInfoActivity.class);
            startActivity(i);
        }
    }

    /**
     * The width and height are read here because the view is laid out now; the path is the storage
     * root dir plus the user name joined to "user.jpg". It is also kept in shared preferences and
     * passed to the picker as the camera's output file.
     */
    public void chooseAvatarImage() {
        avatarWidth = avatarView.getWidth();
        avatarHeight = avatarView.getHeight();
        MineFragment.avatarPath = new File(StorageDirs.getRootDir(), AppProfile.getUserName() + "user.jpg").getAbsolutePath();
        SharedPrefs.getInstance(getActivity()).putString("avatarImgpath", MineFragment.avatarPath);
        ImagePicker.showImageSelectDialog(BaseActivity.DialogHolder.dialog, MineFragment.avatarPath, getActivity());
    }

    /**
     * Refreshes userAccount first so the fields reflect any change made on the returning screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppProfile.getProfile(getActivity());
        userAccount = AppProfile.getUserAccount();
        // 初始化或者状态修改
        if (requestModifyInfo == requestCode) {
            loadCreditInfo();
        }
        // The avatar: the camera writes the photo to avatarPath, the gallery returns its Uri.
        if (requestCode == ImagePicker.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            updateAvatar(MineFragment.avatarPath);
        } else if (requestCode == ImagePicker.REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            // The gallery result's Uri is turned into a file path by BitmapUtil.
            updateAvatar(BitmapUtil.getPathFromUri(getActivity(), data.getData()));
        }

    }

    /**
     * If decoding fails (null bitmap) nothing is shown or uploaded, though avatarPath has already
     * been replaced.
     */
    public void updateAvatar(@NonNull String path) {
        MineFragment.avatarPath = path;
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapNoSave(path, avatarWidth, avatarHeight);
        if (bitmap != null) {
            // The rotation degree read from the file is applied so the preview is drawn upright.
            int d = BitmapUtil.getImageDegree(path);
            bitmap = BitmapUtil.rotateBitmap(d, bitmap, path);
            avatarView.setLocalImageBitmap(bitmap);

            // Captured before the thread starts; the upload uses it for the base URL and the
            // callback.
            final BaseActivity activity = (BaseActivity) getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    // The upload carries the file under the field name "file" plus type "1",
                    // posted to the active base URL with "UploadAvatar" appended.
                    params.put("type", "1");
                    UploadUtil uploadUtil = UploadUtil.newInstance();
                    List<Attachment> attachments = new ArrayList<>(1);
                    attachments.add(new Attachment("file", path));
                    uploadUtil.postFiles(ApiClient.getInstance(activity).activeBaseUrl + "UploadAvatar", params, attachments,
                            uploadUtil.createHandlerCallback(activity, false, "UploadAvatar1", uploadUtil.new UploadCallback() {
                                @Override
                                public void onResult(int result, String data) {
                                    // The result code and body are ignored. Every upload callback
                                    // triggers a fresh credit-info request through refreshCreditInfo.
                                    handler.sendEmptyMessage(0);
                                }
                            }));
                }
            }).start();
        }
    }

    /**
     * The zoom layout becomes the stretchable header and the content layout holds the rows that
     * createView looks up.
     */
    private void initZoomViews(View parent) {
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) parent.findViewById(R.id.scroll_view);
        //设置放大View
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_scrollow_zoom, null, false);
        //设置内容View
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_scrollow_content, null, false);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }

    /**
     * Created while the fragment is built, so it handles messages on that thread; the upload
     * callback uses it to get back to the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshCreditInfo();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The picker's photo path is saved, not avatarPath, so a pending camera capture survives
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("mUserAccount", userAccount);
        outState.putString("imgpath", ImagePicker.photoPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * The same sequence as onResume, run when the pull-to-zoom view reports a pull.
     */
    @Override
    public void onRefresh() {
        AppProfile.getProfile(getActivity());
        userAccount = AppProfile.getUserAccount();
        if (userAccount != null && !StringUtils.isEmpty(userAccount.getToken()) && userAccount.getCreditInfo() != null) {
            showCreditInfo(userAccount.getCreditInfo());
        } else {
            showCreditInfo(null);
        }
        refreshCreditInfo();
        queryCoupon();
    }

    /**
     * Loan mode when logged out, or when no application is in progress (status not 2, 3 or 6) and
     * nothing is owed. For example, status 4 with repayAmount 0 gives loan mode, status 3 gives
     * repay mode, and status 0 with repayAmount 150 gives repay mode.
     */
    private void updateRepayButton() {
        if (userAccount == null || userAccount.getToken() == null || StringUtils.isEmpty(userAccount.getToken()) || (progressStatus != 2 && progressStatus != 3 && progressStatus != 6 && repayAmount == 0)) { //立即借款
            repayButton.setText(R.string.want_loan);
            repayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkLogin()) {
                        dispatchUri(Uri.parse("frament://" + MineFragment.class.getName()));
                    }
                }
            });
        } else { //立即还款
            repayButton.setText(R.string.want_repayment);
            repayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repay mode can also be reached through status 2, 3 or 6; in those cases and
                    // when nothing is owed, a toast replaces opening the repay screen.
                    if (progressStatus == 2 || progressStatus == 3 || progressStatus == 6 || repayAmount == 0) {
                        ToastUtils.show(getActivity(), getString(R.string.apply_handle));
                        return;
                    } else {
                        Intent in = new Intent(getActivity(), JDRepayActivity_.class);
                        startActivity(in);
                    }
                }
            });
        }
    }

    /**
     * The session's dataRate decides the route: below 80 (a missing rate counts as 0) opens
     * MyInfo_ with fromType 2. From 80 up, a positive maxAmount asks for confirmation before
     * goToModifyInfo; otherwise it goes straight there.
     */
    private void openPersonalInfo() {
        CreditInfoBean bean = SessionManager.getInstance(getActivity()).getCreditInfo();
        int infoProgress = 0;
        if (bean != null && bean.getDoc() != null && !StringUtils.isEmpty(bean.getDoc().getDataRate())) {
            infoProgress = Integer.parseInt(bean.getDoc().getDataRate());
        }
        if (infoProgress < 80) {
            Intent intent = new Intent(getActivity(), MyInfo_.class);
            intent.putExtra("fromType", 2);
            startActivity(intent);
        } else if (bean != null && bean.getDoc() != null && !StringUtils.isEmpty(bean.getDoc().getMaxAmount()) && Float.parseFloat(bean.getDoc().getMaxAmount()) > 0) {
            dialogHolder.showConfirm(getString(R.string.modify_info_tip_new), new LoadingDialog2.OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    goToModifyInfo();
                }
            }, true, getString(R.string.modify_text)
            );
        } else {
            goToModifyInfo();
        }
    }
}
