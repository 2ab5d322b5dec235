/*
 * Shows a loan application form in one of two modes, installment or ordinary, chosen by an intent
 * extra. Once views are bound, loadCreditInfo requests the credit limits. The success callback
 * stores them in AppProfile and the session, then calls setupForm, which configures the pickers,
 * amount listeners, limit hint, agreement link and coupon lookup for that mode. Typing an amount,
 * picking a value or returning from the coupon screen each lead to refreshAmounts, which
 * recomputes the fee and repayment text and re-evaluates the submit button. Submitting sends the
 * amount, period, card, product and coupon, and a successful reply opens the progress screen.
 */
package com.zd.myd.ui.quick_loan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.zd.myd.R;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.NetworkUtil;
import com.zd.myd.custome_view.PulltoRefresh.DensityUtil;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.custome_view.spantextview.SpanText;
import com.zd.myd.custome_view.spantextview.SpanActionListener;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.model.BankCardsBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CalculatorInfo;
import com.zd.myd.model.CouponBean;
import com.zd.myd.model.CouponNumInfo;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.PeriodInfo;
import com.zd.myd.model.UserAccount;
import com.zd.myd.net.ApiClient;
import com.zd.myd.ui.mine.bank.activity.MyBankCards_;
import com.zd.myd.ui.mine.coupon.activity.CouponActivity_;
import com.zd.myd.ui.mine.query_progress.QueryProgressActivity_;
import com.zd.myd.ui.quick_loan.openauthentication.Openauthentication_;
import com.zd.myd.ui.webview.WebFractoryActivity_;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_quick_loan)
public class QuickLoanActivity extends BaseActivity {

    @ViewById
    ImageView cardArrowIcon;
    @ViewById
    TextView maxAmountHint;
    @ViewById
    EditText amountEdit;
    @ViewById
    TextView periodText;
    @ViewById
    TextView feeText;
    @ViewById
    TextView repayText;
    @ViewById
    ImageView helpIcon;
    @ViewById
    CheckBox agreeCheckBox;
    @ViewById
    SpanTextView agreementText;
    @ViewById
    Button submitButton;
    @ViewById
    ListView bankCardList;
    @ViewById
    RelativeLayout couponLayout;
    @ViewById
    TextView couponText;
    @ViewById
    RelativeLayout cardLayout;
    @ViewById
    TextView periodLabel;
    @ViewById
    TextView cardNameText;
    @ViewById
    TextView rateTipText;
    @ViewById
    TextView cardHintText;

    /**
     * Both pickers are built in setupForm; in installment mode periodPicker stays null until the
     * FqdGetPeriods reply arrives, and onPeriodClick checks for that.
     */
    private OptionsPopupWindow amountPicker;
    private OptionsPopupWindow periodPicker;

    /**
     * Set only from the coupon screen's result (request 101); null means no coupon, which leaves
     * the fee unreduced and omits the "cids" parameter on submit.
     */
    private CouponBean selectedCoupon;
    private boolean isInstallmentLoan;//是否是分期借款

    /**
     * When this intent extra equals "3", refreshAmounts subtracts the fee from the amount to get
     * the repayment figure; any other value, including null, keeps the repayment equal to the
     * amount.
     */
    private String feeCollectType;
    /**
     * Read from the intent in setupForm; its card id is sent on submit and its sub-contract flag
     * decides whether the card row can open authentication.
     */
    private BankCardBean bankCard;
    private String productId; // 普通借款传 1111111，分期借款传 2222222
    private String protocolName; // 三方协议，分期为GetLoanProtocol4FQ，否则为GetLoanProtocol

    /**
     * Filled by the FqdGetPeriods reply; until then monthlyRate is 0, so an installment fee
     * computed earlier shows as 0.0.
     */
    private CalculatorInfo calculatorInfo;
    private double monthlyRate;

    private UserAccount userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.quick_loan));
        setRightButtonVisible(false);
        setLeftButton(null,1,getString(R.string.goback));
    }

    /**
     * 获取屏幕内组件的rect
     *
     * @param v 组件元素
     * @return 组据屏幕的rect
     */
    public static RectF getScreenRect(View v) {
        // Builds the rect from the view's screen position plus its size, e.g. a view at (40, 300)
        // that is 200x50 gives (40, 300, 240, 350); dispatchTouchEvent compares it with raw
        // (screen) coordinates, so both use the same frame.
        int[] location2 = new int[2];
        v.getLocationOnScreen(location2);
        RectF rect = new RectF();
        rect.set(location2[0], location2[1], location2[0] + v.getWidth(), location2[1] + v.getHeight());
        return rect;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch-down outside the amount field takes focus from it. That fires its focus
        // listener, which corrects the amount.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!getScreenRect(amountEdit).contains(event.getRawX(), event.getRawY())) {
                //单独判断输入框
                amountEdit.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 加载授信信息
     */
    @AfterViews
    public void loadCreditInfo() {
        // The request is sent only with a network and a non-empty token; otherwise no success
        // callback arrives, setupForm never runs and the form stays unconfigured.
        AppProfile.getProfile(this);
        userAccount = AppProfile.getUserAccount();
        if (NetworkUtil.isNetworkAvailable(this) && userAccount != null && !StringUtils.isEmpty(userAccount.getToken())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", userAccount.getToken());
            String method = "CreditInfoForFenQi";
            sendRequest(request(method, CreditInfoBean.class, params, false));
        }
    }

    private void setupForm() {
        Intent intent = getIntent();
        // Mode, fee collection type and default card all come from the launching intent; the card
        // is dereferenced right below, so the caller must supply it.
        isInstallmentLoan = intent.getBooleanExtra("installmentloan", false);
        feeCollectType = intent.getStringExtra("feeCollectType");
        bankCard = (BankCardBean) intent.getSerializableExtra("bankCardBean");
        // The submit button's enabled state follows this checkbox alone; see updateSubmitButton.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitButton();
            }
        });
        // 显示默认银行卡信息
        if (bankCard.getCardName() != null && bankCard.getCardCode() != null) {
            cardLayout.setVisibility(View.VISIBLE);
            cardNameText.setText(bankCard.getCardName() + "(尾号" + bankCard.getCardCode() + ")");
        }
        // A flag of "0" makes the card row clickable, shows the hint and arrow, and leaves a 25dp
        // right margin so the name clears the arrow; any other non-null value hides both and uses
        // 15dp, the same layout applied after authentication succeeds in onActivityResult.
        if (bankCard.getIsSubContractId() != null) {
            if ("0".equals(bankCard.getIsSubContractId())) {
                cardHintText.setVisibility(View.VISIBLE);
                cardArrowIcon.setVisibility(View.VISIBLE);
                cardLayout.setEnabled(true);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParam.setMargins(0, 0, DensityUtil.dip2px(QuickLoanActivity.this, 25), 0);
                cardNameText.setLayoutParams(layoutParam);
            } else {
                cardHintText.setVisibility(View.GONE);
                cardArrowIcon.setVisibility(View.GONE);
                cardLayout.setEnabled(false);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParam.setMargins(0, 0, DensityUtil.dip2px(QuickLoanActivity.this, 15), 0);
                cardNameText.setLayoutParams(layoutParam);
            }
        }

        // Installment mode: the amount picker offers 3000 to 10000 in steps of 100 (71 entries),
        // and the period list and monthly rate come from the server.
        if (isInstallmentLoan) {
            protocolName = "GetLoanProtocol4FQ";
            amountPicker = createAmountPicker(3000, 10000, 100);
            loadInstallmentPeriods();
            periodLabel.setText(getResources().getString(R.string.installmentloan_time));
            productId = "2222222";
            //输入时金额不超过额度
            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Caps the typed amount at the installment limit, e.g. with a limit of 8000,
                    // typing 9000 becomes 8000. setText re-enters this watcher, but the second
                    // pass finds the text already equal and stops, so the equality check on the
                    // next lines is what ends the recursion.
                    String fysxAmount = AppProfile.getUserAccount().getCreditInfo().getDoc().getFysxAmount();
                    String creditAmount = amountEdit.getText().toString();
                    if (StringUtils.isNotEmpty(creditAmount) && StringUtils.isNotEmpty(fysxAmount)) {
                        int amount = !StringUtils.isEmpty(creditAmount) ? Integer.parseInt(creditAmount) : 0;
                        int max = !StringUtils.isEmpty(fysxAmount) ? Integer.parseInt(fysxAmount) : 0;
                        if (amount >= max) {
                            amount = max;
                        }
                        if (!(amount + "").equals(s.toString())) {
                            amountEdit.setText(amount + "");
                        }
                    }
                    refreshAmounts();
                }
            });
            //失去焦点时按最低额度、最高额度和整百修正金额
            amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On losing focus the amount is clamped: at or below 3000 becomes 3000, at or
                    // above the limit becomes the limit, otherwise it is floored to a whole
                    // hundred, e.g. 4560 becomes 4500. The minimum is tested first, and the
                    // setText call also runs the watcher, which caps again at the limit.
                    if (!hasFocus) {
                        String fysxAmount = AppProfile.getUserAccount().getCreditInfo().getDoc().getFysxAmount();
                        String creditAmount = amountEdit.getText().toString();
                        if (StringUtils.isNotEmpty(creditAmount) && StringUtils.isNotEmpty(fysxAmount)) {
                            int amount = !StringUtils.isEmpty(creditAmount) ? Integer.parseInt(creditAmount) : 0;
                            int max = !StringUtils.isEmpty(fysxAmount) ? Integer.parseInt(fysxAmount) : 0;
                            if (amount <= 3000) {
                                amount = 3000;
                            } else if (amount >= max) {
                                amount = max;
                            } else {
                                amount = amount / 100 * 100;
                            }
                            amountEdit.setText(amount + "");
                        }
                        refreshAmounts();
                    }
                }
            });
            // Prefills the field with the full limit; this setText already runs the watcher above
            // and so computes the first fee and repayment.
            amountEdit.setText(AppProfile.getUserAccount().getCreditInfo().getDoc().getFysxAmount());
            // An empty limit, or one not above 3000, shows only the maximum; a larger limit shows
            // the range from 3000 to the limit.
            if (StringUtils.isEmpty(AppProfile.getUserAccount().getCreditInfo().getDoc().getFysxAmount())
                    || Integer.parseInt(AppProfile.getUserAccount().getCreditInfo().getDoc().getFysxAmount()) <= 3000) {
                maxAmountHint.setText("(当前最高可借" + AppProfile.getUserAccount().getCreditInfo().getDoc().getFysxAmount() + "元)");
            } else {
                maxAmountHint.setText("(当前额度3000-" + AppProfile.getUserAccount().getCreditInfo().getDoc().getFysxAmount() + "元)");
            }
        } else {
            // Ordinary mode: amounts from 1000 to 2000 in steps of 100 (11 entries) and periods
            // from 10 to 45 in steps of 1 (36 entries), with the limit taken from the credit line
            // instead.
            protocolName = "GetLoanProtocol";
            amountPicker = createAmountPicker(1000, 2000, 100);
            periodPicker = createNumberPicker(10, 45, 1);
            periodLabel.setText(getResources().getString(R.string.loan_time_new));
            productId = "1111111";
            //输入时金额不超过额度
            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same capping as the installment watcher, but against the credit line, e.g. a
                    // line of 1500 turns a typed 1800 into 1500.
                    String fysxAmount = AppProfile.getUserAccount().getCreditInfo().getDoc().getCreditLine();
                    String creditAmount = amountEdit.getText().toString();
                    if (StringUtils.isNotEmpty(creditAmount) && StringUtils.isNotEmpty(fysxAmount)) {
                        int amount = !StringUtils.isEmpty(creditAmount) ? Integer.parseInt(creditAmount) : 0;
                        int max = !StringUtils.isEmpty(fysxAmount) ? Integer.parseInt(fysxAmount) : 0;
                        if (amount >= max) {
                            amount = max;
                        }
                        if (!(amount + "").equals(s.toString())) {
                            amountEdit.setText(amount + "");
                        }
                    }
                    refreshAmounts();
                }
            });

            //失去焦点时按最低额度、最高额度和整百修正金额
            amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Same clamping as the installment listener with a 1000 minimum, e.g. 1234
                    // becomes 1200 and 800 becomes 1000.
                    if (!hasFocus) {
                        String fysxAmount = AppProfile.getUserAccount().getCreditInfo().getDoc().getCreditLine();
                        String creditAmount = amountEdit.getText().toString();
                        if (StringUtils.isNotEmpty(creditAmount) && StringUtils.isNotEmpty(fysxAmount)) {
                            int amount = !StringUtils.isEmpty(creditAmount) ? Integer.parseInt(creditAmount) : 0;
                            int max = !StringUtils.isEmpty(fysxAmount) ? Integer.parseInt(fysxAmount) : 0;
                            if (amount <= 1000) {
                                amount = 1000;
                            } else if (amount >= max) {
                                amount = max;
                            } else {
                                amount = amount / 100 * 100;
                            }
                            amountEdit.setText(amount + "");
                        }
                        refreshAmounts();
                    }
                }
            });
            amountEdit.setText(AppProfile.getUserAccount().getCreditInfo().getDoc().getCreditLine());
            maxAmountHint.setText("(当前最高可借" + AppProfile.getUserAccount().getCreditInfo().getDoc().getCreditLine() + "元)");

            // Colours everything after the first "率" in the tip; if that character is missing,
            // indexOf returns -1, the span starts at 0 and the whole tip is coloured.
            String tip = rateTipText.getText().toString();
            SpannableString tipSpan = new SpannableString(tip);
            tipSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.installmentloan_tip_orange)), tip.indexOf("率") + 1, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rateTipText.setText(tipSpan);
        }

        // Makes the agreement title inside the agreement text clickable; a tap opens the web page
        // at the API base URL plus protocolName, so protocolName must already be set by the mode
        // branch above.
        SpannableString content = new SpannableString(getString(R.string.agreement));
        Pattern pattern = Pattern.compile("《三方借款协议》");
        agreementText.applyClickSpans(content, pattern, new SpanText(new SpanActionListener() {
            @Override
            public void onTextClick(String text) {
                Intent intent = new Intent(getApplicationContext(), WebFractoryActivity_.class);
                intent.putExtra("title", "三方借款协议");
                intent.putExtra("url", ApiClient.getInstance(getApplicationContext()).activeBaseUrl + protocolName);
                startActivity(intent);
            }

            @Override
            public void onTextAction(String text) {

            }

            @Override
            public void styleText(TextPaint ds) {
                ds.setColor(Color.parseColor("#8ac120"));
            }
        }));

        loadCouponInfo();
    }

    /**
     * 读取优惠券数量信息
     */
    private void loadCouponInfo() {
        // Without a token no request is made and the coupon row keeps its layout default.
        if (AppProfile.getToken() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", AppProfile.getToken());
            params.put("status", "10");
            sendRequest(request("GetMyCouponInfo", CouponNumInfo.class, params));
        }
    }

    /**
     * Sends no parameters; the reply supplies both the monthly rate and the period list handled in
     * onRequestSuccess.
     */
    private void loadInstallmentPeriods() {
        Map<String, String> params = new HashMap<String, String>();
        sendRequest(request("FqdGetPeriods", CalculatorInfo.class, params, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each reply is routed by the request tag; the tag strings here must match the method names
     * used when the requests were sent.
     */
    @Override
    public <D extends BaseBean> void onRequestSuccess(String tag, D data) {
        super.onRequestSuccess(tag, data);
        if ("LoanForFenQi".equals(tag)) {
            ToastUtils.show(getApplicationContext(), data.getRetinfo());
            startActivity(new Intent(getApplicationContext(), QueryProgressActivity_.class));
        } else if ("GetMyCouponInfo".equals(tag)) {
            CouponNumInfo couponNum = (CouponNumInfo) data;
            try {
                // A missing, empty or non-numeric total, or a total of zero or less, all fall back
                // to showNoCoupon; only a positive count enables the coupon row.
                if (couponNum != null && !StringUtils.isEmpty(couponNum.getDoc().getTotalNumber())) {
                    int total = Integer.parseInt(couponNum.getDoc().getTotalNumber());
                    if (total > 0) {
                        couponLayout.setEnabled(true);
                        couponText.setTextColor(getResources().getColor(R.color.no_coupon_loan));
                        couponText.setText(getString(R.string.available_coupon, String.valueOf(couponNum.getDoc().getTotalNumber())));
                    } else {
                        showNoCoupon();
                    }
                } else {
                    showNoCoupon();
                }
            } catch (NumberFormatException ex) {
                showNoCoupon();
            }
        } else if ("FqdGetPeriods".equals(tag)) {
            if (data != null && data instanceof CalculatorInfo) {
                calculatorInfo = (CalculatorInfo) data;
                // The server rate is a fraction per period and is shown times 100 as a percentage,
                // e.g. 0.01 is shown as "1.0%"; a non-numeric rate throws here.
                monthlyRate = Double.valueOf(calculatorInfo.getDoc().getRate());
                periodPicker = createPeriodPicker((ArrayList<PeriodInfo>) calculatorInfo.getDoc().getPeriodInfos());
                double rate = this.monthlyRate * 100;
                rateTipText.setText(getString(R.string.installmentloan_tip, String.valueOf(rate) + "%"));
                String tip = rateTipText.getText().toString();
                SpannableString tipSpan = new SpannableString(tip);
                tipSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.installmentloan_tip_orange)), tip.indexOf("率") + 1, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rateTipText.setText(tipSpan);
            }
        } else if ("CreditInfoForFenQi".equals(tag)) {
            // Credit info must be stored in AppProfile before setupForm runs, because setupForm
            // reads the limits back through AppProfile.getUserAccount().
            UserAccount account = AppProfile.getUserAccount();
            account.setCreditInfo((CreditInfoBean) data);
            AppProfile.setUserAccount(account);
            SessionManager.getInstance(this).setCreditInfo((CreditInfoBean) data);
            setupForm();
        }
    }

    @Override
    public boolean onRequestFailed(String errCode) {
        // The value compared here is the request tag; a failed credit info request closes the
        // screen, since the form cannot be set up without limits.
        if ("CreditInfoForFenQi".equals(errCode)) {
            finish();
        }
        updateSubmitButton();
        return super.onRequestFailed(errCode);
    }

    /**
     * Produces (max - min) / step + 1 labels, e.g. 10 to 45 by 1 gives 36, and preselects index
     * 20, which is 30 for that range.
     */
    private OptionsPopupWindow createNumberPicker(int min, int max, int step) {
        final OptionsPopupWindow picker = new OptionsPopupWindow(this);
        final int size = (max - min) / step + 1;
        final ArrayList<String> items = new ArrayList<String>(size);
        for (int i = 0; i < size; ++i) {
            items.add(String.valueOf(min + step * i));
        }
        picker.setPicker(items);
        picker.setSelectOptions(20);
        picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position1, int position2, int position3) {
                // The chosen value goes through a format string into periodText; refreshAmounts
                // and submitLoan later strip its last character to get the number back.
                String value = items.get(position1);
                periodText.setText(getString(R.string.loan_time_value, value));

                // 刷新费用和每月需还
                refreshAmounts();
                updateSubmitButton();
            }
        });
        return picker;
    }

    /**
     * The labels are the server's period strings in reply order; index 20 is preselected as in
     * createNumberPicker, whatever the list length.
     */
    private OptionsPopupWindow createPeriodPicker(ArrayList<PeriodInfo> PeriodInfos) {
        final OptionsPopupWindow picker = new OptionsPopupWindow(this);
        final int size = PeriodInfos.size();
        final ArrayList<String> items = new ArrayList<String>(size);
        for (int i = 0; i < size; ++i) {
            items.add(PeriodInfos.get(i).getPeriods());
        }
        picker.setPicker(items);
        picker.setSelectOptions(20);
        picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position1, int position2, int position3) {
                String value = items.get(position1);
                periodText.setText(getString(R.string.installmentloan_value, value));
                refreshAmounts();
                updateSubmitButton();
            }
        });
        return picker;
    }

    /**
     * With step 100, 3000 to 10000 gives 71 labels and 1000 to 2000 gives 11; index 0, the
     * minimum, is preselected.
     */
    private OptionsPopupWindow createAmountPicker(int min, int max, int step) {
        final OptionsPopupWindow picker = new OptionsPopupWindow(this);
        final int size = (max - min) / step + 1;
        final ArrayList<String> items = new ArrayList<String>(size);
        for (int i = 0; i < size; ++i) {
            items.add(String.valueOf(min + step * i));
        }
        picker.setPicker(items);
        picker.setSelectOptions(0);
        picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position1, int position2, int position3) {
                String value = items.get(position1);
                // Setting the text also runs the mode's text watcher, so a picked value above the
                // limit is capped before the fee is shown.
                amountEdit.setText(value);
                refreshAmounts();
                updateSubmitButton();
            }
        });
        return picker;
    }

    /**
     * 重新计算费用
     */
    private void refreshAmounts() {
        // Both texts must be present, otherwise fee and repayment are cleared; the period text is
        // read as a number followed by exactly one unit character, which is dropped.
        String amountText = amountEdit.getText().toString();
        String periodText = this.periodText.getText().toString();
        if (StringUtils.isEmpty(amountText) || StringUtils.isEmpty(periodText)) {
            feeText.setText("");
            repayText.setText("");
        } else {
            int amount = Integer.parseInt(amountText);
            int period = Integer.parseInt(periodText.substring(0, periodText.length() - 1));

            double totalFee;
            // Fee is amount times period times rate, e.g. 5000 over 6 periods at 0.01 gives 300; a
            // zero amount or period leaves the previous fee and repayment text unchanged.
            if (amount > 0 && period > 0) {
                if (isInstallmentLoan) {
                    totalFee = amount * period * monthlyRate;
                } else {
                    totalFee = amount * period * 0.003000000026077032; // 默认费率0.003
                }
                double repay;
                // The coupon value is capped at the fee. With feeCollectType "3", amount 5000, fee
                // 300 and a 50 coupon, the repayment is 4750 and the fee stays 300; otherwise the
                // repayment is 5000 and the fee shown drops to 250.
                if (selectedCoupon != null && !StringUtils.isEmpty(selectedCoupon.getPrice())) {
                    double couCompareVal = Double.parseDouble(selectedCoupon.getPrice());
                    couCompareVal = couCompareVal > totalFee ? totalFee : couCompareVal;
                    if ("3".equals(feeCollectType)) {
                        repay = amount - totalFee + couCompareVal;
                    } else {
                        repay = amount;
                        totalFee = totalFee - couCompareVal;
                    }
                } else {
                    if ("3".equals(feeCollectType)) {
                        repay = amount - totalFee;
                    } else {
                        repay = amount;
                    }
                }

                // Both figures are rounded half up to one decimal place from the exact binary
                // value of the double, e.g. 249.96 shows as "250.0元".
                BigDecimal fee_decimal = new BigDecimal(totalFee).setScale(1, BigDecimal.ROUND_HALF_UP);

                feeText.setText(fee_decimal.toString() + "元");
                BigDecimal repayDecimal = new BigDecimal(repay).setScale(1, BigDecimal.ROUND_HALF_UP);
                repayText.setText(repayDecimal + "元");
            }
        }
        // Runs on both branches, so the button state is refreshed even when the fields are
        // cleared.
        updateSubmitButton();
    }

    @Click
    void onAuthenticationClick() {
        // Only a card whose sub-contract flag is "0" opens authentication; the result comes back
        // as request 102.
        Intent intent = new Intent(this, Openauthentication_.class);
        if (bankCard != null) {
            if ("0".equals(bankCard.getIsSubContractId())) {
                intent.putExtra("bankCardBean", bankCard);
                startActivityForResult(intent, 102);
            }
        }
    }

    @ItemClick
    void onBankCardItemClick(int position) {
        // The footer test compares the tapped position with the number of currently laid-out child
        // rows minus one, so it matches the last visible row.
        int i = bankCardList.getChildCount();
        if (i - 1 == position) {
            startActivity(new Intent(this, MyBankCards_.class));
        }
    }

    @Click
    void onPlaceholderClick() {
    }

    @Click
    void onPeriodClick() {
        // When the period picker has not been built yet, as in installment mode before
        // FqdGetPeriods replies, the tap does nothing.
        maxAmountHint.clearFocus();
        if (periodPicker == null) {
            return;
        }
        periodPicker.showAtLocation(periodText, Gravity.BOTTOM, 0, 0);
    }

    @Click
    void onBackClick() {
        onBackPressed();
    }


    @Click
    void onCouponClick() {
        Intent intent = new Intent(this, CouponActivity_.class);
        // Opens the coupon list in selection mode and passes the current coupon's cid so it can be
        // marked; the choice returns as request 101.
        intent.putExtra("isSelectCoupon", true);
        if (selectedCoupon != null && !StringUtils.isEmpty(selectedCoupon.getCid())) {
            intent.putExtra("cid", selectedCoupon.getCid());
        }
        startActivityForResult(intent, 101);
    }

    @Override
    protected void handleUri(Uri data) {

    }

    @Click
    void onSubmitClick() {
        submitLoan();
    }

    /**
     * Only the agreement checkbox decides this; amount and period are checked separately by
     * isInputValid at submit time.
     */
    void updateSubmitButton() {
        boolean isAgreeChecked = agreeCheckBox.isChecked();
        submitButton.setEnabled(isAgreeChecked);
    }

    /**
     * Checks only that both texts are non-empty, showing a toast for the first one missing; limits
     * and rounding are enforced by the amount listeners instead.
     */
    boolean isInputValid() {
        String amountText = amountEdit.getText().toString();
        String periodText = this.periodText.getText().toString();
        if (StringUtils.isEmpty(amountText)) {
            ToastUtils.show(getApplicationContext(), "请输入金额");
            return false;
        } else if (StringUtils.isEmpty(periodText)) {
            ToastUtils.show(getApplicationContext(), "请选择借款期限");
            return false;
        } else {
            return true;
        }
    }

    private void submitLoan() {
        if (!isInputValid()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        String amountText = amountEdit.getText().toString();
        String periodText = this.periodText.getText().toString();
        params.put("token", AppProfile.getToken());
        // The amount is sent as typed, without its last character removed, while the period has
        // its one-character unit stripped, matching refreshAmounts.
        params.put("applyAmount", amountText.substring(0, amountText.length()));
        params.put("loanPeriod", periodText.substring(0, periodText.length() - 1));
        params.put("loanCardId", bankCard.getCardId());
        params.put("productId", productId);
        // The coupon id is added only when a coupon is selected; without one the "cids" key is
        // absent.
        if (selectedCoupon != null) {
            params.put("cids", selectedCoupon.getCid());
        }
        String method = "LoanForFenQi";
        // The reply is routed to onRequestSuccess under the tag "LoanForFenQi" for both loan
        // modes; productId tells the server which mode applies.
        sendRequest(request(method, "LoanForFenQi", BankCardsBean.class, params, ApiClient.getCommonParams(), true, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Result 1001 with data selects the returned coupon; 1001 without data clears the
                // selection and reloads the coupon count; any other result leaves things as they
                // were.
                if (resultCode == 1001 && data != null) {
                    selectedCoupon = (CouponBean) data.getSerializableExtra("couponBean");
                    couponText.setTextColor(getResources().getColor(R.color.coupon_loan));
                    // The price is shown with its fraction cut off, not rounded, e.g. "50.00"
                    // shows as "50元优惠券" and "49.9" as "49元优惠券".
                    if (selectedCoupon.getPrice().contains(".")) {
                        couponText.setText(selectedCoupon.getPrice().substring(0, selectedCoupon.getPrice().indexOf(".")) + "元优惠券");
                    } else {
                        couponText.setText(selectedCoupon.getPrice() + "元优惠券");
                    }
                    refreshAmounts();
                } else if (resultCode == 1001) {
                    selectedCoupon = null;
                    loadCouponInfo();
                    refreshAmounts();
                }
                break;
            case 102:
                // On a result of -1, Activity.RESULT_OK, the card row gets the same locked layout
                // that setupForm uses for a flag other than "0".
                if (resultCode == -1) {
                    cardHintText.setVisibility(View.GONE);
                    cardArrowIcon.setVisibility(View.GONE);
                    cardLayout.setEnabled(false);
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParam.setMargins(0, 0, DensityUtil.dip2px(QuickLoanActivity.this, 15), 0);
                    layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    cardNameText.setLayoutParams(layoutParam);
                }
                break;
        }
    }

    /**
     * Used for a missing, zero, negative or unparsable coupon count.
     */
    private void showNoCoupon() {
        couponText.setTextColor(getResources().getColor(R.color.no_coupon_loan));
        couponText.setText(R.string.no_coupon);
    }
}
