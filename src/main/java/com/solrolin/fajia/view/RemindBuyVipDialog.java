/*
 * Prompt to buy a membership. Confirm goes back from the current screen and opens the buy-VIP
 * screen, and cancel only dismisses. Only the BaseActivity constructor sets the activity that
 * confirm uses. The layout's buttons reuse the buy_video ids.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.fragment.BuyVIPFragment;
import com.solrolin.framework.BaseActivity;

public class RemindBuyVipDialog extends Dialog implements View.OnClickListener{
    private BaseActivity activity;
    Context context;
    private TextView cancel,sure;
    private TextView price;
    public RemindBuyVipDialog(Context context) {
        super(context);
        this.context=context;

    }
    public RemindBuyVipDialog(BaseActivity context, int theme) {
        super(context, theme);
        this.activity=context;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind_vip);
        cancel= (TextView) findViewById(R.id.buy_video_cancel);
        sure= (TextView) findViewById(R.id.buy_video_sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
                switch (view.getId()){
                    case R.id.buy_video_cancel:
                        this.dismiss();
                        break;
                    case R.id.buy_video_sure:
                        activity.back();
                        activity.add(BuyVIPFragment.class);
                        this.dismiss();
                        break;
                }

    }
}
