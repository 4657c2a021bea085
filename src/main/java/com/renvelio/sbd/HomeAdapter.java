/*
 * Feeds the rows of a HomeList to a list view, reading the title, image, published, view and
 * comment values from parallel lists at the same position. The row count comes from idHome.
 * getView inflates the caller's layout once per row view and caches its child views in a
 * ViewHolder tag for reuse. updateAdapter appends more items to the same HomeList and swaps the
 * layout id.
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
import com.renvelio.model.HomeList;

public class HomeAdapter extends BaseAdapter {
	
	private HomeList list;
	private Activity activity;
	private int resourceId = 0;
	private LayoutInflater inflater = null;
	
	public static final String TAG = "HomeAdapter";
	
	public HomeAdapter(Activity act, HomeList homeList, int rid){
		  list = homeList;
		  activity = act;
		  resourceId = rid;
		  inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The new layout id only affects rows inflated afterwards; recycled row views keep the layout
	 * they were built with.
	 */
	public void updateAdapter(HomeList hlist, int rid){
		resourceId = rid;
		list.appendNewsList(hlist);
	}
	
	@Override
	public int getCount() {
		// Every other list in HomeList must be at least as long as idHome, or getView indexes past
		// its end.
		return list.idHome.size();
	}

	@Override
	public Object getItem(int position) {
		return list.section.get(position);
	}

	@Override
	public long getItemId(int id) {
		return list.idHome.get(id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		if(convertView==null){
			vi = inflater.inflate(resourceId, parent, false);
			holder=new ViewHolder();
			holder.voucherName=(TextView)vi.findViewById(R.id.vchr_name);
			holder.textTime=(TextView)vi.findViewById(R.id.qty_expired);
			holder.imageLogo=(ImageView)vi.findViewById(R.id.vchr_icon);
			holder.logoLayout=vi.findViewById(R.id.vchr_logo);
			holder.detailLayout=vi.findViewById(R.id.vchr_detail);
			holder.rootLayout=vi.findViewById(R.id.vchr_root);
            vi.setTag(holder);
        } else {
        	holder=(ViewHolder)vi.getTag();
        }
		holder.voucherName.setText(list.title.get(position));
		holder.imageLogo.setTag(list.homeImg.get(position));
		
		String published = list.published.get(position);
		String viewCount = list.viewCount.get(position);
		String commentCount = list.commentCount.get(position);
		
		// Published and view count are joined with no separator, followed by a space and the
		// comment count: "2h", "10" and "3" give "2h10 3".
		holder.textTime.setText(published+viewCount+" "+commentCount);
		UrlImageViewHelper.setUrlDrawable(holder.imageLogo, list.homeImg.get(position));
		
		return vi;
	}
	
    public static class ViewHolder{
        public TextView voucherName;
        public TextView textTime;
        public ImageView imageLogo;
        public View logoLayout;
        public View detailLayout;
        public View rootLayout;
    }
}
