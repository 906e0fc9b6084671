package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Element;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The user accounts of both generations of screens and their sign-in calls (stand-in): CheckUser
 * (the older screens' by e-mail and password; the program's also by a phone whose SMS
 * code was just confirmed, or by Facebook id), SendSmsLoginCode and CompareSmsCode (the code is
 * kept here, never in the reply: a run reads it with {@link #smsCode}, as a user reads the SMS),
 * RememberPassword, CreateFacebookUser and the Facebook profile and friends updates. Also the
 * Graph API that the Facebook SDK stand-in asks: "/me" is the local Facebook account of the
 * seed's <signin> section (or the one a run sets), "/me/friends" its friends.
 */
public class SigninApi {

	/**
	 * A user account, the one table of both generations of screens: what CheckUser answers, what
	 * the Facebook updates sent, the authorised devices and the bought films. Replies give the
	 * program its object id, the older screens its number; a request may name it by either.
	 */
	public static class User {
		public final String id = UUID.randomUUID().toString().toUpperCase();
		public final String number;
		public String email, password, name = "", surname = "", phone = "", facebookId = "";
		public boolean phoneActivated, paying;
		public final Map<String, String> facebookDetails = new LinkedHashMap<>();
		public String friends;
		/** Authorised devices: row id, device id, model, caption. */
		public final List<String[]> devices = new ArrayList<>();
		/** Bought films: film id, last day to watch. */
		public final List<String[]> bought = new ArrayList<>();

		User(String number) {
			this.number = number;
		}
	}

	final ServiceStandIn service;
	public final List<User> users = new ArrayList<>();
	/** The SMS codes sent, by phone number: code and the time it expires (ms). */
	final Map<String, Object[]> codes = new LinkedHashMap<>();
	/** Phone numbers whose code was confirmed and that may sign in once by phone. */
	final Set<String> confirmed = new HashSet<>();
	/** The addresses a password reminder was sent to. */
	public final List<String> reminders = new ArrayList<>();
	/** The Facebook stand-in's signed-in account: id, name, first_name, last_name, email, ... */
	public final Map<String, String> facebookAccount = new LinkedHashMap<>();
	/** Its friends, id to name. */
	public final Map<String, String> facebookFriends = new LinkedHashMap<>();
	final int validity;
	private int lastNumber = 1000;
	private final SecureRandom random = new SecureRandom();

	SigninApi(ServiceStandIn service) {
		this.service = service;
		Element signin = State.first(service.state.seed, "signin");
		validity = Integer.parseInt(signin.getAttribute("smsCodeValidityInSeconds"));
		Element fb = State.first(signin, "facebook");
		for (int i = 0; i < fb.getAttributes().getLength(); i++) {
			facebookAccount.put(fb.getAttributes().item(i).getNodeName(), fb.getAttributes().item(i).getNodeValue());
		}
		for (Element friend : State.children(fb)) {
			facebookFriends.put(friend.getAttribute("id"), friend.getAttribute("name"));
		}
		service.api("CheckUser", this::checkUser);
		service.api("SendSmsLoginCode", this::sendCode);
		service.api("CompareSmsCode", this::compareCode);
		service.api("RememberPassword", this::remember);
		service.api("CreateFacebookUser", this::createFacebookUser);
		service.api("UpdateFacebookUserDetails", this::facebookDetails);
		service.api("UpdateFacebookUserFriends", this::facebookFriends);
		service.route("/me", r -> graphMe());
		service.route("/me/friends", r -> graphFriends());
	}

	/** Makes an account, as the sign-up would. */
	public synchronized User addUser(String email, String password, String name, String surname, String phone) {
		User u = new User(String.valueOf(++lastNumber));
		u.email = email;
		u.password = password;
		u.name = name;
		u.surname = surname;
		u.phone = phone;
		users.add(u);
		return u;
	}

	/** The SMS code last sent to a phone number, as its owner reads it; null when none was sent. */
	public synchronized String smsCode(String phone) {
		Object[] code = codes.get(phone);
		return code == null ? null : (String) code[0];
	}

	synchronized User find(String field, String value) {
		for (User u : users) {
			String v = field.equals("email") ? u.email : field.equals("phone") ? u.phone : u.facebookId;
			if (!value.isEmpty() && value.equalsIgnoreCase(v)) {
				return u;
			}
		}
		return null;
	}

	synchronized Reply checkUser(Request r) {
		User u;
		String error;
		if (r.params.containsKey("FacebookID")) {
			u = find("facebook", r.get("FacebookID"));
			error = "No account is linked to this Facebook account.";
		} else if (r.get("Mail").isEmpty() && !r.get("PhoneNumber").isEmpty()) {
			u = confirmed.remove(r.get("PhoneNumber")) ? find("phone", r.get("PhoneNumber")) : null;
			error = "The phone number is not confirmed.";
		} else {
			u = find(r.get("Mail").contains("@") ? "email" : "phone", r.get("Mail"));
			u = u != null && u.password.equals(r.get("sifre")) ? u : null;
			error = "The e-mail address or the password is wrong.";
		}
		StringBuilder xml = new StringBuilder("<items><item>");
		String[][] fields = {{"UserID", u == null ? "" : id(u, r)}, {"Name", u == null ? "" : u.name}, {"Surname", u == null ? "" : u.surname},
				{"Email", u == null ? "" : u.email}, {"Password", u == null ? "" : u.password}, {"tel", u == null ? "" : u.phone},
				{"FacebookId", u == null || u.facebookId.isEmpty() ? "0" : u.facebookId}, {"isTelNoActivated", u != null && u.phoneActivated ? "1" : "0"},
				{"isActivated", String.valueOf(u != null && u.phoneActivated)},
				{"isPayingUser", String.valueOf(u != null && u.paying)}, {"Retval", u == null ? "-1" : "1"}, {"Rettext", u == null ? error : ""}};
		for (String[] f : fields) {
			xml.append(LegacyApi.tag(f[0], f[1]));
		}
		return Reply.xml(xml.append("</item></items>").toString());
	}

	synchronized Reply sendCode(Request r) {
		String phone = r.get("PhoneNumber");
		boolean known = find("phone", phone) != null;
		if (known) {
			codes.put(phone, new Object[] {String.format("%04d", random.nextInt(10000)), System.currentTimeMillis() + validity * 1000L});
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("resultStatus", known ? "True" : "False")
				+ LegacyApi.tag("resultText", known ? "The code was sent by SMS." : "No account has this phone number.")
				+ LegacyApi.tag("smsCodeValidityInSeconds", validity) + "</item></items>");
	}

	synchronized Reply compareCode(Request r) {
		String phone = r.get("phoneNumber");
		Object[] code = codes.get(phone);
		String text;
		if (code == null || (Long) code[1] < System.currentTimeMillis()) {
			text = "The code has expired. Ask for a new one.";
		} else if (!code[0].equals(r.get("smsCode"))) {
			text = "The code is wrong.";
		} else {
			codes.remove(phone);
			confirmed.add(phone);
			text = "";
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("resultStatus", text.isEmpty() ? "True" : "False")
				+ LegacyApi.tag("resultText", text) + "</item></items>");
	}

	synchronized Reply remember(Request r) {
		boolean known = find("email", r.get("eMail")) != null;
		if (known) {
			reminders.add(r.get("eMail"));
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("isSend", known ? 1 : 0) + "</item></items>");
	}

	synchronized Reply createFacebookUser(Request r) {
		boolean exists = find("email", r.get("Mail")) != null || find("facebook", r.get("FaceBookID")) != null;
		if (!exists) {
			addUser(r.get("Mail"), r.get("Password"), "", "", "").facebookId = r.get("FaceBookID");
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("ErrorCode", exists ? "USER_ALREADY_EXIST" : "")
				+ LegacyApi.tag("ErrorText", exists ? "An account with this e-mail or Facebook account exists." : "")
				+ LegacyApi.tag("Result", exists ? "FAIL" : "SUCCESS") + "</item></items>");
	}

	/** The signed-in user (userId) takes the Facebook id and profile that were sent. */
	synchronized Reply facebookDetails(Request r) {
		User u = user(r, "userId");
		if (u != null) {
			u.facebookId = r.get("faceBookId");
			for (String k : new String[] {"name", "firstName", "lastName", "email", "locale", "link", "gender"}) {
				u.facebookDetails.put(k, r.get(k));
			}
			if (u.name.isEmpty()) {
				u.name = r.get("firstName");
				u.surname = r.get("lastName");
			}
		}
		return result(u != null);
	}

	synchronized Reply facebookFriends(Request r) {
		User u = user(r, "userId");
		if (u != null && u.facebookId.equals(r.get("faceBookId"))) {
			u.friends = r.get("friendsList");
			return result(true);
		}
		return result(false);
	}

	User byId(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * The user that a request names in a parameter, by object id or by number: the one token that
	 * both generations share holds the number after an older screen's sign-in, and the program's
	 * calls ("SFC_ForUserObjectId.aspx") send it too.
	 */
	synchronized User user(Request r, String param) {
		for (User u : users) {
			if (r.get(param).equals(u.id) || r.get(param).equals(u.number)) {
				return u;
			}
		}
		return null;
	}

	/** The id that a request's generation knows a user by. */
	static String id(User u, Request r) {
		return older(r) ? u.number : u.id;
	}

	static boolean older(Request r) {
		return r.path.equalsIgnoreCase("/android/sfc.aspx");
	}

	static Reply result(boolean ok) {
		return Reply.xml("<items><item>" + LegacyApi.tag("Result", ok ? "SUCCESS" : "FAIL") + "</item></items>");
	}

	synchronized Reply graphMe() {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : facebookAccount.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		}
		return new Reply(200, "application/json", json.append('}').toString());
	}

	synchronized Reply graphFriends() {
		StringBuilder json = new StringBuilder("{\"data\":[");
		for (Map.Entry<String, String> e : facebookFriends.entrySet()) {
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":").append(quote(e.getKey()))
					.append(",\"name\":").append(quote(e.getValue())).append('}');
		}
		return new Reply(200, "application/json", json.append("]}").toString());
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
