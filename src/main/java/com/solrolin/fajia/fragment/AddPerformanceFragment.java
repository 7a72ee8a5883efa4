/*
 * Lets the logged-in account enter money and client count for a day of the current month that has
 * no recorded performance. Records for all accounts live as one JSON list under the key
 * performance in the Performanc preferences; getData loads it and picks the record matching the
 * account uid, initData lists the dates whose entry is null or zero, and the time view opens a
 * date dialog over them. Confirming writes the day's entry, replaces this account's record with
 * updated totals, saves the whole list and goes back.
 */
package com.solrolin.fajia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.OnedayPerformance;
import com.solrolin.fajia.model.Performance;
import com.solrolin.fajia.view.ChooseDateDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 手动录入的fragment
 */
 
public class AddPerformanceFragment extends FajiaBaseFragment implements View.OnClickListener {

    private EditText moneyEt;
	private EditText countEt;
	private  String money;
	private  String count;
	private TextView timeTv;
	private SharedPreferences.Editor edit;
	private Gson gson;
	private ArrayList<Performance> performancs;
	/**
	 * One entry per day of the month at index day − 1, taken from the account's record.
	 */
	private List<OnedayPerformance> monthPerformance;
	private OnedayPerformance onedayPerformance;
	private Performance performance;
	private ArrayList<String> times;
	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		setRightCustomView("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//获取日期
				if (timeTv.getText().toString().equals("选择日期")) {
					baseactivity.showToast("请选择补录日期");
					return;
				}
				// The day is the last two characters of the time view's text, e.g. text ending in
				// -07 gives 07, which is parsed below and stored at index 6.
				String time = (String) timeTv.getText().toString().subSequence(timeTv.getText().toString().length()-2, timeTv.getText().toString().length());
				
				// Saving goes on only when both fields are filled; any other case returns through
				// the else branch with a toast, so money and count are set whenever the totals are
				// updated.
				if(!moneyEt.getText().toString().equals("") && !countEt.getText().toString().equals("")){
					
					onedayPerformance = new OnedayPerformance();
					//设置金额
					money = moneyEt.getText().toString();
					onedayPerformance.setMoney(money);
					//客户数
					count = countEt.getText().toString();
					onedayPerformance.setCount(count);
					//时间
					onedayPerformance.setTime(time);
					//写入当月对应的那一天
					monthPerformance.set(Integer.parseInt(time)-1, onedayPerformance);
					
				}else if(moneyEt.getText().toString().equals("") || countEt.getText().toString().equals("") || timeTv.getText().toString().equals("时间")){
					baseactivity.showToast("请输入补录的数据");
					return;
				}
				moneyEt.setText("");
				countEt.setText("");
				timeTv.setText("");
				timeTv.setText("选择日期");
				
				// other accounts' records stay
				for (int i = performancs.size() - 1; i >= 0; i--) {
					if (performancs.get(i).getUid().equals(performance.getUid()))
						performancs.remove(i);
				}
				//设置当月的每日业绩
				performance.setLists(monthPerformance);
				//设置当月总业绩
				performance.setTotalPerformance(Integer.parseInt(performance.getTotalPerformance())
						+Integer.parseInt(money)+"");
				//设置当月总客户数
				performance.setTotalClientNum(Integer.parseInt(performance.getTotalClientNum())
						+Integer.parseInt(count)+"");
				performancs.add(performance);
				
				// The full list, other accounts included, replaces the saved JSON; commit writes
				// it before the screen closes.
				String performances_json = gson.toJson(performancs);
				edit.putString("performance", performances_json);
				edit.commit();
				
				Collections.reverse(performancs);
				baseactivity.showToast("已保存");
				baseactivity.back();
			}
		});
		moneyEt = (EditText) getView(R.id.recording_money);
		countEt = (EditText) getView(R.id.recording_count);
		initData();
	}
	
	/**
	 * 取出最新的一个数据
	 */
	private void getData() {
		
		edit = baseactivity.getSharedPreferences("Performanc",
				Context.MODE_PRIVATE).edit();
		gson = new Gson();
		String performanc_list = baseactivity.getSharedPreferences(
				"Performanc", Context.MODE_PRIVATE).getString("performance",
				"");
		performancs = new ArrayList<Performance>();
		// A missing key returns the default given above, leaving the list empty.
		if (!performanc_list.equals("")) {
			performancs = gson.fromJson(
					performanc_list,
					new TypeToken<List<Performance>>() {
					}.getType());
			Log.v("tag", "拿到performance");
		}
		// The logged-in account's record, which PerformanceFragment saves before opening this screen.
		for (Performance stored : performancs) {
			// If several records share the uid, the last one wins.
			if (stored.getUid().equals(Constants.account.getUid())) {
				performance = stored;
			}
		}
		monthPerformance = performance.getLists();
	}
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_addperformance;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.additional);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			// With no missing days there is nothing to pick, so the screen closes instead of
			// opening the dialog.
			if(times.size()==0){
				baseactivity.showToast("您的数据齐全,暂时不用补录!");
				baseactivity.back();
				break;
			}
			ChooseDateDialog dialog = new ChooseDateDialog(getActivity(),times,timeTv);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent)); 
			dialog.show();
			break;
		}
		
	}

	private void initData(){
		
		timeTv = (TextView) getView(R.id.time);
		timeTv.setOnClickListener(this);
		
		getData();
		
		Calendar cal = Calendar.getInstance();
		final int year = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so the month is shifted by one and padded to two digits,
		// e.g. 2 becomes 03 and 9 becomes 10.
		int monthCount = cal.get(Calendar.MONTH);
		String month ;
		//获得当前月份
		if(monthCount<9)
			month = "0"+(monthCount+1);
		else
			month = (monthCount+1)+"";
		
		
		times =  new ArrayList<String>();
		//从0开始
		for (int i = 0; i < monthPerformance.size(); i++) {
			// Index i is day i + 1, padded like the month, e.g. i = 4 gives 05; days with no entry
			// or zero money are offered for entry.
			if(monthPerformance.get(i) == null || Integer.parseInt(monthPerformance.get(i).getMoney()) ==0){
				
				String day ;
				if(i<9)
					day = "0"+(i+1);
				else
					day = (i+1)+"";
				String string = year+"-"+month+"-"+day;
				times.add(string);
				
			}
		}
	}

	@Override
	public void onShow() {
		// Clearing the inputs and rerunning initData makes each return to this screen reread the
		// saved data and the missing dates.
		super.onShow();
		moneyEt.setText("");
		countEt.setText("");
		timeTv.setText("");
		timeTv.setText("选择日期");
		initData();
	}
	
}
