/*
 * Shows the user's bank cards in a pull-to-refresh list and lets the host move a card to the top.
 * Every load goes through loadBankCards, which clears the cached bankCards and sends
 * "GetBankCards". onRequestSuccess then fills the adapter, reports through dispatchUri whether a
 * default card exists, and picks one of the three states that showState draws. The host learns
 * about taps, network state and card data only through URIs passed to dispatchUri. setTopCard
 * sends "SetTopBankCard0" or "SetTopBankCard1", and a successful reply to either one triggers a
 * fresh load.
 */
package com.zd.myd.ui.mine.bank.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshCallbacks;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.model.BankCardsBean;
import com.zd.myd.model.BanksBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.mine.bank.adapter.BankCardAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_banks)
public class BankListFragment extends BaseFragment {
    @ViewById
    PullToRefreshListView banksList;
    @ViewById
    TextView cardHintText;
    @ViewById
    ImageView nullBgImage;
    @ViewById
    RelativeLayout emptyView;
    @ViewById
    Button operationButton;
    @ViewById
    Button retryButton;
    /**
     * Created in saveState and holds the rows shown; showState states 1 and 2 empty it.
     */
    private BankCardAdapter adapter;
    /**
     * Last successful GetBankCards response. It is reset to null at the start of each load, so
     * getBankCards returns null while a load is pending or after one fails.
     */
    private BankCardsBean bankCards = null;

    @Override
    protected void initViews() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @AfterViews
    protected void saveState() {
        showState(0);
        operationButton.setVisibility(View.INVISIBLE);
        adapter = new BankCardAdapter(getActivity().getApplicationContext());
        banksList.setAdapter(adapter);
        PullToRefreshCallbacks.OnRefreshListener onRefreshListener = new PullToRefreshCallbacks.OnRefreshListener() {
            @Override
            public void onRefresh() {
                banksList.startHeaderRefreshing();
                loadBankCards();
            }

            @Override
            public void onLoadMore() {

            }
        };
        banksList.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Single entry point for fetching cards, used by onResume, pull-to-refresh, the retry button
     * and set-top replies.
     */
    public void loadBankCards() {
        bankCards = null;
        Map<String, String> map = new HashMap<>();
        map.put("token", AppProfile.getToken());
        sendRequest(request("GetBankCards", BankCardsBean.class, map));
    }

    /**
     * Reloads on every resume, so the list reflects changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBankCards();
    }

    /**
     * flag is both the "type" parameter and the action suffix, and only 0 and 1 are handled in
     * onRequestSuccess. For example, flag 1 sends action "SetTopBankCard1". bankCardItem must be
     * non-null.
     */
    protected void setTopCard(int flag, BankCardBean bankCardItem) {
        Map<String, String> map = new HashMap<>();
        map.put("token", AppProfile.getToken());
        map.put("type", flag + "");
        map.put("payType", bankCardItem.getPayType());
        map.put("cardId", bankCardItem.getCardId());
        sendRequest(request("SetTopBankCard", "SetTopBankCard" + flag, BanksBean.class, map));
    }


    @Override
    public <D extends BaseBean> void onRequestSuccess(String action, D data) {
        super.onRequestSuccess(action, data);
        if ("GetBankCards".equals(action)) {
            // Stops the refresh indicator on any GetBankCards reply, whether it succeeded or not.
            banksList.onRefreshComplete();
            if (data != null && data.isSuccess()) {
                bankCards = (BankCardsBean)data;
                List<BankCardBean> dataList = ((BankCardsBean)data).getDoc();
                // The adapter is cleared before setData so that a reload replaces the rows instead
                // of appending to them; a null doc leaves the list empty.
                adapter.clear();
                if (dataList != null) {
                    adapter.setData(dataList);
                }
                dispatchUri(Uri.parse("frament://" + BankListFragment.class.getName() + "shoukuang" + ":" + (hasDefaultCard((BankCardsBean)data) ? "1" : "0")), bankCards);
                // A non-empty list shows state 0 and an empty list shows state 1; an unsuccessful
                // or null response has already chosen state 2.
                if (adapter != null && adapter.getData().size() > 0) {
                    showState(0);
                }else {
                    showState(1);
                }
            } else {
                showState(2);
            }
        } else if ("SetTopBankCard0".equals(action)) {
            loadBankCards();
        } else if ("SetTopBankCard1".equals(action)) {
            loadBankCards();
        }
    }


    /**
     * Returns true when any card has "1" as the second character of payType and an isStaus of "0".
     * For example, payType "010" with isStaus "0" gives true, while "100" gives false. Each card's
     * payType must be non-null and at least two characters long.
     */
    public boolean hasDefaultCard(@NonNull BankCardsBean bankCardsBean) {
        if (bankCardsBean != null && bankCardsBean.getDoc() != null && bankCardsBean.getDoc().size() > 0) {

            for (BankCardBean bankCardBean : bankCardsBean.getDoc()) {
                if ("1".equals(bankCardBean.getPayType().substring(1, 2)) && "0".equals(bankCardBean.getIsStaus()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Stops the refresh indicator for every failed action, but only a failed GetBankCards switches
     * to the failure state. The return value comes from the base class.
     */
    @Override
    public boolean onRequestFailed(String action) {
        banksList.onRefreshComplete();
        if ("GetBankCards".equals(action)) {
            showState(2);
        }
        return super.onRequestFailed(action);
    }



    @ItemClick
    public void onBankItemClick(int at) {
        if (adapter.getData().get(at).getPayType() != null) {
            if ("1".equals(adapter.getData().get(at).getPayType().substring(1, 2))
                    || "0".equals(adapter.getData().get(at).getPayType().substring(0, 1))) {
                dispatchUri(Uri.parse("1://" + BankListFragment.class.getName() + ":" + at), null);
            } else {
                dispatchUri(Uri.parse("0://" + BankListFragment.class.getName() + ":" + at), null);
            }
        }
    }

    /**
     * at indexes adapter data, and flag is passed through unchanged as the request type and action
     * suffix.
     */
    public void setTopCardAt(int flag, int at) {
        setTopCard(flag, adapter.getData().get(at));
    }

    public void applyState() {

    }

    // state 0: list shown, 1: no cards, 2: loading failed
    private void showState(int state) {
        // Ignores calls when the activity is gone or the views are not bound yet, so late or early
        // request results change nothing.
        if (getActivity() == null || getActivity().isFinishing() || emptyView == null) {
            return;
        }
        // The empty view is made visible first and hidden again only for state 0.
        emptyView.setVisibility(View.VISIBLE);
        // Every call first tells the host the network is normal. State 2 then sends "noNet"
        // afterwards, so the host sees normalNet followed by noNet.
        dispatchUri(Uri.parse("frament://" + BankListFragment.class.getName() + "normalNet"), null);
        switch (state) {
            case 0:
                emptyView.setVisibility(View.GONE);
                break;
            case 1://表示空白
                adapter.clear();
                nullBgImage.setImageResource(R.mipmap.my_bank_card);
                cardHintText.setText(getResources().getString(R.string.have_no_card_hint));
                operationButton.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.GONE);
                break;
            case 2:
                adapter.clear();
                nullBgImage.setImageResource(R.mipmap.nostate_failed);
                cardHintText.setText(getResources().getString(R.string.net_filed_hint));
                operationButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                dispatchUri(Uri.parse("frament://" + BankListFragment.class.getName() + "noNet"), null);
                break;
        }
    }

    /**
     * Bound to the retry button by the subclass; retrying is just another load.
     */
    @Click
    void collectState() {
        loadBankCards();
    }

    public BankCardsBean getBankCards() {
        return bankCards;
    }



}
