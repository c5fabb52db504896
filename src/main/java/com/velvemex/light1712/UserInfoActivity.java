/*
 * Shows and edits the logged-in user's profile. initUI fills the account, nickname and avatar from
 * values saved through MyApp, then asks the server for the nickname and stores and shows it when
 * it differs. Clicks arrive in onClickitem, which opens the password, nickname or account-deletion
 * dialog; for the avatar it first checks camera permission and then opens SetAvatarDialog, whose
 * choice comes back through onpic. Camera and gallery each start an external activity, and
 * onActivityResult chains their result into a crop request. The static imgUriOri, imgPathOri and
 * imgPathCrop carry the file locations between these steps; the create...File methods set them
 * before each request starts.
 */
package com.velvemex.light1712;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.velvemex.light1712.domain.UserInfo;
import com.velvemex.light1712.http.HttpManage;
import com.velvemex.light1712.util.ACache;
import com.velvemex.light1712.util.ShowDialog;
import com.velvemex.light1712.util.ShowDialogname;
import com.velvemex.light1712.util.ShowDialogregdel;
import com.velvemex.light1712.view.CircleTextImageView;
import com.velvemex.light1712.view.SetAvatarDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 个人信息界面
public class UserInfoActivity extends BaseActivity implements ShowDialog.OnResultListen, SetAvatarDialog.OnResultListenayx,ShowDialogname.ayxOnName,ShowDialogregdel.ayxOnregdel {
    // 打开相机请求码
    private static final int REQUEST_OPEN_CAMERA = 17;
    // 打开相册请求码
    private static final int REQUEST_OPEN_GALLERY = 34;
    // 裁图请求码
    private static final int REQUEST_CROP_PHOTO = 51;
    // 相机拍照原始照片
    public static Uri imgUriOri;
    // 拍照原图存储路径
    private static String imgPathOri;

    @InjectView(R.id.img_head)
    CircleTextImageView imgHead;
    @InjectView(R.id.tv_account)
    TextView tvAccount;
    @InjectView(R.id.tv_nickname)
    TextView tvNickname;
    @InjectView(R.id.tv_modify)
    TextView tvModify;
    @InjectView(R.id.layout_camera)
    RelativeLayout layoutCamera;
    // 裁剪后的照片
    private Uri imgUriCrop;
    // 裁剪照片存储路径
    private static String imgPathCrop;
    ACache aCache;

    // 用于存储当前用户信息
    UserInfo userInfo;

    Gson mGson;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_user_info_layout;
    }

    @Override
    protected void findView() {
        // Binds the annotated fields and the onClickitem handler. initUI dereferences tvAccount,
        // imgHead and tvNickname, so this binding has to happen before initUI runs.
        ButterKnife.inject(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields once the activity is destroyed.
        ButterKnife.reset(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void initUI() {
        // userInfo is rebuilt from stored values each time initUI runs. The password is kept only
        // in this object and is later handed to the password dialog.
        userInfo = new UserInfo();
        userInfo.account = MyApp.ayxGetData("ayx_user_name");
        userInfo.password = MyApp.ayxGetData("ayx_user_password");
        tvAccount.setText(userInfo.account);

        // A saved avatar path is decoded straight from disk. A null or empty value leaves imgHead
        // with its layout default.
        imgPathCrop = MyApp.ayxGetData("user_logo");
        if (imgPathCrop!=null && imgPathCrop.length()>0)
         imgHead.setImageBitmap(BitmapFactory.decodeFile(imgPathCrop));
        userInfo.userName = MyApp.ayxGetData("ayx_person_name");
        tvNickname.setText(userInfo.userName);

        // The server nickname replaces the local one only when it differs. Example: stored "Tom"
        // and server "Tommy" is saved and shown, while "Tom" against "Tom" writes nothing. onError
        // is empty, so the cached nickname stays on screen when the request fails.
        HttpManage.getInstance().getUserInfo(MyApp.getApp().appid,new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers,HttpManage.Error mError) {

            }
            @Override
            public void onSuccess(int statusCode, String body) {
                Log.d("debug","response "+body);
                // A body that is not JSON, or has no nickname key, throws JSONException. The
                // exception is printed and the stored name stays unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Log.d("debug", "nickname =  " + jsonObject.getString("nickname"));
                    String oldName = MyApp.ayxGetData("ayx_person_name");
                    String newName = jsonObject.getString("nickname");
                    // A null oldName compares unequal, so a server nickname is saved whenever
                    // nothing was stored before.
                    if(!newName.equals(oldName)) {
                        //修改
                        MyApp.ayxSaveData("ayx_person_name", jsonObject.getString("nickname"));
                        userInfo.userName = newName;
                        tvNickname.setText(userInfo.userName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }



    /**
     * One handler covers six ids, and the avatar image and the camera row both lead to the same
     * permission check. tv_account is in the list but has no case, so it falls to default and its
     * click does nothing.
     */
    @OnClick({R.id.img_head,R.id.layout_camera,R.id.tv_modify,R.id.tv_nickname,R.id.tv_regit_cancel,R.id.tv_account})
    public void onClickitem(View view) {
        switch (view.getId()) {
            case R.id.img_head:
                requestCameraPermission();
                break;
            case R.id.layout_camera:
                requestCameraPermission();
                break;
            case R.id.tv_modify:
                    // Each dialog gets this activity as its listener after showEditDialog. The
                    // result comes back later through onPasswordLister, ayxBackName or
                    // ayxBackregdel.
                    ShowDialog dialogs = new ShowDialog();
                    dialogs.showEditDialog(this,userInfo.password);
                    dialogs.setOnResultListen(this);
                break;
            case R.id.tv_nickname:
                ShowDialogname showname = new ShowDialogname();
                showname.showEditDialog(this,userInfo.userName,getString(R.string.edit_user_name));
                showname.setayxOnName(this);
                break;
            case R.id.tv_regit_cancel:
                ShowDialogregdel showregdel = new ShowDialogregdel();
                // Opens ShowDialogregdel with mode "1" and the deletion prompt. ayxBackregdel
                // later opens the same dialog class again with mode "2".
                showregdel.showEditDialog(this,getString(R.string.ayx_regdel_disp),"1");
                showregdel.setayxOnregdel(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPasswordLister(String password) {
        Log.d("debug","onPasswordLister");
        userInfo.password = password;
    }

    @Override
    public void onpic(String nums) {
        Log.d("debug","sel pic = "+nums);
        if(nums.equals("1")) //sel
        { openGallery(); }
        else{
        if(nums.equals("2")) //photo
        {   openCamera(); }
        }
    }


    /**
     * 相机拍照，获取拍图照片Uri，结果在onActivityResult中返回
     */
    private void openCamera(){

        // createOriImageFile also sets imgPathOri, which addPicToGallery uses after the camera
        // returns. If the file cannot be created, the IOException is printed and no camera is
        // started.
        Intent imgCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File tempPhotoFile = null;
        try { // 创建图片保存文件
            tempPhotoFile=createOriImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tempPhotoFile != null) {
            // Below API 18 a plain file Uri is passed. From API 18 on, a FileProvider content Uri
            // under the authority packageName + ".provider" is used, together with read and write
            // grant flags so the camera app can write to it. That authority must match a provider
            // declared for the app.
            if (Build.VERSION.SDK_INT < 18) {
                imgUriOri = Uri.fromFile(tempPhotoFile);
                imgCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            } else {
                imgUriOri = FileProvider.getUriForFile(this,
                        this.getPackageName() + ".provider", tempPhotoFile);
                imgCaptureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imgCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            }
            // The camera result Intent does not carry the photo location back, so onActivityResult
            // reads the imgUriOri and imgPathOri set above.
            startActivityForResult(imgCaptureIntent, REQUEST_OPEN_CAMERA);

            Log.i(TAG, "openCamera_imgPathOri:" + imgPathOri);
            Log.i(TAG, "openCamera_imgUriOri:" + imgUriOri.toString());
        }
    }

    /**
     * 手机相册选取图片
     */
    private void openGallery() {
        Intent imgSelectIntent = new Intent();
        // From API 24 (N) ACTION_OPEN_DOCUMENT is used, and before that ACTION_GET_CONTENT. Either
        // way the chosen image's Uri comes back in data.getData().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgSelectIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            imgSelectIntent.setAction(Intent.ACTION_GET_CONTENT);
        }
        imgSelectIntent.setType("image/*");
        startActivityForResult(imgSelectIntent, REQUEST_OPEN_GALLERY);
    }

    /**
     * 调用系统裁图对图片裁剪
     */
    public void cropPhoto(Uri imgUriOri_Camera) {
        // createCropImageFile sets imgPathCrop, the path that is decoded and saved after
        // REQUEST_CROP_PHOTO returns. imgUriCrop is that same file as a file Uri, handed to the
        // crop activity as EXTRA_OUTPUT. With return-data false, the result is expected in that
        // file rather than in the result Intent.
        Intent cropImgIntent = new Intent( "com.android.camera.action.CROP");
        File tempCropImgFile = null;
        try { // 创建裁剪产生的图片文件存储路径
            tempCropImgFile = createCropImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tempCropImgFile != null) {
            imgUriCrop = Uri.fromFile(tempCropImgFile);
            cropImgIntent.setDataAndType(imgUriOri_Camera, "image/*");
            cropImgIntent.putExtra("crop", true);
            // aspectX and aspectY of 1 ask for a square crop.
            cropImgIntent.putExtra("aspectX", 1);
            cropImgIntent.putExtra("aspectY", 1);
            cropImgIntent.putExtra("return-data", false);
            cropImgIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriCrop);
            cropImgIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cropImgIntent, REQUEST_CROP_PHOTO);

            Log.i(TAG, "cropPhoto_imgPathCrop:" + imgPathCrop.toString());
            Log.i(TAG, "cropPhoto_imgUriCrop:" + imgUriCrop.toString());
        }
    }

    /**
     * 选择照片或拍照后，返回路径处理
     * @param requestCode    请求码
     * @param resultCode     结果码
     * @param data           返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Cancelled or failed results fall through and change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        int sdkVersion = Build.VERSION.SDK_INT;
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_OPEN_CAMERA:
                        // Below API 23 the photo goes to startPhotoZoom, whose crop returns a
                        // bitmap inside the Intent. From API 23 on, the photo is first scanned
                        // into the gallery and then cropped into a new file through cropPhoto.
                        if (sdkVersion < 23) {
                            startPhotoZoom(imgUriOri);
                        } else {
                            addPicToGallery(imgPathOri);
                            cropPhoto(imgUriOri);
                            Log.i(TAG, "openCameraResult_imgPathOri:" + imgPathOri);
                            Log.i(TAG, "openCameraResult_imgUriOri:" + imgUriOri.toString());
                        }
                        break;
                    case REQUEST_OPEN_GALLERY:
                        if (data != null) {
                            // 获得选中的图片
                            Uri imgUriSel = data.getData();

                            // API18以上应对其Uri再处理
                            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                // From API 18 on, ayx_UriUtils.formatUri turns the picked Uri into
                                // a file path, which is then rewrapped as a FileProvider Uri. The
                                // crop activity therefore receives a Uri under this app's
                                // authority.
                                String Kit_sel_path = ayx_UriUtils.formatUri(this, imgUriSel);
                                Uri Kit_sel_uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(Kit_sel_path));
                                cropPhoto(Kit_sel_uri);
                                Log.i(TAG, "Kit_sel_path:" + Kit_sel_path);
                                Log.i(TAG, "Kit_sel_uri:" + Uri.fromFile(new File(Kit_sel_path)));

                            } else {
                                startPhotoZoom(imgUriSel);
                            }
                            Log.i(TAG, "openGalleryResult_imgUriSel:" + imgUriSel);
                        }
                        break;
                    case REQUEST_CROP_PHOTO:
                        // 裁剪结果返回
                        if (sdkVersion < 24) {
                            // Below API 24 the crop result is read from the "data" bitmap extra,
                            // the form startPhotoZoom asks for with return-data true. copyImage
                            // writes that bitmap to a new crop file, and doing so also moves
                            // imgPathCrop to that file.
                            Bitmap photo = data == null ? null : data.getParcelableExtra("data");
                            if(photo==null)
                                Log.d("debug","photo null:"+imgPathCrop);
                            else {
                                try {
                                    copyImage(photo, getCacheDir());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                addPicToGallery(imgPathCrop);
                            }
                            Log.d("debug","24cropPhotoResult_imgPathCrop:"+imgPathCrop);
                        } else {
                            // From API 24 on, the crop activity wrote straight into imgUriCrop.
                            // Only the gallery scan and revoking the granted flags remain to do.
                            addPicToGallery(imgPathCrop);
                            revokeUriPermission(imgUriCrop, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Log.d("debug","cropPhotoResult_imgPathCrop:"+imgPathCrop);
                            Log.d("debug","cropPhotoResult_imgUriCrop:"+imgUriCrop.toString());
                        }
                        // Both branches leave imgPathCrop naming the newest crop file. That file
                        // is decoded into imgHead and stored under user_logo so initUI can reload
                        // it later.
                        imgHead.setImageBitmap(BitmapFactory.decodeFile(imgPathCrop));
                        MyApp.ayxSaveData("user_logo", imgPathCrop);
                        break;
                    default:
                }
                break;
            default:
        }
    }
    /**
     * Writes the bitmap as a JPEG at quality 100 into a fresh file from createCropImageFile and
     * returns its path. Creating that file also updates imgPathCrop, which is how onActivityResult
     * finds the saved image.
     */
    private String copyImage(Bitmap bitmap, File mediaStorage) throws IOException {
         File file = null;
        try {
            file = createCropImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("debug", "filename = " + file);

        FileOutputStream fio = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,fio);
        fio.flush();
        fio.close();
        return file.getPath();
    }
    public String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    data = cursor.getString( 0 );
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
    /**
     * 其它方式选择图片后调用系统裁图,设置为正方形
     */
    private void startPhotoZoom(Uri selImgUri) {
        // Unlike cropPhoto, this sets no output file and asks for return-data true. The cropped
        // bitmap therefore comes back in the result Intent's "data" extra, which the below-API-24
        // branch of onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(selImgUri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent,  REQUEST_CROP_PHOTO); // 打开系统裁剪图片的Activity
    }

    /**
     * 创建拍照原图片路径文件，使用时间戳命名
     * @return  返回拍照原图片路径文件
     * @throws IOException
     */
    private File createOriImageFile() throws IOException {
        // File.createTempFile appends a generated suffix to this prefix, so two captures within
        // the same second still get distinct files. The OriPicture directory sits under the app's
        // external Pictures files directory and is created on first use.
        String imgNameOri = "Home_" +new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageOriDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/OriPicture");
        if (!imageOriDir.exists()) {
            imageOriDir.mkdirs();
        }
        File imgFileOri = File.createTempFile(imgNameOri, ".jpg", imageOriDir);
        // Storing the absolute path here is what lets onActivityResult scan the photo once the
        // camera returns.
        imgPathOri = imgFileOri.getAbsolutePath();
        return imgFileOri;
    }

    /**
     * 创建裁剪目的图片路径文件，使用时间戳命名
     * @return  返回裁剪目的图片路径文件
     * @throws IOException
     */
    private File createCropImageFile() throws IOException {

        String imgNameCrop = "Home_" +new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageCropDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/CropPicture");

        if (!imageCropDir.exists()) {
            imageCropDir.mkdirs();
        }
        File imgFileCrop = File.createTempFile(imgNameCrop, ".jpg", imageCropDir);
        // Each call replaces imgPathCrop, so only the latest crop file is remembered.
        imgPathCrop = imgFileCrop.getAbsolutePath();
        return imgFileCrop;
    }

    /**
     * 添加到图库
     */
    private void addPicToGallery(String imgPath) {
        // 发送图片变化广播
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts a media scan for this file so it shows up in gallery apps. new File throws on
        // a null path, so imgPath must be set before this runs.
        File imgFile_add = new File(imgPath);
        Uri imgFileUri = Uri.fromFile(imgFile_add);
        mediaScanIntent.setData(imgFileUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * 请求相机和存储权限，获得后弹出头像选择对话框
     */
    private void requestCameraPermission() {
        // All three permissions are requested together, but only CAMERA is checked before asking.
        // The grant result for CAMERA alone then decides in onRequestPermissionsResult whether the
        // dialog opens.
        String permissions[] = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if(Build.VERSION.SDK_INT < 23){//6.0才用动态权限
            showAvatarDialog();
        }else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Both branches make the same request; the rationale case only shows a toast
                // first.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "用户曾拒绝打开相机权限", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                } else {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                }
            } else {
                showAvatarDialog();
            }
        }
    }
    private static final int REQUEST_FINE_LOCATION = 0;
    /**
     * Request code passed with the combined camera and storage permission request.
     */
    private static final int REQUEST_PERMISSIONS = 68;

    @Override
    @SuppressLint(value={"Override"})
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d("debug","test requestCode = "+requestCode);
        Log.d("debug","test grantResults = "+grantResults);
        // grantResults[0] corresponds to permissions[0], which is CAMERA; the storage results are
        // not read. An empty array counts as denied, so no dialog opens.
        if(grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){ //camera
            Log.d("debug" ,"test can scanf device");
            showAvatarDialog();
        } else {
            Log.d("debug" ,"test can not scanf device");
        }
    }
    public void showAvatarDialog(){
        // The listener set here is how the user's gallery or camera choice reaches onpic.
        SetAvatarDialog dialog = new SetAvatarDialog(this);
        dialog.setOnResultListenayx(this);
    }
    @Override
    public void ayxBackName(String name) {
        // Updates only the in-memory name and the label; this method does not write
        // ayx_person_name.
        userInfo.userName = name;
        tvNickname.setText(userInfo.userName);

    }

    @Override
    public void ayxBackregdel(String name) {
            // Starts the deletion request and, before any response arrives, shows a second
            // ShowDialogregdel in mode "2" with the regit_wait text.
            HttpManage.getInstance().deleteUser(new HttpManage.ResultCallback<String>() {
                @Override
                public void onSuccess(int statusCode, String body) {
                    Log.d("deubg", "regdel right = " + body.toString());
                    // On success the stored account and password are blanked and ayx_user_login is
                    // set to "0". FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the
                    // task and clears the activities above it, and then this screen finishes.
                    MyApp.ayxSaveData("ayx_user_name", "");
                    MyApp.ayxSaveData("ayx_user_password", "");
                    MyApp.ayxSaveData("ayx_user_login", "0");
                    MyApp.ayxToast(getString(R.string.ayx_reg_right));
                    // 跳转登录界面
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    UserInfoActivity.this.finish();
                }

                @Override
                public void onError(Header[] headers,HttpManage.Error mError) {
                    // On failure nothing stored changes; only the network-error toast is shown.
                    Log.d("deubg", "regdel error = " + mError.getCode());
                    MyApp.ayxToast(getString(R.string.tip_net_error));
                }
            });
        ShowDialogregdel dialogregdel = new ShowDialogregdel();
        dialogregdel.showEditDialog(this,getString(R.string.regit_wait),"2");
        dialogregdel.setayxOnregdel(this);
    }

    @Override
    protected void initListener() {

    }
}
