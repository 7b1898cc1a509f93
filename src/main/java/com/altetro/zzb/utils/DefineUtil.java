/*
 * Defines the shared codes the app passes around: string keys, the grade codes G04–G15, and the
 * integer function, subject and flag values that ConvertUtil switches on. It also holds a database
 * name and several service URLs. isDownFile, versionMap and DIR are non-final statics that any
 * code can change.
 */
package com.altetro.zzb.utils;

import java.util.HashMap;
import java.util.Map;

public class DefineUtil {
	public static final String STUDENT_ID = "student_id";
	
	public static final String USER_NAME = "username";
	public static final String CLASS_ID = "class_id";
	public static final String GRADE = "grade";
	
	/**
	 * These codes must stay in step with convertToGradeName and convertIntToGradeCode in
	 * ConvertUtil, which map between them and grade names.
	 */
	public static final String GRADE_PRI_ONE = "G10";
	public static final String GRADE_PRI_TWO = "G11";
	public static final String GRADE_PRI_THREE = "G12";
	
	/**
	 * GRADE_ONE to GRADE_SIX come from the ints 9–14 in convertIntToGradeCode, and
	 * convertToGradeName shows them as 一年级 to 六年级.
	 */
	public static final String GRADE_ONE = "G04";
	public static final String GRADE_TWO = "G05";
	public static final String GRADE_THREE = "G06";
	public static final String GRADE_FOUR = "G07";
	public static final String GRADE_FIVE = "G08";
	public static final String GRADE_SIX = "G09";
	
	/**
	 * Produced from the ints 4–6 and shown as 高一 to 高三.
	 */
	public static final String GRADE_HIGH_ONE = "G13";
	public static final String GRADE_HIGH_TWO = "G14";
	public static final String GRADE_HIGH_THREE = "G15";
	
	public static final String RIGHT_NUM = "right_num";
	//日期-云平台返回当天题目变量
    public static final String TODAY_DATE = "today_date";
    //文件更新状态
  	public static final String UPDATE_IS_SUCCESS = "update_is_success";
  	public static final String UPDATE_FILE_DATE = "update_file_date";
  	//快捷测验文件最新更新时间
  	public static final String TBX_UPDATE_DATE = "tbx_update_date";
  	//天天练文件最新更新时间
  	public static final String TTL_UPDATE_DATE = "ttl_update_date";
  	
  	/**
  	 * Starts false; any code can set it, and the value lasts for the life of the process.
  	 */
  	public static boolean isDownFile = false;
  	
	/**
	 * Starts empty; entries map an integer key to a string, and a later put with the same key
	 * replaces the earlier entry.
	 */
	public static Map<Integer,String> versionMap = new HashMap<Integer, String>();
	
	public static final int FUNCTION_YDSL=1;//要点梳理
	public static final int FUNCTION_JCCK=2;//基础测控
	public static final int FUNCTION_NLTS=3;//能力提升
	public static final int FUNCTION_DTPX=4;//典题剖析
	public static final int FUNCTION_ZHXL=5;//综合训练
	/**
	 * The value 6 is skipped; convertToColumn handles 6 with a literal instead.
	 */
	public static final int FUNCTION_DZXY=7;//对症下药
	
	/**
	 * Consecutive values 0–9; ConvertUtil uses them as switch labels, so each must stay distinct.
	 */
	public static final int SUBJECT_ALL = 0;
	public static final int SUBJECT_ENGLISH = 1;
	public static final int SUBJECT_CHINESE = 2;
	public static final int SUBJECT_MATH = 3;
	public static final int SUBJECT_HISTORY = 4;
	public static final int SUBJECT_POLITICS = 5;
	public static final int SUBJECT_PHYSICS = 6;
	public static final int SUBJECT_CHEMISTRY = 7;
	public static final int SUBJECT_GEOGRAPHY = 8;
	public static final int SUBJECT_BIO = 9;
	
   /**
    * A separate set of numbers from the FUNCTION and SUBJECT values, even where a number repeats,
    * such as 8.
    */
   public static final int ZSDFX_FLAG=8;//知识点分析
   public static final int CSJL_FLAG=10;//测试纪录
   public static final int DZXY_FLAG=12;//对症下药
   public static final int JBQX_FLAG=90;//集备权限
   public static final int NLFX_FLAG=100;//能力分析
   public static final int CTB_FLAG=200;//错题本
	
	public static final String DB_NAME = "course.db";
	public static final String LOGIN_DATA = "moon";
	public static final String getServerTimeUrl = "http://service.example/android_v5/appinterface/GetServerTime.ashx";
	
	public static String DIR = "ZXBv5";
	public static final String downFileList = "http://courseware.example/CourseWare/Android_Interface/GetFileList.ashx";
	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public static final String downFilePath = "http://download.example/kejian/";
	/**
	 * 上传信息（含成绩）接口地址
	 */
	public static final String uploadInfoPath = "http://courseware.example/CourseWare/Android_Interface/upload.ashx";
	/**
	 * @desc 获取作业题数、错题数接口
	 */
	public static final String getTestCountPath = "http://courseware.example/courseware/android_Interface/GetTestCount.ashx";
}
