/*
 * Confirms buying a membership package. The caller must pass the MemberPackage under "vip" through
 * setBundle before the dialog is shown, because onCreate reads it to display the price. On confirm
 * the price is compared with the balance in Constants.account. A shortfall shows a toast and opens
 * recharge; otherwise RevampInterface receives the remaining balance and the package. Either way
 * the dialog then dismisses.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.fragment.RechargeFragment;
import com.solrolin.fajia.model.MemberPackage;
import com.solrolin.framework.BaseActivity;

/** 购买会员
 */
public class BuyVipDialog extends Dialog implements View.OnClickListener{

     private RevampInterface buyVideoInterface;
     private TextView price;
    public RevampInterface getRevampInterface() {
        return buyVideoInterface;
    }

    public void setRevampInterface(RevampInterface revampInterface) {
        this.buyVideoInterface = revampInterface;
    }


    public interface RevampInterface {
        public  void revampMoney(String allMoney, MemberPackage item) ;
    }
    private BaseActivity activity;
    private Bundle bundle;
    Context context;
    private TextView cancel,sure;
    private MemberPackage vip;
    public BuyVipDialog(Context context) {
        super(context);
        this.context=context;

    }
    /**
     * Sets both context (used for the confirm text color) and activity (used for the toast and
     * navigation), and onClick needs both.
     */
    public BuyVipDialog(BaseActivity context, int theme) {
        this(context);
        this.activity=context;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_vip);
        vip= (MemberPackage) bundle.getSerializable("vip");
        cancel= (TextView) findViewById(R.id.buy_vip_cancel);
        sure= (TextView) findViewById(R.id.buy_vip_sure);
        price= (TextView) findViewById(R.id.buy_vip_price);
        price.setText(vip.getPrice()+"元");
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
                switch (view.getId()){
                    case R.id.buy_vip_cancel:
                        this.dismiss();
                        break;
                    case R.id.buy_vip_sure:
                        sure.setTextColor(context.getResources().getColor(R.color.bg));
                        // Example: balance 100 and price 68 passes "32.0" to revampMoney; a price
                        // above the balance goes to recharge instead.
                        double allMoney=Double.parseDouble(Constants.account.getMoney());
                        double payMoney=Double.parseDouble(vip.getPrice());
                        if(payMoney>allMoney){
                            activity.showToast("您的余额不足,请充值!");
                            activity.add(RechargeFragment.class);
                        }else{
                            buyVideoInterface. revampMoney(allMoney-payMoney+"",vip);
                        }
                        this.dismiss();
                        break;
                }

    }

    /**
     * Must be called before the dialog is first shown; onCreate dereferences the bundle.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;

    }
}
