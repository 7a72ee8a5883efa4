// Stand-in for the UnionPay payment plugin (com.unionpay.uppay.PayActivity); not the real SDK.
// A plain activity that nothing starts.
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
