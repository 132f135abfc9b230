/*
 * Enters drawing mode for an open book. It turns on the surface's draw mode, hides the reading
 * menus, shows the draw toolbar and makes the drawings visible.
 */
package tw.alriro;

import android.view.View;

class ReadModeClickListener implements View.OnClickListener {
    final AnReader reader;

    ReadModeClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
      if (!reader.isBookOpen()) {
        reader.showToast(reader.resources.getString(R.string.toast_openbook));
      }else{
    	  reader.readerSurface.setDrawMode(true);
    	  reader.layoutMenu.setVisibility(View.GONE);
    	  reader.layoutMenuTop.setVisibility(View.GONE);
        reader.layoutDrawMenuTop.setVisibility(View.VISIBLE);
        reader.showDrawings(true);
      }
    }

}
