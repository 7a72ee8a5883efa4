/*
 * Shows three membership tiers fetched from the server and lets the user step through each tier's
 * packages and buy the one on display. onShow calls initData, which reads the logged-in role id
 * and fires the memberPackage request. getResult fills vips, selects the first package of each
 * tier and calls setVip to write the price texts. The month and year buttons move a per-tier index
 * through that tier's package list. Tapping a price opens MyAccountFragment with the displayed
 * package, unless the downgrade check in onClick stops it.
 */
package com.solrolin.fajia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.MemberPackage;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.model.UserLimit;
import com.solrolin.fajia.model.Vip;

import java.util.ArrayList;
import java.util.List;

public class BuyVIPFragment extends FajiaBaseFragment implements
		View.OnClickListener {

	private Account account;
	private TextView basevipTv, stylistvipTv, executivesvipTv, basevip_name,
			stylistvip_name, executivesvip_name;
	private MemberPackage basevip;
	private MemberPackage stylistvip;
	private MemberPackage executivesvip;
	private UserLimit UserL;
	/**
	 * Tier list from the server, read by position: 0 feeds the base views, 1 the stylist views, 2
	 * the executive views.
	 */
	private ArrayList<Vip> vips;
	private TextView basevip_month, basevip_year, stylistvip_month,
			stylistvip_year, executivesvip_month, executivesvip_year;
	/**
	 * Position of the displayed package in each tier's package list; getResult sets it to 0 and
	 * the month and year buttons keep it between 0 and size - 1.
	 */
	private int basevipIndex, stylistvipIndex, executivesvipIndex;
	/**
	 * Numeric role of the logged-in account, compared with 2, 3 and 4 by the three price buttons.
	 */
	private int role_id;

	@Override
	protected void initView() {
		basevipTv = (TextView) getView(R.id.basevip_halfyear);
		basevip_name = (TextView) getView(R.id.basevip_name);
		basevipTv.setOnClickListener(this);
		stylistvipTv = (TextView) getView(R.id.stylistvip_halfyear);
		stylistvip_name = (TextView) getView(R.id.stylist_name);
		stylistvipTv.setOnClickListener(this);
		executivesvipTv = (TextView) getView(R.id.executivesvip_halfyear);
		executivesvip_name = (TextView) getView(R.id.executivesvip_name);
		executivesvipTv.setOnClickListener(this);
		basevip_month = (TextView) getView(R.id.basevip_month);
		basevip_month.setOnClickListener(this);
		basevip_year = (TextView) getView(R.id.basevip_year);
		basevip_year.setOnClickListener(this);
		stylistvip_month = (TextView) getView(R.id.stylistvip_month);
		stylistvip_month.setOnClickListener(this);
		stylistvip_year = (TextView) getView(R.id.stylistvip_year);
		stylistvip_year.setOnClickListener(this);
		executivesvip_month = (TextView) getView(R.id.executivesvip_month);
		executivesvip_month.setOnClickListener(this);
		executivesvip_year = (TextView) getView(R.id.executivesvip_year);
		executivesvip_year.setOnClickListener(this);
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});

	}

	/**
	 * Replaces vips with an empty list before each request so tiers do not pile up across
	 * showings. Integer.parseInt throws if the role id string is not a whole number; the reply
	 * arrives in getResult with what == memberPackage.
	 */
	private void initData() {
		account = Constants.account;
		role_id = Integer.parseInt(Constants.account.getUserLimit()
				.getRole_id());
		Log.i("info", role_id + "=role_id");
		vips = new ArrayList<Vip>();
		getData(memberPackage, null, true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_buy_vip;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.buy_vip);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.basevip_halfyear:
			// With role_id above 2 and Is_expired equal to "0", the tap ends in a toast and no
			// page opens; the stylist and executive buttons apply thresholds 3 and 4 the same way.
			// For example, role_id 4 with Is_expired "0" can still open the executive price but
			// not the base or stylist ones.
			if (role_id > 2) {
				if (Constants.account.getUserLimit().getIs_expired()
						.equals("0")) {
					baseactivity.showToast("不能降级会员");
					return;
				}
			}
			// The package on display at the moment of the tap travels to MyAccountFragment under
			// the key "vip".
			bundle.putSerializable("vip", basevip);
			baseactivity.add(MyAccountFragment.class, bundle);
			break;
		case R.id.stylistvip_halfyear:
			if (role_id > 3) {
				if (Constants.account.getUserLimit().getIs_expired()
						.equals("0")) {
					baseactivity.showToast("不能降级会员");
					return;
				}
			}
			bundle.putSerializable("vip", stylistvip);
			baseactivity.add(MyAccountFragment.class, bundle);
			break;
		case R.id.executivesvip_halfyear:
			if (role_id > 4) {
				if (Constants.account.getUserLimit().getIs_expired()
						.equals("0")) {
					baseactivity.showToast("不能降级会员");
					return;
				}
			}
			bundle.putSerializable("vip", executivesvip);
			baseactivity.add(MyAccountFragment.class, bundle);
			break;
		// Steps back one package and stops at the first: index 2 becomes 1, and at 0 the tap does
		// nothing.
		case R.id.basevip_month:
			if (basevipIndex != 0) {
				basevipIndex--;
				basevip = vips.get(0).getMemberPackages().get(basevipIndex);
				if (basevip != null) {
					// Label format is price + "元/" + months + "个" + unit; for example price 98,
					// months 6 and unit 月 give "98元/6个月".
					basevipTv.setText(basevip.getPrice() + "元/"
							+ basevip.getPackage_months()+
							"个"+basevip.getPackage_unit());
				}
			}
			break;
		// Steps forward and wraps: with three packages the index goes 0, 1, 2, 0.
		case R.id.basevip_year:
			if (vips != null && vips.get(0) != null
					&& vips.get(0).getMemberPackages() != null
					&& vips.get(0).getMemberPackages().size() > 0) {
				if (basevipIndex >= vips.get(0).getMemberPackages().size() - 1) {
					basevipIndex = 0;
				} else {
					basevipIndex++;
				}
				basevip = vips.get(0).getMemberPackages().get(basevipIndex);
				if (basevip != null) {
					basevipTv.setText(basevip.getPrice() + "元/"
							+ basevip.getPackage_months()+
							"个"+basevip.getPackage_unit());
				}
			}
			break;
		case R.id.stylistvip_month:
			if (stylistvipIndex != 0) {
				stylistvipIndex--;
				stylistvip = vips.get(1).getMemberPackages().get(stylistvipIndex);
				if (stylistvip != null) {
					stylistvipTv.setText(stylistvip.getPrice() + "元/"
							+ stylistvip.getPackage_months()+
							"个"+stylistvip.getPackage_unit());
				}
			}
			break;
		case R.id.stylistvip_year:
			if (vips != null && vips.get(1) != null
					&& vips.get(1).getMemberPackages() != null
					&& vips.get(1).getMemberPackages().size() > 0) {
				if (stylistvipIndex >= vips.get(1).getMemberPackages().size() - 1) {
					stylistvipIndex = 0;
				} else {
					stylistvipIndex++;
				}
				stylistvip = vips.get(1).getMemberPackages().get(stylistvipIndex);
				if (stylistvip != null) {
					stylistvipTv.setText(stylistvip.getPrice() + "元/"
							+ stylistvip.getPackage_months()+"个"+stylistvip.getPackage_unit());
				}
			}
			break;
		case R.id.executivesvip_month:
			if (executivesvipIndex != 0) {
				executivesvipIndex--;
				executivesvip = vips.get(2).getMemberPackages().get(executivesvipIndex);
				if (executivesvip != null) {
					executivesvipTv.setText(executivesvip.getPrice() + "元/"
							+ executivesvip.getPackage_months()+
							"个"+executivesvip.getPackage_unit());
				}
			}
			break;
		case R.id.executivesvip_year:
			if (vips != null && vips.get(2) != null
					&& vips.get(2).getMemberPackages() != null
					&& vips.get(2).getMemberPackages().size() > 0) {
				if (executivesvipIndex >= vips.get(2).getMemberPackages().size() - 1) {
					executivesvipIndex = 0;
				} else {
					executivesvipIndex++;
				}
				executivesvip = vips.get(2).getMemberPackages().get(executivesvipIndex);
				if (executivesvip != null) {
					executivesvipTv.setText(executivesvip.getPrice() + "元/"
							+ executivesvip.getPackage_months()+
							"个"+executivesvip.getPackage_unit());
				}
			}
			default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case memberPackage:
			Result<List<Vip>> result = (Result<List<Vip>>) msg.obj;
			List<Vip> list = result.getResult();
			if (list != null) {
				vips.addAll(list);
			}
			basevip_name.setText(vips.get(0).getRole_name());
			if (vips.get(0).getMemberPackages() != null
					&& vips.get(0).getMemberPackages().size() > 0) {
				basevip = vips.get(0).getMemberPackages().get(0);
				basevipIndex = 0;
			}
			stylistvip_name.setText(vips.get(1).getRole_name());
			if (vips.get(1).getMemberPackages() != null
					&& vips.get(1).getMemberPackages().size() > 0) {
				stylistvip = vips.get(1).getMemberPackages().get(0);
				stylistvipIndex = 0;
			}
			executivesvip_name.setText(vips.get(2).getRole_name());
			if (vips.get(2).getMemberPackages() != null
					&& vips.get(2).getMemberPackages().size() > 0) {
				executivesvip = vips.get(2).getMemberPackages().get(0);
				executivesvipIndex = 0;
			}
			setVip();
			break;
		}
	}

	/**
	 * Writes a label only for a tier whose package is not null, so a tier with no packages keeps
	 * the text from the layout.
	 */
	private void setVip() {
		if (basevip != null) {
			basevipTv.setText(basevip.getPrice() + "元/"
					+ basevip.getPackage_months()+
					"个"+basevip.getPackage_unit());
		}
		if (stylistvip != null) {
			stylistvipTv.setText(stylistvip.getPrice() + "元/"
					+ stylistvip.getPackage_months()+
					"个"+stylistvip.getPackage_unit());
		}
		if (executivesvip != null) {
			executivesvipTv.setText(executivesvip.getPrice() + "元/"
					+ executivesvip.getPackage_months()+
					"个"+executivesvip.getPackage_unit());
		}

	}

	/**
	 * Divides a seconds count by 30 × 24 × 60 × 60 = 2,592,000 and drops the remainder, giving
	 * whole 30-day months; for example "5184000" gives "2".
	 */
	private String getMonth(String package_months) {
		long monthsLong = Long.parseLong(package_months);
		monthsLong = monthsLong / 30;
		monthsLong = monthsLong / 24;
		monthsLong = monthsLong / 60;
		monthsLong = monthsLong / 60;
		return monthsLong + "";
	}

	/**
	 * Reloads the tiers every time the fragment is shown.
	 */
	@Override
	public void onShow() {
		super.onShow();
		initData();
	}

}
