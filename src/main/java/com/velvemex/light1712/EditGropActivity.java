/*
 * Edits an existing light group that arrives as a serialized LightGroup extra: its name fills the
 * text field, and the devices in DeviceListActivity.ayx_devicelist become checkable Light rows,
 * pre-checked when their mac is already a member. The adapter toggles isCheacked on the same list
 * the confirm handler later scans, so on confirm the group record is saved under the new name and
 * its member table is refilled with the checked devices. The group icon is either one of five
 * presets, stored in groupMainDevice.img as a digit, or a camera or gallery picture that is
 * cropped and stored in that same field as a file path. Picture handling runs as a chain:
 * permission check, choice dialog, camera or gallery, crop, then the result, with file paths kept
 * in static fields between the steps. Deleting removes the group record and then each member from
 * the group's own table.
 */
package com.velvemex.light1712;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.domain.Light;
import com.velvemex.light1712.domain.LightGroup;
import com.velvemex.light1712.view.SetAvatarDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 编辑群组
 */
public class EditGropActivity extends BaseActivity implements SetAvatarDialog.OnResultListenayx {
    @InjectView(R.id.iv_left)
    ImageView ivLeft;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_right)
    ImageView ivRight;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.ed_device_name)
    EditText edDeviceName;
    @InjectView(R.id.list)
    ListView list;
    @InjectView(R.id.img1)
    ImageView ayx_camera;
    @InjectView(R.id.img2)
    ImageView ayx_gx_1;
    @InjectView(R.id.img3)
    ImageView ayx_gx_2;
    @InjectView(R.id.img4)
    ImageView ayx_gx_3;
    @InjectView(R.id.img5)
    ImageView ayx_gx_4;
    @InjectView(R.id.img6)
    ImageView ayx_gx_5;
    @InjectView(R.id.tv_left)
    TextView tv_left;
    /**
     * Preset icon index: 0 until one of the five preset icons is tapped, then 1 to 5; onClick sets
     * it and hands it to Ui_icon.
     */
    private int sel = 0;


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_edit_group_layout;
    }

    @Override
    protected void findView() {
        // Fills every @InjectView field from the activity's layout; those fields stay null until
        // this runs.
        ButterKnife.inject(this);
    }

    @Override
    protected void initListener() {

    }

    /**
     * The group being edited, read from the intent in initUI; groupMainDevice is its record in
     * MyApp.group_table, and its table_name names the table that holds the members.
     */
    private LightGroup device_group;
    CustomAdapter adapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields so the destroyed activity no longer references its
        // views.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvRight) {
            // Delete removes the group record from the group table first, then each member, keyed
            // by mac, from the group's member table; it uses the member list loaded with the
            // intent, not the checkboxes on screen.
            MyApp.devicedbData.ayx_delDevice(device_group.groupMainDevice.mac, MyApp.group_table);
            for (int i = 0; i < device_group.list.size(); i++) {
                MyApp.devicedbData.ayx_delDevice(device_group.list.get(i).mac, device_group.groupMainDevice.table_name);
            }
            finish();
        } else if (v == ayx_camera) {
            // The camera icon goes through the permission check, which opens the picture choice
            // dialog once camera access is granted.
            requestCameraPermission();
        } else if (v == ayx_gx_1) {
            sel = 1;
            Ui_icon(sel);
        } else if (v == ayx_gx_2) {
            sel = 2;
            Ui_icon(sel);
        } else if (v == ayx_gx_3) {
            sel = 3;
            Ui_icon(sel);
        } else if (v == ayx_gx_4) {
            sel = 4;
            Ui_icon(sel);
        } else if (v == ayx_gx_5) {
            sel = 5;
            Ui_icon(sel);
        } else if (v == tv_left) {
            // Confirm needs a non-empty name and at least one checked row; if either is missing, a
            // toast names the problem and nothing is saved.
            if (edDeviceName.getText().length() > 0) {
                boolean have_dev = false;
                for (int i = 0; i < lightListSum.size(); i++) {
                    Light light = new Light();
                    light = lightListSum.get(i);
                    if (light.isCheacked) {
                        have_dev = true;
                        break;
                    }
                }
                if (!have_dev){
                    MyApp.ayxToast(getString(R.string.ayx_group_device_add));
                    return;
                }
                // The name is written into the group record before ayx_LedDevice_edit, so the
                // saved record also carries any icon value set earlier by Ui_icon or by the crop
                // result.
                device_group.groupMainDevice.name = edDeviceName.getText().toString();

                MyApp.devicedbData.ayx_LedDevice_edit(device_group.groupMainDevice, MyApp.group_table);
                // The in-memory member list is emptied, and the member table is dropped and
                // recreated when it exists, so that members who were unchecked are gone before the
                // checked lights are added back.
                device_group.list.clear();
                if (MyApp.devicedbData.tabIsExist(device_group.groupMainDevice.table_name)) {
                    MyApp.devicedbData.DeleteTable(device_group.groupMainDevice.table_name);
                    MyApp.devicedbData.greatTable(device_group.groupMainDevice.table_name);
                }
                for (int i = 0; i < lightListSum.size(); i++) {
                    Light light = new Light();
                    light = lightListSum.get(i);
                    if (light.isCheacked) {
                        // A Light holds only the name, mac and checked state, so the full
                        // LedDevice is found by mac in the device list, marked with type "2" and
                        // tagged with the group's table name before it is inserted and added to
                        // the member list.
                        LedDevice ledDevice = getDevice(light.mac);
                        ledDevice.type = "2";
                        ledDevice.table_name = device_group.groupMainDevice.table_name;
                        MyApp.devicedbData.ayx_addDevice(ledDevice, device_group.groupMainDevice.table_name);
                        device_group.list.add(ledDevice);
                    }
                }
//        对于选中的设备，自动生成分组列表表格
                finish();
            }else {
                MyApp.ayxToast(getString(R.string.ayx_group_name_not_null));
                return;
            }


        }
    }


    /**
     * Searches DeviceListActivity.ayx_devicelist in order for the entry whose mac equals the one
     * given and returns that list element itself, so the type and table_name changes made in
     * onClick land on the shared entry.
     */
    private LedDevice getDevice(String mac) {
        LedDevice device = new LedDevice();
        for (int i = 0; i < DeviceListActivity.ayx_devicelist.size(); i++) {
            device = DeviceListActivity.ayx_devicelist.get(i);
            if (device.mac.equals(mac)) {
                break;
            }
        }
        return device;
    }

    /**
     * Resets all five presets to their press drawables, then gives only the chosen one its nor
     * drawable. For example, sel 3 gives ayx_gx_3 the ayx_gx_2_nor drawable and stores "3". A
     * value outside 1 to 5 leaves every icon reset but is still stored.
     */
    private void Ui_icon(int sel) {
        ayx_gx_1.setBackgroundResource(R.drawable.ayx_gx_press);
        ayx_gx_2.setBackgroundResource(R.drawable.ayx_gx_1_press);
        ayx_gx_3.setBackgroundResource(R.drawable.ayx_gx_2_press);
        ayx_gx_4.setBackgroundResource(R.drawable.ayx_gx_3_press);
        ayx_gx_5.setBackgroundResource(R.drawable.ayx_gx_4_press);
        switch (sel) {
            case 1:
                ayx_gx_1.setBackgroundResource(R.drawable.ayx_gx_nor);
                break;
            case 2:
                ayx_gx_2.setBackgroundResource(R.drawable.ayx_gx_1_nor);
                break;
            case 3:
                ayx_gx_3.setBackgroundResource(R.drawable.ayx_gx_2_nor);
                break;
            case 4:
                ayx_gx_4.setBackgroundResource(R.drawable.ayx_gx_3_nor);
                break;
            case 5:
                ayx_gx_5.setBackgroundResource(R.drawable.ayx_gx_4_nor);
                break;
        }
        // The digit goes into the same img field that the crop result fills with a file path, so
        // whichever choice is made last replaces the earlier one.
        device_group.groupMainDevice.img = sel + "";
    }

    ArrayList<Light> lightListSum;
    ArrayList<Light> lights;
    LightGroup group;

    @Override
    protected void initUI() {
        tvTitle.setText(R.string.edit_group);
        tvRight.setText(R.string.del_group);
        tv_left.setText(R.string.ok);

        // Every click goes to onClick, which tells the views apart by comparing them with each
        // field.
        ayx_camera.setOnClickListener(this);
        ayx_gx_1.setOnClickListener(this);
        ayx_gx_2.setOnClickListener(this);
        ayx_gx_3.setOnClickListener(this);
        ayx_gx_4.setOnClickListener(this);
        ayx_gx_5.setOnClickListener(this);

        ivLeft.setOnClickListener(this);
        tv_left.setOnClickListener(this);

        // The caller must put a LightGroup under the "group_name" key; the cast and the reads of
        // groupMainDevice that follow depend on it being there.
        device_group = (LightGroup) getIntent().getSerializableExtra("group_name");
        edDeviceName.setText(device_group.groupMainDevice.name);


        // All presets start in their press state, since none is marked until the user taps one.
        ayx_gx_1.setBackgroundResource(R.drawable.ayx_gx_press);
        ayx_gx_2.setBackgroundResource(R.drawable.ayx_gx_1_press);
        ayx_gx_3.setBackgroundResource(R.drawable.ayx_gx_2_press);
        ayx_gx_4.setBackgroundResource(R.drawable.ayx_gx_3_press);
        ayx_gx_5.setBackgroundResource(R.drawable.ayx_gx_4_press);

//        将灯的信息 脱去ledDevice得到  lightListSum

        lightListSum = new ArrayList<>();
        // Builds one Light per known device, checked when its mac matches a member of the group;
        // id is the device's 1-based position in the device list.
        for (int i = 0; i < DeviceListActivity.ayx_devicelist.size(); i++) {
            Light l = new Light();
            l.lightName = DeviceListActivity.ayx_devicelist.get(i).name;
            l.mac = DeviceListActivity.ayx_devicelist.get(i).mac;
            l.isCheacked = false;
            for (int j = 0; j < device_group.list.size(); j++) {
                if (DeviceListActivity.ayx_devicelist.get(i).mac.equals(device_group.list.get(j).mac)){
                    l.isCheacked = true;
                    break;
                }
            }
            l.id = i+1;
            String led_type = DeviceListActivity.ayx_devicelist.get(i).led_type;
            // Devices with led_type "55" or "9" are listed only when they are already members, so
            // they can be unchecked but not newly added; all other devices are always listed. For
            // example, with three devices where the second has led_type "9" and is not a member,
            // the list holds two rows with ids 1 and 3.
            if (led_type.equals("55")||led_type.equals("9")){
                if (l.isCheacked){
                    lightListSum.add(l);
                }

            }else {
                lightListSum.add(l);
            }

        }
        // The adapter keeps this same list object, so checkbox changes in the rows are visible to
        // the confirm handler without any copying.
        adapter = new CustomAdapter(lightListSum, this);
        list.setAdapter(adapter);
    }

    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult to tell the
     * camera, gallery and crop results apart.
     */
    private static final int REQUEST_OPEN_CAMERA = 17;    //启动相机标识
    private static final int REQUEST_OPEN_GALLERY = 34;   //启动相册标识
    private static final int REQUEST_CROP_PHOTO = 51;    //启动系统裁剪标识
    /**
     * These paths are static, so every instance of the activity shares them; createOriImageFile
     * and createCropImageFile set them, and the result handler reads them when the other app
     * returns.
     */
    private static String imgPathOri;                     //原图存储地址（绝对地址）
    private static String imgPathCrop;                    //裁剪图存储地址（绝对地址）
    public static Uri imgUriOri;     //原图的地址             //原图的Uri地址
    private Uri imgUriCrop;                      //裁剪后的Uri地址


    @Override
    public void onpic(String pic) {
        Log.d("debug", "sel pic = " + pic);
        if (pic.equals("1")) {
            openGallery();
        } else if (pic.equals("2")) {
            openCamera();
        }
    }

    /**
     * The capture is written to a file created beforehand, so the result intent carries no image.
     * Below API 18 a plain file Uri is passed; otherwise a FileProvider Uri with the authority
     * package name plus ".provider" is passed, with read and write grants so the camera app can
     * write to it. If the file cannot be created, no camera is started.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        try {
            file = createOriImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null) {
            if (Build.VERSION.SDK_INT < 18) {
                imgUriOri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            } else {
                imgUriOri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);

            }
            startActivityForResult(intent, REQUEST_OPEN_CAMERA);
            Log.i(TAG, "openCamera_imgPathOri:" + imgPathOri);
            Log.i(TAG, "openCamera_imgUriOri:" + imgUriOri.toString());
        }
    }

    /**
     * 打开相册
     */

    private void openGallery() {
        Intent intent = new Intent();
        // API 24 and above use the document picker and older versions use the content chooser;
        // both are limited to image types.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_OPEN_GALLERY);
    }

    /**
     * 开始裁剪图片，裁剪完成后生成新的匹配当前版本的裁剪图片
     */
    public void cropPhoto(Uri uri) {
        // createCropImageFile sets imgPathCrop as a side effect, and the crop app is asked for a
        // square 1:1 crop written to that file with no bitmap returned, so the result handler
        // takes the picture from imgPathCrop. Nothing starts if the file cannot be created.
        Intent intent = new Intent("com.android.camera.action.CROP");

        File file = null;
        try {
            file = createCropImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null) {
            imgUriCrop = Uri.fromFile(file);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriCrop);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
            Log.i(TAG, "cropPhoto_imgPathCrop:" + imgPathCrop.toString());
            Log.i(TAG, "cropPhoto_imgUriCrop:" + imgUriCrop.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int androidVer = Build.VERSION.SDK_INT;
        // Only RESULT_OK is handled; a cancelled or failed camera, gallery or crop result leaves
        // the group icon unchanged.
        switch (resultCode) {
            case RESULT_OK:
                //拍照返回
                if (requestCode == REQUEST_OPEN_CAMERA) {
                    // Below API 24 the photo is cropped by startPhotoZoom, which returns a bitmap.
                    // From API 24 it is first announced to the media scanner and then cropped into
                    // a file by cropPhoto, reusing the FileProvider Uri that openCamera stored.
                    if (androidVer < 24) {
                        startPhotoZoom(imgUriOri);
                    } else {
                        addPicToGallery(imgPathOri);    //将图片添加到图库
                        cropPhoto(imgUriOri);
                        Log.i(TAG, "openCameraResult_imgPathOri:" + imgPathOri);
                        Log.i(TAG, "openCameraResult_imgUriOri:" + imgUriOri.toString());
                    }
                }

                //打开相册返回
                if (requestCode == REQUEST_OPEN_GALLERY) {
                    if (data != null) {
                        Uri imgUriSel = data.getData();
                        if (Build.VERSION.SDK_INT >= 18) {
                            // From API 18 the chosen Uri is turned into a path by
                            // ayx_UriUtils.formatUri and wrapped again as this app's FileProvider
                            // Uri before cropping; older versions crop the returned Uri directly.
                            String path = ayx_UriUtils.formatUri(this, imgUriSel);
                            Uri kit_sel_uri = FileProvider.getUriForFile(EditGropActivity.this, EditGropActivity.this.getPackageName() + ".provider", new File(path));
                            cropPhoto(kit_sel_uri);
                            Log.i(TAG, "Kit_sel_path:" + path);
                            Log.i(TAG, "Kit_sel_uri:" + Uri.fromFile(new File(path)));
                        } else {
                            //调用系统裁剪方法处理图片
                            startPhotoZoom(imgUriSel);
                        }

                        Log.i(TAG, "openGalleryResult_imgUriSel:" + imgUriSel);
                    }
                }

                //裁剪结果
                if (requestCode == REQUEST_CROP_PHOTO) {
                    // Below API 24 startPhotoZoom's cropped bitmap is read from the "data" extra.
                    // copyImage writes it to a new crop file and updates imgPathCrop. cropPhoto's
                    // crop returns no bitmap, maybe no intent, and has written its file at
                    // imgPathCrop. Without either, or when the copy fails, the group image stays.
                    // From API 24 the crop is already in imgPathCrop, and the Uri grant is revoked.
                    if (androidVer < 24) {
                        Bitmap photo = data == null ? null : data.getParcelableExtra("data");
                        //这里可以处理裁剪过的图片
                        if (photo == null) {
                            Log.d("debug", "photo null:" + imgPathCrop);
                            if (imgUriCrop == null) return;
                        } else {
                            try {
                                copyImage(photo, getCacheDir());
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            addPicToGallery(imgPathCrop);
                        }
                        Log.d("debug", "24cropPhotoResult_imgPathCrop:" + imgPathCrop);
                    } else {
                        addPicToGallery(imgPathCrop);
                        revokeUriPermission(imgUriCrop, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Log.d("debug", "cropPhotoResult_imgPathCrop:" + imgPathCrop);
                        Log.d("debug", "cropPhotoResult_imgUriCrop:" + imgUriCrop.toString());
                    }
                    // From here img holds an absolute crop path rather than a preset digit.
                    device_group.groupMainDevice.img = imgPathCrop;
                }
                break;
        }
    }

    /**
     * Creates a new crop file through createCropImageFile, which updates imgPathCrop, and writes
     * the bitmap into it as JPEG at quality 100; the returned path is the new imgPathCrop. An
     * IOException from creating the file is passed on to the caller.
     */
    private String copyImage(Bitmap photo, File outputDir) throws IOException {
        File imgFile = null;
        try {
            imgFile = createCropImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        Log.d("debug", "filename = " + imgFile);
        FileOutputStream fOut = new FileOutputStream(imgFile);
        photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.flush();
        fOut.close();
        return imgFile.getPath();
    }

    /**
     * Resolves a Uri to a path: no scheme or the file scheme gives the Uri's own path, and the
     * content scheme gives the DATA column of the first row of a media query. A null Uri, any
     * other scheme, or a query with no row gives null.
     */
    public String getRealFilePath(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    data = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 调用系统方法进行裁剪
     *
     * @param uri 需要裁剪的图片加载地址
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // return-data true makes the crop app return the bitmap in the "data" extra, which the
        // crop result handler below API 24 reads instead of a file.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); //去除人脸识别
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // the camera's FileProvider uri needs it
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Creates a uniquely named jpg in Pictures/OriPicture under the app's external files
     * directory, making the folder if needed. createTempFile adds random characters after the
     * Home_ timestamp prefix, so two captures in the same second still get different files.
     */
    private File createOriImageFile() throws IOException {
        //图片名（原图名字以Home_作为开头）
        String timeStamp = "Home_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        //存储路径（应用外部文件目录下的Pictures/OriPicture）
        File storageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        //创建图片文件
        File image =
                File.createTempFile(
                        timeStamp,   /* prefix */
                        ".jpg",      /* suffix */
                        storageDir   /* directory */
                );

        imgPathOri = image.getAbsolutePath();   //获得图片绝对地址
        return image;
    }

    /**
     * Works like createOriImageFile but in CropPicture, and each call overwrites imgPathCrop with
     * the new file's path.
     */
    private File createCropImageFile() throws IOException {
        //图片名（前缀）
        String timeStamp = "Home_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        //存储路径
        File storageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CropPicture");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        //创建图片文件
        File image =
                File.createTempFile(
                        timeStamp,   /* prefix */
                        ".jpg",      /* suffix */
                        storageDir   /* directory */
                );

        imgPathCrop = image.getAbsolutePath();
        return image;
    }

    /**
     * Sends a media scanner broadcast for the file so gallery apps pick it up; it only sends the
     * intent and does not check that the file exists.
     */
    private void addPicToGallery(String path) {
        //通知媒体扫描新图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);
    }


    /**
     * Request code for the runtime permission dialog; onRequestPermissionsResult does not compare
     * it.
     */
    private static final int REQUEST_PERMISSIONS = 68;
    private static final int REQUEST_FINE_LOCATION =0;

    /**
     * 请求相机与存储权限，已授权则弹出选图对话框
     */
    private void requestCameraPermission() {
        // Below API 23 the dialog opens directly. From API 23 only the camera permission is
        // checked: when it is missing and the system advises a rationale, only a toast is shown
        // and no request is made; otherwise all three permissions are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE

            };
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "用户曾拒绝打开相机权限", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                }
            } else {
                showAvatarDialog();
            }
        } else {
            showAvatarDialog();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("debug", "test requestCode = " + requestCode);
        Log.d("debug", "test grantResults = " + grantResults);

        // The camera permission is first in the requested array, so grantResults[0] is its result;
        // the dialog opens when it is granted, whatever the storage results are.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("debug", "test can scanf device");
            showAvatarDialog();
        } else {
            Log.d("debug", "test can not scanf device");
        }
    }

    public void showAvatarDialog() {
        // The dialog reports the user's choice back through onpic.
        new SetAvatarDialog(this).setOnResultListenayx(this);
    }


    /**
     * Shows one row with a checkbox per Light; its list is the same object as the activity's
     * lightListSum, and every row reports item id 0.
     */
    class CustomAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public List<Light> list;

        CustomAdapter(List<Light> list, Context context) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Light getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are recycled, and each keeps its ViewHolder in the view tag.
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_share_device_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Light item = list.get(position);
            // The listener is replaced before setChecked so that, on a recycled row, any change
            // event writes to this row's position rather than the position it showed before. If
            // the recycled checkbox state differs, setChecked fires the listener with the item's
            // own value, which stores that same value again and triggers a refresh.
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    list.get(position).isCheacked = isChecked;
                    notifyDataSetChanged();
                }
            });
            holder.ivHead.setImageResource(R.drawable.gong_xiang_xhdpi);
            holder.cbSelect.setChecked(item.isCheacked);
            holder.tvDeviceName.setText(item.lightName);

            return view;
        }

        class ViewHolder {
            @InjectView(R.id.iv_head)
            ImageView ivHead;
            @InjectView(R.id.tv_device_name)
            TextView tvDeviceName;
            @InjectView(R.id.cb_onoff)
            CheckBox cbSelect;

            /**
             * Fills the three fields from the row view by their ids.
             */
            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
