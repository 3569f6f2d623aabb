/*
 * Runs a demo screen for the GamePlus SDK. onCreate turns on logging, starts the SDK, ties each
 * button to one SDK call, and sets the radio buttons and checkbox from the static flags in
 * Assembly. SDK callbacks either show a toast with their result or post a code through
 * sendMessage. handleMessage then reloads the user info from shared preferences and, for login,
 * upgrade or cancel outcomes, shows the demo panel. Assembly.isFullscreen and Assembly.isPortrait
 * are shared state: the radio listeners write them, and the login and upgrade buttons read them
 * each time they are clicked.
 */
package com.dalrolor.iotplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolor.iotplus.callback.ConfigurationCallback;
import com.dalrolor.iotplus.callback.GetTicketCallback;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.LogoutCallback;
import com.dalrolor.iotplus.callback.PayCallback;
import com.dalrolor.iotplus.callback.my_activateCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.model.GeneralModel;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.iotplus.util.ToastUtil;

import java.util.Map;

public class DemoActivity extends Activity {
	
	/**
	 * Message codes that sendMessage posts and handleMessage matches in its switch, so each must
	 * stay distinct.
	 */
	public static final int LOGIN_SUCCESS=0;
	public static final int LOGIN_FAILURE=1;
	public static final int LOGIN_OUT=2;
	public static final int UPGRADE_FAILURE=3;
	
	Button btn_login;
	Button btn_pay;
	Button btn_logout;
	Button btn_upgrade;
	Button btn_get_updateurl;
	Button btn_get_areas;
	Button btn_get_products;
	Button btn_get_config;
	Button btn_get_ticket;
	Button btn_set_marketcode;
	Button btn_activate;
	Button btn_shareScreenShot;
	
	TextView txt_user;
	
	View view_demo;
	
	CheckBox chk_login_change;
	CheckBox chk_login_sub;
	
	RadioButton rdo_login_full_screen;
	RadioButton rdo_login_land_window;
	RadioButton rdo_login_port_window;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(ResourceUtil.getLayoutId(this,"gl_demolayout"));		  
		  GamePlus.setLogEnabled(true);
		  
		  GamePlus.my_initGame(this, "1007");	//初始化SDK,参数为项目ID		  
		  txt_user=(TextView) findViewById(ResourceUtil.getId(this, "gl_user_info"));
		  // This call has to come after txt_user is looked up, because updateUserInfo does nothing
		  // while txt_user is null; it shows any session already stored in preferences.
		  updateUserInfo();
		  // Only handleMessage changes this panel, making it visible; its starting visibility
		  // comes from the layout.
		  view_demo=findViewById(ResourceUtil.getId(this, "gl_demo_panel"));
		  
		  btn_login=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_login"));
		  btn_login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The display flags are read on each click, so the latest radio selection is the
				// one that applies.
				GamePlus.my_loginView(DemoActivity.this,new MyLoginCallback(),
						Assembly.isFullscreen,Assembly.isPortrait); 	//显示登录界面					
			}});
		  
		  btn_upgrade=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_guest_upgrade"));
		  btn_upgrade.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					GamePlus.setUpgradeForLogin(false);
					GamePlus.my_upgradeChooseView(DemoActivity.this,new MyUpgradeCallback(),
							Assembly.isFullscreen,Assembly.isPortrait);	//显示账号升级界面				
				}});
		  
		  btn_pay=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_pay"));
		  btn_pay.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {				
				// Fixed demo arguments; MyPayCallback shows the message only for code 0 and
				// ignores every other code.
				GamePlus.my_payInGameProduct(DemoActivity.this, "order12345", "1", "p0001",
						"extendstr", new MyPayCallback());		//付费接口
			}});
		  
		  findViewById(ResourceUtil.getId(this,"gl_btn_getDeviceId")).setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  ToastUtil.showMessage(DemoActivity.this, GamePlus.getDeviceId(DemoActivity.this));
			  }
		  });
		  
		  btn_activate=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_activate"));
		  btn_activate.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				my_activateCallback callback=new my_activateCallback(){					
					@Override
					public void callback(Map<?,?> message) {
						// A null map or a map with no code is reported as a network timeout rather
						// than parsed.
						if(message==null||message.get("code")==null){
							ToastUtil.showMessage(DemoActivity.this, "网络超时，请稍候再试。");
							return;
						}							
						// Code "1" is a request error shown with its msg. Any other code has its
						// data string parsed into a GeneralModel, and that model's own result
						// decides whether activation succeeded.
						if("1".equals(message.get("code")))
						{
							ToastUtil.showMessage(DemoActivity.this, "请求出错 "+message.get("msg"));
						}
						else{							
							GeneralModel model=JsonUtils.bindData((String)message.get("data"), GeneralModel.class);
							if(model==null) {
								ToastUtil.showMessage(DemoActivity.this, "请求数据错误");
								return;
							}
							// A result of 1, checked both as the string "1" and as the number 1,
							// means activation failed; any other result counts as success.
							if("1".equals(model.getResult())||1==model.getResult())
								ToastUtil.showMessage(DemoActivity.this, "激活失败 "+model.getMessage());
							else
								ToastUtil.showMessage(DemoActivity.this, "激活成功 ");
						}						
					}					  
				  };			  
				GamePlus.my_activate(DemoActivity.this, callback);
			}});
		  
		  btn_logout=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_logout"));
		  btn_logout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					LogoutCallback callback=new LogoutCallback(){					
						@Override
						public void callback(int code, String message,Map<String,String> params) {
							// On code 0, LOGIN_OUT makes handleMessage reload the user info from
							// whatever preferences still hold, and the demo panel is left as it
							// is; any other code reads msg from params.
							if(code==0)
							{								
								sendMessage(LOGIN_OUT);
								ToastUtil.showMessage(DemoActivity.this, "注销成功 ");
							}
							else
							{
								ToastUtil.showMessage(DemoActivity.this, "注销出错 "+params.get("msg"));
							}							
						}					  
					  };			  
					GamePlus.my_logout(DemoActivity.this, callback);					
				}});
		  
		  // The four configuration buttons share MyConfigurationCallback, which shows the config
		  // string on code 0 and the message for any other code.
		  btn_get_updateurl=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_getupdateurl"));
		  btn_get_updateurl.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					GamePlus.my_getGameUpdateUrl("1", new MyConfigurationCallback());
				}});
		  
		  btn_get_areas=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_getareaconfig"));
		  btn_get_areas.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					GamePlus.my_getAreaConfiguration(new MyConfigurationCallback());
				}});
		  btn_get_products=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_getproductconfig"));
		  btn_get_products.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					GamePlus.my_getProductConfiguration(new MyConfigurationCallback());
				}});
		  
		  btn_set_marketcode=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_setmarketcode"));
		  btn_set_marketcode.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sets a fixed demo market code, with no toast or callback to confirm it.
				GamePlus.setMarketCode("G13");
			}});
		  
		  btn_get_ticket=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_getticket"));
		  btn_get_ticket.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// MyGetTicketCallback passes the returned ticket to a browser page.
				GamePlus.my_getTicket(DemoActivity.this,"2","0",new MyGetTicketCallback());
			}});
		  
		  btn_get_config=(Button)findViewById(ResourceUtil.getId(this,"gl_btn_getconfig"));
		  btn_get_config.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				GamePlus.my_getAppConfiguration(DemoActivity.this,"G23",new MyConfigurationCallback());
			}});
		  
		  chk_login_change=(CheckBox)findViewById(ResourceUtil.getId(this, "gl_login_change"));
		  chk_login_sub=(CheckBox)findViewById(ResourceUtil.getId(this, "gl_sub_login"));
		  
		  rdo_login_full_screen=(RadioButton)findViewById(ResourceUtil.getId(this, "gl_login_full_screen"));
		  rdo_login_land_window=(RadioButton)findViewById(ResourceUtil.getId(this, "gl_login_land_window"));
		  rdo_login_port_window=(RadioButton)findViewById(ResourceUtil.getId(this, "gl_login_portrait_window"));
		  // The starting widget state copies Assembly. Full screen takes priority, and the
		  // portrait or landscape window option is checked only when full screen is off.
		  if(Assembly.guestSubLoginEnable)
			  chk_login_sub.setChecked(true);
		  else
			  chk_login_sub.setChecked(false);
		  if(Assembly.isFullscreen)
				rdo_login_full_screen.setChecked(true);
		  else {
				if(Assembly.isPortrait)
					rdo_login_port_window.setChecked(true);
				else
					rdo_login_land_window.setChecked(true);
				}
		  
		  // Clicking this checkbox leaves Assembly.guestSubLoginEnable unchanged; the flag is only
		  // read once above to set the box.
		  chk_login_sub.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
				}
			});
		  
		  rdo_login_full_screen.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// Sets only isFullscreen; isPortrait keeps whatever value it last had.
					if(rdo_login_full_screen.isChecked())
						Assembly.isFullscreen=true;
					else
						Assembly.isFullscreen=false;
				}
			});
		  
		  // Choosing either window option also clears isFullscreen. For example, picking the
		  // portrait window gives isFullscreen=false and isPortrait=true.
		  rdo_login_port_window.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					if(rdo_login_port_window.isChecked())
						Assembly.isPortrait=true;
					else
						Assembly.isPortrait=false;
					Assembly.isFullscreen=false;
				}
			});
		  
		  rdo_login_land_window.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					if(rdo_login_land_window.isChecked())
						Assembly.isPortrait=false;
					else
						Assembly.isPortrait=true;
					Assembly.isFullscreen=false;
				}
			});
		  
	  }
	  
	  @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }	  
	  
	  /**
	   * Handles the upgrade result. Code 0 shows the new userid when params exist and posts
	   * LOGIN_SUCCESS. Code 1 is a cancel and posts UPGRADE_FAILURE. Any other code does nothing.
	   */
	  private class MyUpgradeCallback implements LoginCallback{
			@Override
			public void callback(int code, String message, Map<String,String> params) {
				if(code==0)
				{
					if(params!=null)
					{						
						String ticket=params.get("ticket");
						String userid=params.get("userid");
						ToastUtil.showMessage(DemoActivity.this, "账号升级成功:userid="+userid);
					}
					
					sendMessage(LOGIN_SUCCESS);
				}
				else if(code==1)
				{
					ToastUtil.showMessage(DemoActivity.this, "取消升级");
					sendMessage(UPGRADE_FAILURE);
				}
			}
		 }
	  
	  /**
	   * Handles the login result. Code 0 posts LOGIN_SUCCESS and code 1, a cancel, posts
	   * LOGIN_FAILURE; other codes are ignored.
	   */
	  private class MyLoginCallback implements LoginCallback{
			@Override
			public void callback(int code, String message, Map<String,String> params) {
				if(code==0)
				{
					if(params!=null)
					{						
						String ticket=params.get("ticket");
						String userid=params.get("userid");
						// A null userid on success means a guest login, so guestid is shown
						// instead.
						if(userid!=null){
							ToastUtil.showMessage(DemoActivity.this, "登录成功:userid="+userid);
						}
						else{
							String guestid=params.get("guestid");
							ToastUtil.showMessage(DemoActivity.this, "游客登录成功:guestid="+guestid);
						}											
					}
					
					sendMessage(LOGIN_SUCCESS);
				}
				else if(code==1)
				{
					ToastUtil.showMessage(DemoActivity.this, "取消登录");
					sendMessage(LOGIN_FAILURE);
				}
			}
		 }
	  
	  private class MyPayCallback implements PayCallback{
		@Override
		public void callback(int code, String message, Map<String,String> params) {
			if(code==0)
			{
				ToastUtil.showMessage(DemoActivity.this, ""+message);
			}
		}
	 }
	  
	  private class MyGetTicketCallback implements GetTicketCallback{
			@Override
			public void callback(int code, String message, Map<String,String> params) {
				if(code==0)
				{
					if(params!=null)
					{						
						String ticket=params.get("ticket");
						
						
						ToastUtil.showMessage(DemoActivity.this, "获取票据成功:ticket="+ticket);
						// The ticket is added as a query parameter, and the resulting URI is sent
						// as an ACTION_VIEW intent to whichever activity handles it.
						Intent intent = new Intent();
				        intent.setAction("android.intent.action.VIEW");
				        String tickethref="https://api.demo.example/v1/account/demoLogin?ticket="+ticket;
				        Log.d("DemoActivity","open demoLogin page");
				        Uri content_url = Uri.parse(tickethref);
				        intent.setData(content_url);
				        startActivity(intent);
				        						
					}					
				}
				else if(code==1)
				{
					// Code 1 and any other non-zero code show the same failure message.
					ToastUtil.showMessage(DemoActivity.this, "获取票据失败");					
				}
				else
				{
					ToastUtil.showMessage(DemoActivity.this, "获取票据失败");
				}
			}
		 }
	  
	  /*
	     * 更新界面上的用户信息
	     */
	    private void updateUserInfo() {

	        // A registered userid takes precedence over a guest id. The "" defaults mean nothing
	        // is stored. If neither id is stored, the text is cleared.
	        if (txt_user != null) {
	            String userId = SharedPreferencesUtil
	                    .getSharedPreferencesValue(this,
	                            "gl_userid", "");
	            if (!userId.equals("")) {
	            	// If phone or ticket is not stored, it appears as empty text after its label.
	            	String phone = SharedPreferencesUtil
	                        .getSharedPreferencesValue(this,
	                                "gl_phone", "");
	            	String usersCanBeSeen="用户信息：\nphone："+phone;
	                usersCanBeSeen+="\nuserid："+userId;
	                String ticket = SharedPreferencesUtil
	                        .getSharedPreferencesValue(this,
	                                "gl_ticket", "");
	                usersCanBeSeen+="\nticket："+ticket;
	                txt_user.setText(usersCanBeSeen);                
	            } else {
	            	String guestid = SharedPreferencesUtil
	                        .getSharedPreferencesValue(this,
	                                "gl_guestid", "");
	                if (!guestid.equals("")) {
	                	 String usersCanBeSeen="用户信息：\nguestid："+guestid;
	                	 String ticket = SharedPreferencesUtil
	                             .getSharedPreferencesValue(this,
	                                     "gl_ticket", "");
	                	 usersCanBeSeen+="\nticket："+ticket;	                    
	                    txt_user.setText(usersCanBeSeen);
	                } else {
	                	txt_user.setText("");
	                }
	            }

	        }

	    }
	    
	    /**
	     * Sends outcomes through mHandler instead of touching views directly. The handler is bound
	     * to the looper of the thread that built the activity, so handleMessage runs there no
	     * matter which thread the callback came from.
	     */
	    protected final void sendMessage(int what) {
	        mHandler.sendMessage(mHandler.obtainMessage(what));
	    }	    
	    
	    private Handler mHandler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {

	            // Every code reloads the user info. Only LOGIN_OUT leaves the visibility of
	            // view_demo unchanged.
	            switch (msg.what) {
	            case LOGIN_SUCCESS:
	            	updateUserInfo();
	            	view_demo.setVisibility(View.VISIBLE);
	            	break;
	            case UPGRADE_FAILURE:
	            	updateUserInfo();
	            	view_demo.setVisibility(View.VISIBLE);
	            	break;
	            case LOGIN_FAILURE:
	            	updateUserInfo();
	            	view_demo.setVisibility(View.VISIBLE);
	            	break;
	            case LOGIN_OUT:
	            	updateUserInfo();
	            	break;
	            }			

	        }

	    };
	    public void OnItemEditClick(View view) {
	    }
	    
	    /**
	     * Shared by all configuration requests. Code 0 shows the returned config text; any other
	     * code shows the message instead.
	     */
	    private class MyConfigurationCallback implements ConfigurationCallback{
			@Override
			public void callback(int code, String message, String config) {
				if(code==0)
				{
					ToastUtil.showMessage(DemoActivity.this, config);
				}
				else
				{
					ToastUtil.showMessage(DemoActivity.this, message);
				}
			}
		 }	    
}
