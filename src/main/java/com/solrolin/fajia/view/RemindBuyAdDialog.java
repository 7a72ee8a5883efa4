/*
 * Prompt shown when a trial video ends. Both buttons fire the Vertical callback if set, dismiss,
 * and go back. Confirm also flags "isBuyVideo" in the caller's bundle and opens the account screen
 * with it. Only the two-argument constructor with a BaseActivity context sets the activity and
 * bundle that onClick uses.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.fragment.MyAccountFragment;
import com.solrolin.framework.BaseActivity;

public class RemindBuyAdDialog extends Dialog implements View.OnClickListener{
     private Vertical vertical;

    public Vertical getVertical() {
        return vertical;
    }

    public void setVertical(Vertical vertical) {
        this.vertical = vertical;
    }

    public interface Vertical {
        public  void vertical() ;
    }
    private BaseActivity activity;
    Context context;
    private TextView cancel,sure;
    private Bundle bundle;
    /**
     * Keeps the caller's bundle reference, so the flag added on confirm is visible in the caller's
     * bundle too.
     */
    public RemindBuyAdDialog(Context context,Bundle bundle) {
        super(context);
        this.context=context;
        activity=(BaseActivity)context;
        this.bundle=bundle;

    }
    public RemindBuyAdDialog(BaseActivity context, int theme) {
        super(context, theme);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_try_and_see_video);
        sure= (TextView) findViewById(R.id.buy_ad_sure);
        cancel= (TextView) findViewById(R.id.buy_ad_cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
                switch (view.getId()){
                    case R.id.buy_ad_cancel:
                        if(vertical!=null) vertical.vertical();
                        this.dismiss();
                        activity.back();
                        break;
                    case R.id.buy_ad_sure:
                        if(vertical!=null) vertical.vertical();
                        this.dismiss();
                        // Set before navigating so the account screen receives the flag.
                        bundle.putBoolean("isBuyVideo",true);
                        // Goes back from the current screen first, then opens the account screen
                        // on top.
                        activity.back();
                        activity.add(MyAccountFragment.class,bundle);

                        break;
                }
    }
}
