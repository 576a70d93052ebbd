/*
 * Extends MediaSwitchView with a setter that shows or hides the inherited styleSwitch panel, doing
 * nothing while that panel is still null.
 */
package app.form.field;

import android.content.Context;
import android.widget.RelativeLayout;

import app.model.ImageInfo;

public class MapPanelField extends MediaSwitchView {

    public MapPanelField(ImageInfo item, Context context, int mode) {

        super(item, context, mode);
    }

    public void setPanelVisibility(int visibility) {

        RelativeLayout panel = this.styleSwitch;
        if (panel != null) {

            panel.setVisibility(visibility);
        }
    }
}
