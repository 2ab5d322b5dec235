/*
 * Lets the user capture or pick two images, a work image and a title image, previews them, and
 * uploads them with the session token to the WorkCertificate endpoint on a background thread. A
 * successful upload shows the server's message and closes the screen. When the views are bound,
 * the screen fetches any existing certificate and shows its server images. The chosen file paths
 * live in static fields, which are saved and restored through the instance-state bundle and
 * cleared in onDestroy. Each image slot has a file name prefixed with the user name, and that name
 * ties a picker result back to its slot.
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
import com.zd.myd.util.BitmapUtil;
import com.zd.myd.util.DensityUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.UploadUtil;
import com.zd.myd.custome_view.ImagePicker;
import com.zd.myd.custome_view.MyNetworkImageView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.WorkInfoBean;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.Attachment;
import com.zd.myd.net.GsonRequest;
import com.zd.myd.net.HttpManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.StorageDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_work_certificate)
public class WorkCertificate extends BaseActivity{
    @ViewById
    MyNetworkImageView workImageView;
    @ViewById
    MyNetworkImageView titleImageView;
    @ViewById
    Button submitButton;
    /**
     * Static, so shared across instances. Because onDestroy nulls them, recreation relies on the
     * bundle restore in onCreate to bring them back.
     */
    private static String workImagePath;
    private static String titleImagePath;
    private WorkInfoBean workInfo;
    /**
     * Decode size for both previews, taken from titleImageView when a capture starts.
     */
    private static int imageWidth;
    private static int imageHeight;
    /**
     * Suffixes that onCreate prefixes with the user name; for example, user name "u1" gives
     * "u1_work.jpg". onActivityResult matches ImagePicker.photoPath against these endings.
     */
    private String workImageName = "_work.jpg";
    private String titleImageName = "_title.jpg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.workImageName = AppProfile.getUserName()+workImageName;
        this.titleImageName=AppProfile.getUserName()+titleImageName;
        setTitle(this.getString(R.string.work_title_certificate));
        setBackVisible(false);
        setLeftButton(null,1,this.getString(R.string.cancel));
        // onSaveInstanceState runs before the destroy that nulls the static paths, so restoring
        // here is what keeps a picked image across recreation. Values stored with putSerializable
        // read back with getString because they are Strings.
        if(savedInstanceState!=null){
            if(savedInstanceState.containsKey("work_imgpath"))
            {
                workImagePath=savedInstanceState.getString("work_imgpath");
            }
            if(savedInstanceState.containsKey("title_imgpath"))
            {
                titleImagePath=savedInstanceState.getString("title_imgpath");
            }
        }

    }
    @AfterViews
    public void setupImageRadius(){
        // A 4 dp corner radius, converted to pixels for the screen density.
        titleImageView.setRadius(DensityUtils.dpToPx(getApplicationContext(),4.0F));
        workImageView.setRadius(DensityUtils.dpToPx(getApplicationContext(), 4.0F));
    }

    @AfterViews
    public void fetchWorkCertificate()
    {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", AppProfile.getToken());
        // The WorkInfoBean reply is handled in onRequestSuccess under "getWorkCertificate", where
        // it is stored and displayed.
        GsonRequest request = request("getWorkCertificate", WorkInfoBean.class,mParams);
        sendRequest(request);

    }
    @Override
    public  <D extends BaseBean> void onRequestSuccess(String url, D bean)
    {
        super.onRequestSuccess(url,bean);
        // "WorkCertificate" is the tag passed to createHandlerCallback in uploadFiles. Only a
        // successful result shows the returned message and closes the screen.
        if ("WorkCertificate".equals(url))
        {
            if(bean.isSuccess())
            {
                ToastUtils.show(getApplicationContext(), bean.getRetinfo());
                this.finish();
            }

        }
        else if("getWorkCertificate".equals(url))
        {
            if(bean instanceof WorkInfoBean)
            {
                this.workInfo= (WorkInfoBean)bean;
                showWorkImages(workInfo);
            }
        }
    }
    /**
     * Submit is enabled when at least one path is non-empty, so picking only a work image still
     * enables it; with both empty it is disabled. The return value mirrors the new state.
     */
    public boolean updateSubmitButton()
    {
        boolean canSubmit=false;
        if(TextUtils.isEmpty(workImagePath)&&TextUtils.isEmpty(titleImagePath))
            submitButton.setEnabled(false);
        else
        {
            submitButton.setEnabled(true);
            canSubmit=true;
        }
        return canSubmit;
    }

    public void uploadFiles(final @NonNull ArrayList<String> files){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread; type is added only when the certificate fetch has
                // already stored workInfo.
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", AppProfile.getToken());
                if(workInfo!=null)
                    mParams.put("type", workInfo.getType());

                UploadUtil uploadUtil = UploadUtil.newInstance();
                List<Attachment> attachments = new ArrayList<>();
                // One Attachment per path, all under the form field "file", in list order.
                for (int i = 0; i < files.size(); i++) {
                    Attachment attachment = new Attachment("file",
                                    files.get(i));
                    attachments.add(attachment);
                }
                // Posted to activeBaseUrl plus "WorkCertificate"; the callback carries the same
                // tag that onRequestSuccess checks.
                uploadUtil.postFiles(ApiClient.getInstance(getApplicationContext()).activeBaseUrl + "WorkCertificate", mParams, attachments,
                        uploadUtil.createHandlerCallback(WorkCertificate.this, true,"WorkCertificate"));
            }
        }).start();

    }
    public void showWorkImages(WorkInfoBean info)
    {
        if(info!=null) {
            // file2 feeds the title view and file1 the work view. The token is appended with "&",
            // so the server URL must already carry a query string; for example, "x?id=7" becomes
            // "x?id=7&token=T".
            titleImageView.setImageUrl(info.getFile2()+"&token="+AppProfile.getToken(), HttpManager.getImageLoader(), ApiClient.getCommonParams());
            workImageView.setImageUrl(info.getFile1()+"&token="+AppProfile.getToken(), HttpManager.getImageLoader(), ApiClient.getCommonParams());
        }
        else
        {
            // With no server info, falls back to the locally stored paths.
            loadImages();
        }
    }
    @Click
    void takeTitlePhoto()
    {
        captureImage(titleImageName);
    }
    @Click
    void takeWorkPhoto()
    {
        captureImage(workImageName);
    }

    @Click
    void uploadImages()
    {
        ArrayList<String> filePaths=new ArrayList<>();
        // Work path first, then title path, as the static fields currently hold them.
        filePaths.add(workImagePath);
        filePaths.add(titleImagePath);
        uploadFiles(filePaths);
    }
    void loadImages()
    {
        if(!StringUtils.isEmpty(titleImagePath))
            showImage(titleImagePath,this.titleImageView);
        if(!StringUtils.isEmpty(workImagePath))
            showImage(workImagePath,this.workImageView);
    }
    //拍照
    public  void captureImage(String imageName) {
        // Both preview dimensions come from titleImageView, so the work preview is also decoded to
        // the title view's size.
        imageWidth=titleImageView.getWidth();
        imageHeight=titleImageView.getHeight();
        String photoPath=new File(StorageDirs.getImageDir(),imageName).getAbsolutePath();
        // The picker result comes back through onActivityResult, which reads ImagePicker.photoPath
        // to tell which image was requested.
        ImagePicker.showImageSelectDialog(DialogHolder.dialog, photoPath, this);
    }

    public void showImage(String imagePath,MyNetworkImageView imageView)
    {
        if(imagePath==null||imageView==null)
            return;
        // The image is decoded down to the stored size, rotated by the degree BitmapUtil reports
        // for the file, then shown. A null decode leaves both the view and the submit state
        // unchanged.
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapNoSave(imagePath, imageWidth, imageHeight);
        if (bitmap != null) {
            int degree = BitmapUtil.getImageDegree(imagePath);
            bitmap = BitmapUtil.rotateBitmap(degree, bitmap, imagePath);
            imageView.setLocalImageBitmap(bitmap);
            updateSubmitButton();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Each picked path is saved under its own key.
        if (titleImagePath != null) {
            savedInstanceState.putSerializable("title_imgpath", titleImagePath);
        }
        if (workImagePath != null) {
            savedInstanceState.putSerializable("work_imgpath", workImagePath);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the camera, the photo is already at ImagePicker.photoPath, so that path is kept as
        // it is.
        if (requestCode == ImagePicker.REQUEST_CAMERA && resultCode == RESULT_OK) {

            if (ImagePicker.photoPath.endsWith(titleImageName)) {
                titleImagePath=ImagePicker.photoPath;
                showImage(titleImagePath,this.titleImageView);
            }else if (ImagePicker.photoPath.endsWith(workImageName)) {
                workImagePath=ImagePicker.photoPath;
                showImage(workImagePath,this.workImageView);
            }
        }
        // For the gallery, the photo path only names the slot and the real file comes from the
        // returned URI. An empty result shows a toast asking the user to enable SD card read
        // permission in settings, and the field keeps the empty value.
        if (requestCode == ImagePicker.REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (ImagePicker.photoPath.endsWith(titleImageName)) {
                titleImagePath = BitmapUtil.getPathFromUri(getApplicationContext(),
                        data.getData());
                if(StringUtils.isEmpty(titleImagePath))
                    ToastUtils.show(getApplicationContext(), "请在设置中打开读取SD卡权限");
                else
                {
                    showImage(titleImagePath,this.titleImageView);
                }
            }else if (ImagePicker.photoPath.endsWith(workImageName)) {
                workImagePath = BitmapUtil.getPathFromUri(getApplicationContext(),
                        data.getData());
                if(StringUtils.isEmpty(workImagePath))
                    ToastUtils.show(getApplicationContext(), "请在设置中打开读取SD卡权限");
                else
                {
                    showImage(workImagePath,this.workImageView);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the shared static paths so a later instance does not start with stale picks.
        workImagePath=null;
        titleImagePath=null;
        super.onDestroy();
    }
    @Override
    protected void handleUri(Uri uri) {

    }
}
