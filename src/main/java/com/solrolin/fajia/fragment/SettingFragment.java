/*
 * Runs the settings screen with feedback, about and version-check rows. initView requests the
 * latest version for the platform "android", and getResult stores the reply and calls initData.
 * initData compares the installed version name with the server's and makes the version-check row
 * clickable only when the two differ. Clicking that row opens UpdataDialog with the server version
 * in a Bundle. save merges the server version into a JSON list kept in the "version"
 * SharedPreferences file, replacing entries whose platform is "android".
 */
package com.solrolin.fajia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.R;
import com.solrolin.fajia.model.FajiaVersion;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.view.UpdataDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：设置的fragment
 * PackageName:com.solrolin.fajia.fragment
 */
public class SettingFragment extends FajiaBaseFragment implements View.OnClickListener {
    private View setting_feedback;
    private View about;
    private View setting_check_version;
    /**
     * Holds the installed package info; initData fills it and reads versionName for the labels,
     * and onClick passes versionName to the update dialog.
     */
    private PackageInfo pkg;
    private TextView version;

    /**
     * 获取SharedPreferences
     */
    private SharedPreferences preferences;
    private String vs;
    private FajiaVersion fajiaVersion;
    PackageManager manager;
    PackageInfo info = null;
    /**
     * The installed version name, compared as a string against now_version.
     */
    private String old_version;
    private TextView tv_msg;
    /**
     * The version string reported by the server, copied from fajiaVersion only when it is
     * non-null.
     */
    private String now_version;

    @Override
    protected void initView() {
        setting_feedback = getView(R.id.setting_feedback);
        setting_feedback.setOnClickListener(this);
        about = getView(R.id.setting_about);
        about.setOnClickListener(this);
        version = (TextView) getView(R.id.version);
        setting_check_version = getView(R.id.setting_check_version);
        setting_check_version.setOnClickListener(this);
        // clickable again only once the version check reports a newer version
        setting_check_version.setClickable(false);
        tv_msg = (TextView) getView(R.id.tv_msg);
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        // Opens the "version" preferences file, which initData reads to decide whether to query
        // PackageManager.
        preferences = baseactivity.getSharedPreferences("version", Context.MODE_PRIVATE);
        List<Object> params = new ArrayList<Object>();
        params.add("android");
        // The reply arrives in getResult under appVersion, which then runs initData.
        getData(appVersion, params, true);

    }

    private void initData() {

        // The installed version is read from PackageManager only when no "VERSION" preference is
        // stored; old_version keeps it for the comparison below.
        if (preferences.getString("VERSION", null) == null) {
            manager = baseactivity.getPackageManager();
            try {
                info = manager.getPackageInfo(baseactivity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            old_version = info.versionName;
        }
        Log.i("info", info.versionName + "-*-*-*-*-");
        // A null server result is treated as already up to date, and the row stays unclickable.
        if (fajiaVersion == null) {
            baseactivity.showToast("当前已经是最新版本");
            setting_check_version.setClickable(false);
            version.setVisibility(View.VISIBLE);
            version.setText("当前版本:" + info.versionName);
        } else {
            if (fajiaVersion.getVersion() != null) {
                now_version = fajiaVersion.getVersion();
            }
            // This is a plain string equality test, so any difference means an update is offered:
            // "1.2" against "1.2" counts as current, while "1.2" against "1.3" shows the update
            // prompt.
            if (old_version.equals(now_version)) {
                baseactivity.showToast("当前已经是最新版本");
                setting_check_version.setClickable(false);
                version.setVisibility(View.VISIBLE);
                tv_msg.setTextColor(getResources().getColor(
                        R.color.dark_green));
                tv_msg.setText("当前已经是最新版本:");
                version.setText(info.versionName);

            } else {
                Toast.makeText(getActivity(), "点击马上更新，升级到最新版本", Toast.LENGTH_LONG)
                        .show();
                tv_msg.setTextColor(getResources().getColor(R.color.bg));
                tv_msg.setText("马上更新");
                version.setText("当前版本:" + info.versionName);
                // Makes the row clickable, which is the only path in this file to the update
                // dialog.
                setting_check_version.setClickable(true);
            }

        }

    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_feedback:
                baseactivity.add(FeedbackFragment.class);// 意见反馈
                break;
            case R.id.setting_check_version:
                Bundle bundle = new Bundle();
                // The dialog receives the server version under the key "Version", together with
                // the installed version name.
                bundle.putSerializable("Version", fajiaVersion);
                UpdataDialog ud = new UpdataDialog(baseactivity, 0, bundle, // 版本检查
                        info.versionName);
                Window window = ud.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                // A transparent window background lets the dialog's own layout show, and
                // setCancelable(false) stops the back key from closing it.
                ud.setCancelable(false);
                ud.show();
                break;
            case R.id.setting_about:
                baseactivity.add(AboutFragment.class);// 关于
                break;

            default:
                break;
        }

    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
            case appVersion:// 升级

                Result<FajiaVersion> resultUA = (Result<FajiaVersion>) msg.obj;
                // The stored version feeds both initData and the Bundle passed to the update
                // dialog.
                fajiaVersion = resultUA.getResult();
                initData();
                break;

            default:
                break;
        }

    }

    @Override
    public void onShow() {
        super.onShow();
        // Hides the activity's tar view each time this screen is shown.
        baseactivity.setTarViewHidden(true);
    }

    /**
     * Reads the JSON list stored under "VERSION", removes entries whose platform is "android",
     * appends fajiaVersion and writes the list back as JSON; an empty stored string starts from an
     * empty list.
     */
    private void save() {
        SharedPreferences prefs = baseactivity.getSharedPreferences("version", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        String version = baseactivity.getSharedPreferences("version", Context.MODE_PRIVATE).getString("VERSION", "");
        List<FajiaVersion> fajia = new ArrayList<FajiaVersion>();

        if (!version.equals("")) {
            fajia = gson.fromJson(version, new TypeToken<List<FajiaVersion>>() {
            }.getType());
            Log.v("tag", "拿到versions");
        }
        for (int i = 0; i < fajia.size(); i++) {
            if (fajia.get(i).getPlatform().equals("android")) {
                fajia.remove(i);
            }
        }
        fajia.add(fajiaVersion); // 将修改的数据重新添加到集合上
        String versions_json = gson.toJson(fajia);
        edit.putString("version", versions_json);
        // commit writes the change synchronously before returning.
        edit.commit();

    }

}
