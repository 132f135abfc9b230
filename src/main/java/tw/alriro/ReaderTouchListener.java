/*
 * Interprets touches on the page view. In draw mode, down, move and up events become a stroke on
 * the surface. Otherwise the gesture detector sees each event first, and the events left over
 * drive reader.touchState. That state is set on down or on a second finger, acted on during moves,
 * and resolved and reset to 0 on up. The gesture data lives in shared reader fields such as
 * touchPoint, tempMatrix, lastTapTime and pinchSpacing, so each later event depends on what the
 * down and pointer-down events stored.
 */
package tw.alriro;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Page touches: draw strokes, taps, double-tap page turns, edge pulls, drags and pinch zoom.
 * touchState holds the gesture state listed below.
 */
class ReaderTouchListener implements View.OnTouchListener {
    final AnReader reader;

    ReaderTouchListener(AnReader r) {
	        this.reader = r;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While a load is pending, every event is consumed and ignored, so no gesture state
        // changes mid-load.
        if (reader.loadRequested) {
            return true;
        }
        // Outside draw mode, an event that the gesture detector handles returns false here and
        // skips the state machine below.
        if (!reader.readerSurface.isDrawMode() && reader.gestureDetector.onTouchEvent(event))
            return false;
 
        // The mask drops the pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
	    	// Each new gesture starts with the edge, busy and tap-count flags cleared, and with
	    	// both page-pull indicators reset through -1.
	    	reader.edgePull = false;
	     	reader.busy = false;
	    	reader.tapCounter = 0;
        	reader.readerSurface.setPrevPagePull(-1.0F, reader.pageStep, true);
        	reader.readerSurface.setNextPagePull(-1.0F, reader.pageStep, true);
        	float x = event.getX();
        	float y = event.getY();
        	if (reader.readerSurface.isDrawMode()) {
        		reader.readerSurface.startStroke(x, y);
        	}else{
        		reader.scrollDeltaX = 0.0F;
        		reader.scrollDeltaY = 0.0F; 
			    // A second down within 300 ms of the last one, and within 30 px of that down's
			    // start point, counts as a double tap.
			    if (reader.lastTapTime > 0L && System.currentTimeMillis() - reader.lastTapTime < 300L
			    		&& AnReader.pointDistance(reader.touchStartX, reader.touchStartY, event.getX(), event.getY()) < 30.0F)
						{
			      // A double tap in the right half goes forward.
			      if (event.getX() > reader.surfaceWidth / 2) {
			        reader.nextPage();
			      }else{
			        reader.prevPage();
			      }
        		// Clearing lastTapTime makes a third quick tap start a new sequence instead of
        		// forming another double tap.
        		reader.lastTapTime = 0L;
			    }else{
		        	// Otherwise this down starts a gesture and becomes the reference point for a
		        	// later double tap.
		        	reader.touchMoved = false;
			    	reader.lastTapTime = System.currentTimeMillis();
			    	reader.touchStartX = event.getX();
		        	reader.touchStartY = event.getY();
			    	// page state
			    	// 1: scroll/drag
		        	// 2: pinch
		        	// 3: prev
		        	// 4: next
		        	// 5: bottom edge
		        	reader.tempMatrix.set(reader.imageMatrix);
			      // touchPoint is the reference for every move and up of this gesture, and
			      // tempMatrix keeps the image matrix as it was at the start.
			      reader.touchPoint.set(x, y);
			      reader.touchState = 1;
		          // Edge zones are 30 px wide and are checked left, then right, then bottom, so a
		          // bottom corner counts as a side pull. On a 1080x1920 surface, x=1060 gives
		          // state 4, and x=500, y=1900 gives state 5.
		          if (x < 30.0F) {
		            reader.touchState = 3;
		            reader.edgePull = true;
		          }else if (x > (reader.surfaceWidth - 30)) {
		            reader.touchState = 4;
		            reader.edgePull = true;
		          }else if (y > (reader.surfaceHeight - 30)) {
		            reader.touchState = 5;
		          }	       
			    }
        	}
        	break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        	// In draw mode the stroke ends here and touchState is left unchanged.
        	if (reader.readerSurface.isDrawMode()) {
        		reader.readerSurface.endStroke(event.getX(), event.getY());
        		break;
        	}else{
          switch (reader.touchState) {
          case 1:
        	  // A tap must never have passed 5 px in a move and must end within 10 px.
        	  if (!reader.touchMoved && AnReader.pointDistance(reader.touchPoint.x, reader.touchPoint.y, event.getX(), event.getY()) < 10.0F) { // 点击不抖动，作为点击事件处理
      	        // A tap toggles both menus together, based on layoutMenu's current visibility.
      	        if (reader.layoutMenu.getVisibility() == View.GONE) {
      	          reader.layoutMenu.setVisibility(View.VISIBLE);
      	          reader.layoutMenuTop.setVisibility(View.VISIBLE);
      	        }else{
      	        	reader.layoutMenu.setVisibility(View.GONE);
      	        	reader.layoutMenuTop.setVisibility(View.GONE);
      	        }
                // performClick keeps the view's click handling and accessibility events in step
                // with the tap.
                view.performClick();
              }
        	  break;
          case 3:
            // The left-edge pull turns back once the finger has moved right by at least pageStep.
            // Otherwise the indicator is reset, passing whether this is the first page.
            if (event.getX() - reader.touchPoint.x >= reader.pageStep) {
              reader.prevPage();
            }else{
            	reader.readerSurface.setPrevPagePull(-1.0F, reader.pageStep, reader.pageIndex <= 0);
            }
          	break;	            
          case 4:
            // With pageStep 150, a pull that starts at x=1060 and ends at x=900 covers 160 px and
            // turns forward.
            if (reader.touchPoint.x - event.getX() >= reader.pageStep) {
              reader.nextPage();
            }else{
            	reader.readerSurface.setNextPagePull(-1.0F, reader.pageStep, reader.pageIndex >= reader.pageCount - 1);
            }
          	break;
          default:
        	  // Any other state, such as pinch, bottom edge or none, clears both pull indicators.
        	  reader.readerSurface.setPrevPagePull(-1.0F, reader.pageStep, true);
        	  reader.readerSurface.setNextPagePull(-1.0F, reader.pageStep, true);
        	  break;
          }
        	// Once it is reset to 0, later moves match no case and do nothing until the next down.
        	reader.touchState = 0;
          	break;
        	}
        case MotionEvent.ACTION_POINTER_DOWN:
	  // A pinch starts only if the fingers are over 10 px apart. pinchSpacing keeps that spacing and
	  // pivot the midpoint. Clearing lastTapTime stops a double tap.
	  if (!reader.readerSurface.isDrawMode()) {
        reader.lastTapTime = 0L;
        reader.pinchSpacing = AnReader.touchSpacing(event);
        if (reader.pinchSpacing > 10.0F) {
          reader.tempMatrix.set(reader.imageMatrix);
          AnReader.midpoint(reader.pivot, event);
          reader.touchState = 2;
        }
  }
		break;
		
        // In draw mode a move only extends the stroke.
        case MotionEvent.ACTION_MOVE:
        	if (reader.readerSurface.isDrawMode()) {
        		reader.readerSurface.moveStroke(event.getX(), event.getY());
        	}else{
            // Moving more than 10 px from touchPoint cancels a pending double tap.
            if (reader.lastTapTime > 0L && AnReader.pointDistance(reader.touchPoint.x, reader.touchPoint.y, event.getX(), event.getY()) > 10.0F) {
              reader.lastTapTime = 0L;
            }
            // Moving more than 5 px marks the touch as moved, which stops the tap on up, and hides
            // all the menus.
            if (AnReader.pointDistance(reader.touchPoint.x, reader.touchPoint.y, event.getX(), event.getY()) > 5.0F) {
          		reader.touchMoved = true;
          		if (reader.layoutMenu.getVisibility() == View.VISIBLE) {
            		reader.layoutMenu.setVisibility(View.GONE);
            		reader.layoutMenuTop.setVisibility(View.GONE);
            		reader.layoutDrawMenuTop.setVisibility(View.GONE);
          		}
            }
            switch (reader.touchState) {
            case 1:
	            // The offsets are measured from the down position, not from the previous move, so
	            // applyScroll gets the total offset of the drag.
	            float dx = event.getX() - reader.touchPoint.x;
	            float dy = event.getY() - reader.touchPoint.y;
	            // scrolled records that a drag scroll happened.
	            reader.scrolled = true;
	            AnReader.applyScroll(reader, true, dx, dy);
	        	break;
            case 2:
	            float s = AnReader.touchSpacing(event);
	            if (s > 10.0F) {
	            	// While dragging is set, pinch moves are skipped.
	            	if (reader.dragging) break;
	            	// Scaling restarts from tempMatrix on each move, so the factor is the ratio of
	            	// current to starting spacing, not an increment.
	            	reader.imageMatrix.set(reader.tempMatrix);
	            	float f = s / reader.pinchSpacing;
	            	reader.imageMatrix.getValues(reader.tmpMatrixValues);
	            	float px = reader.tmpMatrixValues[Matrix.MSCALE_X];
	            	// The factor is clamped so the x scale stays between 0.25 and 4. For example,
	            	// x scale 2 with spacing ratio 3 gives f = 4/2 = 2, and the new scale is 4.
	            	if (f * px > 4.0F) {
	            		f = 4.0F / px;
	            	}else if (f * px < 0.25F){
	            		f = 0.25F / px;
	            	}
	            	// Scaling about pivot, the midpoint at pinch start, keeps that point fixed on
	            	// screen.
	            	reader.imageMatrix.postScale(f, f, reader.pivot.x, reader.pivot.y);
	            	// The new x scale is passed to the overlay views.
	            	reader.imageMatrix.getValues(reader.matrixValues);
	            	reader.lineView.setScale(reader.matrixValues[Matrix.MSCALE_X]);
	            	reader.penPreview.setScale(reader.matrixValues[Matrix.MSCALE_X]);
	            	reader.eraserPreview.setScale(reader.matrixValues[Matrix.MSCALE_X]);
	            	// zoomed records that a pinch zoom happened.
	            	reader.zoomed = true;
	            	AnReader.applyScroll(reader, false, 0.0F, 0.0F);
		            if (reader.layoutMenu.getVisibility() == View.VISIBLE) {
		              reader.layoutMenu.setVisibility(View.GONE);
		              reader.layoutMenuTop.setVisibility(View.GONE);
		              reader.layoutDrawMenuTop.setVisibility(View.GONE);
		            }
	              }
	              break;
            case 3:
            	// The pull indicators follow the horizontal distance from the down point. The
            	// decision to turn the page is made only on up.
            	reader.readerSurface.setPrevPagePull(event.getX() - reader.touchPoint.x, reader.pageStep, reader.pageIndex <= 0);
 	        	break;
            case 4:
            	reader.readerSurface.setNextPagePull(reader.touchPoint.x - event.getX(), reader.pageStep, reader.pageIndex >= reader.pageCount - 1);
 	        	break;
            case 5:
            	// Pulling up more than 5 px from the bottom edge shows the menus. It never hides
            	// them.
            	if (reader.touchPoint.y - event.getY() > 5.0F) {
                	reader.layoutMenu.setVisibility(View.VISIBLE);
                	reader.layoutMenuTop.setVisibility(View.VISIBLE);
            	} 
 	        	break;
            }
        	}
          break;
		}
		// Every event that reaches the switch is consumed.
		return true;
	}
}
