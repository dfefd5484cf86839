/*
 * Binds home-page threads to two row layouts: one with a thumbnail GridView when the thread has
 * thumbnails, and a text-only one otherwise. Each row shows the subject, resume and author icon,
 * plus a badge. The badge is a fixed label for digest threads, or the formatted view count on a
 * background chosen by popularity. Tapping a thumbnail opens ImagePagerActivity with the tapped
 * index and every attachment URL of that thread. getView ignores convertView and inflates a fresh
 * row on every call.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.test.ImagePagerActivity;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.HomeThreadInfoVO;
import com.garrilor.android.vo.Thumbnail;

import java.util.ArrayList;
import java.util.List;

public class HomeCommonThreadAdapter extends BaseAdapter {
    /**
     * Must equal the number of distinct values from getItemViewType, which returns only 0 or 1.
     */
    private final int MEX_ITEM_TYPE=2;
    private Context context;
    private List<HomeThreadInfoVO> list;
    public HomeCommonThreadAdapter(Context context, List<HomeThreadInfoVO> list){
        super();
        this.context=context;
        this.list=list;
    }

    public void setList(List<HomeThreadInfoVO> list) {
        this.list=list;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a non-empty thumbnail list and 0 for null or empty; this must match the
        // layout choice in getView.
        List<Thumbnail> list_thumb=list.get(position).getThumbnails();
        return list_thumb!=null&&list_thumb.size()>0? 1:0;
    }

    /**
     * 获取列表项总类型数量
     * @return 总类型数量
     */
    @Override
    public int getViewTypeCount() {
        return MEX_ITEM_TYPE;
    }

    @Override
    public int getCount() {
        // Unlike the null-tolerant adapters, this requires a non-null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call builds a new holder and the type-specific IDs
        // always match the inflated layout.
        final View view;
        ViewHolder holder;
        final List<Thumbnail> list_thumb = list.get(position).getThumbnails();
        if (list_thumb != null && list_thumb.size() > 0) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_home_thread_listview_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.home_thread_list_item_title);
            holder.authoricon = (RoundedImageView) view.findViewById(R.id.home_thread_list_item_authoricon);
            holder.hot = (TextView) view.findViewById(R.id.home_thread_list_item_hot);
            holder.resume = (TextView) view.findViewById(R.id.home_thread_list_item_resume);
            holder.gridView = (GridView) view.findViewById(R.id.home_thread_list_item_gridview);
            view.setTag(holder);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.activity_home_thread_listview_item1, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.home_thread_list_item_title1);
            holder.authoricon = (RoundedImageView) view.findViewById(R.id.home_thread_list_item_authoricon1);
            holder.hot = (TextView) view.findViewById(R.id.home_thread_list_item_hot1);
            holder.resume = (TextView) view.findViewById(R.id.home_thread_list_item_resume1);
            view.setTag(holder);
        }
        holder=(ViewHolder)view.getTag();
        holder.title.setText(list.get(position).getSubject());
        // getDigest must not be null; "1" shows the digest label instead of the view count.
        if (list.get(position).getDigest().equals("1")){
            holder.hot.setBackgroundResource(R.drawable.home_thread_list_item_hot_shape2);
            holder.hot.setText("精华");
        }else {
            // Views must be a numeric string or parseInt throws; "150" picks shape1, while "100"
            // falls to the plain shape because the test is strictly greater.
            if (Integer.parseInt(list.get(position).getViews()) > 100) {
                holder.hot.setBackgroundResource(R.drawable.home_thread_list_item_hot_shape1);
            } else {
                holder.hot.setBackgroundResource(R.drawable.home_thread_list_item_hot_shape);
            }
            holder.hot.setText(StringUtils.parseNumber(list.get(position).getViews()));
        }
        holder.resume.setText(list.get(position).getResume());
        BitmapUtils  bitmapUtils=BaseApplication.getBitmapUtils();
        bitmapUtils.display(holder.authoricon, list.get(position).getAuthoricon());
        // Repeats the check from the inflate step, so gridView is set only on rows whose layout
        // contains it.
        if (list_thumb != null && list_thumb.size() > 0) {
            // A new grid adapter is built per bind from this thread's thumbnails.
            CustomGridAdapter gridAdapter=new CustomGridAdapter(context,list_thumb);
            holder.gridView.setAdapter(gridAdapter);
            // URLs are collected in thumbnail order so a grid index maps to the same image in the
            // pager; tapping the third thumbnail sends image_index 2 with the full list.
            final ArrayList<String> urls = new ArrayList<>();
            for (Thumbnail thumbnail:list_thumb){
                urls.add(thumbnail.getAttachment());
            }
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    Intent intent=new Intent(context,ImagePagerActivity.class);
                    intent.putExtra("image_index", index);
                    intent.putStringArrayListExtra("image_urls",urls);
                    context.startActivity(intent);
                }
            });
            return view;
        } else {
            return view;
        }
    }

    static class ViewHolder{
        RoundedImageView authoricon;
        TextView title,hot,resume;
        GridView gridView;
    }
}
