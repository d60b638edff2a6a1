/*
 * Offers edit and delete actions for one picture theme. The theme is passed in through a
 * SkinMenuViewModel scoped to the activity's ViewModelStore, not through fragment arguments.
 * newInstance writes the theme into that shared ViewModel, and onCreateContentView reads it back
 * from the same store. A click dismisses the dialog and then opens the theme editor or removes the
 * theme.
 */
package music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.music.activity.ActivityThemeEdit;
import com.prisario.music.activity.base.BaseActivity;

import media.player.video.musicplayer.R;

import app.theme.BitmapTheme;

import music.dialog.base.BaseContentDialog;

import skin.SkinManager;

public class SkinMenuDialog extends BaseContentDialog implements View.OnClickListener {
    /**
     * Writes the theme into the activity-scoped ViewModel; the returned dialog itself carries no
     * arguments, so the theme is only available while that ViewModel is.
     */
    public static SkinMenuDialog newInstance(BaseActivity activity, BitmapTheme theme) {
        SkinMenuDialog dialog = new SkinMenuDialog();
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        (new ViewModelProvider(activity.getViewModelStore(), factory)).get(SkinMenuViewModel.class).setTheme(theme);
        return dialog;
    }

    /**
     * Copied from the ViewModel when the view is created; it can be null if no theme was ever set.
     */
    private BitmapTheme selectedTheme;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        // Uses the same store and factory as newInstance, so both get the same SkinMenuViewModel
        // instance.
        SkinMenuViewModel model = (new ViewModelProvider(activity.getViewModelStore(), factory)).get(SkinMenuViewModel.class);
        selectedTheme = model.getTheme();
        View view = inflater.inflate(R.layout.dialog_skin_menu, null);
        view.findViewById(R.id.skin_edit).setOnClickListener(this);
        view.findViewById(R.id.skin_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the null check so any click closes the menu, and a missing theme just
        // does nothing.
        dismiss();
        if (selectedTheme == null) {
            return;
        }
        if (v.getId() == R.id.skin_edit) {
            ActivityThemeEdit.start(activity, selectedTheme);
        } else if (v.getId() == R.id.skin_delete) {
            SkinManager.getInstance().getThemeProvider().removePictureTheme(selectedTheme);
        }
    }

    /**
     * Holds a single theme for the whole activity; each call to newInstance overwrites the
     * previous value.
     */
    public static class SkinMenuViewModel extends ViewModel {
        private BitmapTheme theme;

        public BitmapTheme getTheme() {
            return theme;
        }

        public void setTheme(BitmapTheme theme) {
            this.theme = theme;
        }
    }
}
