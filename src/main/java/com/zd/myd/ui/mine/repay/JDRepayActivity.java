/*
 * Loads the user's current bill and bank cards, shows a repayment fragment chosen by the bill's
 * product id, and runs a bottom-dialog payment flow on top of it. A fragment reports the chosen
 * bill through handleResult, which stores it in refundBean and opens the amount page. From there
 * the user may open a card-choice page, and submitting calls jdSign. Its response pushes an
 * SMS-code page and stores tradeId and rechargeNo, which requestPay needs before it can send
 * jdPay. A successful jdPay, or an OK result from the add-card or open-card activity (request
 * codes 101 and 102), replaces the content with RepayedFragment_. classifyBankCards fills the
 * shared card state (quickCards, normalCards, cardMode, selectedCard) from bankCards each time a
 * dialog opens or a cancel is confirmed, and the amount watcher keeps tradeAmount in step with the
 * input field.
 */
package com.zd.myd.ui.mine.repay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.SmsCountDownTimer;
import com.zd.myd.util.SmsObserver;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.MyScrollOverridePageView;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.model.BankCardsBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.JDPayInfo;
import com.zd.myd.model.JDSingInfo;
import com.zd.myd.model.RefundInfoBean;
import com.zd.myd.model.TempRefundBean;
import com.zd.myd.ui.mine.bank.activity.JDAddQuickCardActivity_;
import com.zd.myd.ui.mine.bank.activity.JDOpenQuickCardActivity_;
import com.zd.myd.ui.mine.repay.fragment.InstalmentRepayFragment_;
import com.zd.myd.ui.mine.repay.fragment.RepayFragment_;
import com.zd.myd.ui.mine.repay.fragment.RepayedFragment_;
import com.zd.myd.session.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_repay)
public class JDRepayActivity extends BaseActivity {
    /**
     * Page keys passed to MyScrollOverridePageView.addPage and hasPage. This one names the
     * card-choice page; AUTH_TYPE_KEY names the SMS-code page.
     */
    final static public String REPAY_TYPE_KEY = "repy_type";
    final static public String AUTH_TYPE_KEY = "repy_auth";
    /**
     * Views of the empty or error layout, switched by showStatus.
     */
    @ViewById
    ImageView emptyImageView;
    @ViewById
    TextView emptyHintText;
    @ViewById
    RelativeLayout emptyLayout;
    @ViewById
    Button leftButton;
    @ViewById
    Button rightButton;
    /**
     * Bill chosen in a fragment and handed over through handleResult. It supplies the repay
     * amount, the minimum amount and the bill number used by every later request.
     */
    private TempRefundBean refundBean;
    /**
     * Raw card list taken from the GetBankCards response. It stays null until that response
     * arrives, and classifyBankCards then yields cardMode 1.
     */
    private List<BankCardBean> bankCards = null;
    /**
     * Text of the amount field as corrected by the watcher. It is sent with jdSign and jdPay and
     * passed to the card activities.
     */
    private String tradeAmount;
    /**
     * Rebuilt from bankCards on every classifyBankCards call; they hold quick-payment cards and
     * cards that still need opening.
     */
    private final List<BankCardBean> quickCards = new ArrayList<>();
    private final List<BankCardBean> normalCards = new ArrayList<>();
    /**
     * Card used by requestSign and requestPay. classifyBankCards resets it to the agency card
     * whenever quick cards exist, and tapping a quick-card row changes it.
     */
    private BankCardBean selectedCard = null;
    private Fragment currentFragment = null;
    private FragmentManager manager = null;
    private String fragmentTag = "";
    /**
     * Set once a card activity returns OK, so onResume stops reloading the bill after the
     * repayment is done.
     */
    private boolean hasRefunded = false;
    /**
     * 1 when the bill came from RepayFragment_, 2 when it came from InstalmentRepayFragment_.
     * handleResult copies it into refundBean.
     */
    private int repayType = 1;
    private TextView repayTypeTitleView;
    /**
     * Parsed from the bill's limit money. It stays at its previous value, 0 at first, when the
     * limit is empty, so any non-negative amount then passes the check.
     */
    private float minRepayMoney;
    /**
     * rechargeNo and tradeId come from the latest jdSign0 or jdSign1 response, and requestPay
     * refuses to run unless both are non-empty.
     */
    private String rechargeNo;
    private String tradeId;
    /**
     * Watches the SMS content provider from onCreate until onDestroy; showAuthDialog gives it the
     * code field to fill.
     */
    private SmsObserver smsObserver;
    /**
     * Paged container inside the repay dialog. Pages are pushed with addPage, and scrollEnabled is
     * switched on only while a new page is being opened.
     */
    MyScrollOverridePageView dialogPageView;
    //1：无可用银行卡，2：仅有未开通快捷支付的卡，3：有快捷支付卡
    private int cardMode;
    /**
     * Any message turns page scrolling off, because dispatchMessage ignores what the message
     * holds. Submit sends one 500 ms after calling requestSign(0).
     */
    Handler hideHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            dialogPageView.scrollEnabled = false;
        }

    };

    /**
     * One-minute resend countdown bound to the send-code text. It is replaced on each
     * showAuthDialog call, started only after a successful jdSign response, and cancelled in
     * onDestroy.
     */
    private SmsCountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.goto_repay));
        setRightButtonVisible(false);
        setLeftButton(null, 1, getString(R.string.mine_bill));
        manager = getSupportFragmentManager();

        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The Handler is created on the UI thread, so observer callbacks run there. Registering
        // with notifyForDescendants true also reports changes under any SMS sub-URI.
        smsObserver = new SmsObserver(this, new Handler());
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    /**
     * Runs after AndroidAnnotations binds the views. The keyboard starts hidden, and the window
     * resizes so the bottom dialog is not covered when the keyboard opens.
     */
    @AfterViews
    public void initSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets scrolling when returning from another screen, such as a card activity.
        if (dialogPageView != null) {
            dialogPageView.scrollEnabled = false;
        }
        // Reloads the bill and the cards on every resume until a repayment finishes. The two
        // requests are independent; onRequestSuccess tells their responses apart by action tag.
        if (!hasRefunded) {
            requestRefundInfo();
            requestBankCards();
        }
    }

    private void requestRefundInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppProfile.getToken());
        // The action tag here must match the string checked in onRequestSuccess and
        // onRequestFailed.
        sendRequest(request("GetRefundInfoForFenQi", RefundInfoBean.class, params));
    }

    private void requestBankCards() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppProfile.getToken());
        sendRequest(request("GetBankCards", BankCardsBean.class, params));
    }

    /**
     * One product id selects RepayFragment_ and the other selects InstalmentRepayFragment_. Any
     * other id leaves tag empty, so nothing is committed and the previous fragment stays.
     * Reflection errors from createFragment are only logged.
     */
    private void showRefundFragment(RefundInfoBean bean) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (bean != null && bean.getDoc() != null) {
            try {
                String tag = "";
                // onRequestSuccess calls this only after checking that the product id is
                // non-empty.
                if (bean.getDoc().getProductId().equals("1111111")) {
                    currentFragment = RepayFragment_.createFragment(RepayFragment_.class, RepayFragment_.class.getName(), "", bean);
                    tag = RepayFragment_.class.getName();
                } else if (bean.getDoc().getProductId().equals("2222222")) {
                    currentFragment = InstalmentRepayFragment_.createFragment(InstalmentRepayFragment_.class, InstalmentRepayFragment_.class.getName(), "", bean);
                    tag = InstalmentRepayFragment_.class.getName();
                }
                if (!StringUtils.isEmpty(tag)) {
                    transaction.replace(R.id.content_fl, currentFragment, tag);
                    transaction.commit();
                    fragmentTag = tag;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cards with an empty payType are skipped. isQuickBank "1" makes a card quick whatever its
     * payType; otherwise a payType starting with "1" makes it normal, and any other card is
     * dropped. For example, payType "10" with isQuickBank "0" is normal, payType "20" with
     * isQuickBank "0" is dropped, and payType "20" with isQuickBank "1" is quick.
     */
    public void classifyBankCards() {
        quickCards.clear();
        normalCards.clear();
        if (bankCards != null && bankCards.size() > 0) {
            for (BankCardBean bean : bankCards) {
                if (StringUtils.isEmpty(bean.getPayType()))
                    continue;
                if ("1".equals(bean.getIsQuickBank())) {
                    quickCards.add(bean);
                } else if ("1".equals(bean.getPayType().substring(0, 1))) {
                    normalCards.add(bean);
                }
            }
        }
        // cardMode follows the lists in priority order: any quick card gives 3, otherwise any
        // normal card gives 2, otherwise 1.
        if (quickCards.size() > 0) {
            cardMode = 3;
            selectedCard = findAgencyCard();
        } else if (normalCards.size() > 0) {
            cardMode = 2;
        } else {
            cardMode = 1;
        }
    }

    /**
     * Returns the first quick card with isAgency "1", or else the first quick card. Its only
     * caller runs it when quickCards is non-empty, so get(0) has an element.
     */
    private BankCardBean findAgencyCard() {
        for (BankCardBean bean : quickCards) {
            if ("1".equals(bean.getIsAgency())) {
                return bean;
            }
        }
        return quickCards.get(0);
    }


    @Override
    protected void handleUri(Uri uri) {

    }

    /**
     * Fragments report the chosen bill through a Uri whose host is the fragment's class name, with
     * a TempRefundBean as data. The host decides repayType, and setRepayType runs after the dialog
     * has been built.
     */
    @Override
    protected void handleResult(Uri uri, Object data) {
        String host = uri.getHost();
        uri.getPort();

        if (RepayFragment_.class.getName().equals(host)) {
            refundBean = (TempRefundBean) data;
            repayType = 1;
            showRepayDialog();
        } else if (InstalmentRepayFragment_.class.getName().equals(host)) {
            refundBean = (TempRefundBean) data;
            repayType = 2;
            showRepayDialog();
        }
        refundBean.setRepayType(repayType);
    }

    /**
     * The dialog instance lives in DialogHolder.dialog. It is created on first use and reused by
     * later calls, each of which rebuilds the amount page and re-registers its click handlers.
     * Cancelling the dialog goes to showCancelConfirm.
     */
    public void showRepayDialog() {
        classifyBankCards();
        if (DialogHolder.dialog == null) {
            DialogHolder.dialog = LoadingDialog2.create(this);
        }
        DialogHolder.dialog.show(R.layout.dialog_repay, R.style.updateDialogTheme, R.style.anim_menu_bottombar, true, Gravity.BOTTOM, new LoadingDialog2.OnCancelListener() {
            @Override
            public void onCancel() {
                showCancelConfirm();
            }
        });

        // setOnViewClickListener takes view ids, so the ids are read back from the inflated views.
        ViewGroup viewGroup = (ViewGroup) DialogHolder.dialog.getContentView();
        int backId = viewGroup.findViewById(R.id.back_view).getId();
        dialogPageView = (MyScrollOverridePageView) viewGroup.findViewById(R.id.content_fl);

        // The amount page is inflated without a parent and added as page "root";
        // showRepayTypeDialog later pushes the card page over it under that tag.
        View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_repay_desc, null);
        dialogPageView.addPage(root, "root", "root");
        final ViewGroup descLayout = (ViewGroup) root;
        int closeId = descLayout.findViewById(R.id.close).getId();
        int submitId = descLayout.findViewById(R.id.repay_sumbit_bt).getId();
        repayTypeTitleView = (TextView) descLayout.findViewById(R.id.repay_type_title);
        repayTypeView = (TextView) descLayout.findViewById(R.id.repay_type);
        final ClearEditText numView = (ClearEditText) descLayout.findViewById(R.id.repay_num);
        final Button commitButton = (Button) descLayout.findViewById(R.id.repay_sumbit_bt);
        // Submit stays disabled until the watcher sees a valid amount and cardMode 3.
        commitButton.setEnabled(false);
        // The Float is concatenated into the hint, so a limit of "100" reads "最低还款额100.0元".
        if (!StringUtils.isEmpty(refundBean.getLimitMoney())) {
            minRepayMoney = Float.valueOf(refundBean.getLimitMoney());
            numView.setHintTextColor(getResources().getColor(R.color.text_gray));
            numView.setHint("最低还款额" + minRepayMoney + "元");
        }
        numView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Drops the first character when the text starts with ".", is a lone "0", or
                // starts with "0" not followed by ".". So ".5" becomes "5", "05" becomes "5" and
                // "0" becomes "", while "0.5" is kept. setText re-enters this watcher with the
                // shortened text.
                String currentString = editable.toString();
                if ((!StringUtils.isEmpty(currentString) && currentString.startsWith(".")) ||
                        (currentString.startsWith("0") && !currentString.contains(".")) ||
                        (currentString.startsWith("0") && currentString.indexOf(".") != 1 && currentString.length() > 1)) {
                    currentString = currentString.substring(1);
                    numView.setText(currentString);
                }
                try {
                    float max;
                    // An amount above the bill's repay money is replaced with that amount, and the
                    // call returns early. For example, with a bill of "500.00", typing "600" sets
                    // the field to "500.00", and the re-entered call then updates the buttons.
                    if (refundBean != null && !StringUtils.isEmpty(refundBean.getRepayMoney()) && !StringUtils.isEmpty(currentString)) {
                        max = Float.valueOf(refundBean.getRepayMoney());
                        float cur = Float.valueOf(currentString);
                        if (cur > max) {
                            numView.setText(refundBean.getRepayMoney());
                            return;
                        } else {
                            if (currentString.contains(".")) {
                                // Keeps at most two decimals: for "12.345", length 6 minus dot
                                // index 2 is 4, which is more than 3, so the field becomes
                                // "12.34".
                                if (currentString.length() - currentString.lastIndexOf(".") > 3) {
                                    numView.setText(currentString.substring(0, currentString.lastIndexOf(".") + 3));
                                }
                            }
                            // An amount at or above the minimum enables the card row, and submit
                            // is enabled only when a quick card exists. A lower or empty amount
                            // disables both.
                            if (editable.length() > 0) {
                                if (cur >= minRepayMoney) {
                                    setRepayTypeEnabled(descLayout, true);
                                    if (cardMode == 3) {
                                        commitButton.setEnabled(true);
                                    } else {
                                        commitButton.setEnabled(false);
                                    }
                                } else {
                                    setRepayTypeEnabled(descLayout, false);
                                    commitButton.setEnabled(false);
                                }
                            } else {
                                setRepayTypeEnabled(descLayout, false);
                                commitButton.setEnabled(false);
                            }
                        }
                    } else {
                        setRepayTypeEnabled(descLayout, false);
                        commitButton.setEnabled(false);
                    }
                    // Reads the field after any correction above. Text that is not a number makes
                    // Float.valueOf throw, which is caught, so tradeAmount and the button states
                    // keep their last values.
                    tradeAmount = numView.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final int typeId = descLayout.findViewById(R.id.repay_type_ll).getId();
        // Prefills the full bill amount. Because the watcher is already attached, it also sets the
        // initial button states.
        if (refundBean != null && !StringUtils.isEmpty(refundBean.getRepayMoney())) {
            tradeAmount = refundBean.getRepayMoney();
            numView.setText(refundBean.getRepayMoney());
        }
        if (cardMode == 3) {
            repayTypeView.setText(String.format("%s(%s)", selectedCard.getCardName(), selectedCard.getCardCode()));
        } else {
            repayTypeView.setText("添加主动还款卡");
        }
        numView.setOnEditorActionListener(editorActionListener);
        numView.setOnKeyListener(keyListener);
        // Close confirms cancelling only if, 100 ms after the tap, the amount page is still the
        // page view's first child.
        final View firstChild = dialogPageView.getChildAt(0);
        DialogHolder.dialog.setOnViewClickListener(backId, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showCancelConfirm();
            }
        });
        DialogHolder.dialog.setOnViewClickListener(closeId, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogPageView.currentChild.equals(firstChild)) {
                            showCancelConfirm();
                        }
                    }
                }, 100);
            }
        });
        // An amount below the minimum is rejected only when the bill has a loan principal.
        // Otherwise, with a card selected, jdSign0 is requested and its response opens the SMS
        // page. An unparseable field, such as an empty one, is cleared and a toast is shown.
        DialogHolder.dialog.setOnViewClickListener(submitId, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    float cur = Float.valueOf(numView.getText().toString());
                    if (!StringUtils.isEmpty(refundBean.getLoanPrincipal()) && cur < minRepayMoney) {
                        numView.setText("");
                        ToastUtils.show(JDRepayActivity.this, "请输入正确的还款金额");
                    } else if (selectedCard != null) {
                        requestSign(0);
                        hideHandler.sendEmptyMessageDelayed(0, 500);

                    }
                } catch (Exception e) {
                    numView.setText("");
                    ToastUtils.show(JDRepayActivity.this, "请输入正确的还款金额");
                }
            }
        });
        // Scrolling is enabled so the next page can slide in. cardMode 2 or 3 opens the card list;
        // with no usable card, the add-card activity starts with request code 101.
        DialogHolder.dialog.setOnViewClickListener(typeId, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialogPageView.scrollEnabled = true;
                if (cardMode == 3 || cardMode == 2) {
                    showRepayTypeDialog("root", REPAY_TYPE_KEY, dialogPageView);
                } else {
                    Intent intent = new Intent(getApplicationContext(), JDAddQuickCardActivity_.class);
                    intent.putExtra("tradeAmount", tradeAmount);
                    intent.putExtra("billNo", refundBean.getBillNo());
                    JDRepayActivity.this.startActivityForResult(intent, 101);
                }
            }
        });

    }
    /**
     * The keyCode parameter actually receives the IME action id: 0 is IME_ACTION_UNSPECIFIED and 6
     * is IME_ACTION_DONE. Returning true consumes every action.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
            if (keyCode == 0 || keyCode == 6) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return true;
        }
    };

    /**
     * Depends on repayTypeTitleView and repayTypeView having been bound by showRepayDialog.
     */
    private void setRepayTypeEnabled(View root, boolean enabled) {
        root.findViewById(R.id.repay_type_ll).setEnabled(enabled);
        if (!enabled) {
            repayTypeTitleView.setTextColor(getResources().getColor(R.color.coupon_used_grey));
            repayTypeView.setTextColor(getResources().getColor(R.color.coupon_used_grey));
        } else {
            repayTypeTitleView.setTextColor(getResources().getColor(R.color.text_464646));
            repayTypeView.setTextColor(getResources().getColor(R.color.text_464646));
        }
    }

    /**
     * Re-classifying resets selectedCard to the agency card when quick cards exist. The repay
     * dialog closes before the confirm appears, and confirming calls onBackPressed.
     */
    public void showCancelConfirm() {
        classifyBankCards();
        DialogHolder.dialog.close(false);
        dialogHolder.showConfirm(getString(R.string.isnotrepay), new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onBackPressed();
            }
        }, true, getString(R.string.confirm), true);
    }


    /**
     * Pushes the SMS-code page. Any running countdown is ended through onFinish, and a new
     * one-minute timer ticking every second is bound to the send text; onRequestSuccess starts it.
     * Resend calls requestSign(1), submit passes the typed code to requestPay, and smsObserver is
     * pointed at the code field.
     */
    public void showAuthDialog(String tag, String fragmentTag, MyScrollOverridePageView pageView) {
        View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_repay_auth, null);
        pageView.addPage(root, tag, fragmentTag);

        if (countDownTimer != null) {
            countDownTimer.onFinish();
        }

        final TextView sendText;
        final ClearEditText codeText;
        // Views come from the page view's current view when hasPage finds the key, and otherwise
        // from the new root. The close and submit listeners below are always bound on the new
        // root.
        if (pageView.hasPage(fragmentTag)) {
            sendText = (TextView) pageView.getCurrentView().findViewById(R.id.register_send_code_tv);
            codeText = (ClearEditText) pageView.getCurrentView().findViewById(R.id.register_code_et);
        } else {
            sendText = (TextView) root.findViewById(R.id.register_send_code_tv);
            codeText = (ClearEditText) root.findViewById(R.id.register_code_et);
        }
        // Cleared so that a code from an earlier attempt is not submitted.
        codeText.setText("");
        countDownTimer = new SmsCountDownTimer(ServiceConstants.ONE_MINUTE_MILLIS, ServiceConstants.ONE_SECOND_MILLIS, getApplicationContext(), sendText);
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSign(1);
            }
        });
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirm();
            }
        });
        root.findViewById(R.id.repay_sumbit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPay(codeText.getText().toString());
            }
        });
        if (smsObserver != null) {
            smsObserver.setCodeView(codeText);
        }
    }

    /**
     * Quick-card rows show a check on selectedCard, and tapping one moves the check and updates
     * selectedCard and the row label. Normal-card rows start the open-card activity with request
     * code 102. isQuickBank "2" shows the unsupported label and disables the row, and "0" shows
     * the open-payment label; any other value leaves the row as inflated.
     */
    private boolean fillCardList(final LinearLayout root) {
        root.removeAllViews();
        for (final BankCardBean bean : quickCards) {
            final RelativeLayout cardView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_refund_bankcard, null);
            TextView name = (TextView) cardView.findViewById(R.id.card_name);
            final ImageView selectIv = (ImageView) cardView.findViewById(R.id.select_ic);
            ImageView collection = (ImageView) cardView.findViewById(R.id.collection_iv);
            name.setText(bean.getCardName() + "(" + bean.getCardCode() + ")");
            if (bean.equals(selectedCard)) {
                selectIv.setVisibility(View.VISIBLE);
            } else {
                selectIv.setVisibility(View.GONE);
            }
            // payType is non-empty here because classifyBankCards skips cards whose payType is
            // empty.
            if ("1".equals(bean.getPayType().substring(0, 1))) {
                collection.setVisibility(View.VISIBLE);
            } else {
                collection.setVisibility(View.GONE);
            }
            cardView.setTag(bean);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = root.getChildCount();
                    for (int i = 0; i < count; i++) {
                        root.getChildAt(i).findViewById(R.id.select_ic).setVisibility(View.GONE);
                    }
                    cardView.findViewById(R.id.select_ic).setVisibility(View.VISIBLE);
                    selectedCard = (BankCardBean) v.getTag();
                    repayTypeView.setText(selectedCard.getCardName() + "(" + selectedCard.getCardCode() + ")");

                }
            });
            root.addView(cardView);
        }

        for (final BankCardBean bean : normalCards) {
            final RelativeLayout cardView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_refund_bankcard, null);
            TextView name = (TextView) cardView.findViewById(R.id.card_name);
            ImageView collection = (ImageView) cardView.findViewById(R.id.collection_iv);
            ImageView selectIv = (ImageView) cardView.findViewById(R.id.select_ic);
            selectIv.setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) cardView.findViewById(R.id.bank_status_ll);
            TextView openText = (TextView) cardView.findViewById(R.id.collection_status_iv);
            ImageView arrowIc = (ImageView) cardView.findViewById(R.id.arrow_iv);

            name.setText(bean.getCardName() + "(" + bean.getCardCode() + ")");
            if (bean.getIsQuickBank().equals("2")) {
                openText.setText("不支持");
                collection.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                arrowIc.setVisibility(View.GONE);
                cardView.setEnabled(false);
            } else if (bean.getIsQuickBank().equals("0")) {
                collection.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                openText.setText("开通支付");
                cardView.setEnabled(true);
            }
            cardView.setTag(bean);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JDRepayActivity.this, JDOpenQuickCardActivity_.class);
                    intent.putExtra("bankcardBean", bean);
                    intent.putExtra("tradeAmount", tradeAmount);
                    intent.putExtra("billNo", refundBean.getBillNo());
                    JDRepayActivity.this.startActivityForResult(intent, 102);
                }
            });
            root.addView(cardView);
        }

        // The result controls the add-card entry. 4 or more quick cards, or exactly 3 quick with 1
        // normal, gives false; 3 quick with 2 normal, or 2 quick with 5 normal, gives true.
        if (quickCards.size() > 3) {
            return false;
        } else if (quickCards.size() == 3 && normalCards.size() == 1) {
            return false;
        }
        return true;
    }

    /**
     * Card label on the amount page, bound in showRepayDialog and rewritten when a quick-card row
     * is tapped.
     */
    TextView repayTypeView;

    /**
     * Pushes the card-choice page. The add entry starts the add-card activity with request code
     * 101, submit is enabled only in cardMode 3 and requests jdSign0, and close returns to the
     * previous page.
     */
    public void showRepayTypeDialog(String tag, String fragmentTag, final MyScrollOverridePageView pageView) {
        View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_repay_type, null);
        LinearLayout cardRoot = (LinearLayout) root.findViewById(R.id.cards_ll);
        LinearLayout addRoot = (LinearLayout) root.findViewById(R.id.addbankcard_ll);
        TextView addView = (TextView) root.findViewById(R.id.add_title_tv);
        pageView.addPage(root, tag, fragmentTag);
        // The list fills the current view's container when the key is found, and otherwise the new
        // page's container.
        boolean openEnabled = fillCardList(pageView.hasPage(fragmentTag) ? (LinearLayout) pageView.getCurrentView().findViewById(R.id.cards_ll) : (LinearLayout) root.findViewById(R.id.cards_ll));
        if (!openEnabled) {
            addRoot.setEnabled(false);
            addView.setTextColor(getResources().getColor(R.color.coupon_used_grey));
        } else {
            addRoot.setEnabled(true);
            addView.setTextColor(getResources().getColor(R.color.text_464646));
        }
        addRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), JDAddQuickCardActivity_.class);
                intent.putExtra("tradeAmount", tradeAmount);
                intent.putExtra("billNo", refundBean.getBillNo());
                JDRepayActivity.this.startActivityForResult(intent, 101);
            }
        });
        if (cardMode == 3) {
            root.findViewById(R.id.repay_sumbit_bt).setEnabled(true);
        } else {
            root.findViewById(R.id.repay_sumbit_bt).setEnabled(false);
        }
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageView.goBack();
            }
        });
        root.findViewById(R.id.repay_sumbit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSign(0);
            }
        });
    }

    /**
     * Needs refundBean with a repay money value and a non-null selectedCard. The user's real name
     * and ID number come from the account's credit info, and cardNo and cardPhone are sent empty.
     * type becomes the action-tag suffix: 0 gives "jdSign0" (opens the SMS page) and 1 gives
     * "jdSign1" (resend).
     */
    private void requestSign(int type) {
        if (refundBean != null && !StringUtils.isEmpty(refundBean.getRepayMoney())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", AppProfile.getToken());
            params.put("cardId", selectedCard.getCardId());
            params.put("billNo", refundBean.getBillNo());
            params.put("payType", selectedCard.getPayType());
            params.put("cardNo", "");
            params.put("cardPhone", "");
            params.put("cardName", AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName());
            params.put("cardIdType", "I");
            params.put("cardIdNo", AppProfile.getUserAccount().getCreditInfo().getDoc().getIDNumber());
            params.put("tradeAmount", tradeAmount);
            params.put("bankNo", selectedCard.getBankNo());
            sendRequest(request("jdSign", "jdSign" + type, JDSingInfo.class, params, true));
        }
    }

    /**
     * Works only after a jdSign response has filled rechargeNo and tradeId; otherwise a toast asks
     * for the code to be requested first. The typed SMS code is sent as tradeCode under action tag
     * "jdPay".
     */
    private void requestPay(String code) {
        if (!StringUtils.isEmpty(rechargeNo)
                && !StringUtils.isEmpty(tradeId)) {
            Map<String, String> params = new HashMap<>();
            params.put("token", AppProfile.getToken());
            params.put("cardId", selectedCard.getCardId());
            params.put("rechargeNo", rechargeNo);
            params.put("payType", selectedCard.getPayType());
            params.put("cardNo", "");
            params.put("cardPhone", "");
            params.put("tradeCode", code);
            params.put("cardName", AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName());
            params.put("cardIdType", "I");
            params.put("cardIdNo", AppProfile.getUserAccount().getCreditInfo().getDoc().getIDNumber());
            params.put("tradeAmount", tradeAmount);
            params.put("tradeId", tradeId);
            params.put("bankNo", selectedCard.getBankNo());
            sendRequest(request("jdPay", "jdPay", JDPayInfo.class, params, true));
        } else {
            ToastUtils.show(JDRepayActivity.this, getString(R.string.please_click_verficationcode));
        }
    }


    @Override
    protected void onDestroy() {
        // Closes the shared dialog, unregisters the SMS observer and stops the countdown before
        // the base class tears down.
        if (DialogHolder.dialog != null) {
            DialogHolder.dialog.close(true);
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 102 is the open-card activity and 101 is the add-card activity. An OK
        // result with data sets hasRefunded before the onResume that follows onActivityResult,
        // which prevents a reload, and then shows the result page. An OK result without data
        // changes nothing.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data != null) {
                String isRefunded = data.getStringExtra("isReFunded");
                hasRefunded = true;
                showRepayedFragment(isRefunded);
            }
        } else if (requestCode == 102 && resultCode == 1002) {

        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                String isRefunded = data.getStringExtra("isReFunded");
                hasRefunded = true;
                showRepayedFragment(isRefunded);
            }
        }
    }

    /**
     * Replaces the content with the result fragment, built from the returned flag, the traded
     * amount and the bill. The dialog is closed first so it does not stay over the result.
     */
    private void showRepayedFragment(String isSuccess) {
        if (DialogHolder.dialog != null) {
            DialogHolder.dialog.close(true);
        }
        String tag = RepayedFragment_.class.getName();
        try {
            currentFragment = RepayedFragment_.createFragment(RepayedFragment_.class, isSuccess, tradeAmount, refundBean);
            showFragment(currentFragment, R.id.content_fl, tag, 1);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <D extends BaseBean> boolean handleResponseIntercept(String actionTag, D databean) {
        // A jdPay response with isPop "2" shows the server's message, and tapping it returns the
        // dialog to its previous page. That case returns true; every other response goes to the
        // base class.
        if (actionTag.equals("jdPay") && databean instanceof JDPayInfo) {
            JDPayInfo payInfo = (JDPayInfo) databean;
            if (payInfo != null && payInfo.getDoc() != null && !StringUtils.isEmpty(payInfo.getDoc().getIsPop()) && payInfo.getDoc().getIsPop().equals("2")) {
                dialogHolder.showMessage(payInfo.getRetinfo(), new LoadingDialog2.OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        dialogPageView.goBack();
                    }
                }, false, false);
                return true;
            }
        }
        return super.handleResponseIntercept(actionTag, databean);
    }

    @Override
    public boolean onRequestFailed(String actionTag) {
        // Only a failed bill request switches to the network-error state; other failures are left
        // to the base class.
        if ("GetRefundInfoForFenQi".equals(actionTag)) {
            showStatus(2);
        }
        return super.onRequestFailed(actionTag);
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String actionTag, D databean) {
        super.onRequestSuccess(actionTag, databean);
        // A successful bill with a product id hides the empty layout and shows a fragment. A
        // missing doc, an empty id or an unsuccessful response shows the no-bill state.
        if ("GetRefundInfoForFenQi".equals(actionTag)) {
            if (databean != null && databean.isSuccess()) {
                RefundInfoBean bean = (RefundInfoBean) databean;
                if (bean.getDoc() != null && !StringUtils.isEmpty(bean.getDoc().getProductId())) {
                    showStatus(0);
                    showRefundFragment(bean);
                } else {
                    showStatus(1);
                }
            } else {
                showStatus(1);
            }
        } else if ("GetBankCards".equals(actionTag)) {
            BankCardsBean cardsBean = (BankCardsBean) databean;
            // Stored only; the list is split into quick and normal cards later, when a dialog
            // opens.
            bankCards = cardsBean.getDoc();
        } else if ("jdSign0".equals(actionTag)) {
            // showAuthDialog creates the new countDownTimer, so it must run before start(), or the
            // old timer would be started.
            showAuthDialog("", AUTH_TYPE_KEY, dialogPageView);
            if (countDownTimer != null && databean.isSuccess()) {
                countDownTimer.start();
            }
            JDSingInfo singInfo = (JDSingInfo) databean;
            if (singInfo != null && singInfo.getDoc() != null) {
                tradeId = singInfo.getDoc().getTradeId();
                rechargeNo = singInfo.getDoc().getRechargeNo();
            }
        } else if ("jdSign1".equals(actionTag)) {
            JDSingInfo singInfo = (JDSingInfo) databean;
            if (singInfo != null && singInfo.getDoc() != null) {
                tradeId = singInfo.getDoc().getTradeId();
                rechargeNo = singInfo.getDoc().getRechargeNo();
            }
            if (countDownTimer != null && databean.isSuccess()) {
                countDownTimer.start();
            }
        } else if (actionTag.equals("jdPay")) {
            JDPayInfo payInfo = (JDPayInfo) databean;
            if (payInfo != null && payInfo.getDoc() != null) {
                showRepayedFragment(payInfo.getDoc().getIsRefunded());
            }
        }
    }

    /**
     * State 0 hides the empty layout. State 1 shows the no-repayment image and hint with both
     * buttons hidden, and state 2 shows the failure image and hint with the right button visible.
     * Any other value leaves the layout visible as it was.
     */
    private void showStatus(int state) {
        emptyLayout.setVisibility(View.GONE);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            switch (state) {
                case 0:
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    emptyImageView.setImageResource(R.mipmap.repay_empty);
                    leftButton.setVisibility(View.GONE);
                    emptyHintText.setText(getResources().getString(R.string.have_no_repay_hint));
                    rightButton.setVisibility(View.GONE);
                    break;
                case 2:
                    emptyImageView.setImageResource(R.mipmap.nostate_failed);
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.VISIBLE);
                    emptyHintText.setText(getResources().getString(R.string.net_filed_hint));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * AndroidAnnotations binds this by its method name to the view with id reload; it reissues
     * both requests.
     */
    @Click
    public void reload() {
        requestRefundInfo();
        requestBankCards();
    }

    /**
     * keyCode 0 is KeyEvent.KEYCODE_UNKNOWN. Returning false lets the key event continue to the
     * field's default handling.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == 0) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return false;
        }
    };

}
