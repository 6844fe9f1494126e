/*
 * Builds the app's start menu: a list of seven feature rows whose tap position picks the activity
 * to open. The list, its row models and bitmaps, and the adapter are all created in code in
 * onCreate and replace the layout's children. The options menu offers a settings dialog and an
 * exit item. The dialog edits the password and the TCP and UDP ports in the "iplist" shared
 * preferences that Power reads.
 */
package com.pritador.wifipcmouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class Start extends Activity implements OnItemClickListener {
	LinearLayout startlayout;
	Bitmap power;
	Bitmap taskmanager;
	Bitmap filemanager;
	Bitmap input;
	Bitmap gmedia;
	Bitmap media;
	Bitmap vdesktop;
	/**
	 * Row models in display order. The order must match the index mapping in onItemClick.
	 */
	ArrayList<Item1> item;
	CustomListViewAdapter custom;
	LinearLayout.LayoutParams lp;
	ListView lv;
	static String ip=null;
	static InetAddress IPAddress=null;
	static double check=0;
	static byte[] senddata=new byte[1024];
	static byte[] recdata=new byte[1024];
	
	ProgressDialog pd;
	View pv;
	LayoutInflater li;
	WifiManager wm;
	Dialog dialog;
	Button setok;
	EditText editpassword;
	EditText edittcp;
	EditText editudp;
	AlertDialog.Builder builder;
	DatagramSocket udpSocket;
	SharedPreferences data;
	Vibrator vibrator;
	String filename="iplist";
	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
		 super.onCreateOptionsMenu(menu);
			MenuInflater mi=getMenuInflater();
			mi.inflate(R.menu.startmenu,menu); 
			return true;
		}	
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			switch(item.getItemId())
			{ 
			
		  // The dialog is not cancelable, so only the OK button dismisses it and saves.
		  case R.id.startsettings:dialog=new Dialog(this); 
		                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		                                dialog.setCancelable(false);
		                                dialog.setContentView(R.layout.connectlistsetting);
	                                    editpassword=(EditText)dialog.findViewById(R.id.editpassword);
	                                    edittcp=(EditText)dialog.findViewById(R.id.edittcp);
	                                    editudp=(EditText)dialog.findViewById(R.id.editudp);
	                                    setok=(Button)dialog.findViewById(R.id.setok);
	                                    data=getSharedPreferences(filename, MODE_PRIVATE);
	                                    // Fields are prefilled with the stored values, or with ""
	                                    // / "9999" / "8888" when a key is absent.
	                                    editpassword.setText(data.getString("conpass", ""));
	                                    edittcp.setText(data.getString("tcpport", "9999"));
	                                    editudp.setText(data.getString("udpport", "8888"));
	                                    setok.setOnClickListener(new OnClickListener(){

											@Override
											public void onClick(View arg0) {
												data=getSharedPreferences(filename, MODE_PRIVATE);
												SharedPreferences.Editor editor=data.edit();
												// Values are stored as the typed strings. Power
												// later turns "udpport" into a number with
												// Integer.parseInt.
												editor.putString("conpass", editpassword.getText().toString());
												editor.putString("tcpport", edittcp.getText().toString());
												editor.putString("udpport", editudp.getText().toString());
												// commit() writes synchronously, so the values are
												// saved before the dialog closes.
												editor.commit();
												dialog.dismiss();
												
											}
	                                    	
	                                    });
	                                    dialog.show();
	                                    
	                                    break;
	                                    
		  case R.id.startexit: finish();break;

			}
			// Returns false for every item, including the ones handled above.
			return false;
		}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics display=getResources().getDisplayMetrics();
		// Screen height in pixels, passed to the adapter below as h - 12.
		int h=display.heightPixels;
		setContentView(R.layout.start);
		vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
		startlayout=(LinearLayout)findViewById(R.id.startlayout);

		power=BitmapFactory.decodeResource(getResources(),R.drawable.power);
		taskmanager=BitmapFactory.decodeResource(getResources(),R.drawable.taskmanager);
		filemanager=BitmapFactory.decodeResource(getResources(),R.drawable.filemanager);
		input=BitmapFactory.decodeResource(getResources(),R.drawable.input);
		media=BitmapFactory.decodeResource(getResources(),R.drawable.media);
		gmedia=BitmapFactory.decodeResource(getResources(),R.drawable.gmedia);
		vdesktop=BitmapFactory.decodeResource(getResources(),R.drawable.desktop);
		

		item=new ArrayList<Item1>();
		// The list is built in code rather than inflated, with a custom selector and a 2-pixel
		// divider.
		lv=new ListView(this);
		lv.setSelector(R.drawable.startlistselector);
		lv.setOnItemClickListener(this);
		lv.setDivider(getResources().getDrawable(R.drawable.startdivider));
		lv.setDividerHeight(2);
		lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lv.setLayoutParams(lp);

		// Add order fixes each row's index: 0 Basic Input through 6 Power.
		item.add(new Item1(input,"Basic Input","Mouse and Keyboard"));
		item.add(new Item1(filemanager,"File Manager","System File Manager"));
		item.add(new Item1(media,"VLC","Control VLC Media Player"));
		item.add(new Item1(gmedia,"Media","Control General Media Player"));
		item.add(new Item1(vdesktop,"Desktop","View Desktop"));
		item.add(new Item1(taskmanager,"Task Manager","Control System Task and Processes"));
		item.add(new Item1(power,"Power","System Power Control"));
	
		 
		custom=new CustomListViewAdapter(this,R.layout.startlist,item,h-12);

		// Clears whatever the start layout inflated, so the list becomes its only child.
		startlayout.removeAllViews();

		startlayout.addView(lv);
		lv.setAdapter(custom);
	
	}

  
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
	
		vibrator.vibrate(30);
		// Maps row positions to activities. Position 0 opens MainActivity on tab 0, the same extra
		// Power's mouse tab sends.
		if(index==0)
		{
			Intent i=new Intent(this,MainActivity.class);
			Bundle b=new Bundle();
			b.putInt("tab", 0);
			i.putExtras(b);
			startActivity(i);
		}
		
		else if(index==1)
		{
			
			Intent i=new Intent(this,Fileexp.class);
			startActivity(i);
		}
		else if(index==2)
		{
			Intent i=new Intent(this,Vlc.class);
			startActivity(i);

		}
		else if(index==3)
		{
			Intent i=new Intent(this,Media.class);
			startActivity(i);

		}
		else if(index==4)
		{
			Intent i=new Intent(this,Desktop.class);
			startActivity(i);
		}
		else if(index==5)
		{
			Intent i=new Intent(this,Taskmanager.class);
			startActivity(i);

		}
		else if(index==6)
		{
			// Index 6, the last row, opens the Power screen.
			Intent i=new Intent(this,Power.class);
			startActivity(i);

		}
	
		
	}

	


	

}
