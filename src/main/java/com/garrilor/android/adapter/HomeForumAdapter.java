/*
 * Binds forums to rows from activity_home_forum_listview_item. Each row shows the forum name,
 * description, admin name and view and thread counts formatted by StringUtils.parseNumber. It also
 * shows a follow icon chosen by the isfollow flag and loads the author and forum icons through
 * BitmapUtils. New rows store their ViewHolder as the view tag, and recycled rows reuse it.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.ForumVO;

import java.util.List;

public class HomeForumAdapter extends BaseAdapter {
    private Context context;
    private List<ForumVO> list;

    /**
     * Only swaps the reference; the caller must refresh the adapter to show the new list.
     */
    public void setList(List<ForumVO> list) {
        this.list=list;
    }

    public HomeForumAdapter(Context context, List<ForumVO> list){
        super();
        this.context=context;
        this.list=list;

    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called without a check.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built and tagged only for freshly inflated rows; the shared read below
        // relies on every recycled row already carrying one.
        if (convertView == null ) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_forum_listview_item, null);
            holder.forumicon = (ImageView) convertView.findViewById(R.id.home_forum_listview_item_forumicon);
            holder.title = (TextView) convertView.findViewById(R.id.home_forum_listview_item_title);
            holder.focus = (ImageView) convertView.findViewById(R.id.home_forum_list_item_focus);
            holder.summary = (TextView) convertView.findViewById(R.id.home_forum_list_item_summary);
            holder.authoricon=(RoundedImageView)convertView.findViewById(R.id.home_forum_list_item_authoricon);
            holder.authorname=(TextView)convertView.findViewById(R.id.home_forum_list_item_authorname);
            holder.view=(TextView)convertView.findViewById(R.id.home_forum_list_item_view);
            holder.threads=(TextView)convertView.findViewById(R.id.home_forum_list_item_threads);
            convertView.setTag(holder);
        }
        ViewHolder holder=(ViewHolder)convertView.getTag();
        holder.title.setText(list.get(position).getName());
        holder.summary.setText(list.get(position).getDesc());
        holder.authorname.setText(list.get(position).getAdmin());
        // Appending "" turns the value into a string before formatting, whatever type the getter
        // returns.
        holder.view.setText(StringUtils.parseNumber(list.get(position).getViews() + ""));
        holder.threads.setText(StringUtils.parseNumber(list.get(position).getThreads() + ""));
        // Only "0" shows the not-followed icon; any other value shows the followed one, and a null
        // flag throws.
        if (list.get(position).getIsfollow().equals("0")){
            holder.focus.setImageResource(R.drawable.home_forum_list_item_attend);
        }else {
            holder.focus.setImageResource(R.drawable.home_forum_list_item_attend_true);
        }
        // One BitmapUtils instance loads both the author avatar and the forum icon for the row.
        BitmapUtils  bitmapUtils=BaseApplication.getBitmapUtils();
        bitmapUtils.display(holder.authoricon, list.get(position).getAuthoricon());
        bitmapUtils.display(holder.forumicon, list.get(position).getIcon_url());
        return convertView;
    }

    static class ViewHolder{
        ImageView forumicon;
        TextView title,summary,authorname,view,threads;
        ImageView focus;
        RoundedImageView authoricon;
    }
}
