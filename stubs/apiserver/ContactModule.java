// Stand-in for the API server's Contact module (mod=Contact): the caller's contact list.
package apiserver;

/**
 * <pre>
 * contacter_create   uid -> {status,msg}
 * contacter_destroy  uid -> {status,msg}
 * </pre>
 */
public class ContactModule implements Module {

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		if (!"contacter_create".equals(act) && !"contacter_destroy".equals(act)) {
			return null;
		}
		Store.Account me = req.me();
		Store.Account a = store.account(req.needInt("uid"));
		if (a == null) {
			return ApiServer.fail("用户不存在");
		}
		if ("contacter_create".equals(act)) {
			if (a.uid == me.uid) {
				return ApiServer.fail("不能添加自己");
			}
			if (!me.contacts.add(a.uid)) {
				return ApiServer.fail("已是联系人");
			}
			return Store.ok("已添加联系人");
		}
		if (!me.contacts.remove(a.uid)) {
			return ApiServer.fail("不是联系人");
		}
		return Store.ok("已删除联系人");
	}
}
