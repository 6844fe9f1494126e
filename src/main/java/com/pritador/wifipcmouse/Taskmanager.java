/*
 * Shows a remote computer's running tasks or processes in a list, and sends open and kill requests
 * for them over UDP, along with spoken text picked from speech recognition. onCreate reads the
 * server address, UDP port and connection password from the "iplist" preferences. createlist then
 * sends a listing request and fills the list view from the newline-separated reply. processcount,
 * toggled by the task button, decides whether listing, refreshing and killing target tasks or
 * processes. A long press stores the chosen name in item and opens a dialog whose choice is
 * handled in onItemClick, so the long press must come first.
 */
package com.pritador.wifipcmouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for the tabs and buttons and for three lists: the main list, the
 * operation dialog and the voice dialog, which onItemClick tells apart by view id.
 */
public class Taskmanager extends Activity implements OnClickListener,OnItemClickListener,OnItemLongClickListener
{

	
	LinearLayout ll;
	LinearLayout.LayoutParams lp;
	ListView lv;
	InetAddress IPAddress;
	String ip; //servers ip address
	int udpport;
	String conpass;
	ByteArrayOutputStream baos; //for writing data to bytes array
	DataOutputStream daos;
	/**
	 * Reassigned to a new socket by each request method rather than kept open between requests.
	 */
	DatagramSocket s;
	Button btask,btaskrefresh;
	ImageView tabmouse,tabkey,tabmic;
	SharedPreferences data;
	WifiManager wm;
	ObjectInputStream object;
	DataInputStream din;
	Dialog dialog,voicedialog;
	ListView operationlist,voicelist;
	
	ArrayAdapter<String> operationadapter;
	ArrayAdapter<String> adapter;
	/**
	 * Backs adapter; createlist clears and refills it with the names from each reply.
	 */
	List<String> str=new ArrayList<String>();
	/**
	 * Name saved by onItemLongClick and read later by the operation dialog's Open and Kill
	 * handlers.
	 */
	String item;
	/**
	 * Labels shown in the long-press dialog: tasks get both, processes only Kill; onItemClick
	 * matches these exact strings.
	 */
	String operationtask[]={"Open","Kill"};
	String operationprocesses[]={"Kill"};
	
	/**
	 * Also picks the kill flag sent after code 7, 0 or 1.
	 */
	int processcount=0;//0 shows tasks, 1 shows processes
	String filename="iplist";
	Vibrator vibrator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taskmanager);
		vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Built in code without an id, so its item clicks fall through to the last branch of
		// onItemClick.
		lv=new ListView(this);
		ll=(LinearLayout)findViewById(R.id.lineartaskmanager);
		btask=(Button)findViewById(R.id.btask);
		tabmouse=(ImageView)findViewById(R.id.toptabmouse);
		tabkey=(ImageView)findViewById(R.id.toptabkey);
		tabmic=(ImageView)findViewById(R.id.toptabmic);
		tabmouse.setOnClickListener(this);
		tabkey.setOnClickListener(this);
		tabmic.setOnClickListener(this);
		
		btaskrefresh=(Button)findViewById(R.id.btaskrefresh);
		btask.setOnClickListener(this);
		btaskrefresh.setOnClickListener(this);
		lv.setSelector(R.drawable.listselector);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		
		lv.setDivider(getResources().getDrawable(R.drawable.divider));
		lv.setDividerHeight(2);
		
		lp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    lv.setLayoutParams(lp);
	    // An exception here skips the remaining reads, so every field after the failing step keeps
	    // its Java default; the port defaults to 8888 only when none is saved.
	    try
	    {
		 data=getSharedPreferences(filename,MODE_PRIVATE);
		 ip=data.getString("ipaddress","");
		 IPAddress=InetAddress.getByName(ip);
	     udpport=Integer.parseInt(data.getString("udpport","8888"));
	     conpass=data.getString("conpass","");     
	   
	    }
	    catch(Exception e){}
	  // Starts on the task list, matching the initial processcount of 0.
	  createlist(4);  
	}
	
	
	
	private void voice()
	{
		//Voice recognition Implementation
		 Intent i=new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		 i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		 i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Up");
		 // 1111 is the request code that onActivityResult checks.
		 startActivityForResult(i, 1111);		 
	}
	 protected void onActivityResult(int requestCode, int resultCode,Intent data)
     {
		 // Only a successful result of the speech request above opens the dialog.
		 if(requestCode==1111 && resultCode==RESULT_OK)
		 {
			 voicedialog = new Dialog(this);
			 voicedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 voicedialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			 voicedialog.setContentView(R.layout.voicedialog);
			 voicelist=(ListView)voicedialog.findViewById(R.id.voicelist);
			 voicelist.setOnItemClickListener(this);
			 // Candidate phrases from the recognizer; tapping one sends it through the voicelist
			 // branch of onItemClick.
			 ArrayList<String> results=data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			 voicelist.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,results));
			 voicedialog.show();	 
		 }
		super.onActivityResult(requestCode, resultCode, data);
     }		 

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.toptabmouse:
			vibrator.vibrate(30);
			Intent i1=new Intent(this,MainActivity.class);
			Bundle b1=new Bundle();
			b1.putInt("tab", 0);
			i1.putExtras(b1);
			startActivity(i1);
			
			break;
		case R.id.toptabkey:
			vibrator.vibrate(30);
			Intent i2=new Intent(this,MainActivity.class);
			Bundle b2=new Bundle();
			b2.putInt("tab", 1);
			i2.putExtras(b2);
			startActivity(i2);
			break;
		case R.id.toptabmic:
			vibrator.vibrate(30);
			voice();
			break;
		case R.id.btask:
			vibrator.vibrate(30);
			// Flips between 0 and 1: from 0 it becomes 1, showing processes with the button now
			// offering Tasks; from 1 it returns to 0.
			processcount=(processcount+1)%2;
			if(processcount==1)
			{
				btask.setText("Tasks");
				createlist(5);
			}	
			else
				{
				btask.setText("Processes");
				createlist(4);
				}
			break;
		case R.id.btaskrefresh:
			vibrator.vibrate(30);
			 
			// Reloads whichever list is showing: code 4 for tasks, 5 for processes.
			if(processcount==0)//if 0 tasks
				createlist(4);
			else
				createlist(5);				
			break;
		}
	}
	public void createlist(int arg)//4 lists tasks, 5 lists processes
	{
		try
		{	
				  s=new DatagramSocket();
				  // receive below waits at most three seconds; a timeout ends in the catch, which
				  // closes the socket.
				  s.setSoTimeout(3000);
				  ByteArrayOutputStream baos=new ByteArrayOutputStream();
				  DataOutputStream daos=new DataOutputStream(baos);
				  // Request text is the password, "$v$", the list code and "$"; for example,
				  // password "pw" with code 4 gives "pw$v$4$".
				  String ss=conpass+"$v$"+arg+"$";
				  daos.write(ss.getBytes());			  
				  byte[] send=baos.toByteArray();
				  //datagram for writing data to the server
				  DatagramPacket sendp=new DatagramPacket(send, send.length,IPAddress,udpport);//for sending
				  s.send(sendp);	  
				  daos.close();
				  baos.close();
				  //reading feedback
				  byte recdata[]=new byte[1000023];// 1mb data
				  DatagramPacket recp=new DatagramPacket(recdata,recdata.length);
				  s.receive(recp);
				 
			      String ss1=new String(recdata,"ASCII");
			      int po=0;
			      // Cleared only after a reply arrives, so a timeout or send failure leaves the
			      // previous entries for the adapter below.
			      str.clear();
			      if(arg==5)
			      {
				      // Each pass cuts one line ending at a newline and moves po past it; for a
				      // reply starting "a\nb\n", the first pass takes "a" and sets po to 2, the
				      // second takes "b" and sets po to 4. Process names also get ".exe" appended.
				      for(int i=0;i<ss1.length();i++)
				      {
					       str.add(ss1.substring(po, ss1.indexOf("\n",po+1))+".exe");
					       po=ss1.indexOf("\n",po+1)+1;
				      }
			      }
			      else
			      {
			    	   for(int i=0;i<ss1.length();i++)
				       {
					       str.add(ss1.substring(po, ss1.indexOf("\n",po+1)));
					       po=ss1.indexOf("\n",po+1)+1;
				       }  
			      }
			      s.close();
			}catch(Exception e){if(s!=null)s.close();}
			
		     // Runs even after a failed request, rebuilding the view from whatever str holds.
		     adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, str);
		     ll.removeAllViews();
		     ll.addView(lv);
		     lv.setAdapter(adapter);	
		}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) 
	{
	
		 // Saved in a field because the dialog's click reports the position in the dialog, not in
		 // the main list.
		 item=adapter.getItem(arg2);
		 // processcount decides which operation labels the dialog offers.
		 if(processcount==0)//means selecteditem is a task (open,kill etc)
		 {
		     dialog = new Dialog(this);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			 dialog.setContentView(R.layout.operationdialog);
			 operationlist=(ListView)dialog.findViewById(R.id.opeartionlist);//for storing two operation i.e open,and kill for tasks
			 operationlist.setDivider(getResources().getDrawable(R.drawable.divider));
			 operationlist.setDividerHeight(2);
			 operationadapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,operationtask);//according to processcount it selects operationtask or operationprocess
			 operationlist.setAdapter(operationadapter);
			 operationlist.setOnItemClickListener(this);	 
			 dialog.show();
		 }
		 else//means select item is a process
		 {
			 dialog = new Dialog(this);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			 dialog.setContentView(R.layout.operationdialog);
			 operationlist=(ListView)dialog.findViewById(R.id.opeartionlist);
			 operationadapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,operationprocesses);//according to processcount it selects operationtask or operationprocess
			 operationlist.setAdapter(operationadapter);
			 operationlist.setOnItemClickListener(this);
			 dialog.show();
		 }
	     return true;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) 
	{
	   // Dispatches on the id of the clicked list: the operation dialog, the voice dialog, or
	   // otherwise the main list.
	   if(arg0.getId()==R.id.opeartionlist)
	   {
		   dialog.dismiss();
		   // The chosen label must equal "Open" or "Kill" exactly as spelled in the operation
		   // arrays.
		   String val=operationlist.getAdapter().getItem(arg2).toString();
		   if(val.equals("Open"))
		   {
			   try
				{	
					  s=new DatagramSocket();
					  ByteArrayOutputStream baos=new ByteArrayOutputStream();
					  DataOutputStream daos=new DataOutputStream(baos);
					  // Open request is code 6 with the saved name appended directly, as "pw$v$6$"
					  // followed by the name.
					  String ss=conpass+"$v$6$";
					  daos.write(ss.getBytes()); 
					  daos.write(item.getBytes());
					  byte[] send=baos.toByteArray();
					  //datagram for writing data to the server
					  DatagramPacket sendp=new DatagramPacket(send, send.length,IPAddress,udpport);//for sending
					  s.send(sendp);
					  daos.close();
					  baos.close();
					  s.close();
				}catch(Exception e){}
			   
		   }
		   else if(val.equals("Kill"))
		   {  
			  // The flag after code 7 gives the kind of entry, 0 for a task and 1 for a process,
			  // taken from processcount.
			  if(processcount==0)
			  {
				   try
					{	
						  s=new DatagramSocket();
						  ByteArrayOutputStream baos=new ByteArrayOutputStream();
						  DataOutputStream daos=new DataOutputStream(baos);
						  String ss=conpass+"$v$7$0$";
						  daos.write(ss.getBytes()); 
						  daos.write(item.getBytes());
						  byte[] send=baos.toByteArray();
						  DatagramPacket sendp=new DatagramPacket(send, send.length,IPAddress,udpport);//for sending
						  s.send(sendp);
						  daos.close();
						  baos.close();
						  s.close();
					}catch(Exception e){}
			  }
			  else if(processcount==1)
			  {
				   try
					{	
						  s=new DatagramSocket();
						  ByteArrayOutputStream baos=new ByteArrayOutputStream();
						  DataOutputStream daos=new DataOutputStream(baos);
						  String ss=conpass+"$v$7$1$";
						  daos.write(ss.getBytes()); 
						  daos.write(item.getBytes());
						  byte[] send=baos.toByteArray();
						  DatagramPacket sendp=new DatagramPacket(send, send.length,IPAddress,udpport);//for sending
						  s.send(sendp);
						  daos.close();
						  baos.close();
						  s.close();
					}catch(Exception e){}
			   
			  } 
		   }  
	   }
	   else if(arg0.getId()==R.id.voicelist)
	   {
		   
		   voicedialog.dismiss();
	       String val=voicelist.getAdapter().getItem(arg2).toString();
	       try
			{	
				  s=new DatagramSocket();
				  ByteArrayOutputStream baos=new ByteArrayOutputStream();
				  DataOutputStream daos=new DataOutputStream(baos);
				  // Voice text goes out after "$b$8$" rather than the "$v$" prefix used by the
				  // other requests.
				  String ss=conpass+"$b$8$";
				  daos.write(ss.getBytes());
				  daos.write(val.getBytes());
				  byte[] send=baos.toByteArray();
				  //datagram for writing data to the server
				  DatagramPacket sendp=new DatagramPacket(send, send.length,IPAddress,udpport);//for sending
				  s.send(sendp);	  
				  s.close();
				  daos.close();
				  baos.close();
				  
			}catch(Exception e){}
	       
	   }
	   else
	   {
		   // A single tap acts only in task mode, sending the same code 6 open request as the
		   // dialog; in process mode taps send nothing.
		   if(processcount==0)//a tap on a task opens it
			{
			   vibrator.vibrate(20);
			   try
				{	
					  s=new DatagramSocket();
					  ByteArrayOutputStream baos=new ByteArrayOutputStream();
					  DataOutputStream daos=new DataOutputStream(baos);
					  String ss=conpass+"$v$6$";
					  daos.write(ss.getBytes());
					  // Uses the tapped position directly instead of the item field.
					  daos.write(adapter.getItem(arg2).getBytes());
					  byte[] send=baos.toByteArray();
					  //datagram for writing data to the server
					  DatagramPacket sendp=new DatagramPacket(send, send.length,IPAddress,udpport);//for sending
					  s.send(sendp);	  
					  daos.close();
					  baos.close();
					  s.close();
				}catch(Exception e){}
			}		   
	   }
		
	}
}
