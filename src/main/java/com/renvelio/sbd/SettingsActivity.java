/*
 * Shows a settings screen where the user picks a page increment from a spinner, and stores the
 * choice in the shared SBDTabActivity.appdata.pageIncrement string. onCreate removes the title bar
 * before setting the layout. initButton then wires a back button that finishes the activity and
 * sets the spinner from the current stored value. The options menu reuses the common menu without
 * its search, refresh and settings items, and sends the advertising and about items to Utils
 * dialogs.
 */
package com.renvelio.sbd;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageButton;
import android.widget.Spinner;

public class SettingsActivity extends Activity {

	private static final String TAG = "SettingsActivity";
	public String itemCount = "10";

/** Called when the activity is first created. **/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, otherwise Android throws
		// an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		initButton();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.common_menu, menu);
        menu.removeItem(R.id.mn_search);
        menu.removeItem(R.id.mn_refresh);
        menu.removeItem(R.id.mn_settings);
        return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            case R.id.mn_advertising_wus:
            	Utils.showCustomDialog(SettingsActivity.this, this);
            	return true;
			case R.id.mn_about:
				Utils.showAboutDialog(SettingsActivity.this, this);
				return true;
        }
        return super.onOptionsItemSelected(item);
    }

	public void initButton() {

		ImageButton ibn = (ImageButton) findViewById(R.id.btn_back);
		ibn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsActivity.this.finish();
			}
		});
		Spinner spinner = (Spinner) findViewById(R.id.select_page);
		int t = Integer.parseInt(SBDTabActivity.appdata.pageIncrement);
		// Turns the stored value into a spinner position, e.g. "20" gives 20/10-1 = 1.
		spinner.setSelection((t/10)-1);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// itemCount keeps the raw selected text even when it is not a valid number.
				itemCount = parentView.getSelectedItem().toString();
				int test = 0;
				try {
					test = Integer.parseInt(itemCount);
				} catch(NumberFormatException nfe) {
					Log.e(TAG, nfe.getMessage());
				}
				// A non-numeric selection leaves test at 0, so only positive counts replace the
				// shared value.
				if (test > 0 ) {
					SBDTabActivity.appdata.pageIncrement = itemCount;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

	}

	
	
	
	}
