/*
 * An immutable holder describing one file part of an upload form: content stream, file name, form
 * field name and MIME type.
 */
package com.sydatro.cangmin.sociax.unit;

import java.io.InputStream;

/**
 * 上传用的文件表单项：文件内容、文件名、表单字段名（如 "pic"）和内容类型。
 */
public class FormFile {

	/**
	 * The stream is only held here; FormFile never reads or closes it.
	 */
	private InputStream inStream;
	private String fileName;
	private String parameterName;
	private String contentType;

	/**
	 * Parameters are stored unchecked; null values are kept as given.
	 */
	public FormFile(InputStream inStream, String fileName,
			String parameterName, String contentType) {
		this.inStream = inStream;
		this.fileName = fileName;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	/**
	 * @param compressed Compress.compressPicHasBtmWH 的结果：{Integer 宽, Integer 高, InputStream 图片}
	 */
	public FormFile(Object[] compressed, String fileName,
			String parameterName, String contentType) {
		// Uses only element 2 and ignores width and height; the array needs at least three
		// elements with an InputStream at index 2, otherwise a cast or index exception is thrown.
		this((InputStream) compressed[2], fileName, parameterName, contentType);
	}

	/**
	 * Returns the same stream each time, so it can be consumed only once.
	 */
	public InputStream getInStream() {
		return inStream;
	}

	public String getFileName() {
		return fileName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
