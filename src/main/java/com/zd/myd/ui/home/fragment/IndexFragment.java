/*
 * Drives the home tab: an auto-advancing ad banner with indicator dots, two loan entry buttons and
 * a calculator dialog. onResume fetches banners and calculator periods through sendRequest, and
 * the responses come back through onRequestSuccess and onRequestFailed, routed by their request
 * key strings. A loan tap starts a chain: the pre-check response may trigger a debit card lookup,
 * and that result opens either the add-card screen or the quick-loan screen. The installmentLoan
 * flag and loanApplyInfo carry state between those steps. A Timer thread posts to a Handler on the
 * UI thread to page the banner, while first-run guide positions, scroll requests and calculator
 * requests travel as EventBus sticky events.
 */
package com.zd.myd.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.zd.myd.R;
import com.zd.myd.session.SessionManager;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.DensityUtils;
import com.zd.myd.custome_view.CalculatorDialog;
import com.zd.myd.custome_view.MyScrollView;
import com.zd.myd.custome_view.NoScrollViewPager;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.model.BannerBean;
import com.zd.myd.model.BannersBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CalculatorInfo;
import com.zd.myd.model.CollectionCardBean;
import com.zd.myd.model.EventBusBean.BaseEventBean;
import com.zd.myd.model.EventBusBean.TransparentScrollEvent;
import com.zd.myd.model.EventBusBean.Yindao1Event;
import com.zd.myd.model.EventBusBean.YindaoCalEvent;
import com.zd.myd.model.EventBusBean.YindaoEvent;
import com.zd.myd.model.LoanApplyInfo;
import com.zd.myd.net.HttpManager;
import com.zd.myd.net.ApiClient;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.chart.Chart_Activity_;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.home.adapter.BannerAdapter;
import com.zd.myd.ui.mine.bank.activity.AddCards_;
import com.zd.myd.ui.prersonal_profile.activity.MyInfo_;
import com.zd.myd.ui.quick_loan.QuickLoanActivity_;
import com.zd.myd.ui.webview.WebFractoryActivity_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页：广告轮播、借款入口与计算器
 */
public class IndexFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    // 自动播放的间隔时间 ms
    private static final int PLAY_INTERVAL_MS = 3000;

    /**
     * Recreated in every onResume, because a java.util.Timer that has been cancelled, as onPause
     * does, cannot accept new tasks.
     */
    private Timer bannerTimer = new Timer();
    private NoScrollViewPager viewPager;
    private List<View> viewpagerImgs;
    private BannerAdapter adapter;
    private int pageCount;
    private RadioGroup radioGroup;
    /**
     * Built in createView on the UI thread, so messages sent to it from the timer thread are
     * handled where the ViewPager may be touched.
     */
    private Handler pageHandler;
    private Button button1;
    private Button button2;
    private ImageView ivCal;
    //判断是分期还是小额借款   true：分期  false：小额
    private boolean installmentLoan;
    /**
     * Kept from the pre-check response so the later CollectionCard response can pass its fee
     * collection type on to the next screen.
     */
    private LoanApplyInfo loanApplyInfo;

    //计算器弹窗
    private CalculatorDialog calculatorDialog;
    private final String calculatorDialogKey = "calculatorDialog";
    private MyScrollView scrollView;
    //计算器bean
    private CalculatorInfo calculatorInfo;

    private int calIconPosition;
    /**
     * -1 means no position has been posted yet; the layout listeners compare against these so a
     * sticky guide event goes out only when the on-screen Y actually changes.
     */
    int calIconScreenY = -1;
    int instalmentButtonScreenY = -1;

    private BaseFragment.Callback callback;

    /**
     * Wires the banner pager with an initially empty view list, so rebuildIndicators adds no dots
     * until banners arrive.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);

        radioGroup = (RadioGroup) view.findViewById(R.id.page_index_rg);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.banner);

        button1 = (Button) view.findViewById(R.id.instalment_btn);
        button2 = (Button) view.findViewById(R.id.samll_loan_btn);
        ivCal = (ImageView) view.findViewById(R.id.cal_iv);

        viewpagerImgs = new ArrayList<>();
        adapter = new BannerAdapter(viewpagerImgs, getActivity());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        rebuildIndicators();


        // what 0 advances one page with animation, and with a single image nothing moves. The
        // index is not wrapped here; onPageSelected maps it back onto a dot with a modulo.
        pageHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (viewpagerImgs.size() > 1) { // 多于1张图才循环
                            int index = viewPager.getCurrentItem() + 1;
                            viewPager.setCurrentItem(index, true);
                        }
                        break;
                }
            }

        };

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        ivCal.setOnClickListener(this);

        // Only during the first newbie guide run, the screen Y of the installment button and the
        // calculator icon are published so a guide overlay can be placed over them.
        if (SessionManager.getInstance(getActivity()).isFirstNewbieGuide()) {
            final ViewTreeObserver vto1 = button1.getViewTreeObserver();

            final ViewTreeObserver vto2 = ivCal.getViewTreeObserver();

            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    ivCal.getLocationOnScreen(location);
                    // Shifts the position up by 14 dp converted to pixels; e.g. at density 3 a
                    // view at y=900 px is reported as 858.
                    int y = location[1] - DensityUtils.dpToPx(activity, 14);
                    if (y != calIconScreenY) {
                        calIconScreenY = y;
                        // Sticky, so a subscriber that registers after this layout pass still
                        // receives the latest position, which is passed as text.
                        EventBus.getDefault().postSticky(new Yindao1Event("2", y + ""));
                    }
                }
            });
            vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    button1.getLocationOnScreen(location);
                    int y = location[1] - DensityUtils.dpToPx(activity, 14);
                    if (y != instalmentButtonScreenY) {
                        instalmentButtonScreenY = y;
                        EventBus.getDefault().postSticky(new YindaoEvent("1", y + ""));
                    }

                }
            });


        }
        scrollView = (MyScrollView) view.findViewById(R.id.myScrollview);

        return view;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Routes each response by its request key; super runs first for shared handling.
     */
    @Override
    public <D extends BaseBean> void onRequestSuccess(String key, D data) {
        super.onRequestSuccess(key, data);
        if ("AdBanner".equals(key)) {
            //广告banner
            if (data != null && data instanceof BannersBean) {
                List<BannerBean> listBanner = ((BannersBean) data).getDoc();
                // Both branches set the placeholder background so gaps show it; an empty or null
                // list also drops all pages and dots, while a non-empty one rebuilds them in
                // showBanners.
                if (listBanner != null && listBanner.size() > 0) {
                    viewPager.setBackgroundResource(R.mipmap.banner_nopic);
                    showBanners(listBanner);
                } else {
                    viewPager.setBackgroundResource(R.mipmap.banner_nopic);
                    viewpagerImgs.clear();
                    adapter = new BannerAdapter(viewpagerImgs, getActivity());
                    viewPager.setAdapter(adapter);
                    radioGroup.removeAllViews();
                }
            }
        } else if ("CheckLoanApplyForFenQi".equals(key)) {
            //贷款申请前置判断接口
            loanApplyInfo = (LoanApplyInfo) data;
            // Only a non-empty fee collection type moves on to the card lookup; otherwise this
            // handler does nothing more.
            if (!TextUtils.isEmpty(loanApplyInfo.getDoc().getFeeCollectType())) {
                requestCollectionCard();
            }
        } else if ("CollectionCard".equals(key)) {
            //借记卡采集
            if (data.isSuccess()) {
                CollectionCardBean bankCardBean = (CollectionCardBean) data;
                // CollectionCard is requested only from requestCollectionCard, after loanApplyInfo was set,
                // so getDoc() here comes from that earlier response. If no card is bound, the user
                // goes to add a card; otherwise the user goes to the quick loan screen with the
                // card.
                if (bankCardBean.getDoc() == null || StringUtils.isEmpty(bankCardBean.getDoc().getCardId())) { // 没有绑卡
                    Intent intent1 = new Intent(getActivity(), AddCards_.class);
                    intent1.putExtra("isFromLoan", true);//提示从贷款过来的绑卡
                    // installmentLoan was set by the button tap that started this chain, so the
                    // target screen knows which loan button was chosen.
                    intent1.putExtra("installmentloan", installmentLoan);
                    intent1.putExtra("feeCollectType", loanApplyInfo.getDoc().getFeeCollectType());
                    startActivity(intent1);
                } else {

                    BankCardBean bankCardBeanTemp = bankCardBean.getDoc();
                    Intent intent1 = new Intent(getActivity(), QuickLoanActivity_.class);
                    intent1.putExtra("installmentloan", installmentLoan);
                    intent1.putExtra("feeCollectType", loanApplyInfo.getDoc().getFeeCollectType());
                    intent1.putExtra("bankCardBean", bankCardBeanTemp);
                    startActivity(intent1);
                }
            }
        } else if ("FqdGetPeriods".equals(key)) {
            // Ignores a missing or wrongly typed body.
            if (data == null || !(data instanceof CalculatorInfo)) {
                return;
            }
            calculatorInfo = (CalculatorInfo) data;
            // A dialog opened before the periods arrived was built with a null or older
            // calculatorInfo; this pushes the fresh data into it.
            if (calculatorDialog != null) {
                calculatorDialog.setCalculatorInfo(calculatorInfo);
            }
        }
    }

    @Override
    public boolean removeCache(String key) {
        return super.removeCache(key);
    }

    /**
     * Returning true marks the failure handled and skips the base handling. That happens only when
     * a pre-check failure carries a non-empty data step, which sends the user to the profile
     * screen with fromType 2 for installment and 1 for small loan. Every other failure falls
     * through to super.
     */
    @Override
    public <D extends BaseBean> boolean onRequestFailed(String key, D data) {
        if ("AdBanner".equals(key)) {
            viewPager.setBackgroundResource(R.mipmap.banner_nopic);

        } else if (key.equals("CheckLoanApplyForFenQi")) {
            LoanApplyInfo applyInfo = (LoanApplyInfo) data;
            if (applyInfo != null && applyInfo.getDoc() != null && !StringUtils.isEmpty(applyInfo.getDoc().getDataStep())) {
                Intent intent = new Intent(getActivity(), MyInfo_.class);
                if (installmentLoan) {
                    intent.putExtra("fromType", 2);
                } else {
                    intent.putExtra("fromType", 1);
                }
                startActivity(intent);
                return true;
            }
        }
        return super.onRequestFailed(key, data);
    }


    @Override
    protected void generateStateKey() {
        super.generateStateKey();
    }

    /**
     * Cancelling stops auto-paging while the screen is hidden; a new timer is made in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        bannerTimer.cancel();
    }

    /**
     * Network loads run only when the index tab is current, but the timer restarts regardless,
     * with a first delay and a period of 3000 ms each.
     */
    @Override
    public void onResume() {
        if (Home_Activity.currentTab == Home_Activity.TabType.index) {
            Map<String, String> paramMap = new HashMap<>();
            sendRequest(request("AdBanner", BannersBean.class, paramMap, false));
        }
        bannerTimer.cancel();
        bannerTimer.purge();
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer thread only checks canScroll and posts; the page change itself happens
                // in the handler.
                if (viewPager.canScroll()) {
                    pageHandler.sendEmptyMessage(0);
                }
            }
        }, PLAY_INTERVAL_MS, PLAY_INTERVAL_MS);

        requestPeriods();
        super.onResume();
    }


    /**
     * Adds one non-clickable dot per banner view, so the dot count equals viewpagerImgs.size() and
     * taps do not check them; the 10 left margin is in pixels.
     */
    private void rebuildIndicators() {
        radioGroup.removeAllViews();
        for (int i = 0; i < viewpagerImgs.size(); i++) {
            RadioButton checkButton = (RadioButton) LayoutInflater
                    .from(getActivity()).inflate(R.layout.radiobutton_c, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            checkButton.setClickable(false);
            radioGroup.addView(checkButton, i, params);
        }
    }

    /**
     * Replaces the view list with one NetworkImageView per banner, each showing the placeholder
     * until its image loads. It then rebuilds the dots, checks the first one, installs a fresh
     * adapter and returns to page 0.
     */
    private void showBanners(List<BannerBean> mListBanner) {
        if (mListBanner != null) {
            viewpagerImgs.clear();
            for (int i = 0; i < mListBanner.size(); i++) {
                final NetworkImageView iv = new NetworkImageView(getActivity());
                ImageLoader imageLoader = HttpManager.getImageLoader();
                iv.setImageUrl(mListBanner.get(i % mListBanner.size()).getImageUrl(), imageLoader);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setStretch(true);
                iv.setErrorImageResId(R.mipmap.banner_nopic);
                iv.setBackgroundResource(R.mipmap.banner_nopic);
                viewpagerImgs.add(iv);

                // pos equals i here because i is always below the size; each click listener
                // captures its own banner index.
                final int pos = i % mListBanner.size();
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only banners whose clickable flag is "1" react. A URL containing
                        // App_WeChat_Subscription opens the chart screen; any other URL is handed
                        // to the web screen.
                        if ("1".equals(mListBanner.get(pos).getClickable())) {
                            String url = mListBanner.get(pos).getActivityUrl();
                            if (!StringUtils.isEmpty(url) && url.contains("App_WeChat_Subscription")) {
                                Intent intent = new Intent(getActivity(), Chart_Activity_.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), WebFractoryActivity_.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }

            rebuildIndicators();
            // Needs at least one banner, since rebuildIndicators made one indicator per view. The only
            // caller here passes a list with size > 0.
            radioGroup.check(radioGroup.getChildAt(0).getId());
            adapter = new BannerAdapter
                    (viewpagerImgs, getActivity());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);

            // A single banner locks swiping, matching the handler, which also skips auto-advance
            // for one image.
            if (mListBanner.size() <= 1) {
                viewPager.setNoScroll(true);
            } else {
                viewPager.setNoScroll(false);
            }
        } else {
            // A null list clears pages and dots the same way an empty response does.
            viewpagerImgs.clear();
            adapter = new BannerAdapter(viewpagerImgs, getActivity());
            viewPager.setAdapter(adapter);
            radioGroup.removeAllViews();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the pager position onto a dot by modulo; e.g. with 3 banners, position 4 checks dot 1.
     */
    @Override
    public void onPageSelected(int position) {
        if (viewpagerImgs.size() > 0)
            radioGroup.check(radioGroup.getChildAt(position % viewpagerImgs.size()).getId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Both loan buttons send the same CheckLoanApplyForFenQi request and differ only in productId
     * and the installmentLoan flag. The flag is set first because the later response handlers read
     * it. The request goes out only when AppProfile.checkLogin returns false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.instalment_btn: {
                //分期
                if (!AppProfile.checkLogin(getActivity())) {
                    installmentLoan = true;
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("token", AppProfile.getToken());
                    paramMap.put("productId", "2222222");
                    Map<String, String> otherParamMap = ApiClient.getCommonParams();
                    sendRequest(request("CheckLoanApplyForFenQi", "CheckLoanApplyForFenQi", LoanApplyInfo.class, paramMap, otherParamMap, true, false));

                }
            }
            break;
            case R.id.samll_loan_btn: {
                //小额

                if (!AppProfile.checkLogin(getActivity())) {
                    installmentLoan = false;
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("token", AppProfile.getToken());
                    paramMap.put("productId", "1111111");
                    Map<String, String> otherParamMap = ApiClient.getCommonParams();
                    sendRequest(request("CheckLoanApplyForFenQi", "CheckLoanApplyForFenQi", LoanApplyInfo.class, paramMap, otherParamMap, true, false));

                }
            }
            break;
            case R.id.cal_iv: {

                showCalculator();
            }
            break;
        }
    }


    /**
     * Builds a new dialog on each call with whatever calculatorInfo holds, which may still be null
     * before FqdGetPeriods answers. The field keeps the latest dialog so that response can update
     * it.
     */
    private void showCalculator() {
        calculatorDialog = new CalculatorDialog(getActivity(), calculatorInfo);
        calculatorDialog.setCalculatorInfo(calculatorInfo);
        calculatorDialog.show();
    }

    /**
     * Uses the same index-tab guard as the banner load and is called from every onResume.
     */
    private void requestPeriods() {
        if (Home_Activity.currentTab == Home_Activity.TabType.index) {
            Map<String, String> paramMap = new HashMap<>();
            sendRequest(request("FqdGetPeriods", CalculatorInfo.class, paramMap, false));
        }
    }


    /**
     * Runs only after a pre-check success that has a fee collection type, so loanApplyInfo is
     * already set when this response arrives.
     */
    private void requestCollectionCard() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", AppProfile.getToken());
        sendRequest(request("CollectionCard", CollectionCardBean.class, paramMap));
    }

    /**
     * Sticky events are removed after handling so they are not delivered again when a subscriber
     * registers later.
     */
    @Override
    public void onEventIMpl(BaseEventBean baseEventBean) {
        if (baseEventBean instanceof YindaoCalEvent) {

            showCalculator();
			/*将粘性事件删除*/
            YindaoCalEvent stickyEvent = EventBus.getDefault().getStickyEvent(YindaoCalEvent.class);
            if (stickyEvent != null) {
                EventBus.getDefault().removeStickyEvent(stickyEvent);
            }
        } else if (baseEventBean instanceof TransparentScrollEvent) {
			/*将粘性事件删除*/
            TransparentScrollEvent stickyEvent = EventBus.getDefault().getStickyEvent(TransparentScrollEvent.class);
            // The scroll runs only while the sticky copy is still present. Its message must be a
            // decimal integer, or Integer.parseInt throws NumberFormatException.
            if (stickyEvent != null) {
                EventBus.getDefault().removeStickyEvent(stickyEvent);
                if (scrollView != null) {
                    scrollView.scrollTo(0, Integer.parseInt(stickyEvent.getMsg()));
                }
            }
        }
    }
}
