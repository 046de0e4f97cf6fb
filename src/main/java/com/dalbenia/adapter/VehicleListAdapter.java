/*
 * Binds a list of BusListBean records to recycled row views and turns taps on each row's buttons
 * into Activity launches. getView inflates vehicle_list_item only for a new row and keeps its
 * child views in a ViewHolder stored as the view's tag. On every call it fills the texts from the
 * bean at that position and attaches four click listeners. Each listener fetches its bean by
 * position when tapped and sends its id, plate, stay time and car type in a Bundle.
 * setDataForRefresh swaps the backing list, and setChaChuFlag decides whether rows bound
 * afterwards show the investigation button.
 */
package com.dalbenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbenia.Fragment.YearsAndMonthRecordFragment;
import com.dalbenia.activity.InvestigationActivity;
import com.dalbenia.activity.MovementTrackActivity;
import com.dalbenia.app.R;
import com.dalbenia.bean.BusListBean;
import com.dalbenia.utils.TimeTools;

import java.util.List;

/**
 * Shows one row per BusListBean with plate, alert time, vehicle type, stay time and yearly and monthly
 * counts, plus four tap targets that each open a detail screen for that row.
 */
public class VehicleListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private int id;
	private String vehicle; // 车牌号
	private String stayTime; // 停驶时间
	private final int Fsk = 1;
	private final int	Freq=0;

	/**
	 * Backing list, held by reference and not copied; getCount calls size() on it, so it must not
	 * be null.
	 */
	private List<BusListBean> mBuslistData;
	/**
	 * False by default, so the investigation button shows until setChaChuFlag(true) is called.
	 */
	private boolean chaChuFlag;

	public VehicleListAdapter(Context context, List<BusListBean> busList) {
		this.context = context;
		mBuslistData = busList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mBuslistData.size() > 0 ? mBuslistData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBuslistData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id does not follow a bean when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Only a null convertView inflates the layout and runs the findViewById lookups; a
		// recycled row gets its holder back from the tag instead.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.vehicle_list_item, parent, false);
			holder = new ViewHolder();
			holder.vehicle_num = (TextView) convertView
					.findViewById(R.id.vehicle_num);
			holder.vehicle_time = (TextView) convertView
					.findViewById(R.id.vehicle_time);
			holder.vehicle_text = (TextView) convertView
					.findViewById(R.id.vehicle_text);
			holder.runningTrack = (ImageView) convertView
					.findViewById(R.id.runningTrack);
			holder.investigation = (ImageView) convertView
					.findViewById(R.id.investigation);
			holder.vehicle_texta = (TextView) convertView
					.findViewById(R.id.vehicle_texta);
			holder.tv_countSum = (TextView) convertView
					.findViewById(R.id.tv_countSum);
			holder.tv_years_number = (TextView) convertView
					.findViewById(R.id.tv_years_number);
			holder.tv_month_number = (TextView) convertView
					.findViewById(R.id.tv_month_number);
			holder.ll_years_click=(LinearLayout) convertView
					.findViewById(R.id.ll_years_click);
			holder.ll_month_click=(LinearLayout) convertView
					.findViewById(R.id.ll_month_click);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, because a recycled view still shows its previous row until each text
		// is overwritten.
		try {
			holder.vehicle_num.setText(mBuslistData.get(position).getBusNo()); // 车牌
			String alerttime = TimeTools.date2StringHHmmss(mBuslistData.get(position).getAlertTime());
			holder.vehicle_time.setText(alerttime);// 报警时间
			id = mBuslistData.get(position).getId();
			vehicle = mBuslistData.get(position).getBusNo();
			String carType = mBuslistData.get(position).getCarType();
			String carTypeName;
			// K11 to K15 and K21 to K25 each map to their own name, so K21 gives 中型普通客车; any other
			// code, such as K16, gives 未知车型!.
			if (carType.equals("K11")) {
				carTypeName = "大型普通客车";
			} else if (carType.equals("K12")) {
				carTypeName = "大型双层客车";
			} else if (carType.equals("K13")) {
				carTypeName = "大型卧铺客车";
			} else if (carType.equals("K14")) {
				carTypeName = "大型铰接客车";
			} else if (carType.equals("K15")) {
				carTypeName = "大型越野客车";
			} else if (carType.equals("K21")) {
				carTypeName = "中型普通客车";
			} else if (carType.equals("K22")) {
				carTypeName = "中型双层客车";
			} else if (carType.equals("K23")) {
				carTypeName = "中型卧铺客车";
			} else if (carType.equals("K24")) {
				carTypeName = "中型铰接客车";
			} else if (carType.equals("K25")) {
				carTypeName = "中型越野客车";
			} else {
				carTypeName = "未知车型!";
			}
			String xiaoshi = mBuslistData.get(position).getStayTime();
			// A stay time that is not a number makes parseDouble throw, and the catch below takes
			// it. The stay, car type and count texts are then left as the recycled view had them.
			double stayMinutes = Double.parseDouble(xiaoshi);
			// The parsed value, so "90" as 90.0, is formatted by TimeTools.minConvertDayHourMin
			// and shown after the 已停留 label.
			String stayText = TimeTools.minConvertDayHourMin(stayMinutes);
			holder.vehicle_texta.setText("已停留: " + stayText);

			holder.vehicle_text.setText(carTypeName);
			holder.tv_month_number.setText(mBuslistData.get(position).getCountMonthSum());

			holder.tv_years_number.setText(mBuslistData.get(position).getCountYearSum());

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Set on every bind so that recycled rows follow the current flag.
		holder.investigation.setVisibility(chaChuFlag ? View.GONE : View.VISIBLE);
		// Listeners are replaced on each bind so that a recycled view's buttons act on its new
		// position. Each one reads the bean from mBuslistData at tap time, so after
		// setDataForRefresh the same position points into the new list. An exception, such as a
		// position past the end of the list, is printed and the tap does nothing.
		holder.investigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					BusListBean b = mBuslistData.get(position);
					Intent invesIntent = new Intent(context,
							InvestigationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", b.getId());
					bundle.putString("vehicle", b.getBusNo());
					bundle.putString("stayTime", b.getStayTime());
					bundle.putString("carType", b.getCarType());
					invesIntent.putExtras(bundle);
					context.startActivity(invesIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Sends the same extras as the investigation tap, plus the fixed identify and iaa values,
		// to MovementTrackActivity.
		holder.runningTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int iaa=10;
				int identify=4321;
				try {
					BusListBean b = mBuslistData.get(position);
					Intent invesIntent = new Intent(context,
							MovementTrackActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("identify", identify);
					bundle.putInt("iaa", iaa);
					bundle.putInt("id", b.getId());
					bundle.putString("vehicle", b.getBusNo());
					bundle.putString("stayTime", b.getStayTime());
					bundle.putString("carType", b.getCarType());
					invesIntent.putExtras(bundle);
					context.startActivity(invesIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The yearly and monthly taps build the same Bundle and differ only in the value under
		// years: 10086 here and 10010 for months. Only these two taps add FLAG_ACTIVITY_NEW_TASK.
		holder.ll_years_click.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int years=10086;
				try {
					BusListBean b = mBuslistData.get(position);
					Intent yraintent = new Intent(context, YearsAndMonthRecordFragment.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", b.getId());
					bundle.putInt("years", years);
					bundle.putString("vehicle", b.getBusNo());
					bundle.putString("stayTime", b.getStayTime());
					bundle.putString("carType", b.getCarType());
					yraintent.putExtras(bundle);
					yraintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(yraintent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		holder.ll_month_click.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int years=10010;
				try {
					BusListBean b = mBuslistData.get(position);
					Intent yraintent = new Intent(context, YearsAndMonthRecordFragment.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", b.getId());
					bundle.putInt("years", years);
					bundle.putString("vehicle", b.getBusNo());
					bundle.putString("stayTime", b.getStayTime());
					bundle.putString("carType", b.getCarType());
					yraintent.putExtras(bundle);
					yraintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(yraintent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return convertView;
	}

	/**
	 * Adopts the caller's list itself and calls notifyDataSetChanged so that visible rows are
	 * rebound from it.
	 */
	public void setDataForRefresh(List<BusListBean> mBuslistData) {
		this.mBuslistData = mBuslistData;
		notifyDataSetChanged();
	}

	/**
	 * Set for lists that are only browsed (all buses, a park's buses): their rows hide the 查处 button.
	 */
	public void setChaChuFlag(boolean chaChuFlag) {
		// No notifyDataSetChanged here: rows already on screen keep their button state until they
		// are bound again.
		this.chaChuFlag = chaChuFlag;
	}

	/**
	 * One holder per inflated row, reached through the view tag so that rebinding skips
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView runningTrack;
		private ImageView investigation;
		private TextView vehicle_num;
		private TextView vehicle_time;
		private TextView vehicle_text;
		private TextView vehicle_texta;
		private TextView tv_countSum; //总数
		private TextView tv_years_number;//年
		private TextView tv_month_number;//月
		private LinearLayout dianjishij;  //点击事件
		private	LinearLayout	ll_years_click; //年点击事件
		private	LinearLayout	ll_month_click; //月点击
	}
}
