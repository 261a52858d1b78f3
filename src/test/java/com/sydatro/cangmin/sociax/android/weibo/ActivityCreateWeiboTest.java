package com.sydatro.cangmin.sociax.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityCreateWeiboTest {

	private static Bundle type(int type) {
		Bundle b = new Bundle();
		b.putInt("type", type);
		return b;
	}

	@Test
	public void textPostReachesTheFeed() throws Exception {
		TestSupport.newUser();
		ActivityCreateWeibo a = TestSupport.open(ActivityCreateWeibo.class, type(206));
		System.out.println("TEXTS:\n" + TestSupport.texts(a.getWindow().getDecorView()));
		((EditText) a.findViewById(R.id.et_send_content)).setText("第一条分享");
		a.findViewById(R.id.tv_create_submit).performClick();
		TestSupport.waitFor(() -> a.isFinishing());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		ListData<SociaxItem> feed = new Api.WeiboApi().friendsTimeline(1, 20);
		assertEquals("第一条分享", ((ModelWeibo) feed.get(0)).getContent());
	}
}
