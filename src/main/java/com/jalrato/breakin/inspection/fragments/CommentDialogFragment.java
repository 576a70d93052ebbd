/*
 * Edits the comment attached to one numbered path on an image, stored through MarkerDao. The image
 * path and path number come from fragment arguments, and any existing note is preloaded with the
 * cursor placed after it. Save writes the image path, path number and text as ContentValues
 * through updateComment and then dismisses; cancel only dismisses. The DAO is opened in onAttach
 * and closed in onDetach, so it stays open for as long as the dialog's views exist.
 */
package com.jalrato.breakin.inspection.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.drawing.SyncResult;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

public class CommentDialogFragment extends DialogFragment {

    /**
     * Callers must put both keys into the arguments bundle, because onCreateView reads the
     * arguments without checking them.
     */
    public static String ARG_PATH_NUMBER = "pathNumber";
    public static String ARG_IMAGE_PATH = "imagePath";
    String imagePath;
    EditText commentArea;
    int pathNumber = 0;
    MarkerDao store = null;
    private String logTag;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window size comes from fixed dimension resources rather than from the layout's own
        // measured size.
        int commentFragmentWidth = getResources().getDimensionPixelSize(R.dimen.marking_activity_comment_fragment_dialog_width);
        int commentFragmentHeight = getResources().getDimensionPixelSize(R.dimen.marking_activity_comment_fragment_dialog_height);
        getDialog().getWindow().setLayout(commentFragmentWidth, commentFragmentHeight);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This open call pairs with the close call in onDetach.
        store = MarkerDao.getInstance(getActivity());
        store.openDatabase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_comments, container);
        Button save, cancel;
        save = (Button) view.findViewById(R.id.save);
        cancel = (Button) view.findViewById(R.id.cancel);
        commentArea = (EditText) view.findViewById(R.id.commentArea);
        imagePath = getArguments().getString(ARG_IMAGE_PATH);
        pathNumber = getArguments().getInt(ARG_PATH_NUMBER);
        // The stored row is found by image path and path number. A null result or a null note
        // leaves the text area empty.
        SyncResult comments = store.getModelByPathAndImage(imagePath, pathNumber);
        if (comments != null) {
            if (comments.getNote() != null) {
                // The cursor goes after the last character, so a 12-character note puts the
                // selection at index 12.
                commentArea.setText("" + comments.getNote());
                commentArea.setSelection(comments.getNote().length());
            }
        }
        TextView commentNumber = (TextView) view.findViewById(R.id.commentNumber);
        // The path number is appended right after the resource text, so path 3 ends the label with
        // "3".
        commentNumber.setText(getString(R.string.comments_for_path) + pathNumber);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MarkerDbHelper.columnImagePath, imagePath);
                    contentValues.put(MarkerDbHelper.columnPathNumber, pathNumber);
                    contentValues.put(MarkerDbHelper.columnPathComments, commentArea.getText().toString());
                    // Image path, path number and text are all handed to updateComment, and
                    // MarkerDao decides how they map to a stored row.
                    store.updateComment(contentValues);
                } catch (Exception e) {
                    // Failures are reported and logged, and the dialog still closes below, so the
                    // typed text is not kept when a save fails.
                    ErrorLogger.reportException(e,logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": save onClickListener" , null, "Error");
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach where onAttach never assigned the store.
        if (store != null) {
            store.close();
        }
    }
}
