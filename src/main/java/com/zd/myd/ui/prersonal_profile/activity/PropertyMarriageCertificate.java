/*
 * Lets the user attach four photos (insurance, marriage, house, car), shows the ones the server
 * already holds, and uploads the local picks. After the views are bound, the image views are
 * rounded and a getMarriageCertificate request is sent; its reply is stored and drawn. A click on
 * an image opens the picker with a store path built from that slot's user-prefixed file name, and
 * onActivityResult uses that suffix to find the slot, saves the path and draws it. Submit uploads
 * all four paths on a background thread, and a successful MarriageCertificate reply shows a toast
 * and closes the screen. The picked paths are static, kept through recreation by the saved-state
 * bundle and cleared in onDestroy.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.MyNetworkImageView;
import com.zd.myd.custome_view.ImagePicker;
import com.zd.myd.model.AssetsInfoBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.Attachment;
import com.zd.myd.net.HttpManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.StorageDirs;
import com.zd.myd.util.BitmapUtil;
import com.zd.myd.util.DensityUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_property_marriage_certificate)
public class PropertyMarriageCertificate extends BaseActivity
{
  /**
   * Picked photo path, one per slot. These are static, so they outlive the instance until
   * onDestroy clears them; a null or empty value means the slot has no local pick.
   */
  private static String insurancePath;
  private static String marriagePath;
  private static String housePath;
  private static String carPath;
  /**
   * Decode target size, taken from the insurance view in cropImage and used for every slot in
   * showImage.
   */
  private static int imageWidth;
  private static int imageHeight;
  /**
   * Last fetch reply for this screen; its type is sent with the upload when it is present.
   */
  private AssetsInfoBean assetsInfo;

  /**
   * Suffixes that onCreate prefixes with the user name; the full name marks which slot a picker
   * result belongs to, so user name u1 gives u1_car.jpg for the car slot.
   */
  private String insuranceFileName = "_insurance.jpg";
  private String marriageFileName = "_marriage.jpg";
  private String houseFileName = "_house.jpg";
  private String carFileName = "_car.jpg";

  @ViewById
  MyNetworkImageView insuranceImage;

  @ViewById
  MyNetworkImageView marriageImage;

  @ViewById
  MyNetworkImageView houseImage;

  @ViewById
  MyNetworkImageView carImage;

  @ViewById
  Button submitButton;

  @AfterViews
  public void applyCornerRadius()
  {
    // Rounds each image view with a 4 dp radius converted to pixels for this display.
    this.insuranceImage.setRadius(DensityUtils.dpToPx(getApplicationContext(), 4.0F));
    this.marriageImage.setRadius(DensityUtils.dpToPx(getApplicationContext(), 4.0F));
    this.houseImage.setRadius(DensityUtils.dpToPx(getApplicationContext(), 4.0F));
    this.carImage.setRadius(DensityUtils.dpToPx(getApplicationContext(), 4.0F));
  }

  @AfterViews
  public void fetchCertificate()
  {
    // Asks the server for the saved certificates; the reply arrives in onRequestSuccess under the
    // retCode getMarriageCertificate.
    Map<String, String> params = new HashMap<>();
    params.put("token", AppProfile.getToken());
    sendRequest(request("getMarriageCertificate", AssetsInfoBean.class, params));
  }

  public <D extends BaseBean> void onRequestSuccess(String retCode, D info)
  {
    super.onRequestSuccess(retCode, info);
    // A successful upload shows the server message and closes the screen, while a fetch reply is
    // stored and drawn; any other retCode is handled only by the base class.
    if (("MarriageCertificate".equals(retCode)) && (info.isSuccess()))
    {
      ToastUtils.show(getApplicationContext(), info.getRetinfo());
      finish();
    }
    else if (("getMarriageCertificate".equals(retCode)) && ((info instanceof AssetsInfoBean)))
    {
      this.assetsInfo = ((AssetsInfoBean)info);
      showCertificateImages(this.assetsInfo);
    }
  }

  public void uploadImages(@NonNull final ArrayList<String> paths)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        // Runs off the main thread; type is added only once a fetch reply has set assetsInfo.
        Map params = new HashMap();
        params.put("token", AppProfile.getToken());
        if (PropertyMarriageCertificate.this.assetsInfo != null) {
          params.put("type", PropertyMarriageCertificate.this.assetsInfo.getType());
        }
        UploadUtil util = UploadUtil.newInstance();
        List multiparts = new ArrayList();
        // Each path becomes a part under the same form name, file, in list order.
        for (int i = 0; i < paths.size(); i++) {
          multiparts.add(new Attachment("file", (String)paths.get(i)));
        }
        // The callback is tagged MarriageCertificate, the same retCode onRequestSuccess checks for
        // an upload reply.
        util.postFiles(ApiClient.getInstance(PropertyMarriageCertificate.this.getApplicationContext()).baseUrl + "MarriageCertificate", params, multiparts, util.createHandlerCallback(PropertyMarriageCertificate.this, true, "MarriageCertificate"));
      }
    }).start();
  }

  public void showCertificateImages(AssetsInfoBean assetsInfo)
  {
    if (assetsInfo != null)
    {
      // Each URL gets the token appended; file3 feeds insurance, file4 marriage, file1 house and
      // file2 car.
      this.insuranceImage.setImageUrl(assetsInfo.getFile3() + "&token=" + AppProfile.getToken(), HttpManager.getImageLoader(), ApiClient.getCommonParams());
      this.marriageImage.setImageUrl(assetsInfo.getFile4() + "&token=" + AppProfile.getToken(), HttpManager.getImageLoader(), ApiClient.getCommonParams());

      this.houseImage.setImageUrl(assetsInfo.getFile1() + "&token=" + AppProfile.getToken(), HttpManager.getImageLoader(), ApiClient.getCommonParams());
      this.carImage.setImageUrl(assetsInfo.getFile2() + "&token=" + AppProfile.getToken(), HttpManager.getImageLoader(), ApiClient.getCommonParams());
    }
    else
    {
      // With no server reply, the local picks are redrawn instead.
      restoreImages();
    }
  }

  public boolean updateSubmitState()
  {
    boolean valid = true;
    // The button is disabled only when all four slots are empty, so a single pick enables it; this
    // runs from showImage after a bitmap is drawn.
    if ((TextUtils.isEmpty(insurancePath)) && (TextUtils.isEmpty(marriagePath)) && (TextUtils.isEmpty(housePath)) && (TextUtils.isEmpty(carPath)))
    {
      this.submitButton.setEnabled(false);
      valid = false;
    }
    else
    {
      this.submitButton.setEnabled(true);
    }
    return valid;
  }

  /**
   * Each slot's click passes its own file name, which lets onActivityResult find the slot again
   * later.
   */
  @Click
  void captureInsurance()
  {
    cropImage(this.insuranceFileName);
  }

  @Click
  void captureMarriage()
  {
    cropImage(this.marriageFileName);
  }

  @Click
  void captureHouse()
  {
    cropImage(this.houseFileName);
  }

  @Click
  void captureCar()
  {
    cropImage(this.carFileName);
  }

  @Click
  void submit()
  {
    // All four slots are added, null ones included, so the list always has four entries in the
    // order house, car, insurance, marriage, matching getFile1 to getFile4 above.
    ArrayList paths = new ArrayList();
    paths.add(housePath);
    paths.add(carPath);
    paths.add(insurancePath);
    paths.add(marriagePath);
    uploadImages(paths);
  }

  void restoreImages()
  {
    // Only slots that hold a path are redrawn; the others keep whatever their view already shows.
    if (insurancePath != null)
      showImage(insurancePath, this.insuranceImage);
    if (marriagePath != null)
      showImage(marriagePath, this.marriageImage);
    if (housePath != null)
      showImage(housePath, this.houseImage);
    if (carPath != null)
      showImage(carPath, this.carImage);
  }

  public void cropImage(String imageName)
  {
    // Only the insurance view is measured, and its size becomes the decode target for all four
    // slots.
    imageWidth = this.insuranceImage.getWidth();
    imageHeight = this.insuranceImage.getHeight();
    String storePath = new File(StorageDirs.getImageDir(), imageName).getAbsolutePath();
    // The store path ends with the slot's prefixed file name, and onActivityResult matches on that
    // suffix.
    ImagePicker.showImageSelectDialog(DialogHolder.dialog, storePath, this);
  }

  public void showImage(String path, MyNetworkImageView imageView)
  {
    if ((path != null) && (imageView != null))
    {
      // Decodes a downsampled bitmap near imageWidth by imageHeight, then rotates it by the degree
      // read from the file; a failed decode leaves both the view and the button unchanged.
      Bitmap bitmap = BitmapUtil.decodeSampledBitmapNoSave(path, imageWidth, imageHeight);
      if (bitmap != null)
      {
        imageView.setLocalImageBitmap(BitmapUtil.rotateBitmap(BitmapUtil.getImageDegree(path), bitmap, path));
        updateSubmitState();
      }
    }
  }

  /**
   * Every slot that holds a picked path is saved with that path.
   */
  public void onSaveInstanceState(Bundle outState)
  {
    // The keys match those read back in onCreate; the String stored with putSerializable is
    // returned there by getString.
    if (insurancePath != null)
      outState.putSerializable("insurance_imgpath", insurancePath);
    if (marriagePath != null)
      outState.putSerializable("marriage_imgpath", marriagePath);
    if (housePath != null)
      outState.putSerializable("house_imgpath", housePath);
    if (carPath != null)
      outState.putSerializable("car_imgpath", carPath);
    super.onSaveInstanceState(outState);
  }

  protected void handleUri(Uri uri)
  {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The camera result uses photoPath itself, whose suffix names the slot; the first suffix that
    // matches wins.
    if ((requestCode == ImagePicker.REQUEST_CAMERA) && (resultCode == RESULT_OK))
      if (ImagePicker.photoPath.endsWith(this.insuranceFileName))
      {
        insurancePath = ImagePicker.photoPath;
        showImage(insurancePath, this.insuranceImage);
      }
      else if (ImagePicker.photoPath.endsWith(this.marriageFileName))
      {
        marriagePath = ImagePicker.photoPath;
        showImage(marriagePath, this.marriageImage);
      }
      else if (ImagePicker.photoPath.endsWith(this.houseFileName))
      {
        housePath = ImagePicker.photoPath;
        showImage(housePath, this.houseImage);
      }
      else if (ImagePicker.photoPath.endsWith(this.carFileName))
      {
        carPath = ImagePicker.photoPath;
        showImage(carPath, this.carImage);
      }
    // For the gallery, photoPath still names the slot, but the image path comes from the returned
    // Uri; an empty result is still stored, and a toast asks the user to enable SD card read
    // permission in settings.
    if ((requestCode == ImagePicker.REQUEST_GALLERY) && (resultCode == RESULT_OK))
      if (ImagePicker.photoPath.endsWith(this.insuranceFileName))
      {
        insurancePath = BitmapUtil.getPathFromUri(getApplicationContext(), data.getData());
        if (StringUtils.isEmpty(insurancePath))
          ToastUtils.show(getApplicationContext(), "请在设置中打开读取SD卡权限");
        else
          showImage(insurancePath, this.insuranceImage);
      }
      else if (ImagePicker.photoPath.endsWith(this.marriageFileName))
      {
        marriagePath = BitmapUtil.getPathFromUri(getApplicationContext(), data.getData());
        if (StringUtils.isEmpty(marriagePath))
          ToastUtils.show(getApplicationContext(), "请在设置中打开读取SD卡权限");
        else
          showImage(marriagePath, this.marriageImage);
      }
      else if (ImagePicker.photoPath.endsWith(this.houseFileName))
      {
        housePath = BitmapUtil.getPathFromUri(getApplicationContext(), data.getData());
        if (StringUtils.isEmpty(housePath))
          ToastUtils.show(getApplicationContext(), "请在设置中打开读取SD卡权限");
        else
          showImage(housePath, this.houseImage);
      }
      else if (ImagePicker.photoPath.endsWith(this.carFileName))
      {
        carPath = BitmapUtil.getPathFromUri(getApplicationContext(), data.getData());
        if (StringUtils.isEmpty(carPath))
          ToastUtils.show(getApplicationContext(), "请在设置中打开读取SD卡权限");
        else
          showImage(carPath, this.carImage);
      }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Prefixing runs before any pick, so the names matched in onActivityResult equal the ones
    // cropImage builds store paths from.
    this.insuranceFileName = (AppProfile.getUserName() + this.insuranceFileName);
    this.marriageFileName = (AppProfile.getUserName() + this.marriageFileName);
    this.houseFileName = (AppProfile.getUserName() + this.houseFileName);
    this.carFileName = (AppProfile.getUserName() + this.carFileName);
    setTitle(getString(R.string.property_marriage_certificate));
    setRightButtonVisible(false);
    // Only keys present in the bundle overwrite the static slots.
    if (savedInstanceState != null)
    {
      if (savedInstanceState.containsKey("insurance_imgpath"))
        insurancePath = savedInstanceState.getString("insurance_imgpath");
      if (savedInstanceState.containsKey("marriage_imgpath"))
        marriagePath = savedInstanceState.getString("marriage_imgpath");
      if (savedInstanceState.containsKey("house_imgpath"))
        housePath = savedInstanceState.getString("house_imgpath");
      if (savedInstanceState.containsKey("car_imgpath"))
        carPath = savedInstanceState.getString("car_imgpath");
    }
  }

  /**
   * onDestroy also runs when the activity is recreated. After that the slots saved in
   * onSaveInstanceState come back.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    // Because the slots are static, a later instance would otherwise start with these picks.
    insurancePath = null;
    marriagePath = null;
    housePath = null;
    carPath = null;
  }
}
