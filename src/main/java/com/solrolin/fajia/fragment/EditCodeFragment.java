/*
 * Changes the logged-in user's password. A tap on commit checks the new password's format,
 * compares the old password with Constants.account, and matches the repeat field. It then sends
 * the update_password request through changePasswor. getResult swaps in the returned account,
 * refreshes the remembered login when that option is on, and goes back.
 */
package com.solrolin.fajia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.model.UserLimit;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditCodeFragment extends FajiaBaseFragment{

	private EditText old_password, new_password,repeat;
	private Account account;
	private SharedPreferences preferences;
	private TextView commit;

	@Override
	protected void initView() {
		preferences = baseactivity.getSharedPreferences("fajia", Context.MODE_PRIVATE);
		old_password=(EditText) getView(R.id.editcode_old);
		new_password=(EditText) getView(R.id.editcode_password);
		repeat=(EditText) getView(R.id.editcode_password_repeat);
		commit=(TextView) getView(R.id.editcode_commit);
		account=Constants.account;
        commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String s = new_password.getText().toString();
				// Accepts 6 to 16 ASCII letters or digits only; "abc12" fails at 5 characters,
				// "abc123" passes.
				String rulePWD= "[a-zA-Z0-9]{6,16}";
				Pattern p=Pattern.compile(rulePWD);
				Matcher m = p.matcher(s);  
				if (m.matches()) { 
					String currentPassword=Constants.account.getPassword();
					if (old_password.getText().toString().equals(currentPassword)) {
						if(new_password.getText().toString().equals(repeat.getText().toString().trim())){
							changePasswor();
						}else{
							baseactivity.showToast("两次密码不相同");
						}
					}else{
						baseactivity.showToast("旧密码输入错误");
					}
				}else{
					baseactivity.showToast("密码格式错误");
				}
			}
		});
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
	}

	protected void changePasswor() {
		// Request parameters in order: the account uid, then the trimmed new password.
		List<Object> list = new ArrayList<Object>();
		list.add(account.getUid());
		list.add(new_password.getText().toString().trim());
		getData(update_password, list, true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_editcode;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.editcode);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case update_password:
			Result<Account> result = (Result<Account>) msg.obj;
			Account account = result.getResult();
			// The returned Account gets the UserLimit held before the swap, so role and expiry
			// data survive the password change.
			UserLimit ul=Constants.account.getUserLimit();
			Constants.account = account;
			Constants.account.setUserLimit(ul);
			// Stored credentials are rewritten only when remember-password is already on, using
			// the phone and password from the returned account.
			if (preferences.getBoolean("is_remenber_pwd", false)) {
				preferences.edit().putString("user", account.getPhone())
						.commit();
				preferences.edit().putString("pwd", account.getPassword())
						.commit();
				preferences.edit().putBoolean("is_remenber_pwd", true).commit();
			}
			baseactivity.showToast("密码修改成功,请牢记密码!");
			baseactivity.back();
			break;
		}
	}

	/**
	 * Empties all three password fields each time the screen is shown.
	 */
	@Override
	public void onShow() {
		super.onShow();
		old_password.setText("");
		new_password.setText("");
		repeat.setText("");
	}

}
