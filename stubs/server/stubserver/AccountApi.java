package stubserver;

import java.util.List;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The account calls of both generations of screens (stand-in), on the sign-in stand-in's users:
 * UpdateUser (name, surname and phone given the password, or the Facebook id to link),
 * DeleteFacebookUser, ChangePassword (given the current password), CheckActivateTelephoneNo, the
 * user's authorised devices (ActivateDevice, ActivateDeviceIfNecessary, GetActiveDevices,
 * DeactiveDevice) and bought films (GetBoughtFilms); WizardApi sends the activation SMS.
 */
public class AccountApi {

	final ServiceStandIn service;
	private int lastDeviceRow = 100;

	AccountApi(ServiceStandIn service) {
		this.service = service;
		service.api("UpdateUser", this::updateUser);
		service.api("DeleteFacebookUser", this::deleteFacebook);
		service.api("ChangePassword", this::changePassword);
		service.api("CheckActivateTelephoneNo", r -> {
			SigninApi.User u = service.signin.user(r, "userID");
			return Reply.xml("<Items><Item>" + LegacyApi.tag("result", u != null && u.phoneActivated ? 1 : 0) + "</Item></Items>");
		});
		service.api("ActivateDevice", r -> activateDevice(r, false));
		service.api("ActivateDeviceIfNecessary", r -> activateDevice(r, true));
		service.api("GetActiveDevices", r -> rows(r, u -> u.devices, "Id", "DeviceId", "DeviceModel", "DeviceCaption"));
		service.api("DeactiveDevice", this::deactivateDevice);
		service.api("GetBoughtFilms", r -> rows(r, u -> u.bought, "ProductID", "EndDate"));
	}

	Reply updateUser(Request r) {
		boolean ok;
		synchronized (service.signin) {
			SigninApi.User u = service.signin.user(r, "UserID");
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
			SigninApi.User u = service.signin.user(r, "userId");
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
			SigninApi.User u = service.signin.user(r, "UserID");
			ok = u != null && u.password.equals(r.get("Password"));
			if (ok) {
				u.password = r.get("NewPassword");
			}
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("Retval", ok ? 1 : 0)
				+ LegacyApi.tag("Rettext", ok ? "" : "The current password is wrong.") + "</item></items>");
	}

	/**
	 * Authorises a device for a known user, once. Result 1: authorised now, or already when the
	 * wizard asks "if necessary"; 0: already authorised (ActivateDevice), or no such user.
	 */
	Reply activateDevice(Request r, boolean ifNecessary) {
		boolean known, added = false;
		synchronized (service.signin) {
			SigninApi.User u = service.signin.user(r, "SubsUserID");
			known = u != null;
			if (known && u.devices.stream().noneMatch(d -> d[1].equals(r.get("DeviceId")))) {
				u.devices.add(new String[] { String.valueOf(++lastDeviceRow), r.get("DeviceId"), r.get("DeviceModel"), r.get("DeviceCaption") });
				added = true;
			}
		}
		return Reply.xml("<Items><Item>" + LegacyApi.tag("result", added || known && ifNecessary ? 1 : 0) + LegacyApi.tag("resultText",
				!known ? "No such user." : added ? "The device is authorised." : "The device is already authorised.") + "</Item></Items>");
	}

	/** Removes an authorised device by its row id. */
	Reply deactivateDevice(Request r) {
		boolean removed = false;
		synchronized (service.signin) {
			for (SigninApi.User u : service.signin.users) {
				removed |= u.devices.removeIf(d -> d[0].equals(r.get("ActiveDeviceID")));
			}
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("result", removed ? 1 : 0) + LegacyApi.tag("resultText", removed ? 1 : 0) + "</item></items>");
	}

	/** One of a user's lists (by UserID), none for an unknown user. */
	Reply rows(Request r, java.util.function.Function<SigninApi.User, List<String[]>> list, String... tags) {
		synchronized (service.signin) {
			SigninApi.User u = service.signin.user(r, "UserID");
			return LegacyApi.rows(u == null ? null : list.apply(u), tags);
		}
	}
}
