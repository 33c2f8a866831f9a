/*
 * Stands in for the app's backend (CouponManagementService.svc on its http and https hosts) and for the
 * partner's coupon API (/play/v1/coupon). Serves 127.0.0.1:80 and :443 (key store of build/make-keystore.sh);
 * jdk.net.hosts.file points the app's hosts here. Answers from stubs/backend/catalogue.json and its own state.
 * Coupons and promo codes are valid only after a test sells them, and promo requests approved only after a test
 * approves them, through the calls below; nothing else does.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStub {

	private static final String SERVICE_PATH = "/CouponManagementService.svc/";

	private static HttpServer httpServer;
	private static HttpServer httpsServer;
	private static JSONObject catalogue;

	/** One user known by its AuthKey: from a validated coupon or promo code. */
	private static final class User {
		String key;
		String origin;
		String mobileNumber;
		String imei;
		String serialNumber;
		String promoCode;
		JSONObject plan;
		JSONObject profile;
		final Set<Integer> synced = new TreeSet<>();
	}

	/** A request the backend turns down: its error code and message go into the answer. */
	private static final class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final List<String[]> soldCoupons = new ArrayList<>();
	private static final List<String[]> soldPromos = new ArrayList<>();
	private static final Set<String> approvedPromoCodes = new HashSet<>();
	private static final Set<String> partnerCouponsIssued = new HashSet<>();
	private static final Set<Integer> emptiedCategories = new HashSet<>();
	private static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, String> registrationIds = new LinkedHashMap<>();
	private static final Map<String, List<Long>> installedApps = new LinkedHashMap<>();
	private static final List<JSONObject> partnerRequests = new ArrayList<>();
	private static String answerKey;

	private BackendStub() {
	}

	/** Starts the servers once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (httpServer != null) {
			return;
		}
		File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/backend/hosts"));
		File catalogueFile = new File(hosts.getAbsoluteFile().getParentFile(), "catalogue.json");
		catalogue = new JSONObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8));

		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream input = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12"))) {
			keyStore.load(input, password);
		}
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagerFactory.init(keyStore, password);
		SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
		sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

		// Robolectric puts Conscrypt first, whose EC parameters fail SunJSSE's one-time set-up of its
		// named groups; that set-up runs here, on the JDK's own providers.
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null) {
			Security.removeProvider("Conscrypt");
		}
		try {
			sslContext.createSSLEngine();
		} finally {
			if (conscrypt != null) {
				Security.insertProviderAt(conscrypt, 1);
			}
		}

		HttpsServer secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		HttpServer plainServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		plainServer.createContext("/", BackendStub::handle);
		secureServer.createContext("/", BackendStub::handle);
		plainServer.start();
		secureServer.start();
		httpServer = plainServer;
		httpsServer = secureServer;
	}

	/** Forgets every sale, approval, user and record. */
	public static synchronized void reset() {
		soldCoupons.clear();
		soldPromos.clear();
		approvedPromoCodes.clear();
		partnerCouponsIssued.clear();
		users.clear();
		registrationIds.clear();
		installedApps.clear();
		emptiedCategories.clear();
		partnerRequests.clear();
	}

	/** Sells a coupon on the "full" plan; the values as the app sends them in ValidateDeviceCoupon. */
	public static void sellCoupon(String mobileNumber, String couponCode, String barCode, String imei) {
		sellCoupon(mobileNumber, couponCode, barCode, imei, "full");
	}

	/** Sells a coupon on a plan of catalogue.json (full, apps, insurance). */
	public static synchronized void sellCoupon(String mobileNumber, String couponCode, String barCode, String imei, String plan) {
		soldCoupons.add(new String[] {mobileNumber, couponCode, barCode, imei, plan});
	}

	/** Sells a promo code on the "full" plan; the values as the app sends them in ValidateDevicePromoCode. */
	public static void sellPromo(String mobileNumber, String promoCode, String imei) {
		sellPromo(mobileNumber, promoCode, imei, "full");
	}

	/** Sells a promo code on a plan of catalogue.json (full, apps, insurance). */
	public static synchronized void sellPromo(String mobileNumber, String promoCode, String imei, String plan) {
		soldPromos.add(new String[] {mobileNumber, promoCode, imei, plan});
	}

	/** Approves the promo request made with this promo code (IsPromoRequestApproved then succeeds). */
	public static synchronized void approvePromo(String promoCode) {
		approvedPromoCodes.add(promoCode);
	}

	/** Takes every app out of the category until reset: it then lists none. */
	public static synchronized void emptyCategory(int categoryId) {
		emptiedCategories.add(categoryId);
	}

	/** AuthKeys of the users recognised so far, in order. */
	public static synchronized List<String> authKeys() {
		return new ArrayList<>(users.keySet());
	}

	/** GCM registration id per device id (uniqueDeviceID). */
	public static synchronized Map<String, String> gcmRegistrations() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(registrationIds));
	}

	/** Installed app ids per AuthKey, in the order notified. */
	public static synchronized List<Long> installs(String authKey) {
		return Collections.unmodifiableList(new ArrayList<>(installedApps.getOrDefault(authKey, Collections.emptyList())));
	}

	/** The partner coupon requests' bodies, in order. */
	public static synchronized List<JSONObject> partnerRequests() {
		return Collections.unmodifiableList(new ArrayList<>(partnerRequests));
	}

	/** Module ids notified as synced for the user of this AuthKey. */
	public static synchronized Set<Integer> syncedModules(String authKey) {
		User user = users.get(authKey);
		if (user == null) {
			return Collections.emptySet();
		}
		return Collections.unmodifiableSet(new TreeSet<>(user.synced));
	}

	/** Serves one exchange: an icon or APK by GET, or a JSON operation by POST. */
	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String contentType = "application/json";
		String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
		String base = scheme + Objects.toString(exchange.getRequestHeaders().getFirst("Host"), "127.0.0.1");
		byte[] answerBytes = new byte[0];
		int status = HttpURLConnection.HTTP_OK;
		try {
			if (path.startsWith("/apk/") || path.startsWith("/img/")) {
				// Files: an app's package or an icon, named by id.
				boolean isApk = path.startsWith("/apk/");
				String name = path.substring(5, path.lastIndexOf('.'));
				if (isApk) {
					answerBytes = apk(Long.parseLong(name));
				} else {
					answerBytes = png(name);
				}
				if (answerBytes == null) {
					status = HttpURLConnection.HTTP_NOT_FOUND;
				} else if (isApk) {
					contentType = "application/vnd.android.package-archive";
				} else {
					contentType = "image/png";
				}
			} else if (!"POST".equals(exchange.getRequestMethod())) {
				status = HttpURLConnection.HTTP_BAD_METHOD;
			} else {
				String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				JSONObject request;
				if (text.isEmpty()) {
					request = new JSONObject();
				} else {
					request = new JSONObject(text);
				}
				JSONObject answer;
				synchronized (BackendStub.class) {
					answerKey = null;
					try {
						if (path.equals("/play/v1/coupon")) {
							answer = partner(request);
						} else if (path.startsWith(SERVICE_PATH)) {
							String authKey = exchange.getRequestHeaders().getFirst("AuthKey");
							answer = operation(path.substring(SERVICE_PATH.length()), request, authKey, base);
						} else {
							answer = null;
						}
						if (answer != null) {
							envelope(answer, 0, answer.optString("message", "Success"));
						}
					} catch (Refusal refusal) {
						// DownloadAppsForCategoriesRequest reads totalCount before errorCode, so its refusal carries one too.
						JSONObject refused = new JSONObject();
						if (path.endsWith("/DownloadAppsForCategories")) {
							refused.put("totalCount", 0);
						}
						answer = envelope(refused, refusal.code, refusal.getMessage());
					} catch (JSONException exception) {
						answer = envelope(new JSONObject(), 1, "Bad request: " + exception.getMessage());
					}
					if (answerKey != null) {
						exchange.getResponseHeaders().set("AuthKey", answerKey);
					}
				}
				if (answer == null) {
					status = HttpURLConnection.HTTP_NOT_FOUND;
				} else {
					answerBytes = answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception exception) {
			status = HttpURLConnection.HTTP_BAD_REQUEST;
		}
		if (answerBytes == null) {
			answerBytes = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, answerBytes.length == 0 ? -1 : answerBytes.length);
		if (answerBytes.length > 0) {
			exchange.getResponseBody().write(answerBytes);
		}
		exchange.close();
	}

	/** Adds the fields that every answer of the backend carries. */
	private static JSONObject envelope(JSONObject answer, int code, String message) throws JSONException {
		return answer.put("AppVersionName", catalogue.getString("AppVersionName")).put("errorCode", code).put("message", message);
	}

	/** One operation of CouponManagementService.svc; null for an operation it does not know. */
	private static JSONObject operation(String operation, JSONObject request, String authKey, String base) throws JSONException {
		JSONObject answer = new JSONObject();
		String userKey = authKey == null || authKey.isEmpty() ? request.optString("couponCode") : authKey;
		User user = users.get(userKey);
		switch (operation) {

		// The dashboard: the categories with their colours and icons, and the featured apps.
		case "GetDashboard": {
			JSONArray categories = new JSONArray();
			JSONArray featured = new JSONArray();
			for (JSONObject category : list(catalogue.getJSONArray("categories"))) {
				JSONObject summary = copy(category, "CategoryId", "CategoryName", "BackgroundColor", "ForeColor");
				categories.put(summary.put("Icons", icons(base, "cat", category.getInt("CategoryId"))));
			}
			for (JSONObject app : apps(0, null)) {
				if (app.optBoolean("featured")) {
					featured.put(appSummary(app, base));
				}
			}
			return answer.put("categories", categories).put("featuredApplications", featured);
		}

		// Apps by category, or by name within a category or all: one page from offset, and the total.
		case "DownloadAppsForCategories":
		case "SearchApps": {
			int category = request.optInt("categoryId");
			boolean unknown = category != 0 && find(catalogue.getJSONArray("categories"), "CategoryId", category) == null;
			if ((operation.startsWith("Download") && category == 0) || unknown) {
				throw new Refusal(2, "Unknown category " + category);
			}
			String name = null;
			if (operation.startsWith("Search")) {
				name = request.optString("appName").toLowerCase(Locale.ROOT);
			}
			List<JSONObject> found = apps(category, name);
			JSONArray page = new JSONArray();
			int from = Math.max(0, request.optInt("offset"));
			int to = Math.min(found.size(), from + Math.max(0, request.optInt("Count")));
			for (int index = from; index < to; index++) {
				page.put(appSummary(found.get(index), base));
			}
			return answer.put("applications", page).put("totalCount", found.size());
		}

		// One app's details.
		case "GetApplicationDetails": {
			JSONObject app = app(request);
			JSONObject details = copy(app, "appId", "appName", "appDescription", "packageName", "versionNumber", "IsPromoterApp", "Link", "UseLink");
			return details.put("Icons", icons(base, "app", app.getLong("appId")));
		}

		// Downloads and installs: only for a user whose plan includes applications.
		case "DownloadAppURL":
			entitled(user);
			return answer.put("message", base + "/apk/" + app(request).getLong("appId") + ".apk");
		case "NotifyAppInstallation":
			entitled(user);
			installedApps.computeIfAbsent(user.key, key -> new ArrayList<>()).add(app(request).getLong("appId"));
			return answer;

		// The offers valid now, featured ones apart.
		case "DownloadDeviceOffers": {
			JSONArray featured = new JSONArray();
			JSONArray general = new JSONArray();
			long now = System.currentTimeMillis();
			for (JSONObject offer : list(catalogue.getJSONArray("offers"))) {
				if (offer.getLong("validFrom") <= now && now <= offer.getLong("validTill")) {
					JSONArray offers = offer.optBoolean("featured") ? featured : general;
					JSONObject summary = copy(offer, "offerId", "state", "city", "punchLine", "description", "validFrom", "validTill");
					offers.put(summary.put("Icons", icons(base, "offer", offer.getInt("offerId"))));
				}
			}
			return answer.put("featuredOffersList", featured).put("generalOffersList", general);
		}

		// The notifications, newest first.
		case "GetNotificationList": {
			List<JSONObject> notifications = list(catalogue.getJSONArray("notifications"));
			notifications.sort((first, second) -> Long.compare(second.optLong("BroadCastDateTime"), first.optLong("BroadCastDateTime")));
			return answer.put("notifications", new JSONArray(notifications));
		}

		// Places for the registration form: states, a state's cities, and a city's device brands.
		case "DownloadStates": {
			JSONArray states = new JSONArray();
			for (JSONObject state : list(catalogue.getJSONArray("states"))) {
				states.put(copy(state, "StateID", "StateName"));
			}
			return answer.put("States", states);
		}
		case "DownloadCities": {
			JSONObject state = place(catalogue.getJSONArray("states"), "StateID", "StateName", request.opt("state"), "state");
			JSONArray cities = new JSONArray();
			for (JSONObject city : list(state.getJSONArray("cities"))) {
				cities.put(copy(city, "CityID", "CityName").put("StateID", state.getInt("StateID")));
			}
			return answer.put("Cities", cities);
		}
		case "DownloadDeviceBrands": {
			JSONObject state = place(catalogue.getJSONArray("states"), "StateID", "StateName", request.opt("state"), "state");
			JSONObject city = place(state.getJSONArray("cities"), "CityID", "CityName", request.opt("city"), "city");
			return answer.put("DeviceBrands", city.getJSONArray("brands"));
		}

		// Coupon and promo code validation: only what a test has sold; the user's AuthKey comes back.
		case "ValidateDeviceCoupon":
			for (String[] coupon : soldCoupons) {
				if (same(coupon, request, "mobileNumber", "couponCode", "barCode", "imei")) {
					return flags(answer, user(coupon[0], coupon[3], coupon[2], null, coupon[4], "C:" + coupon[1]));
				}
			}
			throw new Refusal(3, "Invalid coupon");
		case "ValidateDevicePromoCode":
			for (String[] promo : soldPromos) {
				if (same(promo, request, "mobileNumber", "promoCode", "imei")) {
					return flags(answer, user(promo[0], promo[2], promo[2], promo[1], promo[3], "P:" + promo[1]));
				}
			}
			throw new Refusal(4, "Invalid promo code");

		// Registration: a coupon user's profile, or a promo user's request for approval.
		case "RegisterCouponUser":
		case "RegisterDeviceUserPromoRequest": {
			boolean couponUser = operation.equals("RegisterCouponUser");
			if (user == null || (user.promoCode == null) != couponUser) {
				if (couponUser) {
					throw new Refusal(3, "Invalid coupon");
				}
				throw new Refusal(4, "Invalid promo code");
			}
			user.profile = new JSONObject(request.toString());
			if (couponUser) {
				return flags(answer, user);
			}
			return answer;
		}
		case "IsPromoRequestApproved":
			if (user == null || user.promoCode == null || user.profile == null || !approvedPromoCodes.contains(user.promoCode)) {
				throw new Refusal(5, "Promo request not approved");
			}
			return flags(answer, user);

		// An existing user: registered, and approved where a promo code made it, by mobile number and IMEI.
		case "IsExistingUser":
			for (User existing : users.values()) {
				boolean registered = existing.profile != null
						&& (existing.promoCode == null || approvedPromoCodes.contains(existing.promoCode));
				if (registered && existing.mobileNumber.equals(request.optString("mobileNumber"))
						&& existing.imei.equals(request.optString("imei"))) {
					return flags(answer, existing);
				}
			}
			throw new Refusal(8, "User not found");

		// The registered user's profile, as sent at registration.
		case "GetDeviceUserProfile": {
			if (user == null || user.profile == null) {
				throw new Refusal(7, "User not registered");
			}
			JSONObject profile = user.profile;
			JSONObject userInfo = new JSONObject();
			for (String key : new String[] {"name", "gender", "mobileNumber", "alternateNumber", "email", "addressLine", "state", "city"}) {
				userInfo.put(key, profile.optString(key));
			}
			userInfo.put("dob", profile.optLong("dob")).put("pincode", profile.optInt("pincode"));
			return answer.put("userInfo", userInfo).put("serialNumber", user.serialNumber);
		}

		// Push: the device's registration id.
		case "RegisterDeviceForGCM":
			if (request.optString("registrationId").isEmpty()) {
				throw new Refusal(1, "No registration id");
			}
			registrationIds.put(request.optString("uniqueDeviceID"), request.getString("registrationId"));
			return answer;

		// Data sync: which modules apply to the user's plan and which are synced, and the app's report of them.
		case "GetAPIDataSynchLogs": {
			if (user == null) {
				throw new Refusal(6, "Not authorised");
			}
			JSONArray modules = new JSONArray();
			JSONArray applicable = user.plan.getJSONArray("modules");
			JSONArray moduleIds = catalogue.getJSONArray("apiModules");
			for (int index = 0; index < moduleIds.length(); index++) {
				int moduleId = moduleIds.getInt(index);
				modules.put(new JSONObject().put("APIModuleId", moduleId).put("IsApllicable", contains(applicable, moduleId))
						.put("IsDataSynched", user.synced.contains(moduleId)));
			}
			return answer.put("APIModules", modules);
		}
		case "NotifyAPIDataSynch": {
			if (user == null) {
				throw new Refusal(6, "Not authorised");
			}
			JSONArray modules = new JSONObject(request.getString("data")).getJSONArray("modules");
			for (JSONObject module : list(modules)) {
				if (!contains(user.plan.getJSONArray("modules"), module.getInt("moduleId"))) {
					throw new Refusal(2, "Module " + module.getInt("moduleId") + " does not apply");
				}
			}
			for (JSONObject module : list(modules)) {
				if (module.getBoolean("isSynched")) {
					user.synced.add(module.getInt("moduleId"));
				} else {
					user.synced.remove(module.getInt("moduleId"));
				}
			}
			return answer;
		}
		default:
			return null;
		}
	}

	/** The partner's coupon: a music and a movie coupon per IMEI, 200 when issued now, 407 when issued before. */
	private static JSONObject partner(JSONObject request) throws JSONException {
		String imei = request.optString("imei");
		partnerRequests.add(request);
		JSONObject data = new JSONObject();
		for (String kind : new String[] {"music", "movie"}) {
			JSONObject coupon = new JSONObject();
			if (imei.isEmpty()) {
				coupon.put("status", 400).put("message", "IMEI missing");
			} else if (partnerCouponsIssued.add(imei + "/" + kind)) {
				coupon.put("status", 200).put("message", "Coupon issued");
			} else {
				coupon.put("status", 407).put("message", "Coupon already issued");
			}
			data.put(kind, coupon);
		}
		return new JSONObject().put("data", data);
	}

	/** The user that this sale made, added on its first validation; later validations update it. */
	private static User user(String mobileNumber, String imei, String serialNumber, String promoCode, String plan, String origin) throws JSONException {
		User user = null;
		for (User existing : users.values()) {
			if (origin.equals(existing.origin)) {
				user = existing;
			}
		}
		if (user == null) {
			user = new User();
			user.key = "user" + (users.size() + 1);
			user.origin = origin;
			users.put(user.key, user);
		}
		user.mobileNumber = mobileNumber;
		user.imei = imei;
		user.serialNumber = serialNumber;
		user.promoCode = promoCode;
		user.plan = catalogue.getJSONObject("plans").getJSONObject(plan);
		return user;
	}

	/** The plan's flags and whether the user is registered; the answer carries the user's AuthKey. */
	private static JSONObject flags(JSONObject answer, User user) throws JSONException {
		answerKey = user.key;
		return copy(user.plan, "onlyInsurance", "IsAppications", "IsInsurance").put("IsUserRegistered", user.profile != null);
	}

	private static void entitled(User user) throws JSONException {
		if (user == null || !user.plan.getBoolean("IsAppications")) {
			throw new Refusal(6, "Not authorised");
		}
	}

	/** Whether the sold values match the request's values under these keys, in order. */
	private static boolean same(String[] sold, JSONObject request, String... keys) {
		for (int index = 0; index < keys.length; index++) {
			if (sold[index] == null || !sold[index].equals(request.optString(keys[index], null))) {
				return false;
			}
		}
		return true;
	}

	/** The apps of a category (0: all) not emptied, whose names contain the given text (null: any). */
	private static List<JSONObject> apps(int category, String name) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject app : list(catalogue.getJSONArray("apps"))) {
			int appCategory = app.getInt("categoryId");
			boolean inCategory = category == 0 || appCategory == category;
			if (inCategory && !emptiedCategories.contains(appCategory)
					&& (name == null || app.getString("appName").toLowerCase(Locale.ROOT).contains(name))) {
				found.add(app);
			}
		}
		return found;
	}

	private static JSONObject app(JSONObject request) throws JSONException {
		JSONObject app = find(catalogue.getJSONArray("apps"), "appId", request.optLong("appId"));
		if (app == null) {
			throw new Refusal(2, "Unknown application " + request.optLong("appId"));
		}
		return app;
	}

	private static JSONObject appSummary(JSONObject app, String base) throws JSONException {
		return copy(app, "appId", "appName", "appDescription").put("Icons", icons(base, "app", app.getLong("appId")));
	}

	/** A state or city by its id, or by its name; the app sends either. */
	private static JSONObject place(JSONArray all, String idKey, String nameKey, Object wanted, String what) throws JSONException {
		for (JSONObject place : list(all)) {
			if (wanted != null && (place.getString(idKey).equals(wanted.toString())
					|| place.getString(nameKey).equalsIgnoreCase(wanted.toString()))) {
				return place;
			}
		}
		throw new Refusal(2, "Unknown " + what + " " + wanted);
	}

	private static JSONObject find(JSONArray all, String key, long id) throws JSONException {
		for (JSONObject object : list(all)) {
			if (object.getLong(key) == id) {
				return object;
			}
		}
		return null;
	}

	private static boolean contains(JSONArray ids, int id) throws JSONException {
		for (int index = 0; index < ids.length(); index++) {
			if (ids.getInt(index) == id) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> objects = new ArrayList<>();
		for (int index = 0; index < array.length(); index++) {
			objects.add(array.getJSONObject(index));
		}
		return objects;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject copy = new JSONObject();
		for (String key : keys) {
			copy.put(key, from.get(key));
		}
		return copy;
	}

	/** One icon per resolution id (1 to 4), served by this stand-in under /img/. */
	private static JSONArray icons(String base, String kind, long id) throws JSONException {
		JSONArray icons = new JSONArray();
		for (int resolution = 1; resolution <= 4; resolution++) {
			icons.put(new JSONObject().put("ImageId", id * 10 + resolution)
					.put("ImagePath", base + "/img/" + kind + id + "_" + resolution + ".png").put("ResolutionId", resolution));
		}
		return icons;
	}

	/** A square of one colour, larger for each higher resolution id. */
	private static byte[] png(String name) throws IOException {
		if (!name.matches("[a-z]+\\d+_[1-4]")) {
			return null;
		}
		int size = 24 * Integer.parseInt(name.substring(name.length() - 1)) + 12;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int row = 0; row < size; row++) {
			for (int column = 0; column < size; column++) {
				image.setRGB(column, row, name.hashCode() & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/** A small zip made here, named after the app's package; not a working APK. */
	private static byte[] apk(long appId) throws IOException, JSONException {
		JSONObject app = find(catalogue.getJSONArray("apps"), "appId", appId);
		if (app == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("package.txt"));
			zip.write((app.getString("packageName") + " " + app.getString("versionNumber")).getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}
}
