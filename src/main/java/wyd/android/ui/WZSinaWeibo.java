/*
 * Bridges a native game engine to the Weibo SDK, with all state held in static fields. The engine
 * calls the public static methods, which post Messages to the Handler built in setActivity. The
 * handler checks for a valid access token and, for most queries, a known uid. If either is missing
 * it first runs the sign-in dialog or a uid fetch, keeping a copy of the request to resend
 * afterwards. Results go back through two native callbacks queued on the Cocos2dx GL thread:
 * sendWeiboCallback for shares and getFriendshipsCallback for everything else. setActivity must
 * run first, because it creates m_handler, and createWeibo's message must be handled before any
 * request that needs sign-in, because it creates m_weibo.
 */
package wyd.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Never instantiated in the shown code: every member is static, so there is one sign-in session
 * and one parked request per process.
 */
public class WZSinaWeibo {
	private static final String TAG = "WZSinaWeibo";
	
	/**
	 * Permission list handed to WeiboAuth when MSG_CREATE_WEIBO is handled; it decides what the
	 * sign-in dialog asks the user to grant.
	 */
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
	               +"friendships_groups_read,friendships_groups_write,"
	               +"statuses_to_me_read,follow_app_official_microblog";
	
	/**
	 * Public and non-final, so postGetTokenInfo reads whatever value it holds at the moment of the
	 * call.
	 */
	public static String m_tokenInfoUrl = "https://open.weibo.cn/2/oauth2/get_token_info"; // token info address
	private static WeiboAuth m_weibo = null;
	private static Handler m_handler = null;
	/**
	 * Loaded from AccessTokenKeeper on MSG_CREATE_WEIBO, replaced after a successful code
	 * exchange, and re-read by revokeOAuth; each request re-checks it with isSessionValid before
	 * using it.
	 */
	static Oauth2AccessToken m_accessToken = null;
	private static Activity m_activity = null;
    /**
     * Zero means the uid is not known yet; every handler case except share and token info fetches
     * it before querying.
     */
    private static long m_uid = 0;
    private static String m_appKey = null;
    private static String m_appRedirectUrl = null;
    /**
     * Sent only in the authorization-code exchange in getAccessTokenByCode.
     */
    private static String m_appSecret = null;
    /**
     * Compared in createWeibo with the account stored under "GameAccount" to decide whether stored
     * authorization must be dropped.
     */
    private static String m_gameAccount = null;
    /**
     * Written by callbackGetFriendships along with m_result; the native side receives its values
     * through the queued call's own parameters, not through these fields.
     */
    private static String m_friendships = null;
    private static int m_result = 0;
    
    // message to resend once authorization has completed
    private static Message m_tmpMsg = null;
    
    /**
     * Name of the private SharedPreferences file that remembers the last game account.
     */
    private static final String PREFERENCES_NAME = "WYD_GAME";
    
    /**
     * Result codes handed to both native callbacks: -1 cancelled sign-in, 0 failure, 1 success.
     */
    private static final int CALL_BACK_CANCEL = -1;
    private static final int CALL_BACK_FALSE = 0;
    private static final int CALL_BACK_TRUE = 1;
    
    /**
     * Message.what values dispatched by the handler in setActivity; each public request method
     * posts exactly one of them.
     */
    private static final int MSG_CREATE_WEIBO              = 2;
    private static final int MSG_SHARE_WEIBO               = 3;
    private static final int MSG_USERS_SHOW_WEIBO          = 4;
    private static final int MSG_FRIENDS_WEIBO             = 6;
    private static final int MSG_FOLLOWERS_WEIBO           = 7;
    private static final int MSG_BILATERAL_WEIBO           = 8;
    private static final int MSG_BILATERALIDS_WEIBO        = 9;
    private static final int MSG_TOKEN_INFO_WEIBO          = 10;
    private static final int MSG_FOLLOWERS_ACTIVE_WEIBO    = 11;
    
    private static final int MSG_CALL_BACK_WEIBO           = 5;
    
    /**
     * Key in the message's data Bundle; when a sender never sets it, Bundle.getBoolean yields
     * false.
     */
    private static final String MSG_KEY_LOCALIMG = "IsLocal";
    
    static {
    	// Runs when the class is first used, so the library that implements the two native methods
    	// is present before any callback can fire.
    	System.loadLibrary("WYDEngine");
    }
    
    /**
     * Implemented in the native library; receives the outcome of a share, or of a sign-in that a
     * share or an unattached request waited on.
     */
    private static native void sendWeiboCallback(int result);
    
    /**
     * Implemented in the native library; receives the code and the raw response text or error
     * message for every non-share request.
     */
    private static native void getFriendshipsCallback(int result, String friendships);
    
    /**
     * Payload for MSG_CREATE_WEIBO; inside the constructor, m_appKey names this nested class's
     * field, so the outer static m_appKey is not touched.
     */
    private static class CreateWeiboMsgObj {
		public CreateWeiboMsgObj(String appKey, String redirectUrl) {
    		m_appKey = appKey;
    		m_redirectUrl = redirectUrl;
    	}
    	
    	public final String m_appKey;
    	public final String m_redirectUrl;
	}
	
	/**
	 * Share payload; a null or empty m_picUrl means a text-only post, otherwise it is a local path
	 * or a web URL depending on the message's local-image flag.
	 */
	private static class ShareWeiboMsgObj {
		public ShareWeiboMsgObj(String content, String picUrl) {
    		m_content = content;
    		m_picUrl = picUrl;
    	}
    	
    	public final String m_content;
    	public final String m_picUrl;
		
	}
	
	/**
	 * Paging payload for the friendship queries; getBilateral and getBilateralIds put their page
	 * number in m_cursor.
	 */
	private static class FriendshipsMsgObj {
		public FriendshipsMsgObj(int cursor, int count) {
			m_cursor = cursor;
			m_count = count;
		}
		public final int m_cursor;
		public final int m_count;
	}
    
    /**
     * Maps a share request's outcome to sendWeiboCallback: a text response means success, and an
     * API or IO error means failure.
     */
    static class WZRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			System.out.println("java share complete" + response);
			callbackSendWeibo(CALL_BACK_TRUE);
		}

		@Override
		public void onError(WeiboException e) {
			System.out.println("java share error " + e.getMessage());
			callbackSendWeibo(CALL_BACK_FALSE);
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {

		}

		@Override
		public void onIOException(IOException e) {
			System.out.println("java share exception" + e.getMessage());
			callbackSendWeibo(CALL_BACK_FALSE);
		}
		
	}
	
	/**
	 * Carries the parked request through the sign-in dialog so that its result can be routed, or
	 * the request resent, once sign-in ends.
	 */
	static class WZAuthDialogListener implements WeiboAuthListener {
		private Message m_message = null;
		public WZAuthDialogListener(Message msg) {
			m_message = msg;
		}
        @Override
        public void onComplete(Bundle values) {
        	String code = values.getString("code");
        	// A missing code is treated as a failed sign-in and answered at once, without any
        	// token exchange.
        	if (code != null) {
        		System.out.println("code received");
        		if (m_message != null) {
        			// m_tmpMsg is static, so it is the value read by the token-exchange listener
        			// when the exchange finishes.
        			m_tmpMsg = m_message;
        		} else {
        			m_tmpMsg = null;
        		}
        		getAccessTokenByCode(code);
        	} else {
        		System.out.println("code=null");
        		callbackWaiting(m_message, CALL_BACK_FALSE, "");
        	}
        }

        @Override
        public void onCancel() {
        	callbackWaiting(m_message, CALL_BACK_CANCEL, "");
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	System.out.println("java auth exception: " + e.getMessage());
        	callbackWaiting(m_message, CALL_BACK_FALSE, e.getMessage());
        }
    }
	
	/**
	 * Passes the server's JSON text to native unchanged on success; on error the message text
	 * takes its place in the same parameter.
	 */
	static class WZFriendshipsListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			System.out.println("java friendships: " + response);
			callbackGetFriendships(CALL_BACK_TRUE, response);
		}
		
		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}
		
		@Override
		public void onError(WeiboException error) {
			callbackGetFriendships(CALL_BACK_FALSE, error.getMessage());
		}
		@Override
		public void onIOException(IOException e) {
			callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		}
	}

	/**
	 * Fetches the current user's uid, then resends the waiting request. On a JSON, network or API
	 * error the waiting request is answered with the failure.
	 */
	static class WZGetUIDListener implements RequestListener 
	{
		/**
		 * The request to resend once the uid is known, or null.
		 */
		private Message m_message = null;
		
		public WZGetUIDListener(Message msg) {
			m_message = msg;
		}
		
		@Override
		public void onComplete(String response) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				// The uid must be stored before the resend, so that the resent request passes its
				// m_uid check instead of fetching again; a response without "uid" throws and is
				// reported as a failure.
				m_uid = jsonObj.getLong("uid");
				
				// With no parked request, a successful fetch only updates m_uid and no native
				// callback is made.
				if(m_message != null) {
					m_handler.sendMessage(m_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callbackWaiting(m_message, CALL_BACK_FALSE, e.getMessage());
			}
		}

		@Override
		public void onError(WeiboException e) {
			callbackWaiting(m_message, CALL_BACK_FALSE, e.getMessage());
		}

		@Override
		public void onIOException(IOException e) {
			callbackWaiting(m_message, CALL_BACK_FALSE, e.getMessage());
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
			
		}
	}

	/**
	 * The queued event delivers this call's own result, even if another call comes before it runs.
	 */
	private static void callbackSendWeibo(final int result) {
		// Kept in a static field for logging; the queued Runnable captures the final parameter
		// instead.
		m_result = result;
		System.out.println("callbackSendWebo result=" + m_result);
		// instanceof is false for null too, so without a Cocos2dxActivity no result reaches native
		// at all.
		if (m_activity != null && m_activity instanceof Cocos2dxActivity) {
    		Cocos2dxActivity activity = (Cocos2dxActivity)m_activity;
    		// the native callback has to run on the GL thread
    		activity.getGLSurfaceView().queueEvent(new Runnable() {
                public void run() {
                	sendWeiboCallback(result);
                }
            });
    	}
	}
	
	/**
	 * Shared result path for users/show, every friendship query, token info and revoke, all
	 * delivered through getFriendshipsCallback. As with callbackSendWeibo, the GL event delivers
	 * this call's own result and data.
	 */
	private static void callbackGetFriendships(final int result, final String friendships) {
		m_result = result;
		m_friendships = friendships;
		if (m_activity != null && m_activity instanceof Cocos2dxActivity) {
    		Cocos2dxActivity activity = (Cocos2dxActivity)m_activity;
    		activity.getGLSurfaceView().queueEvent(new Runnable() {
                public void run() {
                	getFriendshipsCallback(result, friendships);
                }
            });
    	}
	}
	
	/**
	 * A failed or cancelled sign-in, token exchange or uid fetch answers the request that waited
	 * on it: a share through sendWeiboCallback, any other request through getFriendshipsCallback.
	 */
	private static void callbackWaiting(Message waiting, int result, String error) {
		// Example: a cancelled sign-in for MSG_FRIENDS_WEIBO gives getFriendshipsCallback(-1, "");
		// a null message or a share gives sendWeiboCallback with the same code.
		if (waiting != null && waiting.what != MSG_SHARE_WEIBO) {
			callbackGetFriendships(result, error);
		} else {
			callbackSendWeibo(result);
		}
	}
	
	/**
	 * Exchanges the authorization code for an access token by POSTing app key, secret, code and
	 * redirect URI. On success it sets m_uid, persists the token, then resends the parked request;
	 * on failure it answers that request.
	 */
	private static void getAccessTokenByCode(String code) {
		// Standard OAuth2 authorization_code form; client_id, client_secret and redirect_uri come
		// from the values stored by createWeibo.
		WeiboParameters requestParams = new WeiboParameters();
		requestParams.add("client_id", m_appKey);
		requestParams.add("client_secret", m_appSecret);
		requestParams.add("grant_type", "authorization_code");
		requestParams.add("code", code);
		requestParams.add("redirect_uri", m_appRedirectUrl);
		String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
		AsyncWeiboRunner.request(OAUTH2_ACCESS_TOKEN_URL, requestParams, "POST", new RequestListener() {
			 @Override
		        public void onComplete(String response) {
		            LogUtil.d(TAG, "Response received");
		            // A null token or an invalid session from the parsed response is treated like
		            // a failed request and answered through callbackWaiting.
		            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(response);
		            if (token != null && token.isSessionValid()) {
		                LogUtil.d(TAG, "Success!");
		                m_accessToken = token;
		                // Taking the uid from the token response lets a resent query skip the
		                // separate getUid step.
		                m_uid = Long.parseLong(m_accessToken.getUid());
		                // Persisting lets the next MSG_CREATE_WEIBO restore the session without
		                // asking the user to sign in again.
		                AccessTokenKeeper.writeAccessToken(m_activity, m_accessToken);
	            		if (m_tmpMsg != null) {
		            		m_handler.sendMessage(m_tmpMsg);
	            		}
		            } else {
		                LogUtil.d(TAG, "Failed to receive access token");
		                callbackWaiting(m_tmpMsg, CALL_BACK_FALSE, "");
		            }
		        }

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				LogUtil.e(TAG, "onComplete4binary...");
				callbackWaiting(m_tmpMsg, CALL_BACK_FALSE, "");
			}

			@Override
			public void onError(WeiboException e) {
				LogUtil.e(TAG, "WeiboException： " +e.getMessage());
				callbackWaiting(m_tmpMsg, CALL_BACK_FALSE, e.getMessage());
			}

			@Override
			public void onIOException(IOException e) {
				LogUtil.e(TAG, "onIOException： "+e.getMessage());
				callbackWaiting(m_tmpMsg, CALL_BACK_FALSE, e.getMessage());
			}		
	    });
	}

	/**
	 * Asks the account API for the signed-in user's uid; WZGetUIDListener stores it and resends
	 * nextMsg.
	 */
	private static void getUid(Message nextMsg) {
		AccountAPI account = new AccountAPI(m_accessToken);
		account.getUid(new WZGetUIDListener(nextMsg));
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so every request below is handled on the
	 * thread that called setActivity.
	 */
	public static void setActivity(Activity activity) {
		m_activity = activity;
		m_handler = new Handler() {
	        @Override
			public void handleMessage(Message msg) {
	        	switch (msg.what) {
	        	case MSG_CREATE_WEIBO:
	        		{
	        			System.out.print("java create Weibo \n");
	        			CreateWeiboMsgObj createObj = (CreateWeiboMsgObj)msg.obj;
	        			// Recreated on each MSG_CREATE_WEIBO with the latest key and redirect URL;
	        			// the other cases call authorize on it.
	        			m_weibo = new WeiboAuth(m_activity, createObj.m_appKey, createObj.m_redirectUrl, SCOPE);
	            		
	            		// Restores a saved session, so a still-valid token lets requests skip
	            		// sign-in.
	            		m_accessToken = AccessTokenKeeper.readAccessToken(m_activity);
	        		}
	        		break;
	        		
	        	case MSG_SHARE_WEIBO:
	        		{
	        			System.out.print("java share Weibo \n");
	        			
	        			if(m_accessToken == null || !m_accessToken.isSessionValid()) {
	        				// A new message is built because msg is recycled once handleMessage
	        				// returns. It takes what, obj and the data bundle (the local-image flag).
	        				Message nextMsg = Message.obtain();
	        				nextMsg.what = msg.what;
	        				nextMsg.obj = msg.obj;
	        				nextMsg.setData(msg.getData());
	        				// Opens the sign-in dialog; the code, the error or a cancellation
	        				// comes back to WZAuthDialogListener, which holds the copy.
	        				m_weibo.authorize(new WZAuthDialogListener(nextMsg), WeiboAuth.OBTAIN_AUTH_CODE);
	        				break;
	        			}
	        			
	        			ShareWeiboMsgObj shareObj = (ShareWeiboMsgObj)msg.obj;
	        			// Reads the flag from the Bundle set by the sender; sendWeibo(content)
	        			// sets none, but then picUrl is null and the flag is never used.
	        			boolean isLocalImg = msg.getData().getBoolean(MSG_KEY_LOCALIMG);
	        			shareToWeibo(shareObj.m_content, shareObj.m_picUrl, isLocalImg);
	        		}
	        		break;
	        		
	        	case MSG_USERS_SHOW_WEIBO:
	        		{
	        			// Two steps: with no valid token the user signs in, and the code exchange
	        			// sets the uid too; with a token but uid 0, getUid fetches it and then
	        			// resends.
	        			if(m_accessToken == null || !m_accessToken.isSessionValid() || m_uid == 0) {
	        				Message nextMsg = Message.obtain();
	        				nextMsg.what = msg.what;
	        				nextMsg.obj = msg.obj;
	        				if (m_accessToken == null || !m_accessToken.isSessionValid()) {
	        					m_weibo.authorize(new WZAuthDialogListener(nextMsg), WeiboAuth.OBTAIN_AUTH_CODE);
	        				} else {
	        					getUid(nextMsg);
	        				}
	        				break;
	        			}
	        			
	        			UsersAPI user = new UsersAPI(m_accessToken);
	        			// The profile JSON for m_uid comes back through getFriendshipsCallback
	        			// like the friendship lists.
	        			user.show(m_uid, new WZFriendshipsListener());
	        		}
	        		break;
	        		
	        	case MSG_FRIENDS_WEIBO:
	        		{
	        			if(m_accessToken == null || !m_accessToken.isSessionValid() || m_uid == 0) {
	        				Message nextMsg = Message.obtain();
	        				nextMsg.what = msg.what;
	        				nextMsg.obj = msg.obj;
	        				if (m_accessToken == null || !m_accessToken.isSessionValid()) {
	        					m_weibo.authorize(new WZAuthDialogListener(nextMsg), WeiboAuth.OBTAIN_AUTH_CODE);
	        				} else {
	        					getUid(nextMsg);
	        				}
	        				break;
	        			}
	        			
	        			FriendshipsMsgObj fsObj = (FriendshipsMsgObj)msg.obj;
	        			FriendshipsAPI api = new FriendshipsAPI(m_accessToken);
	        			// The API takes count before cursor, the reverse of FriendshipsMsgObj's
	        			// constructor; getFriends(0, 50) becomes friends(uid, 50, 0, false, ...).
	        			api.friends(m_uid, fsObj.m_count, fsObj.m_cursor, false, new WZFriendshipsListener());
	        		}
	        		break;
	        		
	        	case MSG_FOLLOWERS_WEIBO:
	        		{
	        			if(m_accessToken == null || !m_accessToken.isSessionValid() || m_uid == 0) {
	        				Message nextMsg = new Message();
	        				nextMsg.what = msg.what;
	        				nextMsg.obj = msg.obj;
	        				if (m_accessToken == null || !m_accessToken.isSessionValid()) {
	        					m_weibo.authorize(new WZAuthDialogListener(nextMsg), WeiboAuth.OBTAIN_AUTH_CODE);
	        				} else {
	        					getUid(nextMsg);
	        				}
	        				break;
	        			}
	        			
	        			FriendshipsMsgObj fsObj = (FriendshipsMsgObj)msg.obj;
	            		FriendshipsAPI api = new FriendshipsAPI(m_accessToken);
	            		// Same argument order as friends: getFollowers(10, 20) becomes
	            		// followers(uid, 20, 10, false, ...).
	            		api.followers(m_uid, fsObj.m_count, fsObj.m_cursor, false, new WZFriendshipsListener());
	        		}
	        		break;
	        	
	        	case MSG_BILATERAL_WEIBO:
	        		{
	        			if(m_accessToken == null || !m_accessToken.isSessionValid() || m_uid == 0) {
	        				Message nextMsg = new Message();
	        				nextMsg.what = msg.what;
	        				nextMsg.obj = msg.obj;
	        				if (m_accessToken == null || !m_accessToken.isSessionValid()) {
	        					m_weibo.authorize(new WZAuthDialogListener(nextMsg), WeiboAuth.OBTAIN_AUTH_CODE);
	        				} else {
	        					getUid(nextMsg);
	        				}
	        				break;
	        			}
	        			
	        			FriendshipsMsgObj fsObj = (FriendshipsMsgObj)msg.obj;
	            		FriendshipsAPI api = new FriendshipsAPI(m_accessToken);
	            		// m_cursor here holds the page number given to getBilateral.
	            		api.bilateral(m_uid, fsObj.m_count, fsObj.m_cursor, new WZFriendshipsListener());
	        		}
	        		break;
	        		
	        	case MSG_BILATERALIDS_WEIBO: {
		        		if(m_accessToken == null || !m_accessToken.isSessionValid() || m_uid == 0) {
		    				Message nextMsg = new Message();
		    				nextMsg.what = msg.what;
		    				nextMsg.obj = msg.obj;
		    				if (m_accessToken == null || !m_accessToken.isSessionValid()) {
		    					m_weibo.authorize(new WZAuthDialogListener(nextMsg), WeiboAuth.OBTAIN_AUTH_CODE);
		    				} else {
		    					getUid(nextMsg);
		    				}
		    				break;
		    			}
		    			
		    			FriendshipsMsgObj fsObj = (FriendshipsMsgObj)msg.obj;
		        		FriendshipsAPI api = new FriendshipsAPI(m_accessToken);
		        		// As with bilateral, getBilateralIds(2, 100) becomes bilateralIds(uid,
		        		// 100, 2, ...).
		        		api.bilateralIds(m_uid, fsObj.m_count, fsObj.m_cursor, new WZFriendshipsListener());
	        		}
	        		break;
	        		
	        	case MSG_TOKEN_INFO_WEIBO: {
	        			// Token info needs only the token, so a missing uid does not trigger a
	        			// fetch.
	        			if (m_accessToken == null || !m_accessToken.isSessionValid()) {
	        				Message nextMsg = new Message();
	        				nextMsg.what = msg.what;
	        				nextMsg.obj = msg.obj;
	        				if (m_accessToken == null || !m_accessToken.isSessionValid()) {
	        					m_weibo.authorize(new WZAuthDialogListener(nextMsg), WeiboAuth.OBTAIN_AUTH_CODE);
	        				}
	        				break;
	        			}
	        			
	        			// Performs the HTTP POST directly inside handleMessage and reports through
	        			// getFriendshipsCallback.
	        			postGetTokenInfo();
	        		}
	        		break;
	        		
	        	case MSG_FOLLOWERS_ACTIVE_WEIBO: {
	        			if(m_accessToken == null || !m_accessToken.isSessionValid() || m_uid == 0) {
	        				Message nextMsg = new Message();
	        				nextMsg.what = msg.what;
	        				nextMsg.obj = msg.obj;
	        				if (m_accessToken == null || !m_accessToken.isSessionValid()) {
	        					m_weibo.authorize(new WZAuthDialogListener(nextMsg), WeiboAuth.OBTAIN_AUTH_CODE);
	        				} else {
	        					getUid(nextMsg);
	        				}
	        				break;
	        			}
	        			
	        			// The count arrives as a decimal string built by getFollowersActive: 20 is
	        			// sent as "20" and parsed back to 20 here.
	        			int count = Integer.parseInt((String)msg.obj);
	                	FriendshipsAPI api = new FriendshipsAPI(m_accessToken);
	                	api.followersActive(m_uid, count, new WZFriendshipsListener());
	        		}
	        		break;
	        		
	        	default:
	        		break;
	        	}
	        }
	    };
	}
	
	/**
	 * Stores the app credentials used by the code exchange, drops stored authorization if the game
	 * account changed, then posts MSG_CREATE_WEIBO so the handler builds m_weibo.
	 */
	public static void createWeibo(String gameAccount, String appKey, String appSecret, String appRedirectUrl) {
		m_gameAccount = gameAccount;
		m_appKey = appKey;
		m_appSecret = appSecret;
		m_appRedirectUrl = appRedirectUrl;
		
		if (m_activity != null) {
			SharedPreferences settings = m_activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			String preAccount = settings.getString("GameAccount", null);
			// With no stored account, as on a first run, this also counts as a change, so
			// revokeOAuth runs and the account is then saved.
			if (preAccount == null || !preAccount.equals(m_gameAccount)) {
				//如果游戏登陆账号变化了，就需要重新授权
				revokeOAuth();
				settings = m_activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putString("GameAccount", m_gameAccount);
	            editor.commit();
			}
		}
		
		System.out.println("appKey=" + appKey);
		System.out.println("redirectUrl=" + appRedirectUrl);
		Message msg = Message.obtain();
		msg.what = MSG_CREATE_WEIBO;
		msg.obj = new CreateWeiboMsgObj(appKey, appRedirectUrl);
		// Needs m_handler, so setActivity must have been called first.
		m_handler.sendMessage(msg);
	}
	
	/**
	 * After this, any request that needs sign-in requires createWeibo to be handled again first,
	 * because authorize is called on m_weibo.
	 */
	public static void removeWeibo() {
		m_weibo = null;
	}
	
	/**
	 * Picks the upload call from picUrl and the flag: a local file goes through upload, a web
	 * image through uploadUrlText, and a null or empty picUrl through update as plain text. Every
	 * path passes the same two "0.0" arguments, and WZRequestListener reports the result.
	 */
	public static void shareToWeibo(String content, String picUrl, boolean isLocalImg) {
		StatusesAPI api = new StatusesAPI(m_accessToken);
		if (picUrl != null && picUrl.length() > 0) {
			System.out.println("java api.upload 1, isLocalImg=" + String.valueOf(isLocalImg));
			if (isLocalImg) {
				api.upload(content, picUrl, "0.0", "0.0", new WZRequestListener());
			} else {
				api.uploadUrlText(content, picUrl, "", "0.0", "0.0", new WZRequestListener());
			}
		} else {
			System.out.println("java api.upload 2");
			api.update(content, "0.0", "0.0", new WZRequestListener());
		}
	}
	
	/**
	 * Text-only share: picUrl is null, so the handler ends in StatusesAPI.update.
	 */
	public static void sendWeibo(String content) {
		Message msg = Message.obtain();
		msg.what = MSG_SHARE_WEIBO;
		msg.obj = new ShareWeiboMsgObj(content, null);
		m_handler.sendMessage(msg);
	}
	
	/**
	 * Shares with an image fetched from a web URL; the flag is set to false explicitly.
	 */
	public static void sendWeibo(String content, String url) {
		Message msg = Message.obtain();
		msg.what = MSG_SHARE_WEIBO;
		msg.obj = new ShareWeiboMsgObj(content, url);
		msg.getData().putBoolean(MSG_KEY_LOCALIMG, false);
		m_handler.sendMessage(msg);
	}
	
	/**
	 * Shares with an image read from a local file path; the flag set to true selects api.upload.
	 */
	public static void sendWeiboWithLocalImg(String content, String picPath) {
		Message msg = Message.obtain();
		msg.what = MSG_SHARE_WEIBO;
		msg.obj = new ShareWeiboMsgObj(content, picPath);
		msg.getData().putBoolean(MSG_KEY_LOCALIMG, true);
		m_handler.sendMessage(msg);
	}
	
	public static void getFriends(int cursor, int count) {
		Message msg = Message.obtain();
		msg.what = MSG_FRIENDS_WEIBO;
		msg.obj = new FriendshipsMsgObj(cursor, count);
		m_handler.sendMessage(msg);
	}
	
	public static void getFollowers(int cursor, int count) {
		Message msg = Message.obtain();
		msg.what = MSG_FOLLOWERS_WEIBO;
		msg.obj = new FriendshipsMsgObj(cursor, count);
		m_handler.sendMessage(msg);
	}
	
	/**
	 * The page number travels in FriendshipsMsgObj's cursor slot.
	 */
	public static void getBilateral(int page, int count) {
		Message msg = Message.obtain();
		msg.what = MSG_BILATERAL_WEIBO;
		msg.obj = new FriendshipsMsgObj(page, count);
		m_handler.sendMessage(msg);
	}
	
	public static void getBilateralIds(int page, int count) {
		Message msg = Message.obtain();
		msg.what = MSG_BILATERALIDS_WEIBO;
		msg.obj = new FriendshipsMsgObj(page, count);
		m_handler.sendMessage(msg);
	}
	
	/**
	 * Posts no payload, because the handler uses the stored m_uid.
	 */
	public static void getUsersShow() {
		Message msg = Message.obtain();
		msg.what = MSG_USERS_SHOW_WEIBO;
		m_handler.sendMessage(msg);
	}
	
	/**
	 * Sends the current token as a UTF-8 form POST and waits for the reply on the calling thread.
	 * A 200 status passes the body to native as success; any other status passes its reason phrase
	 * as failure, and each caught exception passes its message. m_accessToken must be non-null,
	 * because getToken is called before the try.
	 */
	public static void postGetTokenInfo() {
		String responseString = "";
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair accessToken = new BasicNameValuePair("access_token", m_accessToken.getToken());
		params.add(accessToken);
		System.out.print(accessToken.getName());
		try
		{
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost post = new HttpPost(m_tokenInfoUrl);
			post.setEntity(urlEntity);
			
			HttpResponse response = client.execute(post);
			
			System.out.printf("StatusCode=%d \n", response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = "";
				while((line = br.readLine()) != null)
				  responseString += line;
				System.out.println(responseString);
				callbackGetFriendships(CALL_BACK_TRUE, responseString);
			} else {
				System.out.println("POST　Fail");
				callbackGetFriendships(CALL_BACK_FALSE, response.getStatusLine().getReasonPhrase());
			}
		}
		catch (UnsupportedEncodingException e) 
		{
		    e.printStackTrace();
		    callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		}
		catch (IllegalStateException e) 
		{
		    e.printStackTrace();
		    callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		}
		catch (IOException e) 
		{
		    e.printStackTrace();
		    callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		}
		finally
		{
			// Runs on every path, including after the failure callbacks, so the client's
			// connections are always released.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * No payload: the handler checks only the token, then calls postGetTokenInfo.
	 */
	public static void getTokenInfo() {
		Message msg = Message.obtain();
		msg.what = MSG_TOKEN_INFO_WEIBO;
		m_handler.sendMessage(msg);
	}
	
	public static void getFollowersActive(int count) {
		Message msg = Message.obtain();
		msg.what = MSG_FOLLOWERS_ACTIVE_WEIBO;
		// Sent as a string because the handler reads msg.obj back with Integer.parseInt.
		msg.obj = Integer.toString(count);
		m_handler.sendMessage(msg);
	}
	
	/**
	 * Clears the locally stored token, then re-reads the store: success means no valid session is
	 * left. The result goes to native through getFriendshipsCallback with an empty string, and the
	 * next request that needs a token opens the sign-in dialog.
	 */
	public static void revokeOAuth() {
		AccessTokenKeeper.clear(m_activity);
		m_accessToken = AccessTokenKeeper.readAccessToken(m_activity);
		int res = CALL_BACK_FALSE;
		if (m_accessToken == null || !m_accessToken.isSessionValid()) {
			res = CALL_BACK_TRUE;
		}
		callbackGetFriendships(res, "");
	}
}
