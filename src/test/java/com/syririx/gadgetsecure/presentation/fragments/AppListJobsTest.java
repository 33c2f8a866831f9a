/*
 * Checks the category app list and the search screen against BackendStub, for a user with apps.
 * openCategory builds the AppInfo the dashboard sends, and keep records each screen so the @After
 * leaves it. Both lists load page by page as they scroll. count reads the adapter's item count.
 * frame advances the main looper so the RecyclerView lays out before scrollBy. Scrolling far past
 * the end asks for the next page. Search opens from the toolbar icon and submits through the
 * editor's search action.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.presentation.activities.AppDetailsActivity;
import com.syririx.gadgetsecure.presentation.activities.AppListActivity;
import com.syririx.gadgetsecure.presentation.activities.SearchActivity;

import backend.BackendStub;
import host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Apps of a category and search, from a user with applications. */
@RunWith(RobolectricTestRunner.class)
public class AppListJobsTest {

	@Before
	public void user() throws Exception {
		AppTestSupport.registeredUser("apps");
	}

	private final List<Activity> opened = new ArrayList<>();

	/** The host ends this test's screens, as leaving them would: their listeners go with them. */
	@After
	public void leave() {
		opened.forEach(Host::leave);
	}

	/** The category as the dashboard hands it on. */
	private Activity openCategory(int id, String name, String background, String fore) {
		AppInfo category = new AppInfo();
		category.setVersionCode(id);
		category.setPackageName(name);
		// The screen reads these two fields as colour strings: the toolbar background from one and
		// the title text colour from the other.
		category.setVersionName(background);
		category.setIconUrl(fore);
		return keep(Host.start(new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class).putExtra("CategoryInfo", category)));
	}

	private <T extends Activity> T keep(T screen) {
		opened.add(screen);
		return screen;
	}

	/** Lets the screen lay out and draw what changed. */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int count(Activity screen, int list) {
		RecyclerView rv = screen.findViewById(list);
		// A list with no adapter set yet counts as zero items, so a wait can begin before the
		// first page arrives.
		return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
	}

	@Test
	public void categoryListsItsAppsPageByPageAndATapOpensTheDetails() {
		Activity screen = openCategory(1, "Games", "#E53935", "#FFFFFF");
		assertEquals(Color.parseColor("#E53935"), ((ColorDrawable) screen.findViewById(R.id.toolbar_common).getBackground()).getColor());
		TextView title = screen.findViewById(R.id.toolbar_page_title);
		assertEquals("Games", title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		// The first page holds 15 apps.
		assertTrue(Host.idleUntil(() -> count(screen, R.id.rv_app_list) == 15, 10000));
		assertTrue(Host.texts(screen).contains("Block Puzzle"));

		// Without a layout pass the RecyclerView has no children, and scrollBy would not reach the
		// end.
		frame();
		RecyclerView list = screen.findViewById(R.id.rv_app_list);
		list.scrollBy(0, 100000);
		// The second page adds 4 apps, for 19 in all; once the loading row is gone, a further
		// scroll must add none.
		assertTrue(Host.idleUntil(() -> count(screen, R.id.rv_app_list) == 19, 10000));
		assertTrue(Host.idleUntil(() -> screen.findViewById(R.id.rl_loading).getVisibility() == View.GONE, 5000));
		frame();
		list.scrollBy(0, 100000);
		// Gives any extra page request 500 ms to land before the count is checked again.
		Host.idleUntil(() -> false, 500);
		assertEquals(19, count(screen, R.id.rv_app_list));

		list.scrollToPosition(0);
		frame();
		// Tapping the first item's rlApp row opens the details with that app's id, 101, in the
		// appId extra.
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlApp).performClick();
		Intent details = Host.nextStarted(1000);
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(101, details.getIntExtra("appId", 0));
	}

	@Test
	public void emptyCategoryShowsNoDataAndAFailedFirstPageTheError() {
		// Category 3 is set to return no apps, which shows the no-data text and hides the list.
		BackendStub.emptyCategory(3);
		Activity empty = openCategory(3, "Tools", "#43A047", "#000000");
		assertTrue(Host.idleUntil(() -> empty.findViewById(R.id.tv_data_not_available).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, empty.findViewById(R.id.rv_app_list).getVisibility());

		// Category 9 is expected to fail on its first page; the test reads the screen's
		// errorDialog field directly.
		AppListActivity failed = (AppListActivity) openCategory(9, "Gone", "#000000", "#FFFFFF");
		assertTrue(Host.idleUntil(() -> failed.errorDialog != null && failed.errorDialog.isShowing(), 10000));
		assertEquals(0, count(failed, R.id.rv_app_list));
	}

	private SearchActivity openSearch(Activity from) {
		from.findViewById(R.id.toolbar_ivSearch).performClick();
		// Waits up to 1000 ms for the search intent and then starts it through Host.
		Intent search = Host.nextStarted(1000);
		assertNotNull(search);
		return keep((SearchActivity) Host.start(search));
	}

	private static void search(SearchActivity screen, String query) {
		EditText field = screen.findViewById(R.id.etSearch);
		field.setText(query);
		// Calls onEditorAction with IME_ACTION_SEARCH, as the keyboard's search key would.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchFromACategorySendsTheTrimmedQueryAndPages() {
		Activity games = openCategory(1, "Games", "#E53935", "#FFFFFF");
		SearchActivity screen = openSearch(games);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.etSearch).getVisibility());
		// The spaces around the query are trimmed before it is sent; the backend then answers with
		// 15 results and 1 more on the next page.
		search(screen, "  arcade ");
		assertTrue(Host.idleUntil(() -> count(screen, R.id.rv_search) == 15, 10000));
		assertTrue(Host.texts(screen).contains("Arcade 1"));
		frame();
		RecyclerView list = screen.findViewById(R.id.rv_search);
		list.scrollBy(0, 100000);
		assertTrue(Host.idleUntil(() -> count(screen, R.id.rv_search) == 16, 10000));
	}

	@Test
	public void blankQuerySendsNothingAndNoResultShowsNoData() {
		SearchActivity screen = keep((SearchActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)));
		search(screen, "tune");
		assertTrue(Host.idleUntil(() -> count(screen, R.id.rv_search) == 1, 10000));
		// A blank query must send nothing and leave the previous single result in place.
		search(screen, "   ");
		Host.idleUntil(() -> false, 500);
		assertEquals(1, count(screen, R.id.rv_search));
		search(screen, "nothing like this");
		assertTrue(Host.idleUntil(() -> screen.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE, 10000));
		// A query with no results shows tv_no_data and hides the list.
		assertFalse(screen.findViewById(R.id.rv_search).isShown());
	}
}
