/*
 * Lets the user pick one of up to nine goods from the "propList" array held by the IAPHandlerEgame
 * singleton, then starts a purchase for it. onCreate wires the buttons and calls showProcessDia,
 * which fills in the explanation text and the button labels. onClick records which button was
 * pressed in index and, through onClickBtnManage, highlights it and shows its price. The buy
 * button turns the chosen entry into a purchase request and closes the screen. Every way of
 * closing goes through finish, which releases WYDPurchase.isLock.
 */
package com.privelix.egame.iap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privelix.egame.R;
import com.privelix.passport.impl.EGame.WYDPurchase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyMoneySelectActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	
	public ProgressDialog processDia;
	public ArrayList<Button> btnArrayList = new ArrayList<Button>();
	public TextView payExplainText,priceText;
	public int iSize;
	public JSONArray jsonArray;
	public JSONObject jsonObj;
	public Drawable normalBackground;//默认背景图片
	public Drawable selectedBackground;//选中背景图片
	/**
	 * Position in btnArrayList and in propList of the chosen good; -1 means nothing has been
	 * chosen yet, and the buy button refuses to buy in that case.
	 */
	public int index = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Registers this activity with the shared handler so its dialogs and purchase flow run
		// against this screen.
		IAPHandlerEgame.getInstance().SetContext(this);
		// NO title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.cm_wyd_sdk_buymoneyselect);
		Button btnReturn = (Button) findViewById(R.id.btnreturn);
		btnReturn.setOnClickListener((View.OnClickListener) activity);
		// The item buttons are only wired when the handler reports isOpenUrl; otherwise only the
		// return button works and a toast says the goods list could not be loaded.
		if (IAPHandlerEgame.getInstance().isOpenUrl) {
			// Buttons are added in reverse order, so list position 0 is button9 and position 8 is
			// button1; onClick uses the same mapping (button1 gives index 8).
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button9));
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button8));
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button7));
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button6));
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button5));
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button4));
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button3));
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button2));
			this.btnArrayList.add((Button) this.findViewById(R.id.cm_wyd_sdk_button1));
			Button btnBuy = (Button)findViewById(R.id.cm_wyd_sdk_ButtonBuyMoneySelect1);
			Log.e("JF", "((Button) btnArrayList.get(0))activity:" + activity);
			Log.e("JF", "((Button) btnArrayList.get(0)):" + btnArrayList.get(0));
			
			jsonArray = new JSONArray();
			try {
				jsonArray = (JSONArray) IAPHandlerEgame.getInstance().iapInfo.get("propList");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			iSize = jsonArray.length();
			// At most nine buttons exist, so longer lists are cut to nine; buttons past iSize get
			// no listener and cannot be chosen.
			if (iSize > 9){
				iSize = 9;
			}
			System.out.println("Size:" + iSize);
			for(int i = 0; i < iSize; i++){
				btnArrayList.get(i).setOnClickListener((View.OnClickListener) activity);
			}
			btnBuy.setOnClickListener((View.OnClickListener) activity);
			
			// Button1's background from the layout is used as the normal look and button2's as the
			// selected look; button2 is then reset so that no button starts out highlighted.
			normalBackground = btnArrayList.get(8).getBackground();
			selectedBackground = btnArrayList.get(7).getBackground();
			btnArrayList.get(7).setBackgroundDrawable(normalBackground);
			payExplainText = (TextView) this.findViewById(R.id.textViewMoneySelect1);
			priceText = (TextView) this.findViewById(R.id.textViewMoneySelect2);
			showProcessDia();
		}else{
			Toast.makeText(activity, "获取商品列表失败,请稍后再试!", Toast.LENGTH_LONG).show();
		}
	}
	
	private void showProcessDia(){
		// The goods info is fetched over HTTP only when the handler does not hold it yet, with the
		// handler's progress dialog shown during the request.
		if (IAPHandlerEgame.getInstance().iapInfo == null) {
			try {
				IAPHandlerEgame.getInstance().showProcessDia();
				IAPHandlerEgame.getInstance().HttpGetJSON();
				IAPHandlerEgame.getInstance().cancelProcessDia();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			payExplainText.setText((String) IAPHandlerEgame.getInstance().iapInfo.get("PayExplain"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The price line stays empty until a good is chosen.
		priceText.setText("");
		jsonArray = new JSONArray();
		try {
			jsonArray = (JSONArray) IAPHandlerEgame.getInstance().iapInfo.get("propList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		iSize = jsonArray.length();
		if (iSize > 9){
			iSize = 9;
		}
		System.out.println("Size:" + iSize);
		// Each of the first iSize buttons is labelled with the "name" of the entry at the same
		// position.
		for(int i = 0; i < iSize; i++){
			jsonObj = null;
			try {
				jsonObj = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				btnArrayList.get(i).setText((String)jsonObj.get("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		JSONObject json = null;
		if (v.getId() == R.id.cm_wyd_sdk_button1){			
			index = 8;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_button2){
			index = 7;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_button3){
			index = 6;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_button4){
			index = 5;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_button5){
			index = 4;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_button6){
			index = 3;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_button7){
			index = 2;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_button8){
			index = 1;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_button9){
			index = 0;
			try {
				onClickBtnManage();				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cm_wyd_sdk_ButtonBuyMoneySelect1){
			jsonArray = new JSONArray();
			try {
				jsonArray = (JSONArray) IAPHandlerEgame.getInstance().iapInfo.get("propList");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			iSize = jsonArray.length();
			if (iSize > 9){
				iSize = 9;
			}
			// A purchase only starts when a good has been chosen and its position is still inside
			// the capped list.
			if (iSize > index && index != -1){
				IAPHandlerEgame.getInstance().SetContext(activity);
				try {
					json = new JSONObject();
					// The request always asks for one unit and sends the entry's consumeCode as
					// waresid, together with its price and name as strings.
					json.put("waresid", jsonArray.getJSONObject(index).getString("consumeCode"));
					json.put("price", jsonArray.getJSONObject(index).getString("price"));
					json.put("quantity", 1);
					json.put("name", jsonArray.getJSONObject(index).getString("name"));
					IAPHandlerEgame.getInstance().purchase(json.toString());
					
					// The screen closes right after purchase is called; finish also clears the
					// purchase lock.
					activity.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					Log.e("所选择的consumeCode", (String) jsonArray.getJSONObject(index).get("consumeCode"));
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			else {
				Toast.makeText(activity, "请选择商品!", Toast.LENGTH_LONG).show();
			}
		}
		else if(v.getId() == R.id.btnreturn){
			activity.finish();
		}
		Log.e("JF", "ZZZ: index: " + index);
	}
	
	/**
	 * Highlights the button at index and shows that good's price; index must already be set to a
	 * value from 0 to 8.
	 */
	public void onClickBtnManage() throws JSONException{
		// All nine buttons are reset first, so only one button appears selected at a time.
		for(int i = 0; i < 9; i++){
			btnArrayList.get(i).setBackgroundDrawable(normalBackground);
		}
		btnArrayList.get(index).setBackgroundDrawable(selectedBackground);		
		jsonObj = jsonArray.getJSONObject(index);
		// price is read as a JSON integer in the smallest unit and divided by 100, so a price of
		// 600 is shown as 6.0.
		priceText.setText(((String)jsonObj.get("name"))+"需消费"+(Integer) jsonObj.get("price")/100.0f+"元人民币");
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Every way of closing this screen, whether the return button or a purchase, passes through
	 * here and clears WYDPurchase.isLock, so another purchase can start afterwards.
	 */
	public void finish() {
		super.finish();
		WYDPurchase.isLock = false;	
	}
	
	
}
