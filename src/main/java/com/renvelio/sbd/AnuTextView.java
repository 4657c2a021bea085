package com.renvelio.sbd;

import android.content.Context;
import android.widget.TextView;

public class AnuTextView extends TextView{
	private static String TAG = "AnuTextView";
	
    public AnuTextView (Context context) {
         super (context);
    }

    public AnuTextView (Context c, String tag){
        super (c);
        TAG = tag;
    }

    @Override
    protected void onMeasure(int wms, int hms)
    {
         super.onMeasure (wms, hms);
    }

}
