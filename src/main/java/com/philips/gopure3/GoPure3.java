/*
 * Main Cordova activity that hosts the web app under a splash overlay, starts analytics and JPush,
 * and bridges push messages into JavaScript. A launch intent with action myreceiver turns its
 * message into a ?page= parameter on the start URL, which onWindowFocusChanged loads while the
 * splash is showing. Later push intents arrive in onNewIntent and, once isOpenApp is set, are
 * passed to window.isGetPushNotification. Each resume calls window.isAppForeground. The splash is
 * hidden when Cordova sends the splashscreen/hide message.
 */
package com.philips.gopure3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.networkbench.agent.impl.NBSAppAgent;
import com.neusoft.plugins.jpush.ExampleUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class GoPure3 extends CordovaActivity {
		
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MessageReceiver mMessageReceiver;
	/**
	 * Assigned in onCreate; being static, it is reachable without an activity instance.
	 */
	public static CordovaWebView webView;
	/**
	 * Static, and reset to true in every onCreate; onResume clears it after beginning the RunTime
	 * event, so the event begins once per creation and onDestroy ends it.
	 */
	private static boolean mIsFirstRun = true;
	
	private FrameLayout splash;
	/**
	 * Start URL, extended with ?page=... by a push launch; loaded and then reset in
	 * onWindowFocusChanged.
	 */
	private String loadUrl = Config.getStartUrl();
	/**
	 * Gates forwarding of push messages in onNewIntent; set by a push launch in onCreate and by
	 * any focus change.
	 */
	private boolean isOpenApp = false;
	
	  public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		super.init();
		mIsFirstRun = true;
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		webView = this.appView;
		 // Returning true consumes long presses on the web view, so the default long-press
		 // handling does not run.
		 this.appView.getView().setOnLongClickListener(new View.OnLongClickListener() {
		        public boolean onLongClick(View view) {
		            return true;
		        }
		    });
		
		// The web view is added first and the splash second, so the splash draws on
		// top until it is hidden.
		FrameLayout frame = new FrameLayout( this );
		this.setContentView( frame );
		splash = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.splash, null);
		frame.addView(this.appView.getView());
		frame.addView(splash);
							
			//集成nbs
			NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY") .start(this);
			
			JPushInterface.setDebugMode( BuildConfig.DEBUG ); 	// 设置开启日志,发布时请关闭日志
	        JPushInterface.init(this);     						// 初始化 JPush
	        
	        registerMessageReceiver();  						// used for receive msg
			
	        // Push launch: a message {msg:"home"} becomes home through parseCustomMsg, giving
	        // startUrl?page=home. The action is then cleared so the same intent is not handled as
	        // a push again.
	        if( getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase( "myreceiver" )){		        
	        	//获取信息
		        String message = getIntent().getExtras().getString("message");
		        message = parseCustomMsg(message);
		        Log.e("myreceiver", message);
		        
		        getIntent().setAction("");
		        
		        loadUrl += "?page="+message;
		        isOpenApp = true;
	        } 
	       
	    }
	  
	  @Override
	  protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    if( mIsFirstRun ){
	    	mIsFirstRun =false;
	    	Log.e("kxf", "true");
	    	MobclickAgent.onEventBegin(this,"RunTime");
	    }
	    // Sent on every resume so the page learns the app is in the foreground, through the
	    // mainApp module.
	    String command = "javascript:requirejs(['mainApp'] , function(){window.isAppForeground()})";
	    super.loadUrl(command);
	    
	  }
	  
	  @Override
	  protected void onNewIntent( Intent intent){
		  Log.e("nan","onNewIntent"+intent.getAction());
		  // setIntent comes first so the getIntent calls below see this new intent.
		  setIntent( intent );
	        
	        if( getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase( "myreceiver" )){		        
	        	//获取信息
		        String message = getIntent().getExtras().getString("message");
		        message = parseCustomMsg(message);
		        Log.e("myreceiver", message);
		        
		        getIntent().setAction("");
		        
		        // Until isOpenApp is true, the parsed message is only logged.
		        if( isOpenApp ){
		        	// escape the message so it stays inside the JS string literal
		        	String safeMessage = message.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		        	String command = "javascript:requirejs(['mainApp'] , function(){window.isGetPushNotification( '"+safeMessage+"' )})";
		        	Log.e("myreceiver", command);
				    super.loadUrl(command);
		        }
		        
	        }
	        super.onNewIntent(intent);
	  }
	  
	  @Override
	  protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	  }
	 
	  public void onWindowFocusChanged(boolean hasFocus) {
		  Log.i("notification", "应用启动标志："+isOpenApp);
		  Log.i("notification", "应用地址："+loadUrl);
		  // Any focus change marks the app as open for later push intents.
		  isOpenApp = true;
          // Loads the stored URL while the splash still shows, then resets it so a repeat load
          // before the splash hides carries no page parameter.
          if (hasFocus && splash.isShown()) {
              super.loadUrl(loadUrl);
              loadUrl = Config.getStartUrl();
          }

		  super.onWindowFocusChanged(hasFocus);
		}
	  
	  @Override
	  public Object onMessage(String id, Object data) {
		    // Only splashscreen/hide hides the splash; every message is still passed on to
		    // Cordova.
		    if(id.equals("splashscreen")) {
			      if(data.equals("hide")) {
				          try{
				        	  splash.setVisibility(View.GONE);
				          }catch(Exception e){
				        	  
				          }
			      }
		      }
		      return super.onMessage(id, data);
		  }

	  public class MessageReceiver extends BroadcastReceiver {
		  
		  @Override
          public void onReceive(Context context, Intent intent) {
		        Log.e("nan","onReceive");
		        // Builds a message : ... text, adding an extras : ... line when extras are
		        // non-empty, and runs it through parseCustomMsg.
		        if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
		            String message = intent.getStringExtra(KEY_MESSAGE);
		            String extras = intent.getStringExtra(KEY_EXTRAS);
		            StringBuilder showMsg = new StringBuilder();
		            showMsg.append(KEY_MESSAGE + " : " + message + "\n");
		            if (!ExampleUtil.isEmpty(extras)) {
		            	showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
		            }
		            
		            parseCustomMsg(showMsg.toString());	            
		        }
		    }

		}
	  
	  @Override
		public void onDestroy(){
		    MobclickAgent.onEventEnd(this, "RunTime");
			Log.e("kxf", "false");
		    // Pairs with registerMessageReceiver in onCreate.
		    unregisterReceiver(mMessageReceiver);
			super.onDestroy();
		}
	  
	  public void registerMessageReceiver() {
		    mMessageReceiver = new MessageReceiver();
		    IntentFilter filter = new IntentFilter();
		    // Priority 1000 ranks this receiver high among ordered-broadcast receivers for the
		    // action.
		    filter.setPriority(1000);
		    filter.addAction(MESSAGE_RECEIVED_ACTION);
		    registerReceiver(mMessageReceiver, filter);
		}
	  
	  /**
	   * Text starting with { keeps only what lies from two characters after the first colon up to
	   * the last two characters, so {msg:"x"} becomes x; other text is returned unchanged. Expects
	   * a non-empty string.
	   */
	  private String parseCustomMsg( String message ){
		  Log.e("myreceiver", message.substring(0,1));
		  int lenghtOfMessage = message.length();
		  if( message.substring(0,1).equals( "{" )){
			  Log.e("myreceiver", "JSON");
			  //出去最外层的大括号 {msg:""}
			  message = message.substring( message.indexOf(":")+2 , lenghtOfMessage-2);
		  }
        	return message;
		 
	  }
	  
}
