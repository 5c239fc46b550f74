/*
 * Checks WebViewEmbed's web view calls by driving them as the game runner does: from a separate
 * game thread, while the test thread idles the main looper so that the work the calls post to the
 * UI thread runs. The view lives in the static WebViewEmbed.mWebView, and each test resets the
 * static isWebViewCreated before calling Init. Assertions read the view through Robolectric's
 * ShadowWebView (loaded URLs, load data, client, history counters, touch listener) and through its
 * layout params. Some tests chain calls inside one game-thread task to check that a posted task
 * reads its argument before the next call changes shared values.
 */
package uk.selteza.grams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewEmbedTest {
    private static final String PAGE = "https://example.com/index.html";
    private static final String NEXT = "https://example.com/next.html";

    private Activity activity;
    private WebViewEmbed web;

    @Before
    public void startRunner() {
        // setup runs onCreate, which inflates the layout holding the R.id.ad group and sets
        // RunnerActivity.CurrentActivity and ViewHandler for this test.
        activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
        // Each test is a new run of the game, whose process starts with no web view.
        WebViewEmbed.isWebViewCreated = 0;
        web = new WebViewEmbed();
        // Init(0) keeps links in the view; the link test calls Init(1) to change that.
        web.WebView_Init(0);
    }

    /**
     * Runs every task waiting on the main looper, which under Robolectric is also the test thread.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls from a game thread, as the runner does, while the UI thread runs what it posts. */
    private static <T> T fromGameThread(Callable<T> call) throws Exception {
        // The FutureTask carries the call's result or exception back, and get rethrows a failure
        // wrapped in ExecutionException, so a failed assertion on the game thread still fails the
        // test.
        FutureTask<T> task = new FutureTask<>(call);
        Thread game = new Thread(task);
        // A game thread left waiting by a failed test doesn't keep the run alive.
        game.setDaemon(true);
        game.start();
        // Idling in a loop, rather than joining, lets a call that waits for the UI thread, such as
        // Create, finish; a plain join would wait forever.
        while (!task.isDone()) {
            idle();
        }
        // Runs what the game thread posted without waiting for it.
        idle();
        return task.get();
    }

    private WebView create(String url) throws Exception {
        assertEquals(3.0, fromGameThread(() -> web.WebView_Create(url, 200, 100, 10, 20)), 0);
        // Create keeps its view in the static mWebView, which is what this helper hands back.
        return WebViewEmbed.mWebView;
    }

    private static WebViewClient client(WebView view) {
        // The client the code installed on the view; tests call it directly to play page events.
        return shadowOf(view).getWebViewClient();
    }

    private static void finishLoading(WebView view) {
        // Plays the end of a page load for the view's current URL.
        client(view).onPageFinished(view, view.getUrl());
    }

    private static void assertPlaced(WebView view, int width, int height, int left, int top) {
        // Size and place are read from the layout params: width and height, with the left and top
        // margins as x and y.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
    }

    @Test
    public void createPutsAWebViewInAWrapperInTheAdGroup() throws Exception {
        WebView view = create(PAGE);

        ViewGroup ad = activity.findViewById(R.id.ad);
        ViewGroup wrapper = (ViewGroup) ad.getChildAt(0);
        // The expected nesting is the ad group, then a wrapper, then the web view as the wrapper's
        // first child.
        assertSame(view, wrapper.getChildAt(0));
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertPlaced(view, 200, 100, 10, 20);
        assertEquals(1.0, web.WebView_IsCreated(), 0);

        view.setVisibility(View.INVISIBLE);
        // With a view already there, Create returns 998 and makes the hidden view visible again.
        assertEquals(998.0, fromGameThread(() -> web.WebView_Create(PAGE, 200, 100, 10, 20)), 0);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void createAtX999HasNoMarginsAndWidth0TakesTheScreenWidth() throws Exception {
        // Width 0 takes the display width, and x 999 sets both margins to 0, so y 50 is dropped
        // too: a display 480 wide gives 480 by 100 at 0, 0.
        assertEquals(2.0, fromGameThread(() -> web.WebView_Create(PAGE, 0, 100, 999, 50)), 0);
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertPlaced(WebViewEmbed.mWebView, screenWidth, 100, 0, 0);
    }

    @Test
    public void settingsStoredBeforeCreateAreAppliedByIt() throws Exception {
        WebView plain = create(PAGE);
        // Before any setter, a new view has LOAD_NO_CACHE, vertical scroll bars on and cookies
        // refused; Destroy then clears the way for a second Create.
        assertEquals(WebSettings.LOAD_NO_CACHE, plain.getSettings().getCacheMode());
        assertTrue(plain.isVerticalScrollBarEnabled());
        assertFalse(CookieManager.getInstance().acceptCookie());
        fromGameThread(web::WebView_Destroy);

        // Called with no view, these setters are kept and applied by the next Create: cache 1
        // gives LOAD_DEFAULT, scroll bars 0 turn off both bars, and transparent 1 gives a
        // transparent background on a software layer. InitialScale is set but not checked.
        web.WebView_SetCookies(1);
        web.WebView_SetCache(1);
        web.WebView_SetScrollBars(0);
        web.WebView_SetTransparent(1);
        web.WebView_SetInitialScale(50);
        WebView view = create(PAGE);
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertEquals(WebSettings.LOAD_DEFAULT, view.getSettings().getCacheMode());
        assertFalse(view.isVerticalScrollBarEnabled());
        assertFalse(view.isHorizontalScrollBarEnabled());
        assertEquals(Color.TRANSPARENT, shadowOf(view).getBackgroundColor());
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
    }

    @Test
    public void scrollBarsAndCookiesApplyAtOnceToALoadedView() throws Exception {
        WebView view = create(PAGE);
        finishLoading(view);
        // No idle runs between the setters and the checks, so on a loaded view each change must be
        // in place when the setter returns on the UI thread.
        web.WebView_SetScrollBars(0);
        web.WebView_SetCookies(1);
        assertFalse(view.isVerticalScrollBarEnabled());
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void destroyRemovesTheView() throws Exception {
        // Destroy before any view was created has nothing to remove.
        assertEquals(1.0, fromGameThread(web::WebView_Destroy), 0);

        WebView view = create(PAGE);
        // Destroy empties the ad group, destroys the view and clears IsCreated; it returns 1 with
        // or without a view.
        assertEquals(1.0, fromGameThread(web::WebView_Destroy), 0);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad)).getChildCount());
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertEquals(0.0, web.WebView_IsCreated(), 0);
    }

    @Test
    public void moveKeepsTheSizeAndResizeKeepsTheMargins() throws Exception {
        WebView view = create(PAGE);
        // Move and Resize post their work, hence the idle before each check; GetX and GetY give
        // back the margins, 30 and 40.
        web.WebView_Move(30, 40);
        idle();
        assertPlaced(view, 200, 100, 30, 40);
        assertEquals(30.0, web.WebView_GetX(), 0);
        assertEquals(40.0, web.WebView_GetY(), 0);

        web.WebView_Resize(300, 150);
        idle();
        assertPlaced(view, 300, 150, 30, 40);
    }

    @Test
    public void hideAndIsVisible() throws Exception {
        // The game hides the view and asks right after creating it, while the UI thread may not
        // have run any of it yet.
        assertEquals(0.0, fromGameThread(() -> {
            web.WebView_Create(PAGE, 200, 100, 10, 20);
            web.WebView_Hide(1);
            // IsVisible already answers 0 inside the same task; the INVISIBLE state of the view
            // itself is checked only after fromGameThread's last idle has run the hide.
            return web.WebView_IsVisible();
        }), 0);
        WebView view = WebViewEmbed.mWebView;
        assertEquals(View.INVISIBLE, view.getVisibility());

        assertEquals(1.0, fromGameThread(() -> {
            web.WebView_Hide(0);
            return web.WebView_IsVisible();
        }), 0);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void gotoNavigateReloadAndGetUrl() throws Exception {
        WebView view = create(PAGE);
        assertEquals(PAGE, fromGameThread(web::WebView_GetURL));

        // Two history entries give goBack and goForward somewhere to go, and the shadow counts
        // each call.
        shadowOf(view).pushEntryToHistory(PAGE);
        shadowOf(view).pushEntryToHistory(NEXT);
        // Goto's task takes its URL before the next call hands on its own value.
        fromGameThread(() -> {
            web.WebView_Goto(NEXT);
            return web.WebView_Navigate("back");
        });
        assertEquals(NEXT, shadowOf(view).getLastLoadedUrl());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        fromGameThread(() -> web.WebView_Navigate("forward"));
        assertEquals(1, shadowOf(view).getGoForwardInvocations());

        web.WebView_SetHome("https://example.com/home.html");
        assertEquals("https://example.com/home.html", web.WebView_GetHome());
        // Navigate("home") loads the URL given to SetHome, which GetURL then reports.
        fromGameThread(() -> web.WebView_Navigate("home"));
        assertEquals("https://example.com/home.html", fromGameThread(web::WebView_GetURL));

        // Reload posts its work, so idle runs it before the counter is read.
        web.WebView_Reload();
        idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // A view with no current URL yet, as before its first page commits.
        WebViewEmbed.mWebView = new WebView(activity);
        // GetURL answers an empty string, not null, for such a view.
        assertEquals("", fromGameThread(web::WebView_GetURL));
    }

    @Test
    public void setHtmlLoadsTheGivenHtml() throws Exception {
        WebView view = create(PAGE);
        // SetHTML's task takes its code before Goto hands on its URL.
        fromGameThread(() -> {
            // The text holds % and #, which loadData treats specially unless the data is base64;
            // decoding the data back as UTF-8 must give the same text.
            web.WebView_SetHTML("<p>100% of level #2</p>");
            return web.WebView_Goto(NEXT);
        });
        ShadowWebView.LoadData data = shadowOf(view).getLastLoadData();
        assertEquals("text/html", data.mimeType);
        assertEquals("base64", data.encoding);
        assertEquals("<p>100% of level #2</p>", new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8));
        // The later Goto still loads last, so NEXT is the last loaded URL.
        assertEquals(NEXT, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void zoomRunsOnTheView() throws Exception {
        // With no view yet, the zoom tasks have nothing to zoom.
        web.WebView_ZoomIn();
        web.WebView_ZoomOut();
        idle();
        fromGameThread(() -> web.WebView_Zoom(2));

        create(PAGE);
        web.WebView_ZoomIn();
        web.WebView_ZoomOut();
        idle();
        // zoomBy takes each clamped factor, and the hide that follows doesn't change the factor
        // before the zoom task reads it.
        fromGameThread(() -> {
            // Nothing is asserted here: the test passes if none of these factors, from 0 up to
            // 100.5, makes either thread throw.
            web.WebView_Zoom(0.5);
            web.WebView_Zoom(0.01);
            web.WebView_Zoom(0);
            web.WebView_Zoom(100.5);
            return web.WebView_Hide(0);
        });
    }

    @Test
    public void pageCallbacksSetTitleAndLoaded() throws Exception {
        WebView view = create(PAGE);
        client(view).onPageStarted(view, PAGE, null);
        // onPageStarted sets the title to a fixed loading text and IsLoaded to 0; onPageFinished
        // below copies the view's title and sets IsLoaded to 1.
        assertEquals("GMSWebview Loading...", web.WebView_GetTitle());
        assertEquals(0.0, web.WebView_IsLoaded(), 0);

        finishLoading(view);
        assertEquals(view.getTitle(), web.WebView_GetTitle());
        assertEquals(1.0, web.WebView_IsLoaded(), 0);
    }

    @Test
    public void linksOpenInABrowserOnlyWhenAskedAtInit() throws Exception {
        // A second Init before Create switches links to open outside the view.
        web.WebView_Init(1);
        WebView view = create(PAGE);
        finishLoading(view);
        String link = "https://example.org/other.html";
        // Returning true keeps the view from loading the link, which goes out as an ACTION_VIEW
        // intent instead.
        assertTrue(client(view).shouldOverrideUrlLoading(view, link));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(link), browser.getData());

        // The asset page and this URL are kept in the view, and neither starts an activity.
        assertFalse(client(view).shouldOverrideUrlLoading(view, "file:///android_asset/help.html"));
        assertFalse(client(view).shouldOverrideUrlLoading(view, "https://ads.example/mobioffers.php"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A link that no installed app opens stays with the view.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, and the
        // client then answers false.
        assertFalse(client(view).shouldOverrideUrlLoading(view, "market://details?id=uk.selteza.grams"));

        // Clearing the static flag makes Create build a new view under Init(0), where the same
        // link stays in the view.
        WebViewEmbed.isWebViewCreated = 0;
        web.WebView_Init(0);
        view = create(PAGE);
        finishLoading(view);
        assertFalse(client(view).shouldOverrideUrlLoading(view, link));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scrollingOffConsumesMovesAndLetsTapsThrough() throws Exception {
        WebView view = create(PAGE);
        // With scrolling off, the touch listener consumes moves (true) but not down or up (false),
        // so a tap from (5,5) to (6,5) still reaches the page while the move to (50,5) is
        // swallowed.
        web.WebView_SetScrolling(0);
        View.OnTouchListener touch = shadowOf(view).getOnTouchListener();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 5, 0);
        MotionEvent up = MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 6, 5, 0);
        assertFalse(touch.onTouch(view, down));
        assertTrue(touch.onTouch(view, move));
        assertFalse(touch.onTouch(view, up));

        // Turning scrolling back on lets the same move through.
        web.WebView_SetScrolling(1);
        assertFalse(touch.onTouch(view, move));
    }
}
