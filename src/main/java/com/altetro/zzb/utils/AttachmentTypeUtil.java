/*
 * Sets a view's background drawable from an attachment's file suffix and returns the same view.
 */
package com.altetro.zzb.utils;

import android.view.View;

import com.altetro.zzb.R;

/**
 * 通过附件的文件类型，设置相应的首图
 *
 */
public class AttachmentTypeUtil {
	/**
	 * 通过不同的文件后缀，来显示相对应的图片
	 * @param fileSuffix 资源文件（附件的）后缀
	 * @return
	 */
	public static View getAttmentImage(View v, String fileSuffix){
		// Matching is exact and case-sensitive with no dot, so "PDF", ".pdf" or "pptx" all fall
		// through to the word icon; a null suffix throws.
		if(fileSuffix.equals("pdf")){
			v.setBackgroundResource(R.drawable.pdf_file3);
		}else if(fileSuffix.equals("doc") || fileSuffix.equals("docx")){
			v.setBackgroundResource(R.drawable.word);
		}else if(fileSuffix.equals("xls") || fileSuffix.equals("xlsx")){
			v.setBackgroundResource(R.drawable.excel);
		}else if(fileSuffix.equals("ppt")){
			v.setBackgroundResource(R.drawable.ppt);
		}else{
			v.setBackgroundResource(R.drawable.word);
		}
		return v;
	}
}
