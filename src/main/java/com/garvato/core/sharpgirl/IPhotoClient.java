package com.garvato.core.sharpgirl;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * @Title: IPhotoClient
 * @Package com.garvato.core.sharpgirl
 * @Description:
 * 
 *               <pre>
 * photo相关功能回调接口
 * </pre>
 */
public interface IPhotoClient extends ICoreClient {

	/**
	 * 读取相册回调
	 * */
	void onAlbumInfos(List<LocalAlbumInfo> albums);

	/**
	 * 读取图片信息回调
	 * */
	void onPhotoInfos(List<LocalPhotoInfo> photos);

}
