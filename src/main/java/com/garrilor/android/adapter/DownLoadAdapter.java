/*
 * Binds two parallel string lists, file names and their sizes in bytes as decimal text, to list
 * rows. Each row gets a type icon chosen by the file name's suffix and a size formatted by
 * FileUtils. Row views are inflated once, then recycled, with a ViewHolder kept in the view tag so
 * that view lookups happen only on inflation. A tap on a row's yuedu_image passes that row's
 * position to the listener given to setAdapterItemClickListener, which must be set before any row
 * is tapped.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.utils.FileUtils;

import java.util.ArrayList;

public class DownLoadAdapter extends BaseAdapter {
	/**
	 * list and length are read at the same position, so length needs at least as many entries as
	 * list, and each entry must be text that Long.parseLong accepts.
	 */
	private ArrayList<String> list;
	private ArrayList<String> length;
	private Context mContext;
	private LayoutInflater inflater;
	private OnAdapterItemClickListener adapterItemClickListener;
	public void setAdapterItemClickListener(
			OnAdapterItemClickListener adapterItemClickListener) {
		this.adapterItemClickListener = adapterItemClickListener;
	}
	
	public DownLoadAdapter(ArrayList<String> list, Context mContext,
			ArrayList<String> length) {
		this.list = list;
		this.length = length;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public ArrayList<String> getList() {
		return list;
	}

	/**
	 * Only the names are replaced, and observers are not notified here, so length has to stay
	 * aligned with the new list.
	 */
	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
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
		// The position doubles as the id, so an id follows the row slot rather than the file.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			vh = new ViewHolder();/* itemLayout中id都找出来 */

			convertView = inflater.inflate(R.layout.download_item, null);

			vh.Download_name = (TextView) convertView
					.findViewById(R.id.download_name2);

			vh.download_size = (TextView) convertView
					.findViewById(R.id.download_size2);
			vh.yuedu_image=(ImageView) convertView.findViewById(R.id.yuedu_image);
			
			vh.Download_iamge = (ImageView) convertView
					.findViewById(R.id.download_iamge1);

		
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String Download_name=list.get(position);
		vh.Download_name.setText(Download_name);
		// Because rows are recycled, a row that last showed a .pdf would otherwise keep its
		// yuedu_image, and only the .pdf branch sets it again.
		vh.yuedu_image.setImageDrawable(null);
		// Suffix checks are case-sensitive, so "a.PDF" or "a.pptx" falls through to the last else
		// and gets the generic document icon, the same one as ".attach".
		if (Download_name.endsWith(".docx")) {
			vh.Download_iamge.setImageResource(R.drawable.attach_file_word_download);
		}else if(Download_name.endsWith(".doc")){
			vh.Download_iamge.setImageResource(R.drawable.attach_file_word_download);
		}
		else if(Download_name.endsWith(".xls")||Download_name.endsWith(".xlsx")){
			vh.Download_iamge.setImageResource(R.drawable.attach_file_excel_download);
		}
		else if(Download_name.endsWith(".pdf")){
			vh.Download_iamge.setImageResource(R.drawable.attach_file_pdf_download);
			vh.yuedu_image.setImageResource(R.drawable.tz_btn_yulan_view);
		
		}else if(Download_name.endsWith(".zip")){
			vh.Download_iamge.setImageResource(R.drawable.attach_file_zip_download);
		}else if(Download_name.endsWith(".rar")){
			vh.Download_iamge.setImageResource(R.drawable.attach_file_zip_download);
		}else if(Download_name.endsWith(".ppt")){
			vh.Download_iamge.setImageResource(R.drawable.attach_file_ppt_download);
		}
		
		else if(Download_name.endsWith(".attach")){
			vh.Download_iamge.setImageResource(R.drawable.attach_file_document_download);
		}else{
			vh.Download_iamge.setImageResource(R.drawable.attach_file_document_download);
		}
		
		
		// For example, the entry "2048" is parsed to 2048L before it is formatted, and a
		// non-numeric entry throws NumberFormatException.
		vh.download_size.setText(FileUtils.formatFileSize(Long.parseLong(length.get(position))));

		// A new listener is set on every bind so that the captured position matches the row's
		// current data and replaces the one left by the recycled view's earlier use.
		vh.yuedu_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapterItemClickListener.onItemClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {

		private TextView download_size;
		private ImageView yuedu_image;
		private TextView Download_name;
		private ImageView Download_iamge;//图标
	}
	 /**
		 * 响应ListView中item点击事件的接口
		 */
		public interface OnAdapterItemClickListener {

			/**
			 * 预览图标的点击事件
			 * 
			 * @param position
			 */
			public void onItemClick(int position);
		}

}
