package racing.game.mi.view2d.selectmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import zckb.game.mi.R;
import zckb.game.race.display.RaceUtil;

/**
 * Gallery adapter that builds a new reflected ImageView for each drawable in imageIds. Position
 * doubles as item and id.
 */
public class ReflectionGalleryAdapter extends BaseAdapter {
    /** The parent context */
    private Context context;
    
    /** Simple Constructor saving the 'parent' context. */
    public ReflectionGalleryAdapter(Context context) {
        this.context = context;
    }

    /** The image resource ids */
    private Integer[] imageIds = {
            R.drawable.re_0,
            R.drawable.re_6,
    		R.drawable.re_1,
    		R.drawable.re_2,
    		R.drawable.re_3,
    		R.drawable.re_4,
    		R.drawable.re_5,        
        };

    /** Returns the amount of images we have defined. */
    @Override
    public int getCount() {
        return this.imageIds.length;
    }

    /**
     * Sets the layout-params for the given ImageView
     */
    private void applyLayoutParams(ImageView imageView){
    	Gallery.LayoutParams lp = null;
    	int layoutSize = RaceUtil.getLayoutSize();
    	
    	// Only layout sizes 640, 1040 and 480 are accepted. 640 and 480 get 120x100, 1040 gets
    	// 260x100, and any other size throws.
    	switch(layoutSize){
    	case 640:
    		lp = new Gallery.LayoutParams(120, 100);
    		break;
    	case 1040:
    		lp = new Gallery.LayoutParams(260, 100);
    		break;
    	case 480:
    		lp = new Gallery.LayoutParams(120, 100);
    		break;
    	default :
        	throw new RuntimeException("screenType is error" + layoutSize);
    	}
        
        imageView.setLayoutParams(lp);
    	
    }

    
    /**
     * Returns the image with a flipped, faded copy of its lower half below it. For a 200x100
     * drawable the bitmap is 200x150.
     */
    public ImageView createReflectedImage(Context context, int drawableId )
    {

    	//The gap we want between the reflection and the original image
    	final int reflectionGap = 4;

    	Bitmap originalImage = 
    	BitmapFactory.decodeResource(context.getResources(), drawableId);

    	int width = originalImage.getWidth();
    	int height = originalImage.getHeight();


    	//This will not scale but will flip on the Y axis
    	Matrix matrix = new Matrix();
    	matrix.preScale(1, -1);

    	//Create a Bitmap with the flip matrix applied to it.
    	//We only want the bottom half of the image
    	Bitmap reflectionImage = 
    	Bitmap.createBitmap(originalImage, 0, (height / 2), width, (height /2), matrix, false);


    	//Create a new bitmap with same width but taller to fit reflection
    	Bitmap bitmapWithReflection = 
    	Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);


    	//Create a new Canvas with the bitmap that's big enough for
    	//the image plus gap plus reflection
    	Canvas canvas = new Canvas(bitmapWithReflection);
    	//Draw in the original image
    	canvas.drawBitmap(originalImage, 0, 0, null);
    	//Draw in the gap
    	Paint defaultPaint = new Paint();
    	canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
    	//Draw in the reflection
    	canvas.drawBitmap(reflectionImage,0, height + reflectionGap, null);

    	//Create a shader that is a linear gradient that covers the reflection
    	Paint paint = new Paint(); 
    	// With DST_IN only the gradient's alpha counts: it scales the pixels already drawn, from
    	// 0x70 at the top of the reflection down to 0.
    	LinearGradient shader = new LinearGradient(
    			0, originalImage.getHeight(), 0,
    			bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
    			0x00ffffff, Shader.TileMode.MIRROR);
    	//Set the paint to use this shader (linear gradient)
    	paint.setShader(shader);
    	//Set the Transfer mode to be porter duff and destination in
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    	//Draw a rectangle using the paint with our linear gradient
    	canvas.drawRect(0, height, width, 
    	  bitmapWithReflection.getHeight() + reflectionGap, paint);


    	ImageView imageView = new ImageView(context);
    	imageView.setImageBitmap(bitmapWithReflection);
    	return imageView;
    	}

    
    /** Returns the position of the item. */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /** Returns the position of the item as its id. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a new ImageView to be displayed,
     *  depending on the position passed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new bitmap and view are decoded on every call, and convertView is never reused.
        ImageView imageView = this.createReflectedImage(context, this.imageIds[position]);
        // Throws when the layout size is not one of the handled cases.
        this.applyLayoutParams(imageView);
        
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((BitmapDrawable) imageView.getDrawable()).setAntiAlias(true);
        
        return imageView;
    }
}
