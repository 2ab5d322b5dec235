/*
 * Shows the user's coupons in a pull-to-refresh list and can also act as a coupon picker when
 * started with the isSelectCoupon extra. Coupons are fetched page by page through the "MyCoupon"
 * request. initView binds listeners and calls loadCoupons, which sends page 1. onRequestSuccess
 * and onRequestFailed then fill the shared CouponAdapter, move pageIndex forward, and switch
 * between the list, empty and failure panels through showState. In picker mode, tapping a coupon
 * returns it to the caller with result code 1001 and finishes, and the entry to the invalid-coupon
 * screen is hidden.
 */
package com.zd.myd.ui.mine.coupon.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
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
import com.zd.myd.model.CouponBean;
import com.zd.myd.model.CouponsBean;
import com.zd.myd.ui.mine.coupon.adapter.CouponAdapter;
import com.zd.myd.ui.webview.WebFractoryActivity_;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity implements View.OnClickListener {

    @ViewById
    ImageView emptyImage;
    @ViewById
    TextView emptyHintText;
    Button operationButton;
    @ViewById
    Button retryButton;
    @ViewById
    LinearLayout invalidCouponLayout;
    @ViewById
    TextView invalidCouponText;
    @ViewById
    ImageView invalidCouponArrow;
    @ViewById
    RelativeLayout emptyView;

    private LinearLayout dataLayout;// 数据区
    private CouponAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Next page to request. loadCoupons resets it to 1, and each non-null page of data moves it
     * forward. When a response arrives while it is still 1, the adapter is cleared instead of
     * appended to.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean selectMode = false; // 用来区分 优惠券列表 和 选择优惠券时弹出的界面
    /**
     * Comes from the "cid" extra. selectCurrentCoupon does nothing when StringUtils.isEmpty
     * reports it empty.
     */
    private String couponId = "";// 已选中的优惠券 cid

    @AfterViews
    protected void initView() {
        // 是否是 选择优惠券的时候跳转过来的界面
        selectMode = getIntent().getBooleanExtra("isSelectCoupon", false);
        couponId = getIntent().getStringExtra("cid");

        setTitle(getString(R.string.coupon));

        setBackVisible(true);
        setRightButtonVisible(true);
        // The right title-bar button opens a help page in WebFractoryActivity_, passed through the
        // "url" and "title" extras.
        setRightButton(null, 1, getString(R.string.coupon_usetip));
        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WebFractoryActivity_.class);
                intent.putExtra("url", "https://mobile.lender.example/help/help/couponMethodOfUse.html");
                intent.putExtra("title", "使用说明");
                startActivity(intent);
            }
        });

        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        // emptyView must already be bound, because the operation button is found inside it and
        // hidden at once.
        operationButton = (Button) emptyView.findViewById(R.id.operation_bt);
        listView = (PullToRefreshListView) findViewById(R.id.coupon);
        operationButton.setVisibility(View.GONE);

        adapter = new CouponAdapter(this);
        // 无效的卡券
        invalidCouponLayout.setOnClickListener(this);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the header spinner and reloads from page 1, which replaces whatever
                // the list held.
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

            @Override
            public void onLoadMore() {
                // Sends the current pageIndex without resetting it, so after page 1 succeeds this
                // asks for page 2. The status filter must match loadCoupons. The response goes
                // through onRequestSuccess, which appends because pageIndex is no longer 1.
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageIndex", pageIndex + "");
                params.put("number", pageSize + "");
                if (selectMode) {
                    params.put("status", "10");
                } else {
                    params.put("status", "10-20-40");
                }
                sendRequest(request("MyCoupon", CouponsBean.class, params, false));
            }
        });

        // Must run after the adapter exists, because the item listener it installs reads the
        // adapter's selected position.
        setupSelectMode();

        listView.setAdapter(adapter);
        listView.startHeaderRefreshing();

        loadCoupons();
    }

    /**
     * 查询可用优惠券列表
     */
    protected void loadCoupons() {
        // State 0 hides any empty or failure panel so the list and its refresh header stay visible
        // while loading.
        showState(0);
        // Page 1 makes onRequestSuccess clear the adapter instead of appending to it.
        pageIndex = 1;

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("number", pageSize + "");
        // Picker mode asks only for status "10", while the plain list asks for "10-20-40".
        // onLoadMore repeats the same choice, so the two must stay in step.
        if (selectMode) {
            params.put("status", "10");
        } else {
            params.put("status", "10-20-40");
        }

        sendRequest(request("MyCoupon", CouponsBean.class, params, false));
    }

    /**
     * 点击跳转到使用优惠券的界面时，设置可点击，返回结果
     */
    private void setupSelectMode() {
        if (!selectMode) {
            return;
        }
        // 选择优惠券时的标题
        setTitle(getString(R.string.select_coupon_title));
        // 选择优惠券时隐藏失效卡券入口
        invalidCouponLayout.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected clears the selection and keeps the
                // screen open. Tapping any other row selects it, returns its bean in the
                // "couponBean" extra with result 1001, and finishes. If getItem yields null, only
                // the highlight changes.
                if (position == adapter.getSelectedPosition()) {
                    adapter.setSelectedPosition(-1);
                } else {
                    adapter.setSelectedPosition(position);
                    CouponBean couponBean = (CouponBean) adapter.getItem(position);
                    if (couponBean != null) {
                        Intent intent = new Intent();
                        intent.putExtra("couponBean", couponBean);
                        setResult(1001, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 未选中优惠券时返回空结果
     */
    @Override
    public void onBackPressed() {
        // When the adapter reports no selected row (-1), back sets result 1001 with no data.
        // Otherwise the result is left as it was.
        if (adapter.getSelectedPosition() == -1) {
            setResult(1001, null);
        }
        super.onBackPressed();
    }


    @Override
    protected void handleUri(Uri uriData) {

    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String requestId, D response) {
        super.onRequestSuccess(requestId, response);
        // 查询优惠券列表
        if ("MyCoupon".equals(requestId)) {
            // The refresh spinner is stopped before any branch, so it ends on every outcome,
            // including a bad response.
            listView.onRefreshComplete(); // 关闭刷新控件
            // A null or wrongly typed response shows state 2, which also clears the adapter.
            if (response == null || !(response instanceof CouponsBean)) {
                showState(2);
                return;
            }
            if (pageIndex == 1) {
                adapter.clear();
            }
            CouponsBean couponsBean = (CouponsBean) response;
            // A flag of "1" makes the invalid-coupon entry clickable, with blue text and the
            // pressed arrow. Any other non-null value disables it and greys it. A null flag leaves
            // the entry as it was.
            if (couponsBean != null && couponsBean.getHasInvalidCoupon() != null) {
                // 优惠券灰色标题，和右边箭头改变
                if ("1".equals(couponsBean.getHasInvalidCoupon())) {
                    invalidCouponLayout.setClickable(true);
                    invalidCouponText.setTextColor(getResources().getColor(R.color.coupon_invalid_blue));
                    invalidCouponArrow.setImageResource(R.mipmap.coupon_arrow_press);

                } else {
                    invalidCouponLayout.setClickable(false);
                    invalidCouponText.setTextColor(getResources().getColor(R.color.coupon_invalid_grey));
                    invalidCouponArrow.setImageResource(R.mipmap.coupon_arrow);
                }
            }

            if (couponsBean != null && couponsBean.getDoc() != null) {

                // Runs before addData, so the adapter's size still counts only the earlier pages.
                // For example, with 10 rows already loaded, a match at index 3 of the new page
                // becomes position 13.
                selectCurrentCoupon(couponsBean.getDoc()); // 点击优惠券之后，展示之前点击的选中状态

                // The page counter moves forward for any non-null list. A full page (10 or more)
                // shows the footer for loading more. An empty page past page 1 undoes the step and
                // shows a toast: with pages 1 and 2 loaded, pageIndex is 3, an empty page 3 moves
                // it to 4 and back to 3. An empty page 1 leaves it at 2 with no toast.
                pageIndex++;
                if (couponsBean.getDoc().size() >= pageSize) {
                    listView.setFooterViewVisible(0);
                } else if (couponsBean.getDoc().size() == 0) {
                    if (pageIndex > 2) {
                        pageIndex--;
                        ToastUtils.show(this, "没有更多券了");
                    }
                }
                List<CouponBean> arr = couponsBean.getDoc();
                adapter.addData(arr);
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
        // Only a failure while pageIndex is still 1, meaning nothing has loaded since the last
        // reload, swaps in the failure panel. A failed load-more keeps the rows already shown.
        if ("MyCoupon".equals(requestId) && pageIndex == 1) { // 请求错误
            // A first-page request error shows the failure state (2).
            showState(2);
        }
        listView.onRefreshComplete(); // 关闭刷新控件
        return super.onRequestFailed(requestId);
    }

    // 0正常,1没有数据,2请求失败
    private void showState(int state) {
        // Returns early when the activity is finishing or the panel is not yet bound, because
        // request callbacks can arrive at either time.
        if (this == null || isFinishing() || emptyView == null) {
            return;
        }

        emptyView.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                dataLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case 1:
                adapter.clear();
                dataLayout.setVisibility(View.GONE);
                emptyImage.setImageResource(R.mipmap.coupon);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the invalid-coupon layout registers this listener. It responds only while
            // onRequestSuccess has left it clickable, which happens when the flag was "1".
            case R.id.linear_coupon_invalid: {
                // 无效券列表
                startActivity(new Intent(CouponActivity.this, InvalidCouponActivity_.class));
                break;
            }
        }
    }

    /**
     * 选择优惠券时，将传入的 cid 对应的优惠券标记为选中状态
     * 
     * @param data
     */
    private void selectCurrentCoupon(List<CouponBean> data) {
        // Marking is skipped outside picker mode or when no cid was passed in.
        if (selectMode == false || StringUtils.isEmpty(couponId)) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // The first match wins. The index is offset by the items already in the adapter.
            if (data.get(i).getCid().equals(couponId)) {
                adapter.setSelectedPosition(adapter.getData().size() + i);
                break;
            }
        }
    }
}
