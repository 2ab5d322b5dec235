/*
 * Runs the identity-verification page, where the user enters a real name and ID number and
 * attaches an ID-card photo and a face photo. On view setup the fragment requests
 * GetIdentificationInfo and fills the form from the returned card. Each photo comes from the
 * camera or gallery through ImagePicker, is uploaded on a background thread to saveFile, and the
 * returned file id is stored. The next button is enabled only when both ids and both text fields
 * are filled and the edited card differs from the loaded one. Clicking it validates the input and
 * posts IdentificationInfo.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.StorageDirs;
import com.zd.myd.app.BaseActivity.DialogHolder;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.util.BitmapUtil;
import com.zd.myd.util.DensityUtils;
import com.zd.myd.util.SharedPrefs;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.UploadUtil;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.ImagePicker;
import com.zd.myd.custome_view.MyNetworkImageView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.PersonalIdCardBean;
import com.zd.myd.model.UserAuthInfoBean;
import com.zd.myd.model.ZMAuthBean;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.Attachment;
import com.zd.myd.net.HttpManager;
import com.zd.myd.ui.prersonal_profile.activity.MyInfo;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 上传人脸信息
 */
@EFragment(R.layout.activity_face_spot)
public class FaceSpot extends BaseFragment {
	/**
	 * Created on the main thread in onCreate, so upload threads can send message 0 here to run
	 * refreshSubmitState on the UI thread.
	 */
	private Handler handler;
	/**
	 * Static, so the path is shared by every instance of this fragment and outlives any single one
	 * until onDestroy sets it to null.
	 */
	private static String imagePath = "";
	Bitmap bitmap;
	/**
	 * Holds the name passed to captureImage; uploadImage compares it with idCardFileName and
	 * personalInfoFileName to decide which photo it is handling.
	 */
	private static String imageFileName = "";

	/**
	 * Taken from identityCardIco's size in captureImage and used as the decode target for both
	 * photos.
	 */
	private static int imageWidth = 0;
	private static int imageHeight = 0;
	/**
	 * Server file ids for the two photos, set from the loaded card, from an upload or from saved
	 * state; refreshSubmitState keeps the button disabled while either is null.
	 */
	private String facePhotoFileId = null;
	private String idPhotoFileId = null;
	private String personalInfoFileName = "_personalInfo.jpg";
	@ViewById
	protected MyNetworkImageView identityCardIco;
	@ViewById
	protected ClearEditText identityName;
	@ViewById
	protected Button nextButton;
	@ViewById
	protected MyNetworkImageView faceCardIco;
	@ViewById
	protected ClearEditText identityCard;
	private UserAuthInfoBean.UserAuthInfo authInfo;
	private String idCardFileName = "_idcardInfo.jpg";
	private final String incompleteMessage = "请填写资料完整";

	/**
	 * originalCard keeps the card as loaded and editedCard is a clone that the text watchers and
	 * uploads change; refreshSubmitState compares the two to see whether anything changed.
	 */
	private PersonalIdCardBean.PersonalIdCard originalCard;
	private PersonalIdCardBean.PersonalIdCard editedCard;
	private String fromPage = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String strUserName = null;
		// Both file names get the account's user name as a prefix, so with a user name of u1 the
		// ID photo is u1_idcardInfo.jpg; without one the names stay _idcardInfo.jpg and
		// _personalInfo.jpg.
		if (AppProfile.getUserAccount() != null
				&& AppProfile.getUserAccount().getCreditInfo() != null) {
			strUserName = AppProfile.getUserAccount().getCreditInfo().getDoc()
					.getUserName();
		}
		this.personalInfoFileName = (strUserName != null ? strUserName + personalInfoFileName
				: "" + personalInfoFileName);
		this.idCardFileName = (strUserName != null ? strUserName + idCardFileName
				: "" + idCardFileName);
		// Only message 0 does anything: it refreshes the next button's enabled state.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				case 0:
					refreshSubmitState();
					break;
				}
			}
		};
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void initViews() {

	}

	/**
	 * Enables the form only when getBisauthenticate is "0"; for any other value the fields, photos
	 * and button stay disabled. Remote photo URLs get the session token appended before they are
	 * loaded.
	 */
	private void fillPersonalInfo(PersonalIdCardBean.PersonalIdCard pidc) {
		if (pidc != null) {
			setFieldsEnabled("0".equals(pidc.getBisauthenticate()));
			this.idPhotoFileId = pidc.getIdPhotoFileId();
			this.facePhotoFileId = pidc.getFacePhotoFileId();
			this.identityName.setText(pidc.getUserName());
			this.identityCard.setText(pidc.getIdNumber());
			if (!StringUtils.isEmpty(pidc.getIdPhotoFileIdUrl())) {
				identityCardIco.setImageUrl(
						pidc.getIdPhotoFileIdUrl() + "&token="
								+ AppProfile.getToken(), HttpManager
								.getImageLoader(), ApiClient.getCommonParams());
			}
			if (!StringUtils.isEmpty(pidc.getFacePhotoFileIdUrl())) {
				faceCardIco.setImageUrl(
						pidc.getFacePhotoFileIdUrl() + "&token="
								+ AppProfile.getToken(), HttpManager
								.getImageLoader(), ApiClient.getCommonParams());
			}
		}
	}

	/**
	 * onCreate和onCreateView均执行完成后执行
	 */
	@AfterViews
	protected void saveState() {
		// Reads two optional arguments: "from" changes the button text when its value is
		// MountingFragmentActivity, and an authinfo whose getIdCardAuth is "1" hides the button.
		// INVISIBLE still keeps its space in the layout.
		Bundle args = getArguments();
		if (null != args) {
			if (args.containsKey("from")) {
				fromPage = args.getString("from");
				if ("MountingFragmentActivity".equals(fromPage)) {
					nextButton.setText("保存");
				}
			}
			if (args.containsKey("authinfo")) {
				authInfo = (UserAuthInfoBean.UserAuthInfo) args.getSerializable("authinfo");
				if (null != authInfo && "1".equals(authInfo.getIdCardAuth())) {
					nextButton.setVisibility(View.INVISIBLE);
				}
			}
		}

		faceCardIco.setRadius(DensityUtils.dpToPx(activity, 4.0F));
		identityCardIco.setRadius(DensityUtils.dpToPx(activity, 4.0F));

		// Each watcher copies its text into editedCard and rechecks the button. Edits made before
		// GetIdentificationInfo returns are not recorded, because editedCard is still null.
		identityCard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editedCard == null) return;
				editedCard.setIdNumber(s.toString());
				refreshSubmitState();
			}
		});
		identityName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editedCard == null) return;
				editedCard.setUserName(s.toString());
				refreshSubmitState();
			}
		});
	}

	@AfterViews
	protected void restoreState() {
		// The token is refreshed from the stored profile before it goes into the request; the
		// reply is handled under the same key in onRequestSuccess.
		Map<String, String> p = new HashMap<String, String>();
		AppProfile.getProfile(activity);
		p.put("token", AppProfile.getToken());
		sendRequest(request("GetIdentificationInfo",
				PersonalIdCardBean.class, p));
	}

	/**
	 * Records which photo is being taken and where it will be stored. The path is also saved in
	 * SharedPrefs under the file name, because the camera result in onActivityResult does not
	 * carry it and reads it back from there.
	 */
	public void captureImage(String fileName) {
		imageFileName = fileName;
		imageWidth = identityCardIco.getWidth();
		imageHeight = identityCardIco.getHeight();
		imagePath = new File(StorageDirs.getImageDir(), fileName).getAbsolutePath();
		SharedPrefs.getInstance(activity).putString(fileName, imagePath);
		ImagePicker.showImageSelectDialog(DialogHolder.dialog, imagePath,
				activity, true);
	}

	public void uploadImage(@NonNull String path) {
		// Decodes a down-sampled bitmap; if decoding fails, nothing is uploaded and the button is
		// not refreshed.
		this.bitmap = BitmapUtil.decodeSampledBitmapNoSave(path,
				imageWidth, imageHeight);
		if (null != this.bitmap) {
			imagePath = path;
			// Rotates the bitmap by the degree BitmapUtil.getImageDegree reports for the file, so
			// the preview shows the same orientation as the upload.
			bitmap = BitmapUtil.rotateBitmap(BitmapUtil.getImageDegree(path),
					bitmap, path);
			final Bitmap shown = bitmap;
			final UploadUtil uploader = UploadUtil.newInstance();
			final Attachment attachment = new Attachment("file", imagePath);
			final Map<String, String> params = new HashMap<String, String>();
			params.put("token", AppProfile.getToken());
			if (idCardFileName.equals(imageFileName)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs the network call off the UI thread. The preview is set only when a
						// non-empty id comes back and the fragment is still attached to an
						// activity.
						idPhotoFileId = uploader.postFile(ApiClient.getInstance(activity).activeBaseUrl+ "saveFile", params,
										attachment, uploader.createHandlerCallback(activity, false,	imageFileName));
						if (!StringUtils.isEmpty(idPhotoFileId)) {
							 if (editedCard != null) editedCard.setIdPhotoFileId(idPhotoFileId);
							Activity host = getActivity();
							if (host != null) host.runOnUiThread(new Runnable() {
								public void run() {
									identityCardIco
											.setLocalImageBitmap(shown);

								}
							});

						}
						// Sent whether or not the upload succeeded, so the button state always
						// reflects the current ids.
						handler.sendEmptyMessage(0);
					}
				}).start();
				
			}
			else if (personalInfoFileName.equals(imageFileName)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						facePhotoFileId = uploader.postFile(ApiClient.getInstance(activity).activeBaseUrl+ "saveFile", params,
										attachment, uploader.createHandlerCallback(activity,false,imageFileName));
						
						if (!StringUtils.isEmpty(facePhotoFileId)) {
							if (editedCard != null) editedCard.setFacePhotoFileId(facePhotoFileId);
							
							Activity host = getActivity();
							if (host != null) host.runOnUiThread(new Runnable() {
								public void run() {
									faceCardIco.setLocalImageBitmap(shown);

								}
							});
						}
						handler.sendEmptyMessage(0);
					}
				}).start();

			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ImagePicker.REQUEST_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			// The camera writes to the path chosen in captureImage, so the path is looked up again
			// by imageFileName.
			imagePath = SharedPrefs.getInstance(activity).getString(imageFileName);
			uploadImage(imagePath);
		}
		if (requestCode == ImagePicker.REQUEST_GALLERY
				&& resultCode == Activity.RESULT_OK) {
			// Turns the gallery URI into a file path; an empty result asks the user to grant
			// storage-read permission, and nothing is uploaded.
			imagePath = BitmapUtil.getPathFromUri(activity, data.getData());
			if (StringUtils.isEmpty(imagePath)) {
				ToastUtils.show(getActivity(), "请在设置中打开读取SD卡权限");
			} else {
				uploadImage(imagePath);
			}
		}
	}

	/**
	 * Changes both photo views, both text fields and the button together.
	 */
	private void setFieldsEnabled(boolean enabled) {
		this.identityCardIco.setEnabled(enabled);
		this.faceCardIco.setEnabled(enabled);
		this.identityName.setEnabled(enabled);
		this.identityCard.setEnabled(enabled);
		this.nextButton.setEnabled(enabled);
	}

	@Click
	void applyState() {
		// Nothing is sent until validateInput passes; the request carries the current text plus
		// both file ids.
		if (!validateInput()) {
			return;
		}

		Map<String, String> p = new HashMap<String, String>();
		AppProfile.getProfile(activity);
		p.put("token", AppProfile.getToken());
		p.put("userName", identityName.getText().toString());
		p.put("idNumber", identityCard.getText().toString());
		p.put("facePhotoFileId", facePhotoFileId);
		p.put("idPhotoFileId", idPhotoFileId);
		sendRequest(request("IdentificationInfo", "IdentificationInfo",ZMAuthBean.class, p,ApiClient.getCommonParams(), true, false));
	}

	@Override
	public <D extends BaseBean> void onRequestSuccess(String key, D data) {
		super.onRequestSuccess(key, data);
		if (key.equals("IdentificationInfo")) {
			// After a successful submit, the form either opens the URI for this fragment's class
			// (when reached from MountingFragmentActivity) or asks the host MyInfo to reload the
			// credit info and show step 1, which requires that host.
			if (fromPage.equals("MountingFragmentActivity")) {
				dispatchUri(Uri.parse("frament://" + FaceSpot_.class.getName()));
			} else {
				((MyInfo) getActivity()).requestCreditInfo();
				((MyInfo) getActivity()).showStep(1);
			}
		} else if (key.equals("GetIdentificationInfo")) {
			PersonalIdCardBean bn = (PersonalIdCardBean) data;
			if (bn != null) {
				// A missing doc is replaced by an empty card, so originalCard and editedCard are
				// never null after this reply.
				PersonalIdCardBean.PersonalIdCard idcard = bn.getDoc();
				if (idcard == null) {
					idcard = (new PersonalIdCardBean()).new PersonalIdCard();
				}
				originalCard = idcard;
				// The form is filled from the clone, leaving originalCard untouched as the
				// baseline for the change check.
				editedCard = (PersonalIdCardBean.PersonalIdCard) idcard.clone();
				fillPersonalInfo(editedCard);
			}
			
		}
	}

	@Click
	void collectState() {
		// A click on the ID-card image picks the ID photo; takeFacePhoto does the same for the
		// face photo.
		captureImage(idCardFileName);

	}

	@Click
	void takeFacePhoto() {
		captureImage(personalInfoFileName);
	}

	@Override
	public void onDestroy() {
		// Clears the static path so a later instance does not start with this one's value.
		imagePath = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveState(Bundle outState) {
		// Keeps the file ids and typed text; onRestoreState reads the same keys back.
		outState.putString("temp_person_Image", facePhotoFileId);
		outState.putString("temp_idcard_Image", idPhotoFileId);
		outState.putString("identity_name", identityName.getText().toString());
		outState.putString("identity_card", identityCard.getText().toString());
	}

	/**
	 * 保存当前页面的状态
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stores the static path and current file name so a pending camera result can still be
		// matched after the fragment is recreated.
		savedInstanceState.putSerializable("imgpath", imagePath);
		savedInstanceState.putSerializable("imgpath_fileName", imageFileName);
	}

	@Override
	protected void onRestoreState(Bundle savedState) {
		// Each key is restored only if present, and the text is written into the views, so the
		// views must already be bound.
		if (savedState != null) {
			if (savedState.containsKey("imgpath")) {
				imagePath = savedState.getString("imgpath");
			}
			if (savedState.containsKey("imgpath_fileName")) {
				imageFileName = savedState.getString("imgpath_fileName");
			}
			if (savedState.containsKey("temp_person_Image")) {
				this.facePhotoFileId = savedState
						.getString("temp_person_Image");

			}
			if (savedState.containsKey("temp_idcard_Image")) {
				this.idPhotoFileId = savedState.getString("temp_idcard_Image");
			}
			if (savedState.containsKey("identity_name")) {
				identityName.setText(savedState.getString("identity_name"));

			}
			if (savedState.containsKey("identity_card")) {
				identityCard.setText(savedState.getString("identity_card"));
			}
		}
	}

	// 监听输入是否正确
	public boolean validateInput() {
		// Checks in this order: face photo, ID photo, name present, name valid, ID number present,
		// ID number valid. The first failure shows a toast and returns false. A photo counts as
		// present only when its drawable holds a bitmap of non-zero width and height.
		if (faceCardIco.getDrawable() == null
				|| ((BitmapDrawable) faceCardIco.getDrawable()).getBitmap() == null
				|| ((BitmapDrawable) faceCardIco.getDrawable()).getBitmap()
						.getHeight() == 0
				|| ((BitmapDrawable) faceCardIco.getDrawable()).getBitmap()
						.getWidth() == 0) {
			ToastUtils.show(activity, "请上传个人身照片");
			return false;
		}

		if (identityCardIco.getDrawable() == null
				|| ((BitmapDrawable) identityCardIco.getDrawable()).getBitmap() == null
				|| ((BitmapDrawable) identityCardIco.getDrawable()).getBitmap()
						.getHeight() == 0
				|| ((BitmapDrawable) identityCardIco.getDrawable()).getBitmap()
						.getWidth() == 0) {
			ToastUtils.show(activity, "请上传身份证照片");
			return false;
		}

		String identityCardName = identityName.getText().toString();
		if (StringUtils.isEmpty(identityCardName)) {
			ToastUtils.show(activity, incompleteMessage);
			return false;
		}
		if (!StringUtils.isValidName(identityCardName)) {
			ToastUtils.show(activity, "请输入真实的姓名");
			return false;
		}
		if (StringUtils.isEmpty(identityCard.getText().toString())) {
			ToastUtils.show(activity, incompleteMessage);
			return false;
		}else {
			try {
				String str=identityCard.getText().toString();
				// checkIdCard returns an empty string for a valid number and an error message
				// otherwise, and that message is shown as the toast.
				if (StringUtils.isEmpty(StringUtils.checkIdCard(str))) {
					return true;
				}else {
					ToastUtils.show(activity,StringUtils.checkIdCard(str));
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		}
		
	}

	/**
	 * The button is disabled first and enabled again only when every field is filled and
	 * fieldsEqual reports a difference. For example, if a loaded card is left unedited, the
	 * comparison returns true and the button stays disabled.
	 */
	public boolean refreshSubmitState() {
		boolean ready = true;
		this.nextButton.setEnabled(false);

		if (null == this.facePhotoFileId || null == this.idPhotoFileId
				|| StringUtils.isEmpty(this.identityName.getText().toString())
				|| StringUtils.isEmpty(identityCard.getText().toString())) {
			// 如果有未填写项则不启用按钮
			ready = false;
		}

		if (ready) {
			try {
				ready = !StringUtils.fieldsEqual(originalCard, editedCard);
				this.nextButton.setEnabled(ready);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				ready = false;
			}
		}

		return ready;
	}

}
