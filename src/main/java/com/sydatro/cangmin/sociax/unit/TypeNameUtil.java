/*
 * Maps a file name's extension to an icon drawable for documents, images, text and archives, with
 * a general attachment icon for anything else.
 */
package com.sydatro.cangmin.sociax.unit;

import com.sydatro.cangmin.sociax.R;

/**
 * 文件分类型
 */
public class TypeNameUtil {
	
	/**
	 * 获取文档加载图片
	 * @param dType 文件
	 * @return
	 */
	public static int getDomLoadImg(String dType) {
		
		// Takes the text after the last dot, or the whole name when there is no dot; the matching
		// below is case-sensitive, so "PDF" gets the fallback icon.
		String s = dType.substring(dType.lastIndexOf('.') + 1, dType.length());
		
		if(s.equals("pdf")) {
			return R.drawable.pdf_48;
			
		} else if(s.equals("doc") || s.equals("docx")) {
			return R.drawable.word_48;
			
		} else if(s.equals("xls") || s.equals("xlsx")) {
			return R.drawable.excel_48;
			
		} else if(s.equals("ppt") || s.equals("pptx")) {
			return R.drawable.ppt_48;
			
		} else if(s.equals("png")) {
			
			return R.drawable.png_48;
		
		} else if(s.equals("jpg")) {
			return R.drawable.jpg_48;
			
		} else if(s.equals("gif")) {
			return R.drawable.gif_48;
			
		} else if(s.equals("txt")) {
			return R.drawable.txt_48;
			
		} else if(s.equals("zip") || s.equals("rar")) {
			return R.drawable.zip_48;
			
		}
		return R.drawable.attach;
	}
}
