/*
 * Shows nearby goods posts in a grid-like list, where each list row holds up to column posts.
 * Posts are fetched from getFeedBuyGps with the longitude and latitude saved in the "location"
 * preferences. Fetched posts are kept flat in list and also grouped into ModelWeiboRow objects in
 * listWeiboRow by changeRowItem. getCount and getView work on those rows. addHeader clears both
 * collections before regrouping, while addFooter only appends new rows for the new page. Tapping a
 * picture opens a viewer or detail screen, depending on which activity hosts the list.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.ModelWeiboRow;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.component.HolderSociax;

// 附近商品动态适配器
public class AdapterNearByFeedGood extends AdapterSociaxList {

    /**
     * Page size taken as full: a page of exactly 30 keeps the footer loader for more.
     */
    public static final int PAGE_COUNT = 30;
    String feedId;
    /**
     * Number of posts per row, set by the constructor; changeRowItem uses it to split the flat
     * list.
     */
    int column = 1;// 多少列
    int row = 0; // 行
    /**
     * Fixed at 1 and used by refreshNew, so a header refresh always fetches the first page.
     */
    int PAGE = 1; // 页数
    /**
     * Set through setFlagBusy and read in getView as the image loader's last argument.
     */
    boolean mBusy = false;

    /**
     * The batch most recently added, which changeRowItem groups into rows; it is not the whole
     * list after a footer load.
     */
    ListData<SociaxItem> requestWeiboList;

    // 存储一行多列的微博
    ListData<ModelWeiboRow> listWeiboRow;

    Thinksns app;
    CangminImageLoader loader;
    SharedPreferences preferences;
    /**
     * Read once in the constructor from stored floats, defaulting to 0 when no location was saved,
     * and sent as strings with each request.
     */
    double longitude;
    double latitude;

    public AdapterNearByFeedGood(FragmentSociax fragment, ListData<SociaxItem> Weibolist, int column) {
        super(fragment, Weibolist);
        this.column = column;
        list = Weibolist;
        requestWeiboList = Weibolist;
        listWeiboRow = new ListData<ModelWeiboRow>();
        // Builds rows from the initial list before any refresh, so getCount is right from the
        // start.
        changeRowItem();

        app = ((Thinksns) fragment.getActivity().getApplicationContext());
        loader = app.getImageLoader();
        preferences = app.getSharedPreferences("location", Context.MODE_PRIVATE);
        // The stored value is a float and is widened to double here; later preference changes are
        // not seen by this adapter.
        longitude = preferences.getFloat("Lng", 0);
        latitude = preferences.getFloat("Lat", 0);
    }

    @Override
    public int getCount() {
        // The list view counts rows, not posts. For example, 7 posts in 2 columns give 4 rows.
        return listWeiboRow.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are inflated once per recycled row, and both column slots are kept in a holder
        // stored as the view's tag.
        HolderSociax holder = null;
        if (convertView == null) {
            holder = new HolderSociax();
            convertView = inflater.inflate(R.layout.nearby_good_feed_item, null);
            holder.ll_nearby_good_feed_1 = (LinearLayout) convertView.findViewById(R.id.ll_nearby_good_feed_1);
            holder.img_item_pic_1 = (ImageView) convertView.findViewById(R.id.img_nearby_good_feed_1_pic);
            holder.tv_nearby_good_feed_1 = (TextView) convertView.findViewById(R.id.tv_nearby_good_feed_1);

            holder.ll_nearby_good_feed_2 = (LinearLayout) convertView.findViewById(R.id.ll_nearby_good_feed_2);
            holder.img_item_pic_2 = (ImageView) convertView.findViewById(R.id.img_nearby_good_feed_2_pic);
            holder.tv_nearby_good_feed_2 = (TextView) convertView.findViewById(R.id.tv_nearby_good_feed_2);
            convertView.setTag(holder);
        } else {
            holder = (HolderSociax) convertView.getTag();
        }

        ModelWeiboRow mdWeiboRow = (ModelWeiboRow) listWeiboRow.get(position);

        // Relies on case fall-through: case 2 has no break, so a two-post row also runs case 1 for
        // the first column.
        int childcount = mdWeiboRow.getChilds().size();
        // 两个子项时先填充第二列，再继续填充第一列
        switch (childcount) {
            case 2:
                // Only posts with attachments get a picture and distance. The first attachment's
                // small image is shown, followed by the distance with a "km" suffix.
                if (mdWeiboRow.getChildAt(1).getAttachs() != null) {
                    String secondUrl = mdWeiboRow.getChildAt(1).getAttachs().get(0).getSmall();
                    holder.img_item_pic_2.setImageResource(R.drawable.default_image_small);
                    if (mBusy == false)
                        loader.DisplayImage(secondUrl, holder.img_item_pic_2, false);
                    else
                        loader.DisplayImage(secondUrl, holder.img_item_pic_2, true);

                    holder.tv_nearby_good_feed_2.setText(mdWeiboRow.getChildAt(1).getDistincts() + "km");
                } else {
                    // Without attachments only the placeholder is set, so the distance text keeps
                    // whatever a recycled row showed before.
                    holder.img_item_pic_2.setImageResource(R.drawable.default_image_small);
                }

                // Final copy so the click listener keeps the post for this row, even after the
                // holder is reused for another row.
                final ModelWeibo mdlweibo2 = mdWeiboRow.getChildAt(1);
                holder.img_item_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeedViewPager.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mdlweibo", mdlweibo2);
                        intent.putExtras(bundle);
                        // The two host checks are independent. In ActivityGoodFeed the viewer
                        // opens for a result with request code 188 and a bottom slide animation.
                        // In ActivityFindPeopleAndGoods the detail screen opens with the post
                        // under "weibo".
                        if (getContext() instanceof com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeed) {
                            ((com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeed) getContext()).startActivityForResult(intent, 188);
                            com.sydatro.cangmin.sociax.unit.Anim.startActivityFromBottom(((com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeed) getContext()));
                        }
                        if (getContext() instanceof com.sydatro.cangmin.sociax.android.findpeople.ActivityFindPeopleAndGoods) {
                            Bundle data = new Bundle();
                            data.putSerializable("weibo", mdlweibo2);
                            app.startActivity(
                                    ((com.sydatro.cangmin.sociax.android.findpeople.ActivityFindPeopleAndGoods) getContext()),
                                    ActivityWeiboDetail.class, data);
                        }
                    }
                });
            case 1:
                // The same steps as the second column, applied to the first post in the row.
                if (mdWeiboRow.getChildAt(0).getAttachs() != null) {
                    String firstUrl = mdWeiboRow.getChildAt(0).getAttachs().get(0).getSmall();
                    holder.img_item_pic_1.setImageResource(R.drawable.default_image_small);
                    if (mBusy == false)
                        loader.DisplayImage(firstUrl, holder.img_item_pic_1, false);
                    else
                        loader.DisplayImage(firstUrl, holder.img_item_pic_1, true);
                    holder.tv_nearby_good_feed_1.setText(mdWeiboRow.getChildAt(0).getDistincts() + "km");
                } else {
                    holder.img_item_pic_1.setImageResource(R.drawable.default_image_small);
                }


                final ModelWeibo mdlweibo1 = mdWeiboRow.getChildAt(0);
                holder.img_item_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeedViewPager.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mdlweibo", mdlweibo1);
                        intent.putExtras(bundle);
                        if (getContext() instanceof com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeed) {
                            ((com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeed) getContext()).startActivityForResult(intent, 188);
                            com.sydatro.cangmin.sociax.unit.Anim.startActivityFromBottom(((com.sydatro.cangmin.sociax.android.goodfeed.ActivityGoodFeed) getContext()));
                        }
                        if (getContext() instanceof com.sydatro.cangmin.sociax.android.findpeople.ActivityFindPeopleAndGoods) {
                            Bundle data_1 = new Bundle();
                            data_1.putSerializable("weibo", mdlweibo1);
                            app.startActivity(
                                    ((com.sydatro.cangmin.sociax.android.findpeople.ActivityFindPeopleAndGoods) getContext()),
                                    ActivityWeiboDetail.class, data_1);
                        }
                    }
                });
            default:
                break;
        }
        // Both slots are made visible again first, because a recycled view may have had its second
        // slot hidden.
        holder.ll_nearby_good_feed_1.setVisibility(View.VISIBLE);
        holder.ll_nearby_good_feed_2.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the empty second slot's space, so a single post stays
        // in the first column's position.
        if (mdWeiboRow.getChilds().size() == 1) {
            holder.ll_nearby_good_feed_2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public ModelWeibo getItem(int position) {
        // Indexes the flat post list directly.
        return (ModelWeibo) list.get(position);
    }

    @Override
    public int getMaxid() {
        // Next page to request is the page stored on the last post plus one, or 0 when nothing is
        // loaded.
        return getLast() == null ? 0 : getLast().getPage() + 1;
    }

    @Override
    public ModelWeibo getLast() {
        return list.size() > 0 ? (ModelWeibo) list.get(list.size() - 1) : null;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // Delegates to refreshNew, which does not read its argument, so the header refresh always
        // fetches PAGE.
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException,
            ListAreEmptyException, DataInvalidException {
        // If the API rejects the parameters, the exception is only printed and null is returned;
        // addFooter treats null as no more data and hides the footer.
        ListData<SociaxItem> feedBuyGps = null;
        try {
            feedBuyGps = app.getWeiboApi().getFeedBuyGps(String.valueOf(longitude), String.valueOf(latitude),
                    getMaxid());
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return feedBuyGps;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int maxId)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> feedBuyGps = null;
        try {
            // maxId is unused; the page is always PAGE, with the same
            // null-on-ExceptionIllegalParameter behaviour as refreshFooter.
            feedBuyGps = app.getWeiboApi().getFeedBuyGps(String.valueOf(longitude), String.valueOf(latitude), PAGE);
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return feedBuyGps;
    }

    @Override
    public void addHeader(ListData<SociaxItem> Weibolist) {
        // Both the flat list and the rows are cleared before regrouping, because changeRowItem
        // only appends rows. The success toast shows even for an empty result.
        if (Weibolist != null) {
            list.clear();
            listWeiboRow.clear();
            list.addAll(Weibolist);
            requestWeiboList = Weibolist;
            changeRowItem();
            notifyDataSetChanged();
            Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
        }
        // Only a page of exactly PAGE_COUNT keeps the footer loader.
        if (Weibolist != null && Weibolist.size() == PAGE_COUNT) {
            getListView().showFooterView();
        } else {
            getListView().hideFooterView();
        }
    }

    /**
     * 改变行Item的数据
     */
    private void changeRowItem() {
        // Splits the latest batch into rows of column posts, with the remainder in a last, shorter
        // row. Example: 7 posts and column 2 give currentRow 3 plus 1 for remainder 1, so the rows
        // are [0,1], [2,3], [4,5], [6].
        if (requestWeiboList != null && requestWeiboList.size() != 0) {
            int currentRow = requestWeiboList.size() / column;
            int remainder = requestWeiboList.size() % column;
            if (remainder != 0) {
                currentRow += 1;
            }
            for (int i = 0; i < currentRow; i++) {
                ModelWeiboRow mdWeiboRow = new ModelWeiboRow(column);
                // Only the final row of a batch uses the remainder count. Every other row takes
                // exactly column posts, starting at index column * i.
                if ((i == currentRow - 1) && remainder != 0) {
                    for (int j = 0; j < remainder; j++) {
                        mdWeiboRow.getChilds().add((ModelWeibo) requestWeiboList.get(column * i + j));
                    }
                } else {
                    for (int j = 0; j < column; j++) {
                        mdWeiboRow.getChilds().add((ModelWeibo) requestWeiboList.get(column * i + j));
                    }
                }
                // Rows are appended, so a footer batch starts a new row even when the previous
                // batch ended with a short row.
                listWeiboRow.add(mdWeiboRow);
            }
        }
    }

    @Override
    public void addFooter(ListData<SociaxItem> Weibolist) {
        // The new page is appended to the flat list, and only its own posts are grouped into new
        // rows after the existing ones.
        if ((Weibolist != null && Weibolist.size() > 0)) {
            hasRefreshFootData = true;
            this.list.addAll(Weibolist);
            requestWeiboList = Weibolist;
            changeRowItem();
        }

        // Fewer than PAGE_COUNT posts, or none, ends paging by hiding the footer loader.
        if (Weibolist == null || Weibolist.size() == 0 || Weibolist.size() < PAGE_COUNT) {
            this.getListView().hideFooterView();
        } else {
            getListView().showFooterView();
        }

        // The error toast appears only when nothing is loaded at all and toasts are not
        // suppressed.
        if (this.list.size() == 0 && !isHideFootToast) {
            Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT).show();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void setFlagBusy(boolean mBusy) {
        // Updates this class's own mBusy field, which getView reads when it loads images.
        this.mBusy = mBusy;
    }
}
