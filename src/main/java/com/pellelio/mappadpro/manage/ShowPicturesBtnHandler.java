/*
 * Opens the picture gallery for the fragment's waypoint. On click it lists the waypoint's picture
 * folder and turns each file name into a full path under external storage. It passes that list to
 * the gallery activity. The file names and paths are stored on the owning fragment, replacing what
 * it read when its view was built.
 */
package com.pellelio.mappadpro.manage;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.util.ArrayList;

class ShowPicturesBtnHandler implements View.OnClickListener {
    final WaypointOptionsFragment owner;

    ShowPicturesBtnHandler(WaypointOptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        File listFile = MapPadFunctions
                .createDirIfNotExists("/MapPad/Pictures/"
                        + Long.toString(owner.wpt_OID));
        owner.allFiles = listFile.list();
        // An empty or unreadable folder does nothing, so the gallery is never opened without items.
        if (owner.allFiles != null && owner.allFiles.length > 0) {
            owner.items = new ArrayList<>();
            // Each path is rebuilt from the external storage root, e.g. waypoint 42 with file
            // a.png gives <external storage>/MapPad/Pictures/42/a.png.
            for (int i = 0; i < owner.allFiles.length; i++) {
                owner.items
                        .add(Environment.getExternalStorageDirectory()
                                .getPath()
                                + "/MapPad/Pictures/"
                                + Long.toString(owner.wpt_OID)
                                + "/"
                                + owner.allFiles[i]);
            }

            Intent intent = new Intent(owner.context,
                    PictureGaleryActivity.class);
            intent.putStringArrayListExtra("ITEMS", owner.items);
            owner.startActivity(intent);
        }

    }
}
