/*
 * Base type for list entries: subclasses report their validity and an avatar address, and every
 * entry carries a collection id that defaults to 0.
 */
package com.sydatro.cangmin.sociax.android.model;

import java.io.Serializable;

/**
 * 列表数据项的基类。ListData 里的每一项都是它的子类，可随 Bundle 序列化传递。
 */
public abstract class SociaxItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 收藏记录的 id，只有收藏列表里的项才有，其余为 0。收藏列表按它翻页。
	 */
	protected int collection_id;

	/**
	 * 数据是否完整可用
	 */
	public abstract boolean checkValid();

	/**
	 * 头像地址
	 */
	public abstract String getUserface();

	public int getCollection_id() {
		return collection_id;
	}

	public void setCollection_id(int collection_id) {
		this.collection_id = collection_id;
	}

}
