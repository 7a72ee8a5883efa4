/*
 * Tells the user whether a newer version exists and, on consent, downloads the APK on a worker
 * thread, checks that it is signed like the installed app and hands it to the system installer.
 * The bundle given to the constructor must hold the FajiaVersion under "Version", and onCreate
 * reads it to choose between an update prompt and an up-to-date notice. The worker thread reports
 * to handler: a message code of -1 carries an error text, and any other code is the number of
 * bytes read so far. For a forced version, cancelling also calls the application's exitApp.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.FajiaVersion;
import com.solrolin.framework.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdataDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView tv2, cancle, enter;
	Context context;
	private BaseActivity activity;
	private FajiaVersion data;
	private Bundle bundle;
	private TextView now_count, all_count;
	private View finish;
	private ProgressBar progress;
	private String old_version;
	/**
	 * When true, getFileFromServer returns null and the worker thread skips the signature check
	 * and the install.
	 */
	private boolean isStop = false;

	public UpdataDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UpdataDialog(BaseActivity context, int theme, Bundle bundle, String old_version) {
		super(context, theme);
		this.activity = context;
		this.bundle = bundle;
		this.old_version = old_version;
	}

	/**
	 * Built on the thread that constructs the dialog, so messages from the download thread are
	 * handled there. UpDialog constructs it in a click handler, which runs on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// On error, the text is shown and the prompt layout comes back with the bar reset, so
			// the user can retry or cancel. Otherwise what is the running total: after three full
			// 1024-byte reads it is 3072.
			if (msg.what == -1) {
				activity.showToast((String) msg.obj);
				progress.setProgress(0);
				now_count.setText("0");
				findViewById(R.id.down_lay).setVisibility(View.GONE);
				findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
			} else {
				progress.setProgress(msg.what);
				now_count.setText(msg.what + "");
				all_count.setText(progress.getMax() + "");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_update);
		data = (FajiaVersion) bundle.getSerializable("Version");
		data.isForce();
		tv2 = (TextView) findViewById(R.id.content);
		cancle = (TextView) findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		enter = (TextView) findViewById(R.id.enter);
		enter.setOnClickListener(this);
		progress = (ProgressBar) findViewById(R.id.down_bar);
		now_count = (TextView) findViewById(R.id.now_count);
		all_count = (TextView) findViewById(R.id.all_count);
		finish = findViewById(R.id.finish);
		finish.setOnClickListener(this);

		// When isUpdate(0) is true, the prompt names both versions. For a forced update the cancel
		// button reads as exit, otherwise as not now.
		if (data.isUpdate(0)) {
			String st = "当前版本为" + old_version + "，最新版本为" + data.getVersion();
			if (data.isForce()) {
				st += "，最新版本有重大功能，需要强制更新";
				cancle.setText("退出");
			} else {
				st += "，是否更新";
				cancle.setText("暂不更新");
			}
			tv2.setText(st);
			finish.setVisibility(View.GONE);
			enter.setVisibility(View.VISIBLE);
			cancle.setVisibility(View.VISIBLE);
		} else {
			finish.setVisibility(View.VISIBLE);
			enter.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			tv2.setText("温馨提示\n您的版本已经是最新的了！");
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancle:
			this.dismiss();
			// A forced update cannot be declined without calling exitApp.
			if (data.isForce()) {
				activity.getBaseApplication().exitApp();
			}
			break;
		case R.id.finish:
			this.dismiss();
			break;
		case R.id.enter:
			progress.setVisibility(android.view.View.VISIBLE);
			tv2.setText("正在下载更新");
			load();
			break;

		}
	}

	public void load() {

		// These visibility changes run on the calling thread, which is the UI thread when reached
		// from onClick, before the worker starts.
		findViewById(R.id.down_lay).setVisibility(View.VISIBLE);
		findViewById(R.id.content_layout).setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run() {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = "需要SD卡才能升级哦~";
					handler.sendMessage(msg);

				} else {
					try {
						// 下载apk文件
						File file = getFileFromServer(data.getDownload_url(), "apk");
						Log.e("TAG", isStop + "");
						// 执行安装
						if (!isStop) {
							// Throwing sends a signature mismatch down the same catch path as a
							// failed download, so the user sees the same failure text.
							if (!hasInstalledSignature(file)) {
								throw new IllegalStateException("apk signature mismatch");
							}
							installApk(file);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = -1;
						msg.obj = "下载apk失败";
						handler.sendMessage(msg);

					}

				}

			}

		}.start();

	}

	/**
	 * Returns true only when the file parses as an archive whose package name is this app's and
	 * whose signature array equals the installed one element by element, in order. A null file, as
	 * after a stop, gives false.
	 */
	private boolean hasInstalledSignature(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !activity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.getBaseApplication().exitApp();
	}

	public File getFileFromServer(String path, String name) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection() ;
		conn.setConnectTimeout(5 * 1000);
		progress.setMax(conn.getContentLength());
		
		InputStream  inSt = conn.getInputStream() ;
		// The file goes to the root of external storage under the given name, so each download
		// overwrites the previous one.
		File apkFile = new File(Environment.getExternalStorageDirectory(),name) ;
		FileOutputStream out = new FileOutputStream(apkFile);
		BufferedInputStream bis = new BufferedInputStream(inSt);
		byte[] buffer = new byte[1024];
		int len ; 
		int total =0 ;
		while((len =bis.read(buffer)) != -1 || isStop){
			out.write(buffer,0, len);
			total+= len ;
			handler.sendEmptyMessage(total);
		}
		out.close();
		
		
		bis.close();
		inSt.close();
		
		
		return isStop ? null : apkFile;

	}
}
