/*
 * Lets the signed-in user edit their name, intro, location, interest tags and avatar. Tapping a
 * row starts an editor activity for a result, with request code 122, 123, 124 or 169, or it opens
 * the image-source dialog. onActivityResult turns each result into a background save or upload.
 * Each worker thread posts the server reply to UIHandler, with the change code as msg.what. The
 * handler then parses the JSON and updates the shared user object, the views and the local user
 * store on the main thread. After a location or tag save, a second thread reloads the user from
 * the server and posts code 127, which restores the cached token pair and redraws the page.
 */
package com.sydatro.cangmin.sociax.android.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;
import com.sydatro.cangmin.sociax.component.SmallDialog;
import com.sydatro.cangmin.sociax.component.glide.CircleDrawable;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Compress;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料修改页面<br>
 * 
 */
public class ActivityChangeUserInfo extends ThinksnsAbscractActivity {

	LinearLayout ll_change_city;
	LinearLayout ll_change_intro;
	LinearLayout ll_change_tags;
	LinearLayout ll_change_name;
	LinearLayout ll_uploadFace;
	TextView tv_uploadFace;

	ImageView tv_face;
	UnitSociax unit;
	TextView tv_city;
	/**
	 * Token and secret copied from the user in onCreate; message 127 writes them back onto the
	 * reloaded user before it becomes the current user.
	 */
	String token;
	String tokenSecret;
	TextView tv_intro;
	TextView tv_uname;
	private SelectImageListener changeListener;
	private static final String TAG = "ActivityChangeUserInfo";
	private TableLayout tb_tags;
	/**
	 * Message code for avatar upload replies; it must differ from the 122, 123, 124, 127 and 170
	 * codes the handler also dispatches on.
	 */
	public int UPLOAD_FACE = 4;

	private SmallDialog smallDialog;
	private UIHandler uiHandler;// 处理保存资料和上传头像的结果
	/**
	 * Latest text returned by an editor; the handler reads this field, not the thread's argument,
	 * when it applies a saved name or intro.
	 */
	private String input;// 页面传值

	/**
	 * Taken from the app when the activity is constructed; if it is null, onCreate leaves the
	 * credentials and the user views unset.
	 */
	ModelUser user = Thinksns.getMy();
	/**
	 * Avatar bitmap: set from a gallery pick, then replaced by the crop result, which is what gets
	 * uploaded and stored as the header.
	 */
	Bitmap btp = null;
	private Bitmap newHeader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (user != null) {
			token = user.getToken();
			tokenSecret = user.getSecretToken();
		}
		// Views and the image listener must exist before click handlers are bound and before user
		// data is written into them.
		initIntentData();
		initView();
		initOnClickListener();
		if (user != null) {
			initUserData();
		}
	}

	/**
	 * Fills the views from user; tags come from the "tags" object in the stored user JSON, and a
	 * missing key or bad JSON is only logged, leaving the tag table unchanged.
	 */
	private void initUserData() {
		tv_uname.setText(user.getUserName());
		tv_city.setText(user.getLocation());
		tv_intro.setText(user.getIntro());
		((Thinksns)Thinksns.getContext()).getImageLoader().DisplayUserHeader(user.getFace(), tv_face, false);
		try {
			unit = new UnitSociax(ActivityChangeUserInfo.this);
			if (user.getUserJson() != null) {
				unit.addUserTags(tb_tags,
						new JSONObject(user.getUserJson()).getJSONObject("tags"));
			}
		} catch (JSONException e) {
			CMLog.d(TAG, "user tag null"+e.getMessage());
		}
	}

	private void initOnClickListener() {
		ll_change_tags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityChangeUserInfo.this,
						ActivityEditInterest.class);
				intent.putExtra("type", "select");
				startActivityForResult(intent, 169);
			}
		});
		ll_uploadFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's item choices go to changeListener, which starts the camera or
				// gallery and later the crop, using the request codes handled in onActivityResult.
				new AlertDialog.Builder(ActivityChangeUserInfo.this).setItems(
						R.array.camera, changeListener).show();
			}
		});
		tv_uname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityChangeUserInfo.this,ActivityEditInfo.class);
				// The editor learns which field to edit from the same code that serves as the
				// request code.
				intent.putExtra("type",122);
				startActivityForResult(intent, 122);
			}

		});
		tv_intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityChangeUserInfo.this,ActivityEditInfo.class);
				intent.putExtra("type",124);
				startActivityForResult(intent, 124);
			} 
			
		});
		tv_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 String province = "";
				 String city = "";
				 String country = "";
				 // The location is split on single spaces into up to three parts: "A B C" gives
				 // province A, city B and country C; "A B" leaves country empty; four or more
				 // parts leave all three empty.
				 String string_location = user.getLocation().toString().trim();
				 String[] str = string_location.split(" ");
				 if(str.length == 3) {
					 province = str[0].trim();
					 city = str[1].trim();
					 country = str[2].trim();
				 } else if(str.length == 2) {
					 province = str[0].trim();
					 city = str[1].trim();
				 } else if(str.length == 1) {
					 province = str[0].trim();
				 }
				 Intent intent = new Intent(ActivityChangeUserInfo.this, ActivityEditLocationInfo.class);
				 // The three extras are added together or not at all, so the picker gets either a
				 // full preset or its default location.
				 if(!province.isEmpty() || !city.isEmpty() || !country.isEmpty()){
					 intent.putExtra("province",province);
					 intent.putExtra("city",city);
					 intent.putExtra("country",country);
				 }
				 startActivityForResult(intent, 123); 
				 
			}
			 
			
		});
	}

	private void initIntentData() {
	}

	private void initView() {
		ll_change_city = (LinearLayout) findViewById(R.id.ll_change_city);
		ll_change_intro = (LinearLayout) findViewById(R.id.ll_change_intro);
		ll_change_tags = (LinearLayout) findViewById(R.id.ll_edit_tags);
		ll_change_name = (LinearLayout) findViewById(R.id.ll_change_name);
		ll_uploadFace = (LinearLayout) findViewById(R.id.ll_uploadFace);
		tv_uploadFace = (TextView) findViewById(R.id.tv_uploadFace);
		tb_tags = (TableLayout) findViewById(R.id.tb_tags);
		tv_face = (ImageView) findViewById(R.id.tv_face);
		changeListener = new SelectImageListener(this, tv_uploadFace);
		
		smallDialog = new SmallDialog(this, getString(R.string.please_wait));
		uiHandler = new UIHandler();

		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_uname = (TextView) findViewById(R.id.tv_uname);

	}

	@Override
	public String getTitleCenter() {
		return "个人资料";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, ActivityChangeUserInfo.this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_userinfo;
	}
	/**
	 * Only RESULT_OK is handled. 122 is name, 123 is location, 124 is intro, CAMERA zooms the file
	 * at the listener's image path, GALLERY zooms a picked URI, CROP carries the cropped bitmap, and
	 * 169 is tags.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 122:

				input = data.getStringExtra("input");
				if(input !=null) {
					saveUserInfoThread(122,input);
				}
				
				break;
			case 123:
				// The picker's selected id in "input" is saved in preference to the display text
				// in "name"; the "name" path does not update the input field.
				if(data.hasExtra("input")) {
					input = data.getStringExtra("input");
					saveUserInfoThread(123,input);
				} else if(data.hasExtra("name")) {
					String name = data.getStringExtra("name");
					saveUserInfoThread(123,name);
				} 
				
				break;	
			case 124:
				input = data.getStringExtra("input");
				if(input !=null) {
					saveUserInfoThread(124,input);
				}
				
				break;	
			case SelectImageListener.CAMERA:
				try {
					// The camera wrote its photo to the listener's image path, so that file is the
					// one cropped; any failure is only logged.
					Uri u = Uri.fromFile(new File(changeListener.getImagePath()));
					changeListener.startPhotoZoom(u);
				} catch (Exception e) {
					CMLog.e(TAG, "file saving..." + e.toString());
				}
				break;
			case SelectImageListener.GALLERY:
				CMLog.v(TAG, "wztest 1"+data.toString());
				// Decodes the pick and records its file path on the listener; loadFaceThread later
				// sends that file along with the cropped bitmap.
				btp = checkImage(data);
				

				changeListener.startPhotoZoom(data.getData());
				break;
			case SelectImageListener.CROP:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop activity returns its bitmap under the "data" extra; the bitmap
						// is shown at once as a circle and then uploaded.
						btp = extras.getParcelable("data");
						CMLog.d("Sociax", "sava cut ....");
						try {
							tv_face.setImageBitmap(null);
							tv_face.setBackgroundDrawable(new CircleDrawable(btp));
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv_uploadFace.setText("重新上传");
						loadFaceThread();
					}
				} else {
					CMLog.d("Sociax", "data is null  .... ");
				}
				break;
			case 169:
				if (data != null && data.hasExtra("input")) {
					input = data.getStringExtra("input");
					if (input != null && !input.equals("")) {
						// Tag saves go out and come back under code 170, not the request code 169;
						// an empty string is ignored.
						saveUserInfoThread(170, input);
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the wait dialog, then calls saveUserInfo with the change code and the text off the
	 * main thread. The message carries the server reply, or Boolean false if the call threw;
	 * "false" does not parse as a JSON object, so the handler then shows its failure toast.
	 */
	private void saveUserInfoThread(final int changetype,
			final String input) {
		smallDialog.show();
		Thread mythread = new Thread(new Runnable() {

			public void run() {
				Thinksns app = (Thinksns) ActivityChangeUserInfo.this
						.getApplication();
				Message msg = uiHandler.obtainMessage();

				msg.what = changetype;

				Object weibo = false;
				try {
					weibo = app.getUsers().saveUserInfo(
							changetype, input, "");
				} catch (Exception e) {
					e.printStackTrace();
					smallDialog.dismiss();
				}
				msg.obj = weibo;

				uiHandler.sendMessage(msg);

			}
		});
		mythread.start();

	}
	
	/**
	 * Uploads btp together with the file at the listener's image path; the reply, or false on
	 * ApiException, is posted as an UPLOAD_FACE message.
	 */
	private void loadFaceThread() {
		smallDialog.show();
		Thread mythread = new Thread(new Runnable() {

			public void run() {
				Thinksns app = (Thinksns) ActivityChangeUserInfo.this.getApplication();
				Message msg = uiHandler.obtainMessage();

				msg.what = UPLOAD_FACE;

				Object weibo = false;
				try {
					System.out.println("==========>" + changeListener.getImagePath());
					weibo = app.getApi().changeFace(btp, new File(changeListener.getImagePath()));
				} catch (ApiException e) {
					e.printStackTrace();
					smallDialog.dismiss();
				}
				msg.obj = weibo;

				uiHandler.sendMessage(msg);

			}
		});
		mythread.start();

	}
	/**
	 * Resolves the picked URI to a file path and compresses that file to a bitmap. Any exception
	 * is logged and null is returned; the path is recorded on the listener only when a bitmap was
	 * produced. The listener is recreated if it is missing.
	 */
	private Bitmap checkImage(Intent data) {
		newHeader = null;
		if (changeListener == null) {
			changeListener = new SelectImageListener(
					ActivityChangeUserInfo.this, tv_uploadFace);
		}
		try {
			Uri originalUri = data.getData();
			CMLog.v(TAG, "wztest 2"+originalUri.toString());
			
			String imagePath = "";
			imagePath = changeListener.getPath(ActivityChangeUserInfo.this,
					originalUri);
			CMLog.d(TAG, "imagePath"+imagePath);
			newHeader = Compress.compressPicToBitmap(new File(imagePath));
			if (newHeader != null) {
				changeListener.setImagePath(imagePath);
			}
		} catch (Exception e) {
			CMLog.e("checkImage", e.getMessage());
		} finally {
			return newHeader;
		}
	}
	/**
	 * Created in initView on the main thread, so it handles messages there, and view and dialog
	 * calls are made on that thread. For every save, a reply with status 0 shows the server's msg
	 * text; any other status applies the change.
	 */
	class UIHandler extends Handler {
		Thinksns app = (Thinksns) getApplicationContext();
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == UPLOAD_FACE) {
				try {
					// On success, the "middle" URL under "data" becomes the user's face and the
					// cropped bitmap becomes the header, both stored in the app and the local
					// store; on failure the old avatar is shown again.
					JSONObject jsonResult = new JSONObject(msg.obj.toString());
					int status = jsonResult.getInt("status");
					if(status == 0) {
						CMToast.showToast(getApplicationContext(), R.string.upload_false);
						((Thinksns)Thinksns.getContext()).getImageLoader().DisplayUserHeader(user.getFace(), tv_face, false);
					} else {
						String faceUrl = jsonResult.getJSONObject("data").getString("middle");
						user.setFace(faceUrl);
						CMLog.v("ActivitychangeUserInfo--Uihandler", "My FaceUrl" + faceUrl);
						user.setHeader(btp);
						Thinksns.setMy(user);
						((Thinksns)getApplicationContext()).getUserSql().updateUser(user, true);
						CMToast.showToast(getApplicationContext(), R.string.upload_true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CMToast.showToast(getApplicationContext(), R.string.upload_false);
					((Thinksns)Thinksns.getContext()).getImageLoader().DisplayUserHeader(user.getFace(), tv_face, false);
				} 
				smallDialog.dismiss();
			}else if (msg.what == 124) {
				try {
					JSONObject jsonResult = new JSONObject(msg.obj.toString());
					int status = jsonResult.getInt("status");
					if(status == 0) {
						CMToast.showToast(getApplicationContext(), jsonResult.getString("msg"));
					} else {
						user.setIntro(input);
						tv_intro.setText(input);
						app.getUserSql().updateUser(user, true);
						CMToast.showToast(getApplicationContext(), jsonResult.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CMToast.showToast(getApplicationContext(), "操作失败");
				} 
				smallDialog.dismiss();
			} else if (msg.what == 122) {
				try {
				JSONObject jsonResult = new JSONObject(msg.obj
						.toString());
				int status = jsonResult.getInt("status");
				if (status == 0) {
					CMToast.showToast(getApplicationContext(), jsonResult.getString("msg"));
				} else {
					user.setUserName(input);
					tv_uname.setText(input);
					app.getUserSql().updateUser(user,true); 
					CMToast.showToast(getApplicationContext(), jsonResult.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CMToast.showToast(getApplicationContext(), "操作失败");
			} 
			smallDialog.dismiss();
			} else if (msg.what == 123) {
			try {
				JSONObject jsonResult = new JSONObject(msg.obj
						.toString());
				int status = jsonResult.getInt("status");
				if (status == 0) {
					CMToast.showToast(getApplicationContext(), jsonResult.getString("msg"));
				} else {
					// 重新从服务端获取用户资料
					new Thread(new Runnable(){
						public void run(){
							Message msg = new Message();
							msg.what = 127;
							try {
								  // If show throws, user keeps its old value, but message 127 is
								  // still sent, so the page is redrawn either way.
								  user = app.getUsers().show(user);
							} catch (Exception e){
								e.printStackTrace();
			
							}
							uiHandler.sendMessage(msg);
						}
					}).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CMToast.showToast(getApplicationContext(), "操作失败");
			} catch (Exception e) {
				e.printStackTrace();
			}
			} else if (msg.what == 170) {
				try {
					JSONObject jsonResult = new JSONObject(msg.obj.toString());
					int status = jsonResult.getInt("status");
					if(status == 0) {
						CMToast.showToast(getApplicationContext(), jsonResult.getString("msg"));
					} else {
						new Thread(new Runnable(){
							public void run(){
								Message msg = new Message();
								msg.what = 127;
								try {
									  user = app.getUsers().show(user);
								} catch (Exception e){
									e.printStackTrace();
				
								}
								uiHandler.sendMessage(msg);
							}
						}).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CMToast.showToast(getApplicationContext(), "操作失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 127) {
					// 重新写入原有的 token 后保存为当前用户
					user.setToken(token);
					user.setSecretToken(tokenSecret);
					Thinksns.setMy(user);
					initUserData();
					CMToast.showToast(getApplicationContext(), "修改成功");
			}
			// Reached after every branch, so for 123 and 170 the dialog closes before the reload
			// finishes and its 127 message arrives.
			smallDialog.dismiss();
		}
	}
	/**
	 * Starts from the URI's text and replaces it with the DATA column of the first row of a
	 * managed query; a null cursor raises NullPointerException, and the cursor is closed only
	 * below SDK 14.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String result = contentUri.toString();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		CMLog.v(TAG, "wztest 3"+cursor);
		if(cursor==null){
			throw new NullPointerException("reader file field");
		}
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			
			try {
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				    cursor.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		CMLog.v(TAG, "wztest 4"+result);
		return result;
	}
}
