// Stand-in for the API server's Upgrade module (mod=Upgrade): the current app version.
package apiserver;

import org.json.JSONObject;

/**
 * <pre>
 * get_version  -> {version_code,version,download_url,content,force}
 * </pre>
 */
public class UpgradeModule implements Module {

	@Override
	public Object handle(String act, Request req) throws Exception {
		if (!"get_version".equals(act)) {
			return null;
		}
		return new JSONObject(Store.get().version.toString());
	}
}
