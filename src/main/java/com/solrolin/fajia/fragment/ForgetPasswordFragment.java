/*
 * Lets a user request a verification code for a phone number and, once the typed code matches the
 * one the server returned, opens SetPasswordFragment with that user's uid. Tapping the code text
 * checks the phone number with PatternUtil and sends a sendValidCode request through getData.
 * getResult stores the returned Code. The right-hand button compares the typed code against that
 * stored Code, so a code must arrive before the user can go on.
 */
package com.solrolin.fajia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.Code;
import com.solrolin.fajia.model.Result;
import com.solrolin.framework.PatternUtil;

import java.util.ArrayList;
import java.util.List;

public class ForgetPasswordFragment extends FajiaBaseFragment implements
		OnClickListener {
	private EditText phone,verification;
	private TextView code_tv;
	/**
	 * Set from the latest sendValidCode reply and replaced by each later reply, so only the most
	 * recently sent code is accepted.
	 */
	private Code code;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, null);
		setRightCustomView("下一步", this);
		phone=(EditText) getView(R.id.forget_phone);
		verification=(EditText) getView(R.id.forget_verification);
		code_tv=(TextView) getView(R.id.code_tv);
		code_tv.setOnClickListener(this);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_forget_password;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.forgetPassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_tv:
			String userPhone = phone.getText().toString();
			if(TextUtils.isEmpty(userPhone)){
				baseactivity.showToast("请输入手机号");
				return;
			}
			if(!PatternUtil.isMobileNO(userPhone)){
				baseactivity.showToast("请输入正确的手机号");
				return;
			}
			// The request arguments are positional: the phone number, then the string "1".
			List<Object> list= new ArrayList<Object>();
			list.add(userPhone);
			list.add("1");
			getData(sendValidCode, list, true);
			break;
		case RIGHT_VIEW_ID:
			// no code requested yet counts as a wrong code
			String verification_code = code == null ? null : code.getValidate_code();
			// The typed code is trimmed and matched exactly with equals, and equals(null) is
			// false. The toast-and-return branch therefore also keeps code.getUid() below from
			// being reached with a null code.
			if(!verification.getText().toString().trim().equals(verification_code)){
				baseactivity.showToast("验证码输入错误");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("uid", code.getUid());
			baseactivity.add(SetPasswordFragment.class, bundle);
			break;
			
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case sendValidCode:
			@SuppressWarnings("unchecked")
			Result<Code> result = (Result<Code>) msg.obj;
			// Overwrites any code received earlier.
			code = result.getResult();
			baseactivity.showToast("验证码已发出,请注意查看");
			break;

		default:
			break;
		}
	}
	@Override
	public void onShow() {
		super.onShow();
		// Only the two text fields are cleared here; the stored code stays set between showings.
		phone.setText("");
		verification.setText("");
	}

}
