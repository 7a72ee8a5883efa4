/*
 * Notice about the monthly performance data reset, with the text chosen by typ. -1 says last month
 * was cleared, 0 says it clears tomorrow, and any other value gives the days remaining. On OK with
 * typ -1 it refreshes the fragment's histogram and pie from performance before dismissing.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.fragment.PerformanceFragment;
import com.solrolin.fajia.model.Performance;
import com.solrolin.framework.BaseActivity;

public class RemindDialog extends Dialog implements View.OnClickListener{
    Context context;
    private TextView sure;
    private int typ;
    private TextView contentTv;
    private PerformanceFragment performanceFragment;
    private Performance performance;
    public RemindDialog(Context context,int typ, Performance performance, PerformanceFragment performanceFragment) {
        super(context);
        this.context=context;
        this.typ=typ;
        this.performance=performance;
        this.performanceFragment=performanceFragment;
    }
    /**
     * Leaves typ at 0 and no fragment, so the dialog shows the "tomorrow" text and OK only
     * dismisses.
     */
    public RemindDialog(BaseActivity context, int theme) {
        super(context, theme);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind);
        sure= (TextView) findViewById(R.id.remind_ok);
        sure.setOnClickListener(this);
        contentTv=(TextView)findViewById(R.id.remind_content);
        String content=null;
        switch (typ){
            case -1: content="上个月的数据已经清空!"; break;
            case 0: content="明天将清空本月数据!"; break;
            // Example: typ 5 puts 5 into both places in the message, with a line break between
            // them.
            default: content="本月剩余天数为"+typ+"天,\n"+typ+"天后将清空本月数据!"; break;
        }
        contentTv.setText(content);

    }
    @Override
    public void onClick(View view) {
            switch (view.getId()){
                case R.id.remind_ok:
                    // Only -1 needs a redraw, since last month's data was cleared.
                    switch (typ){
                        case -1:
                            performanceFragment.setHistoram(performance);
                            performanceFragment.setPie(performance);
                            break;
                    }
                    this.dismiss();
                    break;
            }
    }
}
