// Stand-in for the game runner's social base class (not rebuilt here): each one made is handed the
// runner activity's results.
package uk.selteza.grams;

import android.content.Intent;

public class RunnerSocial {
    public RunnerSocial() {
        RunnerActivity.Socials.add(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
