/*
 * Declares an AbsWXPayCallbackActivity subclass that adds no members of its own.
 */
package com.telvato.app.msk.merchants.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
