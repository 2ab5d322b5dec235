/*
 * Shows the user's progress steps in a pull-to-refresh list and switches between the list, an
 * empty view and a retry view. The generated subclass binds the views and then calls initViews,
 * which starts the first load. loadProgress sends a named request, and onRequestSuccess or
 * onRequestFailed route each reply by that name into the adapter and showState. A tap released
 * over the shown operation button may send a second request, and its success opens the quick loan
 * screen. The adapter is created in onCreate, before initViews needs it.
 */
package com.zd.myd.ui.mine.query_progress;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshCallbacks;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.QueryProgressesBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.quick_loan.QuickLoanActivity_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_query_progress)
public class QueryProgressActivity extends BaseActivity {

    @ViewById
    PullToRefreshListView progressList;

    @ViewById
    ImageView emptyImage;

    @ViewById
    TextView emptyHintText;

    @ViewById
    RelativeLayout emptyView;

    @ViewById
    Button operationButton;

    @ViewById
    Button retryButton;

    /**
     * Created in onCreate and filled only from the progress response; showState clears it for the
     * empty and failed states.
     */
    private QueryProgressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.query_progress));
        setBackVisible(false);
        setLeftButton(null, 1, getString(R.string.mine));
        // getDrawable with a theme argument exists from Lollipop on, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setRightButton(getResources().getDrawable(R.drawable.selector_phone, getTheme()), 1, null);
        } else {
            setRightButton(getResources().getDrawable(R.drawable.selector_phone), 1, null);
        }

        adapter = new QueryProgressAdapter(getApplication());
    }

    @Click
    void onRightButtonClicked() {
        // the dialog is created once and reused
        if (DialogHolder.dialog == null) {
            // Built with the application context rather than this activity, and kept in the static
            // DialogHolder.dialog field for every later click.
            DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
        }
        ((MaiyaApplication) getApplication()).showServiceDialog(DialogHolder.dialog);
    }

    @Override
    public void onBackPressed() {
        // Outstanding requests are cancelled before the inherited back handling runs.
        cancelRequests();
        super.onBackPressed();
    }

    @AfterViews
    protected void initViews() {
        // Hides the empty view before the first load; the adapter already exists here because
        // onCreate ran before the views were bound.
        showState(0);
        progressList.setAdapter(adapter);
        progressList.setOnRefreshListener(new PullToRefreshCallbacks.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 列表刷新事件我们会来告诉，之后我们调用 onRefreshComplete 回调完成回调
                progressList.startHeaderRefreshing();
                loadProgress();
            }

            @Override
            public void onLoadMore() {
            }
        });
        emptyHintText.setText(R.string.have_no_recoder_hint);
        emptyImage.setImageResource(R.mipmap.query_progress_empty);

        // Shows the header spinner at once and loads without waiting for a pull; showState later
        // calls onRefreshComplete to stop it.
        progressList.startHeaderRefreshing();
        loadProgress();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        Rect rect = new Rect();
        operationButton.getGlobalVisibleRect(rect);
        // Every event is checked, but only an ACTION_UP whose coordinates fall inside the
        // operation button's global visible rectangle acts; the event is always passed on to super
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (rect.contains(x, y)) {
                if (operationButton.isShown()) {
                    // The request is sent only when both checkLogin and checkCreditInfo return
                    // false; its success is handled by the CheckLoanApplyForFenQi branch of
                    // onRequestSuccess.
                    if (!AppProfile.checkLogin(this) && !AppProfile.checkCreditInfo()) {
                        sendRequest(request("CheckLoanApplyForFenQi", BaseBean.class, new HashMap<String, String>()));
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadProgress() {
        Map<String, String> paramsDocument = new HashMap<String, String>();
        // The token is read on each call, so a retry sends the session's current value.
        paramsDocument.put("token", AppProfile.getToken());
        sendRequest(request("GetReFoundProgressForFenQi", QueryProgressesBean.class, paramsDocument));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String url, D response) {
        super.onRequestSuccess(url, response);
        // Responses are routed by the request name. These strings must match the names given to
        // request.
        if ("GetReFoundProgressForFenQi".equals(url)) {
            // A reply whose isSuccess is false shows state 2, the failure view with its retry
            // button; a true reply replaces the list contents.
            if (response.isSuccess()) {// 拉取数据成功
                // override datas
                if (response != null) {
                    QueryProgressesBean queryProgresses = (QueryProgressesBean) response;
                    // Clearing before adding makes each load replace the rows instead of
                    // appending; if the document part is null the list ends up empty.
                    adapter.clear();
                    if ((queryProgresses != null) && (queryProgresses.getDoc() != null)) {
                        adapter.addData(queryProgresses.getDoc().getLoanStepInfo());
                    }
                }
                // The state comes from the adapter size after the refill: three steps give state
                // 0, zero steps give state 1.
                if (adapter.getData().size() > 0) {
                    showState(0);
                } else {
                    showState(1);
                }
            } else {
                showState(2);
            }
        } else if ("CheckLoanApplyForFenQi".equals(url)) {
            // A successful check reply opens the quick loan screen without looking at isSuccess.
            startActivity(new Intent(QueryProgressActivity.this, QuickLoanActivity_.class));
        }
    }

    @Override
    public boolean onRequestFailed(String url) {
        // A failed check request shows the empty-data view, while any other failed request, such
        // as the progress load, shows the retry view; the inherited handler's result is returned.
        if ("CheckLoanApplyForFenQi".equals(url)) {
            showState(1);
        } else {
            showState(2);
        }
        return super.onRequestFailed(url);
    }

    @Override
    protected void handleUri(Uri uri) {

    }

    @Click
    void onRetryClicked() {
        loadProgress();
    }

    /**
     * 根据不同情况展示不同的状态
     *
     * @param state 0：列表显示，1：无数据， 2：网络连接失败
     */
    public void showState(int state) {
        // Called first for every state, so the pull-to-refresh header stops whether the load
        // succeeded or failed.
        progressList.onRefreshComplete();

        // Made visible for every state and hidden again only by state 0; a value outside 0 to 2
        // leaves it visible with its previous contents.
        emptyView.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                emptyView.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                operationButton.setVisibility(View.GONE);
                break;
            case 1:
                // Clearing here removes rows left over from an earlier successful load.
                adapter.clear();
                emptyImage.setImageResource(R.mipmap.query_progress_empty);
                operationButton.setVisibility(View.GONE);
                emptyHintText.setText(getResources().getString(R.string.have_no_recoder_hint));
                retryButton.setVisibility(View.GONE);

                break;
            case 2:
                adapter.clear();
                emptyImage.setImageResource(R.mipmap.nostate_failed);
                // The INVISIBLE set here is replaced by the GONE below, so the button ends up
                // hidden.
                operationButton.setVisibility(View.INVISIBLE);
                emptyHintText.setText(getResources().getString(R.string.net_filed_hint));
                retryButton.setVisibility(View.VISIBLE);
                operationButton.setVisibility(View.GONE);
                break;
        }
    }
}
