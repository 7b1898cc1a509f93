/*
 * Holds the server endpoints the app calls, as string constants built at class load by joining a
 * base address with a path. Most are final, but ServerUrl_property, method_property and the three
 * URLs built from path are plain statics that any code can reassign.
 */
package com.altetro.zzb.utils;

/**
 * 关于URL的一些常用常量
 * 
 */
public class CommonUrl {
	/**
	 * Used as is; it shares no prefix with the other constants.
	 */
	public final static String URL_GET_GRADE_VERSION = "http://courseware.example/CourseWare/Android_Interface/GetGradeVersion.ashx";
	/**
	 * A path fragment with a leading slash, not a URL.
	 */
	public static final String client_GEfilePath_property = "/globleEye";
	/**
	 * Ends with a slash, so paths appended to it must not start with one.
	 */
	public static final String JAVA_INTERFACE_COMMON="http://api.example:8080/";
	/**
	 * Full service address including the .asmx file; it is not joined with any prefix.
	 */
	public static String ServerUrl_property = "http://api.example/HST4PhoneV4.asmx";
	public static String method_property="bizOperation";
	//视频查询、分页查询 通话记录，我的收藏的接口路径
	private static String path = "http://api.example/rrt/sphone/ashx/";
	/**
	 * Concatenated once when the class loads, so changing path afterwards would not update these
	 * three values.
	 */
	public static String ViedoSearchUrl=path+"GetResList.ashx";
	public static String GetStudyHistoryUrl=path+"GetStudyHistory.ashx";
	public static String GetFavoriteResListUrl=path+"GetFavoriteResList.ashx";
	//v5云平台参数
	public static final String RESOLD_URL="http://res.example/fileUpload";
	/**
	 * Same address as RESOLD_URL plus a trailing slash, ready for a file name to be appended.
	 */
	public static final String RES_URL="http://res.example/fileUpload/";
	/**
	 * Points at an XML file rather than a service path.
	 */
	public static final String update_serverUrl="http://res.example/client/zzbupdate.xml";
	/**
	 * A bare host with no scheme or port; DoucumentResHttpCliet.getPostMethod pairs it with http
	 * and port 8081.
	 */
	public static final String rrt_serverUrl="203.0.113.20";
	
	//交学云计费地址
	public static final String  JIAOXUEYUN_PAYMENT_URL="203.0.113.30";
	//请求路径前缀
	public static final String basepath = "http://203.0.113.10:8001/";
	/**
	 * Has no trailing slash, so the endpoints built on it add their own leading slash; it uses
	 * port 8000, where basepath uses 8001.
	 */
	private static String newPath="http://203.0.113.10:8000";
	//--------------------------------------------------------------
	//保存笔记
	public static final String saveNotes = basepath + "notes/saveNotes";
	//修改删除笔记
	public static final String editandDelNotes = basepath  + "notes/editOrDelNotes";	
	//查询知识点笔记
	public static final String getNotes = basepath  + "notes/getNotes";	
	//发送验证码
	public static final String sendCode = basepath  + "lzgetregcode/sendcode";	
	//注册（手机号）
	public static final String registerpath = basepath  + "public/registerinfo";	
	//登录
	public static final String userloginpath = basepath  + "public/userlogin";
	//忘记密码
	public static final String changePassword = basepath  + "public/changepwd";
	//检测账号是否被注册
	public static final String checkAccount = basepath  + "public/checkaccount";
	//保存头像
	public static final String myInfoSaveHead = basepath + "userblock/saveHeadPhoto";
	//个人基本信息维护
	public static final String changePersonInfo = basepath + "userblock/saveNewUserInfo";
	//获取地市编码
	public static final String areapath = basepath + "userblock/getAreaCodes";
	//家长绑定班级
	public static final String userbindclass=basepath+"public/newBindClass";
	//已有账号获取班级
	public static final String createclass=basepath+"userblock/createClass";
	//v2版本添加用户注册
	public static final String v2registerpath=basepath+"userblock/registUserInfo";
	//获取通讯录
	public static final String getAddressBook=basepath+"public/newGetAddressBook";
	//保存通讯录
	public static final String saveAddressInfo=basepath+"public/saveAdressBook";
	//保存收藏
	public static final String resourceCollection = basepath + "resclt/saveresource";
	//取消收藏
	public static final String cancelCollection = basepath +"resclt/cancleresource";
	//查询收藏
	public static final String getCollectionInfo = basepath + "resclt/getresource";
	//查询推送资源和任务信息
	public static final String getResources = basepath + "resources/getResourcesPushInfo";
	//保存已完成信息
	public static final String saveFinished = basepath + "resources/saveFinished";
	//获取家长课堂反馈
	public static final String getFeedBack = basepath + "feedback/getStudentFeedbackInfo";
	//家长课堂反馈
	public static final String teacherFeedBack = basepath + "feedback/saveStudentFeedback";
	//获取我的资源
	public static final String teacherGetResource = basepath + "teacher/getMyResource";
	//老师反馈的目录
	public static final String findCourseList=newPath+"/newinter/reslist";
	//老师反馈的资源
	public static final String findResList=newPath+"/newinter/getres";
	//老师发布的信息列表
	public static final String teacherGetPublishMessage = basepath +"resources/getTeacherResourcesInfo";
	//老师查询反馈信息
	public static final String teacherGetFeedBackMessage = basepath +"feedback/getFeedbackInfoByTeacher";
	//老师发布信息
	public static final String teacherPublishMessage = basepath + "teacher/saveTeacherPublish";
	//老师Tab信息反馈
	public static final String teacherFeedBackMessage = basepath + "teacher/teacherFeedBack";
	//班级圈列表
	public static final String classRingList = basepath +"classMessage/getClassMessageInfo";
	//班级圈保存
	public static final String classRingAdd = basepath + "classMessage/saveClassMessageInfo";
	//班级圈留言评论
	public static final String classRingAddLeaveMsg = basepath +"review/saveReview";
	//班级圈点赞
	public static final String classRingPraise = basepath +"userpraise/addpraise";
	//老师登录接口
	public static final String teacherLogin = basepath + "public/teacherLogin";
	//获取班级教学资源
	public static final String findClassCourseList=newPath+"/resource/getCources";
	//获取班级教学资源
	public static final String findClassResList=newPath+"/resource/getClassRes";
}
