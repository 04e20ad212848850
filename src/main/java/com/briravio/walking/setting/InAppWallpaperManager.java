package com.briravio.walking.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.briravio.walking.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The constructor sets the static instance only while the current one is not valid; getInstance
 * returns null until then.
 */
public class InAppWallpaperManager {
	private String path;
	private static InAppWallpaperManager instance;
	private int currentWallpaperId;
	private int originSize;
	private int thumbSize;
	/**
	 * Ids 0 to 2 select built-in drawables; id 3 is the external image saved as wallpaper4.png.
	 */
	private int[] wallpapers={R.drawable.wallpaper1,R.drawable.wallpaper2,R.drawable.wallpaper3};


	/**
	 * constructor function
	 */
	public InAppWallpaperManager(Context context){
		// A valid instance already exists, so this object stays uninitialised and the static
		// instance keeps its state.
		if (!isValidState()) {
			this.currentWallpaperId=0;
			BitmapDrawable bDrawable=(BitmapDrawable) context.getResources().getDrawable(R.drawable.wallpaper1);
			Bitmap drawableBM=bDrawable.getBitmap();
			// The width of the first wallpaper is the square side used for full-size decoding.
			originSize=drawableBM.getWidth();
			thumbSize=Math.round(context.getResources().getDimension(R.dimen.setttings_thumb_size));
			initLocalWallpaperResources(context);
			instance=this;
		}
	}

	/**
	 * @Title: getWallpaperResID
	 * @Description: get wallpaper resources id
	 * @return int
	 * @throws
	 */
	public int getWallpaperResID(int wallpaperId){
		// Throws for ids outside 0 to 2, including 3.
		return wallpapers[wallpaperId];
	}

	/**
	 * @Title: getPath
	 * @Description: get path
	 * @return String
	 * @throws
	 */
	public String getPath(){
		return path;
	}

	/**
	 * @Title: getOriginSize
	 * @Description: get origin size
	 * @return int
	 * @throws
	 */
	public int getOriginSize(){
		return originSize;
	}

	/**
	 * @Title: getThumbSize
	 * @Description: get thumb size
	 * @return int
	 * @throws
	 */
	public int getThumbSize(){
		return thumbSize;
	}

	/**
	 * @Title: getInstance
	 * @Description: get instance
	 * @return InAppWallpaperManager
	 * @throws
	 */
	public static InAppWallpaperManager getInstance() {
		return instance;
	}

	/**
	 * @Title: getCurrentWallpaperId
	 * @Description: get current wallpaper id
	 * @return int
	 * @throws
	 */
	public int getCurrentWallpaperId(){
		return currentWallpaperId;
	}

	/**
	 * @Title: setCurrentWallpaperId
	 * @Description: set current wallpaper id
	 * @return void
	 * @throws
	 */
	public void setCurrentWallpaperId(int currentWallpaperId){
		this.currentWallpaperId=currentWallpaperId;
	}

	/**
	 * 检查instance是否处于有效状态
	 */
	private boolean isValidState(){
		// All three fields must be set, because every file path and decode size is built from
		// them.
		return instance != null && instance.getOriginSize() != 0
				&& instance.getPath() != null && instance.getPath().length() != 0
				&& instance.getThumbSize() != 0;
	}

	/**
	 * 
	 * 
	 * @Title: initLocalWallpaperResources
	 * @Description: init local wallpaper resources
	 * @return void
	 * @throws
	 */
	private void initLocalWallpaperResources(Context context){
		// The condition is used only for its side effect: createWallPaperDir sets path when the
		// directory is not yet known.
		if (!isWallpagerExists() && createWallPaperDir(context) && path != null && path.length() == 0) {
		}
	}

	/**
	  * @Title: getWallpaperThumbByPosition
	  * @Description: get wallpaper thumb by position
	  * @return Bitmap
	  * @throws
	 */
	public Bitmap getWallpaperThumbByPosition(int position) {
		Bitmap bitMap;
		// Position 0 maps to wallpaper1.png.
		String fileName = path + File.separator + "wallpaper" + String.valueOf(position + 1) + ".png";
		bitMap = decodeSampledBitmapFromFile(fileName,
				thumbSize, thumbSize);
		return bitMap;
	}

	/**
	  * @Title: getExtWallpaperThumb
	  * @Description: get external wallpaper thumb
	  * @return Bitmap
	  * @throws
	 */
	public Bitmap getExtWallpaperThumb(){
		Bitmap bitMap;
		// Index 4 is the fixed name for the imported image.
		String fileName = this.getPath()+File.separator+"wallpaper"+String.valueOf(4)+".png";
		bitMap = decodeSampledBitmapFromFile(fileName,
				thumbSize, thumbSize);

		return bitMap;
	}

	/**
	  * @Title: getExtWallpaperFullSize
	  * @Description: get external wallpaper full size
	  * @return Bitmap
	  * @throws
	 */
	public Bitmap getExtWallpaperFullSize(){
		Bitmap bitMap;
		String fileName = this.getPath()+File.separator+"wallpaper"+String.valueOf(4)+".png";
		bitMap = decodeSampledBitmapFromFile(fileName,
				originSize, originSize);
		// decodeSampledBitmapFromFile returns null when the file is missing, and that null is
		// returned. A smaller image is scaled up so its shorter side equals originSize while the
		// aspect ratio is kept.
		if(bitMap != null && (bitMap.getHeight() < originSize || bitMap.getWidth() < originSize)){
			if(bitMap.getHeight() == bitMap.getWidth())
				bitMap = Bitmap.createScaledBitmap(bitMap, originSize, originSize, true);
			else if(bitMap.getHeight() > bitMap.getWidth()){
				// Example: originSize 720 with a 360x540 image gives ratio 2 and 720x1080.
				float ratiom = (float)originSize/bitMap.getWidth();
				bitMap = Bitmap.createScaledBitmap(bitMap, originSize, Math.round(bitMap.getHeight()*ratiom), true);
			} else {
				float ratiom = (float)originSize/bitMap.getHeight();
				bitMap = Bitmap.createScaledBitmap(bitMap, Math.round(bitMap.getWidth()*ratiom), originSize, true);
			}
		}
		return bitMap;
	}

	/**
	 * @Title: getWallpaperFullSizeByPosition
	 * @Description: get wallpaper full size by position
	 * @return Bitmap
	 * @throws
	 */
	public Bitmap getWallpaperFullSizeByPosition(int position) {
		Bitmap bitMap;
		String fileName = path + File.separator + "wallpaper" + String.valueOf(position + 1) + ".png";
		bitMap = decodeSampledBitmapFromFile(fileName,
				originSize, originSize);
		if (bitMap != null && (bitMap.getHeight() < originSize || bitMap.getWidth() < originSize)) {
			if (bitMap.getHeight() == bitMap.getWidth()) {
				bitMap = Bitmap.createScaledBitmap(bitMap, originSize, originSize, true);
			} else if (bitMap.getHeight() > bitMap.getWidth()) {
				float ratiom = (float) originSize / bitMap.getWidth();
				bitMap = Bitmap.createScaledBitmap(bitMap, originSize, Math.round(bitMap.getHeight() * ratiom), true);
			} else {
				float ratiom = (float) originSize / bitMap.getHeight();
				bitMap = Bitmap.createScaledBitmap(bitMap, Math.round(bitMap.getWidth() * ratiom), originSize, true);
			}
		}
		return bitMap;
	}

	/**
	 * 创建存放背景壁纸资源的文件夹
	 */
	private boolean createWallPaperDir(Context c) {
		boolean bCreated = false;
		String path;
		// Falls back to internal cache when removable storage is not mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){
			path = c.getExternalCacheDir().getPath();
		}else {
			path = c.getCacheDir().getPath();
		}

		File wallpaperDir = new File(path + File.separator + "WallPaper");
		if (!wallpaperDir.exists()) {
			// mkdir creates only the last level, so the cache directory must already exist.
			wallpaperDir.mkdir();
		}

		if (wallpaperDir.exists()) {
			bCreated = true;
			this.path = wallpaperDir.getPath();
		}
		return bCreated;
	}

	/**
	 * 判断壁纸目录路径是否已设置
	 */
	private boolean isWallpagerExists() {
		return path != null && path.length() != 0;
	}

	/**
	  * @Title: delExtImage
	  * @Description: delete external image
	  * @return void
	  * @throws
	 */
	public void delExtImage(){
		File file = new File(path, "wallpaper"+String.valueOf(4)+".png");
		file.delete();
	}

	/**
	  * @Title: writeImageToLocalDir
	  * @Description: write image to local dir
	  * @return boolean, true when the image was written
	  * @throws
	 */
	private boolean writeImageToLocalDir(String dirPath, Bitmap image, String resName){
		String fileName = resName + ".png";
		File imageFile = new File(dirPath, fileName);
		FileOutputStream fileOutputStream = null;
		boolean written = false;
		try {
			fileOutputStream = new FileOutputStream(imageFile);
			// The quality value has no effect on lossless PNG output.
			written = image.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException ex) {
			written = false;
			ex.printStackTrace();
		}finally{
			if(fileOutputStream != null){
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return written;
	}

	/**
	  * @Title: saveResizedExernalWallpaper
	  * @Description: save resized external wallpaper
	  * @return void
	  * @throws
	 */
	public void saveResizedExernalWallpaper(String srcPath){
		Bitmap resizedImage = decodeSampledBitmapFromFile(
				srcPath,
				this.getOriginSize(),
				this.getOriginSize());
		if(resizedImage != null && writeImageToLocalDir(this.getPath(), resizedImage, "wallpaper"+String.valueOf(4))){
			// Marks the imported image as the current wallpaper, matching wallpaper4.png.
			currentWallpaperId=3;
		}
	}

	/**
	 * 根据requires decode出符合对应需求尺寸的图片
	 */
	private Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight){
		Bitmap bitmap = null;
		File checkfile = new File(filename);
		if(!checkfile.exists()){
			return bitmap;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		// Returns null if the file cannot be decoded.
		bitmap = BitmapFactory.decodeFile(filename, options);

		return bitmap;
	}

	/**
	  * @Title: calculateInSampleSize
	  * @Description: calculate in sample size
	  * @return int
	  * @throws
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The smaller ratio keeps both sides at or above the requested size where possible.
		if(height > reqHeight || width > reqWidth){
			final int heightRatio = Math.round((float)height/(float)reqHeight);
			final int widthRatio  = Math.round((float)width/(float)reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			// Raises the sample size until the decoded pixels are at most twice the requested
			// area. Example: 4000x3000 against 720x720 starts at 4, giving 750000 pixels, which is
			// within 1036800.
			while(totalPixels/(inSampleSize * inSampleSize) > totalReqPixelsCap){
				inSampleSize++;
			}
		}

		return inSampleSize;
	}
}
