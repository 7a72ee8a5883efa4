/*
 * Shows the release notes of a FajiaVersion and, when the user confirms, opens UpdataDialog for
 * that version along with the installed app's version name. onCreate turns the escaped line breaks
 * in the notes into real ones, and onClick either only closes this prompt or closes it and shows
 * the download dialog.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.FajiaVersion;
import com.solrolin.fajia.model.MemberPackage;
import com.solrolin.framework.BaseActivity;

public class UpDialog extends Dialog implements View.OnClickListener {
	Context context;
	private BaseActivity activity;
	private TextView cancel, sure,msg_tv;
	private Bundle bundle;
	private MemberPackage vip;
	private FajiaVersion fv;
	private PackageManager manager;
	public RevampInterface getRevampInterface() {
		return revampInterface;
	}

	public void setRevampInterface(RevampInterface revampInterface) {
		this.revampInterface = revampInterface;
	}

	private RevampInterface revampInterface;
 
	
	public UpDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor sets fv and activity, which onCreate and the confirm click both read.
	 */
	public UpDialog(BaseActivity context,FajiaVersion fv) {
		this(context);
		activity = context;
		this.fv = fv;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		cancel = (TextView) findViewById(R.id.update_cancel);
		sure = (TextView) findViewById(R.id.update_sure);
		msg_tv = (TextView) findViewById(R.id.update_date);
		String remark = "";
		
		// the notes mark a line break with the two characters \n; each piece keeps its \ until the loop drops it
		String[] remarks = (fv.getRemark() == null ? "" : fv.getRemark()).split("(?<=\\\\)n");
		// Example: notes a\nb\nc, written with a literal backslash before each n, split into a\,
		// b\ and c, and the loop builds three lines, each ending in a newline.
		for(int i=0;i<remarks.length;i ++ ){
			if(remarks[i].indexOf("\\")!=-1){
				remark += remarks[i].substring(0, remarks[i].length()-1)+"\n";
			}else{
				remark += remarks[i]+"\n";
			}
		}
		
		// A null remark still leaves one newline from splitting the empty string, so the null test
		// is repeated here to show nothing.
		msg_tv.setText(fv.getRemark()==null?"":remark);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_cancel:// 取消
			dismiss();
			break;

		case R.id.update_sure:// 确定
			dismiss();
			PackageInfo info = null ; 
			manager = activity.getPackageManager();  
			
            try { 
            	info = manager.getPackageInfo(activity.getPackageName(), 0); 
			} catch (PackageManager.NameNotFoundException e) { 
				e.printStackTrace(); 
			} 
			Bundle bundle = new Bundle();
			// UpdataDialog.onCreate reads the version back from this key.
			bundle.putSerializable("Version", fv);
			UpdataDialog ud = new UpdataDialog(activity, 0, bundle, info.versionName);
			Window window = ud.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(
					android.R.color.transparent));
			// Not cancelable, so the download dialog closes only through its own buttons.
			ud.setCancelable(false);
			ud.show();
			break;
		default:
			break;
		}
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public interface RevampInterface {
		void revampMoney(String next, MemberPackage fjPackage);
	}

 
}
