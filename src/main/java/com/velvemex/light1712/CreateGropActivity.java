/*
 * Lets the user name a new light group, tick its member lights and choose an icon, then writes the
 * group to the database. initUI wraps DeviceListActivity.ayx_devicelist, skipping led_type "55"
 * and "9", as Light rows that CustomAdapter shows with checkboxes, and each checkbox stores its
 * state back on its Light. The sel field holds the icon choice: the five preset views set it to
 * 1–5. The camera view instead runs through a permission check, SetAvatarDialog's onpic, a camera
 * or gallery intent and then a crop intent, whose result in onActivityResult sets sel to 6, with
 * the path in imgPathCrop. Pressing tvRight reads sel and the ticked rows to build the stored
 * records.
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
 * Also acts as SetAvatarDialog's result listener, and receives the user's choice of photo source
 * in onpic.
 */
public class CreateGropActivity extends BaseActivity implements SetAvatarDialog.OnResultListenayx {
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
	
	/**
	 * Request code sent with the three-permission request in requestCameraPermission;
	 * onRequestPermissionsResult never compares it.
	 */
	private static  final int REQUEST_PERMISSIONS= 0x44;
	private static final int REQUEST_FINE_LOCATION = 0;
	/**
	 * Set as a side effect of createOriImageFile; after the camera returns on API 24 and up, this
	 * is the file handed to the media scanner.
	 */
	private static String imgPathOri;		//原始图片位置
	/**
	 * Set by every createCropImageFile call, including the one inside copyImage, so it always
	 * names the newest crop file; it is saved as the group image when sel is 6.
	 */
	private static String imgPathCrop;		//裁剪图片位置
	/**
	 * Camera output uri: a file uri below API 18 and a FileProvider uri from 18 up.
	 * onActivityResult reads it back to start the crop.
	 */
	public static Uri imgUriOri;			//原始图片uri
	/**
	 * Only ever assigned a file uri to the crop file. It is passed as EXTRA_OUTPUT to cropPhoto's
	 * intent, and its grants are revoked after the API 24+ crop result.
	 */
	private Uri imgUriCrop;					//裁剪图片uri
	
	/**
	 * Request codes dispatched in onActivityResult. The crop code is shared by cropPhoto and
	 * startPhotoZoom, which hand back their image in different ways.
	 */
	private final static int REQUEST_OPEN_CAMERA= 0x11;
	private final static int REQUEST_OPEN_GALLERY= 0x22;
	private final static int REQUEST_CROP_PHOTO= 0x33;
	
    ArrayList<Light> lights;
    LightGroup group;
    CustomAdapter adapter;
    /**
     * Every selectable light built in initUI. The adapter holds this same list, so the checkbox
     * changes made through it are what onClick scans.
     */
    ArrayList<Light> lightListSum;

    /**
     * Icon choice: 1–5 for the preset views and 6 for the cropped photo at imgPathCrop. Stored as
     * device.img on save.
     */
    private int sel = 0;
    
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_create_group_layout;
	}
	
	protected void findView() {	
		ButterKnife.inject(this);
		// The default icon is the first preset.
		sel = 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the injected views after the base class teardown.
		ButterKnife.reset(CreateGropActivity.this);
	}
	
	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		// tvRight confirms. Saving needs a non-empty name and at least one ticked light; each
		// failed check shows its own toast and keeps the screen open.
		if(v == tvRight){
	        if(edDeviceName.getText().length()>0){

                boolean have_dev = false;

                // Only finds out whether any light is ticked; the break stops at the first one.
                for (int i = 0; i < lightListSum.size(); i++) {
                	Light  light = new Light();
                	light = lightListSum.get(i);
                	if(light.isCheacked == true){
                		have_dev = true;
                		break;
            		}
                }
                if(have_dev){


                    LedDevice device = new LedDevice();
                    // Group key is "aiyuxun" plus a 14-digit yyyyMMddHHmmss stamp, 21 characters
                    // in all. It is used as the new table's name and as the group record's mac and
                    // table_name, so two groups saved within the same second get the same key.
                    final String group_s = "aiyuxun"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                    Log.d("debug","group name = "+group_s);
                    // The group's own table is created before any member is written into it.
                    MyApp.devicedbData.greatTable(group_s);
                        device.name = edDeviceName.getText().toString();
                        device.mac = group_s;
                        device.table_name = group_s;
                        // Fixed field values given to every group record; the member records
                        // written below get type "2" instead.
                        device.led_type = "0";
                        device.type = "4";
                        device.time_on = "16:00";
                        device.time_off = "15:00";
                        device.time_status = "0";

                        // sel 6 means a cropped photo was chosen, so its file path is stored;
                        // otherwise the preset number is stored as text, e.g. sel 3 stores "3".
                        if(sel != 6){
                            device.img = "" + sel;
                        }else{
                            device.img = imgPathCrop;
                        }
                        // The shared group table is created on first use, and then this group
                        // record is added to it.
                        if(!MyApp.devicedbData.tabIsExist(MyApp.group_table)){
                            MyApp.devicedbData.greatTable(MyApp.group_table);
                        }
                        MyApp.devicedbData.ayx_addDevice(device,MyApp.group_table);


                   // Second pass: writes one record per ticked light, in list order, into the
                   // group's own table.
                   for (int i = 0; i < lightListSum.size(); i++) {
                	   Light  light = new Light();
                	   light = lightListSum.get(i);
                	   if(light.isCheacked == true){

                           // getDevice returns the entry held in DeviceListActivity.ayx_devicelist
                           // itself, so setting type and table_name here changes that shared entry
                           // as well before it is written.
                           LedDevice device2 = getDevice(light.mac);
                		   device2.type = "2";
                           device2.table_name = group_s;

                           MyApp.devicedbData.ayx_addDevice(device2,group_s);
                       }
                   }
                    finish();

                }else {
                    MyApp.ayxToast(getString(R.string.ayx_group_device_add));
                }


			}else{
				 MyApp.ayxToast(getString(R.string.ayx_group_name_not_null));
			}
		}else if(v == ayx_camera){
			requestCameraPermission();
		}else if(v == ayx_gx_1){
			sel = 1;
			Ui_icon(sel);
		}else if(v == ayx_gx_2){
			sel = 2;
			Ui_icon(sel);
		}else if(v == ayx_gx_3){
			sel = 3;
			Ui_icon(sel);
		}else if(v == ayx_gx_4){
			sel = 4;
			Ui_icon(sel);
		}else if(v == ayx_gx_5){
			sel = 5;
			Ui_icon(sel);
		}
	}



    /**
     * Linear search of DeviceListActivity.ayx_devicelist by mac. With no match it returns the last
     * entry examined, or a new empty LedDevice when the list is empty. Because lightListSum was
     * built from this same list, a ticked light's mac is found unless the list has changed since
     * initUI.
     */
    private LedDevice getDevice(String mac) {

        LedDevice device = new LedDevice();

        for (int i = 0; i < DeviceListActivity.ayx_devicelist.size(); i++) {

            device = DeviceListActivity.ayx_devicelist.get(i);
            if(device.mac.equals(mac))
            {
                break;
            }
        }
        return device;
    }

	/**
	 * Resets all five preset views to their *_press background, then gives only the selected one
	 * its *_nor background. For example, nb 3 gives ayx_gx_3 ayx_gx_2_nor while the rest stay
	 * pressed, and nb 6 or any other value leaves all five pressed.
	 */
	private void Ui_icon(int nb){

		ayx_gx_1.setBackgroundResource(R.drawable.ayx_gx_press);
		ayx_gx_2.setBackgroundResource(R.drawable.ayx_gx_1_press);
		ayx_gx_3.setBackgroundResource(R.drawable.ayx_gx_2_press);
		ayx_gx_4.setBackgroundResource(R.drawable.ayx_gx_3_press);
		ayx_gx_5.setBackgroundResource(R.drawable.ayx_gx_4_press);	
	
		switch (nb) {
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
					
			default:
				break;
		}
		
	}
	
	
	
	@Override
	protected void initUI() {
		tvTitle.setText(R.string.create_group);
		tvRight.setText(R.string.ok);

		// All six icon views are routed to this activity's onClick.
		ayx_camera.setOnClickListener(this);
		ayx_gx_1.setOnClickListener(this);
		ayx_gx_2.setOnClickListener(this);
		ayx_gx_3.setOnClickListener(this);
		ayx_gx_4.setOnClickListener(this);
		ayx_gx_5.setOnClickListener(this);

		// Paints the preset row for the current sel.
		Ui_icon(sel);

        lightListSum = new ArrayList<Light>();
        // Wraps every device except led_type "55" and "9" as an unticked Light. id is the 1-based
        // index in the full device list, so ids jump after a skipped entry; e.g. if entry 0 is
        // skipped, the first row has id 2.
        for(int i=0;i<DeviceListActivity.ayx_devicelist.size();i++){
            Light light = new Light();
            light.lightName = DeviceListActivity.ayx_devicelist.get(i).name;
            light.isCheacked = false;
            light.mac = DeviceListActivity.ayx_devicelist.get(i).mac;

            light.id = i+1;
            String led_type = DeviceListActivity.ayx_devicelist.get(i).led_type;
            if(!led_type.equals("55") && !led_type.equals("9")) {
                lightListSum.add(light);
            }
        }

        // The adapter shares lightListSum by reference, so the ticks recorded by the rows are the
        // ones onClick reads.
        adapter = new CustomAdapter(lightListSum, CreateGropActivity.this);
        list.setAdapter(adapter);

		
	}

	@Override
	public void onpic(String pic) {
		Log.d("debug", "sel pic = "+pic);
		if(pic.equals("1")){
			openGallery();
		}else if (pic.equals("2")){
			openCamera();
		}
		
	}
	
	/**
	 * Checkbox list over the given Lights; each row's checkbox writes its state straight into the
	 * Light at that row's position.
	 */
	class CustomAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public List<Light> list;

		CustomAdapter(List<Light> list, Context context) {
			this.inflater = LayoutInflater.from(context);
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
			// Every row reports id 0.
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new view is inflated, with its holder stored as the tag, only
			// when no convertView is offered.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_share_device_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Light light = list.get(position);
			// The listener is replaced before setChecked below. On a recycled row, restoring this
			// position's state fires only the new listener, which writes the same value back and
			// never touches the row's previous position.
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

					// position is captured for each binding; notifyDataSetChanged rebinds the
					// visible rows.
					list.get(position).isCheacked = isChecked;
					notifyDataSetChanged();

				}
			});

			holder.ivHead.setImageResource(R.drawable.gong_xiang_xhdpi);
			holder.cbSelect.setChecked(light.isCheacked);
			holder.tvDeviceName.setText(light.lightName);

			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.iv_head)
			ImageView ivHead;
			@InjectView(R.id.tv_device_name)
			TextView tvDeviceName;
			@InjectView(R.id.cb_onoff)
			CheckBox cbSelect;
			/**
			 * The row's views are bound through the ViewHolder's generated injector, against this
			 * row view.
			 */
			ViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}
	}
	

	
	
	//打开相机
	private void openCamera(){
		// Creates the target file first, which sets imgPathOri; if that throws, no camera intent
		// is started. From API 18 the file is exposed through this package's ".provider"
		// FileProvider, and the camera is granted read and write on that uri.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photoFile = null;
		try {
			photoFile = createOriImageFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(photoFile!=null){
			if(android.os.Build.VERSION.SDK_INT<18){
				imgUriOri = Uri.fromFile(photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
			}else{
				imgUriOri = FileProvider.getUriForFile(this,getPackageName()+".provider",photoFile);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
			}
			startActivityForResult(intent, REQUEST_OPEN_CAMERA);
			
			Log.i(TAG, "openCamera_imgPathOri:"+imgPathOri );
			Log.i(TAG, "openCamera_imgUriOri:"+imgUriOri.toString() );
		}
	}
	
	//打开相册
	private void openGallery(){
		// API 24 and up use ACTION_OPEN_DOCUMENT and older versions use ACTION_GET_CONTENT. Both
		// are limited to images, and the result arrives as REQUEST_OPEN_GALLERY.
		Intent intent = new Intent();
		if(Build.VERSION.SDK_INT>=24){
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}else{
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}	
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_OPEN_GALLERY);
	}
	
	//裁剪照片
	public void cropPhoto(Uri oriUri){
		// Crops oriUri to a 1:1 square and writes it to a new crop file; creating that file sets
		// imgPathCrop. With return-data false, the result is read from the file, not from the
		// intent. If the file cannot be created, nothing is started.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		File cropFile = null;
		try {
			cropFile = createCropImageFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(cropFile!=null){
			imgUriCrop = Uri.fromFile(cropFile);
			cropIntent.setDataAndType(oriUri, "image/*");
	        cropIntent.putExtra("crop", true);// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
	        cropIntent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
	        cropIntent.putExtra("aspectY", 1);
	        cropIntent.putExtra("return-data", false);
	        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriCrop);
	        cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        startActivityForResult(cropIntent, REQUEST_CROP_PHOTO);

	        Log.i(TAG, "cropPhoto_imgPathCrop:"+imgPathCrop.toString() );
			Log.i(TAG, "cropPhoto_imgUriCrop:"+imgUriCrop.toString());
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int sdkVersion = Build.VERSION.SDK_INT;
		// Cancelled or failed results are ignored, leaving sel and the icon as they were.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_OPEN_CAMERA://打开相机
				// Below API 24 the camera photo goes to startPhotoZoom, which returns a Bitmap.
				// From 24 up the photo is first scanned into the gallery and then cropped into a
				// file by cropPhoto.
				if(sdkVersion<24){
					startPhotoZoom(imgUriOri);
				}else{
					addPicToGallery(imgPathOri);
					cropPhoto(imgUriOri);
					
					Log.i(TAG, "openCameraResult_imgPathOri:"+imgPathOri );
					Log.i(TAG, "openCameraResult_imgUriOri:"+imgUriOri.toString() );
				}
				break;
			case REQUEST_OPEN_GALLERY://打开相册
				if(data!=null){		
					Uri imgUriSel = data.getData();
					// From API 18 the picked uri is turned into a path by ayx_UriUtils.formatUri
					// and wrapped again as this app's FileProvider uri before cropping. Older
					// versions crop the picked uri directly through startPhotoZoom.
					if(Build.VERSION.SDK_INT>=18){
						String path = ayx_UriUtils.formatUri(CreateGropActivity.this, imgUriSel);
						Uri imgUriSel2 = FileProvider.getUriForFile(this,getPackageName()+".provider",new File(path));							
						cropPhoto(imgUriSel2);			
						Log.i(TAG, "Kit_sel_path:"+path );
						Log.i(TAG, "Kit_sel_uri:"+Uri.fromFile(new File(path)));
					}else{
						
						startPhotoZoom(data.getData());
					}	
								
					Log.i(TAG, "openGalleryResult_imgUriSel:"+imgUriSel);	
				}
				break;
			case REQUEST_CROP_PHOTO://裁剪照片
				// Below API 24 startPhotoZoom's crop returns its Bitmap in the "data" extra. copyImage
				// saves it as a new crop file, which resets imgPathCrop. cropPhoto's crop returns no
				// Bitmap, maybe no intent, and has written its file at imgPathCrop. Without either, or
				// when the copy fails, the icon choice stays as it was.
				if(sdkVersion<24){//7.0以下版本
					Bitmap photo = data == null ? null : data.getParcelableExtra("data");
					if (photo == null) {
						Log.d("debug", "photo null:"+imgPathCrop);
						if (imgUriCrop == null) break;
					}else {

						try {
							copyImage(photo, getCacheDir());
						} catch (IOException e) {
							e.printStackTrace();
							break;
						}
					    addPicToGallery(imgPathCrop);
					}
					Log.d("debug", "24cropPhotoResult_imgPathCrop:"+imgPathCrop);
				}else if(sdkVersion>=24){//7.0及以上版本
					
			        // cropPhoto wrote the crop to imgPathCrop, so that file is scanned, and the
			        // grants given on imgUriCrop are withdrawn.
			        addPicToGallery(imgPathCrop);
			        revokeUriPermission(imgUriCrop, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Log.d("debug", "cropPhotoResult_imgPathCrop:"+imgPathCrop);
					Log.d("debug", "cropPhotoResult_imgUriCrop:"+imgUriCrop.toString());
				}
				// Reached only when none of the breaks above fired. The next save stores
				// imgPathCrop as the group image, while the preset views keep their last
				// backgrounds because Ui_icon is not called.
				sel = 6;
			
				break;
			}
		}
	}
	/**保存方法*/
    private String copyImage(Bitmap photo, File storDir) throws IOException {
        // 首先保存图片
        File  file;
		
         // createCropImageFile resets imgPathCrop to the new file, which the caller then scans. A
         // failure is rethrown, so the caller skips the rest.
         try {
             file = createCropImageFile();
         } catch (IOException e) {
             e.printStackTrace();
             file=null;
             throw e;
         }
        Log.d("debug","filename = "+file);
        FileOutputStream fos = new FileOutputStream(file);
        
        // Writes the Bitmap into that file as a JPEG at quality 100.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return file.getPath();
    }
 
    /**
     * Turns a uri into a file path. A null uri gives null; no scheme or the file scheme gives the
     * uri's path. The content scheme gives the first row's MediaStore DATA column, or null when
     * the query returns no cursor or no row. Any other scheme gives null.
     */
    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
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
	
	//Android7.0以下 裁剪照片
	private void startPhotoZoom(Uri uri) {
	    // Crop for older API levels: the same 1:1 square, but return-data true sends the cropped
	    // Bitmap back in the result's "data" extra, and no output file is set.
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    //设置裁剪
	    intent.putExtra("crop", "true");
	    // aspectX aspectY是宽高的比例
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("noFaceDetection", true);  //no face detection
	    intent.putExtra("return-data", true);
	    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// the camera's FileProvider uri needs it
	    startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}
	
	//创建原始图片创建文件
	private File createOriImageFile() throws IOException{
		// Temp file named "Home_" plus a yyyyMMdd_HHmmss stamp. createTempFile adds extra digits
		// before ".jpg", so calls within the same second still get distinct files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());	
		String imageFileName = "Home_"+timeStamp;
        // Kept in OriPicture under the app's external Pictures directory, which is created on
        // demand.
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/OriPicture");
        if (!storageDir.exists()){
        	storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);   
        // The camera flow depends on this side effect: imgPathOri names the newest file.
        imgPathOri = image.getAbsolutePath();      
        return image;
	}
	
	//创建裁剪图片创建文件
	private File createCropImageFile() throws IOException{
		// Same naming as createOriImageFile, but the file goes into CropPicture and its path is
		// recorded in imgPathCrop.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "Home_"+timeStamp;
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/CropPicture");
        if (!storageDir.exists()){
        	storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imgPathCrop = image.getAbsolutePath();
        return image;
	}
	
	//添加相片到图库
	private void addPicToGallery(String path){
		// Asks the media scanner to index the file at path, through a file uri broadcast.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}
	
	
	    private void requestCameraPermission() {

	        // Only CAMERA is checked, although all three permissions are requested. Below API 23,
	        // or when CAMERA is already granted, the dialog is built at once. If a rationale is
	        // due, only a toast appears and no request is made.
	        if (android.os.Build.VERSION.SDK_INT >= 23) {

	            // 检查是否有相机权限
	             String[] permissiones = new String[]{Manifest.permission.CAMERA,
                         Manifest.permission.WRITE_EXTERNAL_STORAGE,
                         Manifest.permission.READ_EXTERNAL_STORAGE};
	             String persiss = Manifest.permission.CAMERA;
	            if (ContextCompat.checkSelfPermission(this, persiss) != PackageManager.PERMISSION_GRANTED) {
	            		 if (ActivityCompat.shouldShowRequestPermissionRationale(this, persiss)) {
	                    Toast.makeText(this, "用户曾拒绝打开相机权限", Toast.LENGTH_SHORT).show();
	                } else {
	                    ActivityCompat.requestPermissions(this, permissiones , REQUEST_PERMISSIONS);
	                }

	            } else {
	                showAvatarDialog();
	            }
	        } else {
	            showAvatarDialog();
	        }
	    }

	    public void showAvatarDialog(){
	        // The dialog gets this activity as its listener, so the user's choice comes back
	        // through onpic.
	        SetAvatarDialog d = new SetAvatarDialog(this);
	        d.setOnResultListenayx(CreateGropActivity.this);
	    }

	    @Override
	    @SuppressLint("Override")
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    	Log.d("debug","test requestCode = " + requestCode);
         	Log.d("debug","test grantResults = " + grantResults);
	        // Only the first result is checked, which is CAMERA in the requested array.
	        // requestCode is not compared, so any permission result whose first entry is granted
	        // opens the dialog.
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
	        	Log.d("debug","test can scanf device");
	             showAvatarDialog();
	        } else{
	        	Log.d("debug","test can not scanf device");
	        }
	    }
	
	    
	
}
