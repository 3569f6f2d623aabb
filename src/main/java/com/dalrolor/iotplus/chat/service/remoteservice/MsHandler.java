/*
 * Turns server responses for media requests into local results through MediaUtils. It copies the
 * returned media id into the caller's Bundle, moves or writes the media files, and reports success
 * as a boolean. Each handler reads request fields from reqMsg and result fields from responseMsg,
 * and any exception is logged and turned into false.
 */
package com.dalrolor.iotplus.chat.service.remoteservice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalrolor.iotplus.chat.service.InternalCurrentUser;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvMessage;
import com.dalrolor.iotplus.chat.util.MediaUtils;

import java.io.File;

public class MsHandler {
	static String TAG = "GCHAT";
	
	
	public MsHandler(ChatRoomMainService mainService) {
		
	}
	
	public boolean handleSaveMedia(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		try {
			int messageType = reqMsg.getInt("messageType");
			String audioMedia = reqMsg.getString("t_filename");								
			String mediaId = responseMsg.getString("mediaId");
			if (messageType == MediaUtils.MSG_HEAD) {
				responseBundle.putString("mediaId", mediaId);
				if (mediaId != null)
					responseBundle.putString("iconUrl", mediaId);
			}
			else {
				responseBundle.putString("mediaId", mediaId);
			}
			// Only the new-voice type has a file to move: the recorded file named by t_filename is
			// moved to match the server's mediaId, and the result of that move is the return
			// value.
			if (messageType == MediaUtils.MSG_VOICE_NEW) {
				return MediaUtils.moveAudioFile(audioMedia, mediaId);
			}
			
			// Types other than head and new voice still put mediaId into the bundle, yet they
			// return false.
			return messageType == MediaUtils.MSG_HEAD; //头像的处理
		} catch(Exception e) {
			Log.e(TAG, "handleSaveMedia error", e);
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean handleGetThumbNail(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		try {
			String mediaId = reqMsg.getString("mediaId");								
			// The response carries the file in up to ten parts, keyed message0 to message9.
			// MediaUtils joins them, and success means the file now exists on disk.
			byte[] thumbNail[] = new byte[10][];
			for(int n=0; n<10; n++) {			
				thumbNail[n] = responseMsg.getBytes("message" + n);						
			}
			File savedFile = MediaUtils.saveThumbNailFile(thumbNail, mediaId);
			return (savedFile != null && savedFile.exists());
		} catch(Exception e) {
			Log.e(TAG, "handleGetThumbNail error", e);			
		}
		
		return false;
	}
	
	public boolean handleGetMedia(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		try {
			String mediaId = reqMsg.getString("mediaId");
			int messageType = reqMsg.getInt("messageType");			
			byte fileData[][] = new byte[10][];
			// Same ten-part layout as the thumbnail response. messageType is passed along so
			// MediaUtils can choose how to save the file.
			for(int n=0; n<10; n++) {			
				fileData[n] = responseMsg.getBytes("message" + n);						
			}
			File savedFile = MediaUtils.saveMediaFile(fileData, mediaId, messageType);
			return (savedFile != null && savedFile.exists());
		} catch(Exception e) {
			Log.e(TAG, "handleGetMedia error", e);			
		}
		
		return false;
	}
}
