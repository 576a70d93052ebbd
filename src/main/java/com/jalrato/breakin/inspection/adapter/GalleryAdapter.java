/*
 * Shows a list of captured images as thumbnail cards in a RecyclerView and lets the user open or
 * delete each one. onBindViewHolder decodes a reduced thumbnail and wires two taps: the image
 * opens a PreviewFragment in landscape, and the delete icon opens a confirmation dialog whose
 * confirming button calls deleteItem. deleteItem removes the image's inspection rows, its marker
 * records and its files, then drops it from the shared items list. The constructor reads the
 * unique identifier and the navigation drawer selection from preferences, and view holders created
 * afterward read that selection to lock their controls.
 */
package com.jalrato.breakin.inspection.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.fragments.PreviewFragment;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.PreferenceStore;

import app.model.ImageData;

import java.io.File;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    @Override
    public void onBindViewHolder(GalleryViewHolder holder, final int position) {

        // The item itself is captured for the listeners, because the bound position goes stale
        // once earlier items are deleted.
        final ImageData item = items.get(position);
        String imagePath = items.get(position).getImagePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;

        // A non-empty marked image path is preferred for the thumbnail; otherwise the unmarked
        // image path is used.
        String thumbImagePath = ((!items.get(position).getMarkedImagePath().equals("")) ? items.get(position).getMarkedImagePath() : (((!imagePath.equals("")) ?
                items.get(position).getImagePath() : items.get(position).getImagePath())));

        Bitmap thumbImageBitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at one eighth of the width and height, one sixty-fourth of the pixels: a 4000 by
        // 3000 photo becomes 500 by 375, which keeps thumbnails small in memory.
        opt.inSampleSize = 8;


        try {
            thumbImageBitmap = BitmapFactory.decodeFile(thumbImagePath, opt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When decoding yields null, the view keeps whatever image it already showed.
        if (thumbImageBitmap != null) {
            holder.thumbImage.setImageBitmap(thumbImageBitmap);
        }

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Position is recomputed from the captured item at tap time and passed to the
                // preview under "position", together with the unmarked path and the user id.
                int currentPosition = items.indexOf(item);
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                Fragment preview_fragment = new PreviewFragment();
                Bundle args = new Bundle();
                args.putInt("position", currentPosition);
                args.putString("unmarkedImagePath", items.get(currentPosition).getImagePath());
                args.putString("uID", userId);
                preview_fragment.setArguments(args);

                // Replaces the preview container's content and adds the step to the back stack, so
                // Back pops the preview off again.
                FragmentTransaction previewtransaction = ((Activity) context).getFragmentManager().beginTransaction();
                previewtransaction.replace(R.id.preview_marklayout, preview_fragment);
                previewtransaction.addToBackStack(null);
                previewtransaction.commit();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is stored in a field, and both button listeners dismiss through that
                // field, so they act on the most recently opened dialog.
                deleteDialog = new Dialog(context);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.custom_alert_dialog);
                TextView alertTitle = (TextView) deleteDialog
                        .findViewById(R.id.textView_alertTitle);
                alertTitle.setText(R.string.app_name);

                TextView alertMessage = (TextView) deleteDialog
                        .findViewById(R.id.textView_alertMessage);
                alertMessage.setText("Do you want to delete this Image?");
                Button cancelButton = (Button) deleteDialog
                        .findViewById(R.id.button_alertCancel);
                // The cancel-id button is labeled Yes and performs the deletion; the submit-id
                // button is labeled No and only dismisses.
                cancelButton.setText("Yes");

                Button submitButton = (Button) deleteDialog
                        .findViewById(R.id.button_alertSubmit);
                submitButton.setText("No");

                deleteDialog.show();

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A failure inside deleteItem is printed, and the dialog still closes.
                        try {
                            deleteItem(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        deleteDialog.dismiss();
                    }
                });

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.galleryitem_new, parent, false);
        GalleryViewHolder vh = new GalleryViewHolder(v);
        return vh;

    }


    /**
     * Looks up the thumbnail and delete icon once per row. The inner class reads the adapter's
     * selectedItem, so a selection value of 3 disables opening and hides deleting on every row
     * created.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public ImageView deleteButton;


        public GalleryViewHolder(View v) {
            super(v);
            CardView cv = (CardView) v.findViewById(R.id.card_view);
            thumbImage = (ImageView) v.findViewById(R.id.thumbImage_new);
            deleteButton = (ImageView) v.findViewById(R.id.galleryitem_delete_new);

            if (selectedItem == 3) {
                thumbImage.setEnabled(false);
                deleteButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The caller's list, held directly; deleteItem removes entries from it, so the caller sees
     * deletions too.
     */
    List<ImageData> items;
    private Context context;
    Dialog deleteDialog;
    /**
     * uniqueIdentifier keys the inspection deletes in deleteItem; userId is forwarded to the
     * preview as uID.
     */
    String uniqueIdentifier, userId;
    /**
     * Read once in the constructor; it stays 0 if the preference read fails, which leaves the row
     * controls enabled.
     */
    int selectedItem;

    public GalleryAdapter(Context context, String userId, List<ImageData> items) {
        this.context = context;
        this.items = items;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userId = userId;

        // If this read fails, the error is only printed and uniqueIdentifier stays null for later
        // deletes.
        try {
            uniqueIdentifier = (String) EvidensApplication.prefs.getValue(
                    context.getString(R.string.uniqueIdentifier),
                    3);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A failure here is both reported through ErrorLogger and written to the app log, and
        // construction still completes.
        try {
            PreferenceStore prefs = PreferenceStore.open(
                    this.context.getString(R.string.sharedpreference),
                    Context.MODE_PRIVATE);
            selectedItem = (Integer) prefs.getValue(context.getString(R.string.nav_drawer_selected_item),
                    1);
        } catch (Exception e1) {
            ErrorLogger.reportException(e1, GalleryAdapter.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e1), GalleryAdapter.class.getSimpleName() + ": constructor", null, "Error");
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Precondition: the item must be in items, since a missing one gives index -1 and
     * items.get(-1) throws before anything is deleted. Steps run in order: inspection rows, marker
     * records, files, then the list entry. An exception from the inspection deletes therefore
     * leaves the files and the list unchanged.
     */
    public void deleteItem(ImageData selectedImageId) {
        int currentPosition = items.indexOf(selectedImageId);
        String imgpath = selectedImageId.getImagePath();
        String thumbimgpath = selectedImageId.getMarkedImagePath();

        // Image data and its responses are both matched by the shared unique identifier together
        // with the item's count and field id.
        InspectionDao.getInstance().deleteImageData(uniqueIdentifier, items.get(currentPosition).getCount(), items.get(currentPosition).getFieldId());
        InspectionDao.getInstance().deleteResponseDataByListId(items.get(currentPosition).getCount(), uniqueIdentifier, items.get(currentPosition).getFieldId());


        if (imgpath != null && !imgpath.isEmpty()
                && !imgpath.contentEquals("")) {
            MarkerDao mDao = null;
            // Each marker database use is opened and closed within its own try, and any error is
            // reported and logged without stopping the rest of the deletion.
            try {

                mDao = MarkerDao.getInstance(context);
                mDao.openDatabase();


                ContentValues where = new ContentValues();
                where.put(MarkerDbHelper.columnImagePath, imgpath);
                mDao.deleteImage(where);

            } catch (Exception ex) {

                ErrorLogger.reportException(ex, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": remove", null, "Error");
            } finally {
                if (mDao != null) {
                    mDao.close();
                }
            }
        }


        // The marked image's marker record is removed by its own path, separately from the
        // unmarked one above.
        if (thumbimgpath != null && !thumbimgpath.isEmpty()
                && !thumbimgpath.contentEquals("")) {
            MarkerDao mDao = null;
            try {

                mDao = MarkerDao.getInstance(context);
                mDao.openDatabase();

                ContentValues where = new ContentValues();
                where.put(MarkerDbHelper.columnImagePath, selectedImageId.getMarkedImagePath());
                mDao.deleteImage(where);

            } catch (Exception ex) {

                ErrorLogger.reportException(ex, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), this.getClass().getSimpleName() + ": remove", null, "Error");
            } finally {
                if (mDao != null) {
                    mDao.close();
                }
            }
        }


        // Each file is deleted only if it exists, and the result of delete is ignored, so a failed
        // delete does not stop removal from the list.
        File f = new File(items.get(currentPosition).getImagePath());
        if (f.exists()) {
            f.delete();
        }
        File ff = new File(items.get(currentPosition).getImagePath());
        if (ff.exists()) {
            ff.delete();
        }

        File fff = new File(items.get(currentPosition).getMarkedImagePath());
        if (fff.exists()) {
            fff.delete();
        }

        // Removing from the list before notifyItemRemoved keeps getItemCount in step with what the
        // RecyclerView is told, so it animates just that row away.
        items.remove(currentPosition);

        notifyItemRemoved(currentPosition);
    }


}
