/*
 * Leaves drawing mode. It turns off the surface's draw mode, brings back both reading menus and
 * hides the draw toolbar, then asks whether to save if the drawing was modified.
 */
package tw.alriro;

import android.app.AlertDialog;
import android.view.View;

class DrawModeExitClickListener implements View.OnClickListener {
    final AnReader reader;

    DrawModeExitClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
    	// These four steps undo what ReadModeClickListener sets when drawing mode is entered.
    	reader.readerSurface.setDrawMode(false);
    	reader.layoutMenu.setVisibility(View.VISIBLE);
    	reader.layoutMenuTop.setVisibility(View.VISIBLE);
    	reader.layoutDrawMenuTop.setVisibility(View.GONE);
      // Only a modified drawing asks to save. Both buttons share saveDrawingListener, which
      // receives the choice as the button id.
      if (reader.readerSurface.isDrawingModified())
      {
    	  // The dialog is built anew on each exit and shown after draw mode is already off.
    	  new AlertDialog.Builder(reader).
    			  setTitle(reader.resources.getString(R.string.dlg_save_draw)).
	    	  setMessage(reader.resources.getString(R.string.dlg_save_draw_msg)).
    			  setPositiveButton(reader.resources.getString(R.string.txt_yes), reader.saveDrawingListener).
    			  setNegativeButton(reader.resources.getString(R.string.txt_no), reader.saveDrawingListener).show();
      }
    }
}
