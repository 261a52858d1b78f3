/*
 * Registers a user who arrived from a third-party sign-in, then logs them in. The launching intent
 * supplies the third-party name, sex, platform name and tokens, and the form adds a password, a
 * face picture, a city, interests and an invite code. A chosen face goes through camera or gallery
 * and then a crop result. A background thread then uploads it, and UIHandler stores the returned
 * url and size and sets isUpload. The OK button submits only after both hasImage and isUpload are
 * set, and doThirdLogin then parses the reply, records the platform, fetches and stores the full
 * user in the background and opens home.
 */
package com.sydatro.cangmin.sociax.android.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.db.UserSqlHelper;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;
import com.sydatro.cangmin.sociax.android.user.ActivityEditLocationInfo;
import com.sydatro.cangmin.sociax.component.SmallDialog;
import com.sydatro.cangmin.sociax.component.glide.CircleDrawable;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Compress;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBindThirdLoginUser extends ThinksnsAbscractActivity {
    private Button mOk, mCancel;
    private SmallDialog smallDialog;
    /**
     * Used by the OK button's background task to send the registration request.
     */
    Api.Oauth oauth = new Api.Oauth();
    private UIHandler uiHandler;
    /**
     * Written into msg.arg1 by loadFaceThread and compared in UIHandler, so both sides must see
     * the same value.
     */
    public int UPLOAD_FACE = 4;
    private EditText etName, etPasswd;
    /**
     * Only ever set to true, in onActivityResult, once btp holds a bitmap; nothing in this class
     * clears it.
     */
    private boolean hasImage = false;
    private SelectImageListener changeListener;
    private TextView tv_uploadFace;
    private TextView tv_select_city;
    private TextView tv_select_fav;
    private TextView tv_title_left;
    private LinearLayout ll_select_city;
    private LinearLayout ll_select_fav;
    private SharedPreferences preferences;
    public final int SELECT_LOCATION = 9, SELECT_FAVOURITE = 10;
    /**
     * Filled from the location and interest picker results and sent as registration parameters;
     * they stay null if the user never picks.
     */
    private String str_select_fav, str_city_id;
    String str_input_city;
    private RadioGroup rgSex;
    private RadioButton rbMan, rbWoman;
    /**
     * Both come from the intent; initView later rewrites sex into the code sent to the server.
     */
    private String uname = "";
    private String sex = "";
    /**
     * The launching intent, kept for the type, type_uid and access_token extras; the data
     * parameter of onActivityResult is a different intent.
     */
    private Intent data;
    private EditText et_invite;
    private LinearLayout ll_uploadFace;
    /**
     * Becomes true only when UIHandler reads a nonzero upload status.
     */
    private boolean isUpload = false;
    private int pwdType = 0;
    /**
     * Taken from the data object of the upload reply and passed with the registration.
     */
    private String faceUrl, faceWidth, faceHeight;
    /**
     * Read only when the extra is present; saveSynvInfo uses it to pick the stored platform
     * number.
     */
    private String pfName;
    ImageView tv_face;
    /**
     * Latest face bitmap, from either gallery compression or the crop result; loadFaceThread
     * uploads this value.
     */
    Bitmap btp = null;
    /**
     * Set by checkImage in its finally block, so it is null after a failed compression.
     */
    private Bitmap newHeader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        CMLog.v("wztest fcthird ActivityBindThirdLoginUser start");
        // Must run before initView, which puts uname into the name field and reads sex.
        initIntentData();
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        data = getIntent();
        initView();
        // Listeners are attached after initView because they use the views it looks up.
        initLinter();
    }

    /**
     * Copies the third-party profile extras into fields; pfName keeps its previous value when the
     * extra is absent.
     */
    private void initIntentData() {
        uname = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        if(getIntent().hasExtra("pfName")){
            pfName = getIntent().getStringExtra("pfName");
        }
    }
    private void initLinter() {
        ll_uploadFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the camera array items, and changeListener handles the choice;
                // the image comes back through onActivityResult.
                new AlertDialog.Builder(ActivityBindThirdLoginUser.this)
                .setItems(R.array.camera, changeListener).show();
            }
        });
        // 选择位置
        ll_select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current label is split on spaces to preselect the picker, e.g. "A B" gives
                // province A, city B and an empty country; four or more parts leave all three
                // empty.
                String locationInfo = tv_select_city.getText().toString()
                        .trim();
                Intent intent = new Intent(ActivityBindThirdLoginUser.this,
                        ActivityEditLocationInfo.class);
                if (!locationInfo.equals("")) {
                    String str[] = locationInfo.split(" ");
                    String province = "", city = "", country = "";
                    if (str.length == 3) {
                        province = str[0].trim();
                        city = str[1].trim();
                        country = str[2].trim();
                    } else if (str.length == 2) {
                        province = str[0].trim();
                        city = str[1].trim();
                        country = "";
                    } else if (str.length == 1) {
                        province = str[0].trim();
                        city = "";
                        country = "";
                    }
                    if (province != "" || city != "" || country != "") {
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("country", country);
                    }
                }
                startActivityForResult(intent, SELECT_LOCATION);
            }
        });

        // 选择兴趣爱好
        ll_select_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityBindThirdLoginUser.this,
                        ActivityEditInterest.class);
                // Opens the interest picker in select mode with the current label text passed as
                // tagstr.
                intent.putExtra("type", "select");
                String tagstr = tv_select_fav.getText().toString().trim();
                intent.putExtra("tagstr", tagstr);
                startActivityForResult(intent, SELECT_FAVOURITE);
            }
        });

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This local uname hides the field of the same name, so the typed name is sent,
                // not the third-party one.
                final String uname = etName.getText().toString().trim();
                final String psw = etPasswd.getText().toString().trim();

                // Checks run in order: empty name or password, then no face picked, then no
                // successful upload; a failed upload also leaves isUpload false and shows the wait
                // message.
                if (uname == null || psw == null || uname.length() == 0
                        || psw.length() == 0) {
                    CMToast.showToast(ActivityBindThirdLoginUser.this,
                            "用户名或者密码为空");

                } else if (hasImage == false) {
                    CMToast.showToast(getApplicationContext(),
                            "您还没有上传头像");
                } else if (isUpload == false) {
                    CMToast.showToast(getApplicationContext(),
                            "图片正在上传,请稍后");
                } else {

                    String strin = et_invite.getText().toString().trim();

                    smallDialog.show();

                    // The order must match the thirteen positional arguments read as urls[0] to
                    // urls[12] below; sex is "1", "2" or a radio button tag.
                    String paramStrings[] = new String[] {
                            data.getStringExtra("type"),
                            data.getStringExtra("type_uid"),
                            data.getStringExtra("access_token"), uname, psw,
                            "" + sex, faceUrl, faceWidth, faceHeight,
                            str_city_id, str_select_fav, str_input_city,
                            strin, };

                    new AsyncTask<String, Void, Object>() {
                        @Override
                        protected Object doInBackground(String... urls) {
                            // On ApiException this returns null, and doThirdLogin's
                            // null.toString() then lands in its generic catch, which shows the
                            // network error toast.
                            Object object = null;
                            try {
                                object = oauth.setNewThirdRegInfo(
                                        urls[0], urls[1], urls[2], urls[3],
                                        urls[4], urls[5], urls[6], urls[7],
                                        urls[8], urls[9], urls[10], urls[11],
                                        urls[12]);
                            } catch (ApiException e) {
                                e.printStackTrace();
                            }
                            return object;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            doThirdLogin(result);
                        }
                    }.execute(paramStrings);
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the name and password are cleared; the face, city, interests and invite
                // code stay.
                etName.getText().clear();
                etPasswd.getText().clear();
            }
        });
        tv_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The left title text closes this screen without registering.
                finish();
            }
        });
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.ed_name);
        etPasswd = (EditText) findViewById(R.id.ed_password);
        mOk = (Button) findViewById(R.id.bind_ok);
        mCancel = (Button) findViewById(R.id.bind_cancal);
        // Created on the UI thread in onCreate, so handleMessage runs there even when
        // loadFaceThread sends from its worker thread.
        uiHandler = new UIHandler();
        tv_face = (ImageView) findViewById(R.id.tv_face);
        tv_uploadFace = (TextView) findViewById(R.id.tv_uploadFace);
        // The listener keeps the chosen image path, which the camera, gallery and upload steps
        // read back.
        changeListener = new SelectImageListener(this, tv_uploadFace);
        ll_uploadFace = (LinearLayout) findViewById(R.id.ll_uploadFace);
        tv_select_city = (TextView) findViewById(R.id.tv_select_city);
        tv_select_fav = (TextView) findViewById(R.id.tv_select_fav);
        ll_select_city = (LinearLayout) findViewById(R.id.ll_select_city);
        ll_select_fav = (LinearLayout) findViewById(R.id.ll_select_fav);

        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        rbMan = (RadioButton) findViewById(R.id.rb_man);
        rbWoman = (RadioButton) findViewById(R.id.rb_woman);

        et_invite = (EditText) findViewById(R.id.et_invite);
        etName.setText(uname);
        // "m" selects the man button and becomes "1"; any other value, e.g. "f", selects woman and
        // becomes "2".
        if (sex.equals("m")) {
            rbMan.setChecked(true);
            rbWoman.setChecked(false);
            sex = "1";
        } else {
            rbMan.setChecked(false);
            rbWoman.setChecked(true);
            sex = "2";
        }
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // After any change, the checked button's tag string replaces sex and becomes the
                // code sent.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                sex = radioButton.getTag().toString();
            }
        });

        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
    }


    /**
     * 处理注册返回结果并登录
     */
    private void doThirdLogin(Object object) {

        try {
            // A status of "0" means failure, with msg shown if present. Any other or missing
            // status is treated as success and must carry oauth_token, oauth_token_secret and uid,
            // or JSONException leads to the registration-failed toast.
            JSONObject datajson = new JSONObject(object.toString());
            if (datajson.has("status")&&datajson.getString("status").equals("0")) {
                smallDialog.dismiss();
                CMToast.showToast(this, datajson.has("msg")?datajson.getString("msg"):"操作失败");
            } else {
                CMLog.d("ThinksnsAbscractActivity", "data=" + datajson.toString());
                String oauth_token = datajson.getString("oauth_token");
                String oauth_token_secret = datajson
                        .getString("oauth_token_secret");
                int uid = datajson.getInt("uid");
                ModelUser authorizeResult = new ModelUser(uid, "", "",
                        oauth_token, oauth_token_secret);
                //保存三方信息
                saveSynvInfo(uid+"",pfName);
                new AsyncTask<ModelUser, Void, ModelUser>() {
                    @Override
                    protected ModelUser doInBackground(ModelUser... models) {
                        Api.Users users = new Api.Users();
                        ModelUser loginedUser = null;
                        try {

                            // The profile is fetched with the new tokens, then the tokens are
                            // copied onto it before it becomes the current user and is saved to
                            // the local user table.
                            loginedUser = users.show(models[0]);
                            loginedUser.setToken(models[0].getToken());
                            loginedUser.setSecretToken(models[0]
                                    .getSecretToken());
                            Thinksns.setMy(loginedUser);
                            UserSqlHelper db = UserSqlHelper
                                    .getInstance(ActivityBindThirdLoginUser.this);
                            db.addUser(loginedUser, true);
                        } catch (VerifyErrorException e) {
                            e.printStackTrace();

                        } catch (ApiException e) {
                            e.printStackTrace();

                        } catch (DataInvalidException e) {
                            e.printStackTrace();
                        }
                        return loginedUser;
                    }

                    @Override
                    protected void onPostExecute(ModelUser result) {
                        super.onPostExecute(result);

                        // Home is opened and this screen finished once the background step
                        // returned a user. On null, an error is shown and this screen stays.
                        if (result == null) {
                            CMToast.showToast(ActivityBindThirdLoginUser.this, "网络错误");
                            smallDialog.dismiss();
                            return;
                        }
                        Intent intent = new Intent(
                                ActivityBindThirdLoginUser.this,
                                ActivityHome.class);
                        startActivity(intent);
                        // Plays the enter animation after starting home and before this screen
                        // finishes.
                        Anim.in(ActivityBindThirdLoginUser.this);
                        ActivityBindThirdLoginUser.this.finish();
                        smallDialog.dismiss();
                    }
                }.execute(authorizeResult);

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            CMToast.showToast(this, "注册失败");
            smallDialog.dismiss();
        } catch (Exception e) {
            CMToast.showToast(this, "网络错误");
            smallDialog.dismiss();
            e.printStackTrace();
        }
    }


    /**
     * The overrides below give the base activity its title text, no right-click action, a back
     * icon, the layout and the right button background.
     */
    @Override
    public String getTitleCenter() {
        return getString(R.string.register);
    }


    @Override
    public View.OnClickListener getRightListener() {
        return null;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind__user__register;
    }

    @Override
    public int getRightRes() {
        return R.drawable.find_btn_bg;
    }

    /**
     * Resolves the gallery uri to a file path and compresses that file to a bitmap; the path is
     * stored on the listener only when compression succeeds. Any exception is logged and null is
     * returned.
     */
    private Bitmap checkImage(Intent data) {
        if (changeListener == null) {
            // Recreates the listener if it is missing, since it must receive the image path.
            changeListener = new SelectImageListener(this, tv_uploadFace);
        }
        Bitmap photoBmp = null;
        try {
            Uri originalUri = data.getData(); // 获得图片的uri
            String imagePath = SelectImageListener.getPath(this, originalUri);
            CMLog.d("ThinksnsAbscractActivity", "imagePath" + imagePath);

            photoBmp = Compress.compressPicToBitmap(new File(imagePath));
            if (photoBmp != null) {
                changeListener.setImagePath(imagePath);
            }
        } catch (Exception e) {
            Log.e("checkImage", e.getMessage());
        } finally{
            newHeader = photoBmp;
        }
        return photoBmp;
    }

    @SuppressWarnings("deprecation")
    private String getRealPathFromURI(Uri contentUri) {
        String path = contentUri.toString();
        String[] proj = { MediaColumns.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = -1;
        if (cursor == null) {
            // A null cursor raises NullPointerException instead of falling back to the uri string.
            throw new NullPointerException("reader file field");
        }
        if (cursor != null) {
            column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            try {
                // The cursor is closed by hand only below API 14, where Build.VERSION.SDK is
                // parsed as an integer; any parse error is just logged.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                CMLog.e("ThinksnsAbscractActivity", "error:" + e);
            }

        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip all handling and only reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_LOCATION:
                    // 处理地区返回
                    if (data != null) {
                        // "name" sets the label and "city" sets the id; a result with neither
                        // "input" nor "name" resets the label and clears the id.
                        if (data.hasExtra("input") || data.hasExtra("name")) {
                            if (data.hasExtra("name")) {
                                tv_select_city.setText(data.getStringExtra("name"));
                            }
                            if (data.hasExtra("city")) {
                                str_city_id = data.getStringExtra("city");
                            }
                        } else {
                            tv_select_city.setText("选择地区");
                            str_city_id = "";
                        }
                    CMLog.v("ActivityBindThirdLoginUser--onActivityResult",
                            "select city " + data.getStringExtra("name"));
                    }
                    break;
                case SELECT_FAVOURITE:
                    // 处理兴趣标签返回
                    if (data != null) {
                        if (data.hasExtra("input")) {
                            str_select_fav = data.getStringExtra("input");
                            CMLog.v("ActivityBindThirdLoginUser--onActivity", "input=" + str_select_fav +
                                    " ids=");
                            // Longer input is cut to its first 24 characters with a toast, e.g. a
                            // 30-character string keeps characters 0 to 23.
                            if (str_select_fav.length() > 24) {
                                str_select_fav = str_select_fav.substring(0, 24);
                                Toast.makeText(ActivityBindThirdLoginUser.this,
                                        "最多只能选择5个标签，为您选择了前5个", Toast.LENGTH_SHORT).show();
                            }
                            tv_select_fav.setText(str_select_fav);
                        } else {
                            str_select_fav = "";
                            tv_select_fav.setText("选择兴趣");
                        }
                    }
                    break;
                // The camera wrote to the listener's stored path, so that file is sent to
                // cropping.
                case SelectImageListener.CAMERA:
                    try {
                        changeListener.startPhotoZoom(
                                Uri.fromFile(new File(changeListener
                                        .getImagePath())));
                    } catch (Exception e3) {
                        CMLog.e("ThinksnsAbscractActivity", "file saving..." + e3.toString());
                        e3.printStackTrace();
                    }
                    break;
                // The compressed gallery bitmap is kept in btp before cropping, so hasImage
                // becomes true at this step, before any crop or upload.
                case SelectImageListener.GALLERY:
                    btp = checkImage(data);
                    changeListener.startPhotoZoom(data.getData());
                    break;
                case SelectImageListener.CROP:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The cropped bitmap comes from the "data" extra, is shown as a
                            // circle, and its upload starts at once.
                            btp = extras.getParcelable("data");
                            CMLog.d("Sociax", "sava cut ....");
                            tv_face.setImageBitmap(null);
                            tv_face.setBackgroundDrawable(new CircleDrawable(btp));
                            // 回调加载方法
                            tv_uploadFace.setText("重新上传");
                            loadFaceThread();
                        }
                    } else {
                        CMLog.d("Sociax", "data is null  .... ");
                    }
                    break;
                default:
                    break;
            }

            // Runs after every OK result, so once a face exists, location and interest results
            // also leave hasImage true.
            if (btp != null) {
                hasImage = true;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像进程
     */
    private void loadFaceThread() {
        // The dialog stays up until UIHandler handles the reply; the worker thread uploads btp
        // together with the file at the listener's path.
        smallDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as Boolean false, so after an ApiException the handler parses "false",
                // hits JSONException and shows the upload-failed toast.
                Object obj = false;
                Thinksns application = (Thinksns) getApplication();
                Message msg = uiHandler.obtainMessage();
                msg.arg1 = UPLOAD_FACE;
                try {
                    obj = application.getApi().uploadRegisterFace(btp,new
                            File(changeListener.getImagePath()));
                } catch (ApiException e) {
                    e.printStackTrace();
                    smallDialog.dismiss();
                }
                msg.obj = obj;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Stores a number per uid in the "logintype" preferences: 2 for QZone, 3 for SinaWeibo, 1 for
     * Wechat; other platform names store nothing, but commit still runs.
     */
    public void saveSynvInfo(String uid,String pfName){
        preferences = getSharedPreferences("logintype",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if(pfName.equals("QZone")){
            editor.putInt(uid,2);
        }else if(pfName.equals("SinaWeibo")){
            editor.putInt(uid,3);
        }else if(pfName.equals(Wechat.NAME)){
            editor.putInt(uid,1);
        }
        editor.commit();
    }
    /**
     * 更新头像Handler
     */
    class UIHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == UPLOAD_FACE) {
                try {
                    JSONObject jsonResult = new JSONObject(
                            msg.obj.toString());
                    // A status of 0 means failure. Otherwise picurl, picwidth and picheight are
                    // read from the nested data object, and a missing key falls to the
                    // JSONException branch.
                    int status = jsonResult.getInt("status");
                    if (status == 0) {
                        CMToast.showToast(ActivityBindThirdLoginUser.this,
                                R.string.upload_false);
                    } else {
                        faceUrl = jsonResult.getJSONObject("data")
                                .getString("picurl");
                        faceWidth = jsonResult.getJSONObject("data")
                                .getString("picwidth");
                        faceHeight = jsonResult.getJSONObject("data")
                                .getString("picheight");
                        CMLog.v("T4Register--uihandler","wztest faceurl="+faceUrl+
                                faceHeight+faceWidth);
                        isUpload = true;
                        CMToast.showToast(ActivityBindThirdLoginUser.this,
                                R.string.upload_true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CMToast.showToast(ActivityBindThirdLoginUser.this,
                            R.string.upload_false);
                }

                // Dismissed for every upload reply, whether it succeeded or failed.
                smallDialog.dismiss();
            }
        }
    }

}
