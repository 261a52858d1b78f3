/*
 * Runs an identity-certification screen with three application forms: institution, master and
 * craft. onCreate finds the views and wires the listeners, then initData fetches the user's
 * certification info on a background thread. AuthInfoHandler then shows either a read-only summary
 * or the forms, with spinners filled from the server's category lists. A chosen image is
 * compressed into Bimp.imageTreeMap slot 0 and uploaded to Upyun on a Worker thread by
 * UploadTaskHandler; UploadHandler files the result under the form selected by auth_type.
 * submitData validates the active form, posts the application on a new thread and closes the
 * screen when AuthInfoHandler gets the reply.
 */
package com.sydatro.cangmin.sociax.android.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.localimgselect.Bimp;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.net.UpyunUploaderService;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.non_proguard_class.WeiboUploadImage;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Compress;
import com.sydatro.cangmin.sociax.unit.FormFile;
import com.sydatro.cangmin.sociax.unit.LoadingDialog;
import com.sydatro.cangmin.sociax.unit.Worker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the three forms, the image-upload chain and the handlers that bring
 * background results back to the main thread; most state lives in fields that the handlers read
 * when they run, not when work is started.
 */
public class ActivityAuthManage extends ThinksnsAbscractActivity {

	private LinearLayout ll_professional_institution,ll_certified_master;
	private RadioButton radio_professional_institution,radio_certified_master;
	private EditText et_institution_auth_reason,et_institution_contact_name,et_institution_contact_phone,et_institution_legal_name,et_institution_name;
	private EditText et_institution_offical_addr,et_institution_tel,et_master_auth_reason,et_master_id_num,et_master_name,et_master_phone;
	private Button bt_submit,btn_business_license,btn_master_license;
	/**
	 * Selected form: 0 institution, 1 master, 2 craft. Set by the radio buttons, the type spinner
	 * and initApplyDisplay, and read by uploadPic, UploadHandler and submitData at the moment each
	 * runs, so switching forms mid-upload changes where the image is filed.
	 */
	private int auth_type = 0;
	private SelectImageListener changeListener;
	/**
	 * Static and replaced on each upload call, so it always points at the handler of the most
	 * recently created Worker looper.
	 */
	private static UploadTaskHandler uploadtaskhandler;
	private UpyunUploaderService uploader = null;
	/**
	 * Worker thread for institution uploads; UploadTaskHandler quits it, together with
	 * masterthread and craftthread, once the upload task has been started.
	 */
	private static Worker thread;
	/**
	 * Static array rebuilt from Bimp.imageCompressList on every upload task and handed to
	 * UpyunUploaderService.
	 */
	public static FormFile[] imageList;
	private TextView tv_preview_license_pic,tv_preview_master_pic,tv_auth_statu;
	private Bitmap businessLicenseBtp; 
	/**
	 * Form values copied from the EditTexts in submitData, then read by the background thread that
	 * sends the application, so they must be set before that thread starts.
	 */
	private String usergroup_id = null,company = null,realname = null,idcard = null,phonename = null ,phone = null,linephone = null,reason = null,verifiedCategory = null;
	private String master_auth_reason = null,master_id_num = null,master_name = null,master_phone = null,businessLicenseUrl = null,masterLicenseUrl = null;
	private AuthInfoHandler authInfoHandler;
	private LinearLayout ll_auth_type,ll_finish_auth,ll_finish_category,ll_main;
	private TextView tv_finish_auth_type,tv_finish_categroy,tv_finish_id_num,tv_finish_name,tv_finish_phone,tv_finish_reason;
	private TextView tv_finish_institution_name,tv_finish_realname,tv_finish_contact_phone;
	private LoadingDialog loadingDlg;
	private LinearLayout ll_certified_craft,ll_finish_master_craft,ll_finish_institution;
	private ArrayAdapter<String> adapter, typeadapter;
	/**
	 * Parallel arrays filled from the server: index i of a value array is the title shown in the
	 * spinner and index i of the matching key array is the id sent on submit, so a spinner
	 * position maps straight to a key.
	 */
	private static String[] categoryvalue = null,categorykey = null,typevalue = null,typekey = null;
	private Spinner spinner_category,spinner_auth_type,spinner_category_master;
	private Spinner spinner_category_craft;
	private static String[] categorymastervalue = null,categorymasterkey = null;
	private ArrayAdapter<String> categorymasteradapter;
	private String masterCategory = null;
	/**
	 * Upload result lists set by UploadHandler for each form and passed to the apply calls; each
	 * stays null until an upload for that form completes.
	 */
	private WeiboUploadImage[] businessLicenseImage;
	private WeiboUploadImage[] masterImage;
	private WeiboUploadImage[] craftImage;
	private EditText et_craft_auth_reason,et_craft_id_num,et_craft_name,et_craft_phone;
	private String craft_auth_reason = null,craft_id_num = null,craft_name = null,craft_phone = null,craftLicenseUrl = null;
	private static Worker craftthread;
	private Button btn_craft_license;
	private TextView tv_preview_craft_pic;
	private static String[] categorycraftvalue = null,categorycraftkey = null;
	private ArrayAdapter<String> categorycraftadapter;
	private String craftCategory = null;
	private static Worker masterthread;
	
	/**
	 * initView must run first because initListener attaches to views found there and initData's
	 * reply is handled by the AuthInfoHandler created there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 initView();
		 initListener();
		 initData();
	}
	
	/**
	 * Wires the two radio buttons, the submit button and the three image buttons; the radio
	 * buttons keep each other exclusive by hand and set auth_type to 0 or 1.
	 */
	private void initListener()	{
		radio_professional_institution.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				radio_professional_institution.setChecked(true);
				radio_certified_master.setChecked(false);
				ll_professional_institution.setVisibility(View.VISIBLE); 
				ll_certified_master.setVisibility(View.GONE);
				auth_type = 0;
			}
		});
		
		radio_certified_master.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				radio_certified_master.setChecked(true);
				radio_professional_institution.setChecked(false);
				ll_professional_institution.setVisibility(View.GONE); 
				ll_certified_master.setVisibility(View.VISIBLE); 
				auth_type = 1;
			}
		});
		
		bt_submit.setOnClickListener(new View.OnClickListener() {//点击提交 调用接口
			
			@Override
			public void onClick(View arg0) {
				submitData();
			}
		});
		
		// All three image buttons open the same chooser; which form receives the image is decided
		// later from auth_type, not from the button pressed.
		btn_business_license.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				uploadBusinessLicense();
			}
		});
		
		btn_master_license.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				uploadBusinessLicense();
			}
		});
		
		btn_craft_license.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				uploadBusinessLicense();
			}
		});
	}
	
	/**
	 * Looks up every view and creates the image-chooser listener, the main-thread AuthInfoHandler
	 * and the loading dialog, which stays visible until initData's reply is handled.
	 */
	private void initView()
	{
		ll_professional_institution = (LinearLayout) findViewById(R.id.ll_professional_institution);
		ll_certified_master = (LinearLayout) findViewById(R.id.ll_certified_master);
		ll_finish_auth = (LinearLayout) findViewById(R.id.ll_finish_auth);
		ll_auth_type = (LinearLayout) findViewById(R.id.ll_auth_type);
		ll_finish_category = (LinearLayout) findViewById(R.id.ll_finish_category);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		

		radio_professional_institution = (RadioButton) findViewById(R.id.radio_professional_institution);
		radio_certified_master = (RadioButton) findViewById(R.id.radio_certified_master);
		
		et_institution_auth_reason = (EditText) findViewById(R.id.et_institution_auth_reason);
		et_institution_contact_name = (EditText) findViewById(R.id.et_institution_contact_name);
		et_institution_contact_phone = (EditText) findViewById(R.id.et_institution_contact_phone);
		et_institution_legal_name = (EditText) findViewById(R.id.et_institution_legal_name);
		et_institution_name = (EditText) findViewById(R.id.et_institution_name);
		et_institution_offical_addr = (EditText) findViewById(R.id.et_institution_offical_addr);
		et_institution_tel = (EditText) findViewById(R.id.et_institution_tel);
		et_master_auth_reason = (EditText) findViewById(R.id.et_master_auth_reason);
		et_master_id_num = (EditText) findViewById(R.id.et_master_id_num);
		et_master_name = (EditText) findViewById(R.id.et_master_name);
		et_master_phone = (EditText) findViewById(R.id.et_master_phone);
		
		tv_finish_auth_type = (TextView) findViewById(R.id.tv_finish_auth_type);
		tv_finish_id_num = (TextView) findViewById(R.id.tv_finish_id_num);
		tv_finish_name = (TextView) findViewById(R.id.tv_finish_name);
		tv_finish_phone = (TextView) findViewById(R.id.tv_finish_phone);
		tv_finish_reason = (TextView) findViewById(R.id.tv_finish_reason);
		tv_finish_categroy = (TextView) findViewById(R.id.tv_finish_categroy);
		
		bt_submit = (Button) findViewById(R.id.bt_submit);
		btn_business_license = (Button) findViewById(R.id.btn_business_license);
		btn_master_license = (Button) findViewById(R.id.btn_master_license);
		
		tv_preview_license_pic = (TextView) findViewById(R.id.tv_preview_license_pic);
		tv_preview_master_pic = (TextView) findViewById(R.id.tv_preview_master_pic);
		tv_auth_statu = (TextView) findViewById(R.id.tv_auth_statu);
		
		// Supplies the chooser's click handling and remembers the image path that onActivityResult
		// reads back for camera results.
		changeListener = new SelectImageListener(this);
		// Created on the main thread, so this Handler binds to the main looper and the background
		// threads can post UI work to it.
		authInfoHandler = new AuthInfoHandler();
		spinner_category = (Spinner) findViewById(R.id.spinner_category); 
		spinner_auth_type = (Spinner) findViewById(R.id.spinner_auth_type);
		spinner_category_master = (Spinner) findViewById(R.id.spinner_category_master);
		// 实例化 
		loadingDlg = new LoadingDialog(ActivityAuthManage.this,"请稍后...");
		// Hidden only in AuthInfoHandler case 237, which runs whether or not its JSON parsing
		// succeeds.
		loadingDlg.showLoading();
		ll_certified_craft = (LinearLayout) findViewById(R.id.ll_certified_craft);
		et_craft_auth_reason = (EditText) findViewById(R.id.et_craft_auth_reason);
		et_craft_id_num = (EditText) findViewById(R.id.et_craft_id_num);
		et_craft_name = (EditText) findViewById(R.id.et_craft_name);
		et_craft_phone = (EditText) findViewById(R.id.et_craft_phone);
		spinner_category_craft = (Spinner) findViewById(R.id.spinner_category_craft);
		tv_preview_craft_pic = (TextView) findViewById(R.id.tv_preview_craft_pic);
		
		btn_craft_license = (Button) findViewById(R.id.btn_craft_license);
		ll_finish_master_craft = (LinearLayout) findViewById(R.id.ll_finish_master_craft);

		ll_finish_institution = (LinearLayout) findViewById(R.id.ll_finish_institution);
		tv_finish_institution_name = (TextView) findViewById(R.id.tv_finish_institution_name);
		tv_finish_realname = (TextView) findViewById(R.id.tv_finish_realname);
		tv_finish_contact_phone = (TextView) findViewById(R.id.tv_finish_contact_phone);
	
	
	}
	
	 /**
	  * Binds institution category titles to spinner_category; the listener does nothing, and the
	  * chosen position is read in submitData.
	  */
	 public void bindCategoryData(String[] strarr){

		 adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strarr);  
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_category.setAdapter(adapter);  
		 spinner_category.setOnItemSelectedListener(new SpinnerSelectedListener());  
		 spinner_category.setVisibility(View.VISIBLE);  
	 }
	
	@Override
	public String getTitleCenter() {
		return "申请认证";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auth_manage;
	}
	
	
	/**
	 * 上传执照
	 */
	public void uploadBusinessLicense() {
		// The item list comes from R.array.camera and each click goes to changeListener, whose
		// started activity reports back through onActivityResult with the CAMERA, CROP or GALLERY
		// request code.
		new AlertDialog.Builder(this)
				.setTitle("选择上传附件")
				.setItems(R.array.camera, changeListener)
				.show();
	}
	/**
	 * 处理拍照、相册和裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results skip all handling but are still passed on to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SelectImageListener.CAMERA: // 相机获取
				// A camera result is usable only if the listener recorded a path for the photo;
				// otherwise a toast asks the user to retake it.
				if(changeListener == null || changeListener.getImagePath() == null)
				{
					  CMToast.showToast(this, "相机异常，请重新拍照");
					break;
				}
				File file = new File(changeListener.getImagePath());
				//压缩一下
				FormFile formFile = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
				//压缩完存到MAP中
				Bimp.imageTreeMap.put(0, formFile);
				Bimp.imageCompressList.add(formFile);
				
				/** 上传 */
				upload(file.toString());
				
				break;
			// A crop result only keeps the returned bitmap in businessLicenseBtp; nothing is
			// uploaded on this path.
			case SelectImageListener.CROP: {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						businessLicenseBtp = extras.getParcelable("data");
						CMLog.d("Sociax", "sava cut ....");
					}
				} else {
					CMLog.d("Sociax", "data is null  .... ");
				}
			}
			break;

			case SelectImageListener.GALLERY:
                CMLog.e("dbg-test", "---(^o^)---- data.tostring:"+data.toString());
                // The gallery Uri is decoded to a compressed bitmap, then uploadPic writes it to a
                // file and starts the upload for the current form.
                businessLicenseBtp = checkImage(data);
                CMLog.e("dbg-test", "---(^o^)---- data.getData:"+data.getData());
			    uploadPic(businessLicenseBtp);
				break;
			default:
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
		/**
		 * Resolves the gallery Uri to a file path with SelectImageListener.getPath, compresses it
		 * to a bitmap and records the path on the listener only when a bitmap came back. Any
		 * exception is logged and the finally block returns whatever bit holds, which is null if
		 * decoding never finished.
		 */
		private Bitmap checkImage(Intent imageReturnedIntent) {
            Bitmap bit = null;
            if (changeListener == null) {
               changeListener = new SelectImageListener(ActivityAuthManage.this);
            }
            try {
                Uri originalUri = imageReturnedIntent.getData();
                CMLog.v("ThinksnsAbscractActivity", "dbg testoriginalUri" + originalUri.toString());
                String path = SelectImageListener.getPath(ActivityAuthManage.this, originalUri);
                CMLog.d("ThinksnsAbscractActivity", "dbg testpath" + path);
                bit = Compress.compressPicToBitmap(new File(path));
                if (bit != null) changeListener.setImagePath(path); 
            }catch (Exception e) {
               CMLog.e("checkImage",e.getMessage());
            } finally {
               return bit;
            }
        }
	
	/**
	 * Saves the bitmap as a JPEG at quality 100 under a "cangmin" folder in external storage,
	 * compresses that file again into a FormFile in Bimp slot 0, then starts the upload routine
	 * that matches auth_type. The bitmap is recycled here, so callers must not draw it afterwards.
	 */
	public void uploadPic(Bitmap bitmap) {
		    //保存当前图片至本地的SD卡
		    File files = new File(Environment.getExternalStorageDirectory(),
		        "cangmin");
		    if (!files.exists()) {
		      // mkdir creates only this one level, which is enough because the parent is the
		      // external storage root.
		      files.mkdir();
		    }
		    File file = new File(Environment.getExternalStorageDirectory(),
		        "cangmin/"+System.currentTimeMillis()+".jpg");
		    FileOutputStream fos = null;
		    try {
		      fos = new FileOutputStream(file);
		      bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
		          fos);
		      // Frees the bitmap's pixels once they are written; any later use of
		      // businessLicenseBtp would find a recycled bitmap.
		      bitmap.recycle();
		      fos.close();
		    } catch (FileNotFoundException e) {
		    	CMToast.showToast(ActivityAuthManage.this, "文件不存在！");
		    } catch (IOException e) {
		    }
		    //压缩一下
			FormFile formFile = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
			//压缩完存到MAP中
			Bimp.imageTreeMap.put(0, formFile);
			Bimp.imageCompressList.add(formFile);
			
			// auth_type holds one value at a time, so at most one of these three branches starts
			// an upload.
			if(auth_type == 0)
			{
				upload(file.toString());
			}
			if(auth_type == 1)
			{
				masterupload(file.toString());
			}
        	if(auth_type == 2)//craft
        	{
        		craftupload(file.toString());
        	}
		
	}	
	
	/**
	 * Starts a Worker named "Institution" and posts an empty message to a new UploadTaskHandler on
	 * its looper, so the upload runs off the main thread.
	 */
	private void upload(String l_uri)
	{
		//开启线程上传图片
		Thinksns app = (Thinksns) getApplicationContext();
		thread = new Worker(app, "Institution");
        uploadtaskhandler = new UploadTaskHandler(thread.getLooper(), this);
        Message msg = uploadtaskhandler.obtainMessage();
        uploadtaskhandler.sendMessage(msg);
	}
	
	/**
	 * Same as upload() but on a worker named "master"; the shared static handler is repointed to
	 * this worker's looper.
	 */
	private void masterupload(String l_uri)
	{
		//开启线程上传图片
		Thinksns app = (Thinksns) getApplicationContext();
		masterthread = new Worker(app, "master");
        uploadtaskhandler = new UploadTaskHandler(masterthread.getLooper(), this);
        Message msg = uploadtaskhandler.obtainMessage();
        uploadtaskhandler.sendMessage(msg);
	}
	
	/**
	 * Validates the form chosen by auth_type in a fixed order; the first failing check shows its
	 * toast and returns. On success it sends the apply call on a new thread, and the reply reaches
	 * authInfoHandler as 238 for institutions or 239 for master and craft.
	 */
	public void submitData()
	{
		if(auth_type == 0)  //专业机构
		{
			verifiedCategory = null;
			// The spinner position doubles as the index into categorykey, because both arrays were
			// filled in the same loop.
			int auth_category_id = (int) spinner_category.getSelectedItemPosition();
			company = et_institution_name.getText().toString();
			realname = et_institution_legal_name.getText().toString();
			idcard = et_institution_offical_addr.getText().toString();
			phonename = et_institution_contact_name.getText().toString();
			phone = et_institution_contact_phone.getText().toString();
			linephone = et_institution_tel.getText().toString();
			reason = et_institution_auth_reason.getText().toString();
			
			// When the category lists were never loaded, the institution form falls back to
			// category "5".
			if(categorykey != null && categoryvalue != null)
				verifiedCategory = categorykey[auth_category_id];
			else 
				verifiedCategory = "5";
			
			// Checks run in field order, so a form with both the company name and the phone empty
			// shows only the company-name toast.
			if(company == null || company .equals("")) //机构名称
			{
				CMToast.showToast(this, "机构名称不能为空！");
				return;
			}
			
			if(realname == null || realname .equals("")) //法人名称
			{
				CMToast.showToast(this, "法人名称不能为空！");
				return;
			}
			
			if(idcard == null || idcard .equals("")) //官方地址
			{
				CMToast.showToast(this, "官方地址不能为空！");
				return;
			}
			
			if(phonename == null || phonename .equals("")) //联系人
			{
				CMToast.showToast(this, "联系人姓名不能为空！");
				return;
			}

			if(phone == null || phone .equals("")) //联系人手机号
			{
				CMToast.showToast(this, "联系人手机不能为空！");
				return;
			}

			if(linephone == null || linephone .equals("")) //联系电话
			{
				CMToast.showToast(this, "直线电话不能为空！");
				return;
			}

			if(reason == null || reason .equals("")) //认证理由
			{
				CMToast.showToast(this, "认证理由不能为空！");
				return;
			}
			
			// Runs after the emptiness checks and tests length only, so "1380013800" (10
			// characters) is rejected while any 11 characters pass.
			if(phone.length() != 11)
			{
				CMToast.showToast(this, "非法的手机号！");
				return;
			}
			
			if(categorykey != null && categoryvalue != null)
			{
		        CMLog.e("dbg-test", "---(^o^)---- id:"+categorykey[auth_category_id]);
		        CMLog.e("dbg-test", "---(^o^)---- title:"+categoryvalue[auth_category_id]);
			}
	        
	        // Group id 6 marks an institution application, matching the id that bindTypeData maps
	        // to auth_type 0.
	        usergroup_id="6";//机构
		   
		  new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					// 238 routes the reply to the institution branch of AuthInfoHandler.
					msg.what = 238; 
					try {
						Thinksns app = (Thinksns) getApplicationContext();
						// If the call throws, the exception is printed and the message is still
						// sent, with obj left unset.
						msg.obj = app.getOauth().applyInstitutionAuth(usergroup_id, verifiedCategory, company, realname, idcard, phonename, phone, linephone, reason, businessLicenseImage);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					authInfoHandler.sendMessage(msg);
				}
			}).start();
		}
		else if(auth_type == 1) //达人认证 
		{
			masterCategory = null;
			int auth_category_id = (int) spinner_category_master.getSelectedItemPosition();
			
			// With no master categories loaded, masterCategory stays null; unlike the institution
			// form there is no fallback id.
			if(categorymasterkey != null && categorymastervalue != null)	
			masterCategory = categorymasterkey[auth_category_id]; //认证类别

			master_auth_reason = et_master_auth_reason.getText().toString();
			master_id_num = et_master_id_num.getText().toString();
			master_name = et_master_name.getText().toString();
			master_phone = et_master_phone.getText().toString();

			if(master_name == null || master_name .equals("")) //真实姓名
			{
				CMToast.showToast(this, "真实姓名不能为空！");
				return;
			}
			
			if(master_id_num == null || master_id_num .equals("")) //身份证号码
			{
				CMToast.showToast(this, "身份证号码不能为空！");
				return;
			}
			
			if(master_phone == null || master_phone .equals("")) //手机号码
			{
				CMToast.showToast(this, "手机号码不能为空！");
				return;
			}
			if(master_phone.length() != 11)
			{
				CMToast.showToast(this, "非法的手机号!");
				return;
			}
			
			if(master_auth_reason == null || master_auth_reason .equals("")) //认证理由
			{
				CMToast.showToast(this, "认证理由不能为空！");
				return;
			}
			

			// Group id 7 marks a master application, matching the id that bindTypeData maps to
			// auth_type 1.
			usergroup_id="7";
			   
			new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						// Master and craft replies share code 239 and are handled identically.
						msg.what = 239; 
						try {
							Thinksns app = (Thinksns) getApplicationContext();
							msg.obj = app.getOauth().applyMasterOrCraftAuth(usergroup_id, masterCategory, master_name, master_id_num, master_phone, master_auth_reason, masterImage);
						} catch (Exception e) {
							e.printStackTrace();
						}
						authInfoHandler.sendMessage(msg);
					}
				}).start();
		}
		else if(auth_type == 2) //手工匠人 
		{
			craftCategory = null;
			int auth_category_id = (int) spinner_category_craft.getSelectedItemPosition();
			
			if(categorycraftkey != null && categorycraftvalue != null)	
			craftCategory = categorycraftkey[auth_category_id]; //认证类别

			craft_auth_reason = et_craft_auth_reason.getText().toString();
			craft_id_num = et_craft_id_num.getText().toString();
			craft_name = et_craft_name.getText().toString();
			craft_phone = et_craft_phone.getText().toString();

			if(craft_name == null || craft_name .equals("")) //真实姓名
			{
				CMToast.showToast(this, "真实姓名不能为空！");
				return;
			}
			
			if(craft_id_num == null || craft_id_num .equals("")) //身份证号码
			{
				CMToast.showToast(this, "身份证号码不能为空！");
				return;
			}
			
			if(craft_phone == null || craft_phone .equals("")) //手机号码
			{
				CMToast.showToast(this, "手机号码不能为空！");
				return;
			}
			
			if(craft_phone.length() != 11)
			{
				CMToast.showToast(this, "非法的手机号！");
				return;
			}
			
			if(craft_auth_reason == null || craft_auth_reason .equals("")) //认证理由
			{
				CMToast.showToast(this, "认证理由不能为空！");
				return;
			}
			

			// Group id 25 marks a craft application, matching the id that bindTypeData maps to
			// auth_type 2.
			usergroup_id="25";
			   
			new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 239; 
						try {
							Thinksns app = (Thinksns) getApplicationContext();
							msg.obj = app.getOauth().applyMasterOrCraftAuth(usergroup_id, craftCategory, craft_name, craft_id_num, craft_phone, craft_auth_reason, craftImage);
						} catch (Exception e) {
							e.printStackTrace();
						}
						authInfoHandler.sendMessage(msg);
					}
				}).start();
		}
	}
	
	
	//初始化机构认证数据
	public void initData()
	{
		// Fetches the current certification info off the main thread and posts it as code 237,
		// which decides whether the summary or the forms are shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 237; 
				try {
					Thinksns app = (Thinksns) getApplicationContext();
					msg.obj = app.getOauth().getAuthInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				authInfoHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Runs on the main thread and handles three codes: 237 for the initial info, 238 for the
	 * institution reply and 239 for the master and craft replies.
	 */
	@SuppressLint("HandlerLeak")
	public class AuthInfoHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 237://初始化
				try {
					// msg.obj is turned into a string and parsed as one JSON object; parse errors
					// fall through to the catch below.
					JSONObject result = new JSONObject(msg.obj.toString()); 
						if(result != null)
						{
							// A verified_unm of 3 or 2 means an application exists: the forms, the
							// type chooser and the submit button are hidden and a read-only
							// summary is shown. 3 shows "certified" and 2 shows "submitted,
							// awaiting review".
							if(result.getInt("verified_unm") == 3 || result.getInt("verified_unm") == 2)//已认证详情
							{
								ll_professional_institution.setVisibility(View.GONE);
								ll_certified_master.setVisibility(View.GONE);
								ll_finish_auth.setVisibility(View.VISIBLE);
								bt_submit.setVisibility(View.GONE);
								ll_auth_type.setVisibility(View.GONE);
								if(result.getInt("verified_unm") == 3)
								tv_auth_statu.setText("已认证");
								if(result.getInt("verified_unm") == 2)
								tv_auth_statu.setText("已提交认证，等待审核...");
								if(result.has("usergroupname"))
								tv_finish_auth_type.setText(result.getString("usergroupname"));
								if(result.has("category"))
								tv_finish_categroy.setText(result.getString("category"));
								// Group id 6 fills the institution summary rows; any other id,
								// including a missing one, fills the name, ID-number and phone
								// rows.
								if(result.has("usergroup_id") && result.getString("usergroup_id").equals("6"))//专业机构
								{
									ll_finish_master_craft.setVisibility(View.GONE);
									ll_finish_institution.setVisibility(View.VISIBLE);
									if(result.has("company"))
									tv_finish_institution_name.setText(result.getString("company"));
									if(result.has("realname"))
									tv_finish_realname.setText(result.getString("realname"));
									if(result.has("phone"))
									tv_finish_contact_phone.setText(result.getString("phone"));
								}
								else
								{
									ll_finish_master_craft.setVisibility(View.VISIBLE);
									ll_finish_institution.setVisibility(View.GONE);
									
									if(result.has("realname"))
									tv_finish_name.setText(result.getString("realname"));
									if(result.has("idcard"))
									tv_finish_id_num.setText(result.getString("idcard"));
									if(result.has("phone"))
									tv_finish_phone.setText(result.getString("phone"));
								}
								
								if(result.has("reason"))
								tv_finish_reason.setText(result.getString("reason"));
							}
							else if(result.getInt("verified_unm") == 0) //未申请，显示申请表单
							{
								ll_professional_institution.setVisibility(View.VISIBLE);
								ll_certified_master.setVisibility(View.GONE);
								ll_finish_auth.setVisibility(View.GONE);
								bt_submit.setVisibility(View.VISIBLE);
								ll_auth_type.setVisibility(View.VISIBLE);
								
								if(result.has("authenticate"))
								{
								   // The "authenticate" object may carry four arrays: category,
								   // category_master, category_craft_talent and usergroup. Each
								   // present, non-empty array fills a title/id pair of arrays and
								   // binds its spinner; a missing or empty array leaves the static
								   // arrays from any earlier load untouched.
								   JSONObject cateobj = (JSONObject) result.get("authenticate");
								   if(cateobj.has("category"))
									{
										JSONArray categoryArr = cateobj.getJSONArray("category");
										if(categoryArr.length() > 0)
										{
											// Both arrays are sized to the JSON length, so for a
											// three-item list spinner position 2 reads
											// categorykey[2].
											categoryvalue = new String[categoryArr.length()];
											categorykey = new String[categoryArr.length()];
											
											for (int i = 0; i < categoryArr.length(); i++) {
												JSONObject categoryItem = categoryArr.getJSONObject(i);
												if(categoryItem != null){
													categoryvalue[i] = (String) categoryItem.get("title");
													categorykey[i] = (String) categoryItem.get("user_verified_category_id");
												}
											}
											bindCategoryData(categoryvalue);
										}
									}
									
								   if(cateobj.has("category_master"))
									{
										JSONArray categorymasterArr = cateobj.getJSONArray("category_master");
										if(categorymasterArr.length() > 0)
										{
											categorymastervalue = new String[categorymasterArr.length()];
											categorymasterkey = new String[categorymasterArr.length()];
											
											for (int i = 0; i < categorymasterArr.length(); i++) {
												JSONObject categorymasterItem = categorymasterArr.getJSONObject(i);
												if(categorymasterItem != null){
													categorymastervalue[i] = (String) categorymasterItem.get("title");
													categorymasterkey[i] = (String) categorymasterItem.get("user_verified_category_id");
												}
											}
											bindCategoryMasterData(categorymastervalue);
										}
									}
								   
								   if(cateobj.has("category_craft_talent"))
									{
										JSONArray categorycraftArr = cateobj.getJSONArray("category_craft_talent");
										if(categorycraftArr.length() > 0)
										{
											categorycraftvalue = new String[categorycraftArr.length()];
											categorycraftkey = new String[categorycraftArr.length()];
											
											for (int i = 0; i < categorycraftArr.length(); i++) {
												JSONObject categorycraftItem = categorycraftArr.getJSONObject(i);
												if(categorycraftItem != null){
													categorycraftvalue[i] = (String) categorycraftItem.get("title");
													categorycraftkey[i] = (String) categorycraftItem.get("user_verified_category_id");
												}
											}
											bindCategoryCraftData(categorycraftvalue);
										}
									}
								   
								   if(cateobj.has("usergroup"))
									{
										JSONArray typeArr = cateobj.getJSONArray("usergroup");
										if(typeArr.length() > 0)
										{
											typevalue = new String[typeArr.length()];
											typekey = new String[typeArr.length()];
											
											for (int i = 0; i < typeArr.length(); i++) {
												JSONObject categoryItem = typeArr.getJSONObject(i);
												if(categoryItem != null){
													typevalue[i] = (String) categoryItem.get("user_group_name");
													typekey[i] = (String) categoryItem.get("user_group_id");
												}
											}
											// The type spinner is bound first so that
											// initApplyDisplay can read the typekey it just
											// filled.
											bindTypeData(typevalue);
											initApplyDisplay();
										}
									}

									
								}
							}
						}
						
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after both success and exception, so the main layout is revealed and the
				// loading dialog closed either way.
				ll_main.setVisibility(View.VISIBLE);
				loadingDlg.hideLoading();
				break;
			// Shows the server's "msg" text when present, then finishes the activity whether or
			// not parsing succeeded.
			case 238:
				try {
					JSONObject result = new JSONObject(msg.obj.toString()); 
					if(result != null)
					{
						if(result.has("msg"))
						CMToast.showToast(ActivityAuthManage.this, result.getString("msg"));
					}
					else
						CMToast.showToast(ActivityAuthManage.this, "服务器异常");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
				break;
				
			// Handled exactly like 238: toast the server message if any, then close the screen.
			case 239:
				try {
					JSONObject result = new JSONObject(msg.obj.toString()); 
					if(result != null)
					{
						if(result.has("msg"))
						CMToast.showToast(ActivityAuthManage.this, result.getString("msg"));
					}
					else
						CMToast.showToast(ActivityAuthManage.this, "服务器异常");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 将选中的图片上传到又拍云
	 */
	private final class UploadTaskHandler extends Handler {

		private Context context;

		/**
		 * Binding to the given Worker looper makes handleMessage run on that worker thread rather
		 * than the main thread.
		 */
		public UploadTaskHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing first and re-adding only slot 0 means each task uploads exactly one image;
			// after two gallery picks the list holds two entries, and after this line it holds
			// one.
			Bimp.imageCompressList.clear();
			Bimp.imageCompressList.add((FormFile) Bimp.imageTreeMap.get(0));
			
			imageList = new FormFile[Bimp.imageCompressList.size()];
			for (int i = 0; i < Bimp.imageCompressList.size(); i++) {
				imageList[i] = Bimp.imageCompressList.get(i);
			}
			
			// The completion message comes from UploadHandler with what 1, so the result is
			// delivered back on the main thread.
			uploader = new UpyunUploaderService(ActivityAuthManage.this, imageList,UploadHandler.obtainMessage(1));
			uploader.runUploadTask();
			// Quits every worker that exists, not only the one running this message; each looper
			// ends once its current message returns.
			if(thread != null)
			thread.quit();
			if(masterthread != null)
				masterthread.quit();
			if(craftthread != null)
				craftthread.quit();
		}
	}
	
	
	/**
	 * Created during field initialisation on the main thread, so it runs on the main looper. On
	 * code 1, obj carries the uploaded path, and the uploader's image list is stored under the
	 * form chosen by auth_type at completion time.
	 */
	private Handler UploadHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(msg.obj != null)
				{
				String path = msg.obj.toString();
				// Read from the same uploader instance that UploadTaskHandler created for this
				// task.
				WeiboUploadImage[] uploadList = uploader.getUploadImageList();
				
				// A null or empty path leaves the stored lists and the preview links unchanged.
				if(path != null && !path.equals(""))
				{
					if(auth_type == 0)  //专业机构
					{
						businessLicenseImage = uploadList;
						// The preview URL is the fixed media host followed by the returned path.
						businessLicenseUrl = "http://media.example"+path;
						tv_preview_license_pic.setVisibility(View.VISIBLE);
						// Opens ActivityViewPager with a one-photo list at index "0" built from
						// the stored URL, so a later upload changes what this click shows.
						tv_preview_license_pic.setOnClickListener(new View.OnClickListener() {//点击查看该图片
							
							@Override
							public void onClick(View arg0) {
								List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
								ModelPhoto mdlphoto = new ModelPhoto();
								mdlphoto.setId(0);
								mdlphoto.setUrl(businessLicenseUrl);
								photoList.add(mdlphoto);
								Intent i = new Intent(ActivityAuthManage.this, ActivityViewPager.class);
								i.putExtra("index", "0");
								i.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
								startActivity(i);
							}
						});
						CMLog.e("dbg-test", "---(^o^)---- 上传到云的图片1:"+businessLicenseUrl);
					}
					if(auth_type == 1)  //达人认证 
					{
						masterImage = uploadList;
						masterLicenseUrl = "http://media.example"+path;
						tv_preview_master_pic.setVisibility(View.VISIBLE);
						tv_preview_master_pic.setOnClickListener(new View.OnClickListener() {//点击查看该图片
							
							@Override
							public void onClick(View arg0) {
								List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
								ModelPhoto mdlphoto = new ModelPhoto();
								mdlphoto.setId(0);
								mdlphoto.setUrl(masterLicenseUrl);
								photoList.add(mdlphoto);
								Intent i = new Intent(ActivityAuthManage.this, ActivityViewPager.class);
								i.putExtra("index", "0");
								i.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
								startActivity(i);
							}
						});
						CMLog.e("dbg-test", "---(^o^)---- 上传到云的图片2:"+masterLicenseUrl);
					}
					
					if(auth_type == 2)  //手工匠人 
					{
						craftImage = uploadList;
						craftLicenseUrl = "http://media.example"+path;
						tv_preview_craft_pic.setVisibility(View.VISIBLE);
						tv_preview_craft_pic.setOnClickListener(new View.OnClickListener() {//点击查看该图片
							
							@Override
							public void onClick(View arg0) {
								List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
								ModelPhoto mdlphoto = new ModelPhoto();
								mdlphoto.setId(0);
								mdlphoto.setUrl(craftLicenseUrl);
								photoList.add(mdlphoto);
								Intent i = new Intent(ActivityAuthManage.this, ActivityViewPager.class);
								i.putExtra("index", "0");
								i.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
								startActivity(i);
							}
						});
						CMLog.e("dbg-test", "---(^o^)---- 上传到云的图片3:"+craftLicenseUrl);
					}
				}
			}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Binds the group names to spinner_auth_type. Each selection maps typekey[pos] to a form and
	 * auth_type: 6 gives institution, 7 gives master and 25 gives craft; any other id leaves the
	 * current form and auth_type unchanged.
	 */
	public void bindTypeData(String[] strarr){
		  
		  typeadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, strarr);
		  typeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spinner_auth_type.setAdapter(typeadapter);
		  spinner_auth_type.setVisibility(View.VISIBLE);
		  
		  spinner_auth_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,
						long id) {
					 CMLog.e("dbg-test", "---(^o^)---- pos:"+pos);
					 // pos indexes typekey, which was filled in step with typevalue, the array the
					 // adapter displays.
					 String user_group_id = typekey[pos];
									if(user_group_id != null && user_group_id.equals("6"))
									{
										ll_professional_institution.setVisibility(View.VISIBLE); 
										ll_certified_master.setVisibility(View.GONE);
										ll_certified_craft.setVisibility(View.GONE);
										auth_type = 0;
									}
									if(user_group_id != null && user_group_id.equals("7"))
									{
										ll_professional_institution.setVisibility(View.GONE); 
										ll_certified_master.setVisibility(View.VISIBLE);
										ll_certified_craft.setVisibility(View.GONE);
										auth_type = 1;
									}
									if(user_group_id != null && user_group_id.equals("25"))
									{
										ll_professional_institution.setVisibility(View.GONE); 
										ll_certified_master.setVisibility(View.GONE);
										ll_certified_craft.setVisibility(View.VISIBLE);
										auth_type = 2;
									}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		 }
	
	/**
	 * Sets auth_type 0 and shows the institution form only when the first group id is 6; otherwise
	 * the visible form is left as it was.
	 */
	public void initApplyDisplay()
	{
								if(typevalue != null && typekey != null)
								{
									String user_group_id = typekey[0];
									if(user_group_id != null && user_group_id.equals("6"))
									{
										ll_professional_institution.setVisibility(View.VISIBLE); 
										ll_certified_master.setVisibility(View.GONE);
										auth_type = 0;
									}
								}
	}
		 
	 /**
	  * Binds master category titles to spinner_category_master; the chosen position is read on
	  * submit, not through the listener.
	  */
	 public void bindCategoryMasterData(String[] strarr){
		 
		 categorymasteradapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, strarr);
		 categorymasteradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_category_master.setAdapter(categorymasteradapter);
		 spinner_category_master.setOnItemSelectedListener(new SpinnerSelectedListener());  
	 }
	 
	 /**
	  * Empty selection listener shared by the category spinners; submitData reads
	  * getSelectedItemPosition instead of tracking changes here.
	  */
	 class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {  
		 
			   
			  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
			    long arg3) {  
			   
			  }  
			   
			  public void onNothingSelected(AdapterView<?> arg0) {  
			  }  
			 
			 }
	 
	 /**
	  * Binds craft category titles to spinner_category_craft, the spinner that submitData reads
	  * for auth_type 2.
	  */
	 public void bindCategoryCraftData(String[] strarr){
				 
				 categorycraftadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, strarr);
				 categorycraftadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				 spinner_category_craft.setAdapter(categorycraftadapter);
				 spinner_category_craft.setOnItemSelectedListener(new SpinnerSelectedListener());  
	 }
	 
	 /**
	  * Same as upload() but on a worker named "craft"; the started task again uploads only Bimp
	  * slot 0.
	  */
	 private void craftupload(String l_uri)
		{
			//开启线程上传图片
			Thinksns app = (Thinksns) getApplicationContext();
			craftthread = new Worker(app, "craft");
	        uploadtaskhandler = new UploadTaskHandler(craftthread.getLooper(), this);
	        Message msg = uploadtaskhandler.obtainMessage();
	        uploadtaskhandler.sendMessage(msg);
		}
}
