/*
 * Feeds a list widget with commodity rows, each showing the first image from the item's
 * comma-separated picture field, the item's name and price, and a button. The button's label and
 * its click target come from initValue. The constructor keeps the caller's list reference, so
 * getCount and every row read that same list. initValue must run before any button is clicked,
 * because the click handler calls the callback stored there.
 */
package com.bridalin.yirenbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bridalin.yirenbo.R;
import com.bridalin.yirenbo.bean.LiveInfoBean;

import java.util.List;

public class ShopAdapter extends BaseAdapter {


    Context context;
    /**
     * Selects the button label: true shows the push-to-users text, false the buy-now text.
     */
    boolean isZhuBo=false;
    List<LiveInfoBean.UserAndCommodityListBean> data;
    public ShopAdapter(Context  context, List<LiveInfoBean.UserAndCommodityListBean> data) {
        this.context=context;
        this.data=data;
    }
    ShopBtnClick shopBtnClick;
    public  void initValue(boolean isZhuBo,ShopBtnClick shopBtnClick){
        this.isZhuBo=isZhuBo;
        this.shopBtnClick=shopBtnClick;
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

        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder rides on the view's
        // tag, so a recycled view hands back its own holder.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, null);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The four child views are looked up on every call, whether the row is new or recycled.
        holder.item_image=convertView.findViewById(R.id.item_image);
        holder.item_name=convertView.findViewById(R.id.item_name);
        holder.item_price=convertView.findViewById(R.id.item_price);
        holder.btn_next=convertView.findViewById(R.id.btn_next);
        // Only the text before the first comma of the picture field is appended to the fixed base
        // URL. For example, "a.jpg,b.jpg" loads a.jpg. Glide rounds the corners with a 5-pixel
        // radius.
        Glide.with(context).load("https://cdn.example/slp/"+data.get(position).getPicture().split(",")[0]).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(holder.item_image);
        holder.item_name.setText(data.get(position).getName());
        holder.item_price.setText("￥"+data.get(position).getPrice());
        holder.btn_next.setText(isZhuBo?"推送给用户":"立即抢购");
        // The lambda captures position, so a click passes the item at that index to the callback
        // set by initValue.
        holder.btn_next.setOnClickListener(v -> shopBtnClick.shopBtnClick(data.get(position)));
        return convertView;
    }


    class ViewHolder {
        ImageView item_image;
        TextView item_name,item_price,btn_next;
    }

    /**
     * Lets the hosting code react to a row's button; it receives that row's commodity.
     */
    public interface ShopBtnClick{
        void shopBtnClick(LiveInfoBean.UserAndCommodityListBean commodity);
    }
}
