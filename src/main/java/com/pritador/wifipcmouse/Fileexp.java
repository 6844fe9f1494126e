/*
 * Activity that browses and manages a remote PC's file system from the phone over UDP, and
 * downloads files from it over TCP. Each request is the stored connection password, a command tag
 * such as "$fo$", "$a$" or "$b$N$", and a Windows-style path, sent to IPAddress:udpport; replies
 * are ASCII text split on '$' and '\n'. The back task lists a directory into path and item, and
 * shows them in a grid or list chosen by gridlistcount. A long press sends "$a$" to learn whether
 * the entry is a drive, folder or file, then offers matching operations that onItemClick carries
 * out. State is shared through fields: str is the selected entry, str2 the directory shown, and
 * the static socket s is reused by every task, so a listing must set str before an operation runs.
 */
package com.pritador.wifipcmouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as the item-click, long-click and click listener for its own grid, list, dialog lists and
 * buttons. onItemClick tells its sources apart by parent view id.
 */
@SuppressWarnings("deprecation")
public class Fileexp extends Activity implements OnItemClickListener,OnClickListener,OnItemLongClickListener {

	SharedPreferences data;
	String conpass;
	ImageView tabmouse,tabkey,tabmic,bgridback,bhome,bfresh,blist;
	GridView grid;
	ListView gridlist,operationlist,voicelist;
	LinearLayout fileexpll,lineargridlist;
	WifiManager wm;
	Dialog dialog,renamedialog,deletedialog;
	TextView percent,byteinfo;
	TextView downloadtitle;
	Button bdowncancel,brename,brenamec,bdelete,bdeletec,folderback;
	/**
	 * Host of the PC, read from preferences in onCreate. The download task connects to it directly
	 * for TCP.
	 */
	String ip="";
	/**
	 * Static, reassigned by each request. Whichever task or handler ran last owns it.
	 */
	static DatagramSocket s=null;
	static DataOutputStream dout=null;
	static DataInputStream din=null;
	InetAddress IPAddress;
	int tcpport, udpport;
	Toast t;
	ProgressBar pb;
	EditText etrename;
	Vibrator vibrator;
	ProgressDialog pd;
	/**
	 * A lone backslash stands for the drive list, not a folder.
	 */
	String root="\\";
	/**
	 * Filled by the back task in parallel: item holds display rows and path holds the full path at
	 * the same index, so a clicked position indexes both.
	 */
	ArrayList<Item1> item;
	ArrayList<String> path;
	ArrayList<Item1> rowitem;
	int animvalue=0;
	boolean download_2 = false;
	int count=0;
	/**
	 * str is the entry being acted on, str1 the last path component, and str2 the directory
	 * currently shown and the base for back and refresh.
	 */
	String str="",str1="",str2="";
	Bitmap bmp,bmpfolder;
	static Bitmap bmpdrive,bmpfile,bmpexe,bmpxml,bmphtml,bmptext,bmpapk,bmprar,bmpmp3,bmppdf,bmpjar,bmpimage,bmpvideo,bmppropicon,bmpppt;
	TextView pathtext,propsize,propname,propcreated,propmodified,proploc;
	ImageView propicon;
	Button propok;
	Handler handler;
	Runnable runnable;
	Animation myanimation;
	CustomListViewAdapter customGridAdapter;
	long totalspace,freespace;
	float textWidth;
	HorizontalScrollView hsv;
	Dialog voicedialog;
	LinearLayout.LayoutParams lp;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.fileexpmenu, menu);
		return true;
	}
	
	/**
	 * Returns false even after showing the help dialog.
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()) {
		case R.id.fileexphelp:
			dialog=new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
			dialog.setContentView(R.layout.fileexphelp);
			dialog.show();
			break;
		}
		return false;
	}
	
	/**
	 * Re-inflates the layout for the new orientation. initializeviews then re-attaches the
	 * existing customGridAdapter, so the listing reappears without a new request.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.fileexp_land);
		} else {
			setContentView(R.layout.fileexp);
		}
		initializeviews();
	}
		
	/**
	 * Views are bound before preferences are read, and preferences before getdir, because the
	 * listing request needs IPAddress, udpport and conpass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.fileexp_land);
		} else {
			setContentView(R.layout.fileexp);
		}
		initializeviews();
		try {
			// filename is a field initialised at declaration, so it already holds "iplist" here.
			data=getSharedPreferences(filename,MODE_PRIVATE);
			ip=data.getString("ipaddress", "");
			IPAddress=InetAddress.getByName(ip);
			udpport=Integer.parseInt(data.getString("udpport", "8888"));
			tcpport=Integer.parseInt(data.getString("tcpport", "9999"));
			conpass=data.getString("conpass", "");
		}
		catch(Exception e){
			
		}
		handler=new Handler();
		// Posted by the download task's progress callback so that updateresult refreshes the
		// dialog on the main thread.
		runnable=new Runnable(){
			@Override
			public void run() {
				updateresult();
			}
		};
		// Starts at the drive list.
		getdir(root);
	}
	
	/**
	 * Rebinds all views after each setContentView. It also decodes the type icons into fields,
	 * including the static ones givebitmap returns, so it must run before any listing is built.
	 */
	private void initializeviews(){
		tabmouse=(ImageView) findViewById(R.id.toptabmouse);
		tabkey=(ImageView) findViewById(R.id.toptabkey);
		tabmic=(ImageView) findViewById(R.id.toptabmic);
		tabmouse.setOnClickListener(this);
		tabkey.setOnClickListener(this);
		tabmic.setOnClickListener(this);
		vibrator=(Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		bhome=(ImageView) findViewById(R.id.bhome);
		bgridback=(ImageView) findViewById(R.id.bgridback);
		bfresh=(ImageView) findViewById(R.id.bfresh);
		blist=(ImageView) findViewById(R.id.blist);
		blist.setOnClickListener(this);
		bfresh.setOnClickListener(this);
		bgridback.setOnClickListener(this);
		bhome.setOnClickListener(this);
		pathtext=(TextView) findViewById(R.id.pathtext);
		fileexpll=(LinearLayout) findViewById(R.id.fileexpll);
		bmp=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		bmpfolder=BitmapFactory.decodeResource(getResources(), R.drawable.folder);
		bmpvideo=BitmapFactory.decodeResource(getResources(), R.drawable.video);
		bmpimage=BitmapFactory.decodeResource(getResources(), R.drawable.image);
		bmpmp3=BitmapFactory.decodeResource(getResources(), R.drawable.mp3);
		bmppdf=BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
		bmphtml=BitmapFactory.decodeResource(getResources(), R.drawable.html);
		bmptext=BitmapFactory.decodeResource(getResources(), R.drawable.text);
		bmpexe=BitmapFactory.decodeResource(getResources(), R.drawable.exe);
		bmpxml=BitmapFactory.decodeResource(getResources(), R.drawable.xml);
		bmpfile=BitmapFactory.decodeResource(getResources(), R.drawable.file);
		bmpdrive=BitmapFactory.decodeResource(getResources(), R.drawable.drive);
		bmprar=BitmapFactory.decodeResource(getResources(), R.drawable.rar);
		bmpppt=BitmapFactory.decodeResource(getResources(), R.drawable.ppt);
		bmpapk=BitmapFactory.decodeResource(getResources(), R.drawable.apk);
		bmpjar=BitmapFactory.decodeResource(getResources(), R.drawable.jar);
		//gridview
		grid=new GridView(this);
		gridlist=new ListView(this);
		lineargridlist=(LinearLayout) findViewById(R.id.lineargridlist);
		grid.setSmoothScrollbarEnabled(true);
        grid.setSelector(R.drawable.gridselector);
        gridlist.setSelector(R.drawable.listselector);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
        gridlist.setOnItemClickListener(this);
        gridlist.setOnItemLongClickListener(this);
        
		grid.setNumColumns(GridView.AUTO_FIT);
		// Converts 70 dp to pixels with rounding; at density 2.0 this gives 70*2+0.5 = 140.5, cast
		// to 140 px.
		int px = (int)
                (70 * getResources().getDisplayMetrics().density + 0.5);
		grid.setColumnWidth(px);
		grid.setVerticalSpacing(20);
		grid.setHorizontalSpacing(20);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setGravity(Gravity.CENTER);
        gridlist.setDivider(getResources().getDrawable(R.drawable.divider));
        gridlist.setDividerHeight(2);
        
        lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        grid.setLayoutParams(lp);
        gridlist.setLayoutParams(lp);
        // gridlistcount 0 shows the icon grid and 1 shows the row list; both share
        // customGridAdapter.
        if(gridlistcount == 0){
        	lineargridlist.removeAllViews();
        	lineargridlist.addView(grid);
        	grid.setAdapter(customGridAdapter);
        }
        else{
        	lineargridlist.removeAllViews();
        	lineargridlist.addView(gridlist);
        	gridlist.setAdapter(customGridAdapter);
        }
        pathtext.setText(str2);
	}
	
	/**
	 * Shows received/total bytes and the percentage; for example, filesize 512000 of size 1024000
	 * gives 0.5*100 = 50%.
	 */
	private void updateresult(){
		byteinfo.setText(filesize+"/"+size);
		if(size!=0){
			div=((double)filesize/size);
		}
		div=div*100;
		percent.setText((int)div+"%");
		pb.setProgress((int)div);
	}
	
	/**
	 * Asynchronous: str2, path, item and the view change only when the back task runs and
	 * finishes.
	 */
	private void getdir(String root1) {
		new back().execute(root1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		datec=null;datem=null;fsize=0;
		if(parent.getId()==R.id.opeartionlist){
			operationdialog.dismiss();
			try {
				// Fresh socket with a 3 s receive timeout. The delete and rename button listeners
				// below send on it later, after the dialog closes.
				s = new DatagramSocket();
				s.setSoTimeout(3000);
			} catch (SocketException e1) {
				e1.printStackTrace();
			}
			// The buffer and stream are final because the delete and rename listeners write the
			// request into them when clicked.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final DataOutputStream daos = new DataOutputStream(baos);
			final String val=operationlist.getAdapter().getItem(position).toString();
			// str was set by onItemLongClick to the long-pressed entry.
			if(val.equals("Open")){
				getdir(str); 
			}

			else if(val.equals("Download")){
				new download().execute(str);
			}
			else if(val.equals("Delete")){
				// Works out the parent directory end y. After a drive letter the backslash is
				// kept, so "C:\foo" gives x=2 and y=3 (parent "C:\"), while "C:\a\b" gives x=4 and
				// y=4 (parent "C:\a").
				x=str.lastIndexOf('\\');
				if(str.charAt(x-1)==':'){
					y=x+1;
				}
				else{
					y=x;
				}
				deletedialog=new Dialog(this);
				deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				deletedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				deletedialog.setContentView(R.layout.delete);
				bdelete=(Button) deletedialog.findViewById(R.id.bdelete);
				bdeletec=(Button) deletedialog.findViewById(R.id.bdeletec);
				deletefilename=(TextView) deletedialog.findViewById(R.id.deletefilename);
				deletefilename.setText(str.substring(x+1));
				bdelete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deletedialog.dismiss();
						try{
							// The delete request is the password, "$b$1$" and the full path. No
							// reply is read, so the toast and refresh follow the send whatever the
							// PC did.
							String ss=conpass+"$b$1$";
							daos.write(ss.getBytes());
							daos.write(str.getBytes());
							byte[] send=baos.toByteArray();
							DatagramPacket sendp=new DatagramPacket(send,send.length,IPAddress,udpport);
							s.send(sendp);
							s.close();
							daos.close();
							baos.close();
							Toast.makeText(Fileexp.this, str.substring(x+1)+" deleted successfully", Toast.LENGTH_SHORT).show();
							getdir(str.substring(0, y));
						}catch(Exception e){
						}
					}
				});
				bdeletec.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deletedialog.dismiss();
					}
				});
				deletedialog.show();
			}
			else if(val.equals("Rename")){
				renamedialog=new Dialog(this);
				renamedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				renamedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				renamedialog.setContentView(R.layout.rename);
				etrename=(EditText) renamedialog.findViewById(R.id.etrename);
				brename=(Button) renamedialog.findViewById(R.id.brename);
				brenamec=(Button) renamedialog.findViewById(R.id.brenamec);
				x=str.lastIndexOf('\\');
				if(str.charAt(x-1)==':'){
					y=x+1;
				}
				else{
					y=x;
				}
				etrename.setText(str.substring(x+1));
				brename.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						try{
							// The rename request is "$b$2$", the old path, a newline, then the new
							// path in the same directory; "C:\a\old.txt" edited to "new.txt" sends
							// "C:\a\new.txt".
							String ss=conpass+"$b$2$";
							daos.write(ss.getBytes());
							daos.write((str+'\n').getBytes());
							daos.write((str.substring(0, x+1) + etrename.getText().toString()).getBytes());
							byte[] send=baos.toByteArray();
							DatagramPacket sendp=new DatagramPacket(send,send.length,IPAddress,udpport);
							s.send(sendp);
							s.close();
							daos.close();
							baos.close();
						}catch(Exception e){
						}
						// Refreshes the parent even when the send threw.
						getdir(str.substring(0, y));
						renamedialog.dismiss();
					}
				});
				brenamec.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						renamedialog.dismiss();
					}
				});
				renamedialog.show();
			}
			else if(val.equals("Properties")){
				x=str.lastIndexOf('\\');
				if(str.charAt(x-1)==':'){
					y=x+1;
				}
				else{
					y=x;
				}
				// filecheck 2 is a folder. The reply to "$b$3$" is expected as
				// "created$modified$".
				if(filecheck==2){
					try{
						daos.write((conpass+"$b$3$").getBytes());
						daos.write(str.getBytes());
						byte[] send=baos.toByteArray();
						DatagramPacket sendp=new DatagramPacket(send,send.length,IPAddress,udpport);
						s.send(sendp);
						daos.close();
						baos.close();
						
						byte[]recdata=new byte[1000023];
						DatagramPacket recp=new DatagramPacket(recdata,recdata.length);
						s.receive(recp);
						// The whole buffer is decoded, trailing zero bytes included, so fields are
						// located by '$' rather than by the packet length.
						String rr=new String(recdata,"ASCII");		
						int p=rr.indexOf("$",0);
						datec=rr.substring(0,p);
						datem=rr.substring(p+1,rr.indexOf("$",p+1));			
						s.close();
					}
					catch(Exception e){
						
					}
					// Built even when the request failed, in which case the dates still hold the
					// null set at the top of this method.
					propdialog=new Dialog(this);
					propdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					propdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					propdialog.setContentView(R.layout.properties_folder);
					propname=(TextView) propdialog.findViewById(R.id.propname);
					propcreated=(TextView) propdialog.findViewById(R.id.propcreated);
					propmodified=(TextView) propdialog.findViewById(R.id.propmodified);
					propicon=(ImageView) propdialog.findViewById(R.id.propicon);
					proploc=(TextView) propdialog.findViewById(R.id.proploc);
					propname.setText(str.substring(x+1));
					propcreated.setText(datec);
					propmodified.setText(datem);
					propicon.setImageBitmap(bmpfolder);
					proploc.setText(str.substring(0, y));
					
					propok=(Button) propdialog.findViewById(R.id.propok);
					propok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							propdialog.dismiss();
						}
					});
					propdialog.show();
				}
				
				else if(filecheck==3){
					try{
						daos.write((conpass+"$b$4$").getBytes());
						daos.write(str.getBytes());
						byte[] send=baos.toByteArray();
						DatagramPacket sendp=new DatagramPacket(send,send.length,IPAddress,udpport);
						s.send(sendp);
						daos.close();
						baos.close();
						
						byte[]recdata=new byte[1000023];
						DatagramPacket recp=new DatagramPacket(recdata,recdata.length);
						s.receive(recp);
						String rr=new String(recdata,"ASCII");
						int p=rr.indexOf("$",0);
						datec=rr.substring(0,p);
						datem=rr.substring(p+1,rr.indexOf("$",p+1));			
						p=rr.indexOf("$",p+1);
						fsize=Long.parseLong(rr.substring(p+1,rr.indexOf("$",p+1)));
						
						s.close();
					}
					catch(Exception e){
						
					}
					propdialog=new Dialog(this);
					propdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					propdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					propdialog.setContentView(R.layout.properties);
					propname=(TextView) propdialog.findViewById(R.id.propname);
					propcreated=(TextView) propdialog.findViewById(R.id.propcreated);
					propmodified=(TextView) propdialog.findViewById(R.id.propmodified);
					propicon=(ImageView) propdialog.findViewById(R.id.propicon);
					proploc=(TextView) propdialog.findViewById(R.id.proploc);
					propsize=(TextView) propdialog.findViewById(R.id.propsize);
					propname.setText(str.substring(x+1));
					propcreated.setText(datec);
					propmodified.setText(datem);
					propicon.setImageBitmap(bmpfolder);
					proploc.setText(str.substring(0, y));
					// The icon is chosen from the file name suffix, replacing the folder icon set
					// just above.
					tempbitmap = givebitmap(str.substring(x+1));
					propicon.setImageBitmap(tempbitmap);
					propsize.setText(convertsize(fsize));
					propok=(Button) propdialog.findViewById(R.id.propok);
					propok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							propdialog.dismiss();
						}
					});
					propdialog.show();
				}
			}
			
		}

		else if (parent.getId() == R.id.voicelist) {
			voicedialog.dismiss();
			String val = voicelist.getAdapter().getItem(position).toString();
			try{
				s=new DatagramSocket();
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream daos=new DataOutputStream(baos);
				String ss=conpass+"$b$8$";
				daos.write(ss.getBytes());
				daos.write(val.getBytes());
				byte[] send=baos.toByteArray();
				DatagramPacket sendp=new DatagramPacket(send,send.length,IPAddress,udpport);
				s.send(sendp);
				s.close();
				daos.close();
				baos.close();
			}catch(Exception e){
			}			
		}

		else {
			try{
				// A plain tap opens the entry directly without asking its type. If the position is
				// out of range, the current directory is reloaded instead.
				str=path.get(position);
				getdir(path.get(position));
			}catch(Exception e){
				getdir(str2);  //refresh directory
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		boolean flag=false;
		str=str2;
		if(str2.equals("\\")){
			finish();
		}
		else{
			x=str.lastIndexOf('\\');
			if(x==str.length()-1){
				str="\\";
				flag=true;
			}
			if(flag==false){
				str=str.substring(0, x);
				if(str.endsWith(":")){
					str+="\\";
				}
			}
		getdir(str);
		}
	}
	
	/**
	 * Divides by 1024 until the value is under 1024, stopping at TB. 500 gives "500 Bytes", 1536
	 * gives "1.5 KB", 5242880 gives "5 MB". The pattern groups thousands and keeps at most two
	 * decimals.
	 */
	public static String convertsize(long fsize){
		String s;
		if(fsize<1024){
			s=new DecimalFormat("#,##0.##").format(fsize)+" Bytes";
		}
		else{
			double d=fsize/1024.0;
			if(d<1024){
				s=new DecimalFormat("#,##0.##").format(d)+" KB";				
			}
			else{
				d=d/1024;
				if(d<1024){
					s=new DecimalFormat("#,##0.##").format(d)+" MB";
				}
				else{
					d=d/1024;
					if(d<1024){
						s=new DecimalFormat("#,##0.##").format(d)+" GB";
					}
					else{
						d=d/1024;
						s=new DecimalFormat("#,##0.##").format(d)+" TB";
					}
				}
			}
		}
		return s;
	}
	
	/**
	 * Suffix test by exact case, so only the listed case variants match. The first matching branch
	 * wins, and anything else gets the generic file icon. It returns the static bitmaps filled by
	 * initializeviews.
	 */
	public static Bitmap givebitmap(String fileName) {
			if (fileName.endsWith(".mp4") || fileName.endsWith(".wmv") || fileName.endsWith(".MOV") || fileName.endsWith(".avi") || fileName.endsWith(".mkv") || fileName.endsWith(".3gp") || fileName.endsWith(".MP4") || fileName.endsWith(".flv") || fileName.endsWith(".FLV") || fileName.endsWith(".flac") || fileName.endsWith(".mpg")) {
				return bmpvideo;
			} 
			else if (fileName.endsWith(".jpg") || fileName.endsWith(".JPG") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")) {
				return bmpimage;
			} 
			else if (fileName.endsWith(".mp3") || fileName.endsWith(".mpeg")) {
				return bmpmp3;
			} 
			else if (fileName.endsWith(".pdf")) {
				return bmppdf;
			} 
			else if (fileName.endsWith(".xml")) {
				return bmpxml;
			}
			else if (fileName.endsWith(".html")) {
				return bmphtml;
			}
			else if (fileName.endsWith(".txt")) {
				return bmptext;
			}else if (fileName.endsWith(".exe")) {
				return bmpexe;
			}else if (fileName.endsWith(".rar")) {
				return bmprar;
			}else if (fileName.endsWith(".ppt")) {
				return bmpppt;
			}else if (fileName.endsWith(".apk")) {
				return bmpapk;
			}else if (fileName.endsWith(".jar")) {
				return bmpjar;
			}else {
				return bmpfile;
			}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent i;Bundle b;
		switch(v.getId()){
		case R.id.toptabmouse:
			vibrator.vibrate(30);
			i = new Intent(this, MainActivity.class);
			b = new Bundle();
			b.putInt("tab", 0);
			i.putExtras(b);
			startActivity(i);
			break;
			
		case R.id.toptabkey:
			vibrator.vibrate(30);
			i = new Intent(this, MainActivity.class);
			b = new Bundle();
			b.putInt("tab", 1);
			i.putExtras(b);
			startActivity(i);
			break;
			
		case R.id.toptabmic:
			vibrator.vibrate(30);
			voice();
			break;
			
		case R.id.bgridback:
			vibrator.vibrate(30);
			boolean flag=false;
			str=str2;
			if(str2.equals("\\")){
				finish();
				break;
			}
			else{
				x=str.lastIndexOf('\\');
				if(x==str.length()-1){
					str="\\";
					flag=true;
				}
				if(flag==false){
					str=str.substring(0, x);
					if(str.endsWith(":")){
						str+="\\";
					}
				}
			getdir(str);
			}
			break;
		case R.id.bhome:
			vibrator.vibrate(30);
			finish();	
			break;
		case R.id.bfresh:
			vibrator.vibrate(30);
			getdir(str2);
			break;
		case R.id.blist:
			vibrator.vibrate(30);
			// Toggles 0 and 1. The reload is needed because the back task picks the row layout and
			// the target view by gridlistcount.
			gridlistcount=(gridlistcount+1)%2;
			if(gridlistcount==1){
				blist.setImageResource(R.drawable.bfileexpgrid);
			}else{
				blist.setImageResource(R.drawable.bfileexplist);
			}
			getdir(str2);
			break;	
		}
	}
	
	private void voice() {
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	    i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Up");
	    // The request code 1111 is what onActivityResult checks for.
	    startActivityForResult(i, 1111);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1111 && resultCode == RESULT_OK) { 
			voicedialog = new Dialog(this);
			voicedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			voicedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			voicedialog.setContentView(R.layout.voicedialog);
			voicelist = (ListView) voicedialog.findViewById(R.id.voicelist);
			voicelist.setOnItemClickListener(this);
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			voicelist.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, results));
			voicedialog.show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	Dialog operationdialog;
	Dialog propdialog;
	ArrayAdapter<String> operationadapter;
	TextView deletefilename;
	/**
	 * These labels are matched verbatim by onItemClick. The folder set is offered for filecheck 2,
	 * the file set for 3 and the drive set for 1.
	 */
	String operationfolder[]={"Open","Rename","Delete","Properties"};//for folder
	String operationfile[]={"Download" ,"Rename","Delete","Properties"};//for file
	String operationdisk[]={"Open"};//for drive
	int gridlistcount=0;
	String datec="",datem="";
	long fsize=0;
	double div = 0.0;
	/**
	 * Entry type from the PC's reply to "$a$": 1 drive, 2 folder, 3 file; reset to 0 before each
	 * query.
	 */
	int filecheck = 0;
	static Bitmap tempbitmap;
	/**
	 * Name of the preferences file holding the address, ports and password.
	 */
	String filename="iplist";
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		filecheck=0;
		str = path.get(position);
		try {
			s = new DatagramSocket();
			s.setSoTimeout(3000);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			String ss = conpass + "$a$";
			daos.write(ss.getBytes());
			daos.write(path.get(position).getBytes());
			byte[] send = baos.toByteArray();
			DatagramPacket sendp = new DatagramPacket(send, send.length,IPAddress, udpport);
			s.send(sendp);
			daos.close();
			baos.close();

			byte[] recdata = new byte[1000023];
			DatagramPacket recp = new DatagramPacket(recdata, recdata.length);
			s.receive(recp);
			// Only the first reply character is parsed, so a reply starting "2" makes filecheck 2.
			filecheck=Integer.parseInt(new String(recdata, "ASCII").substring(0, 1));
			s.close();
		} 
		catch (Exception e) {
			s.close();
			Toast.makeText(Fileexp.this, "Error", Toast.LENGTH_SHORT).show();
			return true;
		}
		operationdialog=new Dialog(this);
		operationdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		operationdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		operationdialog.setContentView(R.layout.operationdialog);
		operationlist=(ListView) operationdialog.findViewById(R.id.opeartionlist);
		operationlist.setDivider(getResources().getDrawable(R.drawable.divider));
		operationlist.setDividerHeight(2);
		if(filecheck == 1){
			operationadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, operationdisk);
		}else if (filecheck == 2){
			operationadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, operationfolder);
		}else if(filecheck == 3){
			operationadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, operationfile);
		}
		operationlist.setAdapter(operationadapter);
		operationlist.setOnItemClickListener(this);
		operationdialog.show();
		return true;
	}
	/**
	 * Lists one directory. It sends "$fo$" with the path, parses the reply into path and item off
	 * the main thread, and swaps the adapter in on the main thread.
	 */
	public class back extends AsyncTask<String, Integer, CustomListViewAdapter>{
		int flag = 0;
		double div;
		@Override
		protected void onCancelled() {
			s.close();
		}
		
		@Override
		protected void onPreExecute() {
			dialog=new Dialog(Fileexp.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.download);
			downloadtitle=(TextView) dialog.findViewById(R.id.downloadtitle);
			downloadtitle.setText("Processing......");
			percent=(TextView) dialog.findViewById(R.id.percent);
			byteinfo=(TextView) dialog.findViewById(R.id.byteinfo);
			bdowncancel=(Button) dialog.findViewById(R.id.bdowncancel);
			pb=(ProgressBar) dialog.findViewById(R.id.bar);
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					new back().cancel(true);
				}
			});
			bdowncancel.setVisibility(View.INVISIBLE);
			dialog.show();
		}

		@SuppressWarnings("resource")
		@Override
		protected CustomListViewAdapter doInBackground(String... paths) {
			item=new ArrayList<Item1>();
			path=new ArrayList<String>();
			str2=paths[0];
			// An empty path is sent as the drive list, while str2 keeps the empty string.
			if(paths[0].equals("")){
				paths[0]="\\";
			}
			
			try{
				s=new DatagramSocket();
				s.setSoTimeout(6000);
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream daos=new DataOutputStream(baos);
				String ss=conpass+"$fo$";
				daos.write(ss.getBytes());
				daos.write(paths[0].getBytes());
				byte[] send=baos.toByteArray();
				DatagramPacket sendp=new DatagramPacket(send,send.length,IPAddress,udpport);
				s.send(sendp);
				daos.close();
				baos.close();
				
				byte[]recdata=new byte[1000023];
				DatagramPacket recp=new DatagramPacket(recdata,recdata.length);
				s.receive(recp);
				// The reply starts with an entry count and '$'. A count of -1 means the folder
				// cannot be opened and -2 means the path is a file; otherwise entries follow as
				// '\n'-terminated lines.
				String rr=new String(recdata,"ASCII");
				int p=rr.indexOf('$');
				count=Integer.parseInt(rr.substring(0,p));
				int po = rr.indexOf('$');
				po++;
				if(count!=-1 && count!=-2){
					// Each drive uses three lines: total bytes, free bytes, then the name. For
					// example, "1$1073741824\n536870912\nC:\\n" yields one entry "C:\" with
					// subtitle "512 MB free of 1 GB".
					if(paths[0].equals("\\")){//drives
						// Uses the outer field i as the counter so onProgressUpdate can show i of
						// count.
						for(i=1;i<=count;i++){
							totalspace=Long.parseLong(rr.substring(po,rr.indexOf('\n',po)));
							po=rr.indexOf('\n',po)+1;
							freespace=Long.parseLong(rr.substring(po,rr.indexOf('\n',po)));
							po=rr.indexOf('\n',po)+1;
							str=rr.substring(po,rr.indexOf('\n',po));
							po=rr.indexOf('\n',po)+1;
							publishProgress(0);
							path.add(str);
							item.add(new Item1(bmpdrive, str, convertsize(freespace)+" free of "+convertsize(totalspace)));
						}
					}
					else{//folders&files
						for(i=1;i<=count;i++){
							// Each entry starts with a type line, 1 for a folder. It is followed
							// by a date for a folder or a byte size for a file, then the full
							// path.
							int checktype=Integer.parseInt(rr.substring(po,rr.indexOf('\n',po))); //folder or file
							po=rr.indexOf('\n',po)+1;
							if(checktype==1){//folder
								datec=rr.substring(po,rr.indexOf('\n',po));
								po=rr.indexOf('\n',po)+1;
							}
							else{//file
								fsize=Long.parseLong(rr.substring(po,rr.indexOf('\n',po)));
								po=rr.indexOf('\n',po)+1;
							}
							str=rr.substring(po,rr.indexOf('\n',po));
							po=rr.indexOf('\n',po)+1;
							publishProgress(0);
							path.add(str);
							x=str.lastIndexOf('\\');
							str1=str.substring(x+1);
							if(checktype==1){//folder
								item.add(new Item1(bmpfolder, str1, datec));
							}
							else{//file
								tempbitmap = givebitmap(str1);
								item.add(new Item1(tempbitmap, str1,convertsize(fsize)));
							}
						}
					}
				}
				else{
					// For -1 and -2 the previous adapter is returned, so the old listing stays and
					// onPostExecute reacts to count.
					if(count==-1){//cannot be opened
						return customGridAdapter;
					}
					else{
						if(count==-2){
							return customGridAdapter;
						}
					}		
				}
				
			}
			catch(Exception e){
			}
			if(gridlistcount == 0){
				customGridAdapter=new CustomListViewAdapter(Fileexp.this, R.layout.row_grid, item, 0);
			}else
				customGridAdapter=new CustomListViewAdapter(Fileexp.this, R.layout.listitem, item, 0);

			return customGridAdapter;
		}

		@Override
		public void onProgressUpdate(Integer... values){
			try{				
				if(count!=-1 && count!=-2){
					byteinfo.setText(i+"/"+count);
					if(count!=0){
						div=((double)i/count);
					}
					div=div*100;
					percent.setText((int)div+"%");
					pb.setProgress((int)div);
				}
			}catch(Exception e){
			}
		}
		
		@Override
		protected void onPostExecute(CustomListViewAdapter result) {
			flag=0;
			s.close();
			dialog.dismiss();
			if(gridlistcount == 0){
	        	lineargridlist.removeAllViews();
	        	lineargridlist.addView(grid);
	        	grid.setAdapter(result);
	        }
	        else{
	        	lineargridlist.removeAllViews();
	        	lineargridlist.addView(gridlist);
	        	gridlist.setAdapter(result);
	        }
			pathtext.setText(str2);
		try{
			// A non-cancellable dialog whose button moves from str2 to its parent directory, using
			// the same parent rule as onBackPressed.
			if(count==-1){//cannot be opened
				cantopen=new Dialog(Fileexp.this);
				cantopen.requestWindowFeature(Window.FEATURE_NO_TITLE);
				cantopen.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				cantopen.setContentView(R.layout.cannotopen);
				folderback=(Button) cantopen.findViewById(R.id.folderback);
				folderback.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						cantopen.dismiss();

						if(str2.equals("\\")){
							finish();
						}
						x=str2.lastIndexOf('\\');
						if(x==str2.length()-1){
							str2="\\";
							flag=1;
						}
						if(flag==0){
							str2=str2.substring(0, x);
							if(str2.endsWith(":")){
								str2+="\\";
							}
						}
						getdir(str2);
					}
				});
				cantopen.setCancelable(false);
				cantopen.show();
			}
			else{
				// str2 holds the file's own path here. After the toast it is trimmed to the
				// containing folder, which is then reloaded.
				if(count==-2){
					Toast.makeText(Fileexp.this, "Opening file....", Toast.LENGTH_SHORT).show();
					if(str2.equals("\\")){
						finish();
					}
					x=str2.lastIndexOf('\\');
					if(x==str2.length()-1){
						str2="\\";
						flag=1;
					}
					if(flag==0){
						str2=str2.substring(0, x);
						if(str2.endsWith(":")){
							str2+="\\";
						}
					}
					getdir(str2);
				}
			}
		}catch(Exception e){
		}
		}
		
	}
	/**
	 * x and y are scratch indexes shared by the path-splitting code across methods and tasks.
	 */
	int x=0,y=0;
	/**
	 * size is the byte total announced by the PC and filesize the bytes received; updateresult
	 * reads both.
	 */
	long size=0,filesize=0;
	int i;
	byte[]ar;
	int len=0;
	FileOutputStream fout=null;
	File f1=null;
	Dialog cantopen;
	
	/**
	 * Downloads one file. It opens a TCP connection, asks over UDP with "$b$5$" for the PC to send
	 * the path, reads the size text, then streams bytes into a file named after the last path
	 * component.
	 */
	public class download extends AsyncTask<String, Integer, String> {
		boolean downloadstatus=true;int flag = 0;
		double div;
		Socket client=null;
		File f1;
		
		@Override
		protected void onPreExecute() {
			dialog=new Dialog(Fileexp.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.download);
			downloadtitle=(TextView) dialog.findViewById(R.id.downloadtitle);
			percent=(TextView) dialog.findViewById(R.id.percent);
			byteinfo=(TextView) dialog.findViewById(R.id.byteinfo);
			bdowncancel=(Button) dialog.findViewById(R.id.bdowncancel);
			pb=(ProgressBar) dialog.findViewById(R.id.bar);
			downloadtitle.setText(str.substring(str.lastIndexOf("\\")+1));
			// Closing the socket makes the blocking read in the background throw, which ends the
			// loop with downloadstatus false. The partial file is deleted here.
			bdowncancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					downloadstatus=false;
					try{
						client.close();
						f1.delete();
					}catch(Exception e){
					}
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try{
				// The TCP connection is opened, then a 200 ms pause, before the UDP request is
				// sent.
				client=new Socket(ip,tcpport);
				Thread.sleep(200);
				
				s=new DatagramSocket();
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream daos=new DataOutputStream(baos);
				String ss=conpass+"$b$5$";
				daos.write(ss.getBytes());
				daos.write(params[0].getBytes());
				byte[] send=baos.toByteArray();
				DatagramPacket sendp=new DatagramPacket(send,send.length,IPAddress,udpport);
				s.send(sendp);
				daos.flush();
				daos.close();
				s.close();
				
				din=new DataInputStream(client.getInputStream());
				dout=new DataOutputStream(client.getOutputStream());
				byte[]ar1=new byte[1024];
				// The first read is taken as the whole size text; "2048" gives size 2048.
				int l1=din.read(ar1);
				size=Long.parseLong(new String(ar1,0,l1,"ASCII"));
				
				ar=new byte[10000024];
				filesize=0;len=0;
				File f = new File("/sdcard/Wifi PC Remote/");
				if(!f.isDirectory())
					f.mkdirs();
				x=params[0].lastIndexOf('\\');
				str1=params[0].substring(x+1);
				f1=new File("/sdcard/Wifi PC Remote/"+str1);
				// Names whose canonical path falls outside the download folder, such as "..", are
				// rejected. The throw lands in the catch and the download counts as failed.
				if(!f1.getCanonicalPath().startsWith(f.getCanonicalPath()+File.separator)){
					throw new IOException("Invalid file name: "+str1);
				}
				try{
					f1.createNewFile();
					fout=new FileOutputStream(f1);
				}catch(Exception e){

				}
				// Loops until the received count equals size exactly. If the stream ends, read
				// returns -1, write then throws, and the catch marks the download failed.
				do{
					len=din.read(ar);fout.write(ar,0,len);fout.flush();
					filesize+=len;
					// Each chunk triggers onProgressUpdate, which posts runnable so updateresult
					// redraws the byte count and bar.
					publishProgress(0);
				}while(filesize!=size);
					fout.close();
					din.close();
					dout.close();
					client.close();
			}catch(Exception e){
				downloadstatus=false;
				try{
					fout.close();
					din.close();
					dout.close();
					client.close();
				}catch(Exception e1){}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values){
			handler.post(runnable);
		}
		
		@Override
		protected void onPostExecute(String result) {
			flag=0;
			dialog.dismiss();
			if(downloadstatus){
				t = Toast.makeText(Fileexp.this, str1+" Downloaded to sdcard/Wifi PC Remote", Toast.LENGTH_SHORT);
				t.show();
			}
			else
				Toast.makeText(Fileexp.this, "Download Cancelled", Toast.LENGTH_SHORT).show();
		}
	}
}
