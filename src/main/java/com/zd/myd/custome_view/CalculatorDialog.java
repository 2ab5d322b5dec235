/*
 * Shows a full-width loan calculator dialog with two swipeable pages, instalment and small loan,
 * kept in step with a pair of radio buttons. Selecting a page, by swipe or by radio button, checks
 * the matching button and rebinds that page's seek bars and period grid, whose listeners recompute
 * the results. Both pages write into the same two result labels owned by the dialog, while
 * updateLoanTypeUi swaps the two titles above them. Rate and period choices for the instalment
 * page come from a CalculatorInfo that can be replaced after construction. During the first newbie
 * guide, the instalment seek bar's screen position is posted as a sticky EventBus event.
 */
package com.zd.myd.custome_view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.model.CalculatorInfo;
import com.zd.myd.model.EventBusBean.Yindao2Event;
import com.zd.myd.model.PeriodInfo;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.home.adapter.LoanTypePagerAdapter;
import com.zd.myd.ui.home.adapter.PeriodAdapter;
import com.zd.myd.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalculatorDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private ImageView closeButton;
    private ViewPager loanTypePager;
    private RadioGroup rgLoanType;
    private RadioButton instalmentRb;
    private RadioButton smallLoanRb;
    private TextView titleView1;
    private TextView labelView1;
    private TextView titleView2;
    private TextView labelView2;
    /**
     * Fee rate for the instalment page. A non-empty rate string in calculatorInfo overwrites it,
     * and the new value stays even if a later CalculatorInfo has an empty rate.
     */
    private double interestRate=0.003;
    /**
     * Last seek bar y position posted for the guide, used to skip layouts where the position did
     * not change.
     */
    private int lastLocationY=-1;
    /**
     * Non-null once the guide listener is attached; it is never removed from the seek bar's
     * ViewTreeObserver.
     */
    private ViewTreeObserver.OnGlobalLayoutListener guideLayoutListener;

    /**
     * Unlike the CalculatorInfo constructor, this one and the next leave context null and call no
     * initViews, so methods that use the view fields need the CalculatorInfo constructor.
     */
    protected CalculatorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public  CalculatorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    private Context context;
    private CalculatorInfo calculatorInfo;


    /**
     * The content view must be set before initViews, because initViews looks up every view with
     * findViewById on this layout.
     */
    public CalculatorDialog(Context context, CalculatorInfo calculatorInfo) {
        super(context, R.style.loading_dialog);
        this.context=context;
        this.calculatorInfo=calculatorInfo;
        setContentView(R.layout.calculator_dialog_layout);
        initViews();
    }

    /**
     * Rebinds the instalment page with the new data when the pages exist. A null argument is
     * stored but leaves the shown values as they were. The small loan page does not read
     * calculatorInfo and is not touched.
     */
    public void setCalculatorInfo(CalculatorInfo calculatorInfo) {
        this.calculatorInfo = calculatorInfo;
        if(calculatorInfo!=null&&instalmentPage!=null){
            bindInstalmentPage(instalmentPage);
        }
    }

    private List<View> pageViews;
    private View instalmentPage;
    private View smallLoanPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        closeButton= (ImageView) findViewById(R.id.close_calcultor_btn);
        rgLoanType= (RadioGroup) findViewById(R.id.loan_type_rg);
        loanTypePager= (ViewPager) findViewById(R.id.loan_type_vp);
        titleView1= (TextView) findViewById(R.id.text_title1);
        labelView1= (TextView) findViewById(R.id.text_lable1);
        titleView2= (TextView) findViewById(R.id.text_title2);
        labelView2= (TextView) findViewById(R.id.text_lable2);
        loanTypePager.addOnPageChangeListener(this);
        closeButton.setOnClickListener(this);
        // Both known buttons go to updateLoanTypeUi, which moves the pager. onPageSelected then
        // checks the same button again, and because RadioGroup.check and ViewPager.setCurrentItem
        // do nothing more when the target is already current, the calls stop there.
        rgLoanType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.istalment_rb:
                        updateLoanTypeUi(checkedId);
                        break;
                    case R.id.small_loan_rb:
                        updateLoanTypeUi(checkedId);
                        break;
                }
            }
        });
        // Pages must exist before the first item is set, since onPageSelected reads pageViews.
        initPages();
        // Widens the dialog window to the full display width; the height is left as the layout
        // gives it.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
        // The pager already sits on item 0, so this fires no onPageSelected. The instalment page
        // is bound directly in initPages instead, and the small loan page is bound only when page
        // 1 is first selected.
        loanTypePager.setCurrentItem(0);
    }

    private void initPages() {
        pageViews=new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        inflater= LayoutInflater.from(context);
        // Pages are inflated without a parent and listed with instalment at index 0 and small loan
        // at index 1, the order that onPageSelected and updateLoanTypeUi rely on.
        instalmentPage=inflater.inflate(R.layout.instalment_layout,null);
        smallLoanPage=inflater.inflate(R.layout.small_loan_layout,null);
        pageViews.add(instalmentPage);
        pageViews.add(smallLoanPage);
        LoanTypePagerAdapter adapter=new LoanTypePagerAdapter(pageViews);
        loanTypePager.setAdapter(adapter);
        bindInstalmentPage(instalmentPage);
    }

    /**
     * This runs again on every selection of page 0. Each run replaces the listeners and builds a
     * new PeriodAdapter; during the first guide, only the first run adds a global layout listener.
     */
    private void bindInstalmentPage(View instalmentPage) {
        final TextView applyMoneyView= (TextView)instalmentPage.findViewById(R.id.apply_money_tv);
        final TextView periodsView= (TextView)instalmentPage.findViewById(R.id.periods_tv);
       final StepSeekBar seekBar= (StepSeekBar)instalmentPage.findViewById(R.id.instalment_seek_bar);
        GridView periodsGrid= (GridView)instalmentPage.findViewById(R.id.periods_gv);
        final List<PeriodInfo> periods=new ArrayList<>();
        // parseDouble throws NumberFormatException on a rate string that is not a number; the
        // getPeriods strings are likewise read with Integer.parseInt below.
        if(calculatorInfo!=null&&calculatorInfo.getDoc()!=null){
            if(!StringUtils.isEmpty(calculatorInfo.getDoc().getRate())){
                interestRate=Double.parseDouble(calculatorInfo.getDoc().getRate());
            }
                if(((CalculatorInfo.CalculatorDoc) calculatorInfo.getDoc()).getPeriodInfos()!=null){
                    periods.addAll(((CalculatorInfo.CalculatorDoc) calculatorInfo.getDoc()).getPeriodInfos());
                }
        }
        // One grid column per period, so all periods sit in a single row.
        periodsGrid.setNumColumns(periods.size());
        final PeriodAdapter adapter=new PeriodAdapter(context);
        // The amount is the seek bar's progress value; the period count comes from the period the
        // adapter has selected.
        seekBar.setOnProgressChangeListener(new StepSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                // -1 tells updateInstalmentResult that there are no periods, so it shows
                // placeholders.
                if(periods.size()>0){
                    updateInstalmentResult(progress, Integer.parseInt(periods.get(adapter.getSelectedPosition()).getPeriods()), applyMoneyView, periodsView);
                }
                else {
                    updateInstalmentResult(progress,-1,applyMoneyView,periodsView);
                }
            }
        });
        adapter.setOnPeriodSelectedListener(new PeriodAdapter.OnPeriodSelectedListener() {
            @Override
            public void onPeriodSelected(int selected) {
                if(periods.size()>0){
                    updateInstalmentResult(seekBar.getSelectProgress(), Integer.parseInt(periods.get(selected).getPeriods()), applyMoneyView, periodsView);
                }
                else {
                    updateInstalmentResult(seekBar.getSelectProgress(),-1,applyMoneyView,periodsView);
                }
            }
        });
        adapter.setData(periods);
        periodsGrid.setAdapter(adapter);
        // Fills the labels once right away, so they match the current seek bar and period before
        // any user input.
        if(periods.size()>0){
            updateInstalmentResult(seekBar.getSelectProgress(), Integer.parseInt(periods.get(adapter.getSelectedPosition()).getPeriods()), applyMoneyView, periodsView);
        }
        else {
            updateInstalmentResult(seekBar.getSelectProgress(),-1,applyMoneyView,periodsView);
        }
        if(guideLayoutListener==null&&SessionManager.getInstance(context).isFirstNewbieGuide()){
            // Posts the seek bar's on-screen y position whenever it changes, for the guide overlay
            seekBar.getViewTreeObserver().addOnGlobalLayoutListener(guideLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] locatoins = new int[2];
                    seekBar.getLocationOnScreen(locatoins);
                    int location_y = locatoins[1];
                    // Global layout fires on any layout in the tree, so an event goes out only
                    // when the position moved. A sticky post lets a subscriber that registers
                    // later still get the latest position.
                    if(location_y!=lastLocationY){
                        lastLocationY = location_y;
                        EventBus.getDefault().postSticky(new Yindao2Event("3",location_y+""));
                    }
                }
            });
        }
    }

    /**
     * Wires the two small loan seek bars so that moving either one recomputes with the other's
     * current value, then fills the labels once. It runs again on every selection of page 1,
     * replacing the listeners each time.
     */
    private void bindSmallLoanPage(View smallLoanPage) {
        final TextView smallMoneyView= (TextView)smallLoanPage.findViewById(R.id.small_money_tv);
        final TextView loanDayView= (TextView)smallLoanPage.findViewById(R.id.loan_day_tv);
        final StepSeekBar moneySeekBar= (StepSeekBar)smallLoanPage.findViewById(R.id.small_money_seek_bar);
        final StepSeekBar periodsSeekBar= (StepSeekBar)smallLoanPage.findViewById(R.id.small_periods_seek_bar);
        moneySeekBar.setOnProgressChangeListener(new StepSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                updateSmallLoanResult(progress,periodsSeekBar.getSelectProgress(),smallMoneyView,loanDayView);
            }
        });
        periodsSeekBar.setOnProgressChangeListener(new StepSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                updateSmallLoanResult(moneySeekBar.getSelectProgress(),progress,smallMoneyView,loanDayView);
            }
        });
        updateSmallLoanResult(moneySeekBar.getSelectProgress(),periodsSeekBar.getSelectProgress(),smallMoneyView,loanDayView);
    }

    /**
     * The fee is money × 0.003000000026077032 × days, and the received amount is money minus that
     * product, each rounded separately to a whole number; this page ignores interestRate. For 1000
     * and 10 days the product is about 30.0000003, so labelView2 shows 30 and labelView1 shows
     * 970.
     */
    private void updateSmallLoanResult(int money, int progress, TextView smallMoneyView, TextView loanDayView) {
        smallMoneyView.setText(String.valueOf(money)+".00");
        loanDayView.setText(String.valueOf(progress));
        String resultValue1 = String.valueOf(Math.round(money - money * 0.003000000026077032 * progress));
        labelView1.setText(resultValue1);
        String resultValue2 = String.valueOf(Math.round(money * 0.003000000026077032 * progress));
        labelView2.setText(resultValue2+ "");
    }

    /**
     * Per-period repayment is money / periods, and the fee is money × interestRate, independent of
     * the period count. With 3000 and 6 periods at the default rate, the raw values are 500.0 and
     * 9.0 before StringUtils.formatDecimal is applied. The division is done in double, so a count
     * of 0 gives Infinity rather than an exception.
     */
    private void updateInstalmentResult(int money,int periods,TextView applyMoneyView,TextView periodsView){
        applyMoneyView.setText(String.valueOf(money)+".00");
        if(periods==-1) {
            periodsView.setText("--");
            labelView1.setText("--");
            labelView2.setText("--");
        }
        else {
            periodsView.setText(periods + "");
            String resultValue1 = StringUtils.formatDecimal((double) money / periods, 2);
            labelView1.setText(resultValue1 + "");
            String resultValue2 = StringUtils.formatDecimal(money * interestRate, 2);
            labelView2.setText(resultValue2 + "");
        }
    }

    /**
     * Only swaps the titles and moves the pager; the result labels are refilled when
     * onPageSelected rebinds the page.
     */
    private void updateLoanTypeUi(int checkedId) {
        switch (checkedId){
            case R.id.istalment_rb:
                titleView1.setText(context.getString(R.string.each_repay_tip));
                titleView2.setText(context.getString(R.string.each_poundage_tip));
                loanTypePager.setCurrentItem(0);
                break;
            case R.id.small_loan_rb:
                titleView1.setText(context.getString(R.string.reality_money));
                titleView2.setText(context.getString(R.string.counter_fee));
                loanTypePager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 0 is the instalment page, and any other index is the small loan page.
        if(position==0) {
            rgLoanType.check(R.id.istalment_rb);
            bindInstalmentPage(pageViews.get(position));
        }
        else {
            rgLoanType.check(R.id.small_loan_rb);
            bindSmallLoanPage(pageViews.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered here. cancel() runs the cancel listener, if one was
        // set, before the dialog is dismissed.
        switch (v.getId()){
            case R.id.close_calcultor_btn:
                cancel();
                break;
        }
    }
}
