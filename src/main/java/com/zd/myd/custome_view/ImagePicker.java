/*
 * Opens a bottom sheet offering camera, gallery and cancel, then starts the matching system
 * activity for a result on the given Activity. Each request is tagged REQUEST_CAMERA or
 * REQUEST_GALLERY so the activity's onActivityResult can tell them apart. The sheet is a
 * LoadingDialog2, reused when one is passed in, and each button is registered with
 * setDismissOnClick. The camera and gallery actions run 500 ms after the click. The camera path
 * first checks isCameraAvailable and mounted external storage, then asks the camera app to write
 * the photo to the given path, which is also kept in photoPath.
 */
package com.zd.myd.custome_view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.util.ScreenUtils;
import com.zd.myd.util.ToastUtils;

import java.io.File;

/**
 * 图片选择
 * 调用相机拍摄
 * 选择本地文件
 */
public class ImagePicker {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    /**
     * Static and overwritten on every showImageSelectDialog call, so it holds only the most recent
     * output path.
     */
    public static String photoPath;

    /**
     * 图片选择dialog
     *
     * @param galleryShow 是否显示从图片库添选项
     */
    public static void showImageSelectDialog(LoadingDialog2 loadingDialog, final String path,
            final Activity activity, boolean galleryShow) {
        photoPath = path;

        // A null loadingDialog makes a fresh one from the activity; otherwise the passed dialog is
        // reused and shown with this layout.
        LoadingDialog2 imagePickerDialog = loadingDialog == null ?
                LoadingDialog2.create(activity) : loadingDialog;
        imagePickerDialog.setCancelable(false);
        imagePickerDialog.show(R.layout.image_select_dialog, R.style.loading_dialog,
                R.style.anim_menu_bottombar, true, Gravity.BOTTOM);

        final View view = imagePickerDialog.getContentView();
        Button mCamera = (Button) view.findViewById(R.id.camera);
        Button mGallery = (Button) view.findViewById(R.id.gallery);
        Button mCancel = (Button) view.findViewById(R.id.cancel);

        final int cancelBtnID = mCancel.getId();
        final int galleryBtnID = mGallery.getId();
        final int cameraBtnID = mCamera.getId();

        // GONE rather than INVISIBLE, so a hidden gallery button takes no space in the sheet.
        mGallery.setVisibility(galleryShow == true ? View.VISIBLE : View.GONE);

        imagePickerDialog.setDismissOnClick(cancelBtnID);
        imagePickerDialog.setDismissOnClick(galleryBtnID);
        imagePickerDialog.setDismissOnClick(cameraBtnID);

        imagePickerDialog.setOnViewClickListener(cameraBtnID, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View clickedView) {
                // new Handler() binds to the looper of the thread running the click, which is the
                // main thread, so the launch also runs there 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opening the camera serves as a probe; on failure a hint is shown and
                        // nothing is launched.
                        if (!isCameraAvailable()) {
                            ToastUtils.show(activity, "请在设置中打开示例应用访问相机权限");
                            return;
                        }
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            try {
                                File file = new File(path);
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // EXTRA_OUTPUT makes the camera app write the full image to path
                                // instead of returning a thumbnail in the result.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                intent.putExtra("camerasensortype", 1);
                                intent.putExtra("autofocus", true); // 自动对焦
                                intent.putExtra("fullScreen", false);
                                intent.putExtra("showActionIcons", false);
                                activity.startActivityForResult(intent, REQUEST_CAMERA);
                            } catch (ActivityNotFoundException anfe) {
                                ToastUtils.show(activity, "没有找到储存目录");
                            }
                        } else {
                            ToastUtils.show(activity, "没有储存卡");
                        }
                    }
                }, 500);
            }
        });

        imagePickerDialog.setOnViewClickListener(galleryBtnID, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View clickedView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        activity.startActivityForResult(photoIntent, REQUEST_GALLERY);
                    }
                }, 500);
            }
        });

        // Independent of any click, 500 ms after show the content view is raised above its
        // siblings and redrawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.bringToFront();
                view.invalidate();
            }
        }, 500);
    }

    public static void showImageSelectDialog(LoadingDialog2 loadingDialog, String path,
            Activity activity) {
        // Same as the four-argument form, with the gallery option shown.
        showImageSelectDialog(loadingDialog, path, activity, true);
    }

    public static WindowManager.LayoutParams createBottomDialogParams(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        lp.format = PixelFormat.RGBA_8888;
        // The flags value is set as a raw bitmask; width matches the parent and height is the full
        // screen height from ScreenUtils, anchored bottom-left.
        lp.flags = 0x00050128;
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtils.getScreenHeight(context);
        return lp;
    }

    /**
     * 判断系统相机是否可用（未被占用）
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available = true;
        try {
            // Camera.open throws when the camera cannot be connected, for example while in use,
            // which yields false; a null return with no exception still counts as available.
            camera = Camera.open();
        } catch (Exception e) {
            available = false;
        }
        if (available && camera != null) {
            camera.release();  //release the camera for other applications
        }
        return available;
    }
}
