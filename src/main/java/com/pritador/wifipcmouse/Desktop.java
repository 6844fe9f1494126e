package com.pritador.wifipcmouse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class Desktop extends Activity{
	
	ImageView desktopimage;
	String ip="";
	String filename = "iplist";
	int breakvalue = 0;
	
	SharedPreferences data;
	
	DataInputStream din = null;
	byte recdata[];
	Socket client=null;
	
	DatagramSocket udpSocket;
	InetAddress IPAddress;
	
	int tcpport, udpport;
	
	Bitmap bmp;
	
	Handler handler;
	Runnable runnable;
	
	String conpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.desktop);

		desktopimage = (ImageView)findViewById(R.id.desktopimage);
		
		try {
			data = getSharedPreferences(filename, MODE_PRIVATE);
			ip = data.getString("ipaddress", "");
			IPAddress = InetAddress.getByName(ip);
			udpport = Integer.parseInt(data.getString("udpport", "8888"));
			tcpport = Integer.parseInt(data.getString("tcpport", "9999"));
			conpass = data.getString("conpass", "");
		} catch (Exception e2) {}
		
		handler = new Handler();
		runnable = new Runnable(){
			public void run() {
				update();
			}
		};
		
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		int displayWidth = display.widthPixels;
		int displayHeight = display.heightPixels;
		
		try {
			client = new Socket(ip, tcpport);
			Thread.sleep(100);
			
			udpSocket = new DatagramSocket();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			
			String ss = conpass + "$d$"
			              + Integer.toString(displayWidth)
			              + "$"
			              + Integer.toString(displayHeight);
			
			daos.write(ss.getBytes());
			
			byte[] c = baos.toByteArray();
			DatagramPacket sendp = new DatagramPacket(c, c.length, IPAddress, udpport);
			udpSocket.send(sendp);
			udpSocket.close();
			
			din  = new DataInputStream(client.getInputStream());
		} catch (Exception e) {}
		looping();
	}
	
	public void update(){
		desktopimage.setImageBitmap(bmp);
	}
	
	@Override
	public void onBackPressed() {
		try {
			client.close();
			din.close();
		} catch (Exception e) {}
		breakvalue = 1;
		finish();
	}
	
	public void looping(){
		
		Thread t1 = new Thread(new Runnable() {
			
			public void run() {
				
				while(breakvalue != 1){
					try {
					
					byte[] header = new byte[1024];
					
					int headerLength= din.read(header);
					
					if (headerLength < 0) {
						breakvalue = 1;
						break;
					}
					
					long size = Long.parseLong(new String(header, 0, headerLength, "ASCII").trim());
					
					byte[] image = new byte[1000023];
					
					if (size < 0 || size > image.length) {
						continue;
					}

					int offset=0;
					long filesize = 0;
					
					do{ 
						long count = din.read(image, offset, (int)(size - filesize));
						if (count < 0) {
							throw new EOFException();
						}
						filesize += count;
						offset += count;
				    }
				    while( filesize != size );
					
					ByteArrayInputStream bais = new ByteArrayInputStream(image); 	
					bmp = BitmapFactory.decodeStream(bais);

					handler.post(runnable);
				} catch (Exception e) {}
				}
		}});
		
		t1.start();
	}

}
