// Stand-in for the game runner's activity (not rebuilt here): shows the game view with the view group
// that extensions add to, gives extensions the activity and a handler on the UI thread, and hands its
// results to the RunnerSocial objects of this run.
package uk.selteza.grams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RunnerActivity extends Activity {
    public static Activity CurrentActivity;
    public static Handler ViewHandler;
    static final List<RunnerSocial> Socials = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // A new run starts with no extensions; the runner makes them after this.
        Socials.clear();
        CurrentActivity = this;
        ViewHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (RunnerSocial social : Socials) {
            social.onActivityResult(requestCode, resultCode, data);
        }
    }
}
