/*
 * Offers an app update described by a FajiaVersion from the bundle, then downloads and installs
 * it. initView asks isUpdate(0) whether to show the update prompt with confirm and cancel, or a
 * message that the app is current. Confirming sends userUnbind and calls load. A background thread
 * then streams the APK to external storage, posting byte counts to handler. It checks that the
 * file has the same package name and signatures as the running app before it launches the
 * installer and exits. isStop, set from the userUnbind response, is shared with that thread and
 * can halt the download loop.
 */
package com.solrolin.fajia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.FajiaVersion;
import com.solrolin.fajia.model.Result;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateFragment extends FajiaBaseFragment {
	private TextView tv2;
	private TextView enter;
	private SharedPreferences preferences;
	/**
	 * Written on the UI thread by getResult and read by the download thread; once true, the read
	 * loop ends and no install follows.
	 */
	private boolean isStop = false;
	private ProgressBar progress;
	private TextView now_count, all_count, cancle;
	private FajiaVersion data;
	/**
	 * Takes messages from the download thread: what is either the byte total so far, or -1 with an
	 * error text in obj, which resets progress and brings back the prompt.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				baseactivity.showToast((String) msg.obj);
				progress.setProgress(0);
				now_count.setText("0");
				view.findViewById(R.id.down_lay).setVisibility(View.GONE);
				view.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
			} else {
				progress.setProgress(msg.what);
				now_count.setText(msg.what + "");
				all_count.setText(progress.getMax() + "");
			}
		}
	};

	@Override
	protected void initView() {
		data = (FajiaVersion) getBundle().getSerializable("Version");
		preferences = baseactivity.getSharedPreferences("version", Context.MODE_PRIVATE);
		data.isForce();
		tv2 = (TextView) view.findViewById(R.id.content);
		cancle = (TextView) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A forced update exits the app on cancel; otherwise the prompt closes.
				if (data.isForce())
					baseactivity.getBaseApplication().exitApp();
				else
					baseactivity.back();
			}
		});
		enter = (TextView) view.findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<Object>();
				list.add(Constants.account.getUid());
				// Request userUnbind reports the uid; the download starts at the same time without waiting
				// for that response.
				getData(userUnbind, list, true);
				progress.setVisibility(View.VISIBLE);
				tv2.setText("正在下载更新");
				load();
			}
		});
		progress = (ProgressBar) view.findViewById(R.id.down_bar);

		now_count = (TextView) view.findViewById(R.id.now_count);
		all_count = (TextView) view.findViewById(R.id.all_count);
		View finish = view.findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();

			}
		});
		// When the stored "VERSION" preference is missing, string concatenation shows it as
		// "null".
		if (data.isUpdate(0)) {
			String st = "当前版本为" + preferences.getString("VERSION", null) + "，最新版本为" + data.getVersion();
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
	protected int getViewLayoutId() {
		return R.layout.fragment_update;
	}

	/**
	 * 加载下载线程
	 */
	public void load() {
		view.findViewById(R.id.down_lay).setVisibility(View.VISIBLE);
		view.findViewById(R.id.content_layout).setVisibility(View.GONE);
		// The download and the install run off the UI thread; progress and failures are reported
		// through handler.
		new Thread() {
			public void run() {
				Message msg;
				// 判断SD卡是否挂载
				String storageState = Environment.getExternalStorageState();
				// The download only runs when external storage is mounted; otherwise handler gets
				// the -1 error message.
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					try {
						// Saved under the name "apk" in the external storage root, so each
						// download overwrites the previous one.
						File file = getFileFromServer(data.getDownload_url(), "apk");
						Log.e("TAG", isStop + "");
						// A stopped download returns null, so the signature check and the install
						// are skipped.
						if (!isStop) {
							if (!hasSameSignatureAsApp(file)) {
								file.delete();
								throw new Exception("apk signature mismatch");
							}
							// 安装apk
							installApk(file);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg = new Message();
						msg.what = -1;
						msg.obj = "下载apk失败";
						handler.sendMessage(msg);
					}
				} else {
					msg = new Message();
					msg.what = -1;
					msg.obj = "需要SD卡才能升级哦~";
					handler.sendMessage(msg);
				}
			};
		}.start();

	}

	/**
	 * 从服务器上下载apk
	 */
	public File getFileFromServer(String path, String fileName) throws Exception {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// The bar maximum is the response length in bytes and each message carries the running
			// total, so 524288 of 2097152 bytes fills a quarter.
			progress.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// isStop is checked before each read, so a stop takes effect at the next 1024-byte
			// chunk.
			while (!isStop && (len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 发送当前下载量
				handler.sendEmptyMessage(total);
			}
			fos.close();
			bis.close();
			is.close();
			// Returning null tells load that the download was stopped.
			if (isStop) {
				file = null;
			}
			return file;

	}

	/**
	 * 判断apk的签名是否与当前应用一致
	 */
	private boolean hasSameSignatureAsApp(File file) {
		PackageManager pm = baseactivity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed, or that has no signatures, is rejected.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(baseactivity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Both the package name and the whole signature array must match the installed app.
			return installed.packageName.equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		baseactivity.startActivity(intent);
		// The app exits right after handing the file to the installer.
		baseactivity.getBaseApplication().exitApp();
	}

	@Override
	public void getResult(Message msg) {
		switch (msg.what) {
		case userUnbind:
			@SuppressWarnings("unchecked")
			Result<String> resultCU = (Result<String>) msg.obj;
			String isCancel = resultCU.getResult();
			if (isCancel != null) {
				// Any non-null result other than "true" clears isStop; a null result leaves it
				// unchanged.
				isStop = isCancel.equals("true");

			}
			break;

		default:
			break;
		}
	}

}
