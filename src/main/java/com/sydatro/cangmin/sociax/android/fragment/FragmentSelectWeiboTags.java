/*
 * A fragment lets the user pick up to five feed tags from a grid with section headers, then
 * returns the chosen titles and category ids to the calling activity. initIntentData reads any
 * names the caller already chose, and initData starts a background load of recommended tags. When
 * the load finishes, onPostExecute splits the tags into a hot section and a custom section, checks
 * the preselected ones and builds allModel, the flat list the adapter reads by position. Taps
 * toggle entries, and the entry with id "-1" opens a dialog that adds a new custom tag. Submit
 * collects the checked entries into result extras and finishes the activity; partList, myTagList
 * and allModel are shared state and must be kept in step.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelContener;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.component.gridview.StickyGridHeadersBaseAdapter;
import com.sydatro.cangmin.sociax.component.gridview.StickyGridHeadersGridView;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.EditDialog;

import java.util.ArrayList;

/**
 * 选择微博标签
 */
public class FragmentSelectWeiboTags extends FragmentSociax {


    //分类标签
    ArrayList<ModelContener> hotTagList;
    /**
     * Second section: fetched tags whose getLate() is nonzero, then leftover preselected names,
     * then the create-new entry, which inputDialgo expects to stay last.
     */
    ArrayList<ModelContener> myTagList;
    /**
     * Flat list of hotTagList followed by myTagList; the adapter uses grid positions as indexes
     * into it, so its order must match the section order in partList.
     */
    ArrayList<ModelContener> allModel;

    LoadingView loadingView;
    private int maxCountSelect = 5;
    private StickyGridHeadersGridView gv;
    private int collum = 3;

    /**
     * Index 0 holds the hot section and index 1 the custom section; the same list objects are
     * shared with hotTagList and myTagList.
     */
    private ArrayList<ArrayList<ModelContener>> partList = new ArrayList<ArrayList<ModelContener>>();
    private ArrayList<String> titleList = new ArrayList<>();

    /**
     * On entry, the names passed in by the caller; loading removes each name that matches a
     * fetched tag, and doSubmit later replaces the list with the selected titles.
     */
    ArrayList<String> tagNmags;
    ArrayList<String> tagIds;

    TextView tv_submit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_weibo_tags;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return null;
    }

    @Override
    public void initView() {
        gv = (StickyGridHeadersGridView) findViewById(R.id.sgv);
        loadingView = findLoadingViewById(R.id.include_loading_circle);
        gv.setNumColumns(collum);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void initIntentData() {
        try {
            // The unchecked cast and any failure are caught, which leaves tagNmags null, and
            // loading then treats it as no preselection.
            if (getActivity().getIntent().hasExtra("name")) {
                tagNmags = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("name");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initListener() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
    }

    public void doSubmit() {
        // Fresh lists, so the result holds only what is checked now and not the names that came
        // in.
        tagNmags = new ArrayList<>();
        tagIds = new ArrayList<>();
        if (allModel != null) {
            for (int i = 0; i < allModel.size(); i++) {
                // Walks allModel in display order, so hot tags come before custom ones; typed
                // custom tags all carry id "0", so ids may repeat while names and ids stay paired
                // by index.
                if (allModel.get(i).isCheck()) {
                    tagNmags.add(((ModelInterest) allModel.get(i).getSociaxitem()).getTitle());
                    tagIds.add(((ModelInterest) allModel.get(i).getSociaxitem()).getFeedCategoryId());
                }
            }
        }

        Intent intent = new Intent();

        Bundle data = new Bundle();

        data.putStringArrayList("names", tagNmags);
        data.putStringArrayList("ids", tagIds);
        intent.putExtras(data);

        // Reports RESULT_OK even when nothing is checked, in which case both lists are empty.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void initData() {
        titleList.add("热门标签");
        titleList.add("自定义标签");
        // The grid gets no adapter until this task's onPostExecute runs.
        new LoadRecommendTagsTask().execute("");
    }


    /**
     * The adapter keeps no data of its own: it reads partList and titleList for sections and
     * allModel for items, treating each item position as a flat index.
     */
    private StickyGridHeadersBaseAdapter mGridBaseAdapter = new StickyGridHeadersBaseAdapter() {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int postion, View arg1, ViewGroup arg2) {
            HolderSociax holder = null;
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.listitem_tags_single, null);
                holder = new HolderSociax();
                holder.user.name = (TextView) arg1.findViewById(R.id.tv_tag_name);

                holder.cb_select = (CheckBox) arg1.findViewById(R.id.cb_isselect);

                arg1.setTag(R.id.tag_viewholder, holder);
            } else {
                holder = (HolderSociax) arg1.getTag(R.id.tag_viewholder);
            }
            // Checked state and colour are set again on every bind, because a recycled view still
            // shows the previous row's state.
            holder.cb_select.setChecked(allModel.get(postion).isCheck());

            if (allModel.get(postion).isCheck()) {
                holder.user.name.setTextColor(getResources().getColor(R.color.title_background));
            } else {
                holder.user.name.setTextColor(getResources().getColor(R.color.white));
            }
            // An empty type marks the create-new entry, whose checkbox is hidden.
            if (allModel.get(postion).getType().equals("")) {
                ModelInterest md = (ModelInterest) allModel.get(postion).getSociaxitem();

                holder.user.name.setText(md.getTitle());
                holder.cb_select.setVisibility(View.GONE);
            } else {
                ModelInterest md = (ModelInterest) allModel.get(postion).getSociaxitem();
                holder.user.name.setText(md.getTitle());
            }

            // The position is stored on the view so the click listener reads the row the view
            // shows now.
            arg1.setTag(R.id.tag_position, postion);
            arg1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag(R.id.tag_position);
                    //选多了
                    if (!allModel.get(pos).isCheck() && outOfMaxCount()) {
                        CMToast.showToast(getActivity(),
                                "最多只能选择5个微博标签");
                    } else if (((ModelInterest) allModel.get(pos).getSociaxitem()).getFeedCategoryId().equals("-1")) {
                        //选的是新建标签
                        inputDialgo();
                    } else {

                        // Flips the model and updates the tapped view directly, without rebinding
                        // the grid.
                        allModel.get(pos).setCheck(!allModel.get(pos).isCheck());
                        ((CheckBox) v.findViewById(R.id.cb_isselect)).setChecked(allModel.get(pos).isCheck());
                        if (allModel.get(pos).isCheck()) {
                            ((TextView) v.findViewById(R.id.tv_tag_name)).setTextColor(getResources().getColor(R.color.title_background));
                        } else {
                            ((TextView) v.findViewById(R.id.tv_tag_name)).setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            });
            return arg1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Rows report themselves disabled; clicks come from the listener set on each row view.
            return false;
        }

        @Override
        public boolean isEnabled(int arg0) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver arg0) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver arg0) {

        }

        @Override
        public int getNumHeaders() {
            // Counts only the sections that have both items and a title; with two titles and two
            // parts this gives 2.
            return partList.size() > titleList.size() ? titleList.size() : partList.size();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HolderSociax holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.divider_text, null);
                holder = new HolderSociax();
                holder.user.name = (TextView) convertView.findViewById(R.id.tv_divider_str);
                convertView.setTag(R.id.tag_viewholder, holder);
            } else {
                holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
            }
            holder.user.name.setText(titleList.get(position));
            // The first header's text is hidden, so the hot section shows no title, while the
            // second shows its title.
            if (position == 0) {
                holder.user.name.setVisibility(View.GONE);
            } else {
                holder.user.name.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public int getCountForHeader(int header) {
            return partList.get(header).size();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    };

    /**
     * 是否超过最大可选择 数量
     */
    private boolean outOfMaxCount() {
        // Counts checked entries in both sections, including custom tags the user typed.
        int checkCount = 0;
        if (allModel != null) {
            for (int i = 0; i < allModel.size(); i++) {
                if (allModel.get(i).isCheck())
                    checkCount++;
            }
        }
        // Returns true once five are checked: with four checked the fifth may be selected, and
        // with five a sixth is blocked.
        if (maxCountSelect <= checkCount)
            return true;
        else
            return false;

    }

    private class LoadRecommendTagsTask extends AsyncTask<String, Integer, Object> {

        protected void onPreExecute() {
            loadingView.show(tv_submit);
        }

        @Override
        protected Object doInBackground(String... params) {

            ListData<SociaxItem> data = null;
            try {

                // If this throws, data stays null and the failure toast is posted to the UI
                // thread, because a toast cannot be shown from this worker thread.
                data = app.getApiTag().getRecommendFeedCategoryNew(1);
            } catch (Exception e) {
                e.printStackTrace();
                // Toast 只能在主线程显示
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return data;
        }


        protected void onPostExecute(Object result) {
            try {
                // New lists on every run, so entries from an earlier load are not carried over.
                hotTagList = new ArrayList<ModelContener>();
                myTagList = new ArrayList<ModelContener>();

                if (result != null) {
                    ListData<SociaxItem> data = (ListData) result;
                    try {
                        for (int i = 0; i < data.size(); i++) {
                            ModelInterest hoti = (ModelInterest) data.get(i);

                            ModelContener md = new ModelContener(hoti, "hot");
                            md.setCheck(false);
                            // Matches by title and removes the matched name. For incoming
                            // ["a","b"] with only "a" fetched, "a" is checked and "b" is left over
                            // to become a custom entry.
                            if (tagNmags != null && tagNmags.size() != 0 && tagNmags.contains(hoti.getTitle())) {
                                md.setCheck(true);
                                tagNmags.remove(hoti.getTitle());
                            }
                            // setType overrides the "hot" type given to the constructor; a
                            // getLate() of zero means the hot section.
                            if (hoti.getLate() == 0) {
                                md.setType("hot");
                                hotTagList.add(md);
                            } else {
                                md.setType("my");
                                myTagList.add(md);
                            }
                        }
                    } catch (Exception e) {
                        // An exception here keeps the tags already added and drops the rest.
                        e.printStackTrace();
                    }
                }


                // Clearing first means a second load does not stack extra sections.
                partList.clear();
                allModel = new ArrayList<ModelContener>();
                partList.add(0, hotTagList);
                allModel.addAll(hotTagList);


                // This runs even when the load failed, so leftover preselected names still appear,
                // checked, in the custom section.
                if (tagNmags != null) {
                    for (int i = 0; i < tagNmags.size(); i++) {
                        ModelInterest newTags = new ModelInterest(tagNmags.get(i));
                        newTags.setFeedCategoryId("0");
                        //这属于新插入标签自己的
                        ModelContener md = new ModelContener(newTags, "my");
                        md.setCheck(true);
                        myTagList.add(md);
                    }
                }

                //类型为新建标签
                ModelInterest newTags = new ModelInterest("新建标签");
                // The "-1" id is what the click handler looks for to open the input dialog.
                newTags.setFeedCategoryId("-1");
                ModelContener md = new ModelContener(newTags, "");
                md.setCheck(false);
                myTagList.add(md);
                partList.add(1, myTagList);

                allModel.addAll(myTagList);
                // Setting the adapter again redraws the grid.
                gv.setAdapter(mGridBaseAdapter);
                loadingView.hide(tv_submit);
            } catch (Exception e) {
                e.printStackTrace();
                // The spinner is hidden on failure too; if the exception came before setAdapter,
                // the grid shows nothing.
                loadingView.hide(tv_submit);
            }

        }

    }

    private void inputDialgo() {

        final EditDialog ed = new EditDialog(getActivity(),
                "提示", "请输入自定义名字", "确定", "取消");
        ed.show();
        ed.setCanceledOnTouchOutside(false);
        ed.setClicklistener(new EditDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(EditText et) {
                // Spaces are stripped for both checks, but the saved title is only trimmed, so "a
                // b" counts as 2 characters yet is stored as "a b".
                if (et.getText().toString().replaceAll(" ", "").equals("")) {
                    CMToast.showToast(getActivity().getApplicationContext(), "请输入自定义名字");
                } else if (et.getText().toString().replaceAll(" ", "").length() > 7) {
                    CMToast.showToast(getActivity().getApplicationContext(), "最多只能输入七个字符");
                } else {
                    // The dialog only opens when fewer than five tags are checked, so checking
                    // this new tag keeps the count within the cap.
                    ModelInterest newTags = new ModelInterest(et.getText().toString().trim());
                    newTags.setFeedCategoryId("0");
                    //新建插入的title
                    ModelContener md = new ModelContener(newTags, "my");
                    md.setCheck(true);

                    //先从全部Model中移除自定义标签
                    allModel.removeAll(myTagList);
                    //插到新建标签之前
                    myTagList.add(myTagList.size() - 1, md);
                    //清历史 再行插入
                    partList.remove(1);
                    partList.add(1, myTagList);

                    //进行刷新操作
                    allModel.addAll(myTagList);

                    gv.setAdapter(mGridBaseAdapter);

                    // The dialog closes only after a valid name; after a warning toast it stays
                    // open for another try.
                    ed.dismiss();
                }

            }

            @Override
            public void doCancel() {
                // Cancel closes the dialog and leaves every list unchanged.
                ed.dismiss();
            }
        });
    }
}
