/*
 * Shows and edits one month of sales results for the logged-in account. A stored list of per-user
 * records is read from shared preferences, and the current user's record is picked or created. Its
 * per-day list is padded so it has a slot for each day up to today, then drawn as a daily bar
 * chart, a progress ring against the monthly target and today's totals. Each show runs initData,
 * remind, getOneDayPerformance and the view setters in that order, each relying on fields the
 * previous step left. saveData writes the record back, replacing that user's earlier entries, on
 * back, before opening the catch-up screen and when the activity's stop callback fires.
 */
package com.solrolin.fajia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.OnedayPerformance;
import com.solrolin.fajia.model.Performance;
import com.solrolin.fajia.ui.MainActivity;
import com.solrolin.fajia.util.StopPlay;
import com.solrolin.fajia.view.BarChartView;
import com.solrolin.fajia.view.RemindDialog;
import com.solrolin.fajia.view.RoundProgressBar;
import com.solrolin.fajia.view.SetTargetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 业绩主界面，自定义直方图,到点提醒，设置目标
 * 
 */
public class PerformanceFragment extends FajiaBaseFragment implements
		OnClickListener {
	private TextView progressTv;
	private TextView targetTv;
	private BarChartView histogram;
	private EditText todayPerformance;
	private EditText todayclientNum;
	private TextView performanceTotal;
	private TextView clientNumTotal;
	/**
	 * Every user's stored record, loaded by initData; onShow clears it first so showing the screen
	 * again does not append the same records twice.
	 */
	private List<Performance> performancs;
	private RelativeLayout rl;

	private Calendar c;

	private SharedPreferences preferences;
	// 目标第几次输入
	private int setTargetNum;
	// 当前天数
	private int dayNum;
	/**
	 * Today's day of month as a two-digit string, e.g. 7 becomes "07", written as the time of
	 * today's entry.
	 */
	private String day;
	/**
	 * Per-day entries of the current record at index day-1, null for days with nothing recorded;
	 * it is the same list object the record holds, so changes through it reach the record.
	 */
	private List<OnedayPerformance> lists;

	// 当前登录用户
	private Account account;
	private RoundProgressBar pie;
	private TextView unit_tv;
	/**
	 * Today's entry, the same object as slot dayNum-1 after getOneDayPerformance; both save
	 * buttons write into it.
	 */
	private OnedayPerformance onedayPerformance;
	private int width;
	/**
	 * Number of bars visible at once; the chart window is this many days wide and swipes slide it.
	 */
	private int grou_count;
	Random random = new Random();
	private Performance performance;
	private ImageView todayPerformanceOK;
	private ImageView todayclientNumOK;

	@Override
	protected void initView() {
		account = Constants.account;
		targetTv = (TextView) getView(R.id.target_tv);
		rl = (RelativeLayout) getView(R.id.performance_line_rl);
		DisplayMetrics DM = new DisplayMetrics();
		baseactivity.getWindowManager().getDefaultDisplay().getMetrics(DM);

		WindowManager wm = (WindowManager) this.baseactivity
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, later split into grou_count columns to size the bar spacing.
		width = wm.getDefaultDisplay().getWidth();
		Log.i("info", width + "=width");
		grou_count = 9;
		Log.i("info", grou_count + "=grou_count");
		targetTv.setOnClickListener(this);
		progressTv = (TextView) getView(R.id.progress_tv);
		unit_tv = (TextView) getView(R.id.unit_tv);
		todayPerformance = (EditText) getView(R.id.todayPerformance);
		performanceTotal = (TextView) getView(R.id.performanceTotal);
		todayclientNum = (EditText) getView(R.id.todayclientNum);
		clientNumTotal = (TextView) getView(R.id.clientNumTotal);

		todayPerformanceOK = (ImageView) getView(R.id.todayPerformance_sure);
		todayPerformanceOK.setOnClickListener(this);
		todayclientNumOK = (ImageView) getView(R.id.todayclientNum_sure);
		todayclientNumOK.setOnClickListener(this);

		performancs = new ArrayList<Performance>();

		histogram = (BarChartView) getView(R.id.performance_line_barchartview);

		pie = (RoundProgressBar) getView(R.id.performance_round);
		pie.setOnClickListener(this);

		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves before leaving so edits made here reach preferences.
				saveData();
				baseactivity.back();
			}
		});

		setRightCustomView("补录", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label reads 设定目标 only while the target has three digits or fewer (see
				// setTarget), so the catch-up screen opens only once a target is set.
				if (!targetTv.getText().equals("设定目标")) {
					saveData();
					baseactivity.add(AddPerformanceFragment.class);
				} else {
					if (setTargetNum > 3) {
						baseactivity.showToast("每月只能修改目标3次");
					} else {
						baseactivity.showToast("请先设定目标");
						showDialog();
					}

				}
			}
		});

		// The horizontal distance between press and release moves the visible window by one day
		// per 45 pixels; returning true keeps the listener receiving the release after the press.
		rl.setOnTouchListener(new OnTouchListener() {
			int DX;
			int UX;
			int CX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					DX = (int) event.getX();
					Log.i("info", DX + "=dx");
					break;
				case MotionEvent.ACTION_UP:
					// Scrolling applies only when there are at least grou_count days to show.
					if (grou_count <= dayNum) {

						UX = (int) (event.getX());
						// A swipe to the right reveals earlier days, clamped at day 0. Example:
						// window 11..20 and a 100 px swipe give n = 2 and window 9..18.
						if (UX > DX) {
							CX = UX - DX;
							int n = CX / 45;
							if ((histogram.getStart() - n) < 0) {
								histogram.updateThisData(0, grou_count);
							} else {
								histogram.updateThisData(histogram.getStart()
										- n, histogram.getStart() - n
										+ grou_count);
							}

						} else {
							// A swipe to the left reveals later days; if the stop would pass today
							// the window is pinned to the last grou_count days.
							CX = DX - UX;
							int n = CX / 45;
							if ((histogram.getStop() + n) > dayNum) {
								histogram.updateThisData(dayNum - grou_count,
										dayNum);
							} else {
								histogram.updateThisData(histogram.getStart()
										+ n, histogram.getStart() + n
										+ grou_count);
							}
						}
					}
					break;

				}
				return true;
			}
		});

	}

	/**
	 * Converts pixels to density-independent pixels, rounding to nearest: 90 px at density 2.0
	 * gives 45.5, then 45.
	 */
	private int px2dip(Context context, int pxValue) {
		final float scale = this.baseactivity.getResources()
				.getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Prompts in the last three days of the month, or when the list holds more days than today's
	 * date, so it is an earlier month's. In a 30-day month, days 28 and 29 give type 1 and day 30
	 * gives type 0. An earlier month's list gives type -1 and starts a fresh empty record.
	 */
	private void remind() {
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int MaxDay;
		// Gregorian leap rule: 2000 gives 29 days, 1900 gives 28.
		if (month == 2) {
			MaxDay = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29
					: 28;
		} else {
			// Bitwise | on booleans evaluates every comparison but yields the same result as ||.
			MaxDay = month == 1| month == 3 | month == 5 | month == 7
					| month == 8 | month == 10 |month==12 ? 31 : 30;
		}
		if (dayNum > MaxDay - 3 || lists.size() > dayNum) {
			int typ = 1;
			if (dayNum == MaxDay) {
				typ = 0;
			}
			// The old record is marked with setOne(true) before being dropped from the field, and
			// the dialog receives the blank replacement.
			if(lists.size() > dayNum){
				if(lists.size()>1){
					performance.setOne(true);
				}else{
					return;
				}
				typ=-1;
					performancs.clear();
					performance=null;
					lists=null;
					initPerformance();
			}
			RemindDialog dialog = new RemindDialog(getActivity(), typ,
					performance, this);
			Window w = dialog.getWindow();
			w.setBackgroundDrawable(new ColorDrawable(
					android.R.color.transparent));
			dialog.show();
		}
	}

	/**
	 * 设置圆饼
	 * 
	 * @param performance
	 */
	public void setPie(Performance performance) {
		this.performance = performance;
		setProgress(performance);
		// A zero target would give a zero maximum, so max 1 with progress 0 draws an empty ring
		// instead.
		if (Integer.parseInt(performance.getTarget()) != 0) {
			pie.setMax(Integer.parseInt(performance.getTarget()));
			int a;
			// The total is rounded up: "1234.5" gives 1235; a null total counts as 0.
			a = performance.getTotalPerformance() == null ? 0 : (int) Math
					.ceil(Double
							.parseDouble(performance.getTotalPerformance()));
			pie.setProgress(a);
		} else {
			pie.setMax(1);
			pie.setProgress(0);
		}
		pie.setCricleColor(getResources().getColor(R.color.TEXT));// 设置进度圆环的底色
		pie.setCricleProgressColor(getResources().getColor(R.color.bg)); // 设置进度的颜色
		pie.setRoundWidth(25);

	}

	/**
	 * 设置柱状图
	 * 
	 * @param performance
	 */
	public void setHistoram(Performance performance) {
		this.performance = performance;
		histogram.setStart(0);
		// Spacing from the per-bar column width: a 1080 px screen gives 1080/9 = 120, minus 20,
		// halved to 50.
		histogram.setBarSpace((width / grou_count - 20) / 2);

		if (grou_count < dayNum) {
			histogram.setStop(grou_count);
		} else {
			histogram.setStop(dayNum);
		}
		// One group per day up to today; lists must already hold dayNum entries or get(i) below
		// throws IndexOutOfBoundsException.
		histogram.setGroupCount(dayNum);
		histogram.setDataCount(1);

		String[] binTitles = new String[dayNum];
		for (int i = 0; i < binTitles.length; i++) {
			binTitles[i] = i + 1 + "";
		}

		histogram.setGroupTitle(binTitles);
		histogram.setDataTitle(binTitles);

		int[] color = new int[dayNum];

		// Clears the maximum left from an earlier call before the bars are set again.
		if (histogram.getMaxData() != 0f) {
			histogram.setMaxData(0f);
		}
		for (int i = 0; i < dayNum; i++) {
			float data;
			// Amounts are drawn in thousands: 2500 becomes a bar of 2.5; days with no entry draw a
			// zero bar.
			if (performance.getLists().get(i) != null) {
				data = Float.parseFloat(performance.getLists().get(i)
						.getMoney());
				histogram.setGroupData(i, new float[] { data / 1000 });
			} else {
				histogram.setGroupData(i, new float[] { 0 });
			}
			color[i] = this.getResources().getColor(R.color.bg);
		}

		histogram.setBarColor(color);

		// The view opens on the last grou_count days up to today. Day 20 shows days 12 to 20.
		if (grou_count < dayNum) {
			histogram.updateThisData(dayNum - grou_count, dayNum);
		} else {
			histogram.updateThisData(0, dayNum);
		}
	}

	@Override
	public long getData(int urlFlag, List<Object> list, boolean isShow) {
		return super.getData(urlFlag, list, isShow);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_performance;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.performance);
	}

	public void initData() {

		c = Calendar.getInstance();
		dayNum = c.get(Calendar.DAY_OF_MONTH);
		day = dayNum < 10 ? 0 + "" + dayNum : dayNum + "";
		Log.i("info", day + "天数");
		Gson gson = new Gson();
		preferences = baseactivity.getSharedPreferences("Performanc",
				Context.MODE_PRIVATE);

		// The key holds a JSON array of every user's record; an empty string means nothing has
		// been saved yet.
		String performances_list = preferences.getString("performance", "");
		setTargetNum = preferences.getInt("setTargetNum", 0);
		if (!performances_list.equals("")) {

			// 解析gson串，取出records
			performancs.addAll(gson
					.fromJson(performances_list,
							new TypeToken<List<Performance>>() {
							}.getType()));
			Log.v("myclientfragment", "clients loading");
		}
		if (performancs.size() != 0) {
			// The last record whose uid matches the logged-in account wins; with no match a blank
			// record is created below.
			for (int i = 0; i < performancs.size(); i++) {
				String uid = performancs.get(i).getUid();
				if (uid.equals(account.getUid())) {
					performance = performancs.get(i);

				}
			}
		}
		if (performance == null) {
			initPerformance();
		}

		lists = performance.getLists();
	}

	private void setUpView() {
		// Today's inputs are filled only when a non-zero value is stored, so a zero leaves the
		// field empty.
		if (lists.get(dayNum - 1) == null
				|| lists.get(dayNum - 1).getMoney().equals("0")) {

		} else {
			todayPerformance.setText(lists.get(dayNum - 1).getMoney());
		}

		performanceTotal.setText(performance.getTotalPerformance() == null ? "0"
				: performance.getTotalPerformance());

		if (lists.get(dayNum - 1) == null
				|| lists.get(dayNum - 1).getCount().equals("0")) {

		} else {
			todayclientNum.setText(lists.get(dayNum - 1).getCount());
		}
		clientNumTotal.setText(performance.getTotalClientNum() == null ? "0"
				: performance.getTotalClientNum());
		setTarget(performance);
	}

	public void setTarget(Performance performance) {
		this.performance = performance;
		// Display depends on the digit count of the target string: "5000" shows 0.5 万元 (first
		// three characters of 0.5), "123456" shows 12 万元 by integer division, "12345678" shows 12
		// 百万元, and three digits or fewer, including "0", show the 设定目标 prompt that other handlers
		// test for.
		int length = performance.getTarget().length();
		if (length == 4) {
			String temp = ((Double.parseDouble(performance.getTarget()) / 10000) + "");
			String target = temp.substring(0, 3);
			progressTv.setVisibility(View.VISIBLE);
			unit_tv.setText("万元");
			unit_tv.setVisibility(View.VISIBLE);
			targetTv.setText(target);
		} else if (length > 4 && length <= 6) {
			targetTv.setTextSize(50);
			String target = Integer.parseInt(performance.getTarget()) / 10000
					+ "";
			unit_tv.setText("万元");
			unit_tv.setVisibility(View.VISIBLE);
			targetTv.setText(target);
			progressTv.setVisibility(View.VISIBLE);
			unit_tv.setVisibility(View.VISIBLE);
		} else if (length > 6) {
			targetTv.setTextSize(50);
			String target = Integer.parseInt(performance.getTarget()) / 1000000
					+ "";
			unit_tv.setText("百万元");
			progressTv.setVisibility(View.VISIBLE);
			unit_tv.setVisibility(View.VISIBLE);
			targetTv.setText(target);

		} else {
			targetTv.setTextSize(20);
			targetTv.setText("设定目标");
			progressTv.setVisibility(View.GONE);
			unit_tv.setVisibility(View.GONE);
		}
		// Each call raises the counter and copies it onto the record; the target dialog is refused
		// once it passes 3.
		setTargetNum += 1;
		this.performance.setSetTargetNum(setTargetNum);
	}

	private void setProgress(Performance performance) {

		int i;

		// Percent reached, truncated: total 2500 of target 10000 gives 25%; a target of 0 gives 0%
		// without dividing.
		i = Integer.parseInt(performance.getTarget()) == 0 ? 0 : (int) (Float
				.parseFloat(performance.getTotalPerformance()) / Float
				.parseFloat(performance.getTarget()) * 100f);
		progressTv.setText(i + "" + "%");
	}

	/**
	 * Blank record with every amount "0"; the lists field is set to the same new list the record
	 * holds.
	 */
	private void initPerformance() {
		performance = new Performance();
		performance.setUid(account.getUid());
		performance.setTarget("0");
		performance.setTodayClientNum("0");
		performance.setTodayPerformance("0");
		performance.setTotalClientNum("0");
		performance.setTotalPerformance("0");
		lists = new ArrayList<OnedayPerformance>();
		performance.setLists(lists);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.target_tv:
			if (setTargetNum > 3) {
				baseactivity.showToast("每月只能修改目标3次");
			} else {
				showDialog();
			}

			break;
		case R.id.todayPerformance_sure:
			// Without a target nothing is recorded; the user is sent to the target dialog unless
			// the limit is used up.
			if (targetTv.getText().equals("设定目标")) {
				if (setTargetNum > 3) {
					baseactivity.showToast("每月只能修改目标3次");
				} else {
					baseactivity.showToast("请先设定目标");
					showDialog();
				}
			} else {
				if (todayPerformance.getText().toString().trim() == null) {
					baseactivity.showToast("请输入金额");
				} else {
					int today;
					// An empty field counts as 0; text that is not an integer makes parseInt throw
					// NumberFormatException.
					today = (todayPerformance.getText().toString().trim() == null || todayPerformance
							.getText().toString().trim().equals("")) ? 0
							: Integer.parseInt(todayPerformance.getText()
									.toString().trim());
					
					// The total moves by the difference from today's stored amount, so saving
					// twice does not count twice: total 5000, stored 1000, new 1500 gives 5500.
					// Relies on today's slot being non-null.
					performance.setTotalPerformance((Integer
							.parseInt(performance.getTotalPerformance())
							- Integer.parseInt(performance.getLists()
									.get(dayNum - 1).getMoney()) + today)
							+ "");
						String str;
						str = (todayPerformance.getText().toString().trim() == null || todayPerformance
								.getText().toString().trim().equals("")) ? "0"
								: todayPerformance.getText().toString().trim();
						// 去掉前导零
						while(!str.equals("0")&&str.substring(0, 1).equals("0")){
							
							// Example: "007" becomes "7"; "000" stops at "0" because the loop ends
							// once the string is exactly "0".
							str=str.substring(1, str.length());
						}
						todayPerformance.setText(str);
					performance.setTodayPerformance(today + "");
					performanceTotal.setText(performance.getTotalPerformance());
					onedayPerformance.setMoney(today + "");
					onedayPerformance.setTime(day);

					lists.set(dayNum - 1, onedayPerformance);
					performance.setLists(lists);
					// Only the amount redraws the chart and ring; the client count below updates
					// just its total text.
					setHistoram(performance);
					setPie(performance);
				}
			}
			break;
		case R.id.todayclientNum_sure:
			if (targetTv.getText().equals("设定目标")) {
				if (setTargetNum > 3) {
					baseactivity.showToast("每月只能修改目标3次");
				} else {
					baseactivity.showToast("请先设定目标");
					showDialog();
				}
			} else {
				if (todayclientNum.getText().toString().trim() == null) {
					baseactivity.showToast("请输入金额");
				} else {
					int client;
					client = (todayclientNum.getText().toString().trim() == null || todayclientNum
							.getText().toString().trim().equals("")) ? 0
							: Integer.parseInt(todayclientNum.getText()
									.toString().trim());
					// An empty client field is shown as 0 so the text matches the value used.
					if(todayclientNum.getText().toString().trim()==null||todayclientNum.getText().toString().trim().equals("")){
						
						todayclientNum.setText("0");
					}
					// Same difference update as the amount: today's stored count is replaced, not
					// added to.
					performance.setTotalClientNum((Integer
							.parseInt(performance.getTotalClientNum())
							- Integer.parseInt(performance.getLists()
									.get(dayNum - 1).getCount()) + client)
							+ "");
						String str= todayclientNum.getText().toString().trim();
						// 去掉前导零
						while(!str.equals("0")&&str.substring(0, 1).equals("0")){
							
							str=str.substring(1, str.length());
						}
						todayclientNum.setText(str);
					performance.setTodayClientNum(client + "");
					clientNumTotal.setText(performance.getTotalClientNum());
					onedayPerformance.setCount(client + "");
					onedayPerformance.setTime(day);
					lists.set(dayNum - 1, onedayPerformance);

					performance.setLists(lists);
				}
			}
			break;
		}

	}

	private void showDialog() {
		SetTargetDialog dialog = new SetTargetDialog(getActivity(), performance,
				this);
		Window w = dialog.getWindow();
		w.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		dialog.show();
	}

	private void getOneDayPerformance() {
		lists = performance.getLists();
		Log.i("info", lists.size() + "a");
		if (lists.size() == 0) {
			// Empty list: days before today get null and a fresh zero entry goes at index
			// dayNum-1.
			for (int i = 0; i < dayNum; i++) {
				if (i == dayNum - 1) {
					onedayPerformance = new OnedayPerformance("0", "0", dayNum
							+ "");
					lists.add(onedayPerformance);
				} else {
					lists.add(null);
				}

			}

		} else if (lists.size() < dayNum) {
			Log.i("info", "b");
			// Shorter list: existing entries stay, nulls fill from its end up to the day before
			// today, then today's entry. Example: size 3 on day 6 adds nulls at 3 and 4 and
			// today's entry at 5.
			for (int i = 0; i < dayNum; i++) {
				if (i == dayNum - 1) {
					onedayPerformance = new OnedayPerformance("0", "0", dayNum
							+ "");
					Log.i("info", "onedayPerformance:" + onedayPerformance);
					lists.add(onedayPerformance);
					Log.i("info", "list2:" + lists);
				} else {
					if (i >= lists.size()) {
						lists.add(null);
					}

				}

			}

		} else {
			// The list already reaches today, so the stored entry is reused and edits go into it.
			onedayPerformance = lists.get(dayNum - 1);
		}
		performance.setLists(lists);

	}

	private void saveData() {
		// 获取本地gson串
		SharedPreferences preferences = baseactivity.getSharedPreferences(
				"Performanc", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		Gson gson = new Gson();
		String performanc_list = baseactivity.getSharedPreferences(
				"Performanc", Context.MODE_PRIVATE).getString("performance",
				"");
		List<Performance> performancs = new ArrayList<Performance>();

		// 拿到records
		if (!performanc_list.equals("")) {

			performancs = gson.fromJson(performanc_list,
					new TypeToken<List<Performance>>() {
					}.getType());
			Log.v("tag", "拿到performance");

		}

		// Removes every earlier record of this user, walking backwards so a removal does not shift
		// indexes still to visit; other users' records are kept and the current one is appended.
		for (int i = performancs.size() - 1; i >= 0; i--) {
			String uid = performancs.get(i).getUid();
			if (uid.equals(account.getUid())) {
				performancs.remove(i);
			}
		}

		performancs.add(performance);

		// 转换为gson串，保存
		String performances_json = gson.toJson(performancs);
		edit.putString("performance", performances_json);
		// commit writes synchronously, so the data is stored before this method returns.
		edit.commit();
		Collections.reverse(performancs);
	}

	@Override
	public void onShow() {
		MainActivity ma = (MainActivity) baseactivity;
		// Hands the activity a callback that saves this record when it calls stop.
		ma.setStopPlay(new StopPlay() {

			@Override
			public void stop() {
				saveData();

			}
		});
		super.onShow();
		// Order matters: initData loads the record, remind may swap in a blank one for a new
		// month, getOneDayPerformance pads its list to today, and only then can the chart, ring
		// and fields read slot dayNum-1.
		performancs.clear();
		initData();
		remind();
		getOneDayPerformance();
		setHistoram(performance);
		setPie(performance);
		setUpView();

	}

	@Override
	public void onStop() {

		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

}
