/*
 * Account adapter that does nothing: SDK init, app update and platform entry are empty, and login
 * always returns false without contacting any service.
 */
package org.cocos2dx.wyd.iap;

import android.content.Context;

import com.privelix.passport.IWYDAccount;

public class WYDMultiAccount extends IWYDAccount {

    public WYDMultiAccount(Context context) {
        super(context);

    }

    @Override
    public void initSDK(String msg) {
    }


    @Override
    public  boolean login(String msg) {

        return false;
    }

    @Override
    public void appUpdate(String msg){
    }
    @Override
    public void enterPlatform(String msg){
    }


}
