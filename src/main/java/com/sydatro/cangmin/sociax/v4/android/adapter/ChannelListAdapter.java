/*
 * Shows channels as list rows with a name, a follow button and four images, and toggles a
 * channel's follow state from that button. A tap records the row's channel and calls changeFollow.
 * changeFollow calls the channel API on a new thread and posts the channel and the raw reply to
 * ChannelListHandler as message 35. The handler runs on the thread that built the adapter. It
 * parses the reply, flips the channel's is_follow flag on success, redraws the list and shows the
 * reply's message.
 */
package com.sydatro.cangmin.sociax.v4.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelChannel;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListAdapter extends RecommendWeiboAdapter
{
	/**
	 * Same list that is passed to the superclass; getView and the click listener read channels
	 * from it by position and cast each item to ModelChannel.
	 */
	ListData<SociaxItem> list;
	/**
	 * Shared scratch holder that every getView call overwrites with the holder of the row being
	 * bound.
	 */
	NewsViewHolder holder = new NewsViewHolder();
	/**
	 * Created in the constructor, so it delivers to the Looper of the thread that builds the
	 * adapter. That thread must have a Looper, and the list and toast updates in handleMessage
	 * need it to be the main thread.
	 */
	private ChannelListHandler handler;
	private ModelChannel selectChannel;
	
	public ChannelListAdapter(Context context, ListData<SociaxItem> list) 
	{
		super(context, list);
		this.list=list;
		handler = new ChannelListHandler();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A new row inflates the layout and caches its six views in a holder kept as the view's
		// tag; a recycled row reuses that holder, so the lookups run once per row view.
		if (convertView == null) 
		{
			holder = new NewsViewHolder();
			convertView = inflater.inflate(R.layout.listitem_channel, null);			
			holder.tv_name = (TextView) convertView.findViewById(R.id.channel_name);
			holder.tv_follow = (TextView) convertView.findViewById(R.id.channel_follow);
			holder.iv_image_big = (ImageView) convertView.findViewById(R.id.img_big);
			holder.iv_image_small1 = (ImageView) convertView.findViewById(R.id.img_small1);
			holder.iv_image_small2 = (ImageView) convertView.findViewById(R.id.img_small2);
			holder.iv_image_small3 = (ImageView) convertView.findViewById(R.id.img_small3);
			convertView.setTag(holder);
		}else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		ModelChannel channel = (ModelChannel)list.get(position);
		holder.tv_name.setText(channel.getcName());
		// An is_follow of "1" means followed and gives the grey button with the followed label;
		// any other value gives the green follow label.
		holder.tv_follow.setText(channel.getIs_follow().equals("1")? "已关注": " 关  注 ");
		holder.tv_follow.setBackgroundResource(channel.getIs_follow().equals("1")? R.drawable.bt_grey:R.drawable.bt_green);
		// Indexes 0 to 3 fill the big image and then the three small ones in order. If a get
		// throws JSONException, the image views after it are not set in this pass.
		try
		{
			((Thinksns) context.getApplicationContext()).getImageLoader().DisplayImage((channel.getImage().get(0)).toString(), holder.iv_image_big, false);
			((Thinksns) context.getApplicationContext()).getImageLoader().DisplayImage((channel.getImage().get(1)).toString(), holder.iv_image_small1, false);
			((Thinksns) context.getApplicationContext()).getImageLoader().DisplayImage((channel.getImage().get(2)).toString(), holder.iv_image_small2, false);
			((Thinksns) context.getApplicationContext()).getImageLoader().DisplayImage((channel.getImage().get(3)).toString(), holder.iv_image_small3, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		holder.tv_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// changeFollow copies this field when called, so each request and its reply keep
				// the channel that was tapped.
				selectChannel = (ModelChannel) list.get(position);
				changeFollow();
			}
		});
		return convertView;
	}
	
	/**
	 * The request asks for the opposite of the current flag: "1" sends "0", and anything else
	 * sends "1". The local flag is changed only when the handler sees a success reply.
	 */
	public void changeFollow(){
		final ModelChannel channel = selectChannel;
		new Thread(new Runnable(){
			@Override
			public void run() {
				Thinksns app=(Thinksns)context.getApplicationContext();
				try{
					Message msg = handler.obtainMessage();
					msg.obj=new Object[]{channel, app.getChannelApi().changeFollow(channel.getId()+"", channel.getIs_follow().equals("1")? "0":"1")};
					// follow toggle result
					msg.what=35;
					msg.sendToTarget();
				}catch(Exception e){
					System.err.println(e.toString());
				}
			}
		}).start();
	}
	
	public class ChannelListHandler extends Handler{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Thinksns app=(Thinksns)context.getApplicationContext();
			JSONObject result;

			switch(msg.what)
			{
			case 35:
				try {
					// changeFollow packs obj as {channel, reply}, and the reply's string form must
					// parse as a JSON object.
					Object[] reply = (Object[]) msg.obj;
					ModelChannel channel = (ModelChannel) reply[0];
					result = new JSONObject(reply[1].toString());
					// Only status "1" flips the flag. For example, a followed channel ("1") sends
					// "0"; on success its flag becomes "0", and the redrawn row shows the green
					// button.
					if(result.getString("status").equals("1")){
						Log.v("ChannelListAdapter handler", "wztest changeChannel");
						channel.setIs_follow(channel.getIs_follow().equals("1") ? "0" : "1" );
						notifyDataSetChanged();
					}
					// The toast shows the reply's "mag" field whatever the status. If that key is
					// missing, getString throws and the catch skips the toast.
					Toast.makeText(context, result.getString("mag"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Holds the views of one inflated row, so rebinding a recycled row skips findViewById.
	 */
	static class NewsViewHolder 
	{
		TextView tv_name, tv_follow;
		ImageView  iv_image_big, iv_image_small1, iv_image_small2, iv_image_small3;
	}
}
