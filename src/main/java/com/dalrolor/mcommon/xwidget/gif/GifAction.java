package com.dalrolor.mcommon.xwidget.gif;

/**
 * 自定义接口GifAction
 *
 */
public interface GifAction {

	/**
	 * 功能： 解析结果回调
	 * @param parseState
	 * 			解析状态	<br/>
	 * @param frameIndex
	 * 			帧位置	<br/>
	 */
	public void parseOk(boolean parseState,int frameIndex);
}
