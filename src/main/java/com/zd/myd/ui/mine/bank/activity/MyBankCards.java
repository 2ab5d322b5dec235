/*
 * Shows the user's bank card list by hosting a BankListFragment_ and reacting to the events the
 * fragment reports through handleResult. Each event is a Uri whose host names the event, whose
 * port carries a card position and whose scheme carries a card style. A card event opens a bottom
 * menu in a shared LoadingDialog2; its set-default and confirmed-delete actions call back into the
 * fragment through refreshBankList. The add-card click handlers read addable flags from the
 * fragment's BankCardsBean and either open AddCards_ or show a refusal message. Bank list replies
 * are tagged by list type and stored in two fields.
 */
package com.zd.myd.ui.mine.bank.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.StringUtils;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BankCardsBean;
import com.zd.myd.model.BanksBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.ui.mine.bank.fragment.BankListFragment;
import com.zd.myd.ui.mine.bank.fragment.BankListFragment_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mybankcards)
public class MyBankCards extends BaseActivity {
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    @ViewById
    LinearLayout addBankCardLayout;
    @ViewById
    Button operationButton;
    @ViewById
    FrameLayout fragmentOperation;

    /**
     * Replies for list types 1 and 3 land here; types 0 and 2 go to cardBanks.
     */
    private BanksBean initiativeBanks;

    private BanksBean cardBanks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_bank));
        setRightButtonVisible(false);
        setLeftButton(null, 1, getString(R.string.goback));
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            // The fragment is looked up by its class-name tag first, so one the manager restored
            // after recreation is reused instead of a second copy being added. commit runs either
            // way and is empty when nothing was added.
            String tag = BankListFragment_.class.getName();
            currentFragment = fragmentManager.findFragmentByTag(tag);
            if (currentFragment == null) {
                currentFragment = BankListFragment_.createFragment(BankListFragment_.class, tag, "");
                transaction.add(R.id.fragment, currentFragment, tag);
            }
            transaction.commit();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @AfterViews
    public void afterViews() {
    }


    /**
     * The response flag is the request name plus the type; for example, type 2 gives
     * "GetBankList2", which onRequestSuccess uses to pick the field to fill.
     */
    protected void loadBankList(int type, boolean loadDefaultBank) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppProfile.getToken());
        params.put("type", type + "");
        sendRequest(request("GetBankList", "GetBankList" + type, BanksBean.class, params, loadDefaultBank));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String flag, D d) {
        // Only "GetBankList2" does more than store the reply: when its list has at least one
        // entry, AddCards_ is opened. Unknown flags are ignored.
        if ("GetBankList0".equals(flag)) {
            cardBanks = (BanksBean) d;
        } else if ("GetBankList1".equals(flag)) {
            initiativeBanks = (BanksBean) d;
        }else if ("GetBankList2".equals(flag)) {
            cardBanks = (BanksBean) d;
        if(cardBanks!=null&&cardBanks.getDoc()!=null&&cardBanks.getDoc().size()>0){
            Intent intent =new Intent(this,AddCards_.class);
            startActivity(intent);
            return;
        }
        }else  if ("GetBankList3".equals(flag)) {
                initiativeBanks = (BanksBean) d;
        }
    }

    @Override
    public boolean onRequestFailed(String flag) {
        return super.onRequestFailed(flag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void handleUri(Uri flagUri) {

    }

    @Override
    protected void handleResult(Uri flagUri, Object obj) {
        // The dialog lives in a static holder, created with the application context on first use
        // and cleared in onDestroy, so every event in this activity reuses one instance.
        if (DialogHolder.dialog == null) {
            DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
        }
        DialogHolder.dialog.setCancelable(false);
        final LoadingDialog2 dialog = DialogHolder.dialog;
        // Example: a host equal to BankListFragment's class name with port 3 and scheme "1" opens
        // the card menu for position 3 with the set-default row hidden. The scheme must be numeric
        // text when present.
        final String flag = flagUri.getHost();
        final int port = flagUri.getPort();
        if (BankListFragment.class.getName().equals(flag)) {
            dialog.show(R.layout.fragment_mybankcard_selector, R.style.loading_dialog, R.style.anim_menu_bottombar, true, Gravity.BOTTOM);
            // All three menu rows dismiss the menu when tapped.
            dialog.setDismissOnClick(R.id.set_defualt);
            dialog.setDismissOnClick(R.id.cancel);
            dialog.setDismissOnClick(R.id.delete_card);
            if (StringUtils.isNotEmpty(flagUri.getScheme())) {
                int cardStyle = Integer.parseInt(flagUri.getScheme());
                if (cardStyle == 1) {
                    dialog.getDialog().findViewById(R.id.set_defualt).setVisibility(View.GONE);
                } else {
                    dialog.getDialog().findViewById(R.id.set_defualt).setVisibility(View.VISIBLE);
                }
            }
            // Delete asks for confirmation first, while set default acts at once with operation 0
            // for the same position.
            dialog.setOnViewClickListener(R.id.delete_card, new LoadingDialog2.OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    showDeleteConfirm(dialog, port);
                }
            });
            dialog.setOnViewClickListener(R.id.set_defualt, new LoadingDialog2.OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    refreshBankList(0, port);
                }
            });
        }else if((BankListFragment.class.getName() + "shoukuang").equals(flag)){
            // Suffixed hosts report the list state: the add-card area is shown for the "shoukuang"
            // and "normalNet" events and hidden for "noNet".
            addBankCardLayout.setVisibility(View.VISIBLE);
            BankCardsBean isAddibleQCard=(BankCardsBean)obj;
                if(isAddibleQCard!=null&&isAddibleQCard.getIsAddibleQCard().equals("0")){
                    // the flag is read but nothing is changed here
                }
        }else if((BankListFragment.class.getName() + "noNet").equals(flag)){
            addBankCardLayout.setVisibility(View.GONE);
        }else if((BankListFragment.class.getName() + "normalNet").equals(flag)){
            addBankCardLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteConfirm(final LoadingDialog2 dialog, final int position) {
        // Posting 500 ms later lets the menu, which the delete tap dismisses, close before the
        // same dialog object is shown again with the confirmation layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show(R.layout.dialog_cancel_comfrim, R.style.loading_dialog, R.style.dialog_bg_style, true, Gravity.CENTER);
                TextView detailMessage = (TextView) dialog.getDialog().findViewById(R.id.title);
                detailMessage.setText(getString(R.string.isdeletecard));
                dialog.setDismissOnClick(R.id.dialog_cancel);
                dialog.setDismissOnClick(R.id.dialog_confirm);
                dialog.setOnViewClickListener(R.id.dialog_confirm, new LoadingDialog2.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        refreshBankList(1, position);
                    }
                });
            }
        }, 500);
    }

    /**
     * Forwards the operation to the hosted fragment's setTopCardAt; callers pass 0 for set default
     * and 1 for a confirmed delete. Nothing happens if no fragment is found under its tag.
     */
    public void refreshBankList(int operation, int position) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String tag = BankListFragment_.class.getName();
        BankListFragment_ fragment = (BankListFragment_) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragment.setTopCardAt(operation, position);
        }
    }

    public void addQuickCard() {
        // The argument "1" makes getCardAddibleStatus read getIsAddibleCoCard. A status of "1"
        // opens AddCards_ and "0" shows the refusal message. An empty status, meaning no fragment
        // or no bean yet, does nothing.
        if(getCardAddibleStatus("1").equals("1")){
            Intent intent =new Intent(this,AddCards_.class);
            startActivity(intent);
        }else if(getCardAddibleStatus("1").equals("0")){
            dialogHolder.showMessage(getString(R.string.addibleQCard_failed));
        }
    }

    public void addCommonCard() {
        // The condition holds only for status "0", which shows the refusal message; any other
        // status leaves the screen unchanged. "2" makes getCardAddibleStatus read
        // getIsAddibleQCard.
        if(!getCardAddibleStatus("2").equals("1")&&getCardAddibleStatus("2").equals("0")){
            dialogHolder.showMessage(getString(R.string.addibleCoCard_failed));
        }
    }

    /**
     * The six click handlers pair up by target: the three initiative-bank views call addCommonCard
     * and the three add-bank views call addQuickCard. MyBankCards_ wires them to their view ids.
     */
    @Click
    void onInitiativeBankBtnClick()  {
        addCommonCard();
    }

    @Click
    void onAddBankBtnClick()  {
        addQuickCard();
    }


    @Click
    void onInitiativeBankLayoutClick()  {
        addCommonCard();
    }

    @Click
    void onAddBankLayoutClick()  {
        addQuickCard();
    }
    @Click
    void onInitiativeBankIcoClick()  {
        addCommonCard();
    }

    @Click
    void onAddBankIcoClick()  {
        addQuickCard();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static dialog makes the next instance of this screen create its own dialog.
        DialogHolder.dialog = null;
        super.onDestroy();
    }

    private int getDefaultType() {
        return 0;
    }

    /**
     * Reads the addable flag from the fragment's current BankCardsBean: type "1" selects
     * getIsAddibleCoCard and any other value selects getIsAddibleQCard. It returns an empty string
     * when the fragment is missing or has no bean, and both add handlers ignore that value.
     */
    private String getCardAddibleStatus(String cardType) {
        String isAddibleCard="";
        String tag = BankListFragment_.class.getName();
        BankListFragment_ fragment = (BankListFragment_) fragmentManager.findFragmentByTag(tag);
        BankCardsBean isAddibleQCard=null;
        if (fragment != null) {
            isAddibleQCard= fragment.getBankCards();
        }
        if (isAddibleQCard!=null){
            if(cardType.equals("1")){
                isAddibleCard=isAddibleQCard.getIsAddibleCoCard();
            }else{
                isAddibleCard=isAddibleQCard.getIsAddibleQCard();
            }
        }else{
            isAddibleCard="";
        }
        return isAddibleCard;
    }
}
