/*
 * Hosts a paged inspection form for the selected case. onCreate fills the toolbar with up to three
 * stored header answers and reads the intent extras and preferences. It then shows a progress
 * dialog that cannot be cancelled and starts LoadFormsTask, which loads the sections, builds the
 * pager adapter and, back on the UI thread, attaches it, wires the chevrons and dismisses the
 * dialog. Each page change runs toggleSectionVisibility, which checks tagged views on the current
 * page against DAO field lists. Capture screens return to onActivityResult, which treats the
 * request code as a field id and fills that field's views on the current page.
 */
package com.jalrato.breakin.inspection.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.InspectionPagerAdapter;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.CaseHeaderDialogFragment;
import com.jalrato.breakin.inspection.fragments.ProgressDialogFragment;
import com.jalrato.breakin.inspection.fragments.SectionFragment2;
import com.jalrato.breakin.inspection.formfield.FormFieldBinder;
import com.jalrato.breakin.inspection.helper.FieldTypes;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.animation.PageTransformer;

import app.model.ChoiceRecord;
import app.model.SectionMapping;
import app.model.FormField;
import app.model.GridPosition;
import app.model.Identifier;
import app.model.ImageData;
import app.model.ImageInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * NewApi and InflateParams warnings are suppressed; the second matches the inflate call with a
 * null parent in the media list case of onActivityResult.
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class TabFragmentHolder extends BaseActionBarActivity implements View.OnClickListener {

	// Read from the application preferences in onCreate and used in onPostExecute to look up
	// existing case history for this case.
	String uniqueId;
	// The "intentFrom" extra. The resume prompt in onPostExecute is skipped when this is null or
	// equals "completed", ignoring case.
	String intentSource;
	// Static, so it holds the pager of the most recently created instance of this screen and other
	// classes can reach it without a reference to the activity.
	public static ViewPager pager;
	// Static like the pager. It is built on the background thread in LoadFormsTask and attached to
	// the pager only in onPostExecute.
	public static InspectionPagerAdapter sectionAdapter;
	// Both chevrons are looked up only in onPostExecute and stay null until the sections have
	// loaded.
	private ImageView leftChevron;
	private ImageView rightChevron;
	// selectedCaseId keeps 0 if the DAO lookup throws. drawerStatus is echoed back to
	// NavigationDrawer when the Up action is taken.
	int selectedCaseId = 0, drawerStatus;
	List<ChoiceRecord> sections;
	DialogFragment progressDialog;
	// Left at the id of the last case history record found, or 0 when there is none; a value above
	// 0 allows the resume prompt.
	int caseStatusId = 0;
	// Used in onActivityResult to inflate one preview row per media result.
	LayoutInflater inflater;
	TextView offlineMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabfragment_holder);
		offlineMessage = (TextView) findViewById(R.id.offline_msg);
		// Stores the same view in the inherited offlineTextView field so it can also be reached
		// through the base class field.
		offlineTextView = offlineMessage;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
		if (toolbar != null) {
			setSupportActionBar(toolbar);

			// The title is left empty; the rows added to toolbarContainer below show the case's
			// header values instead.
			getSupportActionBar().setTitle("");

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// The first three header fields at most are used. Each is looked up by its sequence
			// together with the unique id from the named shared preferences file, which defaults
			// to "". A row is added only when at least one response exists, and it shows the hint
			// of the first one. With five header fields, only indices 0 to 2 are queried, so at
			// most three rows appear.
			List<ImageInfo> headerfields = InspectionDao.getInstance().getHeaderFields();
			if (headerfields != null && headerfields.size() > 0) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.toolbarContainer);
				for (int i = 0; i < 3 && i < headerfields.size(); i++) {
					List<FormField> field = InspectionDao.getInstance().getCaseResponseByFieldId(headerfields.get(i).getSequence(),
							getSharedPreferences(getString(R.string.sharedpreference), MODE_PRIVATE).getString(getString(R.string.uniqueIdentifier), ""));
					if (field != null) {
						if (field.size() > 0) {
							TextView txvProjectName = new TextView(this);
							LinearLayout header = new LinearLayout(this);
							header.setOrientation(LinearLayout.HORIZONTAL);
							txvProjectName.setText(field.get(0).getHint());
							txvProjectName.setTextSize(18);
							txvProjectName.setPadding(0, 0, 5, 10);
							txvProjectName.setTextColor(Color.WHITE);
							header.addView(txvProjectName);
							ll.addView(header);
						}
					}
				}
			}
		}

		Intent i = getIntent();

		// Each extra is read in its own try block. If getExtras returns null, the
		// NullPointerException is logged and onCreate goes on, with drawerStatus left at 0 and
		// intentSource left null.
		try {
			Bundle b = i.getExtras();
			drawerStatus = b.getInt("navDrawerStatus");
		} catch (NullPointerException e) {
			ErrorLogger.reportException(e, TabFragmentHolder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e),TabFragmentHolder.class.getSimpleName() + ": onCreate", null, "Error");
		}

		try {
			intentSource = i.getExtras().getString("intentFrom");
		} catch (NullPointerException e) {
			ErrorLogger.reportException(e, TabFragmentHolder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e),TabFragmentHolder.class.getSimpleName() + ": onCreate", null, "Error");
		}

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// fetching the selected case Id
		try {
			// If this lookup throws, selectedCaseId stays 0 and LoadFormsTask loads sections for
			// form id 0.
			selectedCaseId = InspectionDao.getInstance().getSurveyId();
		} catch (Exception e1) {
			ErrorLogger.reportException(e1, TabFragmentHolder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e1),TabFragmentHolder.class.getSimpleName() + ": onCreate", null, "Error");
		}
		try {
			// The cast assumes the stored value is a String. A failed cast or lookup falls into
			// the generic catch and leaves uniqueId null.
			uniqueId = (String) EvidensApplication.prefs.getValue(getString(R.string.uniqueIdentifier), 3);
		} catch (NumberFormatException nfe) {
			ErrorLogger.reportException(nfe, TabFragmentHolder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(nfe),TabFragmentHolder.class.getSimpleName() + ": onCreate", null, "Error");
		} catch (Exception e) {
			ErrorLogger.reportException(e, TabFragmentHolder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e),TabFragmentHolder.class.getSimpleName() + ": onCreate", null, "Error");
		}

		pager = (ViewPager) findViewById(R.id.pager);
		// The dialog is shown before the task starts and cannot be cancelled. onPostExecute
		// dismisses it on both the normal path and the path where the sections are null.
		progressDialog = ProgressDialogFragment.newInstance(getResources().getString(R.string.loading_forms));
		progressDialog.show(getSupportFragmentManager(), "Progress");
		this.progressDialog.setCancelable(false);
		new LoadFormsTask().execute();

		Log.e("", "");
		
		// The pager has no adapter until onPostExecute, so page selection, and with it use of the
		// chevrons, only happens after the sections have loaded.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The new page's visibility is refreshed first. Then the chevrons are updated:
				// page 0 hides the left one and the last page hides the right one. With four
				// sections, selecting page 3 shows the left chevron and hides the right.
				toggleSectionVisibility(arg0);
				if (pager.getCurrentItem() == 0) {
					leftChevron.setVisibility(View.INVISIBLE); }
				else {
					leftChevron.setVisibility(View.VISIBLE);
				}
				if (pager.getCurrentItem() == pager.getAdapter()
						.getCount() - 1) {
					rightChevron.setVisibility(View.INVISIBLE);}
				else { rightChevron.setVisibility(View.VISIBLE); }
			}
		});
	}

	// Loads the sections and builds the adapter in doInBackground, then attaches the adapter in
	// onPostExecute on the UI thread. If anything in doInBackground throws, the exception is
	// logged and sections may still be null, which onPostExecute checks.
	private class LoadFormsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				sections = InspectionDao.getInstance().getSimpleSectionsForFormId(selectedCaseId);
				sectionAdapter = new InspectionPagerAdapter(getSupportFragmentManager(), sections, TabFragmentHolder.this);

				// The limit equals the number of sections, so every page's fragment stays created
				// once loaded. This keeps getFragment(...).getView() usable in
				// toggleSectionVisibility and onActivityResult.
				pager.setOffscreenPageLimit(sections.size());
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				// The logging calls are wrapped again, so a failure while reporting the first
				// exception is reported in turn instead of escaping the task.
				try {
					ErrorLogger.reportException(ex, getClass().getSimpleName());
					EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),getClass().getSimpleName() + ": doInBacground", null, "Error");
				} catch (Exception e) {
					ErrorLogger.reportException(e, LoadFormsTask.class.getSimpleName());
					EvidensApplication.appConfig.log(ExceptionFormatter.format(e),LoadFormsTask.class.getSimpleName() + ": toggleSectionVisibility", null, "Error");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With no sections the dialog is dismissed and nothing else is set up: no adapter and
			// no chevrons.
			if (sections == null) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				return;
			}
			pager.setAdapter(sectionAdapter);
			pager.setPageTransformer(true, new PageTransformer());
			// These set the chevrons' starting state only; later changes come from onPageSelected.
			// With a single section, current item 0 is both first and last, so both chevrons are
			// hidden.
			leftChevron = (ImageView) findViewById(R.id.imageView_chevronLeft);
			leftChevron.setOnClickListener(TabFragmentHolder.this);
			if (pager.getCurrentItem() == 0) {
				leftChevron.setVisibility(View.INVISIBLE); }

			rightChevron = (ImageView) findViewById(R.id.imageView_chevronRight);
			rightChevron.setOnClickListener(TabFragmentHolder.this);
			if (pager.getCurrentItem() == sections.size() - 1) {
				rightChevron.setVisibility(View.INVISIBLE); }

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The loop keeps overwriting caseStatusId, so it ends with the id of the last record.
			// A null or empty result is logged as an error and caseStatusId stays at 0.
			List<Identifier> caseIdList = InspectionDao.getInstance().getCaseHistory(DatabaseSchema.caseHistoryTable, uniqueId);
			if (caseIdList != null && caseIdList.size() > 0) {
				for (Identifier item : caseIdList) {
					caseStatusId = item.getId();
				}
			} else {
				ErrorLogger.reportMessage(getString(R.string.null_or_empty), LoadFormsTask.class.getSimpleName());
				EvidensApplication.appConfig.log(null, LoadFormsTask.class.getSimpleName() + " : onPostExecute", getString(R.string.null_or_empty), "Error");
			}

			// The prompt needs all three conditions: a non-null source, a source other than
			// "completed", and an existing case history id above 0.
			if (intentSource != null) {
				if (!intentSource.equalsIgnoreCase("completed")) {
					if (caseStatusId > 0) {
						Snackbar.make(pager, "Case already under Investigation, Do you want to Resume?", Snackbar.LENGTH_LONG)
								.setAction("Resume", new View.OnClickListener() {
									@Override
									public void onClick(View view) {
									}
								}).show();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_section_toolbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	// For action bar menus whose runtime class is named MenuBuilder, the hidden
	// setOptionalIconsVisible(true) method is invoked through reflection so that overflow items
	// show their icons. A missing method is only logged. Any other reflection failure is rethrown
	// as a RuntimeException.
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				Method method;
				try {
					method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					method.setAccessible(true);
					method.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					ErrorLogger.reportException(e, TabFragmentHolder.class.getSimpleName());
					EvidensApplication.appConfig.log(ExceptionFormatter.format(e),TabFragmentHolder.class.getSimpleName() + ": onMenuOpened", null, "Error");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up restarts NavigationDrawer with CLEAR_TOP and the saved drawerStatus, then finishes
		// this screen. Settings and More info open on top of it.
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			Intent navdrawer = new Intent(TabFragmentHolder.this,
					NavigationDrawer.class);
			navdrawer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			navdrawer.putExtra("navDrawerStatus", drawerStatus);
			startActivity(navdrawer);
			finish();
			break;
		case R.id.action_section_settings:
			startActivity(new Intent(TabFragmentHolder.this, SettingsActivity.class));
			break;
		case R.id.action_more_info:
			CaseHeaderDialogFragment fragment = new CaseHeaderDialogFragment();
			fragment.show(getSupportFragmentManager(), "case_header_fragment");
			break;
		}

		// Every branch reaches this return false, and super.onOptionsItemSelected is never called.
		return false;
	}

	// hides subsections whose fields are all hidden and shows the notice when nothing on the tab is visible
	private void toggleSectionVisibility(int currentTab) {
		InspectionPagerAdapter pgAdapter = (InspectionPagerAdapter) pager.getAdapter();
		List<Integer> subsectionFieldIdList = new ArrayList<Integer>();
		List<Integer> sectionFieldIdList = new ArrayList<Integer>();

		// The fragment's view must already exist: these lookups run outside the try block, so a
		// missing view throws out of onPageSelected.
		final SectionFragment2 frag = pgAdapter.getFragment(currentTab);
		View view = frag.getView();

		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.tabcontainer);
		TextView txvFieldsHide = (TextView) view.findViewById(R.id.fieldshide);

		try {
			// The section's own field ids are gathered once here. Subsection field ids are
			// gathered again for each subsection in the loop below.
			List<GridPosition> lstSubsections = InspectionDao.getInstance().getSubSectionData(DatabaseSchema.sectionSubsectionMapTable, frag.section.getPosition());
			List<SectionMapping> sectionImageFields = InspectionDao.getInstance().getImageData(frag.section.getPosition());
			if (sectionImageFields != null && sectionImageFields.size() > 0) {
				for (SectionMapping item : sectionImageFields) {
					sectionFieldIdList.add(item.getId());
				}
			}

			for (int i = 0; i < lstSubsections.size(); i++) {
				// One list is reused for every subsection and cleared at the start of each pass,
				// so ids never carry over from one subsection to the next.
				subsectionFieldIdList.clear();
				List<SectionMapping> subsectionImageFields = InspectionDao.getInstance().getImageData(lstSubsections.get(i).getColumn());
				if (subsectionImageFields != null && subsectionImageFields.size() > 0) {
					for (SectionMapping item : subsectionImageFields) {
						subsectionFieldIdList.add(item.getId());
					}
				}

				// A subsection with no field ids counts as hidden, because checkFieldsHidden
				// starts from true. Subsection containers are tagged "Section_" plus their column,
				// for example "Section_7" for column 7.
				if (checkFieldsHidden(subsectionFieldIdList, view)) {
					View mView = layout.findViewWithTag("Section_" + lstSubsections.get(i).getColumn());
					if (mView != null) {
						mView.setVisibility(View.GONE);
					}
				} else {
					// A subsection that was hidden earlier becomes visible again once any of its
					// fields is visible. This lookup searches the whole page view, and a missing
					// tag gives null; the exception that follows is caught and logged.
					try{
						View v = view.findViewWithTag("Section_" + lstSubsections.get(i).getColumn());
						if (v.getVisibility() == View.GONE) {
							v.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						ErrorLogger.reportException(e, getClass().getSimpleName());
						EvidensApplication.appConfig.log(ExceptionFormatter.format(e),getClass().getSimpleName() + ": toggleSectionVisibility", null, "Error");
				}
				}
			}

			// The notice appears only when no subsection container is visible and no section-level
			// field view is visible.
			if (checkSectionsHidden(lstSubsections, sectionFieldIdList, view)) {
                txvFieldsHide.setVisibility(View.VISIBLE);
			} else {
				txvFieldsHide.setVisibility(View.GONE);
			}

			String status = getSharedPreferences(getString(R.string.sharedpreference), MODE_PRIVATE)
							.getString(getString(R.string.caseStatus), "1");
			if (status.equalsIgnoreCase("Completed")) {

			}

			status = getSharedPreferences(getString(R.string.sharedpreference),
					MODE_PRIVATE)
					.getString(getString(R.string.caseStatus), "1");
			if (status.equalsIgnoreCase("Submitted")) {
			}
		} catch (Exception e) {
				ErrorLogger.reportException(e, TabFragmentHolder.class.getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter.format(e),TabFragmentHolder.class.getSimpleName() + ": toggleSectionVisibility", null, "Error");
			}
	}

	// Returns false as soon as any tagged subsection container is visible. Otherwise it returns
	// the result of checkFieldsHidden on the section's own fields. Containers whose tag is not
	// found count as hidden, so empty lists for both give true.
	private Boolean checkSectionsHidden(List<GridPosition> subSectionIds,
										List<Integer> sectionFieldIds, View v) {
		boolean isHidden = true;
		final LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.tabcontainer);
		for (int i = 0; i < subSectionIds.size(); i++) {
			View view = layout.findViewWithTag("Section_"
					+ subSectionIds.get(i).getColumn());
			if (view != null) {
				if (view.getVisibility() == View.VISIBLE) {
					isHidden = false;
					break;
				}
			}
		}
		if (isHidden) {
			isHidden = checkFieldsHidden(sectionFieldIds, v);
			if (isHidden) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	// Returns false at the first field view that is visible. Field views are tagged with the
	// prefix for the field's thumbnail value followed by the field id. A view that is not found
	// counts as hidden. Any exception, including a field id with no stored row, ends the loop and
	// returns the value reached so far, which is true unless a visible view was already found.
	private Boolean checkFieldsHidden(List<Integer> subsectionFieldIdList,View v) {
		boolean isHidden = true;
		try {
			final LinearLayout layout = (LinearLayout) v.findViewById(R.id.tabcontainer);
			for (int item : subsectionFieldIdList) {
				List<ImageInfo> fieldDetirl = InspectionDao.getInstance().getFieldById(item);

				ImageInfo field = null;
				if (fieldDetirl != null && fieldDetirl.size() > 0) {
					field = fieldDetirl.get(0);
				}

				View view = layout.findViewWithTag(FieldTypes.tagPrefix(field.getThumbnail()) + item);
				if (view != null) {
					if (view.getVisibility() == View.VISIBLE) {
						isHidden = false;
						break;
					}
				}
			}
		} catch (Exception ex) {
				ErrorLogger.reportException(ex, TabFragmentHolder.class.getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),TabFragmentHolder.class.getSimpleName() + ": checkStatusOfFieldId", null, "Error");
		}

		return isHidden;
	}

	/**
	 * After Capturing image in camera returns here To show the preview of
	 * captured Image.
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

        List<ImageInfo> imgInfoList;
        ImageInfo imgInfo = null;
		try {
			// The request code doubles as the field id. It finds the field's stored row here and,
			// combined with the tag prefix, the field's view below.
			imgInfoList = InspectionDao.getInstance().getFieldById(requestCode);

			if (imgInfoList != null && imgInfoList.size() > 0) {
				imgInfo = imgInfoList.get(0);
			}

            String tag = FieldTypes.tagPrefix(imgInfo.getThumbnail());

			// A cancelled or failed capture returns without touching the form.
			if (imgInfo == null || resultCode != RESULT_OK) {
				return;
			}

			// Only the page currently shown is searched, so the field must sit on the visible page
			// when the result arrives.
			InspectionPagerAdapter pgAdapter = (InspectionPagerAdapter) pager.getAdapter();
            SectionFragment2 frag = pgAdapter.getFragment(pager.getCurrentItem());
			View view = frag.getView();

			if (view == null) {
				return;
			}

			View fieldView = view.findViewWithTag(tag + requestCode);

			Bundle bundle = intent.getExtras();

			// The case to run is chosen from the index that FieldTypes gives for the field's
			// thumbnail value.
			switch (FieldTypes.indexOfType(imgInfo.getThumbnail())) {
				// picture
				case 16: {
					ImageView pictureImageView = (ImageView) fieldView.findViewById(R.id.tagname_camer_imgview);
					ImageView pPreview = (ImageView) fieldView.findViewById(R.id.imagecontrol_preview_imgview);
					ImageView pDelete = (ImageView) fieldView.findViewById(R.id.imagecontrol_delete_imgview);

					// The path and location come from the result's extras. The field's text views
					// receive the path, the flag "New" and the location, and the capture icon is
					// replaced by the preview and delete icons.
					String imagePath = bundle.getString("ImagePath");
					String latLon = bundle.getString("LatLon");

					TextView pPicturePath = (TextView) fieldView
							.findViewById(R.id.containerImageName);
					TextView pPictureFlag = (TextView) fieldView
							.findViewById(R.id.containerImageFlag);
					TextView pPictureLatLon = (TextView) fieldView
							.findViewById(R.id.containerImageLatLon);

					pPicturePath.setText(imagePath);
					pPictureFlag.setText("New");
					pPictureLatLon.setText(latLon);

					Bitmap bitmap = getBitmap(imagePath, bundle.getBoolean("FromCameraPreview", false));
					pPreview.setImageBitmap(bitmap);

					pictureImageView.setVisibility(View.GONE);
					pPreview.setVisibility(View.VISIBLE);
					pDelete.setVisibility(View.VISIBLE);

					pPreview.setOnClickListener(new View.OnClickListener() {
        						@Override
        						public void onClick(View view) {
        							Intent intentPreview = new Intent(TabFragmentHolder.this, ShowMediaPreview.class);
                                    intentPreview.putExtra("PreviewPath", imagePath);
                                    startActivity(intentPreview);
        						}
    						});

					// The delete icon is handled by FormFieldBinder, which receives the field view
					// and the captured file.
					View.OnClickListener onClickListener = new FormFieldBinder(this, fieldView, new File(imagePath));

					pDelete.setOnClickListener(onClickListener);
					break;
				}
				// video
				case 18: {
					ImageView vVideo = (ImageView) fieldView.findViewById(R.id.tagname_video_imgview);
					ImageView vPreview = (ImageView) fieldView.findViewById(R.id.videocontrol_preview_imgview);
					ImageView vDelete = (ImageView) fieldView.findViewById(R.id.videocontrol_delete_imgview);

					// Handled the same way as the picture case, but with the video views. The path
					// is copied into a final local so the preview listener can use it.
					String videopath = bundle.getString("ImagePath");
					String latLon = bundle.getString("LatLon");

					TextView videoPath = (TextView) fieldView.findViewById(R.id.containerVideoName);
					TextView videoFlag = (TextView) fieldView.findViewById(R.id.containerVideoFlag);
					TextView videoLatLon = (TextView) fieldView.findViewById(R.id.containerVideoLatLon);
					videoPath.setText(videopath);
					videoFlag.setText("New");
					videoLatLon.setText(latLon);

					Bitmap bitmap = getBitmap(videopath, bundle.getBoolean("FromCameraPreview", false));
					vPreview.setImageBitmap(bitmap);

					vVideo.setVisibility(View.GONE);
					vPreview.setVisibility(View.VISIBLE);
					vDelete.setVisibility(View.VISIBLE);

					final String videopath_temp = videopath;
					vPreview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(TabFragmentHolder.this, ShowMediaPreview.class);
							intent.putExtra("PreviewPath", videopath_temp);
							startActivity(intent);
						}
					});

					View.OnClickListener videooClickListener = new FormFieldBinder(this, fieldView, new File(videopath));

					vDelete.setOnClickListener(videooClickListener);
					break;
				}
				// map
				case 32: {
					bundle = intent.getExtras();
					ArrayList<ImageData> imgData = bundle
							.getParcelableArrayList("imagedatalist");
					ImageView mMapImageView = (ImageView) fieldView.findViewById(R.id.tagname_map_imgview);
					ImageView mMapPreview = (ImageView) fieldView.findViewById(R.id.mapcontrol_preview_imgview);
					ImageView mMapDelete = (ImageView) fieldView.findViewById(R.id.mapcontrol_delete_imgview);
					final TextView mapPath = (TextView) fieldView.findViewById(R.id.containerMapName);
					final TextView mapFlag = (TextView) fieldView.findViewById(R.id.containerMapFlag);
					final TextView mapDetails = (TextView) fieldView.findViewById(R.id.mapDetails);

					mapPath.setText("");
					mapFlag.setText("New");
					mapDetails.setText("");
					// The shown path falls back from the marked image to the temporary marked
					// image to the original image. For example, when both marked paths are "", the
					// original image path is used.
					String imgPath = "";
					if (imgData != null && imgData.size() > 0) {
						imgPath = imgData.get(0).getMarkedImagePath();
						if (imgPath.equals(""))
							imgPath = imgData.get(0).getTempMarkedImagePath();
						if (imgPath.equals(""))
							imgPath = imgData.get(0).getImagePath();

						String imagePath = imgPath;
						File file = new File(imagePath);
						mapPath.setText(imagePath);
						// mapDetails keeps the whole image list serialized, so that a later tap on
						// the preview can rebuild it and reopen the marking screen.
						mapDetails.setText(serializeMediaList(imgData));

						Bitmap cameraImage = getBitmap(imagePath, bundle.getBoolean("FromCameraPreview", false));
						mMapPreview.setImageBitmap(cameraImage);

						mMapImageView.setVisibility(View.GONE);
						mMapPreview.setVisibility(View.VISIBLE);
						mMapDelete.setVisibility(View.VISIBLE);

						mMapPreview
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										try {
											Intent intent = new Intent(
													TabFragmentHolder.this,
													PreviewAndMark.class);
											TextView mTV = (TextView) fieldView
													.findViewById(R.id.mapDetails);

											List<ImageData> mMapList = parseMediaList(mTV
													.getText().toString());
											intent.putParcelableArrayListExtra(
													"imagedatalist",
													(ArrayList) mMapList);
											// The marking screen is reopened with the same request
											// code, so its result comes back here for the same
											// field.
											startActivityForResult(intent,
													requestCode);
										} catch (Exception e) {
												ErrorLogger.reportException(e, getClass().getSimpleName());
												EvidensApplication.appConfig.log(ExceptionFormatter.format(e),getClass().getSimpleName() + ": onActivityResult", null, "Error");
										}
									}
								});

						View.OnClickListener onMapClickListener = new FormFieldBinder(this, fieldView, imgData.get(0));

						mMapDelete.setOnClickListener(onMapClickListener);
					} else {
						// An empty or missing list puts the field back into its capture state.
						mMapImageView.setVisibility(View.VISIBLE);
						mMapPreview.setVisibility(View.GONE);
						mMapDelete.setVisibility(View.GONE);
					}

					break;
				}
				// image rotator
				case 31: {
					ImageView iImageView = (ImageView) fieldView.findViewById(R.id.tagname_imageRotator_camera);
					Button iPreview = (Button) fieldView.findViewById(R.id.button_imagePreview);
					ImageView iDelete = (ImageView) fieldView.findViewById(R.id.imagecontrol_delete_imageRotator);

					ArrayList<ImageData> imageRotatorData = bundle.getParcelableArrayList("imagedatalist");
					// Only the presence of at least one image decides the icons; nothing from the
					// list is written into the field views.
					if (imageRotatorData != null && imageRotatorData.size() > 0) {
						iImageView.setVisibility(View.GONE);
						iPreview.setVisibility(View.VISIBLE);
						iDelete.setVisibility(View.VISIBLE);
					} else {
						iImageView.setVisibility(View.VISIBLE);
						iPreview.setVisibility(View.GONE);
						iDelete.setVisibility(View.GONE);
					}

					iPreview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(TabFragmentHolder.this, PreviewAndMark.class);
							intent.putExtra("FromPreview", true);
						}
					});

					iDelete.setOnClickListener(new FormFieldBinder(this, fieldView));
					break;
				}
				// camera marker
				case 28: {
				    bundle = intent.getExtras();
					ImageView cmImageView = (ImageView) fieldView.findViewById(R.id.tagname_camer_marker_imgview);
					ImageView cmPreview = (ImageView) fieldView.findViewById(R.id.imagecontrol_marker_preview_imgview);
					ImageView cmDelete = (ImageView) fieldView.findViewById(R.id.imagecontrol_marker_delete_imgview);

					String latLon1 = bundle.getString("LatLon");
					ArrayList<ImageData> imgData1 = bundle.getParcelableArrayList("imagedatalist");

					final TextView mPos = (TextView) fieldView.findViewById(R.id.containerImgMarkingLatLon);
					mPos.setText("");

					final TextView mPath = (TextView) fieldView.findViewById(R.id.containerImgMarkingdata);
					mPath.setText("");

					// The path falls back in the same order as in the map case. The location goes
					// into mPos and the serialized list into mPath. The preview tap is handled by
					// FormFieldBinder with the request code, and delete by FormFieldBinder with
					// the first image.
					if (imgData1 != null && imgData1.size() > 0) {
						String ipath = imgData1.get(0).getMarkedImagePath();
						if (ipath.equals(""))
							ipath = imgData1.get(0).getTempMarkedImagePath();
						if (ipath.equals(""))
							ipath = imgData1.get(0).getImagePath();

						File file = new File(ipath);

						mPos.setText(latLon1);
						mPath.setText(serializeMediaList(imgData1));

						Bitmap bmp = getBitmap(file.getAbsolutePath(), bundle.getBoolean("FromCameraPreview", false));
						cmPreview.setImageBitmap(bmp);

						cmImageView.setVisibility(View.GONE);
						cmPreview.setVisibility(View.VISIBLE);
						cmDelete.setVisibility(View.VISIBLE);

						cmPreview.setOnClickListener(new FormFieldBinder(this, fieldView, requestCode));

						cmDelete.setOnClickListener(new FormFieldBinder(this, fieldView, imgData1.get(0)));
					} else {
						cmImageView.setVisibility(View.VISIBLE);
						cmPreview.setVisibility(View.GONE);
						cmDelete.setVisibility(View.GONE);
					}
					break;
				}
				// media list: each result is added as a new preview row
				case 14:
				case 15: {
					// Each result inflates a new row and appends it, so rows from earlier results
					// stay in place. The row's label copies the field's tagname text as it stands
					// when the result arrives.
					LinearLayout mediaContainer = (LinearLayout) fieldView.findViewById(R.id.mediacontainer);
					EditText tagName = (EditText) fieldView.findViewById(R.id.tagname);

					String mediaPath = bundle.getString("ImagePath");
					String mediaLatLon = bundle.getString("LatLon");

					View mediaPreview = inflater.inflate(R.layout.template_mediapreview, null);
					ImageView mediaImage = (ImageView) mediaPreview.findViewById(R.id.tagname_imgview_preview);
					final TextView mediaName = (TextView) mediaPreview.findViewById(R.id.containerMediaName);
					TextView mediaFlag = (TextView) mediaPreview.findViewById(R.id.containerMediaFlag);
					TextView mediaLatLonView = (TextView) mediaPreview.findViewById(R.id.containerMediaLatLon);

					Bitmap mediaBitmap = getBitmap(mediaPath, bundle.getBoolean("FromCameraPreview", false));
					File mediaFile = new File(mediaPath);
					mediaName.setText(mediaPath);
					mediaFlag.setText("New");
					mediaLatLonView.setText(mediaLatLon);
					mediaImage.setImageBitmap(mediaBitmap);

					mediaImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentPreview = new Intent(TabFragmentHolder.this, ShowMediaPreview.class);
							// The path is read back from the row's name view when tapped, so each
							// row previews its own file.
							intentPreview.putExtra("PreviewPath", mediaName.getText().toString());
							startActivity(intentPreview);
						}
					});

					((TextView) mediaPreview.findViewById(R.id.tagname_preview)).setText(tagName.getText().toString());
					((ImageView) mediaPreview.findViewById(R.id.tagname_imgview_delete))
							.setOnClickListener(new FormFieldBinder(this, mediaPreview, mediaContainer, mediaFile));
					mediaContainer.addView(mediaPreview);
					break;
				}
				default:
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private ArrayList<ImageData> parseMediaList(String s) {
		ArrayList<ImageData> elements = new ArrayList<ImageData>();
		try {
			String[] items = s.split("##");
			for (String item : items) {
				item.split("@@");
			}
		} catch (Exception e) {
				ErrorLogger.reportException(e, TabFragmentHolder.class.getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter.format(e),TabFragmentHolder.class.getSimpleName() + ": getListDataFromString", null, "Error");
			}
		return elements;
	}
	// The type is chosen by a substring check on the path. Paths containing ".3gp" or ".mp4" get a
	// micro video thumbnail. Paths containing ".jpg" are decoded at 1/16 of each dimension, so a
	// 4096x3072 image becomes 256x192. Any other path returns null and clears the preview.
	private Bitmap getBitmap(String imagePath, boolean isFromCameraPreview) {
		Bitmap bitmap = null;
		if (imagePath.contains(".3gp") || imagePath.contains(".mp4")) {
			bitmap = ThumbnailUtils.createVideoThumbnail(imagePath,MediaStore.Images.Thumbnails.MICRO_KIND);
			return bitmap;
		} else if (imagePath.contains(".jpg")) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 16;

				bitmap = BitmapFactory.decodeFile(imagePath, options);
			} catch (Exception e) {
				ErrorLogger.reportException(e, TabFragmentHolder.class.getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter.format(e),TabFragmentHolder.class.getSimpleName() + ": getBitmap", null, "Error");
		}
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_chevronLeft: {
			// Each chevron moves one page. The chevron at either end is invisible, so it cannot be
			// tapped to go past the first or last page.
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}

			break;
		case R.id.imageView_chevronRight: {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
			break;

		default:
			break;
		}

	}

	// Each record becomes six values joined by "@@" and ends with "##". Record 1 of field 42 with
	// image "a.jpg", empty marked paths and count 2 gives "1@@42@@a.jpg@@@@@@2##". An empty list
	// gives "", and a null value becomes the text "null".
	private String serializeMediaList(ArrayList<ImageData> list) {
		String s = "";
		for (ImageData item : list) {
			s +=item.getRecordId() + "@@" 
					+ item.getFieldId() + "@@" 
					+ item.getImagePath() + "@@" 
					+ item.getTempMarkedImagePath() + "@@" 
					+ item.getMarkedImagePath() + "@@" 
					+ item.getCount() + "##";
		}
		return s;
	}

	// back navigation is disabled on this screen
	@Override
	public void onBackPressed() {
	}
}
