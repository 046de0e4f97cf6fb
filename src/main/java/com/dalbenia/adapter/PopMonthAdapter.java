/*
 * Shows a list of month strings in a RecyclerView, one TextView row per string, and passes each
 * row tap to an optional OnItemClick callback as the row's position.
 */
package com.dalbenia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalbenia.app.R;
import com.dalbenia.interf.OnItemClick;

import java.util.ArrayList;

public class PopMonthAdapter extends RecyclerView.Adapter<PopMonthAdapter.ViewHolder> {
	private Activity act;
	private OnItemClick callBack;
	
	private ArrayList<String> mDataList = new ArrayList<String>();
	
	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes to it appear once
	 * the adapter is notified; a null list makes getItemCount throw.
	 */
	public PopMonthAdapter(Activity act,ArrayList<String> mDataList) {
		this.act = act;
		this.mDataList = mDataList;
	}

	@Override
	public PopMonthAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		
		View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_month, viewGroup, false);
		ViewHolder holder = new ViewHolder(inflate);
		
		return holder;
	}

	@Override
	public void onBindViewHolder(final PopMonthAdapter.ViewHolder viewHolder, final int position) {
		final String month = mDataList.get(position);
		
		viewHolder.tvPopMonth.setText(month);
		
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until setOnItemClick has supplied a callback.
				if (callBack != null) {
					callBack.OnItemClick(position);
				}
			}
		});
	}
	
	public void onItemClick(int position) {
	}
	
	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	public void setOnItemClick(OnItemClick callBack) {
		this.callBack = callBack;
		
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.tv_popMonth)
		TextView tvPopMonth;
		
		public ViewHolder(View itemView) {
			super(itemView);
			// Fills tvPopMonth through this holder's ViewBinder, so the item_pop_month layout must
			// contain tv_popMonth or binding fails.
			ButterKnife.bind(this, itemView);
		}
	}
	
}
