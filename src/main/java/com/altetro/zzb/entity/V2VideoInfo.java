/*
 * Holds one recorded video from the cloud recording service: its id, name, length, size,
 * screenshot, stream and MP4 paths, play, current and praise counts, and type. Every field, counts
 * included, is a String with a plain getter and setter, so numeric use needs parsing by the
 * caller, and unset fields stay null. It is not Serializable, unlike VideoInfo, so it cannot be
 * passed as a Serializable extra.
 */
package com.altetro.zzb.entity;

/**
 * 云（V2）录播 视频资源
 */
public class V2VideoInfo {
	//视频ID
	private String videoId;
	//视频名称
	private String videoName;
	//视频时长
	private String videoLength;
	//视频大小
	private String videoSize;
	//视频截图路径
	private String videoPicPath;
	//视频路径
	private String videoPath;
	//视频MP4路径
	private String videoMp4Path;
	//视频播放数量
	private String videoPlayCount;
	//视频目前数量
	private String currentVideoCount;
	//点赞数
	private String praiseCount;
	//视频类型
	private String videoType;
	
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getVideoLength() {
		return videoLength;
	}
	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}
	public String getVideoSize() {
		return videoSize;
	}
	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}
	public String getVideoPicPath() {
		return videoPicPath;
	}
	public void setVideoPicPath(String videoPicPath) {
		this.videoPicPath = videoPicPath;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getVideoMp4Path() {
		return videoMp4Path;
	}
	public void setVideoMp4Path(String videoMp4Path) {
		this.videoMp4Path = videoMp4Path;
	}
	/**
	 * The play count stays text, so a value such as "42" must go through Integer.parseInt before
	 * any comparison, and a null count makes that call throw.
	 */
	public String getVideoPlayCount() {
		return videoPlayCount;
	}
	public void setVideoPlayCount(String videoPlayCount) {
		this.videoPlayCount = videoPlayCount;
	}
	public String getCurrentVideoCount() {
		return currentVideoCount;
	}
	public void setCurrentVideoCount(String currentVideoCount) {
		this.currentVideoCount = currentVideoCount;
	}
	/**
	 * Praise count is text as well, parsed the same way before any arithmetic.
	 */
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
}
