/*
 * Serializable bag of public fields for one video item, joining programme data, media paths, three
 * region levels by id and name, and news text from cloud recording. There are no accessors, so
 * callers read and write the fields directly, and every field starts null.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;

public class VideoInfo  implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable as long as field types are not changed
	 * incompatibly.
	 */
	private static final long serialVersionUID = -2979551197846344390L;

	//视频截图路径
	public String imagePath;
	
	//主键id ,节目ID
	public String id;
	
	//云录播获取的新闻标题
	public String newsTitle;
	//云录播获取的新闻内容
	public String newsContent;
	
	public String resType;
    //云录播获取的pointOfView
	public String pointOfView;
	//关键字
	public String keyWord;
	
	//素材paht
	public String mtgPath;
	//素材时间
	public String timePlay;
	//文件大小
	public String fileSize;
	//地点
	public String terms;
	//地区一级英文名称
	public String cEnlishName;
	//地区一级id
	public String cid;
	//地区二级id
	public String coid;
	//地区三级id
	public String ctid;
	//地区二级名称
	public String coChineseName;
	//地区一级名称
	public String cAliasName;
	//地区三级编码
	public String ctEnlishName;
	//地区三级名称
	public String ctChineseName;
	//时长
	public String duration;
	//视频时间
	public String createDate;
	//视频类型名称
	public String videoType;
	//视频标题
	public String programmeName;
	
	public String stype;
	//video flvPath
	public String flvPath;
	//视频MP4地址
	public String mp4Path;
	
	public String mp4ImagePath;
	//云录播视频截图
	public String keyframePath;
	//云录播视频关键帧
	public String keyframesName;
	
	
}
