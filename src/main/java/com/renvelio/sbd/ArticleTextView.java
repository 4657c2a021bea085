/*
 * A TextView subclass that measures exactly as TextView does; the two-argument constructor
 * overwrites the static TAG, so the last tag given applies to every instance.
 */
package com.renvelio.sbd;

import android.content.Context;
import android.widget.TextView;

public class ArticleTextView extends TextView{
	private static String TAG = "ArticleTextView";
	
    public ArticleTextView (Context context) {
         super (context);
    }

    public ArticleTextView (Context c, String tag){
        super (c);
        TAG = tag;
    }

    @Override
    protected void onMeasure(int wms, int hms)
    {
         super.onMeasure (wms, hms);
    }

}
