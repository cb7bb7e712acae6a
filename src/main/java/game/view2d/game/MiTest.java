/*
 * SurfaceView that can be inflated from XML and keeps its surface behind the window, so ordinary
 * views can draw over it.
 */
package game.view2d.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MiTest extends SurfaceView {


	public MiTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		setZOrderOnTop(false); 
		
		
	}
	
}
