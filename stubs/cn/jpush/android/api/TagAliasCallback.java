// Stand-in for JPush's alias/tag callback (cn.jpush.android.api.TagAliasCallback): told how setting an alias ended.
package cn.jpush.android.api;

import java.util.Set;

/** responseCode 0 means the alias (and tags) were set. */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
