/*
 * Shows a popup for changing the user's avatar, with camera, gallery and cancel buttons plus ten
 * preset icons. Clicks on the camera, gallery and icon buttons all go to onClick. Camera and
 * gallery close the popup and start an activity for result, so the image comes back to the host
 * activity's onActivityResult under ROOM_CAMR_PIC_CODE or ROOM_SEND_PIC_CODE. Picking a preset
 * icon goes through onCheckN, checkModify and onOkClick, which closes the popup and shows the
 * icon's code in the given image view. The static showUploadIconMessage methods open the upload
 * confirmation screen for a chosen image, and modifyUserIcon sends the selected code to the
 * server.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.CacheImageView;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.FileOperate;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

import java.io.File;

public class IconUploadUtil extends PopupWindow implements View.OnClickListener {
	
	/**
	 * Tag used when the chosen image cannot be decoded in showUploadIconMessage.
	 */
	public static String LOG_TAG = "UploadIcon";
	
	/**
	 * The ten icon buttons are kept mutually exclusive in code: each onCheckN checks its own
	 * button and clears the other nine.
	 */
	private RadioButton mRadio1;
	private RadioButton mRadio2;
	private RadioButton mRadio3;
	private RadioButton mRadio4;
	private RadioButton mRadio5;
	private RadioButton mRadio6;
	private RadioButton mRadio7;
	private RadioButton mRadio8;
	private RadioButton mRadio9;
	private RadioButton mRadio10;

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;
	
	/**
	 * Request code for the gallery pick. These values are the same numbers getCheck returns for
	 * the first three icons, but the two are never compared in this class.
	 */
	public static final int ROOM_SEND_PIC_CODE = 11;
	/**
	 * Request code for the camera capture started in onClick.
	 */
	public static final int ROOM_CAMR_PIC_CODE = 12;
	/**
	 * Request code for the upload confirmation activity started by showUploadIconMessage.
	 */
	public static final int FINISH_UPLOAD_CODE = 13;
	/**
	 * Set only at the end of the constructor. The listeners created in the constructor read the
	 * constructor parameter of the same name, not this field.
	 */
	Activity context;
	
	/**
	 * May be null; onOkClick checks it before updating the view.
	 */
	CacheImageView mImageView;
	public IconUploadUtil(Activity context, CacheImageView imageView) {
		super(context);
		mImageView = imageView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(ResourceHelper.getId(context, 
				"R.layout.sdo_window_upload_icon"), null);
		btn_take_photo = (Button) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.btn_take_photo"));
		btn_pick_photo = (Button) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.btn_pick_photo"));
		btn_cancel = (Button) mMenuView.findViewById(ResourceHelper.getId(context, "R.id.btn_cancel"));
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		btn_pick_photo.setOnClickListener(this );
		// Camera and gallery clicks go to this class's onClick. Cancel has its own listener, which
		// only dismisses.
		btn_take_photo.setOnClickListener(this);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top of pop_layout, in the root view's coordinates, marks where the visible
				// panel starts. If a finger lifts above it, the touch counts as outside the panel.
				// For example, with a top of 600, lifting at y=420 dismisses the popup and lifting
				// at y=700 does not.
				int height = mMenuView.findViewById(ResourceHelper.getId(context, "R.id.pop_layout")).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch on the root view, including touches inside
				// the panel that did not close it.
				return true;
			}
		});
		
		mRadio1 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio1"));
		mRadio2 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio2"));
		mRadio3 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio3"));
		mRadio4 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio4"));
		mRadio5 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio5"));
		mRadio6 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio6"));
		mRadio7 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio7"));
		mRadio8 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio8"));
		mRadio9 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio9"));
		mRadio10 = (RadioButton) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.radio10"));
		
		// Each icon button is dispatched by id in onClick to its matching onCheckN.
		mRadio1.setOnClickListener(this);
		mRadio2.setOnClickListener(this);
		mRadio3.setOnClickListener(this);
		mRadio4.setOnClickListener(this);
		mRadio5.setOnClickListener(this);
		mRadio6.setOnClickListener(this);
		mRadio7.setOnClickListener(this);
		mRadio8.setOnClickListener(this);
		mRadio9.setOnClickListener(this);
		mRadio10.setOnClickListener(this);
		// Stored here for the methods that run after construction, such as onClick, onOkClick and
		// modifyUserIcon.
		this.context=context;
	}
	
	///////////////////////////////////////////////////////////////////
	
	String iconUrl;
	
    /**
     * Sends the selected icon code (11 to 20, or 0 when none is selected) as "iconUrl" through
     * Chat.updateUserInfo. The callback is wrapped by CallbackHelper. On success it saves "id"
     * plus the code, for example "id14" for the fourth icon, in the default shared preferences. It
     * then closes the popup and refreshes whichever of the static MeActivity and
     * ModifyInfoActivity instances are non-null. On failure it only shows the error code and
     * message, and the popup stays open.
     */
    void modifyUserIcon(){
    	IChatRoomCallback callback = new IChatRoomCallback() {
			
			@Override
			public  void onSuccess(Bundle params) {
				MessageBox.show(context, "", "头像修改成功。");
				PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("iconUrl", "id" + getCheck()).commit();
				dismiss();
				//刷新个人界面
				if (MeActivity.sMeActivity != null)
					MeActivity.sMeActivity.refreshUI();
				//刷新注册界面
				if (ModifyInfoActivity.sModifyInfoActivity != null)
					ModifyInfoActivity.sModifyInfoActivity.refreshUI();
			}
			
			@Override
			public  void onFail(int errorCode, String message, Bundle params) {
				MessageBox.show(context, "", errorCode, message);
			}
		};
		
		final Bundle params = new Bundle();
		params.putString("iconUrl", "" + getCheck());
		Chat.updateUserInfo(context, new CallbackHelper(context, callback).newUpdateUserInfoCallback(), params);
		
    }
	
    int before = 0;
    
	/**
	 * Applies the selection locally only; there is no server call. With nothing checked, getCheck
	 * returns 0 and the user is asked to pick an icon while the popup stays open. Otherwise the
	 * popup closes. The image view gets the code as a string, for example "13" for the third icon,
	 * only when a ModifyInfoActivity instance exists and the view is not null.
	 */
	void onOkClick(){
		int check = getCheck();
		if(check == 0){
			MessageBox.show(context, "", "请选择头像");
		} else {
			dismiss();
			if(ModifyInfoActivity.sModifyInfoActivity != null){
	    		if(mImageView != null)
	    			mImageView.setUrl(context, "" + getCheck());
	    	}
		}
	}
	
	/**
	 * Resolves each id through ResourceHelper and compares it with the clicked view's id. A view
	 * whose id matches no branch is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId()==ResourceHelper.getId(context, "R.id.btn_take_photo")) 
		{
			  String path=FileOperate.getDefaultCamaraPhotoFile();
	          // A null or empty path means no camera output file could be provided. The user sees
	          // a storage error and the popup stays open.
	          if(StringUtil.isNullOrEmpty(path))
	          {
	        	  MessageBox.show(context, "", "读取存储卡错误");
	             return;
	          }
	          
	          
	          // The popup is dismissed before the external activity starts.
	          dismiss();
	          Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE"); 
			  Uri uriImageFile=Uri.fromFile(new File(path));
	          // EXTRA_OUTPUT asks the camera app to write the full-size photo to this file, not to
	          // return it in the result intent.
	          getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriImageFile); 
	          context.startActivityForResult(getImageByCamera,ROOM_CAMR_PIC_CODE);//通过onActivityResult处理返回的照片
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.btn_pick_photo")) 
		{
			dismiss();
	          Intent getImageByalumb = new Intent( Intent.ACTION_PICK,
	              android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
	          getImageByalumb.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
	        		  "image/*");
	          context.startActivityForResult(getImageByalumb,ROOM_SEND_PIC_CODE);//通过onActivityResult处理返回的照片
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio1"))
		{
			onCheck1();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio2"))
		{
			onCheck2();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio3"))
		{
			onCheck3();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio4"))
		{
			onCheck4();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio5"))
		{
			onCheck5();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio6"))
		{
			onCheck6();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio7"))
		{
			onCheck7();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio8"))
		{
			onCheck8();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio9"))
		{
			onCheck9();
		}
		else if (v.getId()==ResourceHelper.getId(context, "R.id.radio10"))
		{
			onCheck10();
		}
		
		
	}
	
	/**
	 * Returns ten plus the position of the first checked icon, so the seventh icon gives 17. It
	 * returns 0 when none is checked. Buttons are tested in order, so if several were checked, the
	 * lowest one wins.
	 */
	public int getCheck() {
		if(mRadio1.isChecked())
			return 11;
		if(mRadio2.isChecked())
			return 12;
		if(mRadio3.isChecked())
			return 13;
		if(mRadio4.isChecked())
			return 14;
		if(mRadio5.isChecked())
			return 15;
		if(mRadio6.isChecked())
			return 16;
		if(mRadio7.isChecked())
			return 17;
		if(mRadio8.isChecked())
			return 18;
		if(mRadio9.isChecked())
			return 19;
		if(mRadio10.isChecked())
			return 20;
			
		return 0;
	}
	
	/**
	 * Returns the icon position, 1 to 10, or 0 when none is checked. When any is checked, this
	 * equals getCheck() minus ten.
	 */
	public int getCheckIndex()
	{
		if(mRadio1.isChecked())
			return 1;
		if(mRadio2.isChecked())
			return 2;
		if(mRadio3.isChecked())
			return 3;
		if(mRadio4.isChecked())
			return 4;
		if(mRadio5.isChecked())
			return 5;
		if(mRadio6.isChecked())
			return 6;
		if(mRadio7.isChecked())
			return 7;
		if(mRadio8.isChecked())
			return 8;
		if(mRadio9.isChecked())
			return 9;
		if(mRadio10.isChecked())
			return 10;
		
		return 0;
	}
	
	/**
	 * The index is not used. Selecting an icon applies it at once through onOkClick.
	 */
	public void checkModify(int index)
	{
		onOkClick();
	}
	
	/**
	 * Checks the first icon, clears the other nine, then applies the choice. onCheck2 to onCheck10
	 * follow the same pattern for their own button.
	 */
	public void onCheck1() {
		mRadio1.setChecked(true);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
		
		checkModify(1);
	}
	
	public void onCheck2() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(true);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
		
		checkModify(2);
	}
	
	public void onCheck3() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(true);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
		
		checkModify(3);
	}
	
	public void onCheck4() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(true);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
		checkModify(4);
	}
	public void onCheck5() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(true);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
		checkModify(5);
	}
	public void onCheck6() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(true);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
		checkModify(6);
	}
	public void onCheck7() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(true);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
		checkModify(7);
	}
	
	public void onCheck8() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(true);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
		checkModify(8);
	}
	
	public void onCheck9() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(true);
		mRadio10.setChecked(false);
		checkModify(9);
	}
	
	public void onCheck10() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(true);
		checkModify(10);
	}
	
	/**
	 * Handles a content URI, such as one returned by the gallery. The bitmap is decoded once only
	 * to prove the image is readable. Any exception is logged and the method returns without
	 * telling the user. Next, the DATA column is queried through the activity-managed managedQuery
	 * to turn the URI into a file path. A null cursor shows an error with code -1. The path from
	 * the first row is then passed to UploadIconConfirmActivity.
	 */
	public static void showUploadIconMessage(Activity activity, Uri imageFileUri)
	{
		 ContentResolver resolver = activity.getContentResolver();
         
         //确认图片可以读取
         try
         {
        	 MediaStore.Images.Media.getBitmap(
                     resolver, imageFileUri);
         }
         catch (Exception e)
         {
             Log.e(LOG_TAG, e.toString());
             return;
         }
         
         String columns[] = new String[] { MediaStore.Images.Media.DATA };
         Cursor cursor = activity.managedQuery(imageFileUri, columns,null,null,null);
         if (cursor == null)
         {
             //显示错误消息
 	        MessageBox.show(activity, "", -1, "读取图片文件失败");
             return;
         }
         
         //使用ContentProvider通过URI获取原始路径
         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
         cursor.moveToFirst();
         String imagePath = cursor.getString(column_index);
 		Log.e("ImagePath",imagePath);
         
         //显示上传确认窗口
         Intent intent = new Intent(activity, UploadIconConfirmActivity.class);
         intent.putExtra("imagePath", imagePath);
         activity.startActivityForResult(intent, FINISH_UPLOAD_CODE);
         
         
	        
	}
	
	/**
	 * Handles a known file path, such as the camera output file. It skips the readability check
	 * and the URI lookup and opens the confirmation screen directly.
	 */
	public static void showUploadIconMessage(Activity activity, String imagePath)
	{
                    
                Intent intent = new Intent(activity, UploadIconConfirmActivity.class);
                intent.putExtra("imagePath", imagePath);
                activity.startActivityForResult(intent, FINISH_UPLOAD_CODE);
	}
}
