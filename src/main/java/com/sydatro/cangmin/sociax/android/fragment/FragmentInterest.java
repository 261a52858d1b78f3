/*
 * Lets the user pick up to five interest tags or, in "finduser" mode, tap a tag to search for
 * users who carry it. onCreate gathers the already-chosen tag titles from the intent's
 * comma-separated "tagstr" and from the signed-in user's stored JSON. initView creates the
 * handler, and initData starts a background fetch. The handler turns the returned JSON array into
 * ModelDistric items on the main thread and pre-selects the known titles. The OK button returns
 * the adapter's selection as the activity result.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTagsList;
import com.sydatro.cangmin.sociax.android.findpeople.ActivitySearchUser;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelDistric;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInterest extends FragmentSociax {
    private AdapterTagsList adapter;
    private GridView gv;
    private TextView tv_ok;
    ListHandler handler;
    /**
     * Mode from the intent's "type" extra: "select" toggles tags, while "finduser" opens a user
     * search and hides the OK button.
     */
    private String type = "select";
    private String tagstr = "";
    /**
     * Raw set of tag titles that start out selected; a title that comes from both the intent and
     * the profile is kept only once.
     */
    Set tags = new HashSet();
    ModelUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the default, so the intent must carry "type": initView and item clicks call
        // equals on it.
        type = getActivity().getIntent().getStringExtra("type");
        if (getActivity().getIntent().hasExtra("tagstr")) {
            tagstr = getActivity().getIntent().getStringExtra("tagstr");
        }
        if (tagstr != null && !tagstr.equals("")) {
            // E.g. "music,film" adds "music" and "film"; split drops trailing empty strings, so
            // "music," adds only "music".
            String tagarr[] = tagstr.split(",");
            if (tagarr.length > 0) {
                for (int i = 0; i < tagarr.length; i++) {
                    tags.add(tagarr[i]);
                }
            }
        }
        try {
            user = Thinksns.getMy();
            if (user != null && user.getUserJson() != null) {
                JSONObject userjson = new JSONObject(user.getUserJson());
                // Only the values of the profile's "tags" object are used, e.g. {"3":"music"} adds
                // "music". A missing "tags" key throws JSONException, which is printed and leaves
                // the intent tags in place.
                JSONObject tags2json = userjson.getJSONObject("tags");
                Iterator<String> tagsjson = tags2json.keys();
                int j = 0;
                while (tagsjson.hasNext()) {
                    String key = (String) tagsjson.next();
                    String value = tags2json.getString(key);
                    tags.add(value);
                    j++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getTagListTask() {
        // The grid stays covered until ListHandler hides it, which happens for every message,
        // whether or not parsing works.
        loadingView.show(gv);
        // load the tag list on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object taglist = null;
                // msg.obj stays null if the request throws. The handler then fails on toString,
                // catches the error and shows the read-error toast, so a message is sent in both
                // cases.
                Message msg = new Message();
                msg.what = 120;
                try {
                    taglist = ((Thinksns) getActivity()
                            .getApplicationContext()).getOauth().getUserTag();
                    msg.obj = taglist;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posting to the Handler moves the result back to the main thread, where the grid
                // may be touched; handler is created in initView, so initView must run before
                // initData.
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void initFragmentUser() {
    }

    @Override
    public ListenerOnTouchList getListView() {
        return null;
    }

    @Override
    public void initView() {
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        if (type.equals("finduser")) {
            tv_ok.setVisibility(View.GONE);
        }

        gv = (GridView) findViewById(R.id.gv_list);
        loadingView = (LoadingView) findViewById(3306);

        handler = new ListHandler();

    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A null adapter or an empty selection string counts as nothing chosen and ends
                // with RESULT_CANCELED and no data; either way the activity is finished.
                if (adapter != null && !adapter.getSetectTags().equals("")) {
                    CMLog.v("FragmentInterest--onclick",
                            "select" + adapter.getSetectTags());
                    Intent data = new Intent();
                    data.putExtra("input", adapter.getSetectTags());
                    // "input" carries the selected titles and "tag_ids" their ids, both in the
                    // adapter's own string format.
                    data.putExtra("tag_ids", adapter.getSetectTagsId());
                    getActivity().setResult(Activity.RESULT_OK, data);
                } else {
                    CMLog.v("FragmentInterest--onclick", "no thing select");
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                getActivity().finish();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (type.equals("select")) {
                    ModelDistric md = (ModelDistric) list.get(position);
                    // Deselecting is always allowed, but selecting is allowed only below five.
                    // E.g. with 5 selected, tapping a selected tag drops the count to 4, while
                    // tapping an unselected one only shows the limit toast.
                    if (md.isSelected() || getSelectSize() < 5) {
                        md.setSelected(!md.isSelected());
                        adapter.notifyDataSetChanged();
                    } else {
                        CMToast.showToast(getActivity().getApplicationContext(),
                                "最多只能设置5个标签");
                    }

                } else if (type.equals("finduser")) {
                    // Opens the user search with type 114 plus the tapped tag's id and title.
                    Intent searchUser = new Intent(getActivity(),
                            ActivitySearchUser.class);
                    searchUser.putExtra("type", 114);
                    searchUser.putExtra("tag_id", ((ModelDistric) list
                            .get(position)).getId());
                    searchUser.putExtra("title", ((ModelDistric) list
                            .get(position)).getTitle());
                    searchUser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(searchUser);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public class ListHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 120:
                    try {
                        JSONArray result = new JSONArray(msg.obj.toString());

                        int i;
                        // Rebuilds the inherited list and replaces the adapter, so each load
                        // discards earlier selection state except what tags restores.
                        list = new ListData<>();
                        for (i = 0; i < result.length(); i++) {
                            ModelDistric mdi = new ModelDistric(
                                    result.getJSONObject(i));
                            // Matching uses the exact title string, so a profile tag that differs
                            // in spelling or spacing is not pre-selected.
                            if (tags != null && tags.contains(mdi.getTitle())) {
                                mdi.setSelected(true);
                            }
                            list.add(mdi);
                        }
                        adapter = new AdapterTagsList(getActivity());
                        adapter.setList(list);
                        gv.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "读取错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // Placed outside the switch so the loading view is hidden even for unknown message
            // codes.
            loadingView.hide(gv);
        }
    }

    /**
     * Counts selected items by a full scan of the list, and returns 0 when the list is null or
     * empty.
     */
    protected int getSelectSize() {
        int returnsize = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (((ModelDistric) list.get(i)).isSelected()) {
                    returnsize += 1;
                }
            }
        }
        return returnsize;
    }

    @Override
    public void initData() {
        getTagListTask();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_interest_list;
    }
}
