/*
 * Shows the signed-in user's bills in a pull-to-refresh list, ten per page, and opens a detail
 * screen when a bill is tapped. initViews runs once the views are bound. It sets up the adapter
 * and the refresh callbacks and fires the first "GetBillListForFenQi" request through loadBills.
 * onRequestSuccess and onRequestFailed stop the refresh animation, append results through
 * showBills and choose what the empty panel shows. The page counter is shared state: a pull-down
 * refresh resets it to 1 and clears the adapter, and each full page that showBills receives
 * advances it. A tap released on the visible operation button can also send
 * "CheckLoanApplyForFenQi", whose success opens QuickLoanActivity_.
 */
package com.zd.myd.ui.mine.bill.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.mine.bill.adapter.BillItemAdapter;
import com.zd.myd.util.DensityUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshCallbacks;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.custome_view.swipemenu.SwipeMenu;
import com.zd.myd.custome_view.swipemenu.SwipeMenuCreator;
import com.zd.myd.custome_view.swipemenu.SwipeMenuItem;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.BillBean;
import com.zd.myd.model.BillItemBean;
import com.zd.myd.model.BillsBean;
import com.zd.myd.ui.quick_loan.QuickLoanActivity_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bills)
public class MyBills extends BaseActivity {

    @ViewById
    PullToRefreshListView billsListView;
    @ViewById
    TextView hintText;
    @ViewById
    ImageView emptyImage;
    @ViewById
    RelativeLayout emptyView;
    @ViewById
    Button operationButton;
    @ViewById
    Button retryButton;

    /**
     * One-based page number sent with every list request. A pull-down refresh resets it to 1, and
     * showBills increments it only when a returned page holds at least 10 items.
     */
    private int page = 1;  //分页加载
    /**
     * Sent as the "size" parameter. showBills tests for a full page against a literal 10, not
     * against this field.
     */
    private int pageSize = 10;

    /**
     * Holds every page loaded so far. It is created in initViews, so it stays null until the views
     * are bound.
     */
    private BillItemAdapter adapter;

    /**
     * Empty body, so a URI handed to this screen has no effect here.
     */
    @Override
    protected void handleUri(Uri uri) {

    }

    /**
     * Only sets up the title bar here. The list fields are bound later, after setContentView, and
     * are used from initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("翻账单");
        setTitleBarTransparent(false);
        //设置返回按钮
        setLeftButton(null, 1, getString(R.string.goback));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Takes the event coordinates as the activity receives them and checks them against the
        // button's on-screen rectangle, so the tap is seen even if a child view consumes it. The
        // event is then passed on unchanged.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        Rect rect = new Rect();
        operationButton.getGlobalVisibleRect(rect);
        if (ev.getAction() == MotionEvent.ACTION_UP && rect.contains(x, y) && operationButton
                .isShown()) {
            // The check request is sent only when both profile checks return false. Its empty
            // parameter map carries no token; success is handled in onRequestSuccess.
            if (!AppProfile.checkLogin(this) && !AppProfile.checkCreditInfo()) {
                sendRequest(request("CheckLoanApplyForFenQi", BaseBean.class, new HashMap<String,
                        String>()));
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @AfterViews
    protected void initViews() {

        // Hides the empty panel (state 0) before the first load, so the list area shows while
        // loading.
        updateEmptyState(0);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Rows of view type 1 get a single red delete item 90dp wide. Other view types get
                // an empty menu.
                switch (menu.getViewType()) {
                    case 1:
                        SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext
                                ());
                        // set item background
                        openItem.setBackground(new ColorDrawable(Color.rgb(
                                (249), 63, 37)));
                        // set item width
                        openItem.setWidth(DensityUtils.dpToPx(getApplicationContext(),90));
                        // set a icon
                        openItem.setIcon(R.mipmap.ic_delete);
                        // add to menu
                        menu.addMenuItem(openItem);
                        break;
                }
            }
        };

        adapter = new BillItemAdapter(getApplicationContext());
        billsListView.setAdapter(adapter);
        billsListView.setOnRefreshListener(new PullToRefreshCallbacks.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // page is reset and the adapter cleared before loading, so page 1 replaces the old
                // rows instead of being appended to them.
                billsListView.startHeaderRefreshing();
                page = 1;
                adapter.clear();
                loadBills();
            }

            @Override
            public void onLoadMore() {
                // Loads whatever page showBills last advanced to, for example page 3 after two
                // full pages.
                loadBills();
            }
        });

        // The header spinner is started by hand so the first load looks like a refresh.
        // stopRefresh ends it when either result arrives.
        billsListView.startHeaderRefreshing();
        loadBills();
    }

    @ItemClick
    public void openBillDetail(BillItemBean item) {
        // Rows missing a type or status are ignored.
        if (StringUtils.isEmpty(item.getBillType()) ||
                StringUtils.isEmpty(item.getBillStatus())) {
            return;
        }
        // Only statuses "0", "3" and "5" open a detail screen. Type "0" goes to the loan detail
        // with its loan code. Type "1" goes to the repayment detail with its status and time
        // limit.
        if ("0".equals(item.getBillStatus()) || "3".equals(item.getBillStatus()) || "5".equals
                (item.getBillStatus())) {
            //展示单个借款详情
            Intent i = null;
            if ("0".equals(item.getBillType())) {//借款详情

                i = new Intent(getApplicationContext(), BillDescription_.class);
                i.putExtra("loancode", item.getLoanCode());
            } else if ("1".equals(item.getBillType())) {//还款详情

                i = new Intent(getApplicationContext(), BillRefundDescription_.class);
                i.putExtra("billStatus", item.getBillStatus());
                i.putExtra("timeLimit", item.getTimeLimit());
            }
            // Both detail screens receive the product id, bill id and bill number.
            i.putExtra("billproductedid", item.getProductId());
            i.putExtra("billid", item.getBillId());
            i.putExtra("billNo", item.getBillNo());
            startActivity(i);
        }
    }

    /**
     * 加载账单列表
     */
    private void loadBills() {

        // Every value is sent as a string. For example, the third page goes out as page "3" and
        // size "10" along with the session token.
        Map<String, String> params = new HashMap<>();
        params.put("token", AppProfile.getToken());
        params.put("page", page + "");
        params.put("size", pageSize + "");
        sendRequest(request("GetBillListForFenQi", BillsBean.class, params));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String methodName, D obj) {
        // The refresh animation is stopped first, so it ends whichever request finished.
        stopRefresh();
        super.onRequestSuccess(methodName,obj);
        if ("GetBillListForFenQi".equals(methodName)) {
            if (obj != null && obj.isSuccess()) {
                showBills((BillsBean) obj);
                // Emptiness is judged on all loaded rows, not on this page. If page 2 comes back
                // with 0 items, state 0 is kept because the page 1 rows remain.
                if (adapter.getData().size() > 0) {
                    updateEmptyState(0);
                } else {
                    updateEmptyState(1);
                }
            } else {
                // A response without the success flag shows the network-failure panel with its
                // retry button.
                updateEmptyState(2);
            }
        } else if("CheckLoanApplyForFenQi".equals(methodName)){
            startActivity(new Intent(this, QuickLoanActivity_.class));
        }
    }

    @Override
    public boolean onRequestFailed(String methodName) {
        stopRefresh();
        // Only a failed list request switches to the error panel. A failed check request is left
        // to the base class.
        if ("GetBillListForFenQi".equals(methodName)) {
            updateEmptyState(2);
        }
        return super.onRequestFailed(methodName);
    }

    public void stopRefresh() {
        billsListView.onRefreshComplete();
    }

    /**
     * Appends one page of results and decides whether more can be loaded.
     */
    private void showBills(BillsBean bean) {

        BillBean doc = bean.getDoc();
        List<BillItemBean> items = new ArrayList<>();
        if (doc != null && doc.getBillInfo() != null) {
            List<BillItemBean> bills = doc.getBillInfo();
            for (BillItemBean bill : bills) {
                items.add(bill);
            }
            // A full page advances page and shows the load-more footer; a short page hides the
            // footer and leaves page as it is. For example, 10 items on page 1 move it to 2, while
            // 4 items keep it at 1. A null doc or null list appends nothing and leaves both
            // unchanged.
            if (bills.size() >= 10) {
                page++;
                billsListView.setFooterViewVisible(View.VISIBLE);
            } else {
                billsListView.setFooterViewVisible(View.GONE);
            }
        }
        adapter.addData(items);
    }

    /**
     * Bound to the retry button. It reloads the current page without clearing the adapter or
     * starting the header spinner.
     */
    @Click
    void reload() {
        loadBills();
    }

    /**
     * 刷新空页面状态
     */
    private void updateEmptyState(int status) {

        // Guarded because the panel may not be bound yet. State 0 hides the panel. State 1 shows
        // the no-bill image and hint without a retry button. State 2 shows the network-failure
        // image and hint with a retry button. Any other value leaves the panel visible with its
        // previous content.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            switch (status) {
                case 0:
                    emptyView.setVisibility(View.GONE);
                    break;
                case 2:
                    emptyImage.setImageResource(R.mipmap.nostate_failed);
                    operationButton.setVisibility(View.GONE);
                    hintText.setText(getResources().getString(R.string.net_filed_hint));
                    retryButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    emptyImage.setImageResource(R.mipmap.no_bill);
                    operationButton.setVisibility(View.GONE);
                    hintText.setText(getResources().getString(R.string.have_no_bill_hint));
                    retryButton.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
