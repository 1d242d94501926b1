// Stand-in for the app's WeChat share callback (the share SDK is not rebuilt): the share's result code, 0 sent.
package com.snda.wifilocating.wxapi;

public interface OnWeChatResponse {
    void onResp(int code);
}
