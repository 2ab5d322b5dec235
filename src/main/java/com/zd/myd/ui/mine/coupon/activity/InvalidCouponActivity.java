/*
 * Shows the user's invalid coupons in one pull-to-refresh list, fetched with the "MyCoupon"
 * request and status "30". initView binds listeners and calls loadCoupons. onRequestSuccess
 * refills the CouponAdapter and picks the list or empty state through showState. onRequestFailed
 * shows the failure panel, whose retry button reloads the list. Only page 1 is ever requested,
 * because onLoadMore is empty.
 */
package com.zd.myd.ui.mine.coupon.activity;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshCallbacks;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CouponsBean;
import com.zd.myd.ui.mine.coupon.adapter.CouponAdapter;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_invalidcoupon)
public class InvalidCouponActivity extends BaseActivity {

    @ViewById
    ImageView emptyImage;
    @ViewById
    TextView emptyHintText;
    @ViewById
    Button operationButton;
    @ViewById
    Button retryButton;

    RelativeLayout emptyView;

    private LinearLayout dataLayout;// 数据区
    private CouponAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Stays at 1, because loadCoupons sets it and nothing moves it forward. Every successful
     * response therefore replaces the list.
     */
    private int pageIndex = 1;
    private int pageSize = 10;


    @AfterViews
    protected void initView() {
        setTitle(getString(R.string.invalidcoupon));

        setBackVisible(false);
        setBackVisible(true);

        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        // Must be found before loadCoupons makes its first showState call. Otherwise that call
        // would return without hiding the panel.
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        listView = (PullToRefreshListView) findViewById(R.id.invalidcoupon);

        operationButton.setVisibility(View.GONE);

        adapter = new CouponAdapter(this);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner and refetches page 1.
                listView.startHeaderRefreshing();
                loadCoupons();
            }
        });

        // 下拉刷新监听
        listView.setOnRefreshListener(new PullToRefreshCallbacks.OnRefreshListener() {

            @Override
            public void onRefresh() {
                listView.startHeaderRefreshing();
                loadCoupons();
            }

            // Does nothing, so pulling up never asks for another page.
            @Override
            public void onLoadMore() {
            }
        });
        listView.setAdapter(adapter);
        listView.startHeaderRefreshing();

        loadCoupons();
    }

    /**
     * 加载失效的卡券
     */
    protected void loadCoupons() {
        // State 0 shows the list area while the request is in flight.
        showState(0);
        pageIndex = 1;

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("number", pageSize + "");
        // Unlike CouponActivity, this screen filters only on status "30".
        params.put("status", "30");

        sendRequest(request("MyCoupon", CouponsBean.class, params, false));
    }


    @Override
    protected void handleUri(Uri uriData) {

    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String requestId, D response) {
        super.onRequestSuccess(requestId, response);
        // 查询优惠券列表
        if ("MyCoupon".equals(requestId)) {
            // The spinner is stopped first, so it ends on every outcome.
            listView.onRefreshComplete(); // 关闭刷新控件
            // A null or wrongly typed response shows state 2, which also clears the adapter.
            if (response == null || !(response instanceof CouponsBean)) {
                showState(2);
                return;
            }
            // Always true here, so the old rows are dropped before the new ones are added.
            if (pageIndex == 1) {
                adapter.clear();
            }
            CouponsBean couponsBean = (CouponsBean) response;
            if (couponsBean != null && couponsBean.getDoc() != null) {
                adapter.addData(couponsBean.getDoc());
            }
            // Any rows in the adapter show the list. Otherwise state 1 shows the empty panel.
            if (adapter != null && adapter.getData().size() > 0) {
                showState(0);
            } else {
                showState(1);
            }
        }
    }

    @Override
    public boolean onRequestFailed(String requestId) {
        // Any "MyCoupon" failure switches to the failure panel, because this screen has no later
        // pages to protect.
        if ("MyCoupon".equals(requestId)) { // 请求错误
            // A request error shows the failure state (2).
            showState(2);
        }
        listView.onRefreshComplete(); // 关闭刷新控件
        return super.onRequestFailed(requestId);
    }

    // 0正常,1没有数据,2请求失败
    private void showState(int state) {
        // Returns early when the activity is finishing or emptyView is not yet bound.
        if (this == null || isFinishing() || emptyView == null) {
            return;
        }

        // Only state 0 hides the panel again. State 1 clears the adapter but keeps the data area
        // visible beside the empty panel and hides retry. State 2 hides the data area and shows
        // retry.
        emptyView.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                dataLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case 1:
                adapter.clear();
                dataLayout.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.mipmap.find_stateless);
                emptyHintText.setText(getResources().getString(R.string.have_no_coupon));
                operationButton.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.GONE);
                break;
            case 2:
                adapter.clear();
                dataLayout.setVisibility(View.GONE);
                emptyImage.setImageResource(R.mipmap.nostate_failed);
                emptyHintText.setText(getResources().getString(R.string.net_filed_hint));
                operationButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                break;
        }
    }

}
