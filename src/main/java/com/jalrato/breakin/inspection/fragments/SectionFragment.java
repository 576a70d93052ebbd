/*
 * Renders one page of a ViewPager form, using the pager and adapter held in static fields on
 * CreateJob, and drives saving and submitting the header. onActivityCreated loads the section's
 * visible fields from InspectionDao and adds one view per field. The toolbar's save and submit
 * items run SaveHeaderTask, which validates this page. Save moves the pager on, while submit
 * builds a reference number, runs saveHeaderData over every page and then starts SendTabCaseTask.
 * The fields and rootView members are shared by these steps and are overwritten when
 * saveHeaderData walks other pages.
 */
package com.jalrato.breakin.inspection.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.CreateJob;
import com.jalrato.breakin.inspection.adapter.PreviewPagerAdapter;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.MediaPreviewHelper;
import com.jalrato.breakin.inspection.helper.ResponseSaver;
import com.jalrato.breakin.inspection.helper.ResponseValidator;
import com.jalrato.breakin.inspection.helper.SendTabCaseTask;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.Answer2;
import app.model.SectionHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "ValidFragment", "DefaultLocale", "InflateParams" })
public class SectionFragment extends Fragment implements View.OnClickListener {
	// Zero-based position of this page in the pager; compared with pageCount to decide whether
	// this is the last page.
	int pageIndex = 0;
	int pageCount = 0;
	ViewPager viewPager;
	PreviewPagerAdapter fragmentAdapter;
	// Visible fields of this section, loaded from InspectionDao when null; saveHeaderData replaces
	// the list with each page's fields in turn.
	List<Answer2> fields;
	SectionHeader section;
	Answer2 currentField;
	// Static, so it holds the container of whichever page ran onCreateView most recently, not
	// necessarily this page's own.
	public static LinearLayout sectionContainer;
	View rootView;
	// Built on submit and passed to ResponseSaver and SendTabCaseTask; it stays null until a
	// submit reaches that step.
	String tabRefNumber;

	// The pager and adapter are read from CreateJob's static fields at construction, so CreateJob
	// must set them before any page is created. This constructor leaves section null.
	public SectionFragment() {
		viewPager = CreateJob.pager;
		fragmentAdapter = CreateJob.pagerAdapter;
	}

	public SectionFragment(SectionHeader section, int pageIndex) {
		viewPager = CreateJob.pager;
		fragmentAdapter = CreateJob.pagerAdapter;
		this.section = section;
		this.pageIndex = pageIndex;
	}

	// Adds one placeholder view per non-null field, built by MediaPreviewHelper.createEmptyView.
	// If adding one view fails, the error is logged and the loop moves on to the next field. Any
	// other failure, such as a null field list, is logged and stops the loop.
	private void populateFields(SectionHeader section,
			LinearLayout defaultServiceLayout) {
		try {
			for (int i = 0; i < fields.size(); i++) {
				currentField = fields.get(i);

				if (currentField != null) {
					MediaPreviewHelper mediaPreviewHelper = new MediaPreviewHelper(
							currentField, null, getActivity(), null,
							section);
					View itemBarView = mediaPreviewHelper.createEmptyView();
					try {
						defaultServiceLayout.addView(itemBarView);
					} catch (Exception e) {
						ErrorLogger.reportException(e, getClass().getSimpleName());
						EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": populatedAllFields",
								null, "Error");
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.reportException(e, SectionFragment.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionFragment.class.getSimpleName() + ": populatedAllFields", null,
					"Error");
		}
	}

	// Validates and saves each enabled field on each page whose view exists, in pager order. A
	// true result from validate counts as a failure: the pager jumps to that page and false is
	// returned, while fields already saved stay saved. The result is true only if at least one
	// enabled field was saved, so pages whose fields are all disabled leave it false and submit
	// reports an error. Exceptions are logged and return false.
	public boolean saveHeaderData() {
		boolean bHeaderValidate = false;
		try {
			for(int i = 0; i < fragmentAdapter.getCount(); i++) {
				SectionFragment sectionFragment = (SectionFragment) fragmentAdapter
						.getFragmentInfo(i);
				View fragPageView = fragmentAdapter.getFragmentInfo(i)
						.getView();
				// Overwrites this fragment's rootView with each page's view, so afterwards it
				// refers to the last page visited.
				rootView = fragPageView;
				if (fragPageView != null) {
					LinearLayout defaultBody = (LinearLayout) fragPageView
							.findViewById(R.id.tabcontainer);
					if (sectionFragment.section != null) {
						// Each page's own section drives the lookup, and the result is stored in
						// this fragment's fields member.
						fields = InspectionDao.getInstance().getVisibleHeaderSectionFieldMapByHeader(sectionFragment.section.getId());
						if (fields != null) {
							for (int j = 0; j < fields.size(); j++) {
								currentField = fields.get(j);

									if (currentField.isEnabled()) {
										bHeaderValidate = new ResponseValidator(getActivity())
												.validate(defaultBody, null, currentField);
										if (bHeaderValidate) {
											viewPager.setCurrentItem(i);
											return false;
										} else {
											new ResponseSaver(getActivity())
													.saveResponseFromView(currentField,
															defaultBody, tabRefNumber);
										}

										// Reached only after a field has been saved, marking that
										// at least one save happened.
										bHeaderValidate = true;
									}

							}
						} else {
							// When the page's lookup returns null, this fragment's own section
							// fields are checked against that page's container instead.
							fields = InspectionDao.getInstance().getVisibleHeaderSectionFieldMapByHeader(section.getId());
							for (int j = 0; j < fields.size(); j++) {
								currentField = fields.get(j);
								currentField = fields.get(j);

									if (currentField.isEnabled()) {
										bHeaderValidate = new ResponseValidator(getActivity())
												.validate(defaultBody, null, currentField);
										if (bHeaderValidate) {
											viewPager.setCurrentItem(i);
											return false;
										} else {
											new ResponseSaver(getActivity())
													.saveResponseFromView(currentField,
															defaultBody, tabRefNumber);
										}

										bHeaderValidate = true;
									}

							}
						}

					}

				}
			}

		} catch (Exception e) {
			ErrorLogger.reportException(e, SectionFragment.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionFragment.class.getSimpleName() + ": saveHeaderData", null, "Error");
			return false;

		}
		return bHeaderValidate;
	}

	// Checks only the page held in rootView, against the fields member. Any enabled field for
	// which validate returns true makes the result false. A null rootView or null section skips
	// the checks and returns true, and an exception is logged and returns false.
	public boolean validateFields() {
		boolean bValidate = false;
		try {
			if (rootView != null)  {
				LinearLayout defaultBody = (LinearLayout) rootView.findViewById(R.id.tabcontainer);
				if (section != null) {
                    if (fields != null) {
                        for (int j = 0; j < fields.size(); j++) {
                            currentField = fields.get(j);
                            if (currentField.isEnabled()) {
                                if (new ResponseValidator(getActivity())
                                        .validate(defaultBody, null, currentField)) {
                                    return false;
                                }
                            }
                        }
                    } else {
                        fields = InspectionDao.getInstance()
                                .getVisibleHeaderSectionFieldMapByHeader(section.getId());
                        for (int j = 0; j < fields.size(); j++) {
                            currentField = fields.get(j);
                            if (currentField.isEnabled()) {
                                if (new ResponseValidator(getActivity())
                                        .validate(defaultBody, null, currentField)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
			}
			bValidate = true;
		} catch (Exception e) {
			ErrorLogger.reportException(e, SectionFragment.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionFragment.class.getSimpleName() + ": validateField", null, "Error");
		}
		return bValidate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			LinearLayout ownContainer = (LinearLayout) getView().findViewById(R.id.tabcontainer);
			// The field list is loaded only when no earlier step has filled it.
			if (fields != null) {
				populateFields(section, ownContainer);
			} else {
				fields = InspectionDao.getInstance().getVisibleHeaderSectionFieldMapByHeader(section.getId());
				populateFields(section, ownContainer);
			}
		} catch (Exception e) {
			ErrorLogger.reportException(e, SectionFragment.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionFragment.class.getSimpleName()
					+ ": onActivityCreated", null, "Error");

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once in onCreate; onCreateView compares it with pageIndex to pick the last
		// page.
		pageCount = fragmentAdapter.getCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_section, null);
		sectionContainer = (LinearLayout) rootView
				.findViewById(R.id.tabcontainer);
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.card_toolbar);
		toolbar.setTitle(section.getName());
		toolbar.setTitleTextColor(Color.BLACK);
		if (toolbar != null) {
			toolbar.inflateMenu(R.menu.menu_section_card);
			// On the last page, for example pageIndex 2 with pageCount 3, submit replaces save in
			// the menu.
			if (pageIndex + 1 == pageCount) {
				toolbar.getMenu().findItem(R.id.action_section_submit)
						.setVisible(true);
				toolbar.getMenu().findItem(R.id.action_section_save)
						.setVisible(false);
			}
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.action_section_save:
						// Mode 1 saves this page and moves on; mode 2 submits the whole header.
						new SaveHeaderTask(1, getResources().getString(R.string.save_in_progress)).execute();
						break;
					case R.id.action_section_submit:
						item.setEnabled(false);
						new SaveHeaderTask(2, getResources().getString(R.string.save_in_progress)).execute();
						item.setEnabled(true);
						break;
					}
					return true;
				}
			});
		}
		return rootView;

	}



	// Shows a non-cancelable progress dialog, waits two seconds off the UI thread, then does all
	// validation and saving in onPostExecute on the UI thread. Modes other than 1 and 2 do nothing
	// after the wait.
	private class SaveHeaderTask extends AsyncTask<Void, Void, Void> {

        DialogFragment progressDialog = null;
        int mode;
        String message;
        public SaveHeaderTask(int mode, String message) {
            this.mode = mode;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialogFragment.newInstance(message);
            progressDialog.show(getFragmentManager(), "Async task");
            progressDialog.setCancelable(false);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The background step is only this delay; no data work happens here.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs for both modes and checks only the page that rootView currently points to.
            boolean headerValidated = validateFields();

            if (mode == 1) {
                if (!headerValidated) {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.header_validate_error),
                            Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // A valid page moves the pager forward by one position.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            if (mode != 2) {
                return;
            }



            // The reference number is built before saveHeaderData because ResponseSaver stores it
            // with each saved field.
            if (headerValidated) {
                try {
                    SharedPreferences prefs = getActivity().getSharedPreferences(
                            getString(R.string.sharedpreference), 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The counter starts at 1 when absent and is stored incremented, with commit,
                    // before the save, so a number is used up even if the save later fails. %04d
                    // pads to at least four digits: 7 becomes 0007, while 12345 stays 12345.
                    long autoNumber = prefs.getLong(getString(R.string.autoNumber), 1);
                    String rightsideString = String.format("%04d", autoNumber);
                    editor.putLong(getString(R.string.autoNumber), autoNumber + 1);
                    editor.commit();
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss",
                            Locale.ENGLISH);

                    SharedPreferences invinfo = getActivity().getSharedPreferences(
                            getString(R.string.sharedpreference),
                            Context.MODE_PRIVATE);

                    // The inspector code falls back to "00" when none is stored. The number is
                    // that code, then the 14-digit timestamp from the pattern, then the padded
                    // counter; for example, code AB with counter 7 gives AB, 14 digits, then 0007.
                    String invcoid = invinfo.getString(
                            getString(R.string.loggedInInvCode), "00");

                    tabRefNumber = invcoid + sdf.format(date) + rightsideString;
                    System.out.println("Tab Ref Number : " + tabRefNumber);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName()
                            + ": onPostExecute", null, "Error");
                }
                // Sending starts only after the save succeeds across all pages, and the progress
                // dialog is dismissed before SendTabCaseTask starts.
                if (saveHeaderData()) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        new SendTabCaseTask(getActivity(), tabRefNumber).execute();
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, SaveHeaderTask.class.getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SaveHeaderTask.class
                                .getSimpleName() + ": onPostExecute", null, "Error");
                        return;
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(),
                            getString(R.string.header_validate_error),
                            Toast.LENGTH_LONG);
                    toast.show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                Toast toast = Toast.makeText(getActivity(),
                        getString(R.string.header_validate_error),
                        Toast.LENGTH_LONG);
                toast.show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}
}
