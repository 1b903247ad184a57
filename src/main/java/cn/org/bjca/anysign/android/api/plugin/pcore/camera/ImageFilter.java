/*
 * Runs pixel filters over one Android bitmap: thresholding, edge sharpening, inversion, a
 * horizontal median, brightening, desaturation, and cutting the image into horizontal bands. The
 * constructor fixes the width, height and a shared ARGB scratch array. Most filters copy the
 * current bitmap into that array, rewrite it, recycle the old bitmap and store a new one as the
 * current image. Filters therefore chain, and each call acts on the previous call's output. The
 * private otsu search picks the black/white threshold for both grey conversions.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ImageFilter {

	/**
	 * Current bitmap. Every filter recycles it and replaces it, so a bitmap returned by an earlier
	 * call is recycled once the next filter runs.
	 */
	private Bitmap image;
	/**
	 * Row-major ARGB scratch, indexed row*iw+col. It is sized once here, so it only fits while the
	 * image keeps the constructor's dimensions.
	 */
	private int[] pixels;
	private int iw,ih;

	public ImageFilter(Bitmap image) {
		this.image = image;
		this.iw = image.getWidth();
		this.ih = image.getHeight();
		this.pixels = new int[iw * ih];
	}

	/**
	 * After this runs, image is null, and every filter dereferences it, so no filter may be called
	 * afterwards.
	 */
	public void clearBuffer(){
		if (image != null && !image.isRecycled()) {
			image.recycle();
			image = null;
		}
	}
	
	/**
	 * Computes a luminance byte per pixel and lets otsu pick a threshold from it. That threshold
	 * is then applied to red, green and blue separately, so a pixel can end up as any of eight
	 * saturated colours rather than only black or white. Alpha is kept.
	 */
	public Bitmap changeGrey(){
		image.getPixels(pixels, 0, iw, 0, 0, iw, ih);
		
		byte [] greyImage = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			greyImage[i] = (byte) (Color.red(pixels[i]) * 0.229 + Color
					.green(pixels[i]) * 0.587 + Color.blue(pixels[i]) * 0.144);
		}
		int grey = otsu(greyImage, iw, ih);
		for (int i = 0; i < iw * ih; i++) {
			int a = Color.alpha(pixels[i]);
			int r = Color.red(pixels[i]) > grey ? 255 : 0;
			int g = Color.green(pixels[i]) > grey ? 255 : 0;
			int b = Color.blue(pixels[i]) > grey ? 255 : 0;
			pixels[i] = a << 24 | r << 16 | g << 8 | b;
		}
		
		image.recycle();
		image=Bitmap.createBitmap(pixels, iw, ih, Bitmap.Config.ARGB_8888);
		return image;
		
	}
	
	public Bitmap getFiltedImage(){
		return this.image;
	}

	/**
	 * For each inner pixel, each channel becomes |right-centre| + |below-centre|, capped at 255.
	 * Flat areas go dark and edges go bright.
	 */
	public Bitmap sharp(){
		image.getPixels(pixels, 0, iw, 0, 0, iw, ih);
		
		// The scan runs row by row, left to right, and only reads the right and lower neighbours.
		// Those have not yet been overwritten, so they still hold input values. The outer border
		// rows and columns keep their input values.
		for(int i=1;i<ih-1;i++)
			for(int j=1;j<iw-1;j++){
				int a=Color.alpha(pixels[i*iw+j]);
				int r0=Color.red(pixels[i*iw+j+1]);
				int r1=Color.red(pixels[i*iw+j]);
				int r2=Color.red(pixels[(i+1)*iw+j]);		
				int r=Math.abs(r0-r1)+Math.abs(r2-r1);
				int g0=Color.green(pixels[i*iw+j]);
				int g1=Color.green(pixels[i*iw+j+1]);
				int g2=Color.green(pixels[(i+1)*iw+j]);		
				int g=Math.abs(g1-g0)+Math.abs(g2-g0);
				int b0=Color.blue(pixels[i*iw+j]);
				int b1=Color.blue(pixels[i*iw+j+1]);
				int b2=Color.blue(pixels[(i+1)*iw+j]);		
				int b=Math.abs(b1-b0)+Math.abs(b2-b0);
				
				r=r>255?255:r;
				g=g>255?255:g;
				b=b>255?255:b;
				
				pixels[i*iw+j]=a<<24|r<<16|g<<8|b;
			}

		image.recycle();
		image=Bitmap.createBitmap(pixels, iw, ih, Bitmap.Config.ARGB_8888);
		return image;
	}
	
	/**
	 * Inverts each colour channel as 255-v over the whole image and keeps alpha. For example, red
	 * 40 becomes 215.
	 */
	public Bitmap revert(){
		image.getPixels(pixels, 0, iw, 0, 0, iw, ih);
		
		for(int i=0;i<ih;i++)
			for(int j=0;j<iw;j++){
				int a=Color.alpha(pixels[i*iw+j]);
				int r=Color.red(pixels[i*iw+j]);
				int b=Color.blue(pixels[i*iw+j]);
				int g=Color.green(pixels[i*iw+j]);
				r=255-r;
				g=255-g;
				b=255-b;	
				pixels[i*iw+j]=a<<24|r<<16|g<<8|b;
			}

		image.recycle();
		image=Bitmap.createBitmap(pixels, iw, ih, Bitmap.Config.ARGB_8888);
		return image;
	}
	
	
	/**
	 * Replaces each channel of an inner pixel with the median of itself and its left and right
	 * neighbours. The left neighbour has already been rewritten in this pass, so its filtered
	 * value is read. Border pixels are left unchanged.
	 */
	public Bitmap median(){
		image.getPixels(pixels, 0, iw, 0, 0, iw, ih);
		
		for(int i=1;i<ih-1;i++)
			for(int j=1;j<iw-1;j++){
				int a=Color.alpha(pixels[i*iw+j]);
				int r0=Color.red(pixels[i*iw+j-1]);
				int r1=Color.red(pixels[i*iw+j]);
				int r2=Color.red(pixels[i*iw+j+1]);
				int r;
				// Median of three, for example r0=10, r1=20, r2=15: r0<r1, r0>r2 fails, r1>r2
				// holds, so r=15.
				if(r0>=r1)
				{
					if(r1>=r2)r=r1;
					else if(r0>=r2)r=r2;else r=r0;
				}else
				{
					if(r0>r2)r=r0;
					else if(r1>r2)r=r2;else r=r1;
				}
				
				int g0=Color.green(pixels[i*iw+j-1]);
				int g1=Color.green(pixels[i*iw+j]);
				int g2=Color.green(pixels[i*iw+j+1]);
				int g;
				if(g0>=g1)
				{
					if(g1>=g2)g=g1;
					else if(g0>=g2)g=g2;else g=g0;
				}else
				{
					if(g0>g2)g=g0;
					else if(g1>g2)g=g2;else g=g1;
				}
				
				int b0=Color.blue(pixels[i*iw+j-1]);
				int b1=Color.blue(pixels[i*iw+j]);
				int b2=Color.blue(pixels[i*iw+j+1]);
				int b;
				if(b0>=b1)
				{
					if(b1>=b2)b=b1;
					else if(b0>=b2)b=b2;else b=b0;
				}else
				{
					if(b0>b2)b=b0;
					else if(b1>b2)b=b2;else b=b1;
				}		
				pixels[i*iw+j]=a<<24|r<<16|g<<8|b;
			}

		image.recycle();
		image=Bitmap.createBitmap(pixels, iw, ih, Bitmap.Config.ARGB_8888);
		return image;
	}
	
	/**
	 * Maps each channel to 30+1.1v, capped at 255. For example, 0 becomes 30, 200 becomes 250, and
	 * 205 becomes 255.5, which is cut to 255.
	 */
	public Bitmap lineGrey(){
		image.getPixels(pixels, 0, iw, 0, 0, iw, ih);
		
		for(int i=0;i<iw*ih;i++){
			int a=Color.alpha(pixels[i]);
			int r=Color.red(pixels[i]);
			int g=Color.green(pixels[i]);
			int b=Color.blue(pixels[i]);
			
			r=(int)(30+r*1.1);
			g=(int)(30+g*1.1);
			b=(int)(30+b*1.1);
			
			r=r>=255?255:r;
			g=g>=255?255:g;
			b=b>=255?255:b;
			
			pixels[i]=a<<24|r<<16|g<<8|b;
		}
		
		image.recycle();
		image=Bitmap.createBitmap(pixels, iw, ih, Bitmap.Config.ARGB_8888);
		return image;
		
	}

	/**
	 * Draws the image through a colour matrix with saturation 0 onto a new bitmap of the same
	 * size. Unlike the other filters, it does not use the pixel buffer.
	 */
	public Bitmap grayFilter() {
		int height = image.getHeight();
		int width = image.getWidth();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(image, 0, 0, paint);
		image.recycle();
		image = bmpGrayscale;
		return image;
	}

	private class ImageBlock {
		public int top;
		public int bottom;

		public ImageBlock(int top, int bottom) {
			this.top = top;
			this.bottom = bottom;
		}
	}

	/**
	 * Cuts horizontal bands that contain opaque white. A band starts at the first row with a white
	 * pixel and ends at the first row without one, padded by up to two rows each way within the
	 * image. Each band is cut
	 * at full width and scaled to twice its size. A band still open at the last scanned row is not
	 * emitted. The outer rows and columns are not scanned.
	 */
	public ArrayList<Bitmap> findPeaces() {
		ArrayList<Bitmap> pics = new ArrayList<Bitmap>();
		int top = 0;
		List<ImageBlock> coordinate = new ArrayList<ImageBlock>();
		boolean skipping = false;
		for (int i = 1; i < ih - 1; i++) {
			boolean whiteInLine = false;
			for (int j = 1; j < iw - 1; j++) {
				if (!skipping && image.getPixel(j, i) == -1) {
					top = Math.max(0, i - 2);
					skipping = true;
					whiteInLine = true;
				} else if (image.getPixel(j, i) == -1) {
					whiteInLine = true;
				}
			}
			if (skipping && !whiteInLine) {
				// i is at most ih-2, so bottom is at most ih. That keeps top+height within the
				// image in the cut below.
				int bottom = i + 2;
				skipping = false;
				ImageBlock tmp = new ImageBlock(top, bottom);
				coordinate.add(tmp);
			}
		}
		
		for (ImageBlock blk : coordinate) {
			// Worked case: white in rows 5–8 and none in row 9 gives top 3 and bottom 11. The
			// result is an 8-row strip, scaled to 16 rows and double the width.
			Bitmap cut = Bitmap.createBitmap(image, 0, blk.top, image.getWidth(), blk.bottom-blk.top);
			pics.add(Bitmap.createScaledBitmap(cut, cut.getWidth()*2, cut.getHeight()*2, true));
		}
		return pics;
	}

	/**
	 * Threshold search over a histogram of 0–255 values. For each level j, the pixels below j form
	 * one class and the rest form the other. The j with the largest (count0*count1*(mean0-mean1)²)
	 * is returned, or 0 if no split scores above 0.
	 */
	int Otsu(int[] pImageData, int nWidth, int nHeight, int nWidthStep) {
		int nTotal = 0; // 总像素个数
		int nSum = 0; // 总灰度值
		double dMaximum = 0.0; // 最大类间方差
		int nThreshold = 0; // 阈值
		int[] nHistogram = new int[256];

		/* 生成灰度直方图 */
		GetHistogram(pImageData, nWidth, nHeight, nWidthStep, nHistogram);

		for (int i = 0; i < 256; i++) {
			nTotal += nHistogram[i];
			nSum += nHistogram[i] * i;
		}

		// 遍历灰度级【0，255】
		for (int j = 0; j < 256; j++) {
			int A = 0; // 背景像素点总数
			int B = 0; // 背景像素点灰度值总数
			for (int i = 0; i < j; i++) {
				A += nHistogram[i];
				B += nHistogram[i] * i;
			}
			double u = A > 0 ? B / A : 0.0; // 背景平均灰度
			double v = nTotal - A > 0 ? (nSum - B) / (nTotal - A) : 0.0; // 前景平均灰度
			double dVariance = (nTotal - A) * A * (u - v) * (u - v); // 两类间方差
			if (dVariance > dMaximum) { // 保存最大方差值及其下标
				dMaximum = dVariance;
				nThreshold = j;
			}
		}
		return nThreshold;
	}

	/**
	 * pLine is the same array as pImageData. After each row, the next row is copied to the front,
	 * overwriting the caller's data. Each value must lie in 0–255 or the histogram index fails.
	 */
	boolean GetHistogram(int[] pImageData, int nWidth, int nHeight,
			int nWidthStep, int[] pHistogram) {
		int i, j;
		int cut_offset = 0;
		int pLine[] = pImageData;
		for (j = 0; j < nHeight; j++) {
			for (i = 0; i < nWidth; i++) {
				pHistogram[pLine[i]]++; // 计算每个灰度值的个数
			}
			cut_offset += nWidthStep;
			// 把下一行移到行首，最后一行之后不再复制
			if (j + 1 < nHeight) {
				cutWidthStep(pLine, cut_offset, pImageData, nWidth);
			}
		}
		return true;

	}

	private void cutWidthStep(int[] pLine, int offset, int[] pImageData,
			int nWidthStep) {

		System.arraycopy(pImageData, offset, pLine, 0, nWidthStep);

	}
	
	
	
	
	/**
	 * Otsu threshold on the luminance bytes. Level i splits the probabilities into levels ≤ i and
	 * levels above i, and the level with the largest w0*w1*(u0-u1)² wins.
	 */
	private int otsu(byte [] src_image,int width,int height){
		//记录每个灰度级(0-255)的像素个数
		int [] pixel_count=new int[256];
		//记录每个灰度级占图像中的概率
		float [] pixel_pro=new float[256];
		int threshold=0;
		double sum=0.0;
		double delta_max=0.0;
		for(int i=0;i<height;i++){
			for(int j=0;j<width;j++){
				// Java bytes are signed, so a stored luminance of 244 reads as -12. Adding 256
				// restores 244 for the histogram index.
				pixel_count[(src_image[i*width+j]<0?(src_image[i*width+j]+256):src_image[i*width+j])]++;
				sum+=src_image[i*width+j];
			}
		}
		for(int i=0;i<256;i++){
			pixel_pro[i]=(float)pixel_count[i]/(height*width);
		}
		//遍历所有从0-255的灰度级找到方差之间最大的灰度级
		for(int i=0;i<256;i++){
			double u0=0.0;
			double u1=0.0;
			double w0=0.0;
			double w1=0.0;
			double u0_temp=0.0;
			double u1_temp=0.0;
			double delta_temp=0.0;
			for(int j=0;j<256;j++){
				//背景部分
				if(j<=i){
					w0+=pixel_pro[j];
					u0_temp+=j*pixel_pro[j];
				}//前景部分
				else{
					w1+=pixel_pro[j];
					u1_temp+=j*pixel_pro[j];
				}
			}
			// If one class is empty, its weight is 0 and the mean becomes NaN. A NaN score never
			// compares greater, so such splits are skipped.
			u0=u0_temp/w0;
			u1=u1_temp/w1;
			delta_temp=(float)(w0*w1*Math.pow((u0-u1), 2));
			if(delta_temp>delta_max){
				delta_max=delta_temp;
				threshold=i;
			}
		}
		return threshold;
	}
	
	
	/**
	 * Uses the same luminance and threshold as changeGrey, but compares each pixel's own luminance
	 * (made unsigned) against it. The output is opaque white or black only, and alpha is dropped.
	 */
	public Bitmap changeGreyWithOtsu(){
		image.getPixels(pixels, 0, iw, 0, 0, iw, ih);
		
		byte [] greyImage = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			greyImage[i] = (byte) (Color.red(pixels[i]) * 0.229 + Color
					.green(pixels[i]) * 0.587 + Color.blue(pixels[i]) * 0.144);
		}
		int grey = otsu(greyImage, iw, ih);
		for (int i = 0; i < pixels.length; i++) {
			int num;
			if(greyImage[i]<0){
				num=greyImage[i]+256;
			}else{
				num=greyImage[i];
			}
			pixels[i] = num > grey ? Color.WHITE: Color.BLACK;
		}
		
		image.recycle();
		image=Bitmap.createBitmap(pixels, iw, ih, Bitmap.Config.ARGB_8888);
		return image;
		
	}
	
	/**
	 * Mean of a 3×3 neighbourhood in gray[x][y], with w along x and h along y. A neighbour outside
	 * the grid counts as 255. For example, at corner (0,0) on an all-zero grid, five neighbours
	 * are missing, so the result is 1275/9 = 141 in integer division.
	 */
	public  static int getAverageColor(int[][] gray,int x,int y,int w,int h){  
	    int [] src = new int[9];  
	  
	    src[0] = gray[x][y];  //自己

	    src[1] = x == 0 ? 255 : gray[x-1][y];   //左  
	    src[2] = (x == 0 || y == 0) ? 255 : gray[x-1][y-1]; //左上  
	    src[3] = (x == 0 || y == h-1) ? 255 : gray[x-1][y+1]; //左下  
	  
	    src[4] = y == 0 ? 255 : gray[x][y-1]; //上  
	    src[5] = y == h-1 ? 255 : gray[x][y+1];   //下  
	  
	    src[6] = x == w-1 ? 255 : gray[x+1][y];   //右  
	    src[7] = (x == w-1 || y == 0) ? 255 : gray[x+1][y-1];   //右上  
	    src[8] = (x == w-1 || y == h-1) ? 255 : gray[x+1][y+1]; //右下  
	    int rs = 0;  
	    for (int i = 0; i < 9; i++) {  
	        rs += src[i];  
	    }  
	    return rs / 9;  
	}  
}
