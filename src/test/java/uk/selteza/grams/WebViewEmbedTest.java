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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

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

    private Activity activity;
    private WebViewEmbed web;

    @Before
    public void startRunner() {
        activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
        // Each test is a new run of the game, whose process starts with no web view.
        WebViewEmbed.isWebViewCreated = 0;
        web = new WebViewEmbed();
        web.WebView_Init(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls from a game thread, as the runner does, while the UI thread runs what it posts. */
    private static <T> T fromGameThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            idle();
        }
        return task.get();
    }

    private WebView create(String url) {
        web.WebView_Create(url, 200, 100, 10, 20);
        idle();
        return WebViewEmbed.mWebView;
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    private static void finishLoading(WebView view) {
        client(view).onPageFinished(view, view.getUrl());
    }

    private static void assertPlaced(WebView view, int width, int height, int left, int top) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
    }

    @Test
    public void createPutsAWebViewInAWrapperInTheAdGroup() {
        WebView view = create(PAGE);

        ViewGroup ad = activity.findViewById(R.id.ad);
        ViewGroup wrapper = (ViewGroup) ad.getChildAt(0);
        assertSame(view, wrapper.getChildAt(0));
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertPlaced(view, 200, 100, 10, 20);
        assertEquals(1.0, web.WebView_IsCreated(), 0);

        view.setVisibility(View.INVISIBLE);
        assertEquals(998.0, web.WebView_Create(PAGE, 200, 100, 10, 20), 0);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void createAtX999HasNoMarginsAndWidth0TakesTheScreenWidth() {
        web.WebView_Create(PAGE, 0, 100, 999, 50);
        idle();
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertPlaced(WebViewEmbed.mWebView, screenWidth, 100, 0, 0);
    }

    @Test
    public void settingsStoredBeforeCreateAreAppliedByIt() {
        WebView plain = create(PAGE);
        assertEquals(WebSettings.LOAD_NO_CACHE, plain.getSettings().getCacheMode());
        assertTrue(plain.isVerticalScrollBarEnabled());
        assertFalse(CookieManager.getInstance().acceptCookie());
        web.WebView_Destroy();
        idle();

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
    public void scrollBarsAndCookiesApplyAtOnceToALoadedView() {
        WebView view = create(PAGE);
        finishLoading(view);
        web.WebView_SetScrollBars(0);
        web.WebView_SetCookies(1);
        assertFalse(view.isVerticalScrollBarEnabled());
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void destroyRemovesTheView() {
        WebView view = create(PAGE);
        web.WebView_Destroy();
        idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad)).getChildCount());
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertEquals(0.0, web.WebView_IsCreated(), 0);
    }

    @Test
    public void moveKeepsTheSizeAndResizeKeepsTheMargins() {
        WebView view = create(PAGE);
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
        WebView view = create(PAGE);
        assertEquals(1.0, fromGameThread(web::WebView_IsVisible), 0);

        // The game asks right after hiding, while the UI thread may not have run the hide yet.
        assertEquals(0.0, fromGameThread(() -> {
            web.WebView_Hide(1);
            return web.WebView_IsVisible();
        }), 0);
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

        web.WebView_Goto("https://example.com/next.html");
        idle();
        assertEquals("https://example.com/next.html", fromGameThread(web::WebView_GetURL));

        shadowOf(view).pushEntryToHistory(PAGE);
        shadowOf(view).pushEntryToHistory("https://example.com/next.html");
        fromGameThread(() -> web.WebView_Navigate("back"));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        fromGameThread(() -> web.WebView_Navigate("forward"));
        assertEquals(1, shadowOf(view).getGoForwardInvocations());

        web.WebView_SetHome("https://example.com/home.html");
        assertEquals("https://example.com/home.html", web.WebView_GetHome());
        fromGameThread(() -> web.WebView_Navigate("home"));
        assertEquals("https://example.com/home.html", fromGameThread(web::WebView_GetURL));

        web.WebView_Reload();
        idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void setHtmlLoadsTheGivenHtml() {
        WebView view = create(PAGE);
        web.WebView_SetHTML("<p>score 10</p>");
        idle();
        ShadowWebView.LoadData data = shadowOf(view).getLastLoadData();
        assertEquals("<p>score 10</p>", data.data);
        assertEquals("text/html", data.mimeType);
    }

    @Test
    public void zoomRunsOnTheView() {
        create(PAGE);
        // Each zoom task reads the value when it runs, so each runs before the next call.
        web.WebView_ZoomIn();
        web.WebView_ZoomOut();
        idle();
        web.WebView_Zoom(0.5);
        idle();
        web.WebView_Zoom(2);
        idle();
    }

    @Test
    public void pageCallbacksSetTitleAndLoaded() {
        WebView view = create(PAGE);
        client(view).onPageStarted(view, PAGE, null);
        assertEquals("GMSWebview Loading...", web.WebView_GetTitle());
        assertEquals(0.0, web.WebView_IsLoaded(), 0);

        finishLoading(view);
        assertEquals(view.getTitle(), web.WebView_GetTitle());
        assertEquals(1.0, web.WebView_IsLoaded(), 0);
    }

    @Test
    public void linksOpenInABrowserOnlyWhenAskedAtInit() {
        web.WebView_Init(1);
        WebView view = create(PAGE);
        finishLoading(view);
        String link = "https://example.org/other.html";
        assertTrue(client(view).shouldOverrideUrlLoading(view, link));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(link), browser.getData());

        assertFalse(client(view).shouldOverrideUrlLoading(view, "file:///android_asset/help.html"));
        assertFalse(client(view).shouldOverrideUrlLoading(view, "https://ads.example/mobioffers.php"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        WebViewEmbed.isWebViewCreated = 0;
        web.WebView_Init(0);
        view = create(PAGE);
        finishLoading(view);
        assertFalse(client(view).shouldOverrideUrlLoading(view, link));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scrollingOffConsumesMovesAndLetsTapsThrough() {
        WebView view = create(PAGE);
        web.WebView_SetScrolling(0);
        View.OnTouchListener touch = shadowOf(view).getOnTouchListener();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 5, 0);
        MotionEvent up = MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 6, 5, 0);
        assertFalse(touch.onTouch(view, down));
        assertTrue(touch.onTouch(view, move));
        assertFalse(touch.onTouch(view, up));

        web.WebView_SetScrolling(1);
        assertFalse(touch.onTouch(view, move));
    }
}
