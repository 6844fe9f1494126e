/*
 * Remote-controls VLC on a PC from the phone. A background thread built by start polls VLC's HTTP
 * status page on port 8080 about every 100 ms, stores the parsed fields and posts mUpdateResults
 * so the UI thread redraws them. Button taps send HTTP commands straight to VLC, send short UDP
 * packets to the PC-side server at IPAddress:udpport prefixed with conpass, or both. The open
 * dialog browses the PC's drives and folders through the back AsyncTask, which sends one UDP
 * request and parses one reply. Held buttons repeat through onTouch and longpress, which share
 * longpressval and breakvalue. ip, IPAddress, udpport and conpass are loaded in onCreate and every
 * request depends on them.
 */
package com.pritador.wifipcmouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Vlc extends Activity implements SeekBar.OnSeekBarChangeListener,AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemLongClickListener,View.OnTouchListener {
	WifiManager wm;
	/**
	 * Image views for the tabs and player buttons; initializeviews looks them up again after every
	 * layout change.
	 */
	ImageView tabmouse,tabkey,tabmic,vlcplay,vlcstop,vlcfull,vlcaspect,vlcopen,vlcplaylist,vlcbackspeed,vlcback10,vlcback60,
	vlcprevious,vlcforspeed,vlcfor10,vlcfor60,vlcnext,vlcvolup,vlcvoldown,vlcmute;
	SeekBar vlcseekvalue;
	String conpass,tempip;
	TextView vlctext,vlctextplayed,vlctexttotal;
	Vibrator vibrator;
	/**
	 * longpressval holds the code (1 to 6) of the held button; i and count are shared between
	 * doInBackground and onProgressUpdate for progress display; t counts rows kept from the
	 * playlist.
	 */
	int x,count,i,idindex,t,longpressval=0,udpport,playcount=0;
	Handler mHandler,handler;
	Runnable mUpdateResults,runnable;
	/**
	 * Written by the polling thread and read by updateResults on the UI thread. The defaults let
	 * secondsformat and Double.parseDouble succeed before the first poll completes.
	 */
	String volume="0",title="Not Playing",played="0",totallength="0",seekbarpos="0",playstatus="notconnected";
	/**
	 * Per-line buffer and whole-response buffer for the status page, cleared at the start of each
	 * poll.
	 */
	static String receive="",text="";
	String temptitle="";
	HttpURLConnection con1,con;
	BufferedReader in;
	DatagramSocket s;
	/**
	 * Set by the onClick cases that need the PC server told about the tap; checked after the
	 * switch to decide whether to send the UDP packet.
	 */
	boolean sendtopc=false;
	/**
	 * volatile so the repeat thread started by longpress sees the 1 that onTouch writes on the UI
	 * thread when the finger lifts.
	 */
	volatile int breakvalue=0;
	/**
	 * filename names the SharedPreferences file that holds the connection settings.
	 */
	String receiveplaylist="",totalplaylist = "",filename="iplist";
	SharedPreferences data;
	Dialog playlist,vlcdialog,cantopen;
	ArrayAdapter<String> adap;
	ArrayList<Item1> item;
	ArrayList<String> path;
	CustomListViewAdapter customGridAdapter;
    Bitmap bmp,bmpfolder;
    /**
     * Static so the static givebitmap can hand them out; they are decoded once in onCreate.
     */
    static Bitmap tempbitmap,bmpvideo,bmpimage,bmpmp3,bmppdf,bmphtml,bmptext,bmpexe,
    bmpxml,bmpfile,bmpdrive,bmprar,bmpjar,bmppropicon,bmpppt,bmpapk;
    /**
     * Maps a row position in the playlist dialog to VLC's playlist item id; filled in the same
     * order the names are added to adap.
     */
    int listindex[]=new int[1000];
    ListView vlclist,playlistlist;
    /**
     * str2 is the PC path the open dialog currently shows; str and str1 are scratch values for
     * paths and display names.
     */
    String ip,str2="",str="",str1="",datec="",datem="";
    int index=0;
    InetAddress IPAddress;
    Dialog voicedialog,dialog;
    ListView voicelist;
    TextView vlcdialogtext,downloadtitle,percent,byteinfo;
    Button bvlcback,folderback,bdowncancel;
    ProgressBar pb;
    Thread startth;
    long freespace,totalspace,fsize=0;
    /**
     * Wraps the last UDP reply so onPostExecute can read from it when the PC reports a folder it
     * cannot open.
     */
    DataInputStream din = null;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		// Adds the VLC menu items handled by onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.vlcmenu, menu);
		return true;
	}
	/**
	 * Three items send one UDP datagram to the PC server, built from the prefix plus a one-digit
	 * code; help shows a dialog and exit finishes the activity. Any exception is swallowed, and
	 * the method always returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
			s = new DatagramSocket();
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			DataOutputStream daos = new DataOutputStream(baos);
			// Packet prefix. With conpass "pw", the show item produces the payload "pw$v$3$3$",
			// open produces "pw$v$3$1$" and close produces "pw$v$3$2$".
			String ss=conpass+"$v$3$";
			daos.write(ss.getBytes());
		switch(item.getItemId()){
		case R.id.showvlc:
			daos.write("3$".getBytes());
			byte[] senddata1 = baos.toByteArray(); 
			DatagramPacket sendp1 = new DatagramPacket(senddata1, senddata1.length ,IPAddress, udpport);
			s.send(sendp1);
			daos.flush();
			s.close();
			daos.close();
			break;
		case R.id.openvlc:
			daos.write("1$".getBytes());
			byte[] senddata0 = baos.toByteArray(); 
			DatagramPacket sendp0 = new DatagramPacket(senddata0, senddata0.length ,IPAddress, udpport);
			s.send(sendp0);
			daos.flush();
			s.close();
			daos.close();
			break;
		case R.id.closevlc:
			daos.write("2$".getBytes());
			byte[] senddata2 = baos.toByteArray(); 
			DatagramPacket sendp2 = new DatagramPacket(senddata2, senddata2.length ,IPAddress, udpport);
			s.send(sendp2);
			daos.flush();
			s.close();
			daos.close();
			break;
		case R.id.vlchelp:
			dialog=new Dialog(Vlc.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.vlchelpdialog);
			dialog.show();
			break;
		case R.id.vlcexit:
			finish();
			break;
		}}catch(Exception e){}
		return false;
	}
    /**
     * Picks the portrait or landscape layout for the new orientation. setContentView replaces
     * every view, so the views must be looked up and their listeners attached again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
        	setContentView(R.layout.vlcland);	
        }else {
        	setContentView(R.layout.vlc);
        }
        // Without this call, the fields would still point at the detached views of the old layout.
        initializeviews();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			setContentView(R.layout.vlcland); 
		else
			setContentView(R.layout.vlc); 
		initializeviews();
		// Icons for the file browser rows; the static ones are also returned by givebitmap.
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
		// Loads the saved connection settings. If any line throws (for example a non-numeric
		// port), the catch skips the remaining lines, so later fields such as conpass stay null.
		try{
			data = getSharedPreferences(filename, MODE_PRIVATE);
			ip=data.getString("ipaddress","");
			IPAddress = InetAddress.getByName(ip);
			// The default port is 8888 when none has been saved.
			udpport=Integer.parseInt(data.getString("udpport","8888"));
			conpass=data.getString("conpass","");
		}catch(Exception e){}
		mHandler = new Handler();
		// Posted through mHandler by the polling thread so that the view updates run on the UI
		// thread.
		mUpdateResults = new Runnable() {
			public void run() {
			updateResults();
			}
		};
		// Posted 500 ms after a press begins; if the finger is still down at that point, it starts
		// the repeating sender.
		runnable = new Runnable() {
			public void run() {
				longpress();
			}
		};
		// Process-wide default authenticator that answers HTTP auth challenges from VLC's web
		// interface with an empty user name and a fixed password.
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication("", "VLC_HTTP_PASSWORD".toCharArray());
			}
			});
		// The constructor starts the polling thread itself, so creating the object is enough.
		new start();
	}
    /**
     * Binds every view and listener for the current layout. The seek and hold buttons use onTouch,
     * and the others use onClick.
     */
    private void initializeviews(){
    	tabmouse=(ImageView)findViewById(R.id.toptabmouse);
		tabkey=(ImageView)findViewById(R.id.toptabkey);
		tabmic=(ImageView)findViewById(R.id.toptabmic);
		vlcseekvalue=(SeekBar)findViewById(R.id.vlcseekvalue);
		vlcseekvalue.setOnSeekBarChangeListener(this);
		vlctext=(TextView)findViewById(R.id.vlctext);
		vlctextplayed=(TextView)findViewById(R.id.vlctextplayed);
		vlctexttotal=(TextView)findViewById(R.id.vlctexttotal);
		vlcplay=(ImageView)findViewById(R.id.vlcplay);
		vlcstop=(ImageView)findViewById(R.id.vlcstop);
		vlcfull=(ImageView)findViewById(R.id.vlcfull);
		vlcaspect=(ImageView)findViewById(R.id.vlcaspect);
		vlcopen=(ImageView)findViewById(R.id.vlcopen);
		vlcplaylist=(ImageView)findViewById(R.id.vlcplaylist);
		vlcbackspeed=(ImageView)findViewById(R.id.vlcbackspeed);
		vlcback10=(ImageView)findViewById(R.id.vlcback10);
		vlcback60=(ImageView)findViewById(R.id.vlcback60);
		vlcprevious=(ImageView)findViewById(R.id.vlcprevious);
		vlcforspeed=(ImageView)findViewById(R.id.vlcforspeed);
		vlcfor10=(ImageView)findViewById(R.id.vlcfor10);
		vlcfor60=(ImageView)findViewById(R.id.vlcfor60);
		vlcnext=(ImageView)findViewById(R.id.vlcnext);
		vlcvolup=(ImageView)findViewById(R.id.vlcvolup);
		vlcvoldown=(ImageView)findViewById(R.id.vlcvoldown);
		vlcmute=(ImageView)findViewById(R.id.vlcmute);
		vlcplay.setOnClickListener(this);
		vlcstop.setOnClickListener(this);
		vlcfull.setOnClickListener(this);
		vlcaspect.setOnClickListener(this);
		vlcopen.setOnClickListener(this);
		vlcplaylist.setOnClickListener(this);
		vlcbackspeed.setOnClickListener(this);
		// These buttons use touch events so that holding them repeats the action; see onTouch and
		// longpress.
		vlcback10.setOnTouchListener(this);
		vlcback60.setOnTouchListener(this);
		vlcprevious.setOnClickListener(this);
		vlcforspeed.setOnClickListener(this);
		vlcfor10.setOnTouchListener(this);
		vlcfor60.setOnTouchListener(this);
		vlcnext.setOnClickListener(this);
		vlcvolup.setOnTouchListener(this);
		vlcvoldown.setOnTouchListener(this);
		// vlcvolup also gets the click listener, but onClick has no case for it and onTouch
		// returns true for every event.
		vlcvolup.setOnClickListener(this);
		vlcmute.setOnClickListener(this);
		tabmouse.setOnClickListener(this);
		tabkey.setOnClickListener(this);
		tabmic.setOnClickListener(this);
    }
	/**
	 * Copies the latest polled values into the views; it runs on the UI thread through mHandler.
	 */
	private void updateResults() {
		vlctext.setText(title);
		temptitle=title;
		vlctextplayed.setText(secondsformat(played));
		vlctexttotal.setText(secondsformat(totallength));
		// The listener is detached while the bar is moved in code, so setProgress does not call
		// onProgressChanged and send a seek back to VLC.
		vlcseekvalue.setOnSeekBarChangeListener(null);
		// VLC reports position as a fraction, so 0.25 becomes progress 25 on the bar's 0 to 100
		// scale.
		vlcseekvalue.setProgress((int)(Double.parseDouble(seekbarpos)*100));
		vlcseekvalue.setOnSeekBarChangeListener(this);
	    // Only these three states change the icon; any other state leaves it as it is.
	    if(playstatus.equals("paused") || playstatus.equals("stopped"))
	    	vlcplay.setImageResource(R.drawable.vlcplay);
	    else if(playstatus.equals("playing"))
	    	vlcplay.setImageResource(R.drawable.vlcpause);
	}
	/**
	 * Turns a bar percentage into seconds and asks VLC to seek there. For example, progress 25
	 * with totallength "200" sends val=50.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val="+(int)((progress/100.0)*Integer.parseInt(totallength))).openConnection());
			con1.setConnectTimeout(1000);
			con1.setDoOutput(true);
			con1.connect();
			// getInputStream waits for VLC's response; the body is never read.
			new BufferedReader(new InputStreamReader(con1.getInputStream()));
		} catch (Exception e) {}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	/**
	 * Polling loop that runs until the activity is finishing. Each pass fetches status.xml, pulls
	 * fields out by tag position, and posts mUpdateResults.
	 */
	public class start implements Runnable{
		start(){	
			startth=new Thread(this);
			startth.start();
		}
		public void run() {
			while(!isFinishing()){
				receive="";
				text="";
			try {
				con = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml").openConnection());
				con.setConnectTimeout(1000);
				con.setDoOutput(true);
				con.connect();
			    in = new BufferedReader(new InputStreamReader(con.getInputStream()));  
				  while ((receive = in.readLine()) != null)
					  text+=receive;
				  in.close();
					  // The offsets skip the opening tags: 8 for "<length>", 6 for "<time>", 7 for
					  // "<state>" and 10 for "<position>". If a tag is missing, substring throws;
					  // fields parsed earlier in the pass keep their new values.
					  totallength=text.substring(text.indexOf("<length>")+8, text.indexOf("</length>"));
					  played=text.substring(text.indexOf("<time>")+6, text.indexOf("</time>"));
					  playstatus=text.substring(text.indexOf("<state>")+7, text.indexOf("</state>"));
					  seekbarpos=text.substring(text.indexOf("<position>")+10, text.indexOf("</position>"));
					  // 22 is the length of the filename info opening tag; the title runs to the
					  // first closing info tag after it.
					  x=text.indexOf("<info name='filename'>");
					  title=text.substring(x+22, text.indexOf("</info>", x));
					  if(title.equals("")) title="Not Playing";
					  mHandler.post(mUpdateResults);
			} catch (Exception e) {
				// When VLC cannot be reached (there is a 1 s connect timeout) or parsing fails,
				// the UI is still refreshed with the last values.
				mHandler.post(mUpdateResults);
			}try {
				// Pause of about 100 ms between polls.
				Thread.sleep(100);
			} catch (Exception e) {}
		 }
		}
	}
	/**
	 * Formats seconds as mm:ss, or hh:mm:ss from one hour up. For example, "125" becomes "02:05",
	 * "3725" becomes "01:02:05" and "" becomes "00:00". Non-numeric input throws
	 * NumberFormatException.
	 */
	public static String secondsformat(String time){
		String mytime = "";
		if(time.equals(""))	
			mytime = "00:00";
		else{
		int secs = Integer.parseInt(time);
		int hour = secs / 3600,
	    remainder = secs % 3600,
	    minute = remainder / 60,
	    second = remainder % 60;
		String hr = ((hour < 10 ? "0" : ""))+hour;
		String min = ((minute < 10 ? "0" : ""))+minute;
		String sec = ((second < 10 ? "0" : ""))+second;
		mytime = (hour == 0 ? min+":"+sec : hr+":"+min+":"+sec);
		}
		return mytime;
	}
	private void voice(){
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); 
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); 
		i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Up");
		// Request code 1111 is matched in onActivityResult.
		startActivityForResult(i, 1111);
	}
	/**
	 * Shows every recognized phrase in a list dialog; onItemClick sends the chosen one to the PC.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1111 && resultCode == RESULT_OK) { 
			voicedialog=new Dialog(this);
			voicedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			voicedialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			voicedialog.setContentView(R.layout.voicedialog);
			voicelist=(ListView)voicedialog.findViewById(R.id.voicelist);
			voicelist.setOnItemClickListener(this);
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); 
			voicelist.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,results));
			voicedialog.show();
	    } 
	    super.onActivityResult(requestCode, resultCode, data); 
		} 
	/**
	 * The tab cases open MainActivity with a "tab" extra of 0 or 1, and the mic tab starts speech
	 * input. Player cases append a code to conpass+"$v$2$" and set sendtopc so the packet goes out
	 * after the switch. Previous, play, next, stop and full screen also send an HTTP command to
	 * VLC.
	 */
	@Override
	public void onClick(View v) {
		sendtopc=false;
		try{
			s = new DatagramSocket();
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			DataOutputStream daos = new DataOutputStream(baos);
			String ss=conpass+"$v$2$";
			daos.write(ss.getBytes());
		switch(v.getId()){
		case R.id.toptabmouse:
			vibrator.vibrate(30);
			Intent i=new Intent(Vlc.this,MainActivity.class);
			Bundle b=new Bundle();
			b.putInt("tab", 0);
			i.putExtras(b);
			startActivity(i);
			break;
		case R.id.toptabkey:
			vibrator.vibrate(30);
			Intent ik=new Intent(Vlc.this,MainActivity.class);
			Bundle b1=new Bundle();
			b1.putInt("tab", 1);
			ik.putExtras(b1);
			startActivity(ik);
			break;
		case R.id.toptabmic:
			vibrator.vibrate(30);
			voice();
			break;
		case R.id.vlcprevious:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("2$".getBytes());
			try {
				con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=pl_previous").openConnection());
				con1.setConnectTimeout(1000);
				con1.setDoOutput(true);
				con1.connect();
				new BufferedReader(new InputStreamReader(con1.getInputStream()));
			} catch (Exception e) {}
			break;
		case R.id.vlcplay:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("2$".getBytes());
			// Tells the current icon apart by its drawable constant state and flips it at once;
			// the next poll corrects it from VLC's real state.
			if(vlcplay.getDrawable().getConstantState()==getResources().getDrawable(R.drawable.vlcpause).getConstantState()){
				vlcplay.setImageResource(R.drawable.vlcplay);
				}else{
				vlcplay.setImageResource(R.drawable.vlcpause);
				}
			try {
				con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=pl_pause").openConnection());
				con1.setConnectTimeout(1000);
				con1.setDoOutput(true);
				con1.connect();
				new BufferedReader(new InputStreamReader(con1.getInputStream()));
			} catch (Exception e) {}
			break;
		case R.id.vlcnext:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("2$".getBytes());
			try {
				con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=pl_next").openConnection());
				con1.setConnectTimeout(1000);
				con1.setDoOutput(true);
				con1.connect();
				new BufferedReader(new InputStreamReader(con1.getInputStream()));
			} catch (Exception e) {}
			break;
		// Fetches playlist.xml and scans every "<leaf " tag. Only tags containing ro="rw" are
		// kept; their name becomes a row and their id goes into listindex. For example,
		// name="a.mp4" id="5" gives row "a.mp4" and listindex[t]=5.
		case R.id.vlcplaylist:
			vibrator.vibrate(30);
			receiveplaylist="";
			totalplaylist="";
			try {
				con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/playlist.xml").openConnection());
				con1.setConnectTimeout(1000);
				con1.setDoOutput(true);
				con1.connect();
				BufferedReader in = new BufferedReader(new InputStreamReader(con1.getInputStream()));
				while ((receiveplaylist = in.readLine()) != null)
					totalplaylist+=receiveplaylist;
			//Collect each playlist entry's name and id
			t=0;idindex=0;index=0;
				adap = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
		// The loop ends once indexOf returns -1. In that final pass leaf is empty and the index
		// check skips it.
		while(index!=-1){  
		index = totalplaylist.indexOf("<leaf ", index+1);
			    String leaf=index==-1?"":totalplaylist.substring(index,totalplaylist.indexOf(">", index));
			    // The offsets 7 and 5 are the lengths of ` name="` and ` id="`, so each value
			    // begins right after its opening quote.
			    int nameindex=leaf.indexOf(" name=\"")+7;
			    idindex=leaf.indexOf(" id=\"")+5;
			    if(index!=-1 && leaf.contains(" ro=\"rw\"")){	  
			    	adap.add(leaf.substring(nameindex,leaf.indexOf("\"", nameindex)));
			    		    listindex[t]=Integer.parseInt(leaf.substring(idindex,leaf.indexOf("\"", idindex)));
			    	t++;
				}	    	   
		}	
		playlist=new Dialog(this);
		playlist.requestWindowFeature(Window.FEATURE_NO_TITLE);
		playlist.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		playlist.setContentView(R.layout.vlcplaylist);
		playlistlist=(ListView)playlist.findViewById(R.id.playlistlist);
		playlistlist.setSelector(R.drawable.listselector);
		playlistlist.setDivider(getResources().getDrawable(R.drawable.divider));
		playlistlist.setDividerHeight(2);
		playlistlist.setAdapter(adap);
		playlistlist.setOnItemClickListener(this);
		playlistlist.setOnItemLongClickListener(this);
		playlist.show();
		} catch (Exception e) {}
		break;
		// Opens the PC file browser at the root "\" listing. The back button goes to the parent
		// folder, or closes the dialog when it is already at the root.
		case R.id.vlcopen:
			vibrator.vibrate(30);
			vlcdialog=new Dialog(Vlc.this);
			vlcdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			vlcdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			vlcdialog.setContentView(R.layout.vlcopendialog);
			vlclist=(ListView)vlcdialog.findViewById(R.id.vlclist);
			bvlcback=(Button)vlcdialog.findViewById(R.id.bvlcback);
			bvlcback.setOnClickListener(new View.OnClickListener() {
				boolean flag=false;
				@Override
				public void onClick(View v) {
					flag=false;
					str=str2;
					if(str2.equals("\\"))
						vlcdialog.dismiss();
					else{
						// Parent rule, worked through: "C:\Music\Rock" becomes "C:\Music";
						// "C:\Music" becomes "C:" and then "C:\"; for "C:\" the last backslash is
						// the final character, so the path becomes the root "\".
						x=str.lastIndexOf('\\');
						if(x==str.length()-1){
							str="\\";
							flag=true;
						}
						if(flag==false){						
							str=str.substring(0, x);
							if(str.endsWith(":"))
								str+="\\";
						}getdir(str);
					}                    
				}
			});
			vlclist.setOnItemClickListener(this);
			vlclist.setOnItemLongClickListener(this);
			vlclist.setSelector(R.drawable.listselector);
			vlclist.setDivider(getResources().getDrawable(R.drawable.divider));
			vlclist.setDividerHeight(2);
			vlcdialogtext=(TextView)vlcdialog.findViewById(R.id.vlcdialogtext);
			String root="\\";
			getdir(root);
			vlcdialog.show();
			break;
		case R.id.vlcstop:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("2$".getBytes());
			try {
				con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=pl_stop").openConnection());
				con1.setConnectTimeout(1000);
				con1.setDoOutput(true);
				con1.connect();
				new BufferedReader(new InputStreamReader(con1.getInputStream()));
			} catch (Exception e) {}
			break;
		case R.id.vlcfull:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("2$".getBytes());
			try {
				con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=fullscreen").openConnection());
				con1.setConnectTimeout(1000);
				con1.setDoOutput(true);
				con1.connect();
				new BufferedReader(new InputStreamReader(con1.getInputStream()));
			} catch (Exception e) {}
			break;
		// Speed, aspect and mute go only to the PC server, as codes 3, 4, 1 and 9.
		case R.id.vlcbackspeed:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("3$".getBytes());
			break;
		case R.id.vlcforspeed:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("4$".getBytes());
			break;
		case R.id.vlcaspect:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("1$".getBytes());
			break;
		case R.id.vlcmute:
			vibrator.vibrate(30);
			sendtopc=true;
			daos.write("9$".getBytes());
			break;
			}
		// Only cases that set sendtopc send the packet that was built.
		if(sendtopc){
			byte[] senddata = baos.toByteArray(); 
			DatagramPacket sendp = new DatagramPacket(senddata, senddata.length ,IPAddress, udpport);
			s.send(sendp);
			daos.flush();
			s.close();
			daos.close();
		}	
		}catch(Exception e){}	
	}
	/**
	 * Starts a thread that every 30 ms sends the HTTP command chosen by longpressval, until
	 * onTouch sets breakvalue to 1. The "+" in "+10" is sent as %2B because a bare + in a query
	 * string decodes to a space.
	 */
	private void longpress(){
		new Thread(new Runnable() {
			  public void run() {
		while(breakvalue!=1){
				  try {
					Thread.sleep(30);
				  } catch (Exception e) {}
				  if(longpressval==1){
					try {
					con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=volume&val=%2B10").openConnection());
					con1.setConnectTimeout(1000);
					con1.setDoOutput(true);
					con1.connect();
					new BufferedReader(new InputStreamReader(con1.getInputStream()));
					}catch(Exception e){}
				  } else
				  if(longpressval==2){
					  try {
					con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=volume&val=-10").openConnection());
					con1.setConnectTimeout(1000);
					con1.setDoOutput(true);
					con1.connect();
					new BufferedReader(new InputStreamReader(con1.getInputStream()));
					}catch(Exception e){}
				  }else
				  if(longpressval==3){
					try {
					con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val=-10").openConnection());
					con1.setConnectTimeout(1000);
					con1.setDoOutput(true);
					con1.connect();
					new BufferedReader(new InputStreamReader(con1.getInputStream()));
					}catch(Exception e){}
				  } else
				 if(longpressval==4){
					  try {
						con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val=-60").openConnection());
						con1.setConnectTimeout(1000);
						con1.setDoOutput(true);
						con1.connect();
						new BufferedReader(new InputStreamReader(con1.getInputStream()));
					}catch(Exception e){}
				  }else
				   if(longpressval==5){
					  try {
						con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val=%2B10").openConnection());
						con1.setConnectTimeout(1000);
						con1.setDoOutput(true);
						con1.connect();
						new BufferedReader(new InputStreamReader(con1.getInputStream()));
					}catch(Exception e){}
				  }else
					   if(longpressval==6){
							  try {
								con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val=%2B60").openConnection());
								con1.setConnectTimeout(1000);
								con1.setDoOutput(true);
								con1.connect();
								new BufferedReader(new InputStreamReader(con1.getInputStream()));
							}catch(Exception e){}
						  }
			}}
			  }).start();
			
	}
	/**
	 * Every event maps the view to longpressval (1 to 6) and resets breakvalue to 0. On DOWN it
	 * shows the pressed icon, sends the UDP notice and schedules longpress after 500 ms. UP stops
	 * the repeat, restores the icon, sends one more command so a short tap still acts once, and
	 * drops any pending start. CANCEL only stops. Returning true consumes the whole gesture.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try{
			s = new DatagramSocket();
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			DataOutputStream daos = new DataOutputStream(baos);
			String ss=conpass+"$v$2$2$";
			daos.write(ss.getBytes());
			longpressval=0;
			breakvalue=0;
			switch(v.getId()){
			case R.id.vlcvolup:
				longpressval=1;
				break;
			case R.id.vlcvoldown:
				longpressval=2;
				break;
			case R.id.vlcback10:
				longpressval=3;
				break;
			case R.id.vlcback60:
				longpressval=4;
				break;
			case R.id.vlcfor10:
				longpressval=5;
				break;
			case R.id.vlcfor60:
				longpressval=6;
				break;
			}
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(longpressval==1){
					vibrator.vibrate(30);
					vlcvolup.setImageResource(R.drawable.voluppressed);
				}else
				if(longpressval==2){
					vlcvoldown.setImageResource(R.drawable.voldownpressed);
					vibrator.vibrate(30);
				}else
				if(longpressval==3){
					vlcback10.setImageResource(R.drawable.back10pressed);
					vibrator.vibrate(30);
				}else
				if(longpressval==4){
					vlcback60.setImageResource(R.drawable.back60pressed);
					vibrator.vibrate(30);
				}else
				if(longpressval==5){
					vlcfor10.setImageResource(R.drawable.for10pressed);
					vibrator.vibrate(30);
				}else if(longpressval==6){
					vlcfor60.setImageResource(R.drawable.for60pressed);
					vibrator.vibrate(30);
				}
				byte[] senddata = baos.toByteArray(); 
				DatagramPacket sendp = new DatagramPacket(senddata, senddata.length ,IPAddress, udpport);
				s.send(sendp);
				daos.flush();
				s.close();
				daos.close();
				// If UP arrives within 500 ms, removeCallbacks cancels this, and only the single
				// command sent on UP takes effect.
				mHandler.postDelayed(runnable, 500);
				break;
			case MotionEvent.ACTION_UP:
				// Set before the final command so that the repeat thread leaves its loop on its
				// next check.
				breakvalue=1;
				if(longpressval==1){
					vlcvolup.setImageResource(R.drawable.volup);
				}else
				if(longpressval==2){
					vlcvoldown.setImageResource(R.drawable.voldown);
				}else
				if(longpressval==3){
					vlcback10.setImageResource(R.drawable.back10);
				}else
				if(longpressval==4){
					vlcback60.setImageResource(R.drawable.back60);
				}else
				if(longpressval==5){
					vlcfor10.setImageResource(R.drawable.for10);
				}else if(longpressval==6){
					vlcfor60.setImageResource(R.drawable.for60);
				}
				if(longpressval==1){					
					try {
						con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=volume&val=%2B10").openConnection());
						con1.setConnectTimeout(1000);
						con1.setDoOutput(true);
						con1.connect();
						new BufferedReader(new InputStreamReader(con1.getInputStream()));
						}catch(Exception e){}
				} else if(longpressval==2){
					try {
						con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=volume&val=-10").openConnection());
						con1.setConnectTimeout(1000);
						con1.setDoOutput(true);
						con1.connect();
						new BufferedReader(new InputStreamReader(con1.getInputStream()));
						}catch(Exception e){}
				} else if(longpressval==3){
					try {
						con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val=-10").openConnection());
						con1.setConnectTimeout(1000);
						con1.setDoOutput(true);
						con1.connect();
						new BufferedReader(new InputStreamReader(con1.getInputStream()));
						}catch(Exception e){}
				} else if(longpressval==4){
					try {
						con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val=-60").openConnection());
						con1.setConnectTimeout(1000);
						con1.setDoOutput(true);
						con1.connect();
						new BufferedReader(new InputStreamReader(con1.getInputStream()));
						}catch(Exception e){}
				} else if(longpressval==5){
					try {
						con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val=%2B10").openConnection());
						con1.setConnectTimeout(1000);
						con1.setDoOutput(true);
						con1.connect();
						new BufferedReader(new InputStreamReader(con1.getInputStream()));
						}catch(Exception e){}
				}else if(longpressval==6){
					try {
						con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=seek&val=%2B60").openConnection());
						con1.setConnectTimeout(1000);
						con1.setDoOutput(true);
						con1.connect();
						new BufferedReader(new InputStreamReader(con1.getInputStream()));
						}catch(Exception e){}
				}
				mHandler.removeCallbacks(runnable);
				break;
			case MotionEvent.ACTION_CANCEL:
				breakvalue=1;
				mHandler.removeCallbacks(runnable);
				break;
			}}catch(Exception e){}
		return true;
	}
	/**
	 * Dispatches by list: playlist rows play the VLC item whose id is in listindex; voice rows
	 * send the phrase to the PC after conpass+"$b$8$"; rows of the file browser open the tapped
	 * path.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId()==R.id.playlistlist){	
			 try {
				con1 = (HttpURLConnection)(new URL("http://"+ip+":8080/requests/status.xml?command=pl_play&id="+listindex[position]).openConnection());
				con1.setConnectTimeout(1000);
				con1.setDoOutput(true);
				con1.connect();
				in = new BufferedReader(new InputStreamReader(con1.getInputStream()));
				s = new DatagramSocket();
				ByteArrayOutputStream baos = new ByteArrayOutputStream ();
				DataOutputStream daos = new DataOutputStream(baos);
				String ss=conpass+"$v$2$2$";
				daos.write(ss.getBytes());
				byte[] senddata = baos.toByteArray(); 
				DatagramPacket sendp = new DatagramPacket(senddata, senddata.length ,IPAddress, udpport);
				s.send(sendp);
				daos.flush();
				s.close();
				daos.close();
			} catch (Exception e) {}
		}else
		if(parent.getId()==R.id.voicelist){
			voicedialog.dismiss();
			String val=voicelist.getAdapter().getItem(position).toString();
			try {
				s = new DatagramSocket();
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream daos=new DataOutputStream(baos);
				String ss=conpass+"$b$8$";  
				daos.write(ss.getBytes());
				daos.write(val.getBytes());
				byte[] send = baos.toByteArray();  
				DatagramPacket sendp = new DatagramPacket(send, send.length ,IPAddress, udpport);
				s.send(sendp);
				s.close();
				daos.close();
				baos.close();
			}catch(Exception e){}
		}else{
			// path and the adapter rows are appended together in doInBackground, so they share
			// positions.
			str=path.get(position);
			getdir(str);
	}}
	/**
	 * Each call runs a new task; the result replaces the browser's list.
	 */
	private void getdir(String root){
		new back().execute(root);
}
	/**
	 * onPreExecute shows a progress dialog. doInBackground sends conpass+"$fo$"+path over UDP,
	 * waits up to 6 s for one reply, and parses a "count$" header followed by newline-separated
	 * records. A count of -1 means the folder could not be opened; -2 means the path was a file.
	 */
	@SuppressWarnings("deprecation")
	public class back extends AsyncTask<String, Integer, CustomListViewAdapter>{
		 protected void onPreExecute() {
			dialog=new Dialog(Vlc.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.download);
			downloadtitle=(TextView)dialog.findViewById(R.id.downloadtitle);
			downloadtitle.setText("Processing......");
			percent=(TextView)dialog.findViewById(R.id.percent);
			byteinfo=(TextView)dialog.findViewById(R.id.byteinfo);
			bdowncancel=(Button)dialog.findViewById(R.id.bdowncancel);
			pb=(ProgressBar)dialog.findViewById(R.id.bar);
			bdowncancel.setVisibility(View.INVISIBLE);
			dialog.show();
		    }
		 @Override
	        protected CustomListViewAdapter doInBackground(String... params) {
			item = new ArrayList<Item1>();
			path = new ArrayList<String>();
			// The requested path is recorded before an empty path is replaced by the root "\".
			str2 = params[0];
		   if(params[0].equals("")) params[0]="\\";
		   try{
			s = new DatagramSocket();
			s.setSoTimeout(6000);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			String ss=conpass+"$fo$";
			daos.write(ss.getBytes());
			daos.write(params[0].getBytes());	
			byte[] send = baos.toByteArray();  
			DatagramPacket sendp = new DatagramPacket(send, send.length ,IPAddress, udpport);
			s.send(sendp);
			daos.close();
			baos.close();
			// The whole listing must arrive in this one datagram; anything beyond the buffer is
			// cut off.
			byte[] recdata = new byte[1000023];
			DatagramPacket recp = new DatagramPacket(recdata, recdata.length);
			s.receive(recp);
			din = new DataInputStream(new ByteArrayInputStream(recdata));
			String rr=new String(recdata,"ASCII");
			count = Integer.parseInt(rr.substring(0, rr.indexOf('$')));
			int po=rr.indexOf('$')+1;
		   if(count!=-1 && count!=-2){
			// Root replies carry three lines per drive: total bytes, free bytes and the drive
			// name. For example, "1000", "250" and "C:\" give a row "C:\" with "250 Bytes free of
			// 1,000 Bytes".
			if(params[0].equals("\\")){
			for(i=1;i<=count;i++){
				totalspace=Long.parseLong(rr.substring(po,rr.indexOf('\n',po)));
				po=rr.indexOf('\n', po)+1;
				freespace=Long.parseLong(rr.substring(po,rr.indexOf('\n',po)));
				po=rr.indexOf('\n', po)+1;
				str=rr.substring(po,rr.indexOf('\n',po));
				po=rr.indexOf('\n', po)+1;
				publishProgress(0);
				path.add(str);
					item.add(new Item1(bmpdrive,str,convertsize(freespace)+" free of "+convertsize(totalspace))); 
			}
			}else{for(i=1;i<=count;i++){
					  // Each folder entry starts with a type line. Type 1 (folder) is followed by
					  // a date line; any other type is followed by a size in bytes. The full path
					  // comes next.
					  int checktype = Integer.parseInt(rr.substring(po, rr.indexOf('\n', po)));
					  po = rr.indexOf('\n', po) + 1;
					  if(checktype==1){
						  datec = rr.substring(po, rr.indexOf('\n', po));
						  po = rr.indexOf('\n', po) + 1;
					}else{
						fsize = Long.parseLong(rr.substring(po, rr.indexOf('\n', po)));
						po = rr.indexOf('\n', po) + 1;
					}
					str=rr.substring(po,rr.indexOf('\n',po));
					po=rr.indexOf('\n', po)+1;
					publishProgress(0);
					path.add(str);
					// The display name is the text after the last backslash, so "C:\Music\a.mp3"
					// shows as "a.mp3".
					x=str.lastIndexOf('\\');
					str1=str.substring(x+1);
			    if(checktype==1){
						item.add(new Item1(bmpfolder,str1,datec));
				}else{
					tempbitmap=givebitmap(str1);
					item.add(new Item1(tempbitmap,str1,convertsize(fsize))); 
				   }
					
			}	
		}
		}else if(count==-1){
					// For -1 and -2 the adapter from the previous listing is returned, which is
					// null before any listing has succeeded.
					return customGridAdapter;
		}else if(count==-2){
			return customGridAdapter;
		   }
	}catch(Exception e){}
			// A parse error jumps past the loop to here, so the rows gathered so far are still
			// shown.
			customGridAdapter = new CustomListViewAdapter(Vlc.this, R.layout.listitem, item, 0);
			return customGridAdapter;
	}
		 int flag=0;
		 double div;
		protected void onCancelled(CustomListViewAdapter result) {  }
		 /**
		  * Reads i and count while the loop is still running. For example, i=3 and count=12 show
		  * "3/12" and 25%.
		  */
		 public void onProgressUpdate(Integer... values) {
			 try{
			 if(count!=-1 && count!=-2){
			 byteinfo.setText(i+"/"+count);
			 if(count!=0)
			 div=(double)i/(double)count;
			 div=div*100;
			 percent.setText((int)div+"%");
			 pb.setProgress((int)div);}
			 }catch(Exception e){}
			 }	 
		 @Override
			protected void onPostExecute(CustomListViewAdapter result) {
			 flag=0;
				s.close();
				dialog.dismiss();
				vlclist.setAdapter(customGridAdapter);
				vlcdialogtext.setText(str2);
				try{
				if(count==-1){
					str=din.readUTF();
					cantopen=new Dialog(Vlc.this);
					cantopen.requestWindowFeature(Window.FEATURE_NO_TITLE);
					cantopen.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					cantopen.setContentView(R.layout.cannotopen);
					folderback=(Button)cantopen.findViewById(R.id.folderback);
					folderback.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cantopen.dismiss();
							if(str2.equals("\\")) finish();
							x=str2.lastIndexOf('\\');
							if(x==str2.length()-1){
								str2="\\";
								flag=1;
							}
							if(flag==0){						
								str2=str2.substring(0, x);
								if(str2.endsWith(":"))
									str2+="\\";
							}getdir(str2);
						}
					});
					cantopen.setCancelable(false);
					cantopen.show();
				}else if(count==-2){
					Toast.makeText(Vlc.this, "Opening file....", Toast.LENGTH_SHORT).show();
					try {
						s = new DatagramSocket();
						ByteArrayOutputStream baos = new ByteArrayOutputStream ();
						DataOutputStream daos = new DataOutputStream(baos);
						String ss=conpass+"$v$2$2$";
						daos.write(ss.getBytes());
						byte[] senddata = baos.toByteArray(); 
						DatagramPacket sendp = new DatagramPacket(senddata, senddata.length ,IPAddress, udpport);
						s.send(sendp);
						daos.flush();
						s.close();
						daos.close();
					} catch (Exception e) {}
					// Reached when the file was requested from the root; the activity finishes and
					// the parent step below still runs.
					if(str2.equals("\\")) finish();
					x=str2.lastIndexOf('\\');
					if(x==str2.length()-1){
						str2="\\";
						flag=1;
					}
					if(flag==0){						
						// Strips the file name to get its folder, so "C:\Music\a.mp3" relists
						// "C:\Music".
						str2=str2.substring(0, x);
						if(str2.endsWith(":"))
							str2+="\\";
					}getdir(str2);
				}}catch(Exception e){}
		 }
	}
	/**
	 * Matches a name by suffix, case-sensitively, and the first match wins. "clip.MKV" gets the
	 * generic file icon because only ".mkv" is listed, while ".flac" and ".mpg" get the video
	 * icon.
	 */
	public static Bitmap givebitmap(String name){
		if(name.endsWith(".mp4") || name.endsWith(".wmv") || name.endsWith(".MOV") ||name.endsWith(".avi") ||
		   name.endsWith(".mkv") ||name.endsWith(".3gp") ||name.endsWith(".MP4") ||name.endsWith(".flv") ||name.endsWith(".FLV") ||
		   name.endsWith(".flac")||name.endsWith(".mpg"))
			return bmpvideo;
		else if(name.endsWith(".jpg") || name.endsWith(".JPG") || name.endsWith(".jpeg") || name.endsWith(".png"))
			return bmpimage;
		else if(name.endsWith(".mp3") || name.endsWith(".mpeg"))
			return bmpmp3;
		else if(name.endsWith(".pdf"))
			return bmppdf;
		else if(name.endsWith(".xml"))
			return bmpxml;
		else if(name.endsWith(".html"))
			return bmphtml;
		else if(name.endsWith(".txt"))
			return bmptext;
		else if(name.endsWith(".exe"))
			return bmpexe;
		else if(name.endsWith(".rar"))
			return bmprar;
		else if(name.endsWith(".ppt"))
			return bmpppt;
		else if(name.endsWith(".apk"))
			return bmpapk;
		else if(name.endsWith(".jar"))
			return bmpjar;
		return bmpfile;
	}
	/**
	 * Divides by 1024 for each unit and formats with grouping and up to two decimals in the
	 * default locale. For example, 1023 gives "1,023 Bytes", 1536 gives "1.5 KB" and 5368709120
	 * gives "5 GB".
	 */
	public static String convertsize(long s){
			double inbytes=1024,inkb=1024,inmb=1024,ingb=1024;	
			DecimalFormat df = new DecimalFormat("#,##0.##");
		if(s<inbytes){
			return df.format(s)+" Bytes";
		}
		double d = s;
		d/=inbytes;
		if(d<inkb){
			return df.format(d)+" KB";
		}
		double mb=d;
		mb/=inkb;
		if(mb<inmb){
			return df.format(mb)+" MB";
		}
		double gb=mb;
		gb/=inmb;
		if(gb<ingb){
			return df.format(gb)+" GB";
		}
		double tb=gb;
		tb/=ingb;
		return df.format(tb)+" TB";   
	}
	/**
	 * Returning true consumes the long press, so the list does not also report a click for it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}
}
