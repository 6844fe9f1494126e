package com.pritador.wifipcmouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class Media extends Activity implements OnTouchListener, OnClickListener,OnItemClickListener{

	InetAddress IPAddress;
	
	Button mediaprev, mediaplay, medianext, mediavolup, mediavoldown, mediastop, mediavolmute;
	
	ImageView tabmouse, tabkey, tabmic;
	
	SharedPreferences data;
	
	int udpport;
	String ip;
	String filename = "iplist";
	int longpressval = 0;
	volatile int breakvalue = 0;
	
	Handler handler;
	Runnable runnable;
	
	Vibrator vibrator;
	
	DatagramSocket udpSocket;
	
	Dialog voicedialog;
	ListView voicelist;
	
	String conpass;

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		Configuration config = getResources().getConfiguration();
	if (config.orientation == config.ORIENTATION_LANDSCAPE){
		setContentView(R.layout.medialand);
	}
	else{
		setContentView(R.layout.media);
	}
	initializeviews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		Configuration config = getResources().getConfiguration();
		if (config.orientation == config.ORIENTATION_LANDSCAPE){
				setContentView(R.layout.medialand);
			}
		else{
			setContentView(R.layout.media);
		}
		initializeviews();
		
		try {
			data = getSharedPreferences(filename, MODE_PRIVATE);
			ip = data.getString("ipaddress", "");
			IPAddress = InetAddress.getByName(ip);
			udpport = Integer.parseInt(data.getString("udpport", "8888"));
			conpass = data.getString("conpass", "");
		} catch (Exception e) {}
		
		handler = new Handler();
		runnable = new Runnable(){
			public void run() {
				longpress();
			}
		};

	}
	
	private void initializeviews(){
		
		mediaprev = (Button)findViewById(R.id.mediaprev);
		mediaplay = (Button)findViewById(R.id.mediaplay);
		medianext = (Button)findViewById(R.id.medianext);
		mediavolup = (Button)findViewById(R.id.mediavolup);
		mediavoldown = (Button)findViewById(R.id.mediavoldown);
		mediastop = (Button)findViewById(R.id.mediastop);
		mediavolmute = (Button)findViewById(R.id.mediavolmute);
		
		tabmouse = (ImageView)findViewById(R.id.toptabmouse);
		tabkey = (ImageView)findViewById(R.id.toptabkey);
		tabmic = (ImageView)findViewById(R.id.toptabmic);
		
		tabmouse.setOnClickListener(this);
		tabkey.setOnClickListener(this);
		tabmic.setOnClickListener(this);
		
		mediaprev.setOnTouchListener(this);
		mediaplay.setOnTouchListener(this);
		medianext.setOnTouchListener(this);
		mediavolup.setOnTouchListener(this);
		mediavoldown.setOnTouchListener(this);
		mediastop.setOnTouchListener(this);
		mediavolmute.setOnTouchListener(this);
	}
	
	private void longpress(){
		Thread t2 = new Thread(new Runnable() {
			
			public void run() {
				while(breakvalue != 1){
					try {
						Thread.sleep(30);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					try {
						DatagramSocket udpSocket = new DatagramSocket();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream daos = new DataOutputStream(baos);
						
						String ss = conpass + "$b$7$";
						
						daos.write(ss.getBytes());
						
						daos.write(Integer.toString(longpressval).getBytes());
						byte[] t = baos.toByteArray();
						DatagramPacket sendp;
						sendp = new DatagramPacket(t, t.length, IPAddress, udpport);
						udpSocket.send(sendp);
						daos.flush();
						udpSocket.close();
						daos.close();
					} catch (Exception e) {}
					
				}
			}
		});
		t2.start();
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try {
			udpSocket = new DatagramSocket();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			
			String ss = conpass + "$b$7$";
			
			daos.write(ss.getBytes());
			
			longpressval = 0;
			breakvalue = 0;
			switch(view.getId())
			{
			case R.id.mediaprev:
				longpressval = 1;
				break;
			case R.id.mediaplay:
				longpressval = 2;
				break;
			case R.id.medianext:
				longpressval = 3;
				break;
			case R.id.mediavolup:
				longpressval = 4;
				break;
			case R.id.mediavoldown:
				longpressval = 5;
				break;
			case R.id.mediastop:
				longpressval = 6;
				break;
			case R.id.mediavolmute:
				longpressval = 7;
				break;
			}
			
			
			switch(event.getAction()){
			
			  case MotionEvent.ACTION_DOWN:
				  
				 vibrator.vibrate(30);
					
				 if(longpressval==1)
					 mediaprev.setBackground(getResources().getDrawable(R.drawable.mediaprevpressed));
				 else if (longpressval==2)
					 mediaplay.setBackground(getResources().getDrawable(R.drawable.mediaplaypressed));
				 else if (longpressval==3)
					 medianext.setBackground(getResources().getDrawable(R.drawable.medianextpressed));
				 else if (longpressval==4)
					 mediavolup.setBackground(getResources().getDrawable(R.drawable.mediavoluppressed));
				 else if (longpressval==5)
					 mediavoldown.setBackground(getResources().getDrawable(R.drawable.mediavoldownpressed));
				 else if (longpressval==6)
					 mediastop.setBackground(getResources().getDrawable(R.drawable.mediastoppressed));
				 else if (longpressval==7)
					 mediavolmute.setBackground(getResources().getDrawable(R.drawable.mediavolmutepressed));
				 
				 handler.postDelayed(runnable, 500);
				 
				  break;
				  
				  
			  case MotionEvent.ACTION_UP:
				  
				  breakvalue = 1;
				  
				  if(longpressval==1)
					 mediaprev.setBackground(getResources().getDrawable(R.drawable.mediaprev));
				 else if (longpressval==2)
					 mediaplay.setBackground(getResources().getDrawable(R.drawable.mediaplay));
				 else if (longpressval==3)
					 medianext.setBackground(getResources().getDrawable(R.drawable.medianext));
				 else if (longpressval==4)
					 mediavolup.setBackground(getResources().getDrawable(R.drawable.mediavolup));
				 else if (longpressval==5)
					 mediavoldown.setBackground(getResources().getDrawable(R.drawable.mediavoldown));
				 else if (longpressval==6)
					 mediastop.setBackground(getResources().getDrawable(R.drawable.mediastop));
				 else if (longpressval==7)
					 mediavolmute.setBackground(getResources().getDrawable(R.drawable.mediavolmute));
				
				 daos.write(Integer.toString(longpressval).getBytes());
					byte[] t = baos.toByteArray();
					DatagramPacket sendp;
					sendp = new DatagramPacket(t, t.length, IPAddress, udpport);
					udpSocket.send(sendp);
					daos.flush();
					udpSocket.close();
					daos.close();
					handler.removeCallbacks(runnable);
					break;
			  case MotionEvent.ACTION_CANCEL:
				  breakvalue = 1;
				  handler.removeCallbacks(runnable);
			  }
			} catch (Exception e) {}
		return true;
	}
	
	private void voice(){
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Up");
		startActivityForResult(i, 1111);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == 1111 && resultCode == RESULT_OK){
			
			voicedialog = new Dialog(this);
			voicedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			voicedialog.getWindow().setBackgroundDrawable(new  ColorDrawable(android.graphics.Color.TRANSPARENT));
			voicedialog.setContentView(R.layout.voicedialog);
			
			voicelist = (ListView) voicedialog.findViewById(R.id.voicelist);
			voicelist.setOnItemClickListener(this);
			
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			
			voicelist.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, results));
			
			voicedialog.show();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()){
		
		case R.id.toptabmouse:
			vibrator.vibrate(30);
			Intent i1 = new Intent(this, MainActivity.class);
			Bundle b1 = new Bundle();
			b1.putInt("tab", 0);
			i1.putExtras(b1);
		    startActivity(i1);
		    break;
		    
		case R.id.toptabkey:
			vibrator.vibrate(30);
			Intent i2 = new Intent(this, MainActivity.class);
			Bundle b2 = new Bundle();
			b2.putInt("tab", 1);
			i2.putExtras(b2);
		    startActivity(i2);
		    break;
		    
		case R.id.toptabmic:
			vibrator.vibrate(30);
			voice();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if(arg0.getId() == R.id.voicelist){
			voicedialog.dismiss();
			String val = voicelist.getAdapter().getItem(position).toString();
		
			try {
				udpSocket = new DatagramSocket();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream daos = new DataOutputStream(baos);
				
				String ss = conpass + "$b$8$";
				
				daos.write(ss.getBytes());
				daos.write(val.getBytes());
				
				byte[] send = baos.toByteArray();
				DatagramPacket sendp = new DatagramPacket(send, send.length, IPAddress, udpport);
				udpSocket.send(sendp);
				udpSocket.close();
				daos.close();
				baos.close();
			} catch (Exception e) {}
		}
	}
}
