/*
 * Picks an attachment icon drawable from the file name's extension. It checks zip/rar, doc/docx,
 * xls/xlsx, pdf and ppt in that order, and falls back to the first icon.
 */
package com.garrilor.android.utils;

import com.garrilor.android.R;

public class AttachFileIconUtil {
	 static int icon[] = new int[]{
			R.drawable.attach_file_document_download,
			R.drawable.attach_file_excel_download,
			R.drawable.attach_file_pdf_download,
			R.drawable.attach_file_ppt_download,
			R.drawable.attach_file_word_download,
			R.drawable.attach_file_zip_download,
	 };
	
	public static int getAttachFileBackground(String filename){
		int icon_drawable=0;
		// endsWith is case-sensitive, so "REPORT.PDF" gets the fallback icon at index 0; a null
		// filename throws.
		if(filename.endsWith(".zip") || filename.endsWith(".rar")){
			icon_drawable=icon[5];
		}
		else if(filename.endsWith(".doc") || filename.endsWith(".docx")){
			icon_drawable=icon[4];
		}
		else if(filename.endsWith(".xls") || filename.endsWith(".xlsx")){
			icon_drawable=icon[1];
		}
		else if(filename.endsWith(".pdf")){
			icon_drawable=icon[2];
		}
		else if(filename.endsWith(".ppt")){
			icon_drawable=icon[3];
		}
		else{
			icon_drawable=icon[0];
		}
		return icon_drawable;
	}
}
