package com.dalrolor.mcommon.xwidget.emotionpanel;

import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;

//-------------表情面板状态监听器--------------
public interface EmotionPanelStateChangeListener
{
	//-------当切换到某个页时-----------
	void onPageChange(int pageIndex, int oldPageIndex);
	
	//-------当选择了一个表情时---------
	void onEmotionItemSelected( EmotionInfo emotionInfo );
}
