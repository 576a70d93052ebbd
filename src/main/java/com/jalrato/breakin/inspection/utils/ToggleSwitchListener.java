/*
 * Click listener for a StyleSwitch that shows a field's extra views when the switch does not read
 * true, and hides them when it does. When hiding, it looks up media stored for the field; if any
 * exists, the user must confirm deletion, which removes the files and database rows before hiding,
 * while Cancel sets the switch back to "true". Each view update sits in its own try block, so one
 * failing view does not stop the others. One constructor ties in an EditText and sets its initial
 * visibility; the other ties in two error layouts.
 */
package com.jalrato.breakin.inspection.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.ImageData;
import app.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToggleSwitchListener implements View.OnClickListener {
    /**
     * Its string state, parsed as a boolean, chooses the branch in onClick and is reset by Cancel.
     */
    StyleSwitch switchView;
    EditText editText;
    Context context;
    /**
     * Its sequence is the field id used to find and delete the associated media.
     */
    private ImageInfo item;
    RelativeLayout relativeLayout;
    LinearLayout container;
    TableLayout tableLayout;
    LinearLayout linearLayout;
    /**
     * Replaced by the lookup in onClick and iterated later by the Delete callback, so it holds the
     * media found on the most recent click.
     */
    List<ImageData> mediaList = new ArrayList<>();

    /**
     * Shows the EditText when the switch state parses as "true" in any letter case, and hides it
     * otherwise, including when the state is null.
     */
    public ToggleSwitchListener(Context context, View view, StyleSwitch switchView, EditText editText) {
        this.switchView = switchView;
        this.editText = editText;
        this.context = context;
        // Without an EditText, the initial visibility is left to the layout.
        if (editText != null) {
            try {
                boolean isTrue = Boolean.parseBoolean(switchView.getSwitchState());
                if (isTrue) {
                    this.editText.setVisibility(View.VISIBLE);

                } else {
                    this.editText.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, ToggleSwitchListener.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ToggleSwitchListener.class.getSimpleName() + ": constructor", null, "Error");
            }
        }
    }

    /**
     * No EditText is set here, so onClick skips its text handling for switches built this way.
     */
    public ToggleSwitchListener(Context context, View view, StyleSwitch switchView, LinearLayout errorLin, LinearLayout errorcontainer) {
        this.switchView = switchView;
        this.context = context;
        this.linearLayout = errorLin;
        this.container = errorcontainer;
    }

    @Override
    public void onClick(View v) {
        // Boolean.valueOf treats anything other than "true" in any case, including null, as false,
        // so an unset state takes the reveal branch.
        if (!Boolean.valueOf(switchView.getSwitchState())) {
            try {
                // relativeLayout and tableLayout are package-visible fields that neither
                // constructor sets, so they act only once they are assigned from outside.
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, ToggleSwitchListener.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ToggleSwitchListener.class.getSimpleName() + ": onCLick", null, "Error");
            }

            try {
                if (editText != null) {
                    // The text is cleared before the field is shown, then focused so the user can
                    // type at once.
                    editText.setText("");
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, ToggleSwitchListener.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ToggleSwitchListener.class.getSimpleName() + ": onClick", null, "Error");
            }

            try {
                if (tableLayout != null) {
                    tableLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, ToggleSwitchListener.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ToggleSwitchListener.class.getSimpleName() + ": onClick", null, "Error");
            }
            try {
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, ToggleSwitchListener.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ToggleSwitchListener.class.getSimpleName() + ": onClick", null, "Error");
            }
        } else {
            try {
                // Kept in a local so the Delete callback uses the same field id. Any exception
                // here or in the lookup falls to the outer catch, and nothing is hidden.
                int id = item.getSequence();

                mediaList = InspectionDao.getInstance().getMediaAssociatedToField(id, "");
                // A null or empty result skips confirmation and hides the views directly.
                if (mediaList != null && mediaList.size() > 0) {
                    // onClick returns as soon as the dialog is shown; deletion and hiding happen
                    // only in the button callbacks.
                    new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.app_name))
                            .setMessage("This contains media! Are you sure you want to continue deleting?")
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancel restores the switch to "true" so its state again
                                    // matches the views, which were never hidden.
                                    switchView.setSwitch("true");

                                }
                            }).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each path must contain File.separator because it is split at the
                            // last one: "/a/b/photo.jpg" gives directory "/a/b" and file
                            // "photo.jpg". The file is deleted only if it exists.
                            for (ImageData imageData : mediaList) {

                                String path = imageData.getImagePath();

                                int index = path.lastIndexOf(File.separator);
                                String directory = path.substring(0, index);
                                String filename = path.substring(index + 1, path.length());
                                List<String> deletefiles = new ArrayList<>();
                                deletefiles.add(filename);
                                if (EvidensApplication.folderHelper.fileExists(path)) {
                                    EvidensApplication.folderHelper.deleteFiles(directory, deletefiles);
                                }

                            }
                            try {

                                // Reads the stored unique identifier, which together with the
                                // field id selects the database rows to delete. A failure here is
                                // logged, and the views are still hidden.
                                String uniqueidentifier = (String) EvidensApplication.prefs.getValue(((Context) context).getString(R.string.uniqueIdentifier), 3);
                                InspectionDao.getInstance().deleteImages(uniqueidentifier, id);
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onClick", null, "Error");
                            }

                            // Dismissed only after files and rows are handled; the views are
                            // hidden afterwards.
                            dialog.dismiss();

                            try {
                                if (relativeLayout != null) {
                                    relativeLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onClick", null, "Error");
                            }

                            try {
                                if (editText != null) {
                                    editText.setText("");
                                    editText.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onClick", null, "Error");
                            }


                            try {
                                if (tableLayout != null) {
                                    tableLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": widget", null, "Error");
                            }

                            try {
                                if (linearLayout != null) {
                                    linearLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onClick", null, "Error");
                            }
                            try {
                                if (container != null) {
                                    container.setVisibility(View.GONE);
                                    // Unlike the path with no media, this path also removes the
                                    // container's child views.
                                    container.removeAllViews();
                                }
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onClick", null, "Error");
                            }

                        }
                    }).show();
                } else {


                    // With no media, the same views are hidden without asking, but container keeps
                    // its child views.
                    try {
                        if (relativeLayout != null) {
                            relativeLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName() + ": onClick", null, "Error");
                    }

                    try {
                        if (editText != null) {
                            editText.setText("");
                            editText.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName() + ": onClick", null, "Error");
                    }


                    try {
                        if (tableLayout != null) {
                            tableLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName() + ": onClick", null, "Error");
                    }

                    try {
                        if (linearLayout != null) {
                            linearLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName() + ": onClick", null, "Error");
                    }
                    try {
                        if (container != null) {
                            container.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName() + ": onClick", null, "Error");
                    }
                }
            } catch (Exception ex) {
                // Catches failures from reading item, from the media lookup or from building the
                // dialog; the switch state and views are then left as they were.
                ErrorLogger.reportException(ex, ToggleSwitchListener.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),ToggleSwitchListener.class.getSimpleName() + ": onClick", null, "Error");
            }

        }
    }
}
