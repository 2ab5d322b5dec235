/*
 * Account-security menu screen. Tapping the modify-password row puts the password-change fragment
 * into fragment_fl and retitles the screen, and going back restores the original title.
 */
package com.zd.myd.ui.mine.more;

import android.net.Uri;
import android.os.Bundle;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.ui.mine.more.fragment.ModifyPasswordFragment;
import com.zd.myd.ui.mine.more.fragment.ModifyPasswordFragment_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_safeaccout)
public class AccountSafe extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.account_safe));
        setRightButtonVisible(false);
        setLeftButton(null, 1, getString(R.string.more));
    }

    @Override
    protected void handleUri(Uri data) {

    }

    @Click
    void showPasswordFragment() {
        try {
            String tag = ModifyPasswordFragment.class.getName();
            // The fragment's class name serves as its tag. createFragment builds the fragment by
            // reflection, hence the two caught exceptions. If either is thrown, nothing is shown
            // and the title stays unchanged.
            showFragment(ModifyPasswordFragment.createFragment(
                    ModifyPasswordFragment_.class, null, ""), R.id.fragment_fl, tag, 1, 0);
            setTitle("密码修改");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The title is reset after super, so it applies whether back popped the fragment or is
        // closing the screen.
        setTitle(getString(R.string.account_safe));
    }
}
