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
import com.bridalin.yirenbo.bean.ZhuBoGiftListModel;

import java.util.List;

/**
 * Grid adapter for the gifts the host's room received.
 */
public class ZhuBoGiftAdapter extends BaseAdapter {

    Context context;
    List<ZhuBoGiftListModel.GiftRecordBean> data;

    public ZhuBoGiftAdapter(Context context, List<ZhuBoGiftListModel.GiftRecordBean> data) {
        this.context = context;
        this.data = data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhubo_gift, null);
        }
        ImageView item_image = convertView.findViewById(R.id.item_image);
        TextView item_name = convertView.findViewById(R.id.item_name);
        TextView item_sender = convertView.findViewById(R.id.item_sender);
        Glide.with(context).load("https://media.example/files/" + data.get(position).getPicture()).into(item_image);
        item_name.setText(data.get(position).getGiftName() + " x" + data.get(position).getNumber());
        item_sender.setText(data.get(position).getNickname());
        return convertView;
    }
}
