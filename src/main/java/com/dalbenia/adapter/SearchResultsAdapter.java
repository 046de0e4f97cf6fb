/*
 * Feeds a ListView of vehicle search results: getView fills a recycled row from a
 * SearchResultsCarModel and wires three click handlers. The details and track handlers start
 * different activities depending on the row's check flag, passing id, plate, car type and stay
 * time as extras. The snapshot handler requests a picture record through the shared Volley queue
 * and opens a picture viewer when one comes back. setDataForRefresh swaps the backing list, and
 * the id, vehicle and stayTime fields are scratch values overwritten by each click.
 */
package com.dalbenia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.activity.InvestigateAetailsActivity;
import com.dalbenia.activity.InvestigationActivity;
import com.dalbenia.activity.MovementTrackActivity;
import com.dalbenia.app.R;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.SearchResultsCarModel;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.TimeTools;
import com.dalbenia.view.ViewPictureActivity;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<SearchResultsCarModel> mList;
	private MediaPlayer player = new MediaPlayer();
	private String stayTime;
	private final OkHttpClient client = new OkHttpClient();
	private static RequestQueue mRequestQueue;
	private String path = "";
	private int id;
	private String vehicle;
	private int carType;

	public SearchResultsAdapter(Activity activity, List<SearchResultsCarModel> mList) {
		this.activity = activity;
		this.mList = mList;
		this.layoutInflater = LayoutInflater.from(this.activity);
		// All these adapters share one Volley queue, built once from the application context.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this.activity.getApplicationContext());
		}
	}

	@Override
	public int getCount() {
		// Returns the list size, which is never negative, so the conditional adds nothing; a null
		// list throws here.
		return mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, boxed, rather than the model, so callers must read mList to
		// get the row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	class ViewHolder {
		private TextView tobay_query_details;
		private TextView mPhotoNumber;
		private TextView mStayOften;
		private TextView mContent;
		private TextView mTime;
		private TextView tobay_angry_btn;
		private TextView tv_shichang;
		private RelativeLayout rl_bofang;
		private Button bt_snapview;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		// A new row inflates the layout once and stores its views in a ViewHolder tag; a recycled
		// convertView reuses that holder and skips the lookups.
		if (convertView == null) {

			mViewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.today_invetigated_adapter_itme, null);
			mViewHolder.tobay_query_details = (TextView)convertView.findViewById(R.id.tobay_query_details);
			mViewHolder.mPhotoNumber = (TextView)convertView.findViewById(R.id.tv_photo_npumber);
			mViewHolder.mStayOften = (TextView)convertView.findViewById(R.id.tv_stay_often);
			mViewHolder.mContent = (TextView)convertView.findViewById(R.id.tv_neirongshuju);
			mViewHolder.mTime = (TextView)convertView.findViewById(R.id.tv_time_a);
			mViewHolder.tobay_angry_btn = (TextView)convertView.findViewById(R.id.tobay_angry_btn);
			mViewHolder.bt_snapview = (Button)convertView.findViewById(R.id.bt_snapview);

			convertView.setTag(mViewHolder);
		} else {

			mViewHolder = (ViewHolder)convertView.getTag();
		}
		final SearchResultsCarModel mSearchResultsCarModel=mList.get(position);

		// Only flags 1, 3 and 4 set the caption and button background. Any other value leaves both
		// views unchanged, so a recycled row keeps the previous item's text and image.
		final int checkFlag= mSearchResultsCarModel.getCheckFlag();
		if( checkFlag==1){
			mViewHolder.mContent.setText("待查车辆！！");
			mViewHolder.tobay_query_details.setBackgroundResource(R.mipmap.chachu1);
		}else if(checkFlag==3){
			
			mViewHolder.mContent.setText("正常车辆！");
			mViewHolder.tobay_query_details.setBackgroundResource(R.mipmap.chachuxiangqingpng);
		}

		else if(checkFlag==4){
			mViewHolder.mContent.setText(mList.get(position).getTreatWord());
			mViewHolder.tobay_query_details.setBackgroundResource(R.mipmap.chachuxiangqingpng);
		}
		
		
		// The stay is held in minutes as a double; TimeTools turns it into a day/hour/minute
		// string for the summary line.
		double stayMinutes=mSearchResultsCarModel.getStayTime();
		
		String s = TimeTools.minConvertDayHourMin(stayMinutes);
		mViewHolder.mPhotoNumber.setText(mList.get(position).getBusNo());
		String carType=mList.get(position).getCarType();
		try {
			String carTypeName;
			// carType is compared with equals, so it must not be null. Codes K11 to K15 and K21 to
			// K25 each map to a fixed name, and any other code gets the fallback label.
			if(carType.equals("K11")){
				carTypeName = "大型普通客车";
			}else if(carType.equals("K12")){
				carTypeName = "大型双层客车";
			}else if(carType.equals("K13")){
				carTypeName = "大型卧铺客车";
			}else if(carType.equals("K14")){
				carTypeName = "大型铰接客车";
			}else if(carType.equals("K15")){
				carTypeName = "大型越野客车";
			}else if(carType.equals("K21")){
				carTypeName = "中型普通客车";
			}else if(carType.equals("K22")){
				carTypeName = "中型双层客车";
			}else if(carType.equals("K23")){
				carTypeName = "中型卧铺客车";
			}else if(carType.equals("K24")){
				carTypeName = "中型铰接客车";
			}else if(carType.equals("K25")){
				carTypeName = "中型越野客车";
			}else{
				carTypeName = "未知车型!";
			}
			// For example, code K11 with a 90-minute stay yields one line combining the K11 name
			// and the string TimeTools made from 90.0.
			mViewHolder.mStayOften.setText(" ("+carTypeName+",已停留 "+s+")");
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		
		String pointtm=mList.get(position).getTreatTime();
		String PointTime1=TimeTools.date2String(pointtm);
		// Any treat time containing the substring 0001 hides the time view. Otherwise the view is
		// made visible again, which a recycled row needs, and shows the formatted time. pointtm
		// must not be null.
		if (pointtm.indexOf("0001") != -1) {
			mViewHolder.mTime.setVisibility(View.GONE);
		}else{
			mViewHolder.mTime.setVisibility(View.VISIBLE);
			mViewHolder.mTime.setText(PointTime1);
		}

		/*
		 * 点击查询弹出详情
		 */

		mViewHolder.tobay_query_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 1 opens InvestigationActivity with id, vehicle, raw stay minutes and car
				// type in a Bundle. Every other flag opens InvestigateAetailsActivity with a
				// new-task flag, iaa 101, and a stay time computed from point and last-point
				// times.
				if(checkFlag==1){
					Intent invesIntent = new Intent(activity,InvestigationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id",mSearchResultsCarModel.getId());
					bundle.putString("vehicle", mSearchResultsCarModel.getBusNo());
					// Appending to an empty string turns the double into text, for example 90.0
					// becomes "90.0".
					bundle.putString("stayTime",  mSearchResultsCarModel.getStayTime()+"");
					bundle.putString("carType",  mSearchResultsCarModel.getCarType());
					invesIntent.putExtras(bundle);
					activity.startActivity(invesIntent);
				}
				else {
					int iaa=101;
					// The id and stayTime fields are written on each click, so they only hold the
					// values from the most recent click on any row.
					id=mList.get(position).getId();
					Intent mInvestiite = new Intent(activity,InvestigateAetailsActivity.class);
					mInvestiite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mInvestiite.putExtra("id", id);
					mInvestiite.putExtra("busno", mList.get(position).getBusNo());

					mInvestiite.putExtra("iaa",  iaa);
					stayTime=TimeTools.getTimeDifference(mList.get(position).getPointTime(), mList.get(position).getLastPointTime());
					mInvestiite.putExtra("stayTime", stayTime);
					mInvestiite.putExtra("carType",mList.get(position).getCarType());
					activity.startActivity(mInvestiite);
				}

			}
		});

		/*
		 * 点击查看行驶轨迹
		 */
		mViewHolder.tobay_angry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int iaa;
				int identify;
				// Flag 1 sends iaa 10 with identify 4321, and all other flags send 101 for both,
				// so the track screen can tell the two cases apart.
				if(checkFlag==1){
					iaa=10;
					identify = 4321;
				}else{
					iaa=101;
					identify = 101;
				}
				id=mList.get(position).getId();
				vehicle=mList.get(position).getBusNo();
				Intent invesIntent = new Intent(activity,MovementTrackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
				bundle.putInt("iaa",  iaa);
				bundle.putString("vehicle", vehicle);
				bundle.putInt("identify", identify);
				bundle.putString("carType", mList.get(position).getCarType());

				String starTime=mList.get(position).getPointTime();
				String endTime=mList.get(position).getLastPointTime();
				String timestamp=TimeTools.getTimeDifference(starTime, endTime);
				// The bundle carries the raw stay minutes as text, the same form the flag-1
				// details screen receives.
				bundle.putString("stayTime",  mSearchResultsCarModel.getStayTime()+"");
				stayTime=" ("+mList.get(position).getCarType()+",已停留 "+timestamp+")";
				invesIntent.putExtras(bundle);
				invesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(invesIntent);

			}
		});

		mViewHolder.bt_snapview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the id from the list at click time, so the request uses whatever item sits
				// at this position when tapped.
				id=mList.get(position).getId();
				 GetSnapimage(id+"");
			}
		});

		return convertView;
	}
	
	/**
	 * 设置数据，刷新adapter
	 * @param mList
	 */
	public void setDataForRefresh(List<SearchResultsCarModel> mList) {
		// Replaces the list reference without copying it, then asks the ListView to call getCount
		// and getView again.
		this.mList = mList;
		notifyDataSetChanged();
	}

	
	
	/**
	 * Appends the id to the picture endpoint and sends a GET through Volley. On status 0 with a
	 * non-empty data object, the qjtp value becomes a one-item image list, and ViewPictureActivity
	 * opens at position 0. Any other status, empty data or a JSON parse error ends without opening
	 * anything, and request errors are only logged.
	 */
	private void GetSnapimage(String idd) {
		String url = NetWorkInterface.sGET_FIND_BUS_PIC+idd;
		LogTools.LogDebug("testtest", "获取大巴车抓拍图片 ： " + url);
		StringRequest jsondata = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int status = jsonObject.getInt("status");

					if (status == 0) {

						JSONObject data = jsonObject.optJSONObject("data");

						ArrayList<String> mImagePathdata = new ArrayList<>();
						if(data!=null && data.length()>0){
							String qjtp = data.optString("qjtp");
							mImagePathdata.add(qjtp);
							Intent mInvert = new Intent(activity,ViewPictureActivity.class);
							Bundle mIaa=new Bundle();

							mIaa.putInt("currentid",0);
							mIaa.putStringArrayList("imagelist", mImagePathdata);
							mIaa.putInt("position", 0);
							mInvert.putExtras(mIaa);
							mInvert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							activity.startActivity(mInvert);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogTools.LogDebug("testtest", volleyError.getMessage());
			}
		});
		// Uses the static queue the first constructor created; Volley delivers the listeners on
		// the main thread, so the listener can start an activity directly.
		mRequestQueue.add(jsondata);
	}
}
