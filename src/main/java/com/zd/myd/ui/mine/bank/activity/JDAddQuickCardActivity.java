/*
 * Runs a two-step add-card flow in the container R.id.content_fl, using a form fragment and an
 * added-card fragment that are both tagged with their class names. handleResult tells the
 * fragments' results apart by URI host. It hands the form's CheckBankCardInfo, stamped with this
 * screen's billNo and tradeAmount, to the added-card step, and it answers that step's JDPayInfo by
 * going back or opening MyBills_. showFragment and onBackPressed switch between the two fragments
 * by hiding one and showing the other, and they keep currentTag in step so that back from the
 * second step returns to the form.
 */
package com.zd.myd.ui.mine.bank.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.model.CheckBankCardInfo;
import com.zd.myd.model.JDPayInfo;
import com.zd.myd.ui.mine.bank.fragment.JDAddQuickCardFragment_;
import com.zd.myd.ui.mine.bank.fragment.JDAddedCardFragment_;
import com.zd.myd.ui.mine.bill.activity.MyBills_;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_quick_addcards)
public class JDAddQuickCardActivity extends BaseActivity {

    /**
     * Once the added-card step exists this points at that instance, and handleResult casts it to
     * JDAddedCardFragment_ when it reuses it.
     */
    private Fragment currentFragment;
    /**
     * Set in onCreate, and re-read in showFragment and onBackPressed if it is still null there.
     */
    private FragmentManager fragmentManager;

    /**
     * Tag of the fragment treated as visible. onBackPressed defers to the base class only when
     * this is the form's tag; otherwise it steps back to the form.
     */
    private String currentTag = "";
    /**
     * Stays true until the added-card fragment has been created or found restored, so later
     * results reuse that instance rather than adding a second one under the same tag.
     */
    private boolean isFirstAddedCard = true;

    /**
     * Read from the launching intent and copied into every card result before it reaches the
     * added-card fragment.
     */
    private String billNo;
    private String tradeAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.addpaycard));
        setRightButtonVisible(false);

        setLeftButton(null, 1, getString(R.string.goback));

        Intent intent = this.getIntent();
        if (intent != null && intent.hasExtra("billNo")) {
            billNo = intent.getStringExtra("billNo");
        }

        if (intent != null && intent.hasExtra("tradeAmount")) {
            tradeAmount = intent.getStringExtra("tradeAmount");
        }

        fragmentManager = getSupportFragmentManager();

        // After recreation the manager already holds the fragments under their tags. Finding the
        // form means state was restored, so no new form is added and the method returns early.
        Fragment restoredForm = fragmentManager.findFragmentByTag(JDAddQuickCardFragment_.class.getName());
        if (restoredForm != null) {
            Fragment restoredAdded = fragmentManager.findFragmentByTag(JDAddedCardFragment_.class.getName());
            currentTag = restoredForm.getTag();
            currentFragment = restoredForm;
            // If the added-card step had been created, it becomes currentFragment and
            // isFirstAddedCard is cleared. The tag moves to it only when it is not hidden; for
            // example, after stepping back it is hidden and the form stays current.
            if (restoredAdded != null) {
                isFirstAddedCard = false;
                currentFragment = restoredAdded;
                if (!restoredAdded.isHidden()) {
                    currentTag = restoredAdded.getTag();
                }
            }
            return;
        }

        // On a fresh start the form is created and added under its class name, the same tag that
        // later lookups use. Reflection failures are only printed, which leaves the container
        // empty.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            String fmName = JDAddQuickCardFragment_.class.getName();
            currentTag = fmName;
            currentFragment = JDAddQuickCardFragment_.createFragment(JDAddQuickCardFragment_.class, fmName, "");
            transaction.add(R.id.content_fl, currentFragment, fmName);
            transaction.commit();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleUri(Uri uri) {
        // A host naming the added-card fragment acts like the back key; any other host is ignored.
        String fragmentName = uri.getHost();
        if (JDAddedCardFragment_.class.getName().equals(fragmentName)) {
            onBackPressed();
        }
    }

    @Override
    protected void handleResult(Uri uri, Object object) {
        final String host = uri.getHost();
        uri.getPort();


        if (JDAddQuickCardFragment_.class.getName().equals(host)) {
            final String fmName = JDAddedCardFragment_.class.getName();

            CheckBankCardInfo bankCardInfo = (CheckBankCardInfo) object;
            bankCardInfo.getDoc().setBillNo(billNo);
            bankCardInfo.getDoc().setTradeAmount(tradeAmount);


            try {
                // The first result creates the added-card fragment with the info. Later results
                // push new info into the existing instance and call restoreState. In both cases
                // showFragment then brings it forward.
                if (isFirstAddedCard) {
                    currentFragment = JDAddedCardFragment_.createFragment(JDAddedCardFragment_.class, fmName, "", bankCardInfo);
                    isFirstAddedCard = false;
                } else {
                    ((JDAddedCardFragment_) currentFragment).setCardInfo(bankCardInfo);
                    ((JDAddedCardFragment_) currentFragment).restoreState();
                }

                showFragment(currentFragment, R.id.content_fl, fmName);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        } else if (JDAddedCardFragment_.class.getName().equals(host)) {

            // The added-card step reports JDPayInfo. A toPage of "2" only goes back to the form;
            // any other value opens MyBills_ first and then goes back.
            JDPayInfo payInfo = (JDPayInfo) object;
            String toPage = payInfo.getDoc().getToPage();
            if (toPage.equals("2")) {
                onBackPressed();
            } else {
                this.startActivity(new Intent(getApplicationContext(), MyBills_.class));
                onBackPressed();
            }

        }
    }


    /**
     * Adds the fragment on its first show and shows it again on later ones. In both cases the
     * other tagged fragment is hidden and tag becomes currentTag before the commit.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void showFragment(Fragment fragment, int contentId, String tag) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // No animation is set below Honeycomb. From 3.0 up to 3.2 only enter and exit animations
        // are given, and from 3.2 on pop animations are added as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                        R.anim.push_right_in, R.anim.push_right_out);
            }
        }

        currentTag = tag;

        Fragment to_hide;
        // The first show adds the fragment and later shows show it again. Either way the other
        // tagged fragment is hidden, so both instances and their state stay in the manager.
        if (!fragment.isAdded()) {
            transaction.add(contentId, fragment, tag);
            to_hide = fragmentManager.findFragmentByTag(tag.equals(JDAddQuickCardFragment_.class.getName())
                    ? JDAddedCardFragment_.class.getName() : JDAddQuickCardFragment_.class.getName());
            if (to_hide != null)
                transaction.hide(to_hide);
        } else {
            if (tag.equals(JDAddQuickCardFragment_.class.getName())) {
                to_hide = fragmentManager.findFragmentByTag(JDAddedCardFragment_.class.getName());
                if (to_hide != null)
                    transaction.hide(to_hide);
            } else {
                to_hide = fragmentManager.findFragmentByTag(JDAddQuickCardFragment_.class.getName());
                if (to_hide != null)
                    transaction.hide(to_hide);
            }

            transaction.show(fragment);
        }

        transaction.commit();
    }

    /**
     * On the form this defers to the base back handling. On the added-card step it hides the
     * keyboard, hides that fragment, shows the form and resets currentTag, and no back stack is
     * popped.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        Fragment quickCardFragment = fragmentManager.findFragmentByTag(JDAddQuickCardFragment_.class.getName());
        Fragment addedCardFragment = fragmentManager.findFragmentByTag(JDAddedCardFragment_.class.getName());

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                transaction.setCustomAnimations(R.anim.push_right_out, R.anim.push_left_in);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out,
                        R.anim.push_left_in, R.anim.push_left_out);
            }
        }

        if (currentTag.equals(JDAddQuickCardFragment_.class.getName())) {
            super.onBackPressed();
        } else {
            hideSoftInput();
            currentTag = JDAddQuickCardFragment_.class.getName();
            transaction.hide(addedCardFragment);
            transaction.show(quickCardFragment);
        }

        transaction.commit();
    }

    /**
     * Hides the keyboard using the decor view's window token, so the keyboard does not stay over
     * the form after stepping back.
     */
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow only ever hides the keyboard, and is called only while the
        // input method reports active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
