package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import media.player.video.musicplayer.R;
import music.dialog.base.BaseSimpleDialog;

/**
 * How to add the widget by hand, for launchers that cannot pin it.
 */
public class WidgetGuideDialog extends BaseSimpleDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget_guide, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
