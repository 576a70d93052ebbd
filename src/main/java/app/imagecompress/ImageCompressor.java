/*
 * Compresses JPEG and PNG files into JPEG and keeps a stored user status up to date from a SOAP
 * web service, allowing compression only while that status reads "Active". compressFile runs
 * CompressTask and blocks until it finishes. The task rotates the image by its EXIF tag through
 * decodeOriented, copies it through drawWatermark, encodes it as JPEG, and either overwrites the
 * source or writes a "_compressed.jpeg" file beside it. The task reports back through the shared
 * outputFile and resultInfo fields, which compressFile reads once the task ends. fetchStatus and
 * checkActivation run StatusTask with action "1" or "2", and that code decides how the reply
 * updates AppPrefs and the flags.
 */
package app.imagecompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;

import app.prefs.AppPrefs;
import com.jalrato.breakin.inspection.R;
import com.pelsazo.compressionreceiver.NetworkChecker;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class ImageCompressor {
	/**
	 * Written by CompressTask; compressFile clears it first and returns the input file when it is
	 * still null.
	 */
	private File outputFile;
	private Context context;
	private File inputFile;
	/**
	 * Semicolon-separated record "name;originalBytes;compressedBytes;0;0" built after a write and
	 * handed to AppPrefs.addCount.
	 */
	private String resultInfo;
	/**
	 * Original file size in bytes as a decimal string, used as the second field of resultInfo.
	 */
	private String fileSizeText;
	public boolean requestPending;
	/**
	 * Read by scheduleDailyCheck; StatusTask resets it to false when action "2" gets any reply
	 * other than "Active".
	 */
	public boolean checkedToday;
	/**
	 * Action code of the latest StatusTask, written in doInBackground and read later in that same
	 * call.
	 */
	String action;

	/**
	 * Constructor method.
	 */
	public ImageCompressor(Context context) {
		this.context = context;
	}

	/**
	 * This is used to get the rotated bitmap for the image that is being
	 * compressed.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// Rotation-only matrix; for 90 or 270 the width and height swap, so a 4000x3000 image
		// becomes 3000x4000.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * This is used to check the user account for active status when the
	 * network is available.
	 */
	public void checkActivation() {
		try {
			// Returns without touching the status when NetworkChecker reports no connectivity.
			if (NetworkChecker.isNetworkAvailable(context)) {
				StatusTask backTask = new StatusTask();
				// get() blocks the calling thread until the task is done; action "2" selects the
				// periodic-check handling in StatusTask.
				backTask.execute("2").get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the activation check when the current date matches one of the two
	 * check dates of the month and no check has been done yet.
	 */
	public void scheduleDailyCheck() {
		try {
			// Formatting and then parsing with a day-month-year pattern drops the time of day, so
			// the current date equals a parsed check date for that whole day.
			Calendar mcurrentTime = Calendar.getInstance();
			SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
			String currDate = f.format(mcurrentTime.getTime());
			Date currentDate = (Date) f.parse(currDate);
			// The check dates come from AppPrefs as strings and must use the same "dd-MM-yyyy"
			// pattern, or parse throws and the catch skips the check.
			String nextCheckDate = AppPrefs.getFirstOfMonth(new java.util.Date());
			String secNextCheckDate = AppPrefs.getFifteenthOfMonth(new java.util.Date());
			Date theSecondNextCheckDate = (Date) f.parse(secNextCheckDate);
			Date nexCheckDate =f.parse(nextCheckDate);
			// Both branches do the same thing: on either date, an activation check runs only while
			// checkedToday is false.
			if(currentDate.equals(nexCheckDate)){
				if (checkedToday == false) {
					checkActivation();
				}
			}else if(currentDate.equals(theSecondNextCheckDate)){
				if (checkedToday == false) {
					checkActivation();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is used to compress the file. This is used to set the output file
	 * after compression
	 */
	public File compressFile(File file) {
		// Cleared so that a file from an earlier call is not returned when this run writes
		// nothing.
		outputFile = null;
		// The stored status is compared ignoring case and surrounding spaces; any other status
		// returns the input file unchanged.
		if (AppPrefs.getUser(context).trim().equalsIgnoreCase("Active")) {
			try {
				new CompressTask().execute(file).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		// An unsupported extension, an inactive user or a failed write all leave outputFile null,
		// so the caller gets the original file back.
		if (outputFile == null) {
			outputFile = file;
		}
		return outputFile;
	}

	/**
	 * Decodes the image at the given path and rotates it according to its
	 * EXIF orientation.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap decodeOriented(String path) {
		Bitmap bitmap;
		try {
			File f = new File(path);
			BitmapFactory.Options options = new BitmapFactory.Options();

			// ARGB_8888 with inScaled false decodes at full resolution with no density scaling, so
			// pixel sizes match the file.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds = false;
			options.inScaled = false;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null,
					options);
		} catch (Exception e) {
			// Returns null when the file cannot be opened or decoded.
			e.printStackTrace();
			return null;
		}

		// Mirrored, normal or missing orientations leave rotate at 0.
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bitmap = rotateBitmap(bitmap, rotate);
		return bitmap;
	}

	/**
	 * This method is used to fetch the user account status when the user is
	 * not active and the network is available.
	 */
	public void fetchStatus() {
		try {
			// Queries the service only for a user who is not active and is online; action "1"
			// saves whatever status string comes back.
			if (!AppPrefs.getUser(context).trim().equalsIgnoreCase("Active") && NetworkChecker.isNetworkAvailable(context)) {
					StatusTask status = new StatusTask();
					status.execute("1").get();
				}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Task to compress the selected image.
	 */
	public class CompressTask extends AsyncTask<File, Integer, String> {
		boolean isImage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(File... param) {
			// The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and
			// the whole path is compared, so "/sdcard/img" is not treated as an image.
			String extension = param[0].getAbsolutePath().substring(
					param[0].getAbsolutePath().lastIndexOf(".") + 1,
					param[0].getAbsolutePath().length());
			// Only jpg, jpeg and png, in any case, are processed; other files leave resultInfo
			// with its previous value and outputFile null.
			if (extension.equalsIgnoreCase("jpg")
					|| extension.equalsIgnoreCase("jpeg")
					|| extension.equalsIgnoreCase("png")) {
				isImage = true;
			} else {
				isImage = false;
			}

			try {
				if (isImage) {
					// A reported length of 0 means the path may carry a "/file:" prefix, which is
					// removed before the image is read from the cleaned path; a non-zero length
					// uses the file as given.
					if (String.valueOf(param[0].length()).equalsIgnoreCase("0")) {
						String path = param[0].getAbsolutePath().toString()
								.replace("/file:", "");

						inputFile = new File(path.toString());

						fileSizeText = String.valueOf(inputFile.length());

						Bitmap bm = decodeOriented(inputFile.getAbsolutePath());
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						baos.reset();
						ByteArrayOutputStream changedM = new ByteArrayOutputStream();
						changedM.reset();
						// Alpha 90 and underline on; the original byte size picks the paint text
						// sizes inside drawWatermark.
						Bitmap watermarked = drawWatermark(bm, 90, true, inputFile.length());
						if (bm != null) {
							// The copy holds its own pixels, so the decoded source can be freed
							// here.
							bm.recycle();
						}
						byte[] byteArray = null;
						if (watermarked != null) {
							// Density is metadata only and does not change the pixel size.
							watermarked.setDensity(200);
							// Quality comes from AppPrefs.maxCount, which Bitmap.compress reads on
							// a 0 to 100 scale; the output is JPEG even for PNG input.
							watermarked.compress(
									Bitmap.CompressFormat.JPEG,
									AppPrefs.maxCount,
									baos);
							byteArray = baos.toByteArray();
							if (watermarked != null) {
								watermarked.recycle();
							}
						}
						try {
							// AppPrefs.initialized chooses between replacing the original in place
							// and writing a separate compressed file.
							if (AppPrefs.initialized) {
								String fileName = "";
								fileName = inputFile
										.getAbsolutePath()
										.toString()
										.substring(
												inputFile
														.getAbsolutePath()
														.toString()
														.lastIndexOf("/") + 1);

								// Same path as the input, so the original bytes are deleted and
								// replaced by the JPEG data.
								outputFile = new File(inputFile.getPath());

								if (outputFile.exists()) {
									outputFile.delete();
									outputFile.createNewFile();
								}

								FileOutputStream fos = new FileOutputStream(
										outputFile);
								fos.write(byteArray);
								fos.flush();
								fos.close();

								// For example "photo.jpg;2500000;800000;0;0" for a 2.5 MB file
								// compressed to 800 KB.
								resultInfo = fileName + ";" + fileSizeText
										+ ";" + byteArray.length + ";" + "0"
										+ ";" + "0";
							} else {
								String fileName = inputFile
										.getAbsolutePath()
										.toString()
										.substring(
												inputFile
														.getAbsolutePath()
														.toString()
														.lastIndexOf("/") + 1);

								int indexEnd = inputFile.getPath().lastIndexOf(
										"/");

								// Strips the extension, so "IMG_1.png" becomes "IMG_1" and the
								// output is "IMG_1_compressed.jpeg" in the same folder.
								String name = fileName.substring(0,
										fileName.lastIndexOf('.'));

								String compressedName = name + "_"
										+ "compressed" + ".jpeg";
								String pathEnd = inputFile.getPath().substring(
										0, indexEnd);
								File p = new File(new StringBuilder()
										.append(pathEnd).append(File.separator)
										.toString());
								p.mkdirs();

								outputFile = new File(p, compressedName);

								// An existing compressed file is reused; FileOutputStream
								// truncates it before writing.
								if (!outputFile.exists()) {
									outputFile.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(
										outputFile);
								fos.write(byteArray);
								resultInfo = compressedName + ";" + fileSizeText
										+ ";" + byteArray.length + ";" + "0"
										+ ";" + "0";
								fos.flush();
								fos.close();
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {

						// Same steps as the zero-length branch, but reads and names everything
						// from param[0] directly.
						fileSizeText = String.valueOf(param[0].length());

						Bitmap bm = decodeOriented(param[0].getAbsolutePath());
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						baos.reset();
						ByteArrayOutputStream changedM = new ByteArrayOutputStream();
						changedM.reset();
						Bitmap watermarked = drawWatermark(bm, 90, true, param[0].length());
						if (bm != null) {
							bm.recycle();
						}
						byte[] byteArray = null;
						if (watermarked != null) {
							watermarked.setDensity(200);
							watermarked.compress(
									Bitmap.CompressFormat.JPEG,
									AppPrefs.maxCount,
									baos);
							byteArray = baos.toByteArray();
							if (watermarked != null) {
								watermarked.recycle();
							}

						}
						try {
							if (AppPrefs.initialized) {

								String fileName = "";
								fileName = param[0]
										.getAbsolutePath().toString()
										.substring(
												param[0]
														.getAbsolutePath()
														.toString()
														.lastIndexOf("/") + 1);

								outputFile = new File(param[0].getPath());

								if (outputFile.exists()) {
									outputFile.delete();
									outputFile.createNewFile();
								}

								FileOutputStream fos = new FileOutputStream(
										outputFile);
								fos.write(byteArray);
								fos.flush();
								fos.close();

								resultInfo = fileName + ";" + fileSizeText
										+ ";" + byteArray.length + ";" + "0"
										+ ";" + "0";
							} else {

								String fileName = param[0]
										.getAbsolutePath()
										.toString()
										.substring(
												param[0]
														.getAbsolutePath()
														.toString()
														.lastIndexOf("/") + 1);

								int indexEnd = param[0].getPath().lastIndexOf(
										"/");

								String name = fileName.substring(0,
										fileName.lastIndexOf('.'));

								String compressedName = name + "_"
										+ "compressed" + ".jpeg";
								String pathEnd = param[0].getPath().substring(0,
										indexEnd);
								File p = new File(new StringBuilder()
										.append(pathEnd).append(File.separator)
										.toString());
								p.mkdirs();

								outputFile = new File(p, compressedName);
								if (!outputFile.exists()) {
									outputFile.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(
										outputFile);
								fos.write(byteArray);
								resultInfo = compressedName + ";" + fileSizeText
										+ ";" + byteArray.length + ";" + "0"
										+ ";" + "0";
								fos.flush();
								fos.close();
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Null only if no run on this instance has ever finished a write.
			return resultInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Checks the field, which holds the same value as result; each finished compression is
			// counted through AppPrefs on the main thread.
			if (resultInfo != null) {
				AppPrefs.addCount(result, context);
			}
		}
	}

	/**
	 * Copies the bitmap and prepares the watermark paints; no text is drawn
	 * on the copy.
	 */
	public Bitmap drawWatermark(Bitmap bitmap, int alpha, boolean isUnderLine,
			long imageSize) {

		// A new bitmap with the same size and config; drawing the source at 0,0 copies its pixels,
		// so the caller may recycle the original afterwards.
		Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());

		Canvas canvas = new Canvas(mutableBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);

		Paint red = new Paint();
		Paint whitePaint = new Paint();

		// Byte thresholds of the original file: up to 1048576 (1 MiB) the white text size is 40,
		// up to 2097152 (2 MiB) it is 80, above that 135; the blue paint stays at 50. A 1.5 MB
		// file gets 80.
		if (imageSize <= 1048576) {
			red.setTextSize(50);
			whitePaint.setTextSize(40);
		} else if (imageSize <= 2097152) {
			red.setTextSize(50);
			whitePaint.setTextSize(80);
		} else if (imageSize > 2097152) {
			red.setTextSize(50);
			whitePaint.setTextSize(135);
		}
		red.setColor(Color.BLUE);
		whitePaint.setColor(Color.WHITE);

		// 90 on the 0 to 255 alpha scale, so both paints are mostly transparent.
		red.setAlpha(alpha);
		whitePaint.setAlpha(alpha);

		red.setAntiAlias(true);
		whitePaint.setAntiAlias(true);

		red.setUnderlineText(isUnderLine);
		red.setFakeBoldText(true);
		whitePaint.setUnderlineText(isUnderLine);
		whitePaint.setFakeBoldText(true);
		return mutableBitmap;
	}

	/**
	 * Requests the user account status from the web service and stores it
	 * through AppPrefs.
	 */
	private class StatusTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stored so the branch below knows which caller started the task.
			action = params[0];
			// The request carries only a CompanyName property and not the action code, so both
			// actions get the same reply and differ only in how it is stored.
			SoapObject request = new SoapObject(AppPrefs.namespace,
					AppPrefs.registerJarUserMethod);
			new PropertyInfo().type = PropertyInfo.STRING_CLASS;

			request.addProperty("CompanyName", "ExampleCompany");

			SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(110);
			// dotNet makes ksoap2 format the envelope the way .NET services expect.
			envelope1.dotNet = true;
			envelope1.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport1 = new HttpTransportSE(
					context.getString(R.string.compression_service_url));
			// Stays "Failure" when the call throws or the response is null.
			String result = "Failure";
			try {
				androidHttpTransport1.call(
						"http://tempuri.org/IService1/"
								+ AppPrefs.registerJarUserMethod, envelope1);
				// A complex response fails this cast, and the catch below leaves the result as
				// "Failure".
				SoapPrimitive response = (SoapPrimitive) envelope1.getResponse();
				if (response != null) {
					result = response.toString();
					if (action.equals("1")) {
						AppPrefs.setUser(result, context);
						requestPending = false;
					} else if (action.equals("2")) {
						requestPending = false;
						if (result.equalsIgnoreCase("Active")) {
							AppPrefs.setUser(result, context);
							AppPrefs.setDateChecked(true, context);
							System.out.println("The first time updated");
						} else if (result.equalsIgnoreCase("InActive")) {
							AppPrefs.setUser(result, context);
							AppPrefs.setDateChecked(true, context);
							checkedToday = false;
						} else {
							AppPrefs.setUser(result, context);
							AppPrefs.setDateChecked(false, context);
							checkedToday = false;
						}
					}
				}
			} catch (Exception e1) {
				// On failure the stored status is left unchanged.
				requestPending = false;
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after doInBackground and clears the flag again whatever the
			// outcome.
			requestPending = false;
		}
	}
}
