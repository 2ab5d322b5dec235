/*
 * Menu screen for extra personal-profile information. It sets the title and a left button labelled
 * to go back, and each click handler opens one detail screen, such as the contacts editor
 * MoreContacts_, through that screen's underscore-named subclass.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 个人资料界面的信息
 *
 */
@EActivity(R.layout.activity_moreinfo)
public class MoreInfo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.more_info));
        setBackVisible(false);
        setLeftButton(null, 1, getString(R.string.goback));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Failures get only the base class handling; nothing in this class sends a request of its own.
     */
    @Override
    public boolean onRequestFailed(String url) {
        return super.onRequestFailed(url);
    }

    @Override
    protected void handleUri(Uri imageUri) {
    }

    @Click
    void goToContacts() {
        // The application context only names the package for the intent, while startActivity is
        // called on this activity.
        final Intent intent = new Intent(getApplicationContext(), MoreContacts_.class);
        startActivity(intent);
    }

    @Click
    void goToHousePhone() {
        final Intent intent = new Intent(getApplicationContext(), HousePhone_.class);
        startActivity(intent);
    }

    @Click
    void goToEducationInfo() {
        final Intent intent = new Intent(getApplicationContext(), EducationInfo_.class);
        startActivity(intent);
    }

    @Click
    void goToCompanyMailBox() {
        final Intent intent = new Intent(getApplicationContext(), CompanyMailBox_.class);
        startActivity(intent);
    }

    @Click
    void goToInternetAuthentication() {
        final Intent intent = new Intent(getApplicationContext(), InternetAuthentication_.class);
        startActivity(intent);
    }

    @Click
    void goToWorkCertificate() {
        final Intent intent = new Intent(getApplicationContext(), WorkCertificate_.class);
        startActivity(intent);
    }

    @Click
    void goToPropertyMarriageCertificate() {
        final Intent intent = new Intent(getApplicationContext(), PropertyMarriageCertificate_.class);
        startActivity(intent);
    }
}
