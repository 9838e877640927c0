package com.garnetix.app.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 微信 登录回调代码
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
