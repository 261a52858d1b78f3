/*
 * Runs the account sign-up screen and then logs the new account in. The user picks a city and
 * interests through other activities, and picks and crops an avatar through SelectImageListener.
 * The avatar is uploaded on a background thread, and the returned picture url and size are stored
 * for the register call. Background results come back to UIHandler on the main thread, keyed by
 * arg1. After a successful registration, UIHandler posts the credentials to ActivityHandler on the
 * Worker's looper. That handler authorizes, saves the user in UserSqlHelper and posts LOGINSUCCESS
 * back, and UIHandler then opens ActivityHome.
 */
package com.sydatro.cangmin.sociax.android.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sydatro.cangmin.sociax.unit.Compress;
import com.sydatro.cangmin.sociax.unit.Worker;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegisterNew extends ThinksnsAbscractActivity {
    private int OAUTH_CHECKPHONE;
    /**
     * arg1 codes that ActivityHandler sets on its reply to UIHandler; only LOGINSUCCESS has a
     * branch there, so a LOGINFALSE reply only dismisses the wait dialog.
     */
    private static int LOGINSUCCESS=13;
    private static int LOGINFALSE=14;
    /**
     * Created in initWorker on the Worker's looper; UIHandler posts the login request (what = 1)
     * to it after registration succeeds.
     */
    protected static ActivityHandler handler = null;
    /**
     * Shared with ActivityHandler, which gets the Thinksns application from it; initWorker
     * replaces it on each onCreate.
     */
    private static Worker thread = null;//新建程序线程
    private RadioGroup rgSex;
    private RadioButton rbMan, rbWoman;
    private EditText etName, etEmail, etPasswd;
    /**
     * Set by checkImage to the compressed gallery bitmap, or to null when compression fails.
     */
    private Bitmap newHeader;
    private UIHandler uiHandler;
    private SmallDialog smallDialog;
    private LinearLayout ll_uploadFace, ll_select_city, ll_select_fav, ll_step_two;
    private SelectImageListener changeListener;
    private TextView tv_uploadFace, tv_title_left, tv_select_city, tv_select_fav;
    private ImageView tv_face;
    private Button bt_next_step;
    private EditText ed_name, ed_pwd, et_invite;

    /**
     * Gates the next-step button; onActivityResult sets it once btp is non-null, and nothing in
     * the code sets it back to false.
     */
    private boolean hasImage = false;
    /**
     * Compared with msg.what, which carries the server's status for register and verify-code
     * replies.
     */
    private int SUCCESS = 1;
    /**
     * UPLOAD_FACE, OAUTH_CODE and REGISTER are arg1 tags that tell UIHandler which background job
     * a message comes from.
     */
    public int UPLOAD_FACE = 0x4;
    private int STEP_ONE = 0x5;
    private int STEP_TWO = 0x6;
    private int OAUTH_CODE = 0x7;
    private int REGISTER = 0x8;
    /**
     * These two are final constants because onActivityResult uses them as switch case labels.
     */
    public final int SELECT_LOCATION = 0x9;
    public final int SELECT_FAVOURITE = 10;
    private int doWhat = STEP_ONE;
    /**
     * Taken from the "phone" extra and sent as the seventh entry of the register data.
     */
    private String phoneNum = "";
    /**
     * True only when the launching intent carries a "reg_data" string array, which then prefills
     * the name and sex.
     */
    private boolean isThirdReg = false;
    private int pwdType = 0;
    /**
     * The cropped avatar; loadFaceThread uploads it and onDestroy recycles it.
     */
    Bitmap btp = null;
    /**
     * Fields filled by the pickers and the avatar upload and read by doRegister; the three face
     * fields come from the upload reply's data object.
     */
    private String sex, str_city_id, str_select_fav, invite, faceUrl, faceWidth, faceHeight;
    String str_input_city;

    /**
     * Index 0 is the display name and index 1 is the sex, where "1" selects the male button.
     */
    private String[] thirdUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreateNoTitle(savedInstanceState);
        // getStringArrayExtra returns null when the extra is absent, so thirdUserData is read only
        // under isThirdReg.
        isThirdReg = getIntent().hasExtra("reg_data");
        phoneNum = getIntent().getStringExtra("phone");
        thirdUserData = getIntent().getStringArrayExtra("reg_data");
        // 初始化
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));

        // The handlers are built before initView and initListener, so any callback those methods
        // wire up can already post to them.
        uiHandler = new UIHandler();
        initWorker();

        initView();
        initListener();
    }

    private void initListener() {
        // 点击选择地区
        ll_select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String locationInfo = tv_select_city.getText().toString().trim();
                Intent intent = new Intent(ActivityRegisterNew.this, ActivityEditLocationInfo.class);
                if (!locationInfo.equals("")) {
                    String province = "";
                    String city = "";
                    String country = "";
                    // Splits the shown location on single spaces: "A B C" gives province A, city B
                    // and country C, and "A B" gives only province and city. Four or more parts
                    // leave all three empty.
                    String[] str = locationInfo.split(" ");
                    if (str.length == 3) {
                        province = str[0].trim();
                        city = str[1].trim();
                        country = str[2].trim();
                    } else if (str.length == 2) {
                        province = str[0].trim();
                        city = str[1].trim();
                    } else if (str.length == 1) {
                        province = str[0].trim();
                    }
                    if (province != "" || city != "" || country != "") {
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("country", country);
                    }
                }
                // The chosen area comes back in onActivityResult under SELECT_LOCATION.
                startActivityForResult(intent, SELECT_LOCATION);
            }
        });
        // 点击选择兴趣
        ll_select_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityRegisterNew.this, ActivityEditInterest.class);
                intent.putExtra("type", "select");
                String tagstr = tv_select_fav.getText().toString().trim();
                // The current tag text is passed as "tagstr"; the result returns under
                // SELECT_FAVOURITE.
                intent.putExtra("tagstr", tagstr);
                startActivityForResult(intent, SELECT_FAVOURITE);
            }
        });
        // 点击上传头像
        ll_uploadFace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item list comes from R.array.camera and changeListener handles the choice;
                // onActivityResult handles the CAMERA and GALLERY result codes that
                // SelectImageListener defines.
                new AlertDialog.Builder(ActivityRegisterNew.this).setItems(R.array.camera, changeListener).show();
            }
        });

        // 点击下一步
        bt_next_step.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before any validation toast appears.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                {
                    // The order of checks matters: nickname and password must be non-blank first,
                    // then an avatar is required, and only then is the invite code read and
                    // registration started.
                    if (ed_name.getText().toString().trim().length() != 0 && ed_pwd.getText().toString().trim().length() != 0) {
                        if (!hasImage) {
                            Toast.makeText(getApplicationContext(), "您还没有上传头像", Toast.LENGTH_SHORT).show();
                        } else {
                            invite = et_invite.getText().toString().trim();
                            doRegister();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "昵称或密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // 点击返回上一步
        tv_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /*
     * 
     * 提交注册
     */
    private void doRegister() {
        // The network call runs on a new thread, while the wait dialog is shown on the main thread
        // right after the thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thinksns app = (Thinksns) getApplication();
                // Positional payload for register: name, trimmed password, sex tag, face url,
                // width, height, phone, an empty slot, city id, interests, input city, invite. The
                // face fields hold whatever the upload reply has stored so far.
                String[] data =
                        {ed_name.getText().toString().trim(), ed_pwd.getText().toString().trim(), "" + sex, faceUrl, faceWidth, faceHeight,
                                phoneNum, "", str_city_id, str_select_fav, str_input_city, invite};
                try {
                    // On any exception a failed REGISTER message is sent to uiHandler, which
                    // dismisses the dialog shown below.
                    Message msg = uiHandler.obtainMessage();
                    // The register result is turned into text and parsed as JSON; its "status"
                    // goes into msg.what, and UIHandler treats 1 (SUCCESS) as registered.
                    JSONObject jo = new JSONObject(app.getOauth().register(data).toString());
                    msg.arg1 = REGISTER;
                    msg.what = jo.getInt("status");
                    CMLog.v("ActivityRegisterNew--doregister", jo.toString());
                    if (jo.has("msg")) {
                        msg.obj = jo.getString("msg");
                    }
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This sends what = 0, arg1 = REGISTER and no obj, so UIHandler falls to its
                    // failure toast "注册失败".
                    uiHandler.obtainMessage(0, REGISTER, 0).sendToTarget();
                }
            }
        }).start();
        smallDialog.show();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        TextView passTv = (TextView) findViewById(R.id.tv_pass);
        bt_next_step = (Button) this.findViewById(R.id.bt_next_step);
        ll_step_two = (LinearLayout) this.findViewById(R.id.ll_step_two);
        tv_uploadFace = (TextView) this.findViewById(R.id.tv_uploadFace);
        changeListener = new SelectImageListener(this, tv_uploadFace);
        tv_select_city = (TextView) this.findViewById(R.id.tv_select_city);
        tv_select_fav = (TextView) this.findViewById(R.id.tv_select_fav);
        ll_select_city = (LinearLayout) this.findViewById(R.id.ll_select_city);
        ll_select_fav = (LinearLayout) this.findViewById(R.id.ll_select_fav);
        tv_face = (ImageView) this.findViewById(R.id.tv_face);
        ll_uploadFace = (LinearLayout) this.findViewById(R.id.ll_uploadFace);
        ed_name = (EditText) this.findViewById(R.id.ed_name);
        ed_pwd = (EditText) this.findViewById(R.id.ed_password);
        etName = (EditText) this.findViewById(R.id.et_name);
        etEmail = (EditText) this.findViewById(R.id.et_email);
        etPasswd = (EditText) this.findViewById(R.id.et_passwd);
        rgSex = (RadioGroup) this.findViewById(R.id.rg_sex);
        rbMan = (RadioButton) this.findViewById(R.id.rb_man);
        rbWoman = (RadioButton) this.findViewById(R.id.rb_woman);
        // The step-two section is visible from the start, so the form shows in one step.
        ll_step_two.setVisibility(View.VISIBLE);
        et_invite = (EditText) this.findViewById(R.id.et_invite);
        // 读取当前选中的性别
        sex = ((RadioButton) this.findViewById(rgSex.getCheckedRadioButtonId())).getTag().toString();
        // 监听选择性别
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sex = ((RadioButton) findViewById(checkedId)).getTag().toString();
            }
        });
        // For third-party sign-up, the name and sex are prefilled from thirdUserData and the
        // password row is hidden.
        if (isThirdReg) {
            etName.setText(thirdUserData[0]);
            etEmail.setBackgroundResource(R.drawable.reg_buttom_bg);

            // 根据第三方数据设置性别
            if (thirdUserData[1].equals("1")) {
            	/*sex=1=男*/
                rbMan.setChecked(true);
            } else {
                rbWoman.setChecked(true);
            }

            etPasswd.setVisibility(View.GONE);
            passTv.setVisibility(View.GONE);
        }

        tv_title_left = (TextView) this.findViewById(R.id.tv_title_left);

    }

    @Override
    public String getTitleCenter() {
        return getString(R.string.register);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The left back icon's clicks are handled by getLeftListener.
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public int getRightRes() {
        return R.drawable.find_btn_bg;
    }

    /**
     * 检查图片并压缩
     */
    private Bitmap checkImage(Intent data) {

        // Recreates the listener if it is missing, because getPath and setImagePath below need it.
        if (changeListener == null)
            changeListener = new SelectImageListener(this, tv_uploadFace);
        Bitmap bitmap = null;
        try {
            Uri originalUri = data.getData();
            // Resolves the picked Uri to a file path through changeListener and then compresses
            // that file.
            String path = changeListener.getPath(this, originalUri);
            CMLog.d("ThinksnsAbscractActivity", "imagePath" + path);
            bitmap = Compress.compressPicToBitmap(new File(path));
            // The path is recorded on the listener only when compression produced a bitmap.
            if (bitmap != null) {
                changeListener.setImagePath(path);
            }
        } catch (Exception er) {
            // Any failure, including a null data intent, is logged, and the method returns null.
            CMLog.e("checkImage", er.getMessage());
        } finally {
            // Runs on both success and failure, so newHeader is either the new bitmap or null.
            newHeader = bitmap;
        }
        return bitmap;
    }

    private String getRealPathFromURI(Uri contentUri) {
        String result = contentUri.toString();
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the MediaStore DATA column for the Uri; a null cursor ends in a
        // NullPointerException with a fixed message.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null)
            throw new NullPointerException("reader file field");
        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads only the first row; the Uri string set above is returned only if no query
            // result replaces it.
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            // 版本低于14时手动关闭游标
            try {
                // Build.VERSION.SDK is a string, so it is parsed here; a parse failure is only
                // logged.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                CMLog.e("ThinksnsAbscractActivity", "error:" + e);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断是哪一个requestCode的返回
        if (resultCode == RESULT_OK) {// 判断是否点击了选择按钮
            // The camera, gallery and crop results are all driven through changeListener.
            switch (requestCode) {
                // 相机
                case SelectImageListener.CAMERA:
                    try {
                        // After a camera shot, the file whose path changeListener holds is sent to
                        // cropping; failures are logged and cropping is skipped.
                        changeListener.startPhotoZoom(Uri.fromFile(new File(changeListener.getImagePath())));
                    } catch (Exception er) {
                        CMLog.e("ThinksnsAbscractActivity", "file saving..." + er.toString());
                        er.printStackTrace();
                    }
                    break;
                // 图库
                case SelectImageListener.GALLERY:
                	 // A gallery pick fills btp through checkImage before cropping, so hasImage
                	 // can become true before the crop returns.
                	 btp = checkImage(data);
                    changeListener.startPhotoZoom(data.getData());
                    break;
                case SelectImageListener.CROP:
                    if (data != null) {// 判断是否有裁剪内容返回
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The cropped bitmap arrives in the "data" extra; it is shown as a
                            // circle and then uploaded at once.
                            btp = extras.getParcelable("data");
                            CMLog.d("Sociax", "sava cut ....");
                            tv_face.setImageBitmap(null);
                            tv_face.setBackgroundDrawable((new CircleDrawable(btp)));

                            Thinksns applicationContext = (Thinksns) getApplicationContext();
                            tv_uploadFace.setText("重新上传");
                            //upload faceImg


                            loadFaceThread();
                        }
                    } else {
                        CMLog.d("Sociax", "data is null  .... ");
                    }
                    break;
                // 根据返回的地区ID 与名称显示
                case SELECT_LOCATION:
                    if (data != null) {
                        // A "name" extra updates the label and a "city" extra the id. A result
                        // with neither "input" nor "name" resets both to the placeholder and an
                        // empty id.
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
                        CMLog.v("ActivityRegisterNew--onActivityResult", "select city " + data.getStringExtra("name"));
                    }
                    break;
                // 选择兴趣
                case SELECT_FAVOURITE:
                    if (data != null) {
                        if (data.hasExtra("input")) {
                            str_select_fav = data.getStringExtra("input");
                            CMLog.v("ActivityRegisterNew--onActivity", "input=" + str_select_fav);
                            // Keeps only the first 24 characters of the tag text and tells the
                            // user only the first five tags were kept.
                            if (str_select_fav.length() > 24) {
                                str_select_fav = str_select_fav.substring(0, 24);
                                Toast.makeText(this, "最多只能选择5个标签，为您选择了前5个", Toast.LENGTH_SHORT).show();
                            }
                            tv_select_fav.setText(str_select_fav);
                        } else {
                            str_select_fav = "";
                            tv_select_fav.setText("选择兴趣");
                        }
                    }
                    break;
            }
            // Checked after every successful result, not only image results, and hasImage is never
            // cleared afterwards.
            if (btp != null)
                hasImage = true;
        }
        // Passed on to the superclass for every request code and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 使用线程方式 上传头像
     */
    private void loadFaceThread() {
        // The dialog is shown before the upload thread starts; UIHandler dismisses it when the
        // reply arrives.
        smallDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                Thinksns app = (Thinksns) getApplication();
                Message msg = uiHandler.obtainMessage();
                msg.arg1 = UPLOAD_FACE;
                // Stays false when the API throws. UIHandler then parses "false", gets a
                // JSONException and shows the upload-failed toast.
                Object o = false;
                try {
                    o = app.getApi().uploadRegisterFace(btp, new File(changeListener
                            .getImagePath()));
                } catch (ApiException e) {
                    e.printStackTrace();
                    smallDialog.dismiss();
                }
                msg.obj = o;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the cropped avatar's pixels once the screen is gone.
        if (btp != null) {
            btp.recycle();
        }
    }

    /**
     * 更新ui的handler
     *
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message dismisses the wait dialog first, whichever branch follows.
            smallDialog.dismiss();
            if (msg.arg1 == OAUTH_CODE) {// 获取验证码 返回
                if (msg.what == SUCCESS) {
                    CMLog.v("T4RegisterActivity", "wztest checkVerifyCode success");
                    ll_step_two.setVisibility(View.VISIBLE);
                    bt_next_step.setText("完成");
                    doWhat = STEP_TWO;
                } else {
                    Toast.makeText(ActivityRegisterNew.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == REGISTER) {// 点击注册之后
                // On status 1, the username (trimmed) and the password as typed are posted to
                // ActivityHandler to log in on the worker thread.
                if (msg.what == SUCCESS) {// 注册成功时status为1
                    Bundle data = new Bundle();
                    data.putString("username", ed_name.getText().toString().trim());
                    data.putString("password", ed_pwd.getText().toString());
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 1;
                    msg1.setData(data);
                    handler.sendMessage(msg1);// 提交登录Thread中
                } else {
                    Toast.makeText(ActivityRegisterNew.this, msg.obj != null ? msg.obj.toString() : "注册失败", Toast.LENGTH_SHORT).show();
                    smallDialog.dismiss();
                }
            } else if (msg.arg1 == UPLOAD_FACE) {// 上传头像时的消息
                try {
                    // A status of 0 means the upload failed. Any other status stores data.picurl,
                    // picwidth and picheight for the register payload.
                    JSONObject jsonResult = new JSONObject(msg.obj.toString());
                    int status = jsonResult.getInt("status");
                    if (status == 0) {
                        Toast.makeText(ActivityRegisterNew.this, R.string.upload_false, Toast.LENGTH_LONG).show();
                    } else {
                        faceUrl = jsonResult.getJSONObject("data").getString("picurl");
                        faceWidth = jsonResult.getJSONObject("data").getString("picwidth");
                        faceHeight = jsonResult.getJSONObject("data").getString("picheight");
                        CMLog.v("T4Register--uihandler", "wztest faceurl=" + faceUrl + faceHeight + faceWidth);
                        Toast.makeText(ActivityRegisterNew.this, R.string.upload_true, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityRegisterNew.this, R.string.upload_false, Toast.LENGTH_LONG).show();
                }
            }else if(msg.arg1==LOGINSUCCESS){
                Intent intent = new Intent(ActivityRegisterNew.this, ActivityHome.class);
                startActivity(intent);
                Anim.exit(ActivityRegisterNew.this);
                Thinksns applicationContext = (Thinksns) getApplicationContext();
                finish();
            }else if (msg.arg1 == OAUTH_CHECKPHONE) {// 获取验证码 返回
                if (msg.what == SUCCESS) {

                }
            }
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public View.OnClickListener getLeftListener() {

        // The title's left button goes back to the login screen and closes this one.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityRegisterNew.this, ActivityLogin.class);
                startActivity(intent);
                finish();
                CMLog.d("ThinksnsAbscractActivity", "left onclick ....");
            }
        };
    }

    /**
     * 手机自带的返回键被点击时的事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also returns to login. Any other key returns true without calling super, so
        // it counts as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ActivityRegisterNew.this, ActivityLogin.class);
            startActivity(intent);
            finish();
            return false;
        }
        return true;
    }

    /**
     * 处理登录信息的Thread
     *
     */
    private final class ActivityHandler extends Handler {

        public ActivityHandler(Looper looper, Context context) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            Thinksns app = thread.getApp();
            Api.Oauth oauth = app.getOauth();
            Api.Users users = app.getUsers();

            // arg1 stays 0 for any what other than 1, so UIHandler only dismisses its dialog for
            // such messages.
            Message loginMessage = new Message();

            try {
                switch (msg.what) {
                    case 1:
                        // 初始化User
                        ModelUser authToken =
                                oauth.authorize(data.getString("username"), data.getString("password"));
                        // 本用户Userdata
                        ModelUser user = users.show(authToken);
                        user.setToken(authToken.getToken());
                        user.setSecretToken(authToken.getSecretToken());
                        Thinksns.setMy(user);

                        // 将用户的信息保存到应用配置信息里
                        UserSqlHelper db = UserSqlHelper.getInstance(ActivityRegisterNew.this);

                        /*
                         * 正常登录：1.点击登录，传值 2.第三方登录 1.getIntent().hasExtra(Key)
						 */

                        if (data.containsKey("loginway")) {
                            db.clear();
                        }
                        db.addUser(user, true);

                        // The site username is added only if it is not already stored, which
                        // avoids duplicate entries.
                        if (!db.hasUname(data.getString("username"))) {
                            db.addSiteUser(data.getString("username"));
                        }

                        loginMessage.arg1 = LOGINSUCCESS;
                        break;
                }
            } catch (DataInvalidException e) {
                e.printStackTrace();
                loginMessage.arg1 = LOGINFALSE;
            } catch (VerifyErrorException e) {
                e.printStackTrace();
                loginMessage.arg1 = LOGINFALSE;
            } catch (ApiException e) {
                e.printStackTrace();
                loginMessage.arg1 = LOGINFALSE;
            }
            // Posts the outcome back to UIHandler on the main thread.
            uiHandler.sendMessage(loginMessage);
        }

    }

    private void initWorker() {
        // The Worker's looper drives ActivityHandler; both static fields are replaced on each
        // call.
        thread = new Worker((Thinksns) getApplicationContext(), "Auth User");
        handler = new ActivityHandler(thread.getLooper(), this);
    }
}
