/*
 * Each test sends a request and reads the Result posted on that request's own channel and event
 * pair. Success is code 0 with a typed payload, and a refusal is a nonzero code carrying the
 * backend's message. send accepts any outcome, while payload also requires code 0 and unwraps the
 * payload. Tests needing an authorised session start from AppTestSupport.registeredUser; the
 * others only reset the backend.
 */
package com.syririx.gadgetsecure.coupon;

import static com.syririx.gadgetsecure.AppTestSupport.BARCODE;
import static com.syririx.gadgetsecure.AppTestSupport.COUPON;
import static com.syririx.gadgetsecure.AppTestSupport.IMEI;
import static com.syririx.gadgetsecure.AppTestSupport.MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.AppTestSupport.Await;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.AppDetails;
import com.syririx.gadgetsecure.model.AppDetails2;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.model.Catalog;
import com.syririx.gadgetsecure.model.City;
import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.DownloadStatus;
import com.syririx.gadgetsecure.model.ErrorInfo;
import com.syririx.gadgetsecure.model.ItemGroupList;
import com.syririx.gadgetsecure.model.Notice;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.model.StateFlags;
import com.syririx.gadgetsecure.model.Tag;
import com.syririx.gadgetsecure.model.TaskQueues;
import com.syririx.gadgetsecure.tracking.InsuranceController;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;

import backend.BackendStub;
import host.Host;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend stand-in's operations, each driven through the app's own request class and read from
 * the event that class posts.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {

	/**
	 * The Await is created before startRequest so a quick reply cannot be missed; the Result comes
	 * back whatever its code.
	 */
	private static Result send(BackendRequest request, int channel, int event) {
		Await await = new Await(channel, event);
		request.startRequest();
		return await.result();
	}

	private static Object payload(BackendRequest request, int channel, int event) {
		Result result = send(request, channel, event);
		// The Result's message is the assertion message, so a refusal shows the backend's reason
		// when the test fails.
		assertEquals(result.getMessage(), 0, result.getCode());
		return result.getPayload();
	}

	@Test
	public void catalogueDashboardAppsSearchDetailsDownloadAndInstall() throws Exception {
		// The full plan is needed because the same download is refused with code 6 under the
		// insurance plan in the next test.
		AppTestSupport.registeredUser("full");
		Catalog catalog = (Catalog) payload(new GetDashboardRequest(), 0, 8);
		AppInfo games = catalog.getApps().get(0);
		assertEquals(Arrays.asList(1, "Games", "#E53935", "#FFFFFF", 4), Arrays.asList(games.getVersionCode(),
				games.getPackageName(), games.getVersionName(), games.getIconUrl(), games.getScreenshots().size()));
		assertEquals(3, catalog.getApps().size());
		assertEquals(3, catalog.getCategories().size());
		assertEquals(201, catalog.getCategories().get(1).getCategoryId());

		ItemGroupList page = (ItemGroupList) payload(new DownloadAppsForCategoriesRequest(1, 1, 1), 1, 13);
		// getCount reports 19 while getItems holds one entry, so the count is a total and not the
		// length of the returned page.
		assertEquals(19, page.getCount());
		assertEquals(1, page.getItems().size());
		assertEquals("Street Racer", page.getItems().get(0).getSummary());
		assertEquals(102, page.getItems().get(0).getGroupNumber());

		ItemGroupList everywhere = (ItemGroupList) payload(new SearchAppsRequest("PLAY", 0, 0, 10), 2, 15);
		assertEquals(1, everywhere.getCount());
		assertEquals(201, everywhere.getItems().get(0).getGroupNumber());
		ItemGroupList inTools = (ItemGroupList) payload(new SearchAppsRequest("e", 3, 1, 5), 2, 15);
		assertEquals(2, inTools.getCount());
		assertEquals("File Cleaner", inTools.getItems().get(0).getSummary());

		AppDetails details = (AppDetails) payload(new GetApplicationDetailsRequest(201), 601, 16);
		assertEquals("org.example.tuneplayer", details.getPackageName());
		assertEquals("5.2", details.getVersionName());
		assertEquals("http://portal.coupons.example/promo/201", details.getDownloadUrl());
		assertTrue(details.isDirectDownload());

		String apkUrl = (String) payload(new DownloadAppUrlRequest(101), 601, 17);
		// The stand-in names its files on the scheme that the request came in by.
		for (String address : Arrays.asList(games.getScreenshots().get(0).getUrl(), page.getItems().get(0).getEntries().get(0).getUrl(),
				everywhere.getItems().get(0).getEntries().get(0).getUrl(), details.getIconId().get(0).getUrl(), apkUrl)) {
			assertTrue(address, address.startsWith("https://"));
		}
		// The APK link is fetched for real; the first zip entry must be package.txt holding the
		// package name and version as UTF-8 text.
		try (InputStream in = new URL(apkUrl).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
			assertEquals("package.txt", zip.getNextEntry().getName());
			assertEquals("org.example.blockpuzzle 2.1", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		// The install is recorded against the first AuthKey the backend issued, which is the one
		// registeredUser obtained.
		payload(new AppInstallNotifyRequest(101), 601, 18);
		assertEquals(Arrays.asList(101L), BackendStub.installs(BackendStub.authKeys().get(0)));
	}

	@Test
	public void catalogueRefusalsReachTheAppWithTheirMessage() throws Exception {
		AppTestSupport.registeredUser("insurance");
		// Under the insurance plan the download is refused with code 6, and the backend's message
		// reaches the listener unchanged; nothing is recorded as installed.
		Result download = send(new DownloadAppUrlRequest(101), 601, 17);
		assertEquals(6, download.getCode());
		assertEquals("Not authorised", download.getMessage());
		assertEquals(6, send(new AppInstallNotifyRequest(101), 601, 18).getCode());
		assertTrue(BackendStub.installs(BackendStub.authKeys().get(0)).isEmpty());
		// Code 2 marks an unknown id or name: app 999 here, and category 9, state 9 and city
		// Mumbai elsewhere.
		assertEquals(2, send(new GetApplicationDetailsRequest(999), 601, 16).getCode());
		Result category = send(new DownloadAppsForCategoriesRequest(9, 0, 5), 1, 13);
		assertEquals(2, category.getCode());
		assertEquals("Unknown category 9", category.getMessage());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void offersStillValidAndNotificationsNewestFirst() throws Exception {
		AppTestSupport.backend();
		// TaskQueues splits the offers into a pending list and a completed list, one offer each
		// for this backend's data.
		TaskQueues offers = (TaskQueues) payload(new DownloadDeviceOffersRequest(), 0, 9);
		assertEquals(1, offers.getPending().size());
		assertEquals("20% off screen guards", offers.getPending().get(0).getFileName());
		assertEquals(2240611199000L, offers.getPending().get(0).getEndTime());
		assertEquals(1, offers.getCompleted().size());
		assertEquals("Free battery check", offers.getCompleted().get(0).getFileName());

		// Order is checked: index 0 must be the notice with the New apps link and index 1 the
		// cover message, so a change in sorting fails here.
		List<Notice> notices = (List<Notice>) payload(new NotificationListRequest(), 4, 25);
		assertEquals(2, notices.size());
		assertEquals("1706745600000", notices.get(0).getTitle());
		assertEquals("New apps", notices.get(0).getLink());
		assertEquals("Your device cover is active.", notices.get(1).getMessage());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void placesStatesCitiesAndBrands() throws Exception {
		AppTestSupport.backend();
		// Each state arrives as an ErrorInfo; index 1 carries code 2, the number then given to
		// DownloadCitiesRequest to list that state's cities.
		List<ErrorInfo> states = (List<ErrorInfo>) payload(new DownloadStatesRequest(), 201, 11);
		assertEquals(3, states.size());
		assertEquals(2, states.get(1).getErrorCode());
		assertEquals("Karnataka", states.get(1).getErrorMessage());

		List<City> cities = (List<City>) payload(new DownloadCitiesRequest(2), 201, 12);
		assertEquals(Arrays.asList("Bengaluru", "Mysuru"), Arrays.asList(cities.get(0).getName(), cities.get(1).getName()));
		assertEquals(2, cities.size());

		// Brands are asked by state and city name rather than by id, and the list comparison also
		// fixes their order.
		List<Tag> brands = (List<Tag>) payload(new DeviceBrandsRequest("Karnataka", "Bengaluru"), 201, 26);
		List<String> labels = new ArrayList<String>();
		for (Tag brand : brands) labels.add(brand.getLabel());
		assertEquals(Arrays.asList("Samsung", "Sony", "Motorola"), labels);

		// State 9 is unknown, and Mumbai is not among the listed cities, so both give code 2, with
		// the message naming the city.
		assertEquals(2, send(new DownloadCitiesRequest(9), 201, 12).getCode());
		Result otherState = send(new DeviceBrandsRequest("Karnataka", "Mumbai"), 201, 26);
		assertEquals(2, otherState.getCode());
		assertEquals("Unknown city Mumbai", otherState.getMessage());
	}

	@Test
	public void couponPurchaseCheckRegistrationExistingUserAndProfile() throws Exception {
		AppTestSupport.backend();
		PreferenceStore store = PreferenceStore.getInstance();
		// An empty coupon code means no AuthKey is held, so the profile request is refused with
		// code 7 before any coupon is validated.
		store.setCouponCode("");
		// With true the profile result is posted on channel 0, and with false, further down, on
		// channel 3.
		assertEquals(7, send(new UserProfileRequest(true), 0, 22).getCode());

		Result unsold = send(new ValidateDeviceCouponRequest(MOBILE, COUPON, IMEI, BARCODE), 201, 10);
		assertEquals(3, unsold.getCode());
		assertEquals("Invalid coupon", unsold.getMessage());
		// Sold for another IMEI, the coupon still fails with code 3 and no key is stored, so
		// validation checks the device as well as the codes.
		BackendStub.sellCoupon(MOBILE, CryptoUtils.encode(COUPON), CryptoUtils.encode(BARCODE), "111111111111111", "apps");
		assertEquals(3, send(new ValidateDeviceCouponRequest(MOBILE, COUPON, IMEI, BARCODE), 201, 10).getCode());
		assertEquals("", store.getCouponCode());

		BackendStub.sellCoupon(MOBILE, CryptoUtils.encode(COUPON), CryptoUtils.encode(BARCODE), IMEI, "apps");
		// The apps plan gives applications without insurance, and the stored coupon code now
		// decrypts to the backend's first issued key.
		CouponResult valid = (CouponResult) payload(new ValidateDeviceCouponRequest(MOBILE, COUPON, IMEI, BARCODE), 201, 10);
		assertTrue(valid.isApplications());
		assertFalse(valid.isInsurance());
		assertFalse(valid.isRegistered());
		assertEquals(BackendStub.authKeys().get(0), CryptoUtils.decrypt(store.getCouponCode()));
		// Code 8 means the coupon is valid but its user has not registered yet.
		assertEquals(8, send(new IsExistingUserRequest(IMEI, MOBILE), 5, 21).getCode());

		payload(new RegisterCouponUserRequest(MOBILE, IMEI, "Pixel", "Asha Rao", 631152000000L, "Female", "asha@example.com",
				"9123456780", "12 Park Street", "Karnataka", "Bengaluru", 560001, "Samsung", "Galaxy", 20000, "INV-1",
				1700000000000L), 201, 14);
		// Insurance is set true beforehand to show that the existing-user answer overwrites the
		// stored flags with the plan's: apps on, insurance off.
		store.setInsurance(true);
		CouponResult existing = (CouponResult) payload(new IsExistingUserRequest(IMEI, MOBILE), 5, 21);
		assertTrue(existing.isRegistered());
		assertTrue(store.isApplications());
		assertFalse(store.isInsurance());

		// The profile must echo every registration field, including the alternate number, with the
		// barcode returned as the serial number.
		AppDetails2 profile = (AppDetails2) payload(new UserProfileRequest(false), 3, 22);
		assertEquals(Arrays.asList("Asha Rao", "Female", 631152000000L, MOBILE, "9123456780", "asha@example.com",
				"12 Park Street", "Karnataka", "Bengaluru", 560001, BARCODE),
				Arrays.asList(profile.getName(), profile.getGender(), profile.getDateOfBirth(), profile.getMobileNumber(),
						profile.getAlternateNumber(), profile.getEmail(), profile.getAddressLine(), profile.getState(),
						profile.getCity(), profile.getPincode(), profile.getSerialNumber()));
	}

	@Test
	public void promoCodeRequestWaitsForApproval() throws Exception {
		AppTestSupport.backend();
		PreferenceStore.getInstance().setCouponCode("");
		// An unsold promo gives code 4; once sold, validation succeeds but leaves the user
		// unregistered until approval.
		Result unsold = send(new ValidateDevicePromoCodeRequest(MOBILE, "PROMO123", IMEI), 201, 19);
		assertEquals(4, unsold.getCode());
		assertEquals("Invalid promo code", unsold.getMessage());

		BackendStub.sellPromo(MOBILE, "PROMO123", IMEI, "full");
		CouponResult valid = (CouponResult) payload(new ValidateDevicePromoCodeRequest(MOBILE, "PROMO123", IMEI), 201, 19);
		assertFalse(valid.isRegistered());
		payload(new PromoRegistrationRequest("PROMO123", "Ravi Kumar", 600000000000L, "ravi@example.com", MOBILE, IMEI,
				"4 Hill Road", "Pune", "Maharashtra", 411001, "Lava", "Iris", "", "Male", "INV-2", 9000, 1690000000000L), 201, 20);
		// Before approval the approval request answers code 5, and the existing-user check still
		// gives 8.
		Result pending = send(new PromoApprovalRequest(IMEI), 201, 21);
		assertEquals(5, pending.getCode());
		assertEquals("Promo request not approved", pending.getMessage());
		assertEquals(8, send(new IsExistingUserRequest(IMEI, MOBILE), 5, 21).getCode());

		// approvePromo acts only on the backend; afterwards the full plan shows as registered with
		// insurance.
		BackendStub.approvePromo("PROMO123");
		CouponResult approved = (CouponResult) payload(new PromoApprovalRequest(IMEI), 201, 21);
		assertTrue(approved.isRegistered());
		assertTrue(approved.isInsurance());
		assertTrue(((CouponResult) payload(new IsExistingUserRequest(IMEI, MOBILE), 5, 21)).isRegistered());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void gcmRegistrationAndDataSyncLogs() throws Exception {
		AppTestSupport.registeredUser("apps");
		PreferenceStore store = PreferenceStore.getInstance();
		// The IMEI is stored first because the request is given only the id, and the backend keeps
		// that id under this IMEI.
		store.setImei(IMEI);
		store.setRegistrationIdShared(false);
		new GcmRegistrationRequest("reg-1").startRequest();
		// No event is awaited for this request; success shows as the shared flag turning true in
		// preferences.
		assertTrue(Host.idleUntil(() -> store.isRegistrationIdShared(), 10000));
		assertEquals("reg-1", BackendStub.gcmRegistrations().get(IMEI));

		List<Object> before = (List<Object>) payload(new ApiDataSyncLogsRequest(), 0, 27);
		StateFlags first = (StateFlags) before.get(0);
		// Two sync modules, the first with priority 1, enabled and not hidden before any
		// confirmation.
		assertEquals(Arrays.asList(2, 1, true, false), Arrays.asList(before.size(), first.getPriority(), first.getEnabled(), first.getHidden()));

		// Confirming module 1 as synced hides it in the next sync log, while module 2 stays
		// visible.
		payload(new DataSyncConfirmRequest(statuses(1, true)), 0, 29);
		List<Object> after = (List<Object>) payload(new ApiDataSyncLogsRequest(), 0, 27);
		assertTrue(((StateFlags) after.get(0)).getHidden());
		assertFalse(((StateFlags) after.get(1)).getHidden());

		// Module 3 is not among this user's modules, so the confirmation is refused with code 2.
		Result notApplying = send(new DataSyncConfirmRequest(statuses(3, true)), 0, 29);
		assertEquals(2, notApplying.getCode());
		assertEquals("Module 3 does not apply", notApplying.getMessage());
		// Without a stored key the sync log request is refused with code 6.
		store.setCouponCode("");
		assertEquals(6, send(new ApiDataSyncLogsRequest(), 0, 27).getCode());
	}

	private static ArrayList<DownloadStatus> statuses(int moduleId, boolean synced) {
		DownloadStatus status = new DownloadStatus();
		status.setModuleId(moduleId);
		status.setSynced(synced);
		status.setStatusCode(200);
		status.setErrorMessage("ok");
		return new ArrayList<DownloadStatus>(Arrays.asList(status));
	}

	@Test
	public void replyLackingAFieldOrEmptyReachesTheListenerAsCode1() {
		// onResponse is called directly with a prepared body and no network; a reply lacking a
		// field, or an empty one, must still post code 1 to the listener.
		Await search = new Await(2, 15);
		new SearchAppsRequest("e", 0, 0, 5).onResponse("{\"AppVersionName\":\"1\",\"errorCode\":0,\"message\":\"Success\"}");
		assertEquals(1, search.result().getCode());
		Await confirm = new Await(0, 29);
		new DataSyncConfirmRequest(new ArrayList<DownloadStatus>()).onResponse("");
		assertEquals(1, confirm.result().getCode());
		// The dashboard's InsuranceController hears the partner's failure first and must not fall over.
		InsuranceController dashboard = new InsuranceController();
		Await partner = new Await(0, 28);
		new HungamaCouponRequest("Asha Rao", "", "asha@example.com", "9800000000", "", "acme", "1", "SGS").onResponse("{}");
		dashboard.unregister();
		assertEquals(1, partner.result().getCode());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void partnerCouponIssuedOncePerImei() throws Exception {
		AppTestSupport.backend();
		// The three requests are identical except that the last one has an empty IMEI; each
		// payload holds two DownloadStatus entries, one per module.
		List<Object> first = (List<Object>) send(new HungamaCouponRequest("Asha", "asha", "asha@example.com", MOBILE, "C1",
				"app", IMEI, "both"), 0, 28).getPayload();
		List<Object> again = (List<Object>) send(new HungamaCouponRequest("Asha", "asha", "asha@example.com", MOBILE, "C1",
				"app", IMEI, "both"), 0, 28).getPayload();
		List<Object> noImei = (List<Object>) send(new HungamaCouponRequest("Asha", "asha", "asha@example.com", MOBILE, "C1",
				"app", "", "both"), 0, 28).getPayload();
		for (int i = 0; i < 2; i++) {
			DownloadStatus issued = (DownloadStatus) first.get(i), repeated = (DownloadStatus) again.get(i);
			// For module i+1, the first issue gives 200 and synced, the repeat gives 407 with the
			// already-issued message and unsynced, and the empty IMEI gives 400 and unsynced.
			assertEquals(Arrays.asList(i + 1, 200, true, i + 1, 407, true, "Coupon already issued", 400, false),
					Arrays.asList(issued.getModuleId(), issued.getStatusCode(), issued.isSynced(), repeated.getModuleId(),
							repeated.getStatusCode(), repeated.isSynced(), repeated.getErrorMessage(),
							((DownloadStatus) noImei.get(i)).getStatusCode(), ((DownloadStatus) noImei.get(i)).isSynced()));
		}
	}
}
