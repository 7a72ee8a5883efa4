/*
 * Dialog for entering a performance target. Confirm accepts text of at least 4 characters, stores
 * it on performance, refreshes the fragment's pie and target display, and dismisses. Shorter input
 * shows an encouraging toast and leaves the dialog open. Cancel just dismisses.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.fajia.R;
import com.solrolin.fajia.fragment.PerformanceFragment;
import com.solrolin.fajia.model.Performance;

import java.util.List;

public class SetTargetDialog extends Dialog implements View.OnClickListener{
     private EditText targetEt;
    private PerformanceFragment performanceFragment;
    private List<String>times;
    private Context context;
    private ListView timeList;
    private TextView sure,cancel;
    private TextView timeTv;
    private Performance performance;
    public SetTargetDialog(Context context,Performance performance, PerformanceFragment performanceFragment) {
        super(context);
        this.context=context;
        this.performance=performance;
        this.performanceFragment=performanceFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_target);
        targetEt=(EditText)findViewById(R.id.tatget_et);
        cancel=(TextView)findViewById(R.id.target_cancel);
        sure=(TextView)findViewById(R.id.target_sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.target_cancel:this.dismiss();
                break;
            case R.id.target_sure:
                String target=targetEt.getText().toString();
                // The check counts characters, not numeric value: "999" is rejected and "1000"
                // accepted.
                if(target!=null&&target.length()>=4){
                    performance.setTarget(target);
                    // The pie is refreshed before the target display, both from the same updated
                    // performance.
                    performanceFragment.setPie(performance);
                    performanceFragment.setTarget(performance);
                   this.dismiss();
                }else{
                    // The dialog stays open so the user can correct the entry.
                    Toast.makeText(performanceFragment.getActivity(),"要有信心,制定更高的目标!",Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

}
