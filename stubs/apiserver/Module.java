// Stand-in for one module (mod=...) of the ThinkSNS-style API server: answers the acts of that module.
package apiserver;

/** One API module: answers an act with a JSONObject, a JSONArray or a JSON text. */
public interface Module {

	/**
	 * @return the answer (JSONObject, JSONArray or String holding JSON), or null when the act is unknown
	 */
	Object handle(String act, Request req) throws Exception;
}
