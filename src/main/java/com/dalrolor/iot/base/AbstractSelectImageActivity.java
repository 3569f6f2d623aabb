/*
 * Base screen for adding images, which compresses each added image, uploads it and records the
 * returned picture id. pictureMap keys are local paths, and each value stays empty until its
 * upload returns an id. tmpPhotoUrlPathMap maps a camera shot's large URL back to its key so
 * delete can find it. uploadingCount is raised per add, and endImagesUpload runs each time it
 * drops back to zero. Both upload hooks are empty here for subclasses to override.
 */
package com.dalrolor.iot.base;

import android.text.TextUtils;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.BitmapUtil;
import com.dalrolor.iot.model.response.UploadImageResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.support.image.add.AddImageFragment;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSelectImageActivity extends BaseActivity
	implements AddImageFragment.Initialize
{
	/**
	 * 图片集合 <本地路径 , 图片id>
	 */
	protected Map<String, String> pictureMap;
	/**
	 * 临时图片列表 <图片url路径, 本地图片路径>
	 */
	private Map<String, String> tmpPhotoUrlPathMap;

	/**
	 * 正在上传的图片数量
	 */
	protected int uploadingCount;

	@Override
	public int getPlaceholderResId() {
		return R.drawable.photo;
	}

	@Override
	public int getAddImageResId() {
		return 0;
	}

	@Override
	public int getBackgroundColor() {
		return 0;
	}

	@Override
	public int getCloseSmallIconResId() {
		return 0;
	}

	@Override
	public void addImageCallback(AddImageFragment.ImageItem item, final AddImageFragment.AfterCallback callback) {
		final byte[] data = BitmapUtil.getCompressedImage(item.localPath);
		if(data == null) {
			App.showToast("图片异常！");
			callback.callback(item);
			return;
		}

		if(this.pictureMap == null) {
			// Insertion order is kept, so getSelectedPicIds returns ids in the order the images
			// were added.
			this.pictureMap = new LinkedHashMap<>(getMaxImageCount());
		}

		// Camera shots share one fixed path, so a time suffix keeps each shot a separate entry;
		// gallery images stay keyed by path, so adding the same path twice shares one entry.
		final String tmpPhotoPath = item.localPath + System.currentTimeMillis();

		if (ImageSelecter.getPhotoImagePath().equals(item.localPath)) { // 如果是拍照的图片
			this.pictureMap.put(tmpPhotoPath, "");
		} else {
			this.pictureMap.put(item.localPath, "");
		}

		this.uploadingCount ++;
		beginImageUpload();

		// 开始上传图片
		NetworkServiceApi.uploadImage(this, data, new GReqCallback<UploadImageResponse>() {

			@Override
			protected void onSuccess(UploadImageResponse response) {
				// The count drops before the file check, so endImagesUpload runs even when the
				// response carries no file.
				uploadingCount --;

				// 发送当前上传完成消息
				if(checkUploadFinished()) {
					endImagesUpload();
				}

				// Without a file the entry keeps its empty id, and getSelectedPicIds still returns
				// that empty string.
				if(response.file != null) {
					item.setUrl(response.file.small, response.file.large);

					// The large URL is recorded so deleteImageCallback can map the item's url back
					// to this timestamped key.
					if(pictureMap.containsKey(tmpPhotoPath)) {
						pictureMap.put(tmpPhotoPath, response.picId);

						if(tmpPhotoUrlPathMap == null) {
							tmpPhotoUrlPathMap = new HashMap<>(2);
						}
						tmpPhotoUrlPathMap.put(response.file.large, tmpPhotoPath);
					} else {
						pictureMap.put(item.localPath, response.picId);
					}
				}

				callback.callback(item);
			}

			@Override
			public void onFailure(ServiceException e) {
				super.onFailure(e);
				App.showToast(e.getReturnMessage());
				uploadingCount --;
				// Drops the entry so a failed image contributes no id.
				if(pictureMap.containsKey(tmpPhotoPath)) {
					pictureMap.remove(tmpPhotoPath);
				} else {
					pictureMap.remove(item.localPath);
				}

				callback.callback(item);

				// 发送全部上传完成消息
				if(checkUploadFinished()) {
					endImagesUpload();
				}
			}
		});
	}

	@Override
	public void deleteImageCallback(AddImageFragment.ImageItem item, AddImageFragment.AfterCallback callback) {
		if(this.pictureMap != null && !TextUtils.isEmpty(item.localPath)) {
			String filePath = item.localPath;
			// Camera shots are stored under a timestamped key, so their url is mapped back to it;
			// other images are removed by local path.
			if(this.tmpPhotoUrlPathMap != null && this.tmpPhotoUrlPathMap.containsKey(item.url)) {
				filePath = this.tmpPhotoUrlPathMap.get(item.url);
			}
			this.pictureMap.remove(filePath);
		}
		callback.callback(item);
	}

	@Override
	public String getHint() {
		return null;
	}

	@Override
	public void OnItemLongClickListener(AddImageFragment.ImageItem item, SimpleArrayAdapter<AddImageFragment.ImageItem, AddImageFragment.ImageItemView> adpater) {
		// DO NOTHING
	}

	protected List<String> getSelectedPicIds() {
		// Also returns the empty ids of entries whose upload is still running.
		List<String> selectedPicIds = new ArrayList<>(getMaxImageCount());
		if(this.pictureMap != null) {
			Collection<String> picIds = pictureMap.values();
			if(picIds != null) {
				for(String picId : picIds) {
					selectedPicIds.add(picId);
				}
			}
		}

		return selectedPicIds;
	}

	/**
	 * 检查所有上传任务是否完成
	 */
	protected boolean checkUploadFinished() {
		return this.uploadingCount == 0;
	}

	/**
	 * 开始上传图片
	 */
	protected void beginImageUpload() {
	}

	/**
	 * 结束上传图片
	 */
	protected void endImagesUpload() {
	}
}
