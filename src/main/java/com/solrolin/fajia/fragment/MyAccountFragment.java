/*
 * Shows the user's balance and, for a VIP package or video passed in the fragment bundle, offers
 * either a pay button or a recharge link. onShow calls inData, which sets visibility and starts a
 * thread that posts rising balance strings to handler, which formats each one through showMoney.
 * The pay button opens a purchase dialog; its callback keeps the resulting balance in new_money
 * and sends request 18 or 23. getResult then applies new_money to Constants.account and navigates.
 */
package com.solrolin.fajia.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.MemberPackage;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.model.UserLimit;
import com.solrolin.fajia.view.BuyVideoDialog;
import com.solrolin.fajia.view.BuyVipDialog;

import java.util.ArrayList;
import java.util.List;

public class MyAccountFragment extends FajiaBaseFragment implements View.OnClickListener {

	private TextView my_pay_balance_tv, pay_tv;
	private LinearLayout recharge;
	private TextView myBalance_recharge_tv;
	private Handler handler;
	private Bundle bundle;
	/**
	 * The balance reported by a purchase dialog, kept until getResult confirms the purchase.
	 */
	private String new_money;
	/**
	 * Assigned in inData; onShow and the dialog callbacks read it only after that.
	 */
	private Account account;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		// 跳转设置页面
		setRightCustomView(R.drawable.settings, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.add(SettingFragment.class);
			}
		});
		pay_tv = (TextView) getView(R.id.myBalance_pay_tv);
		pay_tv.setOnClickListener(this);
		my_pay_balance_tv = (TextView) getView(R.id.myBalance_pay_tv_balance);
		recharge = (LinearLayout) getView(R.id.myBalance_recharge);
		myBalance_recharge_tv = (TextView) getView(R.id.myBalance_recharge_tv);
		recharge.setOnClickListener(this);
		// Each message carries a balance string that is rendered into the balance text.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String balance = (String) msg.obj;
				showMoney(balance);
			}
		};

	}

	/**
	 * Adds ".00" when there is no decimal point, keeps at most two decimals and puts commas in the
	 * integer part. Traces: "12" gives "12.00"; "12345.6" gives "12,345.6"; "1234567.891" gives
	 * "1,234,567.89".
	 */
	private void showMoney(String balance) {
		int index = balance.indexOf(".");
		if (index == -1) {
			balance += ".00";
			index = balance.indexOf(".");
		}
		int i;
		if (index + 3 >= balance.length()) {
			i = balance.length();
		} else {
			i = index + 3;
		}

		if (index >= 4 && index < 7) {
			String c = balance.substring(0, index - 3);
			String s = balance.substring(index - 3, i);
			balance = c + "," + s;
			my_pay_balance_tv.setText(balance);
		} else if (index >= 7) {
			String c = balance.substring(0, index - 6);
			String w = balance.substring(index - 6, index - 3);
			String k = balance.substring(index - 3, i);
			balance = c + "," + w + "," + k;
			my_pay_balance_tv.setText(balance);
		} else {
			balance = balance.substring(0, i);
			my_pay_balance_tv.setText(balance);
		}

	}

	/**
	 * The bundle must be non-null and Constants.account.getMoney() must parse as a double here. A
	 * "Buy" key shows only the recharge link. A "vip" package compares its price with the balance.
	 * Anything else is treated as a video purchase.
	 */
	public void inData() {
		bundle = getBundle();
		if (bundle.getString("Buy") != null) {
			pay_tv.setVisibility(View.GONE);
			myBalance_recharge_tv.setText("去充值");
			recharge.setVisibility(View.VISIBLE);
		} else if (bundle.getSerializable("vip") != null) {
			MemberPackage vip = (MemberPackage) bundle.getSerializable("vip");
			double allMoney = Double.parseDouble(Constants.account.getMoney());
			double payMoney = Double.parseDouble(vip.getPrice());
			if (payMoney > allMoney) {
				pay_tv.setVisibility(View.GONE);
				myBalance_recharge_tv.setText("余额不足，请先充值");
				recharge.setVisibility(View.VISIBLE);
			} else {
				pay_tv.setVisibility(View.VISIBLE);
				recharge.setVisibility(View.GONE);
			}
		} else {
			double allMoney = Double.parseDouble(Constants.account.getMoney());
			Item item = (Item) bundle.getSerializable("video");
			double payMoney;
			// Role id "1" or an expired limit pays the video's full price; other users pay
			// v_price.
			if (Constants.account.getUserLimit().getRole_id()=="1"
					|| Constants.account.getUserLimit().getRole_id().equals("1")
					||Constants.account.getUserLimit().getIs_expired().equals("1")) {
				payMoney = Double.parseDouble(item.getPrice());
			} else {
				payMoney = Double.parseDouble(item.getV_price());
			}
			if (payMoney > allMoney) {
				myBalance_recharge_tv.setText("余额不足，请先充值");
				recharge.setVisibility(View.VISIBLE);
				pay_tv.setVisibility(View.GONE);
			} else {
				pay_tv.setVisibility(View.VISIBLE);
				recharge.setVisibility(View.GONE);
			}
		}

		account = Constants.account;
		// A null balance is treated as 0.
		double balance = Double.parseDouble(account.getMoney() == null ? "0" : account.getMoney());
		final String money = String.valueOf(balance);
		// counts the displayed balance up to the real value
		new Thread(new Runnable() {
			double x = 0;
			int size = money.length();

			public void run() {

				while (x < balance) {

					try {
						// Each millisecond the value rises by 1.11 times the length of the balance
						// string. For 250.0 ("250.0", length 5), the step is 5.55, so about 46
						// messages are posted.
						x += size + size * 0.11;
						Thread.sleep(1);
						Message msg = new Message();
						msg.obj = String.valueOf(x);
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The exact stored amount is posted last, so the animation ends on the real
				// balance rather than on an overshoot.
				Message msg = new Message();
				msg.obj = account.getMoney();
				handler.sendMessage(msg);
			};
		}).start();

	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.myaccount);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_mybalance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myBalance_recharge:
			baseactivity.add(RechargeFragment.class);
			break;
		case R.id.myBalance_pay_tv:
			bundle = getBundle();
			if (bundle.getSerializable("vip") != null) {
				BuyVipDialog dialog = new BuyVipDialog(baseactivity, 0);
				dialog.setBundle(bundle);
				Window window = dialog.getWindow();
				window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
						android.graphics.Color.TRANSPARENT));
				// Purchase request 18 carries [uid, package id].
				dialog.setRevampInterface(new BuyVipDialog.RevampInterface() {

					@Override
					public void revampMoney(String money, MemberPackage vip) {
						new_money = money;
						List<Object> listBuy = new ArrayList<Object>();
						listBuy.add(account.getUid());
						listBuy.add(vip.getId());
						getData(18, listBuy, true);
					}
				});
				dialog.show();

			} else {
				if (bundle.getBoolean("isBuyVideo")) {
					BuyVideoDialog dialog = new BuyVideoDialog(baseactivity, 0, bundle);
					Window window = dialog.getWindow();
					window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
							android.graphics.Color.TRANSPARENT));
					// Purchase request 23 carries [item id, uid], the opposite order from request
					// 18.
					dialog.setBuyVideoInterface(new BuyVideoDialog.BuyVideoInterface() {

						@Override
						public void buyVideo(String Money, Item item) {
							new_money = Money;
							List<Object> list = new ArrayList<Object>();
							list.add(item.getId());
							list.add(account.getUid());
							getData(23, list, true);
						}
					});
					dialog.show();
				} else {
					baseactivity.add(BuyVIPFragment.class);
				}
			}
			break;
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// Opens HomeFragment, then a role screen for role ids 2, 3 and 4; any other id stays on
		// Home. A non-numeric role id makes parseInt throw.
		case 18:
			Result<UserLimit> resultUL = (Result<UserLimit>) msg.obj;
			UserLimit userLimit = resultUL.getResult();
			Constants.account.setUserLimit(userLimit);
			baseactivity.showToast("恭喜您成功购买会员");
			Constants.account.setMoney(new_money);
			showMoney(Constants.account.getMoney());
			baseactivity.add(HomeFragment.class);
			int id = Integer.parseInt(userLimit.getRole_id());
			switch (id) {
			case 2:
				baseactivity.add(EmployeesFragment.class);
				break;
			case 3:
				baseactivity.add(StylistsFragment.class);
				break;
			case 4:
				baseactivity.add(ExecutivesFragment.class);
				break;
			}
			break;
		case 23:
			baseactivity.showToast("成功购买视频");
			Constants.account.setMoney(new_money);
			showMoney(Constants.account.getMoney());
			// Leaves two screens before opening the course list.
			baseactivity.back();
			baseactivity.back();
			baseactivity.add(MyCourseFragment.class);
			break;
		}
	}
	@Override
	public void onShow() {
		inData();
		showMoney(account.getMoney());
	}

}
