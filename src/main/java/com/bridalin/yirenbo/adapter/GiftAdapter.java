package com.bridalin.yirenbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridalin.yirenbo.R;
import com.bridalin.yirenbo.bean.GiftListModel;

import java.util.List;

/**
 * Grid adapter for the gifts a viewer can send; the chosen gift is shown selected.
 */
public class GiftAdapter extends BaseAdapter {

    Context context;
    List<GiftListModel.GiftBean> data;
    int selectIndex = -1;

    public GiftAdapter(Context context, List<GiftListModel.GiftBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, null);
        }
        ImageView item_image = convertView.findViewById(R.id.item_image);
        TextView item_name = convertView.findViewById(R.id.item_name);
        TextView item_price = convertView.findViewById(R.id.item_price);
        Glide.with(context).load("https://media.example/files/" + data.get(position).getPicture()).into(item_image);
        item_name.setText(data.get(position).getName());
        item_price.setText(data.get(position).getPrice() + "");
        convertView.setActivated(position == selectIndex);
        return convertView;
    }
}
