/*
 * Keeps the app's session and first-run state in two stores. The default SharedPreferences holds
 * plain flags and strings: first launch, guides, last version, username and loan status. The
 * SharedPrefs cache holds serialized objects: the current UserAccount, its info beans and the
 * upload markers. Both stores are static and are created by the first constructor call, so the
 * static getters that read prefs need an instance to exist first. Credit info is written under its
 * own key and also inside the cached user. clearUser and clearAll remove cache entries only, so
 * preference values outlive logout.
 */
package com.zd.myd.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.MoreInfoBean;
import com.zd.myd.model.ProfileInfoDocBean.ProfileInfoBean;
import com.zd.myd.model.UserAccount;
import com.zd.myd.util.SharedPrefs;

/**
 * 缓存处理
 *
 **/
public class SessionManager {

	/**
	 * Set on the first getInstance call and never reset, so later calls reuse it.
	 */
	private static SessionManager instance;

	/**
	 * Shared by every instance; each store is created only while still null, so later constructors
	 * keep the first ones.
	 */
	private static SharedPreferences prefs;
	private static SharedPrefs cache; //缓存

	public static final String firstLaunchKey = "com.zd.maiya.Preferences_Boolean_IsFirst";//是否第一次打开
	public static final String firstGuideKey = "com.zd.maiya.Preferences_Boolean_IsFirst_Guide";//是否第一次启动欢迎页的导航
	public static final String firstUpdateKey = "com.zd.maiya.profile.AppProfile.Preferences_Boolean_IsFirst_Update";//是否更新了版本
	public static final String lastVersionKey = "com.zd.maiya.profile.AppProfile.Preferences_int_lastVersion";//最后新版本
	public static final String firstNewbieGuideKey = "com.zd.maiya.profile.AppProfile.Preferences_int_isfirstXinShouYindao";//是否新手引导页是否显示

	public static final String contactesKey = "Preferences_Contactes";
	public static final String recordsKey = "Preferences_Recors";
	public static final String notesKey = "Preferences_Notes";
	public static final String appsKey = "Preferences_Apps";
	public static final String deviceInfoKey = "Preferences_DeviceInfo";//上传设备信息

	public static final String contactsFlagKey = "Preferences_Contactsflag";//上传联系人接口
	private static final boolean legacyFlag = false;

	private static final String userProfileKey = "UserProfile";
	private static final String currentUserKey = "CurrentUser";

	private static final String usernameKey = "username";
	private static final String loanSuccessKey = "loansuccess"; 	 //放款处理

	private static final String creditInfoKey = "creditInfoBean";
	private static final String profileInfoKey = "profileInfoBean";
	private static final String moreInfoKey = "moreInfoBean";

	/**
	 * Replaced by every constructor call; the getters treat a non-null value as a sign that
	 * initialization has run.
	 */
	private static Context appContext;

	/* 用户名 */
	private String userName;
	/* 手机实名信息 */
	private ProfileInfoBean profileInfo;
	/* 手机认证信息 */
	private CreditInfoBean creditInfo;
	/* 身份信息及其他辅助资料信息 */
	private MoreInfoBean moreInfo;

	public SessionManager(Context context) {
		appContext = context;
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		if (cache == null)
			cache = SharedPrefs.getInstance(context);
	}

	/**
	 * 获取SessionManager实例
	 *
	 * @return
	 */
	public static SessionManager getInstance(Context context) {
		// Once an instance exists, the context passed to later calls is ignored.
		if (instance != null) {
			return instance;
		}

		instance = new SessionManager(context);
		return instance;
	}


	public static String getLoanSuccess(){
		// Returns an empty string when no loan status has been stored.
		return  prefs.getString(loanSuccessKey, "");
	}

	public void setLoanSuccess(String status){
		// commit writes synchronously before returning, unlike apply.
		prefs.edit().putString(loanSuccessKey, status).commit();
	}

	public static String getUsername() {
		return prefs.getString(usernameKey, "");
	}

	public void setUsername(String user) {
		prefs.edit().putString(usernameKey, user).commit();
	}

	/*
	 * Session
	 */
	public static UserAccount getCurrentUser() {
		// With no context yet, the cache may not exist, so this returns null instead of reading
		// it.
		if (appContext != null) {
			return (UserAccount) cache.getAsObject(currentUserKey);
		}
		return null;
	}

	public void setCurrentUser(UserAccount user) {
		// A null user is ignored, so this cannot be used to log out; clearUser does that.
		if (user != null) {
			cache.remove(currentUserKey);
			cache.put(currentUserKey, user);
		}
	}

	/**
	 * 判断是否上传手机联系人信息
	 *
	 * @return 联系人上传状态，未设置时为0
	 */
	public static int getContactsFlag() {
		if (cache != null) {
			Object flag = cache.getAsObject(contactsFlagKey);
			// The cast relies on setContactsFlag storing an autoboxed Integer; an absent entry
			// counts as 0.
			return flag == null ? 0 : (Integer) flag;
		}
		else
			return 0;
	}

	public static void setContactsFlag (int state) {
		if (cache != null) {
			cache.remove(contactsFlagKey);
			cache.put(contactsFlagKey, state);
		}
	}

	/**
	 * 保存运营商认证状态
	 *
	 * @param data 认证信息
	 */
	public static void saveCreditInfoToUser(CreditInfoBean data) {
		// Returns silently for null data or before any SessionManager has been built.
		if (data == null || appContext == null)
			return;

		UserAccount user = getCurrentUser();
		if (cache != null && user != null) {
			user.setCreditInfo(data);
			// Writes the updated user back under the same key, keeping the user's copy of the
			// credit info current.
			cache.put(currentUserKey, user);
		}
	}

	/**
	 * Only cache entries are removed; the in-memory profileInfo, creditInfo and moreInfo fields
	 * keep their values.
	 */
	public void clearUser() {
		cache.remove(currentUserKey);
		cache.remove(creditInfoKey);
		cache.remove(profileInfoKey);
		cache.remove(moreInfoKey);
	}

	/**
	 * 退出登录
	 */
	public void clearAll() {
		// Also drops the five upload markers, so isContactes, isRecords, isNotes, isApps and
		// isDeviceInfo return false afterwards.
		clearUser();
		cache.remove(contactesKey);
		cache.remove(recordsKey);
		cache.remove(notesKey);
		cache.remove(appsKey);
		cache.remove(deviceInfoKey);
	}

	public ProfileInfoBean getProfileInfo() {
		// When nothing is cached, this returns whatever the field last held, which may come from
		// an earlier setProfileInfo or be null.
		if (appContext != null && cache.getAsObject(profileInfoKey) != null) {
			profileInfo = (ProfileInfoBean) cache.getAsObject(profileInfoKey);
		}
		return profileInfo;
	}

	public void setProfileInfo(ProfileInfoBean profileInfo) {
		if (profileInfo != null) {
			this.profileInfo = profileInfo;
			cache.remove(profileInfoKey);
			cache.put(profileInfoKey, profileInfo);
		}
	}

	public CreditInfoBean getCreditInfo() {
		if (appContext != null && cache.getAsObject(creditInfoKey) != null) {
			creditInfo = (CreditInfoBean) cache.getAsObject(creditInfoKey);
		}
		return creditInfo;
	}

	public void setCreditInfo(CreditInfoBean creditInfo) {
		if (creditInfo != null) {
			// Credit info is stored only while a user is cached; otherwise the call has no effect.
			if (getCurrentUser() != null) {
				this.creditInfo = creditInfo;
				cache.remove(creditInfoKey);
				cache.put(creditInfoKey, creditInfo);

				//再保存至currentUser对象中
				UserAccount user = getCurrentUser();
				// The same bean goes into the cached user, so getCurrentUser().getCreditInfo()
				// matches getCreditInfo().
				user.setCreditInfo(creditInfo);
				setCurrentUser(user);
			}
		}
	}

	public MoreInfoBean getMoreInfo() {
		if (appContext != null && cache.getAsObject(moreInfoKey) != null) {
			moreInfo = (MoreInfoBean) cache.getAsObject(moreInfoKey);
		}
		return moreInfo;
	}

	public void setMoreInfo(MoreInfoBean moreInfo) {
		// Saving depends on this instance's creditInfo field, which is set by setCreditInfo or by
		// getCreditInfo finding a cached value.
		if (creditInfo != null) {
			this.moreInfo = moreInfo;
			cache.remove(moreInfoKey);
			cache.put(moreInfoKey, moreInfo);
		}
	}

	/*
	 * First New Bies Guide.
	 */
	public void setFirstNewbieGuide(boolean state) {
		prefs.edit().putBoolean(firstNewbieGuideKey, state).commit();
	}

	public boolean isFirstNewbieGuide() {
		// Defaults to true, so the guide counts as first-time until a value is written.
		return prefs.getBoolean(firstNewbieGuideKey, true);
	}

	public void setNotFirstLaunch() {
		prefs.edit().putBoolean(firstLaunchKey, false).commit();
	}

	public boolean isFirstLaunch() {
		return prefs.getBoolean(firstLaunchKey, true);
	}

	public void setGuideDone() {
		prefs.edit().putBoolean(firstGuideKey, false).commit();
	}

	public void setFirstGuide(boolean state) {
		prefs.edit().putBoolean(firstGuideKey, state).commit();
	}

	public boolean isFirstGuide() {
		return prefs.getBoolean(firstGuideKey, true);
	}

	public void markContactes() {
		// The third argument is 60*60*24*30 = 2,592,000, a lifetime passed to SharedPrefs along
		// with the marker.
		cache.put(contactesKey, true, 60 * 60 * 24 * 30);
	}

	public boolean isContactes() {
		Object metaAttrs = cache.getAsObject(contactesKey);
		// A missing marker, whether never set, cleared or no longer returned, reads as false.
		return metaAttrs == null ? false : (Boolean) metaAttrs;
	}

	public void markRecords() {
		cache.put(recordsKey, true, 60 * 60 * 24 * 30);
	}

	public boolean isRecords() {
		Object metaAttrs = cache.getAsObject(recordsKey);
		return metaAttrs == null ? false : (Boolean) metaAttrs;
	}

	public void markNotes() {
		cache.put(notesKey, true, 60 * 60 * 24 * 30);
	}

	public boolean isNotes() {
		Object metaAttrs = cache.getAsObject(notesKey);
		return metaAttrs == null ? false : (Boolean) metaAttrs;
	}

	public void markApps() {
		cache.put(appsKey, true, 60 * 60 * 24 * 30);
	}

	public boolean isApps() {
		Object metaAttrs = cache.getAsObject(appsKey);
		return metaAttrs == null ? false : (Boolean) metaAttrs;
	}

	public void markDeviceInfo() {
		cache.put(deviceInfoKey, true, 60 * 60 * 24 * 30);
	}

	public boolean isDeviceInfo() {
		Object metaAttrs = cache.getAsObject(deviceInfoKey);
		return metaAttrs == null ? false : (Boolean) metaAttrs;
	}

	/*
	 * last version.
	 */
	public void setLastVersion(int ver) {
		prefs.edit().putInt(lastVersionKey, ver).commit();
	}

	public int getLastVersion() {
		// Returns 0 when no version has ever been stored.
		return prefs.getInt(lastVersionKey, 0);
	}

	public void setFirstUpdate(boolean state) {
		prefs.edit().putBoolean(firstUpdateKey, state).commit();
	}

	public boolean isFirstUpdate() {
		// Reads true until setFirstUpdate stores a value.
		return prefs.getBoolean(firstUpdateKey, true);
	}

	/**
	 * Writes the same key as setLastVersion, so getLastVersion and readLastVersion both see the
	 * value.
	 */
	public void resetLastVersion(int ver){
		prefs.edit().putInt(lastVersionKey, ver).commit();
	}

	public int readLastVersion(){
		return prefs.getInt(lastVersionKey, 0);
	}

}
