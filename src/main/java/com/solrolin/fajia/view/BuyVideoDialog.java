/*
 * Confirms a video purchase. onCreate reads the Item under "video", shows its original and member
 * prices, and fixes the amount to pay, highlighting whichever price applies. On confirm it
 * compares that amount with the balance in Constants.account. If funds are short it shows a toast
 * and opens the recharge screen; otherwise it passes the new balance and the item to
 * BuyVideoInterface. Only the three-argument constructor sets the activity and bundle that
 * onCreate and onClick use.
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
import com.solrolin.fajia.model.Item;
import com.solrolin.framework.BaseActivity;

public class BuyVideoDialog extends Dialog implements View.OnClickListener{

     private BuyVideoInterface buyVideoInterface;

    public BuyVideoInterface getBuyVideoInterface() {
        return buyVideoInterface;
    }

    public void setBuyVideoInterface(BuyVideoInterface buyVideoInterface) {
        this.buyVideoInterface = buyVideoInterface;
    }


    /**
     * Receives the balance left after payment as a string, e.g. 50.0 - 12.5 gives "37.5".
     */
    public interface BuyVideoInterface {
        public  void buyVideo(String allMoney,Item item) ;
    }
    private TextView originalPrice,vipPrice;
    private BaseActivity activity;
    private Bundle bundle;
    Context context;
    private TextView cancel,sure;
    private Item item;
    /**
     * Set in onCreate and read in onClick, so it is fixed when the dialog is built.
     */
    private double payMoney;//支付金额
    public BuyVideoDialog(Context context) {
        super(context);
        this.context=context;
    }
    public BuyVideoDialog(BaseActivity context, int theme, Bundle bundle) {
        super(context, theme);
        this.activity=context;
        this.bundle=bundle;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_buy_video);
        cancel= (TextView) findViewById(R.id.buy_video_cancel);
        sure= (TextView) findViewById(R.id.buy_video_sure);
        originalPrice= (TextView) findViewById(R.id.common_tv);
        vipPrice= (TextView) findViewById(R.id.vip_tv);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        item= (Item) bundle.getSerializable("video");
        originalPrice.setText("视频原价:"+item.getPrice()+"元");
        vipPrice.setText("会员价格:"+item.getV_price()+"元");
        // The member price applies when the role id is not "1" and the membership expiry flag is
        // not "1"; otherwise the original price is charged and highlighted.
        if(Constants.account.getUserLimit().getRole_id()!="1"&&!Constants.account.getUserLimit().getRole_id().equals("1") && !Constants.account.getUserLimit().getIs_expired().equals("1")){
            payMoney=Double.parseDouble(item.getV_price());
            originalPrice.setTextColor(activity.getResources().getColor(R.color.TEXT));
            vipPrice.setTextColor(activity.getResources().getColor(R.color.bg));
        }else{
            payMoney=Double.parseDouble(item.getPrice());
            originalPrice.setTextColor(activity.getResources().getColor(R.color.bg));
            vipPrice.setTextColor(activity.getResources().getColor(R.color.TEXT));
        }
    }
    @Override
    public void onClick(View view) {
                switch (view.getId()){
                    case R.id.buy_video_cancel:
                        this.dismiss();
                        break;
                    case R.id.buy_video_sure:
                        sure.setTextColor(activity.getResources().getColor(R.color.bg));
                        // Balance and price are parsed as doubles, so a non-numeric string throws.
                        // Example: balance "30" and price 45 gives 45 > 30, so it goes to
                        // recharge; equal amounts pass.
                        double allMoney=Double.parseDouble(Constants.account.getMoney());
                        if(payMoney>allMoney){
                            activity.showToast("您的余额不足,请充值!");
                            activity.add(RechargeFragment.class);
                        }else{
                            // The callback must be set before a confirm that has enough funds.
                            buyVideoInterface.buyVideo(allMoney-payMoney+"",item);
                        }
                        // Dismisses whether the purchase went ahead or was sent to recharge.
                        this.dismiss();
                        break;
                }


    }
}
