/*
 * Shows one support question and refreshes its details from the question API. onCreate takes the
 * Question from the "question" extra, and initView shows its title and answer at once. initView
 * then posts an UPDATA_QUES message to SendHandle, which runs on the Worker's looper, calls
 * questionShow by id and passes the outcome to UIHandler. UIHandler, bound to the thread that
 * constructs the activity, either redraws the fields through initdata or shows a toast. onDestroy
 * quits the worker looper and clears pending UI messages.
 */
package com.sydatro.cangmin.sociax.android.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.QuestionAdapter;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.EditCancel;
import com.sydatro.cangmin.sociax.component.QuestionList;
import com.sydatro.cangmin.sociax.unit.Worker;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.modle.Question;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;

/**
 * @des 问题详情具体操作
 *
 */

public class SuppQuseDetailActivity extends ThinksnsAbscractActivity {

	private QuestionList questionList;
	private ImageButton rightBtn;
	private QuestionAdapter qAdapter;
	private ListData dataList;
	private EditCancel searchView;
	private Button searchBtn;
	private Question question;
	
	private TextView txtQuestion;
	private TextView txtAnswer;
	private TextView txtShare;
	private TextView txtStar;
	private TextView txtTip;
	
	private Worker thread;
	private SendHandle sendHandle;
	private Context mContext;
	
	/**
	 * This message code is shared by both handlers: SendHandle receives it as the request and
	 * passes it on to UIHandler as the reply code.
	 */
	private static final int UPDATA_QUES = 1;
	/**
	 * It is created during field initialization with no Looper argument, so it binds to the Looper
	 * of the thread constructing the activity and its handleMessage runs there.
	 */
	UIHandler uiHandler = new UIHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		Intent intent = getIntent();
		// question must be set before initView, which reads it right away, and a missing extra
		// makes that first read throw NullPointerException.
		question = (Question)intent.getSerializableExtra("question");
		initView();
		dataList = new ListData();
		qAdapter = new QuestionAdapter(this, dataList);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.support_ques_detail;
	}
	
	private void initView()
	{
		TextView topTitle = (TextView) findViewById(R.id.hot_ques_title_name);
		topTitle.setText(R.string.supp_ques_detail);
		
		// 问答。分享。等等
		ImageButton lefBtn = (ImageButton)findViewById(R.id.hot_ques_left_img);
		rightBtn = (ImageButton)findViewById(R.id.ques_right_img);
		
		txtQuestion = (TextView)findViewById(R.id.txt_question);
		txtAnswer = (TextView)findViewById(R.id.txt_answer);
		txtShare = (TextView)findViewById(R.id.txt_repos_num);
		txtStar = (TextView)findViewById(R.id.txt_scol_num);
		txtTip = (TextView)findViewById(R.id.txt_tip_num);
		
		// The passed-in title and answer show immediately, and initdata overwrites them when the
		// API result arrives.
		txtQuestion.setText(question.getqTitle());
		txtAnswer.setText(question.getqAnswer());
		
		Thinksns app = (Thinksns) getApplicationContext();
		// Worker receives the app and the name "task", its looper drives SendHandle, and
		// getApiQuestions later reads the app back from it.
		thread = new Worker(app, "task");
		// mContext must be set before the first message is posted, because UIHandler uses it for
		// the failure toast.
		mContext = this;
		sendHandle = new SendHandle(thread.getLooper(), mContext);
		// msg.obj carries the Question so that SendHandle can read its id.
		Message msg = sendHandle.obtainMessage();
		msg.obj = question;
		msg.what = UPDATA_QUES;
		sendHandle.sendMessage(msg);
		
		lefBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v) {
				finish();
			}
		});
		
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v) {
			}
		});
		
	}
	
	
	/**
	 * Its handleMessage runs on the looper given to the constructor, which here is the Worker's.
	 */
	class SendHandle extends Handler {
		public Context context;

		
		public SendHandle(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply is obtained from uiHandler so that it targets that handler, and for codes
			// other than UPDATA_QUES it is sent with no fields set so that UIHandler ignores it.
			Message uiMsg = uiHandler.obtainMessage();
			Question ques = (Question)msg.obj;
			switch (msg.what) {
				case UPDATA_QUES :{
					uiMsg.what = UPDATA_QUES;
					try{
					// arg1 flags the outcome: 1 means obj holds the returned Question, and 0 means
					// an ApiException occurred and obj holds the fixed string literal below.
					uiMsg.obj = getApiQuestions().questionShow(ques.getqId() );
					uiMsg.arg1 = 1;
					}catch( ApiException e){
						uiMsg.arg1 = 0;
						uiMsg.obj = "\u64cd\u4f5c\u5931\u8d25";
					}
					break;
				}
			}
			uiHandler.sendMessage(uiMsg);
		}

	}
	
	class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATA_QUES :{
					// An arg1 of 1 means obj is cast to Question, and any other value means obj is
					// treated as text through toString and shown as a toast.
					if(msg.arg1 == 1){
						initdata((Question)msg.obj);
					}else{
						String info = msg.obj.toString();
						Toast.makeText(mContext, info , Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	}
	
	private void initdata(Question ques)
	{
		txtQuestion.setText(ques.getqTitle());
		txtAnswer.setText(ques.getqAnswer());
		// Each count is prefixed with a space, so a repost count of 5 shows as " 5".
		txtShare.setText(" " + ques.getRepostCount());
		txtStar.setText(" " +ques.getCollCount());
		txtTip.setText(" " + ques.getTipCount());
	}
	
	private Api.Questions getApiQuestions() {
		// The app comes from the Worker created in initView, so this only works after initView has
		// run.
		Thinksns app = thread.getApp();
		return app.getQuestionApi();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thread != null) {
			// Quitting the worker looper stops SendHandle from handling any further requests.
			thread.getLooper().quit();
		}
		// A null token removes every pending callback and message, so a reply already queued is
		// not delivered to the views of a destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return questionList;
	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	public View getOtherView() {
		return searchView;
	}

}
