/*
 * Dialog that lets the user draw a signature and shows the result in an ImageView supplied by the
 * caller; loadSignature instead shows an existing JPEG for a record. The caller builds it with the
 * target view, folder and file name, and onCreateView then reads the "filename" argument, creates
 * the signature folder and wires save, undo and redo. Save needs at least one stroke, stores a
 * timestamp under recordId, puts the JPEG-round-tripped drawing into the target view and closes
 * the dialog. recordId is set only by loadSignature, so a save without it uses the key "0".
 */
package com.jalrato.breakin.inspection.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.ImageInfo;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ValidFragment")
public class SignatureDialogFragment extends androidx.fragment.app.DialogFragment {
    CustomDrawableView drawableView;
    ImageView imageView;
    View rootView;
    int recordId;
    String fileName = "";
    String folderPath;
    /**
     * Static, so every instance shares the last folder returned by createFolder in onCreateView.
     */
    public static File signatureFile;
    String uniqueIdentifier;

    /**
     * The public no-argument constructor lets the framework re-create the fragment, but an
     * instance built this way has no target ImageView or folder.
     */
    public SignatureDialogFragment() {
    }

    /**
     * Dereferences imageView immediately, so it must not be null.
     */
    @SuppressLint({"ValidFragment", "NewApi"})
    public SignatureDialogFragment(ImageView imageView, View rootView, String params, String folderPath, String filename) {
        this.imageView = imageView;
        imageView.getRootView().getId();
        this.folderPath = folderPath;
        this.fileName = filename;
    }


    public void loadSignature(Context context) {
        try {
            // fileName must be a decimal record id; otherwise the parse throws, the catch below
            // only logs it, and the image view is left unchanged.
            recordId = Integer.parseInt(fileName);
            List<ImageInfo> images = InspectionDao.getInstance().getFieldById(recordId);

            ImageInfo imageInfo = null;
            if(images!= null && images.size()>0) {
                imageInfo = images.get(0);
            }
            String registrationCode = "";
            if(imageInfo != null) {
                registrationCode = imageInfo.getPath();
            }
            // strip characters that are not allowed in file names
			registrationCode = registrationCode.replaceAll("[</?:|\\>*\"]", "");
            // A stored path "AB:12/X" is stripped to "AB12X", giving folderPath + "/AB12X.jpg".
            // This check only logs; the identical check below decides whether to load.
            if(EvidensApplication.folderHelper.fileExists(folderPath + "/" + registrationCode + ".jpg")){
                Log.d("##File exist",folderPath + "/" + registrationCode + ".jpg");
            }else{
                Log.d("##File Not exist",folderPath + "/" + registrationCode + ".jpg");
            }
            if (EvidensApplication.folderHelper.fileExists(folderPath + "/" + registrationCode + ".jpg")) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(folderPath + "/" + registrationCode + ".jpg"));

            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, SignatureDialogFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), SignatureDialogFragment.class.getSimpleName() + ": loadSignature", null, "Error");
        }
    }

    /**
     * Any exception during setup is logged, and the possibly null rootView is still returned.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            Bundle bundle = getArguments();
            SharedPreferences preferences = getActivity().getSharedPreferences(getString(R.string.sharedpreference), Context.MODE_PRIVATE);
            // Falls back to "1" when no identifier was stored; the identifier becomes the last
            // part of the signature folder path.
            uniqueIdentifier = preferences.getString(getString(R.string.uniqueIdentifier), "1");
            if (bundle != null) {
                // Runs only when arguments exist; it overwrites the constructor's file name and
                // defaults to "medicalexaminee" when the key is absent.
                fileName = bundle.getString("filename", "medicalexaminee");
            }

            signatureFile = EvidensApplication.folderHelper.createFolder(getString(R.string.appfolder) + getString(R.string.signaturefolder) + uniqueIdentifier, "");
            // The dialog cannot be cancelled by back or outside taps, so within this class it
            // closes only through a successful save.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            rootView = inflater.inflate(R.layout.fragment_signature, container, false);
            drawableView = (CustomDrawableView) rootView.findViewById(R.id.customDrawableView1);
            ImageView save = (ImageView) rootView.findViewById(R.id.save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty result from finishStroke means nothing was drawn, so a toast asks
                    // for a signature and the dialog stays open.
                    if (drawableView.finishStroke().size() > 0) {

                        // The cache must be on for getDrawingCache to return the drawn bitmap; the
                        // finally block turns it off whether or not saving succeeds.
                        drawableView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = drawableView.getDrawingCache();
                        try {
                            Calendar calendar = Calendar.getInstance();
                            long time1 = calendar.getTimeInMillis();
                            // Saves the current time in milliseconds under the record id as text;
                            // the key is 0 if loadSignature never ran.
                            EvidensApplication.prefs.put(String.valueOf(recordId), time1, 5);

                            try {
                                // Encoding to JPEG and decoding back means the view shows the
                                // compressed image. If decoding yields null, the view keeps its
                                // old image but the dialog still closes.
                                byte[] bytes = EvidensApplication.folderHelper.bitmapToJpegBytes(bitmap);
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                }
                                // Reached only when no exception occurred; on failure the dialog
                                // stays open so the user can retry.
                                SignatureDialogFragment.this.dismiss();
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": loadSignature", null, "Error");
                            }
                        } catch (Exception ex) {
                            ErrorLogger.reportException(ex, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": loadSignature", null, "Error");
                        } finally {
                            drawableView.setDrawingCacheEnabled(false);
                        }
                    } else {
                        Toast toast = Toast.makeText(getActivity(), "Please provide the signature", Toast.LENGTH_LONG);
                        toast.show();
                    }

                }
            });

            ImageView undoButton = (ImageView) rootView.findViewById(R.id.undo);
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawableView.undo();
                }
            });

            ImageView redoButton = (ImageView) rootView.findViewById(R.id.redo);
            redoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawableView.redo();
                }
            });
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, SignatureDialogFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), SignatureDialogFragment.class.getSimpleName() + ": loadSignature", null, "Error");
        }

        return rootView;
    }
}
