/*
 * Shows the signed-in user's messages as a paged list that supports pull-to-refresh. onCreate
 * builds the adapter, initViews wires the list and sends the first request, and each page comes
 * back through onRequestSuccess. That method appends the rows, advances pageNum and shows or hides
 * the load-more footer. Refresh resets pageNum to 1 and clears the adapter before asking again,
 * while load-more simply requests the current pageNum. Success and failure both end in
 * updateEmptyState.
 */
package com.zd.myd.ui.mine.message;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.LoadMoreListView;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshCallbacks;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.MessageBean;
import com.zd.myd.model.MessagesBean;
import com.zd.myd.session.AppProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的消息列表
 */
@EActivity(R.layout.activity_messages)
public class Messages extends BaseActivity {

    @ViewById
    PullToRefreshListView listView;
    @ViewById
    TextView emptyHint;
    @ViewById
    ImageView emptyImage;
    @ViewById
    RelativeLayout emptyView;

    private MessageAdapter adapter;
    /**
     * pageNum is the next page to request. pageSize is only compared with the returned count and
     * is never sent with the request.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    LoadMoreListView.OnLoadMoreListener reloadListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.message));
        setRightButtonVisible(false);
        setLeftButton(null, 1, getString(R.string.mine));

        // The adapter must exist here, before initViews runs, because initViews hands it to the
        // list view.
        adapter = new MessageAdapter(getApplication());
    }

    @AfterViews
    protected void initViews() {
        emptyHint.setText("空空如也!");
        emptyImage.setImageResource(R.mipmap.no_news);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshCallbacks.OnRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    // Going back to page 1 and clearing the old rows first keeps a refresh from
                    // appending a second copy of the list.
                    pageNum = 1;
                    adapter.clear();
                    listView.startHeaderRefreshing();
                    loadMessages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadMore() {
                try {
                    loadMessages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.startHeaderRefreshing();
        loadMessages();
    }

    @Override
    protected void handleUri(Uri data) {

    }

    public void loadMessages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppProfile.getToken());
        params.put("pagenum", "" + this.pageNum);

        sendRequest(request("Messages", MessagesBean.class, params));
    }

    public void updateEmptyState() {
        // Runs after both a successful Messages reply and a failed request, so the refresh header
        // stops either way. The placeholder is shown whenever the adapter holds no rows.
        listView.onRefreshComplete();
        if (adapter != null && adapter.getData().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String tag, D data) {
        super.onRequestSuccess(tag, data);

        if ("Messages".equals(tag) && data != null && data.isSuccess() && data instanceof MessagesBean) {
            List<MessageBean> beans = ((MessagesBean) data).getDoc();
            adapter.addData(beans);
            // A full page means more may follow. With pageSize 20, a reply of 20 rows moves
            // pageNum from 1 to 2 and shows the footer. A reply of 7 rows hides the footer and
            // leaves pageNum unchanged, so a later load-more asks for the same page again.
            if (beans.size() >= pageSize) {
                pageNum++;
                listView.setFooterViewVisible(View.VISIBLE);
            } else {
                listView.setFooterViewVisible(View.GONE);
            }
            updateEmptyState();
        }
    }

    @Override
    public boolean onRequestFailed(String tag) {
        updateEmptyState();
        return super.onRequestFailed(tag);
    }
}
