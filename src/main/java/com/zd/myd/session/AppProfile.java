/*
 * Keeps app-wide session and profile state: a static context, the default preferences, a
 * SharedPrefs store, and a token and user account that mirror SessionManager's current user. Each
 * instance also caches an address, an address version and a province list, reading them lazily
 * from the store and writing them through on set. Static helpers do nothing or return null until
 * an AppProfile has been constructed, so getProfile must run first. init compares the stored
 * version code with the running one to run upgrade steps, and checkLogin and checkCreditInfo open
 * the login or credit-info screen when a requirement is missing.
 */
package com.zd.myd.session;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zd.myd.R;
import com.zd.myd.model.Address;
import com.zd.myd.model.UserAccount;
import com.zd.myd.region.Province;
import com.zd.myd.region.ProvinceList;
import com.zd.myd.ui.home.fragment.MineFragment;
import com.zd.myd.ui.login_register.LoginActivity_;
import com.zd.myd.ui.prersonal_profile.activity.CreditInfo_;
import com.zd.myd.util.SharedPrefs;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.UpgradeSteps;
import com.zd.myd.util.VersionUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AppProfile {
    private static final boolean LOG_ENABLED = true;
    private static final String TAG = "AppProfile";

    /**
     * init appends "_" and the current version code to this prefix, so version 19 gets a flag key
     * ending in "_19" and the upgrade check runs once per installed version.
     */
    public static final String INIT_FLAG_PREFIX = "AppProfile.Preferences_Boolean_Current_Verison_Is_Init";
    /**
     * Holds the version code stored by the last init; init reads a missing value as -1, meaning no
     * version was ever stored.
     */
    public static final String VERSION_CODE_KEY = "Preferences_Int_Current_Verison_Code";

    private static final String BANKS_RECEIVE_KEY = "mBanksBean_recevie";
    private static final String BANKS_PAY_KEY = "mBanksBean_pay";

    /**
     * Keys under which the address and the province list are kept in prefStore.
     */
    private String addressKey = "addrerss";
    private String provincesKey = "provinces";

    /**
     * token caches the value getToken last pulled from SessionManager, and clearUserData and
     * resetUserData reset it to null.
     */
    private static String token;
    private static UserAccount userAccount;
    public static boolean enabled = true;
    public static boolean pending = false;
    public static String cachedChannel;
    private static AppProfile instance;
    /**
     * Shared by all instances; getToken, setToken, getUserAccount and the clear methods skip their
     * work while this is null.
     */
    private static Context appContext;
    private static SharedPreferences prefs;
    private static SharedPrefs prefStore;
    ArrayList<Province> provinceList;
    private Address address;
    private String addressVersion;
    private static final String ADDRESS_VERSION_KEY = "addressVersion";


    /**
     * Treats the app as updated when the package's last update time is later than its first
     * install time.
     */
    @TargetApi(9)
    public static class InstallUpdateChecker extends BaseChecker {

        public InstallUpdateChecker(Context context) {
            super(context);
        }

        @Override
        public boolean isUpdated() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    // The two times are equal after a fresh install; installing over an existing
                    // copy moves lastUpdateTime forward, e.g. first 1000 and last 5000 returns
                    // true.
                    long firstTs = pi.firstInstallTime;
                    long lastTs = pi.lastUpdateTime;
                    return (lastTs > firstTs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure to read the package info counts as not updated.
                return false;
            }
            // Below API 9 these timestamps are unavailable, so the answer is always false.
            return false;
        }
    }

    /**
     * Default checker that never reports an update; subclasses override isUpdated and use the
     * stored context.
     */
    public static class BaseChecker {
        protected Context context;

        public BaseChecker(Context context) {
            this.context = context;
        }

        public boolean isUpdated() {
            return false;
        }
    }


    /**
     * Creates the instance on the first call only; later calls return it and ignore the context
     * argument.
     */
    public static AppProfile getProfile(Context context) {
        Log.v(TAG, "getProfile(context)");
        if (instance == null) {
            instance = new AppProfile(context);
        }
        return instance;
    }

    /**
     * Every construction replaces the static appContext, while prefs and prefStore keep the
     * objects made by the first construction.
     */
    public AppProfile(Context context) {
        appContext = context;
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        }
        if (prefStore == null) {
            prefStore = SharedPrefs.getInstance(context);
        }
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public void init() {
        Log.v(TAG, "init()");
        int ver = VersionUtils.getVersionCode(appContext);
        String initKey = INIT_FLAG_PREFIX + "_" + ver;
        // The flag is per version, so after version 19 has been handled, later launches of 19 skip
        // the whole check.
        if (!prefs.getBoolean(initKey, false) && appContext != null) {
            int lastVer = prefs.getInt(VERSION_CODE_KEY, -1);
            // No stored version: a fresh install sets no upgrade, but an install over an older
            // build that never stored a version still gets onUpgrade with oldVersion -1.
            if (lastVer == -1) {
                InstallUpdateChecker checker = new InstallUpdateChecker(appContext);
                if (checker.isUpdated()) {
                    onUpgrade(appContext, lastVer, ver);
                }
                prefs.edit().putInt(VERSION_CODE_KEY, ver).commit();

            } else if (ver > lastVer) {
                onUpgrade(appContext, lastVer, ver);
                prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                prefs.edit().putInt(VERSION_CODE_KEY, ver).commit();
            }

            prefs.edit().putBoolean(initKey, true).commit();
        }
    }

    /**
     * Runs the four steps in order; an exception in any step silently skips the steps after it.
     */
    public void onUpgrade(Context context, int oldVersion, int newVersion) {
        Log.v(TAG, "onUpgrade(context, oldVersion=" + oldVersion + ", newVersion=" + newVersion + ")");
        try {
            UpgradeSteps.clearHttpCache(context);
            UpgradeSteps.deleteOldPhotos(context);
            UpgradeSteps.showGuideAgain(context);
            UpgradeSteps.recordUpdate(context);
        } catch (Exception e) {
        }
    }

    /**
     * Caches a non-null result; a null from the store is not cached, so the store is read again on
     * the next call.
     */
    public String getAddressVersion() {
        if (this.addressVersion != null) {
            return this.addressVersion;
        } else {
            this.addressVersion = (String) prefStore.getAsObject(ADDRESS_VERSION_KEY);
            return addressVersion;
        }
    }

    /**
     * Updates the cache and persists the value so a later instance reads it back.
     */
    public void setAddressVersion(@NonNull String version) {
        this.addressVersion = version;
        prefStore.put(ADDRESS_VERSION_KEY, version);
    }

    /**
     * Returns the cached token when non-empty; otherwise copies the current user's token from
     * SessionManager if it is non-empty, and returns the static field as it stands.
     */
    public static String getToken() {
        if (!StringUtils.isEmpty(token)) {
            return token;
        } else {
            if (appContext != null) {
                if (SessionManager.getInstance(appContext).getCurrentUser() != null) {
                    if (!TextUtils.isEmpty(SessionManager.getInstance(appContext).getCurrentUser()
                            .getToken())) {
                        token = SessionManager.getInstance(appContext).getCurrentUser().getToken();
                    }
                }
            }
            return token;
        }
    }

    /**
     * Ignored without appContext; otherwise puts the token on the current user, or on a new
     * UserAccount when there is none, updates both static caches and saves the user through
     * SessionManager.
     */
    public static void setToken(String token) {
        if (appContext != null) {
            UserAccount userAccount = getUserAccount();
            if (userAccount == null) {
                userAccount = new UserAccount();
            }
            userAccount.setToken(token);
            AppProfile.token = token;
            AppProfile.userAccount = userAccount;

            SessionManager.getInstance(appContext).setCurrentUser(userAccount);
        }
    }

    /**
     * Returns null when there is no context, account or credit info; otherwise returns the user
     * name from the credit info's document.
     */
    public static String getUserName() {
        Log.v(TAG, "getUserAccount()");
        if (appContext != null) {
            UserAccount account = SessionManager.getInstance(appContext).getCurrentUser();
            if (account != null && account.getCreditInfo() != null) {
                String userName="";
                if(account.getCreditInfo()!=null){
                    userName=account.getCreditInfo().getDoc().getUserName();
                }

                return userName;
            }
        }
        return null;
    }

    /**
     * Reads SessionManager on each call rather than the static userAccount field.
     */
    public static UserAccount getUserAccount() {
        Log.v(TAG, "getUserAccount()");
        return appContext != null ? SessionManager.getInstance(appContext)
                .getCurrentUser() : null;
    }

    /**
     * The static field is always updated, but the account is persisted only when appContext
     * exists.
     */
    public static void setUserAccount(UserAccount userAccount) {
        AppProfile.userAccount = userAccount;
        if (appContext != null) {
            SessionManager.getInstance(appContext).setCurrentUser(userAccount);
        }
    }

    /**
     * Same lazy caching as getAddressVersion: only a non-null stored address is kept in memory.
     */
    public Address getAddress() throws FileNotFoundException {
        Log.v(TAG, "getCurrentCity()");
        if (this.address != null) {
            return this.address;
        } else {

            this.address = (Address) prefStore.getAsObject(addressKey);
            return this.address;
        }

    }

    public void setAddress(@NonNull Address address) {
        Log.v(TAG, "setAddress(address)");
        this.address = address;
        prefStore.put(addressKey, address);
    }

    /**
     * The list is stored wrapped in a ProvinceList; a missing wrapper leaves the cache null, so
     * later calls read the store again.
     */
    public ArrayList<Province> getProvinces() {
        if (this.provinceList != null) {
            return provinceList;
        } else {
            ProvinceList list = (ProvinceList) prefStore.getAsObject(provincesKey);
            this.provinceList = list == null ? null : list.getProvinces();
            return provinceList;
        }
    }

    /**
     * Wraps the list so it is stored as a single object under provincesKey.
     */
    public void setProvinces(@NonNull ArrayList<Province> provinces) {
        this.provinceList = provinces;
        ProvinceList list = new ProvinceList(provinces);
        prefStore.put(provincesKey, list);
    }


    /**
     * <p>描述：获取渠道Id，manifest中未配置时返回测试渠道</p >
     *
     * @return String
     */
    public String getChannelId() {
        String channelId = getMetaData("TD_CHANNEL_ID");
        // An absent or unreadable TD_CHANNEL_ID falls back to the R.string.test resource.
        if (channelId == null) {
            return appContext.getResources().getString(R.string.test);
        } else {
            return channelId;
        }
    }

    /**
     * <p>描述：读取manifest中的meta-data值</p >
     *
     * @param metaKey
     * @return String
     */
    public String getMetaData(String metaKey) {
        String value = null;
        try {
            // Any exception, including one caused by a missing metaData bundle when the manifest
            // declares none, leaves the result null.
            ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Object objValue = ai.metaData.get(metaKey);
            if (objValue != null) {
                // Non-string values come back as their toString form, e.g. an integer meta-data
                // value 5 becomes "5".
                value = objValue.toString();
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * <p>描述：判断用户是否登录</p >
     *
     * @return boolean
     */
    public static boolean checkLogin(Activity activity) {
        // Logged in only when both the current account and a token are present.
        boolean isLogined = (getUserAccount() != null && getToken() != null);
        if (!isLogined) {
            Intent intent = new Intent(appContext, LoginActivity_.class);
            activity.startActivity(intent);
        }
        // Inverted on purpose: true means the user was not logged in and the login screen was
        // started.
        return isLogined ? false : true;
    }

    /**
     * <p>描述：完善资料必须认证过</p >
     *
     * @return boolean
     */
    public static boolean checkCreditInfo() {
        boolean isCreditInfo = false;
        if (getUserAccount().getCreditInfo() != null) {
            String dataStep = getUserAccount().getCreditInfo().getDoc().getDataStep();
            // Complete only when dataStep is numeric and at least PROFILE_COMPLETE_STEP. For example, "4" passes,
            // while "3", "" or "a" open the credit-info screen.
            if (!StringUtils.isEmpty(dataStep) && StringUtils.isNumeric(dataStep)&& Integer.parseInt(dataStep) >= ServiceConstants.PROFILE_COMPLETE_STEP) {
                isCreditInfo=true;
            }
        }
        if (!isCreditInfo){
            Intent intent = new Intent(appContext, CreditInfo_.class);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        // As in checkLogin, true means the profile is incomplete and the credit-info screen was
        // opened.
        return isCreditInfo ? false : true;
    }

    /**
     * Clears everything SessionManager holds through clearAll, plus the avatar path and both
     * static caches; does nothing without appContext.
     */
    public static void clearUserData() {

        if (appContext != null) {
            MineFragment.avatarPath = null;
            SessionManager.getInstance(appContext).clearAll();
            AppProfile.userAccount = null;
            AppProfile.token = null;
        }
    }

    /**
     * Same as clearUserData except that SessionManager only clears the user, through clearUser.
     */
    public static void resetUserData() {

        if (appContext != null) {
            MineFragment.avatarPath = null;
            SessionManager.getInstance(appContext).clearUser();
            AppProfile.userAccount = null;
            AppProfile.token = null;
        }
    }
}
