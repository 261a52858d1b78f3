/*
 * Backs a list of selectable interest tags, each a ModelDistric with title, cover and selection
 * flag. setList swaps in the data and redraws; getView recycles rows through a HolderSociax kept
 * as a view tag, loads the cover or a default drawable, and shows the checkbox only when the
 * hosting ActivityEditInterest is not in find-people mode. getSetectTags and getSetectTagsId join
 * the titles or ids of selected items into comma-separated strings.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelDistric;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.tags.ActivityEditInterest;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * @ClassName: AdapterTagsList
 * @PackageName: com.sydatro.cangmin.sociax.android.adapter
 */
public class AdapterTagsList extends BaseAdapter {
    /**
     * Null until setList is called; getCount and the getters read it directly, so setList must
     * come before the adapter is attached.
     */
    private ListData<SociaxItem> list;
    /**
     * Must be an ActivityEditInterest, as getView casts it.
     */
    private Context context;
    private LayoutInflater infalter;
    UnitSociax unit;

    CangminImageLoader loader;

    public AdapterTagsList(Context context) {
        this.context = context;
        infalter = LayoutInflater.from(context);
        unit = new UnitSociax(context);
        Thinksns app = (Thinksns) this.context.getApplicationContext();
        loader = app.getImageLoader();

    }

    public void setList(ListData<SociaxItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ModelDistric getItem(int position) {
        return (ModelDistric) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderSociax holder;
        if (convertView == null) {
            holder = new HolderSociax();
            convertView = infalter.inflate(R.layout.listitem_tags, null);
            holder.tv_user_content = (TextView) convertView
                    .findViewById(R.id.tv_tag_name);
            holder.image_photo = (ImageView) convertView
                    .findViewById(R.id.img_tag);
            holder.cb_select = (CheckBox) convertView
                    .findViewById(R.id.cb_tag);
            // The holder is stored under a keyed tag, leaving the plain view tag free.
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }

        holder.tv_user_content.setText(getItem(position).getTitle());

        int resid = unit.getResId("default_image_small", "drawable");
        String temp = "drawable://" + resid;

        // getCover must not be null; an empty string selects the default image.
        if (!getItem(position).getCover().equals("")) {
            loader.DisplayImage(getItem(position).getCover(),
                    holder.image_photo, false);
        } else {
            loader.DisplayImage(temp, holder.image_photo, false);
        }

        holder.tv_user_content
                .setTextColor(context.getResources().getColor(R.color.black));
        // Find-people mode hides the checkbox; otherwise it is set from isSelected on every bind,
        // because a recycled row would keep the previous item's checked state.
        if(((ActivityEditInterest) context).isFindPeopleActivity()){
            holder.cb_select.setVisibility(View.GONE);
        }else{
            holder.cb_select.setVisibility(View.VISIBLE);
            if (getItem(position).isSelected()) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }
        }
        // The row position is stored on the text view under tag_position so click handlers can
        // find the item.
        holder.tv_user_content.setTag(R.id.tag_position, position);
        return convertView;
    }

    /**
     * Joins selected titles and strips the trailing comma: selecting "a" and "b" gives "a,b," and
     * then "a,b"; nothing selected gives "".
     */
    public String getSetectTags() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (getItem(i).isSelected()) {
                result.append(getItem(i).getTitle() + ",");
            }

        }
        return result.toString().contains(",") ? result.substring(0,
                result.lastIndexOf(",")) : result.toString();
    }

    /**
     * Same join for ids: selected ids 3 and 7 give "3,7".
     */
    public String getSetectTagsId() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (getItem(i).isSelected()) {
                result.append(getItem(i).getId() + ",");
            }

        }
        return result.toString().contains(",") ? result.substring(0,
                result.lastIndexOf(",")) : result.toString();
    }

}
