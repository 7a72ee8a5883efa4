/*
 * Home screen fragment that wires eleven tiles to handlers in initView and onClick. Most tiles
 * push another fragment through baseactivity.add, and the balance tile passes a "Buy" extra. The
 * exit tile asks ExitDialog first, then wipes the remembered login and returns to LoginFragment.
 * onShow may open the waiting dialog and starts one version request, whose reply arrives in
 * getResult under the appVersion code.
 */
package com.solrolin.fajia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.FajiaVersion;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.view.ExitDialog;
import com.solrolin.fajia.view.UpDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen after login: entries to the sections and the account screens. While the auto-login
 * is still running (no account yet) a waiting dialog shows until MainActivity calls dismiss().
 * When first shown it checks the server's version and offers the update if it differs.
 */
public class HomeFragment extends FajiaBaseFragment implements View.OnClickListener {
	/**
	 * Kept so dismiss() can close the same dialog that onShow opened; it stays null until the
	 * fragment is first shown without an account.
	 */
	private ProgressDialog dialog;
	/**
	 * Set before the request goes out, so a second onShow while the reply is pending does not ask
	 * again; there is one check per fragment instance.
	 */
	private boolean versionChecked;

	@Override
	protected void initView() {
		int[] ids = { R.id.free_iv, R.id.employees_iv, R.id.stylists_iv, R.id.executives_iv,
				R.id.feedBook_iv, R.id.tutor_tutor, R.id.myBalance, R.id.my_order,
				R.id.changePassword, R.id.vipApply, R.id.exit };
		for (int id : ids) {
			getView(id).setOnClickListener(this);
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	public String getTitle() {
		return getString(R.string.HOMETITLE);
	}

	@Override
	public void onShow() {
		super.onShow();
		// The isShowing test keeps repeated shows from stacking a second waiting dialog over the
		// first.
		if (Constants.account == null && (dialog == null || !dialog.isShowing())) {
			dialog = ProgressDialog.show(getActivity(), "登录中...", "请您稍候");
		}
		if (!versionChecked) {
			versionChecked = true;
			List<Object> list = new ArrayList<Object>();
			list.add("android");
			getData(appVersion, list, false);
		}
	}

	/** Closes the waiting dialog; MainActivity calls it when the auto-login reply arrives. */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		// Only the version reply is handled here; other codes are left to the base class call
		// above.
		if (msg.what == appVersion) {
			Result<FajiaVersion> result = (Result<FajiaVersion>) msg.obj;
			FajiaVersion fv = result.getResult();
			// A reply without a version name leaves the screen as it is.
			if (fv == null || fv.getVersion() == null) {
				return;
			}
			// Stays null if the package lookup fails; equals then returns false and the update
			// dialog is offered.
			String versionName = null;
			try {
				versionName = baseactivity.getPackageManager().getPackageInfo(
						baseactivity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Names are compared for equality, not order: any difference, older or newer, opens
			// UpDialog. For example, server "1.2" against installed "1.3" still shows it.
			if (!fv.getVersion().equals(versionName)) {
				UpDialog upDialog = new UpDialog(baseactivity, fv);
				upDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
				upDialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.free_iv:
			baseactivity.add(FreeFragment.class);
			break;
		case R.id.employees_iv:
			baseactivity.add(EmployeesFragment.class);
			break;
		case R.id.stylists_iv:
			baseactivity.add(StylistsFragment.class);
			break;
		case R.id.executives_iv:
			baseactivity.add(ExecutivesFragment.class);
			break;
		case R.id.feedBook_iv:
			baseactivity.add(AdvertisementFragment.class);
			break;
		case R.id.tutor_tutor:
			baseactivity.add(TutorFragment.class);
			break;
		case R.id.myBalance:
			Bundle bundle = new Bundle();
			bundle.putString("Buy", "Buy");
			baseactivity.add(MyAccountFragment.class, bundle);
			break;
		case R.id.my_order:
			baseactivity.add(MyCourseFragment.class);
			break;
		case R.id.changePassword:
			baseactivity.add(EditCodeFragment.class);
			break;
		case R.id.vipApply:
			baseactivity.add(BuyVIPFragment.class);
			break;
		case R.id.exit:
			ExitDialog exitDialog = new ExitDialog(baseactivity);
			exitDialog.setCancelUser(new ExitDialog.Cancel() {

				@Override
				public void cancelUser() {
					// Forgets the login LoginFragment remembered, so the next start asks for it.
					SharedPreferences.Editor edit = baseactivity.getSharedPreferences("fajia", Context.MODE_PRIVATE).edit();
					// commit writes synchronously, so the cleared values are stored before
					// LoginFragment is added.
					edit.putBoolean("is_remenber_pwd", false);
					edit.putString("user", "");
					edit.putString("pwd", "");
					edit.putString("QQ_OPEN_ID", "");
					edit.putString("WC_OPEN_ID", "");
					edit.commit();
					baseactivity.add(LoginFragment.class);
				}
			});
			exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
			exitDialog.show();
			break;
		}
	}
}
