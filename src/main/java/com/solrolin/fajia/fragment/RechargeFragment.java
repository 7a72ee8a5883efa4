/*
 * Runs the top-up screen, which offers stored-value card, UnionPay and Alipay options and updates
 * the signed-in account's balance when a top-up completes. onClick checks for a login first. The
 * card option sends the uid and card password as request 30. The Alipay option parses the amount
 * and either goes straight to addOrder or first fetches Alipay keys as request 36, whose reply
 * fills Keys and then calls addOrder. getResult dispatches server replies on msg.what, and
 * onActivityResult turns a UnionPay outcome into request 22. rechargeMoney and Smoney are set in
 * onClick and read later by these asynchronous callbacks, so they must be set before any request
 * is sent.
 */
package com.solrolin.fajia.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.alipay.AlipayUtil;
import com.solrolin.fajia.alipay.Keys;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Key;
import com.solrolin.fajia.model.Money;
import com.solrolin.fajia.model.Order;
import com.solrolin.fajia.model.Result;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：充值的fragment
 * PackageName:com.solrolin.fajia.fragment
 */
public class RechargeFragment extends FajiaBaseFragment implements View.OnClickListener {
    protected static final String TN_URL_01 = "http://203.0.113.10:8080/sim/gettn";
    private EditText money;//充值金额的的标题
    private TextView alipay;//支付宝的标题
    private TextView bankpay;//银联的标题
    private Order order;//支付宝
    /**
     * Parsed top-up amount, reused in the success toasts and sent as a parameter of request 22;
     * case 30 overwrites it with the server's card amount.
     */
    private float rechargeMoney;//充值金额
    private EditText cardpow_et;//储值卡密码
    private TextView cardpay; //储值卡标题
    /**
     * Trimmed amount text kept as a string so the Alipay callback can add it to the balance as a
     * double.
     */
    private String Smoney;
    private int isAlipay;
    /**
     * Passed unchanged as the mode argument when the UnionPay plugin is started from case 35.
     */
    private String mMode = "00";

    @Override
    public String getTitle() {
        return getResources().getString(R.string.recharge);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_recharge;
    }

    @Override
    public void onClick(View v) {
        // Every option needs Constants.account, because the uid and the balance come from it, so
        // without a login the user is sent to LoginFragment and nothing is paid.
        if (Constants.account == null) {
            baseactivity.showToast("请先登录");
            baseactivity.add(LoginFragment.class);
        } else {
            switch (v.getId()) {
                case R.id.cardpay://储值卡
                    String cardpow = cardpow_et.getText().toString();
                    if (TextUtils.isEmpty(cardpow)) {
                        baseactivity.showToast("密码不能为空");
                    } else {

                        // The parameters go in the order uid, then password; the reply arrives in
                        // getResult case 30.
                        List<Object> params = new ArrayList<Object>();
                        params.add(Constants.account.getUid());
                        params.add(cardpow);
                        getData(30, params, true);
                    }
                    break;
                case R.id.bankpay://银联

                    baseactivity.showToast("此功能暂未开通");
                    break;
                case R.id.alipay://支付宝的支付方式
                    if (TextUtils.isEmpty(money.getText().toString().trim())) {
                        baseactivity.showToast("请输入充值金额");
                    } else {
                        Smoney = money.getText().toString().trim();
                        Log.i("info", Smoney + ":" + Double.parseDouble(Smoney));
                        // For example, input "12.5" gives Smoney "12.5" and rechargeMoney 12.5f.
                        rechargeMoney = Float.parseFloat(Smoney);
                        // With no partner key yet, the keys are requested first; the return keeps
                        // addOrder from running before case 36 has stored them, and case 36 then
                        // calls addOrder itself.
                        if (Keys.DEFAULT_PARTNER == null || Keys.DEFAULT_PARTNER.equals("")) {
                            getData(36, null, true);
                            return;
                        }
                        addOrder();
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Builds an order whose total is rechargeMoney and copies its subject, body and total into
     * Intent extras for the Alipay helper. The callback is registered on the
     * AlipayUtil.getInstance instance before pay is called, so it is in place when the payment
     * reports back.
     */
    private void addOrder() {
        order = new Order();
        order.setTotal(rechargeMoney);
        order.setSubject("充值");
        order.setBody("充值");
        Intent intent = new Intent();
        intent.putExtra("subject", order.getSubject());
        intent.putExtra("body", order.getBody());
        intent.putExtra("total", order.getTotal());
        AlipayUtil.getInstance(baseactivity).setSinter(new AlipayUtil.sureInterface() {
            @Override
            public void suerString(String suerkey) {
                // Adds Smoney to the current balance as doubles and stores the string form; for
                // example, balance "100.0" plus "20" becomes "120.0".
                Constants.account.setMoney(new StringBuilder(
                        String.valueOf(Double.parseDouble(Constants.account.getMoney()) + Double.parseDouble(Smoney))).toString());
                Log.i("info", Constants.account.getMoney());
                baseactivity.showToast("充值成功");
                baseactivity.back();
            }
        });
        AlipayUtil.getInstance(baseactivity).pay(intent);

    }

    @Override
    protected void initView() {
        setLeftCustomView(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        alipay = (TextView) getView(R.id.alipay);
        alipay.setOnClickListener(this);
        bankpay = (TextView) getView(R.id.bankpay);
        bankpay.setOnClickListener(this);
        cardpay = (TextView) getView(R.id.cardpay);
        cardpay.setOnClickListener(this);
        cardpow_et = (EditText) getView(R.id.recharge_block_password);
        money = (EditText) getView(R.id.recharge_key);
    }

    //银联
    protected void doStartUnionPayPlugin(FragmentActivity activity, String tn, String mode) {
        // Starts the UnionPay plugin with the transaction number tn and the given mode, passing
        // null for the two middle arguments.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    @Override
    public void getResult(Message msg) {
        super.getResult(msg);
        switch (msg.what) {
            // Reply to request 22: the balance is replaced with the server's value instead of
            // being summed locally.
            case 22:
                Result<Money> money_result = (Result<Money>) msg.obj;
                Log.i("info", money_result.getResult().getMoney());
                Constants.account.setMoney(money_result.getResult().getMoney());
                baseactivity.showToast("成功充值" + rechargeMoney + "元");
                baseactivity.back();
                break;
            case 30://储值卡的请求网络
                Result<Money> um_result = (Result<Money>) msg.obj;
                // The server's reply gives the card's amount, which is added to the local balance
                // as floats; for example, "100" plus card "50" gives "150.0".
                rechargeMoney = Float.parseFloat(um_result.getResult().getMoney());
                Constants.account.setMoney(new StringBuilder(String.valueOf(Float.parseFloat(Constants.account.getMoney()) + rechargeMoney)).toString());
                baseactivity.showToast("成功充值" + rechargeMoney + "元");
                baseactivity.back();
                break;
            case 35:
                Result<String> tn_result = (Result<String>) msg.obj;
                String tn = tn_result.getResult();
                // Only a non-null, non-empty transaction number starts the plugin; otherwise the
                // failure toast is shown.
                if (tn != null && tn.length() != 0)
                    doStartUnionPayPlugin(getActivity(), tn, mMode);
                else baseactivity.showToast("失败");
                break;
            case 36://获取支付宝的密钥
                Result<List<Key>> key_result = (Result<List<Key>>) msg.obj;
                // Only the first Key in the returned list is used; a null entry ends with a toast
                // and no order is built.
                Key key = key_result.getResult().get(0);
                if (key == null) {
                    baseactivity.showToast("支付宝启动失败");
                    break;
                }
                // Filling these static fields makes later Alipay clicks pass the check in onClick
                // and skip request 36.
                Keys.DEFAULT_PARTNER = key.getAlipay_partner();
                Keys.DEFAULT_SELLER = key.getAlipay_seller();
                Keys.PRIVATE = key.getAlipay_private_key();
                Keys.PUBLIC = key.getAlipay_public_key();
                addOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10 is treated as a UnionPay result. pay_result is compared ignoring
            // case; "success" reports the uid, rechargeMoney and the channel label as request 22,
            // and any value other than the three shown gives no feedback.
            case 10:
                // 银联
                data.getExtras();
                String result = data.getExtras().getString("pay_result");
                if (result.equalsIgnoreCase("success")) {
                    List<Object> params = new ArrayList<Object>();
                    params.add(Constants.account.getUid());
                    params.add(rechargeMoney);
                    params.add("银联");
                    getData(22, params, true);
                } else if (result.equalsIgnoreCase("fail")) {
                    baseactivity.showToast("充值失败");
                } else if (result.equalsIgnoreCase("cancel")) {
                    baseactivity.showToast("充值取消");
                }
                break;
            default:
                break;

        }
    }

}
