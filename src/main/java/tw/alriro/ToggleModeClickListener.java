package tw.alriro;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {
    final AnReader reader;

    ToggleModeClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
      if (!reader.isBookOpen()) {
        reader.showToast(reader.resources.getString(R.string.toast_openbook));
      }else{
    	  // Needs an open book. It shows the drawings if hidden and hides them if shown.
    	  reader.showDrawings(!reader.drawingsShown);
        }
    }

}
