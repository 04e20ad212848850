/*
 * Drives the News page end to end under Robolectric. Each test serves sample feed files from a
 * temporary folder through serveFeeds, opens the page in a chosen language with openNews, then
 * waits with waitForTabs until the news tab and the video tab have each settled on a list or a
 * message. The helpers find the pager's child fragments, read row texts and the progress dialog,
 * and keep the shown-dialog count in dialogsBefore so later waits count only dialogs from the
 * latest opening. Further tests cover the programmes web page, video playback, falling back to a
 * saved copy when offline, malformed feeds, loads that finish after the page is destroyed, and
 * FileLoader's zip extraction.
 */
package com.briravio.walking.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.file_loader.FileLoader;
import com.briravio.walking.file_loader.FileLoaderInterface;
import com.briravio.walking.system.SettingManager;
import com.briravio.walking.system.SettingManager.LanguageType;
import com.briravio.walking.video_player.MediaPlayerVideo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NewsTest extends AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Sample feed files, resolved against the working directory the tests run in; feeds copies the
	 * named ones from here.
	 */
	private static final File SAMPLES = new File("stubs/www/php/fitness_walking/xml");

	/** A server folder holding the named sample feeds. */
	private File feeds(String... names) throws Exception {
		// Each call makes a fresh folder, so one test can build several server roots; the nested
		// php/fitness_walking/xml path is where the tests below expect served feeds to be read
		// from.
		File xml = new File(folder.newFolder(), "php/fitness_walking/xml");
		xml.mkdirs();
		// With no names the xml folder stays empty, so the tests that call feeds() with no
		// arguments write their own files into it.
		for (String name : names)
			Files.copy(new File(SAMPLES, name).toPath(), new File(xml, name).toPath());
		// Three levels up from xml is the fresh folder itself, which is the root handed to
		// serveFeeds.
		return xml.getParentFile().getParentFile().getParentFile();
	}

	/**
	 * ShadowDialog keeps every dialog shown so far in the test, so waitForTabs subtracts this
	 * count to see only dialogs shown since the last openNews, which sets it anew.
	 */
	private int dialogsBefore;

	/** Starts the app in a language and opens the News page, as the landing menu does. */
	private ContentActivity openNews(LanguageType language) {
		startMain();
		// The language is set once the main activity is up and before the content page is built,
		// so the page uses it from its first layout.
		SettingManager.sharedManager().changeLanguage(language);
		// Taken after the main screen has started, so its dialogs are not counted, and before the
		// page can show its loading dialog.
		dialogsBefore = ShadowDialog.getShownDialogs().size();
		Intent intent = new Intent();
		// The page is chosen by the ordinal of PageIndex.News_andPromotions, passed as a string
		// extra named type.
		intent.putExtra("type", String.valueOf(SettingManager.PageIndex.News_andPromotions.ordinal()));
		return startContent(intent);
	}

	/** A page of the News page's pager, held by the News page's own fragment manager. */
	private static <T extends Fragment> T tab(ContentActivity activity, Class<T> type) {
		// Searches the current page's child fragment manager, not the activity's, and returns the
		// first fragment of the requested class; it returns null when the current page holds none,
		// for example after a tap has replaced the News page.
		for (Fragment fragment : page(activity).getChildFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return (T) fragment;
		return null;
	}

	private static ListView list(ContentActivity activity, Class<? extends Fragment> type) {
		return view(tab(activity, type), R.id.listView);
	}

	/** Waits until the news and the video tab have each shown a list or a message. */
	private void waitForTabs(ContentActivity activity) throws Exception {
		// the dialogs shown since the page opened: the loading dialog, then any messages
		waitFor(() -> (list(activity, NewsPromotionsNewsFragment.class).getAdapter() != null ? 1 : 0)
				+ (list(activity, NewsPromotionsVideoFragment.class).getAdapter() != null ? 1 : 0)
				+ ShadowDialog.getShownDialogs().size() - dialogsBefore - 1 == 2);
	}

	/**
	 * Returns the first ProgressDialog shown anywhere in the test, or null if none was, in which
	 * case a caller's isShowing call throws NullPointerException.
	 */
	private static ProgressDialog loading() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog)
				return (ProgressDialog) dialog;
		return null;
	}

	private static String titles(ListView list, int textId) {
		StringBuilder out = new StringBuilder();
		// Each row's text is followed by a bar, so rows A, B and C give A|B|C| and an empty
		// adapter gives the empty string; a list with no adapter throws NullPointerException here.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.append(text(row(list, i), textId)).append('|');
		return out.toString();
	}

	@Test
	public void newsListsBothFeedsAndOpensATappedItem() throws Exception {
		// Both event feeds and the video feed are served, and the news tab's three rows come from
		// the two event files together.
		serveFeeds(feeds("events1.xml", "events2.xml", "video.xml"));
		ContentActivity activity = openNews(LanguageType.ENG);
		waitForTabs(activity);
		ListView news = list(activity, NewsPromotionsNewsFragment.class);
		assertEquals("Fitness Walking Day at Sha Tin Park|Morning Walking Class at Victoria Park|"
				+ "Evening Walk on the Tsim Sha Tsui Promenade|", titles(news, R.id.newsitem));
		// the loading dialog shown while the feeds came in is gone
		assertFalse(loading().isShowing());

		// Clicks the third row, passing 2 as both its position and its id.
		news.performItemClick(row(news, 2), 2, 2);
		// idle lets the queued page change run before the current page is read.
		idle();
		Fragment detail = page(activity);
		assertEquals(NewsPromotionsNewsDetailFragment.class, detail.getClass());
		// the pager's pages went with the News page
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			assertFalse(fragment instanceof NewsPromotionsNewsFragment);
		assertEquals("Evening Walk on the Tsim Sha Tsui Promenade", text(detail.getView(), R.id.txt_title));
		assertEquals("9 Jan 2027, 7:00 pm", text(detail.getView(), R.id.txt_dateTime));
		WebView web = view(detail, R.id.contentWebView);
		// The detail body is rendered through loadDataWithBaseURL, so the test checks the last
		// HTML passed there, not a loaded URL.
		String data = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(data.contains("<div>A two-kilometre walk along the waterfront at dusk.</div>"));
		assertTrue(data.contains("<a href=\"http://www2.lcsd.gov.hk/php/fitness_walking/events/3_en.html\">"));
		assertFalse(data.contains("WebContent") || data.contains("hyperlink"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void newsAndVideosFollowChineseLanguage() throws Exception {
		serveFeeds(feeds("events1.xml", "events2.xml", "video.xml"));
		// Simplified Chinese is chosen, so both lists and the detail page must show that
		// language's text and date format.
		ContentActivity activity = openNews(LanguageType.SC);
		waitForTabs(activity);
		assertEquals("沙田公园健步行日|维多利亚公园晨步班|"
				+ "尖沙咀海滨夜步|", titles(list(activity, NewsPromotionsNewsFragment.class), R.id.newsitem));
		assertEquals("健步行热身运动|正确的步行姿势|",
				titles(list(activity, NewsPromotionsVideoFragment.class), R.id.videoitem));
		// at density 2 the rows' text is the font size setting, scaled once
		float size = activity.getResources().getDimension(R.dimen.medium_front_size);
		// The zero delta asks for the exact pixel size; a size scaled twice at density 2 would be
		// double the dimension.
		assertEquals(size, ((TextView) row(list(activity, NewsPromotionsNewsFragment.class), 0)).getTextSize(), 0);
		assertEquals(size, ((TextView) row(list(activity, NewsPromotionsVideoFragment.class), 0)).getTextSize(), 0);

		ListView news = list(activity, NewsPromotionsNewsFragment.class);
		news.performItemClick(row(news, 0), 0, 0);
		idle();
		Fragment detail = page(activity);
		assertEquals("沙田公园健步行日", text(detail.getView(), R.id.txt_title));
		assertEquals("2026年12月20日 上午8时", text(detail.getView(), R.id.txt_dateTime));
		String data = shadowOf((WebView) view(detail, R.id.contentWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(data.contains("由导师带领"));
		assertTrue(data.contains("events/1_sc.html"));
	}

	@Test
	public void programmesPageFollowsTheLanguage() throws Exception {
		// The served root is the empty temporary folder, so no feed is found and each tab ends on
		// a message, which is enough for waitForTabs.
		serveFeeds(folder.getRoot());
		// Indexed by LanguageType ordinal, so this order has to match the enum's declaration
		// order.
		String[] urls = {SettingManager.programENURL, SettingManager.programTCURL, SettingManager.programSCURL};
		for (LanguageType language : LanguageType.values()) {
			ContentActivity activity = openNews(language);
			WebView web = view(tab(activity, NewsPromotionsRSProgramsFragment.class), R.id.contentWebView);
			// The programmes tab has loaded its URL as soon as the page opens, before the feed
			// tabs settle.
			assertEquals(urls[language.ordinal()], shadowOf(web).getLastLoadedUrl());
			// Waiting out this page's feed loads keeps them from overlapping the next language's
			// page and its dialog count.
			waitForTabs(activity);
		}
	}

	@Test
	public void videoListPlaysTheTappedVideo() throws Exception {
		serveFeeds(feeds("events1.xml", "events2.xml", "video.xml"));
		ContentActivity activity = openNews(LanguageType.ENG);
		waitForTabs(activity);
		// Switches the pager to the video tab before its rows are read and tapped.
		click(activity, R.id.btnVideo);
		ListView videos = list(activity, NewsPromotionsVideoFragment.class);
		assertEquals("Warm-up Exercises for Fitness Walking|The Right Walking Posture|", titles(videos, R.id.videoitem));

		videos.performItemClick(row(videos, 1), 1, 1);
		// The tap only starts an activity; the intent it sent is taken from the shadow and used to
		// build the player.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPlayerVideo.class.getName(), started.getComponent().getClassName());
		ActivityController<MediaPlayerVideo> player = Robolectric.buildActivity(MediaPlayerVideo.class, started).setup();
		VideoView video = (VideoView) player.get().findViewById(R.id.videoview);
		assertEquals("http://www2.lcsd.gov.hk/php/fitness_walking/video/posture_en.mp4", shadowOf(video).getVideoURIString());
		// Runs the player through to destroy so it does not outlive the test.
		player.pause().stop().destroy();
	}

	/** Points the feeds at a port where nothing answers, as with no connection. */
	private static void disconnect() {
		// These URL fields are static, so the change holds until a later serveFeeds assigns them
		// again, as the offline test relies on.
		SettingManager.news1URL = SettingManager.news2URL = SettingManager.videoURL = "http://127.0.0.1:1/feed.xml";
	}

	@Test
	public void noConnectionListsTheCopySavedEarlierElseSaysNoNetwork() throws Exception {
		// Nothing is saved yet and nothing answers, so each tab shows the no-network message and
		// gets no adapter: two messages in all.
		disconnect();
		ContentActivity activity = openNews(LanguageType.ENG);
		waitForTabs(activity);
		String message = string(activity, R.string.no_network_message);
		assertEquals(2, dialogsSaying(message));
		assertNull(list(activity, NewsPromotionsNewsFragment.class).getAdapter());
		assertNull(list(activity, NewsPromotionsVideoFragment.class).getAdapter());

		File root = feeds("events1.xml", "events2.xml", "video.xml");
		serveFeeds(root);
		// One successful load stores the copy that the later openings fall back on.
		waitForTabs(openNews(LanguageType.ENG));
		// the server answering 404 keeps the copy too
		for (File feed : new File(root, "php/fitness_walking/xml").listFiles())
			feed.delete();
		activity = openNews(LanguageType.ENG);
		waitForTabs(activity);
		// Three news rows from the two event feeds together and two videos, the same as the live
		// feeds gave.
		assertEquals(3, list(activity, NewsPromotionsNewsFragment.class).getCount());
		assertEquals(2, list(activity, NewsPromotionsVideoFragment.class).getCount());
		// Now the feeds cannot be reached at all, not just missing: the messages come back, yet
		// the saved lists are still shown.
		disconnect();
		activity = openNews(LanguageType.ENG);
		waitForTabs(activity);
		assertEquals(2, dialogsSaying(message));
		assertEquals(3, list(activity, NewsPromotionsNewsFragment.class).getCount());
		assertEquals(2, list(activity, NewsPromotionsVideoFragment.class).getCount());
	}

	@Test
	public void truncatedFeedsSayNoNetworkAndHideTheLoading() throws Exception {
		// The folder starts empty, so events2.xml is missing while events1.xml and video.xml are
		// cut off in the middle of an element.
		File root = feeds();
		for (String name : new String[] {"events1.xml", "video.xml"})
			Files.write(new File(root, "php/fitness_walking/xml/" + name).toPath(), "<events><event><titlee>Fit".getBytes());
		serveFeeds(root);
		ContentActivity activity = openNews(LanguageType.ENG);
		waitForTabs(activity);
		// One message for each tab, news and video, and the loading dialog is dismissed on this
		// failure path as well.
		assertEquals(2, dialogsSaying(string(activity, R.string.no_network_message)));
		assertFalse(loading().isShowing());
	}

	@Test
	public void feedsArrivingAfterThePageIsGone() throws Exception {
		serveFeeds(feeds("events1.xml", "events2.xml", "video.xml"));
		startMain();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class);
		intent.putExtra("type", String.valueOf(SettingManager.PageIndex.News_andPromotions.ordinal()));
		// The page is created and destroyed straight away, before its feed loads can finish.
		Robolectric.buildActivity(ContentActivity.class, intent).setup().pause().stop().destroy();
		// The wait ends once the shared managers hold three news items and a video list, which
		// shows the loads finished with no page left to show them.
		waitFor(() -> VideoItemManager.sharedManager().getList() != null && NewsItemManager.sharedManager().getList().size() == 3);
		assertEquals(2, VideoItemManager.sharedManager().getList().size());
	}

	@Test
	public void zippedDownloadIsExtractedElseFails() throws Exception {
		File root = feeds();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("maps/track.txt"));	// no entry of its own for the folder
		// Closing ends the empty entry and writes the central directory, giving a valid archive.
		out.close();
		Files.write(new File(root, "php/fitness_walking/xml/maps.zip").toPath(), zip.toByteArray());
		// Keeping only the first 40 bytes cuts the archive inside its first entry header, so
		// extracting it fails.
		Files.write(new File(root, "php/fitness_walking/xml/cut.zip").toPath(), Arrays.copyOf(zip.toByteArray(), 40));
		serveFeeds(root);
		StringBuilder results = new StringBuilder();
		for (String name : new String[] {"maps.zip", "cut.zip"}) {
			FileLoader loader = new FileLoader();
			loader.context = RuntimeEnvironment.getApplication();
			// Reuses the served video feed URL with the file name swapped, so the loader fetches
			// from the same served folder.
			loader.url = SettingManager.videoURL.replace("video.xml", name);
			loader.saveFilename = name;
			// With needToUnzip set, the download is extracted after it is saved under
			// saveFilename, as the file check at the end shows.
			loader.needToUnzip = true;
			loader.fileLoaderInterface = new FileLoaderInterface() {
				public void downloadProgress(int progress) {}
				public void didCompleteFileLoader(FileLoader done) { results.append("done "); }
				public void didFailFileLoader(FileLoader failed) { results.append("failed "); }
			};
			loader.download();
			// Taken per file, so each wait ends on that file's own callback, done or failed.
			int before = results.length();
			waitFor(() -> results.length() > before);
		}
		// maps.zip completes and cut.zip fails, in that order.
		assertEquals("done failed ", results.toString());
		// The extracted file exists under files/maps even though the archive had no entry for the
		// folder, so extraction had to create the parent folder itself.
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "maps/track.txt").exists());
	}
}
