/*
 * Shows a list of NewsObj items as rows in the voucher_listview layout, using the same
 * inflate-once and ViewHolder reuse as HomeAdapter. The list is kept by reference, so changes the
 * caller makes to it show up on the next getCount and getView. Row ids come from each item's
 * newsId.
 */
package com.renvelio.sbd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvelio.model.NewsObj;

import java.util.List;

public class LazyAdapter extends BaseAdapter {
	
	private List<NewsObj> list;
	private LayoutInflater inflater = null;
	
	public static final String TAG = "LazyAdapter";
	
	private static final int resourceId = R.layout.voucher_listview;
	
	public LazyAdapter(Context c, List<NewsObj> newsList){
		  list = newsList;
		  inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NewsObj getItem(int id) {
		return list.get(id);
	}

	@Override
	public long getItemId(int id) {
		// newsId must not be null, since it is unboxed into the long result.
		return getItem(id).newsId;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		// findViewById runs only when a row view is first inflated; recycled views get their
		// children back from the tag.
		if(convertView==null){
			vi = inflater.inflate(R.layout.voucher_listview, parent, false);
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
		NewsObj obj = getItem(pos);
		holder.voucherName.setText(obj.title);
		holder.imageLogo.setTag(obj.imageUrl);
		
		String publishedDate = obj.publishedDate;
		String viewCount = obj.viewCount;
		String commentCount = obj.commentCount;
		
		// The three strings are joined with no separator, so any spacing must already be in the
		// values: "3h", "120" and "4" give "3h1204".
		holder.textTime.setText(publishedDate+viewCount+commentCount);
		UrlImageViewHelper.setUrlDrawable(holder.imageLogo, obj.imageUrl);
		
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
