/*
 * Binds parallel arrays of comment fields to list rows, one row per index, and reuses recycled
 * rows through a ViewHolder kept in each view's tag. The row count comes from the member image
 * array, so every other array must be at least that long. getItem returns the row's section string
 * and getItemId its id.
 */
package com.renvelio.sbd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class CommentAdapter extends BaseAdapter {
   
    private Activity activity;
    private String[] memberImages;
    /**
     * Static, so each new adapter replaces the inflater used by all adapters with one from the
     * most recently passed activity.
     */
    private static LayoutInflater inflater=null;
    private String[] commentTexts;
    private String[] publishedDates;
    private String[] memberNames;
    private String[] commentCounts;
    private long[] newsId;
    /**
     * Layout resource for each row, inflated only when no recycled view is supplied.
     */
    private int resourceId = 0;
    private String[] section;
    
    public CommentAdapter(Activity act, String [] memberImage, String[] commentText,String[] publishedDate,  String[] memberName, String[] commentCount, long[] nId, int rid, String[] sectionType) {
         activity = act;
         memberImages = memberImage;
         commentTexts = commentText;
         publishedDates = publishedDate;
         memberNames = memberName;
         commentCounts = commentCount;
         resourceId = rid;
         newsId = nId;
         section = sectionType;
         
         inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
    }
    
    /**
     * Swaps the arrays but does not call notifyDataSetChanged, so the list keeps showing the old
     * rows until the caller triggers a refresh.
     */
    public void updateAdapter(String [] memberImage, String[] commentText,String[] publishedDate,  String[] memberName, String[] commentCount, long[] nId, int rid, String[] sectionType) {
    	memberImages = memberImage;
        commentTexts = commentText;
        publishedDates = publishedDate;
        memberNames = memberName;
        commentCounts = commentCount;
        resourceId = rid;
        newsId = nId;
        section = sectionType;
   }

    public int getCount() {
        return memberImages.length;
    }
    
    public Object getItem(int position) {
    	return section[position];
    }
    
    public long getItemId(int position) {
       return newsId[position];
    }
       
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View vi = convertView;
       
        ViewHolder holder;

        if(convertView==null) {
        
        	// Inflated with no parent, so layout attributes on the row XML's root element are not
        	// applied.
        	vi = inflater.inflate(resourceId, null);
        	holder = new ViewHolder();
            holder.voucherName = (TextView)vi.findViewById(R.id.vchr_name); 
            holder.textTime = (TextView)vi.findViewById(R.id.qty_expired); 
            holder.imageLogo = (ImageView)vi.findViewById(R.id.vchr_icon);
            holder.avatarName = (TextView)vi.findViewById(R.id.chr_name); 
            holder.logoLayout = vi.findViewById(R.id.vchr_logo);
            holder.detailLayout = vi.findViewById(R.id.vchr_detail);
            holder.rootLayout = vi.findViewById(R.id.vchr_root);
            vi.setTag(holder);
        }
        else
        	holder = (ViewHolder)vi.getTag();
        holder.voucherName.setText(commentTexts[position]);
        holder.imageLogo.setTag(memberImages[position]);
        StringBuffer detailString = new StringBuffer();
        detailString.append(publishedDates[position]);
        // The count string follows the date with no separator; with CommentActivity's single-space
        // counts, a date D becomes "D ".
        detailString.append(commentCounts[position]);
        holder.textTime.setText(detailString.toString());
        holder.avatarName.setText(memberNames[position]);
        

        // The image is requested on every bind, recycled rows included, so a reused row is pointed
        // at this row's picture instead of the one it showed before.
        UrlImageViewHelper.setUrlDrawable(holder.imageLogo, memberImages[position]);

        return vi;
    }
    
    public static class ViewHolder{
        public TextView voucherName;
        public TextView textTime;
        public ImageView imageLogo;
        public TextView avatarName;
        public View logoLayout;
        public View detailLayout;
        public View rootLayout;
 }
    
}
