/*
 * Runs the registration screen. The code button validates the phone number and requests a
 * verification code, whose reply is stored in code. The confirm button then checks, in order, the
 * typed code against the stored code, the phone format, the password pattern and the repeated
 * password, and only when all pass calls regist. regist sends the register request, and its reply
 * shows a toast and goes back. onShow clears the phone and password fields each time the screen
 * appears.
 */
package com.solrolin.fajia.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.Code;
import com.solrolin.fajia.model.Result;
import com.solrolin.framework.PatternUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：用户注册
 * PackageName:com.solrolin.fajia.fragment
 */
public class RegistFragment extends FajiaBaseFragment implements View.OnClickListener {
    TextView tof;
    ImageView remember;
    EditText phoneEt;
    EditText passwordEt;
    EditText repeat_passwordEt;
    private String phone;
    private String password;
    private String openid;
    private String type;
    // 输入验证码
    private EditText verification;
    private Handler handler;
    /**
     * The last Code returned for sendValidCode; it stays null until a code request succeeds, and
     * it is only replaced by a later successful request.
     */
    private Code code;
    // 验证码发送按钮
    private TextView code_tv;

    @Override
    protected void initView() {
        // The back button gets no click listener here.
        setLeftCustomView(R.drawable.back, null);
        phoneEt = (EditText) getView(R.id.regist_phone);
        passwordEt = (EditText) getView(R.id.regist_password);
        tof = (TextView) getView(R.id.TOF);
        tof.setOnClickListener(this);
        verification = (EditText) getView(R.id.regist_verification);
        code_tv = (TextView) getView(R.id.regist_code_tv);
        code_tv.setOnClickListener(this);
        repeat_passwordEt = (EditText) getView(R.id.regist_password_repeat);
        setRightCustomView("确定", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                phone = phoneEt.getText().toString();
                // 尚未获取验证码时视为验证码错误
                String verification_code = code == null ? null : code.getValidate_code();
                // The code is checked before the phone, so a wrong code is reported even when the
                // phone is also invalid; the typed code is trimmed, but the phone text is not.
                if (!verification.getText().toString().trim().equals(verification_code)) {
                    baseactivity.showToast("验证码输入错误");
                } else if (!PatternUtil.isMobileNO(phone)) {
                    baseactivity.showToast("请输入正确的手机号");
                } else {
                    password = passwordEt.getText().toString();
                    // The whole password must be 6 to 8 ASCII letters or digits: "abc123" passes,
                    // while "abc12" (five characters) and "abc_123" fail.
                    String regex = "[a-zA-Z0-9]{6,8}";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(password);
                    if (!matcher.matches()) {
                        baseactivity.showToast("密码格式有误");
                    } else if (repeat_passwordEt.getText().toString().equals(password)) {
                        regist();
                    } else {
                        baseactivity.showToast("密码不一致，请重新输入");
                    }
                }
            }


        });
    }


    /**
     * The parameters go in the order phone, then password; openid and type are appended only when
     * openid is non-empty, giving four parameters instead of two.
     */
    private void regist() {
        List<Object> params = new ArrayList<Object>();
        params.add(phone);
        params.add(password);
        Log.i("info", String.valueOf(phone));
        if (openid != null && !openid.equals("")) {
            params.add(openid);
            params.add(type);
        }
        getData(register, params, true);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_regist;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.regist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_code_tv:// 发送验证码
                String userPhone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(userPhone)) {
                    baseactivity.showToast("请输入手机号");
                } else if (PatternUtil.isMobileNO(userPhone)) {
                    List<Object> params = new ArrayList<Object>();
                    params.add(userPhone);
                    // The second parameter is always the fixed string "0"; the reply is handled in
                    // getResult under sendValidCode.
                    params.add("0");
                    getData(sendValidCode, params, true);
                } else {
                    baseactivity.showToast("请输入正确的手机号");
                }
                break;
            case R.id.TOF:// 使用条款
                baseactivity.add(TermOfUseFragment.class);
                break;

            default:
                break;
        }
    }


    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
            case register:
                baseactivity.showToast("注册成功,请牢记账号密码");
                baseactivity.back();
                break;
            case sendValidCode:
                Result<Code> result2 = (Result<Code>) msg.obj;
                // Stores the returned code so the confirm button can compare the user's input
                // against it.
                code = result2.getResult();
                baseactivity.showToast("验证码已发出,请注意查看");
                break;
        }

    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // When the text is 3 or 8 characters long and nothing follows start, a space is
            // appended and the cursor moves to the end. The setText call re-triggers this method,
            // but the length is then 4 or 9, so it does not loop.
            String temp = s.toString();
            String addChar = temp.substring(start);
            if ((temp.length() == 3 || temp.length() == 8)
                    && addChar.isEmpty()) {// 判断尾部处理
                temp = temp + " ";
                phoneEt.setText(temp);
                phoneEt.setSelection(temp.length());
            }

        }
    }


    @Override
    public void onShow() {
        super.onShow();
        // Only the phone and password fields are cleared; the verification input and the stored
        // code keep their values.
        phoneEt.setText("");// 清空内容
        passwordEt.setText("");
        repeat_passwordEt.setText("");
    }
}
