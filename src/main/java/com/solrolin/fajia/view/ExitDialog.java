/*
 * Two-button exit confirmation. Confirm runs the Cancel callback, if one is set, before
 * dismissing. Cancel only dismisses. The constructor casts its context to BaseActivity, so any
 * other context throws ClassCastException.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.framework.BaseActivity;

public class ExitDialog extends Dialog implements View.OnClickListener{
    private BaseActivity baseActivity;
    public Cancel getCancelUser() {
        return cancelUser;
    }

    public void setCancelUser(Cancel cancelUser) {
        this.cancelUser = cancelUser;
    }

    /**
     * Hook that the caller sets to run when the user confirms.
     */
    public interface Cancel {
        public  void cancelUser() ;
    }

    private Cancel cancelUser;
    public ExitDialog(Context context) {
        super(context);
        baseActivity=(BaseActivity)context;

    }

    private TextView cancel,sure;
    private SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_exit);
        cancel= (TextView) findViewById(R.id.exit_cancel);
        sure= (TextView) findViewById(R.id.exit_sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
                switch (view.getId()){
                    case R.id.exit_cancel:
                        this.dismiss();
                        break;
                    case R.id.exit_sure:
                        // The null check lets confirm close the dialog even when no callback was
                        // set.
                        if(cancelUser!=null) cancelUser.cancelUser();
                        this.dismiss();
                        break;
                }
    }

}
