/*
 * A lazily created single shared instance relays a "service imported" event to the one listener
 * last registered.
 */
package com.pellelio.mappadpro.googleoverlays;

public class OverlaysListener {

	private OnServiceImported mOnServiceImportedListener;
	private static OverlaysListener mInstance;
	
	private OverlaysListener(){}
	
	public static OverlaysListener getInstance ()
	{
		if (mInstance == null)
			mInstance = new OverlaysListener();
		return mInstance;
	}
	
	/**
	 * Replaces any earlier listener, so only one is held at a time.
	 */
	public void setServiceImportedListener (OnServiceImported ls)
	{
		this.mOnServiceImportedListener = ls;
	}
	
	public void serviceImported ()
	{
		mOnServiceImportedListener.serviceImported();
	}
	
	public interface OnServiceImported {
		void serviceImported ();
	}
}
