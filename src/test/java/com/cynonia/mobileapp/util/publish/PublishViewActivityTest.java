/*
 * Robolectric tests of writing an image post and publishing it: picking device pictures, tagging
 * them in the tag editor, attaching a product, adding the place and text, then checking what the
 * fake shop's store kept. devicePictures writes real PNG files into the cache folder and registers
 * a MediaStore provider listing their paths, so the picker finds them. postWithPictures,
 * tagEditor, pickProduct and publish chain these steps for tests that need only part of the flow.
 * Screens.follow and tap pick up the activity a screen started, and pumpUntil and pumpFor wait
 * while asynchronous work and server replies complete.
 */
package com.cynonia.mobileapp.util.publish;

import static com.cynonia.mobileapp.Screens.tappable;
import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.RowsProvider;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.ImageTextDetailedActivity;
import com.cynonia.mobileapp.product.ImageTextDetailedActivityTest;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.cynonia.mobileapp.util.stickylistheaders.StickyListHeadersListView;
import com.cynonia.mobileapp.util.tag.HGTagBrandView;
import com.cynonia.mobileapp.util.tag.HGTagPickerView;
import com.cynonia.mobileapp.util.storage.MyApp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Writing a post: pictures with tags, products, the place, then publishing it. */
@RunWith(RobolectricTestRunner.class)
public class PublishViewActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The Intent the picture picker sends to open the post screen (PublishImageSelectActivity.next). */
	private ActivityController<PublishViewActivity> openPost() {
		// The controller is returned rather than the activity so tests can replay pause and resume
		// on the post screen.
		return screens.controller(PublishViewActivity.class, new Intent().putExtra("publishType", "image"));
	}

	@Test
	public void postWithPictureTagsProductsAndPlaceIsUploadedAndKept() throws Exception {
		server.logIn();
		ActivityController<PublishViewActivity> controller = openPost();
		PublishViewActivity post = controller.get();

		// the "+" cell opens the picture picker, which shows the device's pictures
		File devicePhoto = devicePicture();
		// While no picture is picked, cell 0 is the "+" cell.
		cell(post, 0).findViewById(R.id.product_img).performClick();
		ShopServerRule.pumpFor(50);
		PublishImageSelectActivity picker = screens.follow(post, PublishImageSelectActivity.class);
		assertEquals("所有图片", text(picker, R.id.folder_txt));
		AdapterView<?> images = (AdapterView<?>) picker.findViewById(R.id.image_grid);
		assertEquals(1, images.getAdapter().getCount());
		images.performItemClick(null, 0, 0);
		// One picture picked out of a limit of nine, shown as "1/9".
		assertEquals("1/9", text(picker, R.id.select_number_txt));
		picker.findViewById(R.id.head_string_txt).performClick();
		assertTrue(picker.isFinishing());
		// Pause then resume is replayed so the post screen shows the picked picture. The grid then
		// counts the picture plus the "+" cell, giving 2.
		controller.pause().resume();
		assertEquals(2, grid(post).getAdapter().getCount());

		// a tap on the picture opens its tag editor: a text, a brand and a person
		grid(post).performItemClick(cell(post, 0), 0, 0);
		PublishImageEditActivity edit = screens.follow(post, PublishImageEditActivity.class);
		// Each tag is placed by tapping the picture at a point and then choosing a tag kind.
		tapPicture(edit, 100, 200);
		tappable(edit, "标签").performClick();
		((EditText) edit.findViewById(R.id.editText)).setText("护肤");
		ListView words = (ListView) edit.findViewById(R.id.myList);
		// Picks the first suggestion row offered for the typed text.
		words.performItemClick(words.getAdapter().getView(0, null, words), 0, 0);

		tapPicture(edit, 300, 100);
		tappable(edit, "品牌").performClick();
		// ... the brand list from the server, by first letter
		final ListView brands = ((StickyListHeadersListView)
				edit.findViewById(R.id.list)).getWrappedList();
		// The brands arrive from the server, so the test waits for at least two rows before
		// searching them by text.
		ShopServerRule.pumpUntil(() -> brands.getAdapter() != null && brands.getAdapter().getCount() >= 2);
		int flower = -1;
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			if (texts(brands.getAdapter().getView(i, null, brands)).contains("花漾旗舰店")) {
				flower = i;
			}
		}
		brands.performItemClick(brands.getAdapter().getView(flower, null, brands), flower, 0);

		tapPicture(edit, 50, 50);
		tappable(edit, "人物").performClick();
		((EditText) edit.findViewById(R.id.editText)).setText("美妆");
		final ListView people = Screens.list(edit);
		// The count is taken from the wrapping HeaderViewListAdapter, so it includes the views
		// around the rows as well as the rows themselves.
		ShopServerRule.pumpUntil(() -> people.getAdapter().getCount() == 1 + 1 + 1);
		ListAdapter rows = ((HeaderViewListAdapter) people.getAdapter()).getWrappedAdapter();
		// Row 0 of the wrapped adapter is clicked at list position 1, because one header view
		// comes before it.
		people.performItemClick(rows.getView(0, null, people), 1, 0);
		// One tag each for the text, the brand and the person.
		assertEquals(3, edit.getTagInfos().size());
		edit.findViewById(R.id.head_string_txt).performClick();
		assertTrue(edit.isFinishing());

		pickProduct(post);

		// the place, and the words
		((ToggleButton) post.findViewById(R.id.toggle_btn)).performClick();
		// The toggle turns on the place, and the address text fills in later, so the test waits
		// for it to start with 上海市.
		ShopServerRule.pumpUntil(() -> text(post, R.id.address_text).startsWith("上海市"));
		final String place = text(post, R.id.address_text);
		((EditText) post.findViewById(R.id.content_edit)).setText("今天的护肤分享");

		post.findViewById(R.id.head_string_txt).performClick();
		ShopServerRule.pumpUntil(post::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		JsonArray posts = server.server().store.table("posts");
		// The new post is the last row of the posts table.
		JsonObject kept = posts.get(posts.size() - 1).getAsJsonObject();
		assertEquals("u1", kept.get("pfid").getAsString());
		assertEquals("今天的护肤分享", kept.get("title").getAsString());
		assertEquals(place, kept.get("position").getAsString());
		// Product 102 comes from pickProduct and is stored as a JSON array of string ids.
		assertEquals("[\"102\"]", kept.get("productids").toString());
		JsonArray pictures = kept.getAsJsonArray("pictures");
		assertEquals(1, pictures.size());
		String tags = pictures.get(0).getAsJsonObject().getAsJsonArray("taglisttemp").toString();
		assertTrue(tags, tags.contains("\"tag\":\"护肤\"") && tags.contains("\"type\":\"decrption\""));
		// The brand tag points at store 2 and the person tag at user u88, and the person tag holds
		// the full name 美妆达人 although only 美妆 was typed.
		assertTrue(tags, tags.contains("\"tag\":\"花漾旗舰店\"") && tags.contains("\"sourcepkid\":\"2\""));
		assertTrue(tags, tags.contains("\"tag\":\"美妆达人\"") && tags.contains("\"sourcepkid\":\"u88\""));
		// After a successful publish, the app's item list is empty again.
		assertTrue(((MyApp) RuntimeEnvironment.getApplication()).getItemlist().isEmpty());
		assertTrue("the device's own picture is kept", devicePhoto.isFile());

		// the post now shows on its own page
		ImageTextDetailedActivity shown = ImageTextDetailedActivityTest.open(screens, kept.get("pkid").getAsString(), "今天的护肤分享");
		assertTrue(texts(shown.findViewById(R.id.relation_product_layout))
				.contains("雪颜美白精华 30ml"));
		final ImageView picture = (ImageView) shown.findViewById(R.id.pimg_view);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// The picture view first shows default_item_bg_small, so the wait ends once pixel (1,1) no
		// longer matches that placeholder, meaning the post's own picture has loaded.
		final int placeholder = BitmapFactory.decodeResource(shown.getResources(),
				R.drawable.default_item_bg_small).getPixel(1, 1);
		ShopServerRule.pumpUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap()
				.getPixel(1, 1) != placeholder);
	}

	@Test
	public void aPostStartedOnTheMeTabShowsOnTheUsersPage() throws Exception {
		server.logIn();
		MainFragmentTabActivity tabs = screens.meTab();
		devicePicture();
		PublishImageSelectActivity picker = screens.open(tabs, tabs.findViewById(R.id.publish_layout));
		((AdapterView<?>) picker.findViewById(R.id.image_grid)).performItemClick(null, 0, 0);
		PublishViewActivity post = screens.tap(picker, R.id.head_string_txt, PublishViewActivity.class);
		pickProduct(post);
		JsonObject kept = publish(post, "新买的面霜");
		assertEquals("新买的面霜", kept.get("title").getAsString());
		assertEquals("[\"102\"]", kept.get("productids").toString());
		assertEquals(1, kept.getAsJsonArray("pictures").size());
		UserInfoMainActivity page = screens.start(UserInfoMainActivity.class, new Intent().putExtra("pfid", "u1"));
		// The user's page fills plist asynchronously, and the new post is found there by matching
		// its pkid against getPubid.
		ShopServerRule.pumpUntil(() -> page.plist.stream().anyMatch(p -> kept.get("pkid").getAsString().equals(p.getPubid())));
	}

	@Test
	public void aProductUntickedAfterTheListReloadsIsNotAttached() throws Exception {
		server.logIn();
		PublishViewActivity post = openPost().get();
		PublishProductSelectActivity products = screens.tap(post, R.id.guanlian_layout, PublishProductSelectActivity.class);
		StaggeredGridView list = ((PullToRefreshGridListView) products.findViewById(R.id.grid_view)).getRefreshableView();
		ShopServerRule.pumpUntil(() -> list.getAdapter().getCount() == 1);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.select_cbox)).performClick();
		// the tab tapped again loads its list anew
		Object before = products.plist.get(0);
		products.findViewById(R.id.layout1).performClick();
		// Compares object identity so the test sees the reloaded list rather than the old one.
		ShopServerRule.pumpUntil(() -> before != products.plist.get(0));
		CheckBox box = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.select_cbox);
		// The tick survives the reload, which is why the product must be unticked on the new row.
		assertTrue(box.isChecked());
		box.performClick();
		products.findViewById(R.id.head_string_txt).performClick();
		ShopServerRule.pumpFor(50);
		// An empty count text means no product is attached, as opposed to the "1件" that
		// pickProduct expects.
		assertEquals("", text(post, R.id.select_size_txt));
	}

	@Test
	public void emptyPostIsRefused() throws Exception {
		server.logIn();
		PublishViewActivity post = openPost().get();
		// Taken before publishing, so the test can show that a refused post stores nothing.
		int before = server.server().store.table("posts").size();

		post.findViewById(R.id.head_string_txt).performClick();
		assertEquals("请说点什么", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.content_edit)).setText("没有图片");
		post.findViewById(R.id.head_string_txt).performClick();
		// With text but no product, the second check refuses the post.
		assertEquals("请选择要发布的商品", ShadowToast.getTextOfLatestToast());
		ShopServerRule.pumpFor(300);
		assertEquals(before, server.server().store.table("posts").size());
		// After a refusal, 发表 stays tappable.
		assertTrue(post.findViewById(R.id.head_string_txt).isClickable());
	}

	@Test
	public void aRealTapOnAPictureOfTheGridOpensItsTagEditor() throws Exception {
		server.logIn();
		ActivityController<PublishViewActivity> controller = openPost();
		PublishViewActivity post = controller.get();
		devicePicture();
		// tapCell sends real touch events instead of performItemClick, so the grid's own touch
		// handling is what opens the picker from the "+" cell.
		tapCell(post, 0);
		PublishImageSelectActivity picker = screens.follow(post, PublishImageSelectActivity.class);
		((AdapterView<?>) picker.findViewById(R.id.image_grid)).performItemClick(null, 0, 0);
		picker.findViewById(R.id.head_string_txt).performClick();
		controller.pause().resume();

		// the picture now sits in the cell the "+" was drawn in
		tapCell(post, 0);
		screens.follow(post, PublishImageEditActivity.class);
	}

	@Test
	public void aPostWithNinePicturesUploadsAllNine() throws Exception {
		server.logIn();
		PublishViewActivity post = postWithPictures(9);
		assertEquals("no \"+\" cell once nine are picked", 9, grid(post).getAdapter().getCount());
		JsonObject kept = publish(post, "九张图");
		assertEquals("九张图", kept.get("title").getAsString());
		assertEquals(9, kept.getAsJsonArray("pictures").size());
	}

	@Test
	public void aPostTheServerRefusesLeavesPublishUsable() throws Exception {
		server.logIn();
		PublishViewActivity post = postWithPictures(1);
		int before = server.server().store.table("posts").size();
		// only spaces: the screen lets them through, the server finds no text and refuses
		((EditText) post.findViewById(R.id.content_edit)).setText("   ");
		post.findViewById(R.id.head_string_txt).performClick();
		ShopServerRule.pumpUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("发表 can be tapped again", post.findViewById(R.id.head_string_txt).isClickable());
		assertEquals(before, server.server().store.table("posts").size());
	}

	@Test
	public void peopleSearchShowsOnlyTheLastTextsPeopleOnce() throws Exception {
		server.logIn();
		PublishImageEditActivity edit = tagEditor();
		tapPicture(edit, 50, 50);
		tappable(edit, "人物").performClick();
		// "美" finds 小美 and 美妆达人, "美妆" only 美妆达人; typed one after the other
		EditText search = (EditText) edit.findViewById(R.id.editText);
		// Two texts are typed one after the other, so search requests for both 美 and 美妆 can be in
		// flight.
		search.setText("美");
		search.setText("美妆");
		final ListView people = Screens.list(edit);
		Screens.lists(people, "美妆达人");
		// Extra time lets any late reply for 美 arrive, so an extra or repeated name in the list
		// would show up.
		ShopServerRule.pumpFor(500);
		ListAdapter rows = ((HeaderViewListAdapter) people.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.addAll(texts(rows.getView(i, null, people)));
		}
		assertEquals(Arrays.asList("美妆达人"), names);
	}

	@Test
	public void aTagOrBrandPastedOverTheFieldsStartIsCutToItsLimit() throws Exception {
		server.logIn();
		PublishImageEditActivity edit = tagEditor();
		tapPicture(edit, 50, 50);
		tappable(edit, "标签").performClick();
		View tag = Screens.first(edit.getWindow().getDecorView(), HGTagPickerView.class::isInstance);
		// pasteOverStart gives the field's resulting length. Here 18 characters (护肤心得 four times
		// plus 护肤) are cut to 16.
		assertEquals(16, Screens.pasteOverStart(tag.findViewById(R.id.editText), "护肤心得护肤心得护肤心得护肤心得护肤"));
		// Closes the tag picker before the brand one is opened.
		tag.findViewById(R.id.break_layout).performClick();

		tapPicture(edit, 300, 100);
		tappable(edit, "品牌").performClick();
		View brand = Screens.first(edit.getWindow().getDecorView(), HGTagBrandView.class::isInstance);
		// 32 characters (花漾旗舰店 six times plus 花漾) are cut to the brand field's 30.
		assertEquals(30, Screens.pasteOverStart(brand.findViewById(R.id.editText), "花漾旗舰店花漾旗舰店花漾旗舰店花漾旗舰店花漾旗舰店花漾旗舰店花漾"));
	}

	private static AdapterView<?> grid(PublishViewActivity post) {
		return (AdapterView<?>) post.findViewById(R.id.product_gridView);
	}

	private static View cell(PublishViewActivity post, int position) {
		AdapterView<?> grid = grid(post);
		// Builds a fresh view for the position from the adapter rather than taking the one laid
		// out on screen.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Taps the grid's cell as a finger would: down and up at its centre, once the grid shows all its cells. */
	private static void tapCell(PublishViewActivity post, int position) throws Exception {
		AdapterView<?> grid = grid(post);
		// Waits until the grid has laid out every cell, so getChildAt finds the wanted one. Its
		// child index is the position minus the first visible position.
		ShopServerRule.pumpUntil(() -> grid.getChildCount() == grid.getAdapter().getCount());
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		// The centre of the cell, for example (0 + 100) / 2 = 50 for a cell from left 0 to right
		// 100.
		float x = (cell.getLeft() + cell.getRight()) / 2f;
		float y = (cell.getTop() + cell.getBottom()) / 2f;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event follows the down 50 ms later at the same point, so it reads as a tap, and
		// the pump after it lets the resulting click and screen start happen.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShopServerRule.pumpFor(300);
	}

	/** Types the text, taps 发表 and gives the post the server kept once the screen closes. */
	private JsonObject publish(PublishViewActivity post, String text) throws Exception {
		((EditText) post.findViewById(R.id.content_edit)).setText(text);
		post.findViewById(R.id.head_string_txt).performClick();
		ShopServerRule.pumpUntil(post::isFinishing);
		JsonArray posts = server.server().store.table("posts");
		// The newest post is the last row of the table.
		return posts.get(posts.size() - 1).getAsJsonObject();
	}

	/** The post screen as the picture picker opens it, with the device's n pictures picked. */
	private PublishViewActivity postWithPictures(int n) throws Exception {
		devicePictures(n);
		// Starts the picker directly with the same extra the post screen uses, skipping the post
		// screen that would otherwise open it.
		PublishImageSelectActivity picker = screens.start(PublishImageSelectActivity.class,
				new Intent().putExtra("publishType", "image"));
		AdapterView<?> images = (AdapterView<?>) picker.findViewById(R.id.image_grid);
		for (int i = 0; i < n; i++) {
			// Each item click at position i ticks the i-th device picture.
			images.performItemClick(null, i, 0);
		}
		assertEquals(n + "/9", text(picker, R.id.select_number_txt));
		return screens.tap(picker, R.id.head_string_txt, PublishViewActivity.class);
	}

	/** The tag editor of a post's one picture, as a tap on its grid cell opens it. */
	private PublishImageEditActivity tagEditor() throws Exception {
		PublishViewActivity post = postWithPictures(1);
		grid(post).performItemClick(cell(post, 0), 0, 0);
		return screens.follow(post, PublishImageEditActivity.class);
	}

	private static void tapPicture(PublishImageEditActivity edit, float x, float y) {
		View image = edit.findViewById(R.id.image_layout);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Products: one of the user's own posts that shows a product (102). */
	private void pickProduct(PublishViewActivity post) throws Exception {
		PublishProductSelectActivity products = screens.tap(post, R.id.guanlian_layout, PublishProductSelectActivity.class);
		final StaggeredGridView list =
				((PullToRefreshGridListView) products.findViewById(R.id.grid_view))
						.getRefreshableView();
		ShopServerRule.pumpUntil(() -> list.getAdapter().getCount() == 1);
		View product = list.getAdapter().getView(0, null, list);
		((CheckBox) product.findViewById(R.id.select_cbox)).performClick();
		products.findViewById(R.id.head_string_txt).performClick();
		// Gives the post screen time to take the products picker's result before its count text is
		// read.
		ShopServerRule.pumpFor(50);
		assertEquals("1件", text(post, R.id.select_size_txt));
	}

	/** One picture on the device, where the picture picker looks. */
	private static File devicePicture() throws Exception {
		return devicePictures(1)[0];
	}

	/** n pictures on the device, where the picture picker looks. */
	private static File[] devicePictures(int n) throws Exception {
		File[] files = new File[n];
		Object[][] rows = new Object[n][];
		for (int i = 0; i < n; i++) {
			// The first file is face.png and the others face1.png, face2.png and so on, all in
			// DCIM under the cache folder. Each provider row holds one column, the file's path.
			files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), i == 0 ? "DCIM/face.png" : "DCIM/face" + i + ".png");
			rows[i] = new Object[] { files[i].getPath() };
			files[i].getParentFile().mkdirs();
			// A blank 40 by 40 bitmap is written as PNG, which is lossless, so the quality
			// argument of 100 does not change it.
			Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			FileOutputStream out = new FileOutputStream(files[i]);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// Registers RowsProvider under the MediaStore authority, so the picker's media queries get
		// these rows.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new RowsProvider(rows));
		return files;
	}
}
