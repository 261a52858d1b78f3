/*
 * An ArrayList subclass used as the shared list type for models, plus enums naming an insertion
 * end and an item kind.
 */
package com.sydatro.cangmin.sociax.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表数据管理
 * 
 * 
 * @param <T>
 */
public class ListData<T> extends ArrayList<T>
		implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized lists readable for as long as this value is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 12L;

	/**
	 * 数据操作位置
	 */
	public enum Position {
		BEGINING, END
	}

	/**
	 * 数据类型
	 * 
	 */
	public enum DataType {
		WEIBO, USER, FOLLOW, MODEL_CHANNEL, MODEL_COMMENT, GIFT, MODEL_TOPIC, MODEL_WEIBA, MODEL_POST
	}

}
