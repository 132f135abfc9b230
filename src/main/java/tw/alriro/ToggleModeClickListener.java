package tw.alriro;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {
    final AnReader reader;

    ToggleModeClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View paramView)
    {
      if (!reader.isBookOpen()) {
        reader.showToast(reader.resources.getString(R.string.toast_openbook));
      }else{
    	  // Needs an open book. Draw-enabled is set to the opposite of autoCrop.
    	  reader.setDrawEnabled(!reader.autoCrop);
        }
    }

}
