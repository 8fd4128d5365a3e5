/*
 * Holds a single static listener that the login flow calls once a login finishes; setting a new
 * one replaces the previous one, and the call is skipped when none is set.
 */
package com.nd.rj.common.login;

import com.nd.rj.common.login.entity.UserInfo;

/**
 * 其他模块调用登录时由登录模块回调调用者的接口
 */

public class NdMiscCallbackListener {
    private static IProcessListener mOnProcessListener = null;

    public interface IProcessListener {
        void onFinishLoginProcess(UserInfo user);
    }

    public static void setProcessListener(IProcessListener onProcessListener) {
        mOnProcessListener = onProcessListener;
    }

    public static void onFinishLoginProcess(UserInfo user) {
        if (mOnProcessListener != null) {
            mOnProcessListener.onFinishLoginProcess(user);
        }
    }

}
