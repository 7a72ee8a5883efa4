/*
 * Lets the user set a new password for the uid passed in the fragment's bundle. The Done button
 * compares the two fields and, when they match, sends the uid and the trimmed password as
 * update_password. The reply shows a toast, leaves this screen and opens LoginFragment.
 */
package com.solrolin.fajia.fragment;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.solrolin.fajia.R;
import com.solrolin.fajia.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class SetPasswordFragment extends FajiaBaseFragment implements View.OnClickListener, HttpUrl {
    private EditText firstPassword;
    private EditText secondPassword; //两次输入的密码

    @Override
    protected void initView() {
        setRightCustomView("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before comparing, so "abc " and "abc" match; there is no
                // length or format check, so two empty fields also pass.
                if (!firstPassword.getText().toString().trim().equals(secondPassword.getText().toString().trim())) {
                    baseactivity.showToast("两次密码输入不相同");
                } else {
                    List<Object> params = new ArrayList<Object>();
                    // The bundle must carry the user id under the key "uid".
                    params.add(getBundle().getString("uid"));
                    params.add(firstPassword.getText().toString().trim());
                    getData(update_password, params, true);
                }
            }

        });
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });// 返回的按钮
        firstPassword = (EditText) getView(R.id.first_password);
        secondPassword = (EditText) getView(R.id.second_password);

    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.setpassword);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_set_password;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
            case update_password://密码的修改
                baseactivity.showToast("密码修改完成");
                // back() is called first, so this screen is left before LoginFragment is added.
                baseactivity.back();
                baseactivity.add(LoginFragment.class);
                break;
            default:
                break;
        }
    }


}
