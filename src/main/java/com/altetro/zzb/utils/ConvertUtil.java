/*
 * Translates between codes and display names for grades, learning columns, ability levels and
 * subjects, using the numeric and string codes in DefineUtil. Every method is an instance method
 * and the class has no fields, so a fresh ConvertUtil behaves the same as a shared one. Unknown
 * input gives an empty string, or -1 for convertToSubject.
 */
package com.altetro.zzb.utils;

public class ConvertUtil {
	public String convertToGradeName(String grade){
		String gradeName = "";
		// Calls grade.equals(...), so a null grade throws; any code outside G04–G15 returns the
		// empty string.
		if(grade.equals("G04")){
			gradeName = "一年级";
		}else if(grade.equals("G05")){
			gradeName = "二年级";
		}else if(grade.equals("G06")){
			gradeName = "三年级";
		}else if(grade.equals("G07")){
			gradeName = "四年级";
		}else if(grade.equals("G08")){
			gradeName = "五年级";
		}else if(grade.equals("G09")){
			gradeName = "六年级";
		}else if(grade.equals("G10")){
			// G10 is also DefineUtil.GRADE_PRI_ONE, so that constant displays as 七年级.
			gradeName = "七年级";
		}else if(grade.equals("G11")){
			gradeName = "八年级";
		}else if(grade.equals("G12")){
			gradeName = "九年级";
		}else if(grade.equals("G13")){
			gradeName = "高一";
		}else if(grade.equals("G14")){
			gradeName = "高二";
		}else if(grade.equals("G15")){
			gradeName = "高三";
		}
		return gradeName;
	}
	
	public String convertIntToGradeCode(int grade){
		String strGrade = "";
		// Maps 9–14 to G04–G09, 1–3 to G10–G12 and 4–6 to G13–G15; 0, 7, 8 and any other value
		// give "". For example, 12 gives GRADE_FOUR "G07", which convertToGradeName shows as 四年级.
		switch(grade){
		case 9:strGrade =  DefineUtil.GRADE_ONE;break;
		case 10:strGrade = DefineUtil.GRADE_TWO;break;
		case 11:strGrade = DefineUtil.GRADE_THREE;break;
		case 12:strGrade = DefineUtil.GRADE_FOUR;break;
		case 13:strGrade = DefineUtil.GRADE_FIVE;break;
		case 14:strGrade = DefineUtil.GRADE_SIX;break;
		case 1 :strGrade = DefineUtil.GRADE_PRI_ONE;break;
		case 2 :strGrade = DefineUtil.GRADE_PRI_TWO;break;
		case 3 :strGrade = DefineUtil.GRADE_PRI_THREE;break;
		case 4 :strGrade = DefineUtil.GRADE_HIGH_ONE;break;
		case 5 :strGrade = DefineUtil.GRADE_HIGH_TWO;break;
		case 6 :strGrade = DefineUtil.GRADE_HIGH_THREE;break;
		}
		return strGrade;
	}
	
	public String convertToColumn(int column){
		String strColumn = "";
		// The case labels mix DefineUtil constants (1–5 and 7) with the literals 6 and 26; all
		// must differ or the switch will not compile, so adding a FUNCTION constant equal to 6
		// would clash.
		switch(column){
		case DefineUtil.FUNCTION_YDSL:strColumn = "要点梳理";break;
		case DefineUtil.FUNCTION_JCCK:strColumn = "基础测控";break;
		case DefineUtil.FUNCTION_NLTS:strColumn = "能力提升";break;
		case DefineUtil.FUNCTION_DTPX:strColumn= "典题剖析";break;
		case DefineUtil.FUNCTION_ZHXL:strColumn = "综合训练";break;
		case 6:strColumn = "名师讲堂";break;
		case DefineUtil.FUNCTION_DZXY:strColumn = "对症下药";break;
		case 26:strColumn = "错题本";break;
		}
		return strColumn;
	}
	
	public String convertToLevel(int level,int subject){
		
		String levelString = "";
		// The five subject groups are disjoint, so at most one switch runs; SUBJECT_ALL, unknown
		// subjects or levels outside 0–4 leave the empty string.
		if(subject == DefineUtil.SUBJECT_PHYSICS || subject == DefineUtil.SUBJECT_CHEMISTRY || subject == DefineUtil.SUBJECT_BIO){
			switch(level){
			case 0: levelString = "识记";break;
			case 1: levelString = "理解";break;
			case 2: levelString = "计算";break;
			case 3: levelString = "应用";break;
			case 4: levelString = "探究";break;
			}
		}
		// Level names differ by group: level 2 is 计算 for MATH but 鉴赏 for ENGLISH or CHINESE.
		if(subject == DefineUtil.SUBJECT_ENGLISH || subject == DefineUtil.SUBJECT_CHINESE){
			switch(level){
			case 0: levelString = "识记";break;
			case 1: levelString = "理解";break;
			case 2: levelString = "鉴赏";break;
			case 3: levelString = "阐述";break;
			case 4: levelString = "应用";break;
			}
		}
		if(subject == DefineUtil.SUBJECT_HISTORY || subject == DefineUtil.SUBJECT_POLITICS){
			switch(level){
			case 0: levelString = "识记";break;
			case 1: levelString = "理解";break;
			case 2: levelString = "阐述";break;
			case 3: levelString = "应用";break;
			case 4: levelString = "探究";break;
			}
		}
		if(subject == DefineUtil.SUBJECT_MATH){
			switch(level){
			case 0: levelString = "识记";break;
			case 1: levelString = "理解";break;
			case 2: levelString = "计算";break;
			case 3: levelString = "应用";break;
			case 4: levelString = "创新";break;
			}
		}
		
		if(subject == DefineUtil.SUBJECT_GEOGRAPHY){
			switch(level){
			case 0: levelString = "识记";break;
			case 1: levelString = "理解";break;
			case 2: levelString = "计算";break;
			case 3: levelString = "阐述";break;
			case 4: levelString = "应用";break;
			}
		}
		
		return levelString;
	}
	
	public String convertToSubjectName(int subject){
		String strSubject = "";
		switch(subject){
		// Unknown subject numbers, such as the -1 returned by convertToSubject, come back as the
		// empty string.
		case DefineUtil.SUBJECT_ALL:strSubject = "全部";break;
		case DefineUtil.SUBJECT_ENGLISH:strSubject = "英语";break;
		case DefineUtil.SUBJECT_CHINESE:strSubject = "语文";break;
		case DefineUtil.SUBJECT_MATH:strSubject = "数学";break;
		case DefineUtil.SUBJECT_HISTORY:strSubject= "历史";break;
		case DefineUtil.SUBJECT_POLITICS:strSubject = "政治";break;
		case DefineUtil.SUBJECT_PHYSICS:strSubject = "物理";break;
		case DefineUtil.SUBJECT_CHEMISTRY:strSubject = "化学";break;
		case DefineUtil.SUBJECT_GEOGRAPHY:strSubject = "地理";break;
		case DefineUtil.SUBJECT_BIO:strSubject = "生物";break;
		}
		return strSubject;
	}
	
	public int convertToSubject(String subjectName){
		int subject = -1;
		// Putting the literal first makes a null name safe and returns -1; this is the inverse of
		// convertToSubjectName, so "数学" gives SUBJECT_MATH (3).
		if("全部".equals(subjectName)){
			subject = DefineUtil.SUBJECT_ALL;
		}else if("英语".equals(subjectName)){
			subject = DefineUtil.SUBJECT_ENGLISH;
		}else if("语文".equals(subjectName)){
			subject = DefineUtil.SUBJECT_CHINESE;
		}else if("数学".equals(subjectName)){
			subject = DefineUtil.SUBJECT_MATH;
		}else if("历史".equals(subjectName)){
			subject = DefineUtil.SUBJECT_HISTORY;
		}else if("政治".equals(subjectName)){
			subject = DefineUtil.SUBJECT_POLITICS;
		}else if("物理".equals(subjectName)){
			subject = DefineUtil.SUBJECT_PHYSICS;
		}else if("化学".equals(subjectName)){
			subject = DefineUtil.SUBJECT_CHEMISTRY;
		}else if("地理".equals(subjectName)){
			subject = DefineUtil.SUBJECT_GEOGRAPHY;
		}else if("生物".equals(subjectName)){
			subject = DefineUtil.SUBJECT_BIO;
		}
		return subject;
	}
}
