/*
 * Shows an alert for one vehicle, built from the extras of the Intent given to the three-argument
 * constructor: id, plate number, vehicle type code, stay time and identify. onCreate maps the type
 * code to a readable name, formats the stay minutes through TimeTools, and wires two buttons that
 * each start another activity with a Bundle of the same id, plate, stay time and type code; the
 * track button also adds identify and a fixed iaa value. switchOfResult parses a JSON reply into
 * WithdrawResult, toasts its message for status -1 or 1, and dismisses the dialog in each case.
 */
package com.dalbenia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalbenia.activity.InvestigationActivity;
import com.dalbenia.activity.MovementTrackActivity;
import com.dalbenia.app.R;
import com.dalbenia.model.WithdrawResult;
import com.dalbenia.utils.TimeTools;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

public class NewTaskDialog extends Dialog implements
		android.view.View.OnClickListener {
	Context context;
	Intent intent;
	private final OkHttpClient client = new OkHttpClient();
	/**
	 * These two values are the status codes matched in switchOfResult.
	 */
	private final int RESPONSE_FAIL = -1;
	private final int RESPONSE_SUCCESS = 1;

	private ArrayList<String> deptList = new ArrayList<String>();
	private ArrayList<String> deptList2 = new ArrayList<String>();

	private String textDetails;

	private int id;

	/**
	 * Used as the fallback when the Intent carries no "identify" extra.
	 */
	private int identify = 4321;
	private String loginName;
	private String deptIds;
	private String carType;
	private String busNo;
	private String stayTime;
	private String deptText;
	private String releasePeople;
	private String releasePhone;
	private String alarmPeople;
	private String alarmPhone;
	private String eventAdd;
	private int describeType;
	private String path;

	private String alertTime;
	private String creater;

	/**
	 * This constructor leaves intent null, while onCreate reads from it; only the three-argument
	 * constructor sets it.
	 */
	public NewTaskDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param context
	 * @param theme
	 * @param intent
	 *            传递过来的intent
	 */
	public NewTaskDialog(Context context, int theme, Intent intent) {
		super(context, theme);
		this.context = context;
		this.intent = intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_content);

		// 获取控件、
		Button btn_guiji = (Button) findViewById(R.id.bt_guiji); // 查看轨迹的按钮
		Button btn_hint_affire1 = (Button) findViewById(R.id.bt_ok);

		TextView car_no = (TextView) findViewById(R.id.car_no);
		TextView car_msg = (TextView) findViewById(R.id.car_msg);

		// 获取传过来的数据
		loginName = intent.getStringExtra("loginName");
		// Passing the field as default keeps 0 when the "id" extra is missing.
		id = intent.getIntExtra("id", id);
		carType = intent.getStringExtra("CarType");
		busNo = intent.getStringExtra("BusNo");
		stayTime = intent.getStringExtra("StayTime");
		alertTime = intent.getStringExtra("AlertTime");
		identify = intent.getIntExtra("identify", identify);

		// 根据数据类型， 处理成不同形式的字符串
		String carTypeName;
		// The "CarType" extra must be present, since equals is called on it; any code other than
		// K11–K15 or K21–K25 falls to the unknown-type text.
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
			carTypeName = "未知车型！";
		}
		// StayTime must be a numeric string, such as "90", which becomes 90.0 minutes; a missing
		// extra or non-numeric text makes parseDouble throw and onCreate fails.
		double stayMinutes = Double.parseDouble(stayTime);
		String s = TimeTools.minConvertDayHourMin(stayMinutes);
		// 给控件set数据
		car_no.setText(busNo);// 车牌号
		car_msg.setText(carTypeName + "，已停留: " + s);// 车型、停留时间

		// 点击“轨迹”的事件处理
		btn_guiji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fixed value 10 is sent under the key "iaa" along with the alert data.
				int iaa = 10;
				Intent invesIntent = new Intent(context,
						MovementTrackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
				bundle.putInt("iaa", iaa);
				bundle.putString("vehicle", busNo);
				bundle.putString("stayTime", stayTime);
				bundle.putString("carType", carType);
				bundle.putInt("identify", identify);
				invesIntent.putExtras(bundle);
				context.startActivity(invesIntent);
			}
		});

		// The confirm button opens InvestigationActivity with id, plate, stay time and type code,
		// but without identify or iaa.
		btn_hint_affire1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("test", "点击");
				Intent invesIntent = new Intent(context,
						InvestigationActivity.class);
				// Bundle一次性向下一个页面传需要的数据
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
				bundle.putString("vehicle", busNo);
				bundle.putString("stayTime", stayTime);
				bundle.putString("carType", carType);
				invesIntent.putExtras(bundle);
				context.startActivity(invesIntent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * 解析返回结果，提示信息后关闭对话框
	 */
	protected void switchOfResult(String result) {
		// The result must be JSON that parses to a WithdrawResult; a null or empty string leaves
		// fromJson null and getStatus throws.
		Gson gson = new Gson();

		WithdrawResult fromJson = gson.fromJson(result, WithdrawResult.class);
		int status = fromJson.getStatus();

		switch (status) {
		case RESPONSE_FAIL:// -1 失败
			Toast.makeText(context, fromJson.getMsg(), Toast.LENGTH_SHORT)
					.show();
			dismiss();
			break;
		case RESPONSE_SUCCESS:// 1 成功
			Toast.makeText(context, fromJson.getMsg(), Toast.LENGTH_SHORT)
					.show();
			dismiss();
			break;
		// Any status other than -1 or 1 closes the dialog without a message.
		default:
			dismiss();
			break;
		}
	}
}
