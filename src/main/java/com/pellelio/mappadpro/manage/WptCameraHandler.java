/*
 * Starts a camera app to take a picture for the fragment's waypoint. The file is named after the
 * waypoint id and the current time and placed in the waypoint's picture folder. Only if some app
 * can handle the capture intent does it give the host activity the photo URI, a back-from-camera
 * flag, the folder path and the fragment's picture views. It then launches the camera with request
 * code 1.
 */
package com.pellelio.mappadpro.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class WptCameraHandler implements View.OnClickListener {
    final WaypointOptionsFragment owner;

    WptCameraHandler(WaypointOptionsFragment owner) {
        this.owner = owner;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View view) {
        String currentDateandTime = "";
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        currentDateandTime = sdf.format(date);
        // The name follows id_yyyy-MM-dd HH-mm-ss.png, so waypoint 42 gives 42_ followed by the
        // time; hyphens in the time keep colons out of the file name.
        String imageFileName = Long.toString(owner.wpt_OID) + "_"
                + currentDateandTime + ".png";

        File imageStorageDir = MapPadFunctions
                .createDirIfNotExists("/MapPad/Pictures/"
                        + Long.toString(owner.wpt_OID));

        Intent imageCaptureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = new File(imageStorageDir, imageFileName);
        // This is the file that photo will be saved to
        Uri fileUri = Uri.fromFile(imageFile);
        Uri photoUri = null;

        // From Android N a content URI from the FileProvider with authority <package>.provider is
        // passed to the camera; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(owner.getActivity(),
                    owner.getActivity().getApplicationContext()
                            .getPackageName() + ".provider", imageFile);
        } else {
            photoUri = Uri.fromFile(imageFile);

        }
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        if (imageCaptureIntent.resolveActivity(owner.activity
                .getPackageManager()) != null) {
            owner.activity.setPhotoUri(photoUri);
            owner.activity.setBackfromcamera(true);
            owner.activity.setPictures_info(owner.picturesInfo);
            owner.activity.setPics_folder(imageFile.getParentFile().getPath());
            owner.activity.setShowPictures(owner.showPictures);
            owner.startActivityForResult(imageCaptureIntent, 1);

        }
    }
}
