package stubserver;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The sign-up calls of both generations of screens (stand-in): CreateUser (an account in the
 * sign-in part's users, which CheckUser then knows), ActivateTelephoneNo (keeps the number and its
 * operator and sends an activation SMS whose link activates the number; the SMS is kept here, a
 * run reads it with {@link #sms}, as the phone's owner does) and the PayPal activation page.
 * PayPal is billing: the page reports the payment as not made, unless a test's own call puts the
 * user in {@link #paidUsers}.
 */
public class WizardApi {

	final ServiceStandIn service;
	/** The SMS sent, by phone number: the last text each number got. */
	final Map<String, String> sms = new LinkedHashMap<>();
	/** The operator each number was activated with. */
	public final Map<String, String> operators = new LinkedHashMap<>();
	/** Activation codes sent and not used yet: code to user id. */
	final Map<String, String> pending = new LinkedHashMap<>();
	/** Users whose PayPal payment a test accepted. */
	public final Set<String> paidUsers = new HashSet<>();
	private final SecureRandom random = new SecureRandom();

	WizardApi(ServiceStandIn service) {
		this.service = service;
		service.api("CreateUser", this::createUser);
		service.api("ActivateTelephoneNo", this::activateTelephone);
		service.route("/sms/activate", this::activateByLink);
		service.route("/paypal/actVers1.aspx", this::payPalPage);
	}

	/** The last SMS a phone number got, or null. */
	public synchronized String sms(String phone) {
		return sms.get(phone);
	}

	Reply createUser(Request r) {
		SigninApi signin = service.signin;
		synchronized (signin) {
			boolean exists = signin.find("email", r.get("Mail")) != null || signin.find("phone", r.get("Tel")) != null;
			SigninApi.User u = exists ? null : signin.addUser(r.get("Mail"), r.get("Password"), r.get("Name"), r.get("Surname"), r.get("Tel"));
			return Reply.xml("<items><item>" + LegacyApi.tag("UserID", u == null ? "" : SigninApi.id(u, r))
					+ LegacyApi.tag("ErrorCode", exists ? "USER_ALREADY_EXIST" : "")
					+ LegacyApi.tag("ErrorText", exists ? "An account with this e-mail address or phone number exists." : "")
					+ LegacyApi.tag("Result", exists ? "FAIL" : "SUCCESS") + "</item></items>");
		}
	}

	/** Result 0: the SMS went out and activation waits for its link; 1: already active; 2: no such user. */
	synchronized Reply activateTelephone(Request r) {
		SigninApi.User u = service.signin.user(r, "userId");
		int result = u == null ? 2 : u.phoneActivated ? 1 : 0;
		if (result == 0) {
			String code = String.format("%06d", random.nextInt(1000000));
			pending.values().remove(u.id);
			pending.put(code, u.id);
			u.phone = r.get("msisdn");
			operators.put(u.phone, r.get("operatr"));
			sms.put(u.phone, "Tap to activate your number: http://" + service.address() + "/sms/activate?code=" + code);
		}
		return Reply.xml("<Items><Item>" + LegacyApi.tag("result", result) + LegacyApi.tag("message", result == 0
				? "An activation SMS was sent to 0" + r.get("msisdn") + "." : result == 1 ? "Your number is already active." : "No such user.")
				+ "</Item></Items>");
	}

	/** The link of the activation SMS. */
	synchronized Reply activateByLink(Request r) {
		SigninApi.User u = service.signin.byId(String.valueOf(pending.remove(r.get("code"))));
		if (u != null) {
			u.phoneActivated = true;
		}
		return new Reply(u == null ? 404 : 200, "text/plain; charset=utf-8", u == null ? "Unknown code." : "Your number is active.");
	}

	/** The page reports its outcome in its dvHata box: "OK" once paid, else why not. */
	synchronized Reply payPalPage(Request r) {
		SigninApi.User u = service.signin.byId(r.get("uid"));
		String outcome = u == null ? "No such user." : paidUsers.contains(u.id) ? "OK" : "The PayPal payment was not made.";
		if ("OK".equals(outcome)) {
			u.paying = true;
		}
		return new Reply(200, "text/html; charset=utf-8", "<html><body><h1>PayPal</h1><div id=\"dvHata\">"
				+ ServiceStandIn.esc(outcome) + "</div></body></html>");
	}
}
