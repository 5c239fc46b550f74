package uk.selteza.grams;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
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

/*

ALL FUNCTIONS
double WebView_Create(string Url, double width, double height, double x, double y)
double WebView_Destroy()
double WebView_Move(double x, double y)
double WebView_Resize(double width, double height)
double WebView_IsCreated()
double WebView_Hide(double hide)
double WebView_IsVisible()
double WebView_Goto(string url)
string WebView_GetTitle()
double WebView_GetX()
double WebView_GetY()
double WebView_Navigate(string dir)    //home, back, forward (eg: gms_webview_navigate("home")
double WebView_Reload()
double WebView_ZoomIn()
double WebView_ZoomOut()
double WebView_Zoom(double zoom)
string WebView_GetURL()
double WebView_SetHTML(string code)
double WebView_IsLoaded()
double WebView_SetInitialScale(double scale)
double WebView_GetHeight()
double WebView_GetWidth()
double WebView_SetScrollBars(double enabled)
double WebView_SetCookies(double enabled)
double WebView_SetTransparent(double enabled)
double WebView_SetCache(double enabled)
double WebView_SetScrolling(double enabled)   //Scrolling over webview, enabled by default
double WebView_SetHome(string url)
string WebView_GetHome()

*/

public class WebViewEmbed {
//----------------------------------------------------------------------------------
//  EXTENSION VARIABLES
//----------------------------------------------------------------------------------
    public float MOVE_THRESHOLD_PX;
    public float mDownPosX, mDownPosY;
    public float mUpPosX, mUpPosY;

    /**
     * All state is static, so every instance shares one web view.
     */
    public static Activity activity;
    // Volatile: the game thread waits on these for the UI thread's answer.
    public static volatile String tempvar2;
    public static volatile double tempvar1;
    public static int isWebViewCreated;
    public static int isWebViewVisible;
    public static int isWebViewLoaded;
    public static String WebView_Title;
    public static String WebView_URL;
    public static String WebView_Home;
    public static int WebView_X;
    public static int WebView_Y;
    public static int WebView_Width;
    public static int WebView_Height;
    public static boolean enablescrolling;
    public static boolean enablescrollbars;
    public static boolean enablecookies;
    public static boolean enablecache;
    public static boolean SetTransparent;
    public static int initialscale;
    public static int openlinksexternally;

    public static Handler viewHandler;
    public static WebView mWebView = null;

    // Ref to default activity layout
    public static View rootView;
    public static DemoGLSurfaceView glView;

    // allows for new layout entries
    public static LinearLayout webViewWrapper;
    public static LinearLayout.LayoutParams webviewparams;
    public static WebViewClient mWebViewClient;
    public static ViewGroup adGroup;

    /**
     * Both arguments must be non-null.
     */
    static public boolean containsIgnoreCase(String str, String subString){
        return str.toLowerCase().contains(subString.toLowerCase());
    }

//----------------------------------------------------------------------------------
//  Initialize the extension
//----------------------------------------------------------------------------------

    public double WebView_Init(double openlinks) {
        // 1 makes links clicked after load open in an external browser; any other value keeps them
        // in the view.
        openlinksexternally = (int) openlinks;

        activity = RunnerActivity.CurrentActivity;
        initialscale = 0;

        // Get a reference to the current layout, so new views can be added
        rootView = activity.findViewById( android.R.id.content );
        // Needs the game's GL view and the ad container to exist in the current layout; init must
        // run before any other call.
        glView = activity.findViewById( R.id.demogl );

        // Initialize the runtime class and the handler for the webview
        viewHandler = RunnerActivity.ViewHandler;
        adGroup = RunnerActivity.CurrentActivity.findViewById(R.id.ad);

        // Set default values for vars
        mWebView = null;
        tempvar2 = "";
        tempvar1 = 0.0;
        WebView_Title = "";
        WebView_Home = "";
        // Settings set here apply only to views created afterwards.
        isWebViewLoaded = 0;

        // Set WebView_Scrolling to default Enabled
        enablescrolling = true;
        // Override Default Scroll Bars Enabled
        enablescrollbars = true;
        // Disable Cookies By Default ??
        enablecookies = false;
        // Disable Cache
        enablecache = false;
        // or not transparent by default
        SetTransparent = false;

        // Return success
        return 1.0;

    }

//----------------------------------------------------------------------------------
//  WebView_Destroy
//----------------------------------------------------------------------------------

    public double WebView_Destroy() {
        tempvar1 = 0.0;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewDestroy();
            }
        });
        // Waits until WebViewDestroy sets tempvar1 to 1.0.
        while(tempvar1 != 1.0) {
            // loop until done
        }
        return tempvar1;
    }

    public void WebViewDestroy() {

        // With no view, or one already destroyed, there is nothing to remove.
        if (isWebViewCreated > 0) {
            adGroup.removeView(webViewWrapper);
            webViewWrapper = null;

            mWebView.clearFocus();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }

        isWebViewCreated = 0;
        isWebViewVisible = 0;
        isWebViewLoaded = 0;

        // Return success
        WebView_Title = "GMSWebview: Error No Webview Found";
        tempvar1 = 1.0;

    }

//----------------------------------------------------------------------------------
//  WebView_Hide
//----------------------------------------------------------------------------------

    public double WebView_Hide(double hide) {
        tempvar1 = hide;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewHide();
            }
        });
        // Waits until WebViewHide has read tempvar1 and set the 2.0 marker, so that a later call
        // can't change tempvar1 before it is read.
        while(tempvar1 != 2.0) {
            // loop until done
        }
        return 1.0;
    }

    public void WebViewHide() {
        // Handy Variables
        // Only exactly 1.0 hides and exactly 0.0 shows; any other value leaves visibility
        // unchanged.
        boolean hide = (tempvar1 == 1.0);
        boolean show = (tempvar1 == 0.0);
        if (show && isWebViewCreated > 0) {
            mWebView.setVisibility(View.VISIBLE);
            isWebViewVisible = 1;
            mWebView.requestLayout();
        } else if (hide && isWebViewCreated > 0) {
            mWebView.clearFocus();
            mWebView.setVisibility(View.INVISIBLE);
            isWebViewVisible = 0;
        }
        // 2.0 marks that the hide task has run.
        tempvar1 = 2.0;

    }

//----------------------------------------------------------------------------------
//  WebView_Create
//----------------------------------------------------------------------------------

    public double WebView_Create(String path, double width, double height, double x, double y) {
        WebView_URL = path;
        WebView_Width = (int) width;
        WebView_Height = (int) height;
        WebView_X = (int) x;
        WebView_Y = (int) y;

        WebView_Title = "Loading Please Wait..";
        isWebViewLoaded = 0;

        if (isWebViewCreated > 0) {
            // Webview already exists; it is shown again on the UI thread
            viewHandler.post(new Runnable() {
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                    isWebViewVisible = 1;
                }
            });
            tempvar1 = 998.0;
        } else {
            // Create new webview!
            tempvar1 = 0.0;

            //  Start the 'timer'
            viewHandler.post(new Runnable() {
                public void run() {

                    // A width of 0 means full screen width, read when the task runs.
                    if (WebView_Width == 0) // Width not specified?!?!, Use Screen Width
                        WebView_Width = activity.getWindowManager().getDefaultDisplay().getWidth();

                    // Make
                    LinearLayout wrapperLayout = new LinearLayout(activity);
                    // Kept so destroy can remove the wrapper from the ad view group.
                    webViewWrapper = wrapperLayout;

                    // Set required options
                    wrapperLayout.setOrientation(LinearLayout.VERTICAL);
                    // Match parent
                    LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WebView_Width, WebView_Height);
                    // An X of 999 is a sentinel meaning place the view with no margins; any other
                    // X is used as the left margin together with Y as the top margin.
                    if (WebView_X == 999) {
                        // X of 999 means no margins
                        tempvar1 = 2.0;
                        params.bottomMargin = 0;
                        params.leftMargin = 0;
                    } else {
                        // Use GMS flexible Co-ords
                        tempvar1 = 3.0;
                        params.leftMargin = WebView_X;
                        params.topMargin = WebView_Y;
                    }

                    rootView.setFocusable(true);
                    rootView.setFocusableInTouchMode(true);

                    // Create Webview
                    mWebView = new WebView(activity);

                    // Apply the cookie setting for the page
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(enablecookies);
                    // Third-party cookies need the view instance, so this must follow the view's
                    // creation.
                    cookieManager.setAcceptThirdPartyCookies(mWebView, enablecookies);

                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setSupportZoom(true);

                    // Set Caching Enabled
                    if (enablecache) {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    } else {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    }

                    // Set Scrollbars Enabled/Disabled
                    mWebView.setVerticalScrollBarEnabled(enablescrollbars);
                    mWebView.setHorizontalScrollBarEnabled(enablescrollbars);

                    // Set initial zoom
                    mWebView.setInitialScale(initialscale);

                    // Use a wide viewport
                    mWebView.getSettings().setUseWideViewPort(true);

                    // Set Webview to transparent
                    if (SetTransparent) {
                        mWebView.setBackgroundColor(Color.TRANSPARENT);
                        // A transparent background is drawn in a software layer here.
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    // Detect Touching
                    mWebView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {

                            // The threshold is compared with raw event coordinates, so it is in pixels.
                            MOVE_THRESHOLD_PX = 20;

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Get x,y
                                    mDownPosX = event.getX();
                                    mDownPosY = event.getY();
                                    break;

                                case MotionEvent.ACTION_UP:
                                    // Check touch distance
                                    mUpPosX = event.getX();
                                    mUpPosY = event.getY();
                                    // A touch whose up point is within 20 px of the down point on
                                    // both axes counts as a tap.
                                    boolean closeX = Math.abs(mUpPosX - mDownPosX) < MOVE_THRESHOLD_PX;
                                    boolean closeY = Math.abs(mUpPosY - mDownPosY) < MOVE_THRESHOLD_PX;
                                    if (closeX && closeY && isWebViewLoaded == 1) {
                                    }
                                    break;
                            }

                            if (enablescrolling) {
                                // Else return FALSE to allow processing by webview (default behaviour) for scroll clicking etc (etc)
                                return false;

                            } else {
                                // IF NOT SCROLLING ... RETURN (TRUE)
                                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                    // With scrolling off, only move events are consumed, so drags
                                    // do nothing while taps still reach the page.
                                    return true;
                                } else {
                                    return false;
                                }

                            }

                        }
                    });

                    // Load the url
                    mWebView.loadUrl(WebView_URL);

                    // The client is set after loadUrl is called; both run in the same posted task,
                    // before that load starts.
                    mWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            isWebViewLoaded = 0;
                            WebView_Title = "GMSWebview Loading...";
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            WebView_Title = view.getTitle();
                            // isWebViewLoaded becomes 1 only when a page finishes; the setters
                            // below read it to decide whether to apply a change now.
                            isWebViewLoaded = 1;
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url){
                            // Tried to nav to new url?  , Wanna open in new/external browser?
                            WebView_Title = "GMSWebview Please Wait...";
                            boolean otherUrl = !url.equals(WebView_URL);
                            boolean loaded = (isWebViewLoaded == 1);
                            boolean openExternally = (openlinksexternally == 1);
                            boolean notAsset = !url.contains("android_asset");
                            // Links go to an external browser only if the URL differs from the
                            // loaded one, the page has finished loading, external
                            // opening was requested at init, and the URL is not a bundled asset.
                            if (otherUrl & loaded & openExternally & notAsset) {

                                // exclude mobioffers/js loading

                                if ((containsIgnoreCase(url,"php?ref=") || containsIgnoreCase(url,"php?app=")) & containsIgnoreCase(url,"php/mob") || containsIgnoreCase(url,"mobioffers.php")) {
                                } else {
                                    // Open in an external browser
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    try {
                                        activity.startActivity(i);
                                        // Returning true stops the view from loading the URL itself
                                        // after handing it to the browser.
                                        return true;
                                    } catch (ActivityNotFoundException e) {
                                        // No app opens this link, so the view handles it.
                                    }
                                }
                            }
                            // Else Let Webview Handle It as normal...
                            return false;
                        }

                    });

                    // Flags are set before the views are added, so queries posted after this task
                    // already see a created view.
                    isWebViewCreated = 1;
                    isWebViewVisible = 1;
                    // Add the wrapper to the view group

                    adGroup.addView(wrapperLayout, wrapperParams);
                    // Add the WEView to the Wrapper
                    // the wrapper layout will be used to simulate a new 'root' view
                    wrapperLayout.addView(mWebView, params);

                }
            });

            // Waits until the creation task has set tempvar1 to 2.0 or 3.0, so that a later call
            // can't change tempvar1 before then.
            while(tempvar1 == 0.0) {
                // loop until done
            }
        }

        // 2.0 for a view placed with no margins, 3.0 for one placed at x, y; 998.0 marks a view
        // that already existed.
        return tempvar1;

    }

//----------------------------------------------------------------------------------
//  WebView_Move
//----------------------------------------------------------------------------------

    public double WebView_Move(double x, double y) {
        WebView_X = (int)x;
        WebView_Y = (int)y;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewMove();
            }
        });
        // Return Success
        return 1.0;
    }

    /**
     * Rebuilds the layout params from the stored size and position so a move keeps the current
     * size.
     */
    public void WebViewMove() {
        if (isWebViewCreated > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WebView_Width, WebView_Height);
            params.leftMargin = WebView_X;
            params.topMargin = WebView_Y;
            // Apply
            mWebView.setLayoutParams(params);
            mWebView.requestLayout();
        }
    }

//----------------------------------------------------------------------------------
//  WebView_Resize
//----------------------------------------------------------------------------------

    public double WebView_Resize(double width, double height) {
        WebView_Width = (int)width;
        WebView_Height = (int)height;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewResize();
            }
        });
        // Return Success
        return 1.0;
    }

    /**
     * A resize keeps the stored margins, so the view stays where it was last placed.
     */
    public void WebViewResize() {
        if (isWebViewCreated > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WebView_Width, WebView_Height);
            params.leftMargin = WebView_X;
            params.topMargin = WebView_Y;
            // Apply
            mWebView.setLayoutParams(params);
            mWebView.requestLayout();
        }
    }

//----------------------------------------------------------------------------------
//  WebView_Reload
//----------------------------------------------------------------------------------

    public double WebView_Reload() {
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewReload();
            }
        });
        // Return Success
        return 1.0;
    }

    public void WebViewReload() {
        if (isWebViewCreated > 0) {
            mWebView.reload();
        }
    }

//----------------------------------------------------------------------------------
//  WebView_Zoom
//----------------------------------------------------------------------------------

    public double WebView_Zoom(double zoom) {
        tempvar1 = zoom;
        // limits, just so there's no odd float lockup; zoomBy takes a float of at least 0.01, and
        // (float)0.01 is just below that
        if ((float)zoom < 0.01 ) {
            tempvar1 = Math.nextUp(0.01f);
        } else if (zoom > 100) {
            tempvar1 = 100;
        }

        viewHandler.post(new Runnable() {
            public void run() {
                WebViewZoom();
            }
        });
        // Waits until WebViewZoom has read tempvar1 and set the 0.0 marker, so that a later call
        // can't change tempvar1 before it is read.
        while(tempvar1 != 0.0) {
            // loop until done
        }
        // Return Success
        return 1.0;
    }

    public void WebViewZoom() {
        // Uses the value clamped by WebView_Zoom, read when the task runs.
        if (isWebViewCreated > 0) {
            mWebView.zoomBy((float)tempvar1);
        }
        // 0.0 marks that the zoom task has run; no clamped zoom is 0.0.
        tempvar1 = 0.0;
    }

    /**
     * Stored only; it takes effect on the next WebView_Create.
     */
    public double WebView_SetInitialScale(double scale) {
        initialscale = (int)scale;
        return 1.0;
    }

    public void WebViewSetInitialScale() {
        // Applies the stored scale to a view that already exists.
        mWebView.setInitialScale(initialscale);
    }

//----------------------------------------------------------------------------------
//  WebView_ZoomIn
//----------------------------------------------------------------------------------

    public double WebView_ZoomIn() {
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewZoomIn();
            }
        });
        return 1.0;
    }

    public void WebViewZoomIn() {
        if (isWebViewCreated > 0) {
            mWebView.zoomIn();
        }
    }

//----------------------------------------------------------------------------------
//  WebView_ZoomOut
//----------------------------------------------------------------------------------

    public double WebView_ZoomOut() {
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewZoomOut();
            }
        });
        return 1.0;
    }

    public void WebViewZoomOut() {
        if (isWebViewCreated > 0) {
            mWebView.zoomOut();
        }
    }

//----------------------------------------------------------------------------------
//  WebView_Navigate (back, forward, home)
//----------------------------------------------------------------------------------

    public double WebView_Navigate(String dir) {
        tempvar2 = dir;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewNavigate();
            }
        });
        // Blocks the calling thread until WebViewNavigate sets tempvar2 to "2" on the view thread;
        // it relies on dir never equalling "2".
        while(tempvar2.equals(dir)) {
            // keep looping until done
        }
        return 1.0;
    }

    public void WebViewNavigate() {
        // Compares by reference, so only the same empty-string object counts as empty.
        if (tempvar2 != "" && isWebViewCreated > 0) {
            if (tempvar2.equals("back")) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            } else if (tempvar2.equals("forward")) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            } else if (tempvar2.equals("home")) {
                isWebViewLoaded = 0;
                // Home is whatever WebView_SetHome last stored, "" after init.
                WebView_URL = WebView_Home;
                mWebView.loadUrl(WebView_URL);
            }
        }
        // Setting "2" releases the waiting loop in WebView_Navigate, so it must run on every path,
        // including when no view exists.
        tempvar2 = "2";
    }

//----------------------------------------------------------------------------------
//  WebView_GetURL
//----------------------------------------------------------------------------------

    public String WebView_GetURL() {
        tempvar2 = "imking";
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewGetURL();
            }
        });
        // "imking" is a marker; the loop spins until WebViewGetURL replaces it, and the result is
        // then read back from the same field.
        while(tempvar2.equals("imking")) {
            // loop until done!
        }
        return tempvar2;
    }

    public void WebViewGetURL(){
        if (isWebViewCreated > 0) {
            // A view with no current URL yet gives null, which is answered as "".
            String url = mWebView.getUrl();
            tempvar2 = (url == null) ? "" : url;
        } else {
            tempvar2 = "";
        }
    }

//----------------------------------------------------------------------------------
//  WebView_GetTitle
//----------------------------------------------------------------------------------

    public String WebView_GetTitle() {
        // Webview wiill update when url is detected and page started to load
        return WebView_Title;

    }

//----------------------------------------------------------------------------------
//  WebView_GetHeight
//----------------------------------------------------------------------------------

    public double WebView_GetHeight() {
        // Reads the size straight from the view, which is 0 before its first layout and fails if
        // no view was created.
        return mWebView.getHeight();
    }

//----------------------------------------------------------------------------------
//  WebView_GetWidth
//----------------------------------------------------------------------------------

    public double WebView_GetWidth() {
        return mWebView.getWidth();
    }

//----------------------------------------------------------------------------------
//  WebView_GetX
//----------------------------------------------------------------------------------

    public double WebView_GetX() {
        return WebView_X;
    }

//----------------------------------------------------------------------------------
//  WebView_GetY
//----------------------------------------------------------------------------------

    public double WebView_GetY() {
        return WebView_Y;

    }

//----------------------------------------------------------------------------------
//  WebView_IsCreated
//----------------------------------------------------------------------------------

    public double WebView_IsCreated() {
        if (isWebViewCreated > 0) {
            return 1.0;
        } else {
            return 0.0;
        }
    }

//----------------------------------------------------------------------------------
//  WebView_IsVisible
//----------------------------------------------------------------------------------

    public double WebView_IsVisible() {
        // need to run wait for thread updated
        tempvar1 = 2.0;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewGetVisible();
            }
        });
        // Waits until WebViewGetVisible replaces the 2.0 marker with its answer.
        while(tempvar1 == 2.0) {
            // loop until done
        }
        return tempvar1;
    }

    public void WebViewGetVisible() {
        if (isWebViewCreated <= 0) {
            tempvar1 = 0.0;
        } else if (mWebView.getVisibility() == View.VISIBLE) {
            tempvar1 = 1.0;
        } else {
            tempvar1 = 0.0;
        }
    }

//----------------------------------------------------------------------------------
//  WebView_IsLoaded
//----------------------------------------------------------------------------------

    public double WebView_IsLoaded() {
        // just return value
        return isWebViewLoaded;
    }

//----------------------------------------------------------------------------------
//  WebView_Goto
//----------------------------------------------------------------------------------

    public double WebView_Goto(String url) {
        tempvar2 = url;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewGoto();
            }
        });
        // Waits until WebViewGoto has read tempvar2 and cleared it, so that a later call can't
        // change tempvar2 before it is read.
        while(!tempvar2.equals("")) {
            // loop until done
        }
        // return success
        return 1.0;
    }

    public void WebViewGoto() {
        if (tempvar2 != "" && isWebViewCreated > 0) {
            isWebViewLoaded = 0;
            WebView_URL = tempvar2;
            mWebView.loadUrl(WebView_URL);
        }
        // Cleared after use, which releases the waiting loop in WebView_Goto.
        tempvar2 = "";
    }

//----------------------------------------------------------------------------------
//  WebView_SetHTML
//----------------------------------------------------------------------------------

    public double WebView_SetHTML(String htmlcode) {
        tempvar2 = htmlcode;
        viewHandler.post(new Runnable() {
            public void run() {
                WebViewSetHTML();
            }
        });
        // Waits until WebViewSetHTML has read tempvar2 and cleared it.
        while(!tempvar2.equals("")) {
            // loop until done
        }
        // Return success
        return 1.0;
    }

    public void WebViewSetHTML() {
        if (tempvar2 != "" && isWebViewCreated > 0) {
            isWebViewLoaded = 0;
            // Passed as base64, so that characters such as '#' and '%' reach the page as written.
            mWebView.loadData(Base64.encodeToString(tempvar2.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                    "text/html", "base64");
        }
        // Cleared after use, which releases the waiting loop in WebView_SetHTML.
        tempvar2 = "";
    }

//----------------------------------------------------------------------------------
//  WebView_SetScrollBars
//----------------------------------------------------------------------------------

    public double WebView_SetScrollBars(double enable) {
        if (enable > 0) {
            enablescrollbars = true;
        } else {
            enablescrollbars = false;
        }
        // Only apply now if loaded -- =1 , (i think should be safe) , gets set =0
        if (isWebViewLoaded == 1) {
            mWebView.setVerticalScrollBarEnabled(enablescrollbars);
            mWebView.setHorizontalScrollBarEnabled(enablescrollbars);
        }
        return 1.0;
    }


//----------------------------------------------------------------------------------
//  WebView_SetScrolling
//----------------------------------------------------------------------------------

    public double WebView_SetScrolling(double enable) {
        if (enable > 0) {
            enablescrolling = true;
        } else {
            enablescrolling = false;
        }
        return 1.0;
    }

//----------------------------------------------------------------------------------
//  WebView_SetCookies
//----------------------------------------------------------------------------------

    public double WebView_SetCookies(double enable) {
        if (enable > 0) {
            enablecookies = true;
        } else {
            enablecookies = false;
        }
        // Only apply now if loaded
        if (isWebViewLoaded == 1) {
            // Apply the cookie setting for the page
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(enablecookies);
            cookieManager.setAcceptThirdPartyCookies(mWebView, enablecookies);
        }
        return 1.0;
    }

//----------------------------------------------------------------------------------
//  WebView_SetTransparent
//----------------------------------------------------------------------------------

    public double WebView_SetTransparent(double enable) {
        // Stored only; transparency is applied when the view is created.
        if (enable > 0) {
            SetTransparent = true;
        } else {
            SetTransparent = false;
        }
        return 1.0;
    }

//----------------------------------------------------------------------------------
//  WebView_SetCache
//----------------------------------------------------------------------------------

    public double WebView_SetCache(double enable) {
        if (enable > 0) {
            enablecache = true;
        } else {
            enablecache = false;
        }
        return 1.0;
    }

//----------------------------------------------------------------------------------
//  WebView_SetHome
//----------------------------------------------------------------------------------

    public double WebView_SetHome(String url) {
        WebView_Home = url;
        return 1.0;
    }

//----------------------------------------------------------------------------------
//  WebView_GetHome
//----------------------------------------------------------------------------------

    public String WebView_GetHome() {
        return WebView_Home;
    }

//----------------------------------------------------------------------------------
//  OTHER METHODS
//----------------------------------------------------------------------------------

    public String testMe() {
      return "Access to test method succeeded";
    }

}
