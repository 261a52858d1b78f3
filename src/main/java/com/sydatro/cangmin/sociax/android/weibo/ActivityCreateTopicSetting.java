/*
 * Lets the user edit an album's description and optionally pick one cover image, then saves both
 * through the statuses API off the main thread. onCreate reads the intent extras, builds the image
 * adapter (which starts decoding any queued image paths), wires the views, and for type 229 shows
 * the camera button and prefills the text. Picked image paths are appended to the static
 * Bimp.addressList; adapter.update decodes them into Bimp.bitmapList, shows the newest one on the
 * camera button and sets hasImage. Saving validates the text, then starts a Worker whose looper
 * runs CreateHandler; it calls the API and reports back through handlerUI toasts, finishing the
 * activity on success. finish() resets the shared Bimp state.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.ApiStatuses;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.UpdateException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.localimgselect.Bimp;
import com.sydatro.cangmin.sociax.android.localimgselect.FileUtils;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowSelectImage;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Compress;
import com.sydatro.cangmin.sociax.unit.FormFile;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;
import com.sydatro.cangmin.sociax.unit.WordCount;
import com.sydatro.cangmin.sociax.unit.Worker;

import java.io.File;
import java.io.IOException;

/**
 * 设置主题设置
 */
public class ActivityCreateTopicSetting extends ThinksnsAbscractActivity implements View.OnClickListener {

    private static final String TAG = "SettingCreate";

    /**
     * Set to true by the adapter's handler once any bitmap has been decoded; CreateHandler reads
     * it to choose the upload-with-image API call.
     */
    private boolean hasImage = false;//是否有图片
    private Button btn_save;
    Intent intent;
    /**
     * Defaults to -1 when the extra is absent; checkIntentData only reacts to 229.
     */
    private int type;
    private String topic_id;
    private int position;
    private String des;
    /**
     * Rebuilt as a one-element array on each save that carries an image.
     */
    public static FormFile[] imageList;
    /**
     * Static so CreateHandler can read the text on the worker thread; thread and handler below are
     * replaced on every save.
     */
    private static EditText et_content;
    private static Worker thread;
    private static CreateHandler handler;
    /**
     * Created in initView on the main thread, so the no-argument Handler binds to the main looper
     * and the worker can post toasts through it.
     */
    private Handler handlerUI;
    private ImageView img_camera;
    private SelectedImgGridAdapter adapter;
    private SelectImageListener imageListener;
    public static Long staticTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        type = intent.getIntExtra("type", -1);//获取type
        topic_id = intent.getStringExtra("topic_id");
        position = intent.getIntExtra("position", -1);
        des = intent.getStringExtra("des");
        // The adapter's decode messages reach the main looper only after onCreate returns, by
        // which time initView has assigned img_camera, which the adapter's handler uses.
        initPicviews();
        initView();

        // Runs after initView because it uses img_camera and et_content.
        checkIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Starts another decode pass, which picks up only the paths at or beyond Bimp.max, such as
        // those added by onActivityResult.
        adapter.update();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        et_content = (EditText) findViewById(R.id.et_send_content);
        UnitSociax.hideSoftKeyboard(this, et_content);
        img_camera = (ImageView) findViewById(R.id.img_camera);

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 将换行替换为空格
                int i = s.length();
                // Walks from the end toward the start; each replacement swaps one character for
                // one, so indexes still to be visited stay valid, e.g. "a\nb" becomes "a b". The
                // replace fires the watchers again, but that pass finds no newline.
                while (i > 0) {
                    CharSequence tempStr = s.subSequence(i - 1, i);
                    if (tempStr.toString().equals("\n")) {
                        s.replace(i - 1, i, " ");
                    }
                    i--;
                }
            }
        });

        handlerUI = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only String payloads are shown as toasts; other messages are ignored.
                if (msg.obj != null && msg.obj instanceof String) {
                    CMToast.showToast(
                            ActivityCreateTopicSetting.this.getApplicationContext(),
                            (String) msg.obj);
                }
            }
        };

        // 设置输入字数限制
        setInputLimit();

        // Created once; onActivityResult later reads the chosen path from this same instance.
        if (imageListener == null) {
            imageListener = new SelectImageListener(this);
        }
        this.setBottomClick();
    }

    private void initPicviews() {
        adapter = new SelectedImgGridAdapter(this);
        adapter.update();
    }

    // 底部菜单 监听发布内容
    private void setBottomClick() {
        btn_save.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        et_content.setOnClickListener(this);
    }

    private void checkIntentData() {
        switch (type) {

            // The only type handled; for other types the camera button keeps the visibility the
            // layout gives it.
            case 229:
                //编辑专辑
                img_camera.setVisibility(View.VISIBLE);
                et_content.setHint("请输入专辑简介");
                // Prefills only a non-empty description, and moves the cursor to its end.
                if(des!=null && !des.equals("")){
                    et_content.setText(des);
                    et_content.setSelection(et_content.length());
                }
                break;
        }
    }

    /**
     * 设置输入文字限制
     */
    private void setInputLimit() {
        TextView overWordCount = (TextView) findViewById(R.id.overWordCount);
        WordCount wc = new WordCount(et_content, overWordCount);
        overWordCount.setText(wc.getMaxCount() + "");
        // Added as a second watcher, after the newline replacer registered in initView.
        et_content.addTextChangedListener(wc);

        // Measured before checkIntentData prefills any text, so an empty field shows 140 here.
        int inputContentLegth = et_content.length(); //输入内容的长度
        int overCount = 140 - inputContentLegth; //还可以输入的字数
        overWordCount.setText(overCount + ""); //修改 overWordCount 的值
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added shows no menu entries.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_camera:
                // The picker opens only while no path is queued, so at most one image is picked
                // per visit.
                if (Bimp.addressList.size() == 0) {
                    new PopupWindowSelectImage(this, img_camera, imageListener, 1);
                    SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
                }
                break;
            case R.id.btn_save:
                saveSetting();
                SociaxUIUtils.hideSoftKeyboard(this, et_content);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera or gallery result adds nothing.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                // CAMERA and GALLERY both only record the path; the bitmap is decoded later by
                // adapter.update() in onRestart.
                case SelectImageListener.CAMERA:
                    if (imageListener.getImagePath() != null) {
                        Bimp.addressList.add(imageListener.getImagePath()); // 拍照后， 将地址添加到地址list
                    }
                    break;
                case SelectImageListener.GALLERY:
                    if (imageListener.getImagePath() != null) {
                        Bimp.addressList.add(imageListener.getImagePath());
                    }
                    break;
            }
        }

    }

    /**
     * 编辑专辑简介
     */
    private void saveSetting() {
        String content = et_content.getText().toString().trim();
        // Whitespace-only input such as "   " trims to length 0 and is rejected here.
        if (content.length() == 0) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            btn_save.setEnabled(true);
            return;
        }

        // Text longer than 200 characters after trimming is rejected with the word-limit toast.
        if ( et_content.getText()
                .toString().trim().length() > 200) {
            Toast.makeText(getApplicationContext(),
                    R.string.word_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        Thinksns app = (Thinksns) getApplicationContext();
        // A new Worker per save; the handler is bound to its looper, so handleMessage and the
        // network call run off the main thread. The empty message only triggers it.
        thread = new Worker(app, "Create Setting");
        handler = new CreateHandler(thread.getLooper(), this);
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void finish() {
        // The Bimp lists and max are static and shared, so they are cleared here and the next
        // screen that uses them starts with no images.
        Bimp.bitmapList.clear();
        Bimp.addressList.clear();
        Bimp.max = 0;
        if (hasImage) {
            hasImage = false;
        }
        Thinksns app = (Thinksns) getApplicationContext();
        app.closeDb();
        super.finish();
    }

    @Override
    public String getTitleCenter() {
        return "专辑基本设置";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_setting;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Shows Bimp.bitmapList plus one trailing add-picture cell; its handler is built while the
     * adapter is constructed in onCreate, so it runs on the main looper.
     */
    @SuppressLint("HandlerLeak")
    public class SelectedImgGridAdapter extends BaseAdapter {
        private boolean shape;
        private int selectedPosition = -1;// 选中的位置
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Runs for every message, so hasImage turns true as soon as any decoded bitmap
                // exists.
                if (Bimp.bitmapList.size() > 0) {
                    hasImage = true;
                }
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        if (Bimp.bitmapList.size() > 0) {
                            // The camera button shows the most recently decoded bitmap.
                            img_camera.setImageBitmap(Bimp.bitmapList.get(Bimp.bitmapList.size() - 1));
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // One extra cell for the add-picture slot, e.g. 2 bitmaps give 3 cells, and position 2
            // is the add icon.
            return (Bimp.bitmapList.size() + 1);
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * ListView Item设置
         */
        private LayoutInflater inflater;

        public SelectedImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position just past the last bitmap is the add-picture slot.
            if (position == Bimp.bitmapList.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
            } else {
                holder.image.setImageBitmap(Bimp.bitmapList.get(position));
            }

            return convertView;
        }

        /**
         * Clears only the decoded bitmaps; addressList and Bimp.max are left unchanged, so loading
         * will not decode those paths again.
         */
        public void clearBtm() {
            Bimp.bitmapList.clear();
            adapter.notifyDataSetChanged();
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Decodes every path from index Bimp.max onward on a background thread; Bimp.max counts
         * the paths already handled and moves past each path once it is tried. With one path and
         * max 0: decode, max becomes 1, notify, then the sizes match, so it notifies once more and
         * stops. If max exceeds the list size, it exits without notifying.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        CMLog.v("", "Bimp.max= " + Bimp.max + " Bimp.drr=" + Bimp.addressList.size());
                        if (Bimp.max == Bimp.addressList.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else if (Bimp.max > Bimp.addressList.size()) {
                            return;
                        }

                        try {
                            String path = Bimp.addressList.get(Bimp.max);
                            System.out.println(path);
                            Bitmap bm = Bimp.revitionImageSize(path);
                            Bimp.bitmapList.add(bm);
                            // Takes the file name between the last '/' and the last '.', e.g.
                            // "/sdcard/DCIM/a.jpg" gives "a".
                            String newStr = path.substring(
                                    path.lastIndexOf("/") + 1,
                                    path.lastIndexOf("."));
                            FileUtils.saveBitmap(bm, "" + newStr);
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {

                            e.printStackTrace();
                            // Advancing max on failure too keeps one unreadable path from stopping
                            // the loop.
                            Bimp.max += 1;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 保存专辑设置线程处理
     */
    private final class CreateHandler extends Handler {

        private Context context;

        public CreateHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Thinksns app = thread.getApp();
            ApiStatuses apiWeibo = app.getStatuses();
            try {
                String edit_content = et_content.getText().toString().trim();
                ModelBackMessage modelBack = null;

                // Uploads only the last queued path, compressed, under the field name "pic"; with
                // paths [a, b] only b is sent.
                if (hasImage) {
                    imageList = new FormFile[1];
                    FormFile formfile;
                    File file = new File(Bimp.addressList.get((Bimp.addressList.size() - 1)));
                    formfile = new FormFile(Compress.compressPic(file), file.getName(),
                            "pic", "application/octet-stream");
                    imageList[0] = formfile;
                    modelBack = apiWeibo.saveTopicSet(edit_content, topic_id, imageList);
                } else {
                    // Empty text with no image shows a toast; modelBack stays null, so the code
                    // goes straight on to quit the thread.
                    if (edit_content.length() == 0) {
                        final Message msg2 = handlerUI.obtainMessage();
                        msg2.obj = "内容不能为空";
                        msg2.sendToTarget();
                    } else {
                        modelBack = apiWeibo.saveTopicSet(edit_content, topic_id);
                    }
                }

                if (modelBack != null) {
                    boolean flag = false;
                    // Any status of 1 or more counts as success; 0 or below shows the failure
                    // toast.
                    if (modelBack.getStatus() >= 1) {
                        flag = true;
                    }

                    if (flag) {//成功
                        final Message msg2 = handlerUI.obtainMessage();
                        msg2.obj = "保存成功";
                        msg2.sendToTarget();
                        // The result is set before finish so the calling screen receives
                        // RESULT_OK.
                        ActivityCreateTopicSetting.this.setResult(android.app.Activity.RESULT_OK);
                        ((ActivityCreateTopicSetting) context).finish();
                        return;
                    } else {
                        final Message msg2 = handlerUI.obtainMessage();
                        msg2.obj = "保存失败";
                        msg2.sendToTarget();
                        return;
                    }
                }
            } catch (VerifyErrorException e) {
                CMLog.v(TAG, e.getMessage());
            } catch (ApiException e) {
                CMLog.v(TAG, e.getMessage());
            } catch (UpdateException e) {
                CMLog.v(TAG, e.getMessage());
            }
            // Reached when no save result came back or an exception was caught; stops the Worker's
            // looper.
            thread.quit(); //关闭线程
        }
    }

}
