// Stand-in for DCloud's WeChat Pay result screen (a payment host): a plain Activity.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

public class AbsWXPayCallbackActivity extends Activity {
}
