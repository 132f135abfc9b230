/*
 * Hides the reader's menu layout once an animation finishes, so the menu leaves the screen only
 * after the animation has played out.
 */
package tw.alriro;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

	final AnReader reader;
	
	HideAnimationListener(AnReader reader) {
		this.reader = reader;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE also frees the space the menu took.
		reader.layoutMenu.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
