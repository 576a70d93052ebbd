/*
 * Activity that shows a grid of inspection image thumbnails and opens MarkingActivity when an
 * unmarked image is tapped. onCreate takes the paths in the "ImageRotatorPathList" extra, or else
 * every file in the unmarked folder. When the marked folder exists, it swaps in the marked copy of
 * each image whose name matches once the prefixes are removed. Each file is then decoded into a
 * downsampled bitmap, filling the `thumbnails` and `imagePaths` arrays that ImageAdapter reads by
 * position. Back does not leave the screen.
 */
package com.jalrato.breakin.inspection.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.MarkingActivity;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PreviewRotaterImage extends Activity {								 

	ArrayList<String> pathList = new ArrayList<String>();							 
	int fieldId;
	private ImageAdapter adapter;

	/**
	 * `thumbnails` and `imagePaths` are parallel to `imageFiles` and are read by grid position. If
	 * decoding throws partway, the loop stops, and later entries stay null while `imageCount`
	 * still counts them.
	 */
	private int imageCount;																														 	
	private Bitmap thumbnails[];																												 	
	private String imagePaths[];																												 	
	private List<File> imageFiles = new ArrayList<File>();	

	private String uniqueId;

	Bitmap currentBitmap = null;

	File[] selectedFiles = null;
																																 	
	@Override 
	public void onBackPressed() {
		// Back only shows a toast and never finishes the activity.
		ToastHelper.showToast(PreviewRotaterImage.this,"please press cancel to go back");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		
		try {

			imageFiles = new ArrayList<File>();

			uniqueId = (String)EvidensApplication.prefs.getValue(getString(R.string.uniqueIdentifier),3);

			pathList  = new ArrayList<String>();

			try {
				// When the extra is absent this yields null, and the folder listing is used
				// instead.
				pathList = getIntent().getStringArrayListExtra("ImageRotatorPathList");
			} catch (Exception e) {
				try {
					ErrorLogger.reportException(e,getClass().getSimpleName());
					EvidensApplication.appConfig.log(ExceptionFormatter.format(e),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");

				} catch (Exception e2) {
					ErrorLogger.reportException(e2,getClass().getSimpleName());

					EvidensApplication.appConfig.log(ExceptionFormatter.format(e2),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");

				}				
			}
			
			try {
				// Defaults to 0 when the key is missing.
				fieldId = getIntent().getExtras().getInt("fieldId",0);
			} catch (Exception e) {
				try {
					ErrorLogger.reportException(e,getClass().getSimpleName());
					EvidensApplication.appConfig.log(ExceptionFormatter.format(e),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");

				} catch (Exception e2) {
					ErrorLogger.reportException(e2,getClass().getSimpleName());

					EvidensApplication.appConfig.log(ExceptionFormatter.format(e2),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");

				}				
			}

			// unmarked folder path
			final String unMarkedPath = getString(R.string.appfolder) + this.uniqueId + getString(R.string.unmarkedfolder);
			// marked folder path
			final String MarkedPath = getString(R.string.appfolder)
					+this.uniqueId+ getString(R.string.markedfolder);

			try {
				File sdUnCard = EvidensApplication.folderHelper.createFolder(unMarkedPath, "");
				File sdMCard = EvidensApplication.folderHelper.createFolder(MarkedPath, "");

				// collect images only when the unmarked folder is a directory
				if (sdUnCard.isDirectory()) {

					// When the unmarked path is not a directory, this block is skipped and
					// `imageFiles` stays empty, so the grid shows nothing.
					List<File> tempList = new ArrayList<File>();
					boolean flag = false;
					boolean isfound = false;

					// `flag` records that the marked-folder branch ran, so the plain branch below
					// is skipped.
					if(EvidensApplication.folderHelper.fileExists(sdMCard.getAbsolutePath())){

						flag = true;
						if(pathList!=null&&pathList.size()>0){
							selectedFiles = new File[pathList.size()];
							for (int i = 0; i<pathList.size();i++){
								//add all unmarked image files
								File f1 = new File(pathList.get(i));
								selectedFiles[i] = new File(f1.getAbsolutePath());
							}
						}else {
							// add all unmarked image files
							try {
								selectedFiles = EvidensApplication.folderHelper.listFiles(sdUnCard.getAbsolutePath(),null);
							} catch (Exception e) {
								ErrorLogger.reportException(e,this.getClass().getSimpleName());

								EvidensApplication.appConfig.log(ExceptionFormatter.format(e),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");

							}																				
						}
						File[] listSelectedMarkedFiles = null;
						try {
							listSelectedMarkedFiles = EvidensApplication.folderHelper.listFiles(sdMCard.getAbsolutePath(), null);									
						} catch (Exception e) {
							ErrorLogger.reportException(e,this.getClass().getSimpleName());
							EvidensApplication.appConfig.log(ExceptionFormatter.format(e),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");

						}
						// use the marked version of an image when one exists
						for (File tempSelectedFile : selectedFiles) {
							String tempSelectedFileName = tempSelectedFile.getName();
							if (!tempSelectedFileName.equals(".nomedia")) {
								// Names are compared with their prefixes stripped. Example:
								// "unmarkedImage_12.jpg" becomes "12.jpg" and matches
								// "markedImage_12.jpg", so the marked file replaces it. `isfound`
								// is reset after each candidate.
								String string = tempSelectedFileName.replace("unmarkedImage_", "");
								for (File file : listSelectedMarkedFiles) {
									String fileName = file.getName().replace("markedImage_", "");

									if (string
											.contentEquals(fileName)) {
										isfound = true;											
										tempList.add(file);
										break;
									}										

								}
								// With no marked match, the unmarked file is kept. ".nomedia"
								// entries are left out in both cases.
								if (!isfound) {
									tempList.add(tempSelectedFile);	
								}
								isfound = false;
							}

						}
					}
					// Without a marked folder, candidates are used as they are, minus ".nomedia".
					if (flag==false) 
					{
						if(pathList!=null&&pathList.size()>0){
							selectedFiles = new File[pathList.size()];
							for (int i = 0; i<pathList.size();i++){
								//add all unmarked image files
								File f1 = new File(pathList.get(i));																					
								selectedFiles[i] = new File(f1.getAbsolutePath());
							}
						}else {
							try {
								selectedFiles = EvidensApplication.folderHelper.listFiles(sdUnCard.getAbsolutePath(),null);									
							} catch (Exception e) {
								ErrorLogger.reportException(e,this.getClass().getSimpleName());
								EvidensApplication.appConfig.log(ExceptionFormatter.format(e),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");
							}
						}


						for (File tempSelectedFile : selectedFiles) {
							if (!tempSelectedFile.getName()
									.equals(".nomedia")) {
								tempList.add(tempSelectedFile);
							}

						}										
					}	
					imageFiles = tempList;
				}
				// imageCount sets the array sizes and the count the adapter reports.
				imageCount = imageFiles.size();

				thumbnails = new Bitmap[imageCount];
				imagePaths = new String[imageCount];

				boolean[] thumbnailsselection = new boolean[imageCount];
				InputStream inputStream;
				try {
					for (int i = 0; i < imageCount; i++) {
						if (!imageFiles.get(i).getName().equals(".nomedia")) 
						{
							inputStream = new FileInputStream(imageFiles.get(i));	
							currentBitmap = BitmapFactory.decodeStream(inputStream);
							// Scales to 256 pixels high, keeping the aspect ratio. Example:
							// 1024×768 gives a ratio of about 1.333, so the bitmap becomes
							// 341×256.
							Float width = new Float(currentBitmap.getWidth());
							Float height = new Float(currentBitmap.getHeight());
							Float ratio = width/height;
							currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int)(256*ratio), 256, false);
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
							byte[] imageInByte = bytes.toByteArray();
							Bitmap bitmap = null;

							BitmapFactory.Options bmOptions = new BitmapFactory.Options();
							bmOptions.inJustDecodeBounds = true;
							// A bounds-only decode reads the original dimensions without loading
							// pixels.
							BitmapFactory.decodeFile(imageFiles.get(i).getPath(), bmOptions);

							int photoW = bmOptions.outWidth;
							int photoH = bmOptions.outHeight;
							// The sample size is the smaller of the two original-to-scaled ratios.
							// Example: 1024/341 ≈ 3.003 and 768/256 = 3.0, so the ratio is 3.0 and
							// inSampleSize is 3. The decoder rounds that down to a power of two,
							// 2.
							if (width > 0 || height > 0 ) 
							{
								ratio = Math.min(photoW/(float)currentBitmap.getWidth(), photoH/(float)currentBitmap.getHeight());
							}
							else 
							{
								ratio = 1f;
							}

							// Decode the image file into a Bitmap
							bmOptions.inJustDecodeBounds = false;
							bmOptions.inSampleSize = (int) ratio.floatValue();
							bmOptions.inPurgeable = true;

							bitmap = BitmapFactory.decodeFile(imageFiles.get(i).getPath(), bmOptions);


							// The thumbnail is this sampled decode, not the 256-high scaled
							// bitmap.
							thumbnails[i] = bitmap;

							// The full path string lets the click handler test which folder the
							// image came from.
							imagePaths[i] = "" + imageFiles.get(i);
						}
					}
				} catch (Exception e) {
					ErrorLogger.reportException(e,this.getClass().getSimpleName());
					EvidensApplication.appConfig.log(ExceptionFormatter.format(e),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");
				}

				// The grid is set up even if some thumbnails failed, since the decode loop has its
				// own catch.
				GridView imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
				adapter = new ImageAdapter();
				imagegrid.setAdapter(adapter);
			} catch (Exception e) {
				ErrorLogger.reportException(e,this.getClass().getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter.format(e),this.getClass().getSimpleName()+": "+"onCreate",null,"Error");
			}
		} catch (Exception e) {
			ErrorLogger.reportException(e,PreviewRotaterImage.class.getSimpleName());

			EvidensApplication.appConfig.log(ExceptionFormatter.format(e),PreviewRotaterImage.class.getSimpleName()+": "+"onCreate",null,"Error");

		}
	}

	class ViewHolder {
		ImageView thumbView;
		int position;
	}

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		ImageAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The count is fixed at onCreate, so positions always index the two arrays directly.
		 */
		public int getCount() {
			return imageCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View vi = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.template_imagerotator_grid_gallery, null);
				holder.thumbView = (ImageView) vi.findViewById(R.id.thumbImage);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			// The view id carries the position for the click handler, and it is reassigned
			// whenever a recycled view is rebound.
			holder.thumbView.setId(position);
			
			holder.thumbView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int id = v.getId();
					// Only images under the unmarked folder open MarkingActivity; tapping a marked
					// image does nothing. The path, unique id and field id go along, and this
					// screen closes.
					if (imagePaths[id] != null && imagePaths[id].contains(getString(R.string.appfolder)+uniqueId
							+getString(R.string.unmarkedfolder))){
						Intent intent = new Intent(PreviewRotaterImage.this, MarkingActivity.class);
						intent.putExtra("unmarkedImagePath",imagePaths[id]);
						intent.putExtra("uID",uniqueId);
						intent.putExtra("fieldID",fieldId);
						startActivity(intent);
						PreviewRotaterImage.this.finish();
					}
				}
			});
			holder.thumbView.setImageBitmap(thumbnails[position]);
			holder.position = position;
			return vi;
		}
		
	}
}
