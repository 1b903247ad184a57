/*
 * Binds a list of ItemBean customer records to ListView rows that show name, gender, birthday, ID,
 * smoking flag, job, mobile, three addresses and a check box. Rows are recycled. getView inflates
 * the layout only when no convertView is offered, and it caches the child views in a ViewHolder
 * stored as the view's tag. It then refills every field from the bean at that position. The check
 * box only mirrors the bean's select flag, so selection has to be changed on the beans and the
 * adapter refreshed before it shows.
 */
package com.evletix.app.einsu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.model.ItemBean;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.generic.TimeUtils;

import java.util.List;

public class ListViewWithCheckBoxAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. getCount and getView read it live, so changes made by the
     * owner appear after notifyDataSetChanged.
     */
    private List<ItemBean> list;
    private LayoutInflater layoutInflater;

    public ListViewWithCheckBoxAdapter(Context context, List<ItemBean> list){
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so IDs shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here; the ListView adds it
            // itself.
            convertView = layoutInflater.inflate(R.layout.old_customer_list_item, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ItemBean item = list.get(position);

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.tvName.setText(item.getName());

        // Each optional field is reset to an empty string when missing, because a recycled row
        // still holds the previous record's text.
        if (item.getGender() != null) {
            String genderStr = "男";
            // Gender 1 gives the first label. Any other non-null value, such as 0 or 2, gives the
            // second.
            if (item.getGender() != 1) {
                genderStr = "女";
            }
            holder.tvGender.setText(genderStr);
        } else {
            holder.tvGender.setText("");
        }
        if (item.getBirthday() != null) {
            holder.tvBirthday.setText(TimeUtils.date2String(item.getBirthday(), "yyyy-MM-dd"));
        } else {
            holder.tvBirthday.setText("");
        }

        holder.tvIdNo.setText(DictTool.parseIdTypeCode(item.getIdType()) + " " +item.getIdNo());
        if (item.getIsSmoked() != null) {
            // Only 1 shows the first label; 0 or any other non-null value shows the second.
            holder.tvIsSmoke.setText(item.getIsSmoked() == 1 ? "是":"否");
        } else {
            holder.tvIsSmoke.setText("");
        }
        if (item.getJobName() != null) {
            holder.tvJob.setText(item.getJobName());
        } else {
            holder.tvJob.setText("");
        }

        holder.tvMobile.setText(item.getMobile());

        if (item.getLiveAddress() != null) {
            holder.tvLiveAddress.setText(item.getLiveAddress().getFullAddr());
        } else {
            holder.tvLiveAddress.setText("");
        }
        if (item.getCorpAddress() != null) {
            holder.tvCorpAddress.setText(item.getCorpAddress().getFullAddr());
        } else {
            holder.tvCorpAddress.setText("");
        }
        if (item.getLinkAddress() != null) {
            holder.tvLinkAddress.setText(item.getLinkAddress().getFullAddr());
        } else {
            holder.tvLinkAddress.setText("");
        }

        // The check box is set in both branches, so a recycled row never keeps the previous
        // record's tick.
        if (list.get(position).isSelect()){
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }


    /**
     * Holds the row's child views, found once in the constructor, so getView avoids repeated
     * findViewById lookups. root keeps the row view itself.
     */
    public class ViewHolder {

        private TextView tvGender;
        public final TextView tvName;
        private TextView tvBirthday;
        private TextView tvIdNo;

        private TextView tvIsSmoke;
        private TextView tvJob;

        private TextView tvMobile;
        private TextView tvLiveAddress;
        private TextView tvCorpAddress;
        private TextView tvLinkAddress;
        public final CheckBox checkBox;

        public final View root;

        public ViewHolder(View v) {

            tvName = (TextView) v.findViewById(R.id.name);

            tvGender = (TextView) v.findViewById(R.id.tv_sex);
            tvBirthday = (TextView) v.findViewById(R.id.tv_born_date);
            tvIdNo = (TextView) v.findViewById(R.id.tv_creden_no);

            tvIsSmoke = (TextView) v.findViewById(R.id.tv_smoke);
            tvJob = (TextView) v.findViewById(R.id.tv_job);

            tvMobile = (TextView) v.findViewById(R.id.tv_mobile_num);
            tvLiveAddress = (TextView) v.findViewById(R.id.tv_house_addr);
            tvCorpAddress = (TextView) v.findViewById(R.id.tv_company_addr);
            tvLinkAddress = (TextView) v.findViewById(R.id.tv_charge_addr);

            checkBox = (CheckBox) v.findViewById(R.id.checkBox);

            root = v;
        }
    }
}
