/*
 * Shows a screen of PC power actions and sends the chosen one to a remote host as a single UDP
 * datagram. onCreate loads the host address, UDP port and connection password from the "iplist"
 * shared preferences. A power button press stores a numeric action code and a label, then opens a
 * yes/no dialog, and "yes" sends the password, the marker "$b$6$" and the code. The mic tab starts
 * speech recognition, lists the candidate phrases in a dialog, and sends a tapped phrase after the
 * marker "$b$8$". The mouse and keyboard tabs reopen MainActivity with a "tab" extra.
 */
package com.pritador.wifipcmouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class Power extends Activity implements OnClickListener,OnItemClickListener{
	Button bshutdown;
	Button bsleep;
	Button blogoff;
	Button bhibernate;
	Button brestart;
	Button babort;
	ImageView tabmouse;
	ImageView tabkey;
	ImageView tabmic;
	/**
	 * Label shown in the confirmation dialog, set together with actionCode in onClick.
	 */
	String actionName="";
	Vibrator vibrator;
	/**
	 * Power action chosen by the last button press: 1 to 6 for the power buttons and 0 for no
	 * action. The "yes" listener reads it when the user confirms.
	 */
	int actionCode=0;
	Dialog dialog;
	Button yes;
	Button no;
	TextView valueText;
	WifiManager wm;
	DatagramSocket udpSocket;
	Dialog voicedialog;
	ListView voicelist;
	/**
	 * Host address, port and password are read once in onCreate and reused for every datagram this
	 * screen sends.
	 */
	String ip;
	int udpport;
    String conpass;
	SharedPreferences data;
	String filename="iplist";
	InetAddress IPAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.power);
		vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
		bshutdown=(Button)findViewById(R.id.bshutdown);
		bsleep=(Button)findViewById(R.id.bsleep);
		blogoff=(Button)findViewById(R.id.blogoff);
		bhibernate=(Button)findViewById(R.id.bhibernate);
		brestart=(Button)findViewById(R.id.brestart);
		babort=(Button)findViewById(R.id.babort);
	    tabmouse=(ImageView)findViewById(R.id.toptabmouse);
		tabkey=(ImageView)findViewById(R.id.toptabkey);
		tabmic=(ImageView)findViewById(R.id.toptabmic);
		
		tabmouse.setOnClickListener(this);
		tabkey.setOnClickListener(this);
		tabmic.setOnClickListener(this);
		bshutdown.setOnClickListener(this);
		bsleep.setOnClickListener(this);
		blogoff.setOnClickListener(this);
		bhibernate.setOnClickListener(this);
		brestart.setOnClickListener(this);
		babort.setOnClickListener(this);
		
		// Any exception ends the remaining reads, so later fields keep their defaults: udpport
		// stays 0 and conpass stays null.
		try{
			data=getSharedPreferences(filename, MODE_PRIVATE);
			 ip=data.getString("ipaddress", "");
			 IPAddress = InetAddress.getByName(ip);
			 // The port is stored as a string. "8888" is used when the key is missing, and a
			 // non-numeric value makes parseInt throw into the catch.
			 udpport=Integer.parseInt(data.getString("udpport","8888"));
			 conpass=data.getString("conpass", "");
			 }catch(Exception e){}
	}
	
	private void voice()
	{
	    // Request code 1111 must match the check in onActivityResult so the result is recognised
	    // as this speech request.
	    Intent i=new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);  
	    i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);  
	    i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Up");  
	    startActivityForResult(i, 1111);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed recognitions are ignored here and only passed on to super.
		if(requestCode==1111 && resultCode==RESULT_OK)
		{		
		    voicedialog=new Dialog(this);
			voicedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			voicedialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			voicedialog.setContentView(R.layout.voicedialog);
			voicelist=(ListView)voicedialog.findViewById(R.id.voicelist);
			voicelist.setOnItemClickListener(this);
			// EXTRA_RESULTS holds the candidate transcriptions. Each one becomes a row, and
			// onItemClick handles the tap.
			ArrayList<String> temp=data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			voicelist.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,temp));
			voicedialog.show();
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}



    

	
	@Override
	public void onClick(View v) {
		vibrator.vibrate(30);
		// Reset before the switch so a tab tap leaves the code at 0 and skips the confirmation
		// dialog below.
		actionCode=0;
		
		switch(v.getId())
		{
		case R.id.toptabmouse:vibrator.vibrate(30);
							  Intent intentmouse=new Intent(this,MainActivity.class);
							   Bundle bmouse=new Bundle();
							   bmouse.putInt("tab", 0);
							   intentmouse.putExtras(bmouse);
							   startActivity(intentmouse);
	                           break;
		case R.id.toptabkey:vibrator.vibrate(30);
							 Intent intent=new Intent(this,MainActivity.class);
							  Bundle b=new Bundle();
							  b.putInt("tab", 1);
							  intent.putExtras(b);
							  startActivity(intent);
                              break;
		case R.id.toptabmic:vibrator.vibrate(30);
			                  voice();
			                  break;
		// Each code is later sent as its decimal text. For example, Shut down sends "1" and Abort
		// Shutdown sends "6".
		case R.id.bshutdown:actionCode=1;actionName="Shut down";break;
		case R.id.bsleep:actionCode=2;actionName="Sleep";break;
		case R.id.blogoff:actionCode=3;actionName="Log off";break;
		case R.id.bhibernate:actionCode=4;actionName="Hibernate";break;
		case R.id.brestart:actionCode=5;actionName="Restart";break;
		case R.id.babort:actionCode=6;actionName="Abort Shutdown";break;
		
			
		}
		if(!(actionCode==0))
		{
		dialog=new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    dialog.setContentView(R.layout.powerdialog);
	    valueText=(TextView)dialog.findViewById(R.id.powervalue);
	    yes=(Button)dialog.findViewById(R.id.byes);
	    no=(Button)dialog.findViewById(R.id.bno);
	    // Builds the payload as password + "$b$6$" + code. With conpass "pw" and Restart (code 5),
	    // the datagram bytes are "pw$b$6$5".
	    yes.setOnClickListener(new OnClickListener()
	    {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				try{
					// A new socket is opened for each send and closed afterwards. Send errors are
					// swallowed, so the user gets no feedback.
					udpSocket=new DatagramSocket();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream daos = new DataOutputStream(baos);
					daos.write((conpass+"$b$6$").getBytes());
					daos.write(Integer.toString(actionCode).getBytes());
					byte [] send = baos.toByteArray();
					DatagramPacket sendp = new DatagramPacket(send, send.length,IPAddress,udpport);
					udpSocket.send(sendp);
					daos.close();
					baos.close();
					udpSocket.close();
				}catch(Exception e){}
				
			}
	    	
	    });
	    no.setOnClickListener(new OnClickListener()
	    {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
	    	
	    });
	    // For example, the Sleep button shows "Sleep....?".
	    valueText.setText(actionName+"....?");
	    dialog.show();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Only taps on the voice result list send anything.
		if(arg0.getId()==R.id.voicelist)
		{
			voicedialog.dismiss();
			// The tapped row's phrase is taken from the adapter built from the recognizer results.
			String itemText=voicelist.getAdapter().getItem(position).toString();
			try{
				udpSocket=new DatagramSocket();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    DataOutputStream daos = new DataOutputStream(baos);
			    // Payload is password + "$b$8$" + the spoken phrase's bytes. For "open notepad"
			    // with conpass "pw", that is "pw$b$8$open notepad".
			    String ss=conpass+"$b$8$";
			    daos.write(ss.getBytes());
			    daos.write(itemText.getBytes());
			    byte [] send = baos.toByteArray();
			    DatagramPacket sendp = new DatagramPacket(send, send.length,IPAddress,udpport);
			    udpSocket.send(sendp);
			    udpSocket.close();
			    daos.close();
			    baos.close();
			}catch(Exception e){}
			
		}
		
	}
	
}
