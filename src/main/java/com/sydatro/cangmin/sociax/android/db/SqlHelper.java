/*
 * Base for database helpers, providing the shared database name and version and an abstract
 * close().
 */
package com.sydatro.cangmin.sociax.android.db;

public abstract class SqlHelper {
	public static final String DB_NAME = "thinksns";
	public static final int VERSION = 15;

	public int tranBoolean(boolean bValue) {
		if (bValue) {
			return 1;
		}

		return 0;
	}

	public abstract void close();
}
