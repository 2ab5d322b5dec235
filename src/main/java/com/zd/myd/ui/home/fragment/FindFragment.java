/*
 * Shows a paged list of items fetched through the "Found" request, with pull-to-refresh, load-more
 * and an overlay for the empty and failed states. createView binds the views and wires the list
 * callbacks. initViews starts over from page 1, and load-more asks for the page held in pageIndex.
 * onRequestSuccess and onRequestFailed fill the adapter, move pageIndex forward and pick one of
 * three states that updateState draws. The result handlers and updateState share pageIndex and the
 * adapter, so a reply decides the next page number.
 */
package com.zd.myd.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.custome_view.LoadMoreListView;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshCallbacks;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.FindBean;
import com.zd.myd.model.FindsBean;
import com.zd.myd.ui.home.adapter.FindAdapter;
import com.zd.myd.ui.webview.WebFractoryActivity_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_find)
public class FindFragment extends BaseFragment {

    /**
     * Wraps the list; it stays visible in the list and no-data states and is hidden only in the
     * failed state.
     */
    private LinearLayout dataLayout;

    /**
     * Overlay holding nullBg, haveNoCardHint and the two buttons; updateState shows it for states
     * 1 and 2 and hides it for state 0.
     */
    RelativeLayout emptyView;

    ImageView nullBg;

    TextView haveNoCardHint;

    private Button retryButton;

    private Button operationButton;

    private PullToRefreshListView findsList;


    /**
     * One-based number of the next page to request; initViews resets it to 1, and it grows only
     * after a full page arrives.
     */
    private int pageIndex = 1;

    /**
     * Item count asked for per page; a reply with fewer items is taken as the last page.
     */
    private int pageSize = 10;

    private FindAdapter adapter;


    /**
     * Finds each view by id instead of through injection, so these fields are set before saveState
     * runs.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find, container, false);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.data_layout);
        findsList = (PullToRefreshListView) rootView.findViewById(R.id.finds);
        haveNoCardHint = (TextView) rootView.findViewById(R.id.have_no_card_hint);
        nullBg = (ImageView) rootView.findViewById(R.id.null_bg);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        operationButton = (Button) rootView.findViewById(R.id.operation_bt);
        retryButton = (Button) rootView.findViewById(R.id.retry_bt);
        // Starts hidden; only the no-data state changes it, to INVISIBLE.
        operationButton.setVisibility(View.GONE);
        adapter = new FindAdapter(getActivity());
        findsList.setOnRefreshListener(new PullToRefreshCallbacks.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initViews resets pageIndex to 1, so the reply to a pull replaces the list
                // instead of appending to it.
                findsList.startHeaderRefreshing();
                initViews();
            }

            @Override
            public void onLoadMore() {
                // Sends pageIndex unchanged, because the success handler has already moved it to
                // the page after the last full one.
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("pageIndex", pageIndex + "");
                headerMap.put("number", pageSize + "");
                sendRequest(request("Found", FindsBean.class, headerMap, false));
            }
        });
        findsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Takes the row from the adapter's own list by the position the list view reports.
                FindBean findBean = adapter.getData().get(position);

                // Only items whose clickable value is exactly "1" open the web page; any other
                // value, including null, does nothing.
                if ("1".equals(findBean.getClickable())) {
                    Intent intent = new Intent(getActivity(), WebFractoryActivity_.class);
                    intent.putExtra("url", findBean.getActivityUrl());
                    startActivity(intent);
                }

            }
        });
        findsList.setAdapter(adapter);

        // Retry runs the same first-page load as a pull-to-refresh.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initViews();
            }
        });


        return rootView;
    }

    @AfterViews
    void saveState() {
        // Hides the overlay as soon as the views exist, before any data has been requested.
        updateState(0);
    }

    @Override
    protected void initViews() {
        // Hides the overlay first, so retrying from the failed state shows the list area while the
        // request runs.
        updateState(0);
        pageIndex = 1;
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("pageIndex", pageIndex + "");
        headerMap.put("number", pageSize + "");
        sendRequest(request("Found", FindsBean.class, headerMap, false));
    }


    @Override
    public <D extends BaseBean> void onRequestSuccess(String key, D bean) {
        super.onRequestSuccess(key, bean);
        if ("Found".equals(key)) {
            // Ends the refresh spinner for any "Found" reply, even one that carries no usable
            // bean.
            findsList.onRefreshComplete();
            if (bean != null && bean instanceof FindsBean) {
                if (pageIndex == 1) {
                    // Page 1 replaces the list, and later pages append to it.
                    adapter.clear();
                }

                FindsBean findsBean = (FindsBean) bean;
                if (findsBean != null && findsBean.getDoc() != null) {
                    // With pageSize 10, a reply of 10 items moves pageIndex from 1 to 2 and shows
                    // the load-more footer, while 7 items keep pageIndex at 1 and hide the footer.
                    if (findsBean.getDoc().size() >= pageSize) {
                        pageIndex++;
                        findsList.setFooterViewVisible(View.VISIBLE);
                    } else {
                        findsList.setFooterViewVisible(View.GONE);

                    }
                    adapter.addData(findsBean.getDoc());


                }

                // The state depends on the whole adapter, so an empty later page still leaves
                // earlier rows showing.
                if (adapter != null && adapter.getData().size() > 0) {
                    updateState(0);
                } else {
                    updateState(1);
                }


            } else {
                // A null bean or a bean of another type is shown as a failure.
                updateState(2);

            }


        }

    }

    @Override
    public boolean onRequestFailed(String key) {

        if ("Found".equals(key)) {
            // Only "Found" failures switch the screen to the failed state, but every failure ends
            // the refresh spinner.
            updateState(2);
        }
        findsList.onRefreshComplete();
        return super.onRequestFailed(key);
    }


    LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("pageIndex", pageIndex + "");
            headerMap.put("number", pageSize + "");
            sendRequest(request("Found", FindsBean.class, headerMap, false));
        }
    };

    /**
     * Maps 0 to the list, 1 to the no-data overlay and 2 to the failed overlay, and ignores calls
     * after the activity is gone or before the views are bound.
     */
    private void updateState(int state) {
        if (getActivity() == null || getActivity().isFinishing() || emptyView == null) {
            return;
        }
        // Shown first so that only state 0 needs to hide it; any other number leaves the overlay
        // visible with its current content.
        emptyView.setVisibility(View.VISIBLE);
        switch (state) {
            // 显示列表
            case 0:
                dataLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            // 加载成功，无数据
            case 1:
                // Clears the adapter so stale rows cannot show through behind the no-data overlay.
                adapter.clear();

                dataLayout.setVisibility(View.VISIBLE);

                nullBg.setImageResource(R.mipmap.find_stateless);
                haveNoCardHint.setText(getResources().getString(R.string.have_no_find_hint));
                // INVISIBLE keeps the button's space in the layout, whereas retry is removed
                // entirely.
                operationButton.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.GONE);
                break;
            // 加载失败
            case 2:
                adapter.clear();

                // Unlike the no-data state, the list container is removed, so the overlay stands
                // alone with a retry button.
                dataLayout.setVisibility(View.GONE);
                nullBg.setImageResource(R.mipmap.nostate_failed);
                haveNoCardHint.setText(getResources().getString(R.string.net_filed_hint));
                operationButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

}
