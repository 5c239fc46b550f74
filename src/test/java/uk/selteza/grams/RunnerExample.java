package uk.selteza.grams;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The runner's part, under Robolectric: starts RunnerActivity, makes the extension's classes and
 * calls them from a game thread, printing what each call returns. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunnerExample {
    /**
     * Setup runs onCreate, which sets CurrentActivity and ViewHandler; the extension classes are
     * made only after it.
     */
    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(RunnerActivity.class).setup();
        ServiceRiaz service = new ServiceRiaz();
        WebViewEmbed web = new WebViewEmbed();

        // The calls run on a thread of their own because Create waits for the UI thread, which
        // here is the test thread; calling it from the test thread would wait forever.
        FutureTask<Void> game = new FutureTask<>(() -> {
            System.out.println("getdevicemodel -> " + service.getdevicemodel());
            System.out.println("getdeviceman -> " + service.getdeviceman());
            System.out.println("getExternalPath -> " + service.getExternalPath());
            System.out.println("WebView_Init(0) -> " + web.WebView_Init(0));
            System.out.println("WebView_Create -> " + web.WebView_Create("https://example.com/", 300, 200, 10, 20));
            // Create waits for the UI thread to make the view, so the calls after it find it.
            System.out.println("WebView_GetURL -> " + web.WebView_GetURL());
            System.out.println("WebView_IsCreated -> " + web.WebView_IsCreated());
            System.out.println("WebView_IsVisible -> " + web.WebView_IsVisible());
            System.out.println("WebView_Hide(1) -> " + web.WebView_Hide(1));
            System.out.println("WebView_IsVisible -> " + web.WebView_IsVisible());
            System.out.println("WebView_Move(40, 50) -> " + web.WebView_Move(40, 50));
            System.out.println("WebView_GetX, GetY -> " + web.WebView_GetX() + ", " + web.WebView_GetY());
            System.out.println("testMe -> " + web.testMe());
            return null;
        });
        new Thread(game).start();
        // The UI thread runs the view work that the game thread posts.
        while (!game.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // get rethrows a failure from the game thread, so the run fails with it rather than only
        // printing less.
        game.get();
    }
}
