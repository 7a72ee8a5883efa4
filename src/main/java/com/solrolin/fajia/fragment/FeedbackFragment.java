/*
 * Collects feedback text and an optional phone number and sends them, along with the user id, as
 * the feedback request. The phone field is prefilled from the stored account. The response handler
 * confirms success with a toast.
 */
package com.solrolin.fajia.fragment;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.Result;
import com.solrolin.framework.PatternUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈界面
 * */
public class FeedbackFragment extends FajiaBaseFragment {

	private Account account;
	private EditText contentEt;// 反馈的意见
	private EditText phoneEt;// 电话号码

	@Override
	protected void initView() {

		account = Constants.account;
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View view) {
				baseactivity.back();
			}
		});
		setRightCustomView("提交  ", new OnClickListener() {

			@Override
			public void onClick(View view) {
				List<Object> list = new ArrayList<Object>();
				String content = contentEt.getText().toString();
				// length counts UTF-16 chars: 500 passes, while 501 shows the toast and sends
				// nothing.
				if (content.length() > 500) {
					baseactivity.showToast("反馈内容过长!");
				} else {
					// Parameters go in the order content, user id, then phone when one was entered
					// and accepted.
					list.add(content);
					list.add(account.getUid());
					if (phoneEt.getText().toString() != null
							&& !phoneEt.getText().toString().equals("")) {
						// PatternUtil.isMobileNO decides which phone strings are added to the
						// request.
						if (PatternUtil.isMobileNO(phoneEt.getText().toString()) == true) {
							list.add(phoneEt.getText().toString());
						} else {
							baseactivity.showToast("手机号码格式不正确");
						}
					}
					getData(feedback, list, true);
				}
			}
		});

		contentEt = (EditText) getView(R.id.feedback_content);
		phoneEt = (EditText) getView(R.id.freeback_phone);
		String userPhone = account.getPhone();
		phoneEt.setText(userPhone);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.feedback);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_feedback;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case feedback:
			Result<String> result = (Result<String>) msg.obj;
			// Only result code 10000 shows the thanks toast; this method shows nothing for any
			// other code.
			if (result.getCode() == 10000) {
				baseactivity.showToast("反馈成功,感谢您的建议!");
			}
			break;
		default:
			break;
		}
	}
}
