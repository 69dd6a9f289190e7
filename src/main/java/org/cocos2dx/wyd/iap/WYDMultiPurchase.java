/*
 * Unicom purchase routing. initSDK reads a JSON config and, when its Unicom section has init set
 * to true and holds a Purchase entry, builds and initialises a UniShop handler. startPurchase
 * parses the order and sends it to the UniShop singleton. It picks SMS or third-party payment from
 * the SIM operator, the order amount and whether a vacCode is present. With no handler built, no
 * purchase is started.
 */
package org.cocos2dx.wyd.iap;

import android.content.Context;
import android.util.Log;

import com.privelix.handler.PPHandler;
import com.privelix.passport.IWYDPurchase;
import com.privelix.passport.impl.UniShop.WYDAccount;
import com.privelix.passport.impl.UniShop.WYDPurchase;
import com.privelix.uncomSdk.iap.IAPHandlerUniShop;

import org.json.JSONException;
import org.json.JSONObject;

import wyd.android.utils.WZChannelUtils;

public class WYDMultiPurchase extends IWYDPurchase {
	/**
	 * Operator code captured at init; startPurchase queries the operator again instead of reading
	 * this field.
	 */
	public Integer m_cardType = 0;

    public PPHandler m_PPTeleHandler = null;
    public PPHandler m_PPMobileHandler = null;
    public PPHandler m_PPUnicomHandler = null;
    public boolean m_bInitTele = false;
    public boolean m_bInitMobile = false;
    public boolean m_bInitUnicom = false;

    public WYDMultiPurchase(Context context) {
        super(context);
    }

    @Override
    public void initSDK(String msg) {
        // Flags are cleared first, so a failed or Unicom-less config leaves them all false.
        m_bInitTele = false;
        m_bInitMobile = false;
        m_bInitUnicom = false;
        m_cardType = WZChannelUtils.checkOperator();

        JSONObject jsRoot = null;
        try {
            jsRoot = new JSONObject(msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Unparseable config returns with all flags false; m_PPUnicomHandler is not reset, so a
        // handler from an earlier call stays in use.
        if (jsRoot == null) {
            return;
        }

        try {
            if (jsRoot.has("Unicom")) {
                JSONObject jsParams = jsRoot.getJSONObject("Unicom");
                String initStr = jsParams.getString("init");
                Log.e("Unicom init:", initStr);
                // Only the exact string "true" enables Unicom, and the whole Unicom object, not
                // just Purchase, is passed to the handler.
                if (initStr.equals("true")) {
                    m_bInitUnicom = true;
                    if (jsParams.has("Purchase")) {
                        initUniShopSDK(jsParams.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void startPurchase(String msg) {
        Log.e("--KK WYDMultiPurchase startPurchase--", msg);

        String OrderSerial = "";
        String mPaycode = "";
        String vacCode = "";
        int money = 0;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            OrderSerial = jsonObject.getString("OrderSerial");
            // Fields are read in order, so a missing OrderSerial or money skips the rest. vacCode
            // then stays empty and the order takes the other-channel path.
            money = Integer.parseInt(jsonObject.getString("money"));
            if (jsonObject.has("consumeCode"))
                mPaycode = jsonObject.getString("consumeCode");
            if (jsonObject.has("vacCode"))
                vacCode = jsonObject.getString("vacCode");

        } catch (JSONException e) {
            Log.e("IIAPHandlerMobileMM", e.getMessage(), e);
        }

        Log.e("JF", "OrderSerial:" + OrderSerial);
        Log.e("JF", "mPaycode:" + mPaycode);
        Log.e("JF", "vacCode:" + vacCode);
        Log.e("JF", "money:" + money);
        Log.e("JF", "m_PPTeleHandler:" + m_PPTeleHandler);
        Log.e("JF", "m_PPMobileHandler:" + m_PPMobileHandler);
        Log.e("JF", "m_PPUnicomHandler:" + m_PPUnicomHandler);
        Log.e("--KK--", "cardtype:" + WZChannelUtils.checkOperator());

        // The carrier branch needs all three: a Unicom SIM, a built Unicom handler and a non-empty
        // vacCode. Anything else takes the other-channel path.
        if (WZChannelUtils.checkOperator() == WZChannelUtils.OPERATOR_UNICOM
                && m_PPUnicomHandler != null && !vacCode.equals("")) { // 如果是联通
            // Amount threshold: money 30 shows the SMS option only, while 31 switches to
            // third-party payment only.
            if (m_PPUnicomHandler != null && money <= 30) {
                IAPHandlerUniShop.isShowSms = true;
                IAPHandlerUniShop.isShowThird = false;
                IAPHandlerUniShop.getInstance().startPurchase(msg);
            } else if (m_PPUnicomHandler != null && money > 30) {
                IAPHandlerUniShop.isShowSms = false;
                IAPHandlerUniShop.isShowThird = true;
                IAPHandlerUniShop.getInstance().startPurchase(msg);
            } else {
                Log.e("JF", "unicom init  failed!");
            }

        } else {
            // Any other operator, or a missing vacCode, uses third-party payment. The handler only
            // gates the call, which goes to the UniShop singleton.
            if (m_PPUnicomHandler != null) { //其它渠道
                IAPHandlerUniShop.isShowSms = false;
                IAPHandlerUniShop.isShowThird = true;
                IAPHandlerUniShop.getInstance().startPurchase(msg);
            }
        }

    }

    private void initUniShopSDK(String jsonArg) {
        Log.e("~~~~~~initUniShopSDK", "jsonArg=" + jsonArg);

        // The handler pairs UniShop account and purchase objects built on the inherited context.
        m_PPUnicomHandler = new PPHandler(new WYDAccount(context),
                new WYDPurchase(context));
        m_PPUnicomHandler.initSDK(jsonArg);

    }

}
