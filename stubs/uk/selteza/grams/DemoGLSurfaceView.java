// Stand-in for the game runner's game view (not rebuilt here): a plain GLSurfaceView with no renderer.
package uk.selteza.grams;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class DemoGLSurfaceView extends GLSurfaceView {
    public DemoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
