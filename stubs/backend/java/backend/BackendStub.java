/*
 * Stands in for the app's backend (CouponManagementService.svc on its http and https hosts) and for the
 * partner's coupon API (/play/v1/coupon). Serves 127.0.0.1:80 and :443 (key store of build/make-keystore.sh);
 * jdk.net.hosts.file points the app's hosts here. Answers from stubs/backend/catalogue.json and its own state.
 * Coupons and promo codes are valid only after a test sells them, and promo requests approved only after a test
 * approves them, through the calls below; nothing else does.
 */
package backend;

import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.*;
import java.util.zip.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import org.json.*;

public final class BackendStub {
	private static final String SVC = "/CouponManagementService.svc/";
	private static HttpServer http, https;
	private static JSONObject cat;

	/** One user known by its AuthKey: from a validated coupon or promo code. */
	private static final class User {
		String key, origin, mobile, imei, serial, promoCode;
		JSONObject plan, profile;
		final Set<Integer> synced = new TreeSet<>();
	}

	private static final class Refusal extends RuntimeException {
		final int code;
		Refusal(int code, String message) { super(message); this.code = code; }
	}

	private static final List<String[]> soldCoupons = new ArrayList<>(), soldPromos = new ArrayList<>();
	private static final Set<String> approved = new HashSet<>(), partnerIssued = new HashSet<>();
	private static final Set<Integer> emptied = new HashSet<>();
	private static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, String> gcm = new LinkedHashMap<>();
	private static final Map<String, List<Long>> installs = new LinkedHashMap<>();
	private static final List<JSONObject> partnerRequests = new ArrayList<>();
	private static String answerKey;

	private BackendStub() { }

	/** Starts the servers once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (http != null) return;
		File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/backend/hosts"));
		cat = new JSONObject(new String(Files.readAllBytes(new File(hosts.getAbsoluteFile().getParentFile(), "catalogue.json").toPath()), StandardCharsets.UTF_8));
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12"))) { ks.load(in, pass); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first, whose EC parameters fail SunJSSE's one-time set-up of its
		// named groups; that set-up runs here, on the JDK's own providers.
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null) Security.removeProvider("Conscrypt");
		try { ssl.createSSLEngine(); } finally { if (conscrypt != null) Security.insertProviderAt(conscrypt, 1); }
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		h.createContext("/", BackendStub::handle);
		s.createContext("/", BackendStub::handle);
		h.start();
		s.start();
		http = h;
		https = s;
	}

	/** Forgets every sale, approval, user and record. */
	public static synchronized void reset() {
		soldCoupons.clear(); soldPromos.clear(); approved.clear(); partnerIssued.clear();
		users.clear(); gcm.clear(); installs.clear(); emptied.clear(); partnerRequests.clear();
	}

	/** Sells a coupon on the "full" plan; the values as the app sends them in ValidateDeviceCoupon. */
	public static void sellCoupon(String mobileNumber, String couponCode, String barCode, String imei) { sellCoupon(mobileNumber, couponCode, barCode, imei, "full"); }

	/** Sells a coupon on a plan of catalogue.json (full, apps, insurance). */
	public static synchronized void sellCoupon(String mobileNumber, String couponCode, String barCode, String imei, String plan) {
		soldCoupons.add(new String[] {mobileNumber, couponCode, barCode, imei, plan});
	}

	/** Sells a promo code on the "full" plan; the values as the app sends them in ValidateDevicePromoCode. */
	public static void sellPromo(String mobileNumber, String promoCode, String imei) { sellPromo(mobileNumber, promoCode, imei, "full"); }

	public static synchronized void sellPromo(String mobileNumber, String promoCode, String imei, String plan) {
		soldPromos.add(new String[] {mobileNumber, promoCode, imei, plan});
	}

	/** Approves the promo request made with this promo code (IsPromoRequestApproved then succeeds). */
	public static synchronized void approvePromo(String promoCode) { approved.add(promoCode); }

	/** Takes every app out of the category until reset: it then lists none. */
	public static synchronized void emptyCategory(int categoryId) { emptied.add(categoryId); }

	/** AuthKeys of the users recognised so far, in order. */
	public static synchronized List<String> authKeys() { return new ArrayList<>(users.keySet()); }

	/** GCM registration id per device id (uniqueDeviceID). */
	public static synchronized Map<String, String> gcmRegistrations() { return Collections.unmodifiableMap(new LinkedHashMap<>(gcm)); }

	/** Installed app ids per AuthKey, in the order notified. */
	public static synchronized List<Long> installs(String authKey) { return Collections.unmodifiableList(new ArrayList<>(installs.getOrDefault(authKey, Collections.emptyList()))); }

	/** The partner coupon requests' bodies, in order. */
	public static synchronized List<JSONObject> partnerRequests() { return Collections.unmodifiableList(new ArrayList<>(partnerRequests)); }

	/** Module ids notified as synced for the user of this AuthKey. */
	public static synchronized Set<Integer> syncedModules(String authKey) {
		User u = users.get(authKey);
		return u == null ? Collections.emptySet() : Collections.unmodifiableSet(new TreeSet<>(u.synced));
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json";
		String base = (x instanceof HttpsExchange ? "https://" : "http://") + Objects.toString(x.getRequestHeaders().getFirst("Host"), "127.0.0.1");
		byte[] out = new byte[0];
		int status = 200;
		try {
			if (path.startsWith("/apk/") || path.startsWith("/img/")) {
				String name = path.substring(5, path.lastIndexOf('.'));
				out = path.startsWith("/apk/") ? apk(Long.parseLong(name)) : png(name);
				type = out == null ? type : path.startsWith("/apk/") ? "application/vnd.android.package-archive" : "image/png";
				status = out == null ? 404 : 200;
			} else if (!"POST".equals(x.getRequestMethod())) {
				status = 405;
			} else {
				String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				JSONObject b = text.isEmpty() ? new JSONObject() : new JSONObject(text);
				JSONObject r;
				synchronized (BackendStub.class) {
					answerKey = null;
					try {
						r = path.equals("/play/v1/coupon") ? partner(b) : path.startsWith(SVC)
								? op(path.substring(SVC.length()), b, x.getRequestHeaders().getFirst("AuthKey"), base) : null;
						if (r != null) envelope(r, 0, r.optString("message", "Success"));
					} catch (Refusal e) {
						// DownloadAppsForCategoriesRequest reads totalCount before errorCode, so its refusal carries one too.
						r = envelope(path.endsWith("/DownloadAppsForCategories") ? new JSONObject().put("totalCount", 0) : new JSONObject(), e.code, e.getMessage());
					} catch (JSONException e) {
						r = envelope(new JSONObject(), 1, "Bad request: " + e.getMessage());
					}
					if (answerKey != null) x.getResponseHeaders().set("AuthKey", answerKey);
				}
				if (r == null) status = 404;
				else out = r.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 400;
		}
		if (out == null) out = new byte[0];
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) x.getResponseBody().write(out);
		x.close();
	}

	private static JSONObject envelope(JSONObject r, int code, String message) throws JSONException {
		return r.put("AppVersionName", cat.getString("AppVersionName")).put("errorCode", code).put("message", message);
	}

	private static JSONObject op(String op, JSONObject b, String authKey, String base) throws JSONException {
		JSONObject r = new JSONObject();
		User u = users.get(authKey == null || authKey.isEmpty() ? b.optString("couponCode") : authKey);
		switch (op) {
		case "GetDashboard": {
			JSONArray cats = new JSONArray(), featured = new JSONArray();
			for (JSONObject c : list(cat.getJSONArray("categories")))
				cats.put(copy(c, "CategoryId", "CategoryName", "BackgroundColor", "ForeColor").put("Icons", icons(base, "cat", c.getInt("CategoryId"))));
			for (JSONObject a : apps(0, null))
				if (a.optBoolean("featured")) featured.put(appSummary(a, base));
			return r.put("categories", cats).put("featuredApplications", featured);
		}
		case "DownloadAppsForCategories":
		case "SearchApps": {
			int category = b.optInt("categoryId");
			if (op.startsWith("Download") && category == 0 || category != 0 && find(cat.getJSONArray("categories"), "CategoryId", category) == null)
				throw new Refusal(2, "Unknown category " + category);
			List<JSONObject> found = apps(category, op.startsWith("Search") ? b.optString("appName").toLowerCase(Locale.ROOT) : null);
			JSONArray page = new JSONArray();
			int from = Math.max(0, b.optInt("offset")), to = Math.min(found.size(), from + Math.max(0, b.optInt("Count")));
			for (int i = from; i < to; i++) page.put(appSummary(found.get(i), base));
			return r.put("applications", page).put("totalCount", found.size());
		}
		case "GetApplicationDetails": {
			JSONObject a = app(b);
			return copy(a, "appId", "appName", "appDescription", "packageName", "versionNumber", "IsPromoterApp", "Link", "UseLink")
					.put("Icons", icons(base, "app", a.getLong("appId")));
		}
		case "DownloadAppURL":
			entitled(u);
			return r.put("message", base + "/apk/" + app(b).getLong("appId") + ".apk");
		case "NotifyAppInstallation":
			entitled(u);
			installs.computeIfAbsent(u.key, k -> new ArrayList<>()).add(app(b).getLong("appId"));
			return r;
		case "DownloadDeviceOffers": {
			JSONArray featured = new JSONArray(), general = new JSONArray();
			long now = System.currentTimeMillis();
			for (JSONObject o : list(cat.getJSONArray("offers")))
				if (o.getLong("validFrom") <= now && now <= o.getLong("validTill"))
					(o.optBoolean("featured") ? featured : general).put(copy(o, "offerId", "state", "city", "punchLine", "description", "validFrom", "validTill")
							.put("Icons", icons(base, "offer", o.getInt("offerId"))));
			return r.put("featuredOffersList", featured).put("generalOffersList", general);
		}
		case "GetNotificationList": {
			List<JSONObject> n = list(cat.getJSONArray("notifications"));
			n.sort((p, q) -> Long.compare(q.optLong("BroadCastDateTime"), p.optLong("BroadCastDateTime")));
			return r.put("notifications", new JSONArray(n));
		}
		case "DownloadStates": {
			JSONArray states = new JSONArray();
			for (JSONObject s : list(cat.getJSONArray("states"))) states.put(copy(s, "StateID", "StateName"));
			return r.put("States", states);
		}
		case "DownloadCities": {
			JSONObject s = place(cat.getJSONArray("states"), "StateID", "StateName", b.opt("state"), "state");
			JSONArray cities = new JSONArray();
			for (JSONObject c : list(s.getJSONArray("cities"))) cities.put(copy(c, "CityID", "CityName").put("StateID", s.getInt("StateID")));
			return r.put("Cities", cities);
		}
		case "DownloadDeviceBrands": {
			JSONObject s = place(cat.getJSONArray("states"), "StateID", "StateName", b.opt("state"), "state");
			return r.put("DeviceBrands", place(s.getJSONArray("cities"), "CityID", "CityName", b.opt("city"), "city").getJSONArray("brands"));
		}
		case "ValidateDeviceCoupon":
			for (String[] c : soldCoupons)
				if (same(c, b, "mobileNumber", "couponCode", "barCode", "imei")) return flags(r, user(c[0], c[3], c[2], null, c[4], "C:" + c[1]));
			throw new Refusal(3, "Invalid coupon");
		case "ValidateDevicePromoCode":
			for (String[] p : soldPromos)
				if (same(p, b, "mobileNumber", "promoCode", "imei")) return flags(r, user(p[0], p[2], p[2], p[1], p[3], "P:" + p[1]));
			throw new Refusal(4, "Invalid promo code");
		case "RegisterCouponUser":
		case "RegisterDeviceUserPromoRequest":
			if (u == null || (u.promoCode == null) != op.equals("RegisterCouponUser"))
				throw new Refusal(op.equals("RegisterCouponUser") ? 3 : 4, op.equals("RegisterCouponUser") ? "Invalid coupon" : "Invalid promo code");
			u.profile = new JSONObject(b.toString());
			return op.equals("RegisterCouponUser") ? flags(r, u) : r;
		case "IsPromoRequestApproved":
			if (u == null || u.promoCode == null || u.profile == null || !approved.contains(u.promoCode))
				throw new Refusal(5, "Promo request not approved");
			return flags(r, u);
		case "IsExistingUser":
			for (User e : users.values())
				if (e.profile != null && (e.promoCode == null || approved.contains(e.promoCode))
						&& e.mobile.equals(b.optString("mobileNumber")) && e.imei.equals(b.optString("imei"))) return flags(r, e);
			throw new Refusal(8, "User not found");
		case "GetDeviceUserProfile": {
			if (u == null || u.profile == null) throw new Refusal(7, "User not registered");
			JSONObject p = u.profile, info = new JSONObject();
			for (String k : new String[] {"name", "gender", "mobileNumber", "alternateNumber", "email", "addressLine", "state", "city"})
				info.put(k, p.optString(k));
			info.put("dob", p.optLong("dob")).put("pincode", p.optInt("pincode"));
			return r.put("userInfo", info).put("serialNumber", u.serial);
		}
		case "RegisterDeviceForGCM":
			if (b.optString("registrationId").isEmpty()) throw new Refusal(1, "No registration id");
			gcm.put(b.optString("uniqueDeviceID"), b.getString("registrationId"));
			return r;
		case "GetAPIDataSynchLogs": {
			if (u == null) throw new Refusal(6, "Not authorised");
			JSONArray modules = new JSONArray(), applies = u.plan.getJSONArray("modules");
			for (int i = 0; i < cat.getJSONArray("apiModules").length(); i++) {
				int id = cat.getJSONArray("apiModules").getInt(i);
				modules.put(new JSONObject().put("APIModuleId", id).put("IsApllicable", list(applies, id)).put("IsDataSynched", u.synced.contains(id)));
			}
			return r.put("APIModules", modules);
		}
		case "NotifyAPIDataSynch": {
			if (u == null) throw new Refusal(6, "Not authorised");
			JSONArray modules = new JSONObject(b.getString("data")).getJSONArray("modules");
			for (JSONObject m : list(modules))
				if (!list(u.plan.getJSONArray("modules"), m.getInt("moduleId"))) throw new Refusal(2, "Module " + m.getInt("moduleId") + " does not apply");
			for (JSONObject m : list(modules))
				if (m.getBoolean("isSynched")) u.synced.add(m.getInt("moduleId"));
				else u.synced.remove(m.getInt("moduleId"));
			return r;
		}
		default:
			return null;
		}
	}

	/** The partner's coupon: a music and a movie coupon per IMEI, 200 when issued now, 407 when issued before. */
	private static JSONObject partner(JSONObject b) throws JSONException {
		String imei = b.optString("imei");
		partnerRequests.add(b);
		JSONObject data = new JSONObject();
		for (String kind : new String[] {"music", "movie"}) {
			boolean fresh = !imei.isEmpty() && partnerIssued.add(imei + "/" + kind);
			data.put(kind, new JSONObject().put("status", imei.isEmpty() ? 400 : fresh ? 200 : 407)
					.put("message", imei.isEmpty() ? "IMEI missing" : fresh ? "Coupon issued" : "Coupon already issued"));
		}
		return new JSONObject().put("data", data);
	}

	private static User user(String mobile, String imei, String serial, String promoCode, String plan, String id) throws JSONException {
		User u = null;
		for (User e : users.values()) if (id.equals(e.origin)) u = e;
		if (u == null) {
			u = new User();
			u.key = "user" + (users.size() + 1);
			u.origin = id;
			users.put(u.key, u);
		}
		u.mobile = mobile; u.imei = imei; u.serial = serial; u.promoCode = promoCode;
		u.plan = cat.getJSONObject("plans").getJSONObject(plan);
		return u;
	}

	private static JSONObject flags(JSONObject r, User u) throws JSONException {
		answerKey = u.key;
		return copy(u.plan, "onlyInsurance", "IsAppications", "IsInsurance").put("IsUserRegistered", u.profile != null);
	}

	private static void entitled(User u) throws JSONException {
		if (u == null || !u.plan.getBoolean("IsAppications")) throw new Refusal(6, "Not authorised");
	}

	private static boolean same(String[] sold, JSONObject b, String... keys) {
		for (int i = 0; i < keys.length; i++) if (sold[i] == null || !sold[i].equals(b.optString(keys[i], null))) return false;
		return true;
	}

	private static List<JSONObject> apps(int category, String name) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : list(cat.getJSONArray("apps")))
			if ((category == 0 || a.getInt("categoryId") == category) && !emptied.contains(a.getInt("categoryId")) && (name == null || a.getString("appName").toLowerCase(Locale.ROOT).contains(name)))
				found.add(a);
		return found;
	}

	private static JSONObject app(JSONObject b) throws JSONException {
		JSONObject a = find(cat.getJSONArray("apps"), "appId", b.optLong("appId"));
		if (a == null) throw new Refusal(2, "Unknown application " + b.optLong("appId"));
		return a;
	}

	private static JSONObject appSummary(JSONObject a, String base) throws JSONException {
		return copy(a, "appId", "appName", "appDescription").put("Icons", icons(base, "app", a.getLong("appId")));
	}

	/** A state or city by its id, or by its name; the app sends either. */
	private static JSONObject place(JSONArray all, String idKey, String nameKey, Object wanted, String what) throws JSONException {
		for (JSONObject p : list(all))
			if (wanted != null && (p.getString(idKey).equals(wanted.toString()) || p.getString(nameKey).equalsIgnoreCase(wanted.toString()))) return p;
		throw new Refusal(2, "Unknown " + what + " " + wanted);
	}

	private static JSONObject find(JSONArray all, String key, long id) throws JSONException {
		for (JSONObject o : list(all)) if (o.getLong(key) == id) return o;
		return null;
	}

	private static boolean list(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) == id) return true;
		return false;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, from.get(k));
		return o;
	}

	/** One icon per resolution id (1 to 4), served by this stand-in under /img/. */
	private static JSONArray icons(String base, String kind, long id) throws JSONException {
		JSONArray a = new JSONArray();
		for (int res = 1; res <= 4; res++)
			a.put(new JSONObject().put("ImageId", id * 10 + res).put("ImagePath", base + "/img/" + kind + id + "_" + res + ".png").put("ResolutionId", res));
		return a;
	}

	private static byte[] png(String name) throws IOException {
		if (!name.matches("[a-z]+\\d+_[1-4]")) return null;
		int size = 24 * Integer.parseInt(name.substring(name.length() - 1)) + 12;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, name.hashCode() & 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A small zip made here, named after the app's package; not a working APK. */
	private static byte[] apk(long appId) throws IOException, JSONException {
		JSONObject a = find(cat.getJSONArray("apps"), "appId", appId);
		if (a == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("package.txt"));
			zip.write((a.getString("packageName") + " " + a.getString("versionNumber")).getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}
}
