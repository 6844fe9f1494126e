/*
 * Lets the user pick or enter a host address and tries a UDP handshake with it, or scans the local
 * subnet for a host that answers. onCreate and each success path parse one stored string of
 * '*'-terminated addresses into strarray and rebind the ListView. Both AsyncTasks share the socket
 * s, the status string check and the buffers. Each task's onPostExecute branches on the first
 * character of the reply. On a '1' reply it saves the host, appends it to the list if new, and
 * starts Start.
 */
package com.pritador.wifipcmouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ConnectList extends Activity implements OnClickListener,OnItemClickListener,OnItemLongClickListener{
    
	WifiManager wm;
	SharedPreferences data;
	SharedPreferences appPreferences;
	LinearLayout.LayoutParams lp;
	ListView lv;
	LinearLayout ll;
	InetAddress IPAddress;
	/**
	 * Shared by the connect and search tasks. Each task's onCancelled closes it, which makes a
	 * blocked receive throw and lets the background work end.
	 */
	DatagramSocket s ;
	ImageView titleicon;
	/**
	 * Reply status: '1' means connected, '0' means wrong password, and "3" is set before each task
	 * so that a timeout or exception falls through to the failure message.
	 */
	static String check="3";
	/**
	 * Outgoing payload is rebuilt per task; the reply buffer is reused, and only its first byte is
	 * ever examined.
	 */
	static byte[] senddata = new byte[1024];
	static byte[] recdata = new byte[1024];
	ArrayAdapter<String> adapter;
	EditText getip;
	Button bconnect,setok,bdelete,bdeletec,searchhost;
	Dialog dialog;
	TextView deleteip;
	EditText editpassword,edittcp,editudp;
	/**
	 * One preferences file holds the address list "ip", the last connected host "ipaddress", and
	 * the "conpass", "tcpport" and "udpport" settings.
	 */
	String filename="iplist";
	String iplist;
	SharedPreferences data1;
	List<String> strarray = new ArrayList<String>();
	String ip,ipadd="";
	/**
	 * Scan cursors shared by every list-parsing loop in this class, including the ones inside the
	 * tasks.
	 */
	int x=0,y=0,i=0,j=0,flag=0;
	Context mContext=this;
	boolean isAppInstalled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connectlist);
		getip=(EditText)findViewById(R.id.getip);
		bconnect=(Button)findViewById(R.id.bconnects);
		searchhost=(Button)findViewById(R.id.bsearchhost);
		titleicon=(ImageView)findViewById(R.id.titleicon);
		titleicon.setOnClickListener(this);
		bconnect.setOnClickListener(this);
		searchhost.setOnClickListener(this);
		ll=(LinearLayout)findViewById(R.id.connectlist);
		lv=new ListView(this);
		lv.setSelector(R.drawable.startlistselector);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		lv.setDivider(getResources().getDrawable(R.drawable.startdivider));
		lv.setDividerHeight(2);
		lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lv.setLayoutParams(lp);
		data = getSharedPreferences(filename,MODE_PRIVATE);
		iplist=data.getString("ip", "");
		if(!iplist.equals("")){
			y=0;x=0;
			// saved addresses are stored as one string, each entry terminated by '*'
			for(i=0;;){
				
					x=iplist.indexOf("*", y);
					strarray.add(iplist.substring(y, x));
					y=x+1;
				
				if(x==iplist.length()-1)break;
			}
			// The adapter gets a fresh array from toArray, so later changes to strarray only show
			// after a new adapter is set.
			adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strarray.toArray(new String[strarray.size()]));
			// The ListView is attached only when saved entries exist; otherwise the container
			// keeps its layout content.
			ll.removeAllViews();
			ll.addView(lv);
			lv.setAdapter(adapter);
			
		}
		
		
			
	}

	//on click listener
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.bsearchhost:
			// Starting from "3" means a scan that gets no '1' or '0' reply reports "Unable to Auto
			// Connect".
			check="3";
			new search().execute("");
			break;
		case R.id.bconnects:
			check="3";
			// The typed text is the task argument, and doInBackground hands it back unchanged as
			// result.
			ipadd=getip.getText().toString();
			if(!ipadd.equals("")){
				new connect().execute(ipadd);
			}
			else
				Toast.makeText(this, "Enter valid IP Address", Toast.LENGTH_SHORT).show();
			break;
		
		}

		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A tap only copies the saved address into the field; connecting still needs the connect
		// button.
		getip.setText(adapter.getItem(arg2));
		
	}
	//menu creation
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.connectlistmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		switch(mi.getItemId()){
		case R.id.listsetting:
			dialog=new Dialog(ConnectList.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.connectlistsetting);
			editpassword=(EditText)dialog.findViewById(R.id.editpassword);
			edittcp=(EditText)dialog.findViewById(R.id.edittcp);
			editudp=(EditText)dialog.findViewById(R.id.editudp);
			setok=(Button)dialog.findViewById(R.id.setok);
			// The settings dialog is prefilled from the stored values, with 9999 and 8888 as
			// default ports.
			data = getSharedPreferences(filename,MODE_PRIVATE);
			editpassword.setText(data.getString("conpass", ""));
			edittcp.setText(data.getString("tcpport", "9999"));
			editudp.setText(data.getString("udpport", "8888"));
			setok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					data = getSharedPreferences(filename,MODE_PRIVATE);
					SharedPreferences.Editor e=data.edit();
					e.putString("conpass",editpassword.getText().toString());
					e.putString("tcpport",edittcp.getText().toString());
					e.putString("udpport",editudp.getText().toString());
					// Both tasks read conpass and udpport on every run, so saved changes apply to
					// the next attempt.
					e.commit();
					dialog.dismiss();
					
				}
			});
			dialog.show();
			break;
		case R.id.listhelp:
			dialog=new Dialog(ConnectList.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.connectlisthelp);
			dialog.show();
			break;
		case R.id.listexit:
			this.finish();	
			break;
		}
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2,
			long arg3) {
		dialog=new Dialog(ConnectList.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.ipdeletedialog);
		// The long-press dialog shows the pressed entry and offers delete or cancel.
		deleteip=(TextView)dialog.findViewById(R.id.deletefilename);
		bdelete=(Button)dialog.findViewById(R.id.bdelete);
		bdeletec=(Button)dialog.findViewById(R.id.bdeletec);
		deleteip.setText(adapter.getItem(arg2));
		bdelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the stored string, keeping each entry with its '*' except those equal
				// to the pressed one. Deleting "b" from "a*b*c*" gives "a*c*".
				String tempstr="";
				y=0;x=0;i=0;
				for(;;){
					x=iplist.indexOf("*", y);
					if(!adapter.getItem(arg2).equals(iplist.substring(y, x)))
					tempstr+=iplist.substring(y, x+1);
					y=x+1;
					if(x==iplist.length()-1)break;
				}
				data = getSharedPreferences(filename,MODE_PRIVATE);
				SharedPreferences.Editor e=data.edit();
				e.putString("ip",tempstr);
				e.commit();
				// The list is reread from storage after the commit; an empty result removes the
				// ListView.
				iplist=data.getString("ip", "");
				if(!iplist.equals("")){
					y=0;x=0;i=0;
					strarray.clear();
					for(;;){
						x=iplist.indexOf("*", y);
						strarray.add(iplist.substring(y, x));
						y=x+1;
						if(x==iplist.length()-1)break;
					}
					adapter=new ArrayAdapter<String>(ConnectList.this, android.R.layout.simple_list_item_1, strarray.toArray(new String[strarray.size()]));
					ll.removeAllViews();
					ll.addView(lv);
					lv.setAdapter(adapter);
				}
				else{
					ll.removeAllViews();
				}
				dialog.dismiss();
				
			}
		});
		bdeletec.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    dialog.dismiss();
				
			}
		});
		dialog.show();
		return true;
	}

	// handshake check with host
	public class connect extends AsyncTask<String,Void,String>{


		@Override
		protected void onCancelled() {
			if(s!=null)
				s.close();
		}
		@Override
		protected void onPostExecute(String result) {
			
			if(check.charAt(0)=='1'){
				Toast.makeText(ConnectList.this, "Connected to: "+result, Toast.LENGTH_SHORT).show();
				y=0;x=0;i=0;
				strarray.clear();
				// The successful host is stored as "ipaddress" before the list is updated.
				data1=getSharedPreferences(filename,MODE_PRIVATE);
				Editor ipaddress = data1.edit();
				ipaddress.putString("ipaddress", result);
				ipaddress.commit();
				data = getSharedPreferences(filename,MODE_PRIVATE);
				iplist=data.getString("ip", "");
				if(!iplist.equals("")){
					for(;;){
						x=iplist.indexOf("*", y);
						strarray.add(iplist.substring(y, x));
						y=x+1;
						if(x==iplist.length()-1)break;
					}
					// flag marks whether result is already saved, so a host is appended only once.
					flag=0;
					for(j=0;j<strarray.size();j++){
						if(strarray.get(j).equals(result)){
							flag=1;
							break;	
						}
						
					}
					if(flag==0){
						SharedPreferences.Editor e=data.edit();
						e.putString("ip",iplist+result+"*");
						e.commit();
					}
					
				}
				else{
					// With no saved list, the host becomes the first '*'-terminated entry.
					SharedPreferences.Editor e=data.edit();
					e.putString("ip",result+"*");
					e.commit();
				}
				// The list is parsed again from storage, so the view includes an entry appended
				// just above.
				iplist=data.getString("ip", "");
				if(!iplist.equals("")){
					y=0;x=0;i=0;
					strarray.clear();
					for(;;){
						x=iplist.indexOf("*", y);
						strarray.add(iplist.substring(y, x));
						y=x+1;
						if(x==iplist.length()-1)break;
					}
					adapter=new ArrayAdapter<String>(ConnectList.this, android.R.layout.simple_list_item_1, strarray.toArray(new String[strarray.size()]));
					ll.removeAllViews();
					ll.addView(lv);
					lv.setAdapter(adapter);
				}
				dialog.dismiss();
				// The Start activity is launched only on a '1' reply.
				Intent i=new Intent(ConnectList.this,Start.class);
				startActivity(i);
			}
			
			else if(check.charAt(0)=='0'){
				dialog.dismiss();
				Toast.makeText(ConnectList.this, "Wrong Password", Toast.LENGTH_SHORT).show();
			}
			else if(check.charAt(0)=='3'){
				Toast.makeText(ConnectList.this, "Unable to Connect", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				}
		}

		@Override
		protected void onPreExecute() {
			dialog=new Dialog(ConnectList.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.startdialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// On cancel of dialog AsyncTask will also be cancelled
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					connect.this.cancel(true);
					
				}
			});
			TextView getstarttext=(TextView)dialog.findViewById(R.id.startdialogtext);
			getstarttext.setText("Connecting to Host....");
			dialog.show();
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected String doInBackground(String... arg0) {
			try {
				s = new DatagramSocket();
				// receive throws after 6000 ms with no reply; the catch leaves check at "3".
				s.setSoTimeout(6000);
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream daos=new DataOutputStream(baos);
				data = getSharedPreferences(filename,MODE_PRIVATE);
				// The payload is the stored password followed by the literal "$cc".
				String sp=data.getString("conpass", "")+"$cc";
				daos.write(sp.getBytes());
				senddata=baos.toByteArray();
				// The port comes from "udpport", default 8888; a non-numeric value throws and is
				// caught like a timeout.
				DatagramPacket sendp=new DatagramPacket(senddata,senddata.length,InetAddress.getByName(arg0[0]),Integer.parseInt(data.getString("udpport", "8888")));
				s.send(sendp);
				daos.flush();
				DatagramPacket recp=new DatagramPacket(recdata,recdata.length);
				s.receive(recp);
				// The whole 1024-byte buffer is decoded, but callers read only charAt(0).
				check=new String(recdata,"ASCII");
				s.close();
				daos.close();
			} catch (Exception e) {
				if(s!=null)
					s.close();
			}
			// The input address is returned whatever the outcome, for use in the success toast.
			return arg0[0];

		}
		
	}
	// search
	public class search extends AsyncTask<String,Void,String>{
		ByteArrayOutputStream baos=null;
		DataOutputStream daos=null;
			@Override
		protected void onCancelled() {
			if(s!=null)
				s.close();
		}
		@Override
		protected void onPostExecute(String result) {
			// The responding address is in the field ip, which doInBackground left on the last
			// address it probed.
			if(check.charAt(0)=='1'){
				Toast.makeText(ConnectList.this, "Connected to: "+ip, Toast.LENGTH_SHORT).show();
				y=0;x=0;i=0;
				strarray.clear();
				data1=getSharedPreferences(filename,MODE_PRIVATE);
				Editor ipaddress = data1.edit();
				ipaddress.putString("ipaddress", ip);
				ipaddress.commit();
				data = getSharedPreferences(filename,MODE_PRIVATE);
				iplist=data.getString("ip", "");
				if(!iplist.equals("")){
					for(;;){
						x=iplist.indexOf("*", y);
						strarray.add(iplist.substring(y, x));
						y=x+1;
						if(x==iplist.length()-1)break;
					}
					flag=0;
					for(j=0;j<strarray.size();j++){
						if(strarray.get(j).equals(ip)){
							flag=1;
							break;	
						}
						
					}
					if(flag==0){
						SharedPreferences.Editor e=data.edit();
						e.putString("ip", iplist+ip+"*");
						e.commit();
					}
					
				}
				else{
					SharedPreferences.Editor e=data.edit();
					e.putString("ip", ip+"*");
					e.commit();
				}
				iplist=data.getString("ip", "");
				if(!iplist.equals("")){
					y=0;x=0;i=0;
					strarray.clear();
					for(;;){
						x=iplist.indexOf("*", y);
						strarray.add(iplist.substring(y, x));
						y=x+1;
						if(x==iplist.length()-1)break;
					}
					adapter=new ArrayAdapter<String>(ConnectList.this, android.R.layout.simple_list_item_1, strarray.toArray(new String[strarray.size()]));
					ll.removeAllViews();
					ll.addView(lv);
					lv.setAdapter(adapter);
				}
				dialog.dismiss();
				Intent i=new Intent(ConnectList.this,Start.class);
				startActivity(i);
			}
			else if(check.charAt(0)=='0'){
				Toast.makeText(ConnectList.this,"Wrong Password", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
			else if(check.charAt(0)=='3'){
				Toast.makeText(ConnectList.this,"Unable to Auto Connect", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
			
		}

		@Override
		protected void onPreExecute() {
			dialog=new Dialog(ConnectList.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.startdialog);
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					search.this.cancel(true);
					
				}
			});
			TextView getstarttext=(TextView)dialog.findViewById(R.id.startdialogtext);
			getstarttext.setText("Searching Host....");
			dialog.show();
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected String doInBackground(String... arg0) {
			
			wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			
				WifiInfo wi = wm.getConnectionInfo();
			    int ipAddress = wi.getIpAddress();
			    ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff),(ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff));				
			// The index of the last dot marks where the three-octet prefix ends.
			int x= ip.lastIndexOf(".");
			if(ip.compareTo("0.0.0.0")!=0){
				try {
					s = new DatagramSocket();
					// With 100 ms per host, a scan with no replies waits up to about 25.5 s over
					// 255 hosts.
					s.setSoTimeout(100);
					baos=new ByteArrayOutputStream();
					daos=new DataOutputStream(baos);
					String sp=data.getString("conpass", "")+"$cc";
					daos.write(sp.getBytes());
					senddata=baos.toByteArray();
			    }
				catch (Exception e) {
				}
				// probe every address of the local /24 subnet
				for(i=1;i<=255;i++){
					// ip is overwritten each pass, but its prefix up to x is unchanged, so cutting
					// at x and appending i gives the next host.
					ip=ip.substring(0,x);
					ip+="."+Integer.toString(i);
					try {
						// If resolving fails, IPAddress keeps the previous value and that host is
						// probed again.
						IPAddress = InetAddress.getByName(ip);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					try {
						DatagramPacket sendp=new DatagramPacket(senddata,senddata.length,IPAddress,Integer.parseInt(data.getString("udpport", "8888")));
						s.send(sendp);
						DatagramPacket recp=new DatagramPacket(recdata,recdata.length);
						s.receive(recp);
						check=new String(recdata,"ASCII");
						// Only '1' ends the scan; a '0' reply is stored in check but probing
						// continues.
						if(check.charAt(0)=='1'){
							break;
						}
					}
					catch (Exception e) {
						
					}
				}
				try {
					s.close();
					daos.close();
					baos.close();
				} catch (Exception e) {
				}
				
			}
			else{
				String ip1="";
				 try {
						// Takes an IPv4, non-loopback address from an interface whose name
						// contains "wlan". The break leaves only the inner loop, so a later
						// matching interface can overwrite ip1.
						Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
						while (en.hasMoreElements()) {
						    NetworkInterface intf = en.nextElement();
						    if(intf.getName().contains("wlan")){
						    	Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
						        while (enumIpAddr.hasMoreElements()) {
						            InetAddress inetAddress = enumIpAddr.nextElement();
						            if (!inetAddress.isLoopbackAddress()) {
						                if(inetAddress.getAddress().length == 4){
						                	ip1=inetAddress.getHostAddress();
						                	break;
						                }
						            }
						        }
						    }
						}
					} catch (Exception e) {
						
					}

				if(!ip1.equals("")){
					x= ip1.lastIndexOf(".")	;
					Integer.parseInt(ip1.substring(x+1,ip1.length()));	
				try {
					s = new DatagramSocket();
					s.setSoTimeout(100);
					baos=new ByteArrayOutputStream();
					daos=new DataOutputStream(baos);
					String sp=data.getString("conpass", "")+"$cc";
					daos.write(sp.getBytes());
					senddata=baos.toByteArray();
			    }
				catch (Exception e) {
				}
				// On a '1' reply the address is copied into ip, since onPostExecute reports and
				// saves ip.
				for(i=2;i<=255;i++){
					ip1=ip1.substring(0,x);
					ip1+="."+Integer.toString(i);
					try {
						IPAddress = InetAddress.getByName(ip1);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					try {
						DatagramPacket sendp=new DatagramPacket(senddata,senddata.length,IPAddress,Integer.parseInt(data.getString("udpport", "8888")));
						s.send(sendp);
						DatagramPacket recp=new DatagramPacket(recdata,recdata.length);
						s.receive(recp);
						check=new String(recdata,"ASCII");
						if(check.charAt(0)=='1'){
							ip=ip1;
							break;
							
						}
					}
					catch (Exception e) {
					}
				}
				try {
					s.close();
					daos.close();
					baos.close();
				} catch (Exception e) {
				}
				}
			}
			// onPostExecute ignores this value and reads the fields ip and check instead.
			return null;

		}
		
	}

}
