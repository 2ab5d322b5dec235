/*
 * Backs the "More" settings screen, which is laid out and wired by the generated More_ subclass.
 * Each click handler performs one action: logging out, opening the account-safety or about
 * screens, showing the service-phone dialog, or opening a chat URI. Logout sends a "Logout"
 * request through the BaseActivity request helpers. It then clears the session and leaves at once,
 * without waiting for the response. Request callbacks only delegate to the base class.
 */
package com.zd.myd.ui.mine.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_more)
public class More extends BaseActivity {

    @ViewById(R.id.service_tell)
    TextView serviceTellText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.more));
        setBackVisible(false);
        // The left button shows the "mine" label while the default back control is hidden.
        setLeftButton(null, 1, getString(R.string.mine));
    }

    /**
     * Bound to the button in More_.onViewChanged; the annotation alone does not attach the
     * listener.
     */
    @Click(R.id.logout_sumbit_bt)
    void logout() {
        Map<String, String> params = new HashMap<String, String>();
        // The token is read into params before resetUserData runs, so the request carries the
        // token held at click time.
        params.put("token", AppProfile.getToken());
        sendRequest(this.request("Logout", BaseBean.class, params));
        // The session is reset right after the request is queued, not in onRequestSuccess, so
        // logout completes locally even if the request fails.
        AppProfile.resetUserData();
        goHome();
        finish();
    }


    @Click(R.id.account_safe_ll)
    void openAccountSafe() {
        startActivity(new Intent(More.this, AccountSafe_.class));
    }

    @Click(R.id.about_ll)
    void openAbout() {
        startActivity(new Intent(More.this, About_.class));
    }

    @Click(R.id.service_tell_ll)
    void callService() {
        // DialogHolder.dialog is static and created once with the application context, so every
        // later call reuses the same dialog instance.
        if (DialogHolder.dialog == null) {
            DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
        }
        // Set again on each call, so the dialog is non-cancelable even if other code changed it.
        DialogHolder.dialog.setCancelable(false);
        ((MaiyaApplication) (getApplication())).showServiceDialog(DialogHolder.dialog);
    }

    @Click(R.id.service_qq_ll)
    void openQqService() {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + "4000000000" + "&version=1";
            // If no installed app handles this URI scheme, startActivity throws
            // ActivityNotFoundException, and the catch below shows a toast instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.show(getApplicationContext(), "请安装QQ软件");
        }
    }

    @Override
    protected void handleUri(Uri action) {

    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String url, D data) {
        super.onRequestSuccess(url, data);
    }

    @Override
    public boolean onRequestFailed(String url) {
        return super.onRequestFailed(url);
    }
}
