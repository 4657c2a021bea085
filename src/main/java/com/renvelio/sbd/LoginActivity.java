/*
 * Login screen that signs a user in through the API auth path and keeps the session in the shared
 * SBDTabActivity.appdata object. onCreate reads the REFERER extra, fills the fields from saved
 * preferences and wires the back, login and logout buttons. A login click hashes the password
 * unless it equals the saved one, saves it if the box is ticked, then hands a USER_AUTH payload to
 * APIAsyncFetcher; the outcome arrives in loadLoginCallback or errorCallBack. On success, the
 * referer decides whether the screen just closes or moves on to comment entry.
 */
package com.renvelio.sbd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renvelio.model.UserAuth;
import com.renvelio.sbd.ModelStructure.NewsDetail;
import com.renvelio.sbd.async.APIAsyncFetcher;

public class LoginActivity extends Activity{
	
	private ProgressDialog pbarDialog = null;
	private static final String TAG = "LoginActivity";
	
	/**
	 * username and password are set on each login click and read back in loadLoginCallback, so the
	 * session stores the values that were sent, not what the fields hold later.
	 */
	String referer, username, password;
	
	private boolean clearPassword(){
		// Every preference helper here uses this same file name with mode 0, which is
		// Context.MODE_PRIVATE; commit writes to disk before it returns.
		SharedPreferences.Editor editor = getSharedPreferences("com.renvelio.sbd.TeknoUp", 0).edit();
    	editor.remove("saved_p");
    	editor.remove("saved_u");
    	editor.remove("saved_i");
    	editor.commit();
		return true;
	}
	
	private void saveUid(String uid, String urlImage){
		SharedPreferences.Editor editor = getSharedPreferences("com.renvelio.sbd.TeknoUp", 0).edit();
    	editor.putString("saved_i", uid);
    	editor.putString("saved_m", urlImage);
    	editor.commit();
	}
	
	private boolean checkAndSavePassword(String user, String pass){
		SharedPreferences.Editor editor = getSharedPreferences("com.renvelio.sbd.TeknoUp", 0).edit();
    	editor.putString("saved_p", pass);
    	editor.putString("saved_u", user);
    	editor.commit();
		return true;
	}
	
	/**
	 * Returns {user, password, uid} in that order; keys that were never stored come back as empty
	 * strings, so callers can test length without a null check.
	 */
	private String[] getSavedPrefs(){
		String sPass = getSharedPreferences("com.renvelio.sbd.TeknoUp", 0).getString("saved_p", "");
		String sUser = getSharedPreferences("com.renvelio.sbd.TeknoUp", 0).getString("saved_u", "");
		String sUid = getSharedPreferences("com.renvelio.sbd.TeknoUp", 0).getString("saved_i", "");
		String[] rets = {sUser,sPass,sUid};
		return rets;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        Intent i = getIntent();
        // referer is null when the extra is absent, and after a successful login loadLoginCallback
        // calls equalsIgnoreCase on it, so every launcher must set REFERER.
        referer= i.getStringExtra(Config.REFERER);
        loadPreferences();
        initButton();
	}
	
	public void loadPreferences() {
		EditText edUser = (EditText)findViewById(R.id.edUserName);
		EditText edPass = (EditText)findViewById(R.id.edPassword);
		
		String[] prefs = getSavedPrefs();
		edUser.setText(prefs[0]);
		edPass.setText(prefs[1]);
		if (prefs[0].length()>0){
			CheckBox chRememberPassw = (CheckBox)findViewById(R.id.chRememberPassword);
			chRememberPassw.setChecked(true);
		}
	}
	
	public void initButton(){
		
		Button btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CheckBox chRememberPassw = (CheckBox)findViewById(R.id.chRememberPassword);
				EditText edUser = (EditText)findViewById(R.id.edUserName);
				EditText edPass = (EditText)findViewById(R.id.edPassword);
				username= edUser.getText().toString();
				// Example: a field that still shows the saved hash is sent as it is, while any
				// other text, including an empty field, is hashed with Utils.md5.
				String typed = edPass.getText().toString();
				// a remembered password is saved, and shown, as its md5 alone
				password= typed.length() > 0 && typed.equals(getSavedPrefs()[1]) ? typed : Utils.md5(typed);
				
				// Saving happens before the server answers, so with the box ticked even a rejected
				// login replaces the stored credentials.
				if(chRememberPassw.isChecked())
					checkAndSavePassword(username,password);
				
				startLogin(username,password);
			}
		});
		
		Button btnLogout = (Button)findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearPassword();
				SBDTabActivity.appdata.loginState=false;
				SBDTabActivity.appdata.uid = 0;
				SBDTabActivity.appdata.mdPass = "";
			}
		});
		
	}
	
	private void showProgressBar(){
		pbarDialog = new ProgressDialog(this);
		pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pbarDialog.setCancelable(true);
		pbarDialog.setMessage("Login...");
		pbarDialog.show();
	}
	
	private void cancelProgressBar(){
		if(null!=pbarDialog)
			pbarDialog.cancel();
	}
	
	public void startLogin(String username, String userpass){
		indicateActiveData();
		APIAsyncFetcher fetcher = new APIAsyncFetcher();
        // Positional arguments: this activity, the number 1, the full auth URL, the user name and
        // the hashed password. The order must match what APIAsyncFetcher reads for USER_AUTH.
        APIAsyncFetcher.Payload taskPayload = new APIAsyncFetcher.Payload(
                        APIAsyncFetcher.USER_AUTH,
                        new Object[]{this, 
                        1, 
                        Config.X_API_URL + Config.X_API_NAME + Config.X_FUNC_AUTH, 
                        username,
                        userpass});
        
        fetcher.execute(taskPayload);
	}
	
	public void loadLoginCallback(UserAuth userAuth){
		indicateInactiveData();
		TextView txStatusLogin = (TextView)findViewById(R.id.txStatusLogin);
		txStatusLogin.setText(userAuth.message);
		
		// The message is shown whatever the status. Only a case-insensitive match with "success"
		// changes the session, and any referer other than HOME_REF or COMMENT_REF leaves the
		// screen open.
		if (userAuth.status.equalsIgnoreCase(Config.SUCCESS)){
			SBDTabActivity.appdata.loginState=true;
			SBDTabActivity.appdata.uName = this.username;
			SBDTabActivity.appdata.mdPass = this.password;
			SBDTabActivity.appdata.uid = userAuth.uid;
			SBDTabActivity.appdata.imgUser =userAuth.urlImage;
			// The uid is stored as its decimal string, so 42 becomes "42".
			saveUid(""+userAuth.uid, userAuth.urlImage);
			if (referer.equalsIgnoreCase(Config.HOME_REF)){
				finish();	
			} else if (referer.equalsIgnoreCase(Config.COMMENT_REF)){
				// Forwards the article extras this screen was launched with; a missing ID arrives
				// as 0 because Bundle.getLong defaults to 0.
				Bundle details = getIntent().getExtras();
				Intent i = new Intent(this, CommentEntryActivity.class);
				i.putExtra(NewsDetail.ID, details.getLong(NewsDetail.ID));
				i.putExtra(NewsDetail.TITLE, details.getString(NewsDetail.TITLE));
				i.putExtra(NewsDetail.NAME, details.getString(NewsDetail.NAME));
				i.putExtra(NewsDetail.VIEW, details.getString(NewsDetail.VIEW));
				i.putExtra(NewsDetail.COMMENT, details.getString(NewsDetail.COMMENT));
				i.putExtra(NewsDetail.IMG, details.getString(NewsDetail.IMG));
				i.putExtra(NewsDetail.SECTION, details.getString(NewsDetail.SECTION));
				startActivity(i);
				finish();
			}
		}
	}
	
	private void indicateActiveData() {
		findViewById(R.id.in_active_data).setVisibility(View.VISIBLE);
		showProgressBar();
	}
	
	private void indicateInactiveData() {
		findViewById(R.id.in_active_data).setVisibility(View.GONE);
		cancelProgressBar();
	}
	public void errorCallBack(String msg) {
		indicateInactiveData();
		Utils.showLongToast(this, msg);
	}

}
