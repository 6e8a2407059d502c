/*
 * Stores a category's id, title, description, size, HTML-style color string and shape, and builds
 * tinted copies of a marker bitmap from them. getMarker and getMarkerSameSize parse the color and
 * pass it to adjust_color, which rewrites every pixel of a mutable ARGB_8888 copy. getMarker also
 * gives the result square bounds of the stored size.
 */
package com.pellelio.mappadpro.utilities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Class for drawing point shapes on the map
 * 
 *
 */

public class CategoryMarker {
	
	
	private long _id;				//Id of the marker - it's used for the categories.  
	private String _Title;			//Title of the category
	private String _Desc;			//Description of the category
	private int _Size;				//Size of the marker
	private String _Color;			//HTML format color 
	private int _Shape;		//The marker shape for this category
		
	public CategoryMarker(long id, String title, String desc, int size, String color, int shape){
		this.set_id(id);
		this.set_Title(title);
		this.set_Desc(desc);
		this._Size = size;
		this._Color = color;
		this.set_Shape(shape);
	}
	
	public Drawable  getMarker(Drawable drawable){
		Drawable marker;
		// Color.parseColor throws IllegalArgumentException for a string it does not recognize.
		int color = Color.parseColor(this._Color);
		
		
		marker = adjust_color(drawable, color);

		int size = this._Size;
		// Bounds are a square of size pixels starting at the origin.
		marker.setBounds(0, 0, size, size);
		return marker;
	}
	
	/**
	 * Returns the tinted drawable without setting bounds, leaving sizing to the caller.
	 */
	public Drawable  getMarkerSameSize(Drawable drawable){
		int color = Color.parseColor(this._Color);
		
		return adjust_color(drawable, color);
	}
	
	
	
    public Drawable adjust_color(Drawable icon, int color){
        Bitmap icon_buff;

        // Only a BitmapDrawable is accepted, and tinting works on the copy so the input bitmap
        // stays unchanged.
        icon_buff = ((BitmapDrawable)icon).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

        int a,r,g,b,p;
        double x,y;

        for (int i = 0; i < icon_buff.getWidth(); i++)
        {
            for (int n = 0; n < icon_buff.getHeight(); n++)
            {
                p = icon_buff.getPixel(i, n);
                y=Color.alpha(p);
                x=Color.alpha(color);
                // Alpha is multiplied: a pixel alpha of 200 with color alpha 128 becomes
                // 200*128/255 = 100.
                a = (int)(y*x/255);

                x=Color.red(p);
                y=Color.red(color);
                // Each channel is 255 - pixel*(1 - color/255). A black pixel (0) becomes 255
                // whatever the color. A white pixel (255) with a color channel of 51 becomes 255 -
                // 204 = 51, so white areas take on the color.
                r = (int) (255-x*(1-y/255));

                x=Color.green(p);
                y=Color.green(color);
                g = (int) (255-x*(1-y/255));

                x=Color.blue(p);
                y=Color.blue(color);
                b = (int) (255-x*(1-y/255));
                
                icon_buff.setPixel(i,n,Color.argb(a,r,g,b));
            }
        }
        return new BitmapDrawable(null, icon_buff);

    }

	public String get_Desc() {
		return _Desc;
	}
	public void set_Desc(String _Desc) {
		this._Desc = _Desc;
	}
	public String get_Title() {
		return _Title;
	}
	public void set_Title(String _Title) {
		this._Title = _Title;
	}
	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public int get_Shape() {
		return _Shape;
	}
	public void set_Shape(int _Shape) {
		this._Shape = _Shape;
	}

}
