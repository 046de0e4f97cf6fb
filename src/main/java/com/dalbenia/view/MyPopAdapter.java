/*
 * Fills a list with one row per BusPathModel point, showing a numbered label, the point's time
 * formatted by TimeTools, its name, its org and the whole minutes since the previous point. Rows
 * are recycled: a ViewHolder caching the five TextViews is stored as the row's tag, so getView
 * inflates and looks up children only when no old view is passed in.
 */
package com.dalbenia.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.app.R;
import com.dalbenia.model.BusPathModel;
import com.dalbenia.utils.TimeTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MyPopAdapter extends BaseAdapter {
	List<BusPathModel> mBusPathModels = new ArrayList<BusPathModel>();
	private Context context;
	private String num;
	private int clickTemp = -1;

	public MyPopAdapter(Context context, List<BusPathModel> mBusPathModels) {
		super();
		this.context = context;
		this.mBusPathModels = mBusPathModels;
	}

	@Override
	public int getCount() {
		return mBusPathModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mBusPathModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they change whenever the list passed to the constructor
		// changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		// Inflating and finding children only once per new row is what makes the tag lookup in the
		// else branch valid for every recycled view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.test,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.pointid = (TextView) convertView
					.findViewById(R.id.pointid);
			mViewHolder.pointime = (TextView) convertView
					.findViewById(R.id.pointime);
			mViewHolder.pointname = (TextView) convertView
					.findViewById(R.id.pointname);
			mViewHolder.org = (TextView) convertView.findViewById(R.id.org);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Labels for positions 0 to 8 get a trailing tab to pad single-digit numbers: position 3
		// gives "4、\t", position 9 gives "10、" with no tab.
		if (position < 9) {
			num = position + 1 + "、" + "\t";
		} else {
			num = position + 1 + "、";
		}
		mViewHolder.pointid.setText(num);

		// The point time must be non-null, since its length is read for the log before it is
		// formatted.
		String nowtime = mBusPathModels.get(position).getPointTime();
		Log.e("yyyy-MM-dd HH:mm:ss长度",nowtime.length()+"");
		mViewHolder.pointime.setText(TimeTools.date2StringHHmmss(nowtime));
		mViewHolder.pointname.setText(mBusPathModels.get(position)
				.getPointName() + "、");
		mViewHolder.org.setText(mBusPathModels.get(position).getOrg());
		// 与上一个点之间的间隔分钟数
		if (position == 0) {
			// The first row has no previous point, so its gap column is a blank space.
			mViewHolder.time.setText(" ");
		} else if (position <= mBusPathModels.size()-1) {
			String lasttime = mBusPathModels.get(position - 1).getPointTime();
			// If either time fails to parse, the gap column is blank.
			try {
				Long nowlong = TimeTools.getLong(nowtime);
				Long lastlong = TimeTools.getLong(lasttime);
				long shijiancha = nowlong-lastlong;
				// Integer division truncates to whole minutes: times 150 seconds apart give 150000
				// ms, /1000 = 150, /60 = 2, shown as "2分钟".
				long a = (shijiancha/1000)/60;
				mViewHolder.time.setText(a+"分钟");
				
			} catch (ParseException e) {
				mViewHolder.time.setText(" ");
				e.printStackTrace();
			}
			
			

		}

		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {

		TextView pointid;
		TextView pointime;
		TextView pointname;
		TextView org;
		TextView time;
	}
}
