package stubserver;


import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The program's account-settings calls (stand-in), on the sign-in stand-in's users: UpdateUser
 * (name, surname and phone given the password, or the Facebook id to link), DeleteFacebookUser,
 * ChangePassword (given the current password) and CheckActivateTelephoneNo; WizardApi sends the
 * activation SMS.
 */
public class AccountApi {

	final ServiceStandIn service;
	/** The activation SMS sent, by user id: phone number and operator. */

	AccountApi(ServiceStandIn service) {
		this.service = service;
		service.api("UpdateUser", this::updateUser);
		service.api("DeleteFacebookUser", this::deleteFacebook);
		service.api("ChangePassword", this::changePassword);
		service.api("CheckActivateTelephoneNo", r -> Reply.xml("<Items><Item>" + LegacyApi.tag("result", activated(r.get("userID")) ? 1 : 0)
				+ "</Item></Items>"));
	}

	boolean activated(String id) {
		SigninApi.User u = service.signin.byId(id);
		return u != null && u.phoneActivated || service.legacy.activatedUsers.contains(id);
	}

	Reply updateUser(Request r) {
		boolean ok;
		synchronized (service.signin) {
			SigninApi.User u = service.signin.byId(r.get("UserID"));
			if (r.params.containsKey("FacebookId")) {
				SigninApi.User owner = service.signin.find("facebook", r.get("FacebookId"));
				ok = u != null && !r.get("FacebookId").isEmpty() && (owner == null || owner == u);
				if (ok) {
					u.facebookId = r.get("FacebookId");
				}
			} else {
				ok = u != null && u.password.equals(r.get("Password"));
				if (ok) {
					u.name = r.get("Name");
					u.surname = r.get("Surname");
					u.phone = r.get("TelefonNo");
				}
			}
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("result", ok ? 1 : 0) + "</item></items>");
	}

	Reply deleteFacebook(Request r) {
		boolean ok;
		synchronized (service.signin) {
			SigninApi.User u = service.signin.byId(r.get("userId"));
			ok = u != null && !u.facebookId.isEmpty() && u.facebookId.equals(r.get("faceBookId"));
			if (ok) {
				u.facebookId = "";
			}
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("ErrorCode", ok ? "" : "NOT_LINKED")
				+ LegacyApi.tag("ErrorText", ok ? "" : "This Facebook account is not linked to the user.")
				+ LegacyApi.tag("Result", ok ? "SUCCESS" : "FAIL") + "</item></items>");
	}

	Reply changePassword(Request r) {
		boolean ok;
		synchronized (service.signin) {
			SigninApi.User u = service.signin.byId(r.get("UserID"));
			ok = u != null && u.password.equals(r.get("Password"));
			if (ok) {
				u.password = r.get("NewPassword");
			}
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("Retval", ok ? 1 : 0)
				+ LegacyApi.tag("Rettext", ok ? "" : "The current password is wrong.") + "</item></items>");
	}
}
