package tw.alriro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Pen colour dialog: the colour list with the current colour checked; a tap makes the colour the
 * reader's pen colour when the dialog was opened from the reader.
 */
class ReaderSettingsDialog extends Dialog implements AdapterView.OnItemClickListener {

    // Half-transparent black, red, blue, green and yellow, named in R.array.pen_color_names.
    static final int[] COLORS = {0x7F000000, 0x7FFF0000, 0x7F0000FF, 0x7F00A000, 0x7FFFFF00};

    private AnReader reader;
    private boolean fromReader = false;

    ReaderSettingsDialog(Context context, int color) {
        super(context);
        setTitle(R.string.dlg_pen_color);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.pen_color_names)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) list.setItemChecked(i, true);
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    void setFromReader(boolean fromReader) {
        this.fromReader = fromReader;
    }

    void setReader(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fromReader) reader.setPenColor(COLORS[position]);
        dismiss();
    }
}
