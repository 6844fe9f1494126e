/*
 * Turns the phone into a remote mouse and keyboard by sending short text datagrams over UDP to an
 * address, port and password read from the "iplist" preferences. Each datagram starts with that
 * password and a "$". A touchpad view sends scaled finger deltas plus a click code, and a slider
 * strip sends scroll amounts. Every key button on the keyboard and function tabs sends its key
 * name with a four-character modifier string when released. Holding a key past 500 ms starts a
 * thread that repeats it every 30 ms until release sets breakval. Orientation changes re-inflate
 * both tab layouts and repaint latched modifiers from the shifton, capson, ctrlon, winon and alton
 * flags.
 */
package com.pritador.wifipcmouse;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The activity is its own tab listener and the single touch listener for every key button, so all
 * key handling runs through onTouch below.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements OnTabChangeListener,OnTouchListener {

	WifiManager wm;
	
	/**
	 * Posted on hand 500 ms after a key goes down and removed on release or cancel; if it fires
	 * first, it calls longpress to start auto-repeat.
	 */
	Runnable runn;
	
	/**
	 * The TabHost and two temporaries reused while the three tabs are built in onCreate.
	 */
	TabHost th;
	TabSpec spec;
	View tabView;
	
	/**
	 * Created in onCreate and added to the canvas and slider containers; both are inner classes,
	 * so they read trackspeed, scrollspeed, conpass and udpport from this activity.
	 */
	static TouchPad touchPad;
	static ScrollSlider scrollSlider;
	
	/**
	 * Gives a 30 ms buzz when a recognised key goes down.
	 */
	Vibrator vibrator;
	/**
	 * Handler on the UI thread that runs the delayed long-press runnable; created at the end of
	 * onCreate.
	 */
	Handler hand;
	/**
	 * The touch views declare their own sx and sy, which shadow these outer fields inside them.
	 */
	float fx,fy,x,y,sx,sy,dx=0,dy=0;
	
	/**
	 * data holds the "cmouse" preferences with the "track" and "scroll" speeds; data1 holds
	 * "iplist" with "ipaddress", "udpport" and "conpass".
	 */
	SharedPreferences data,data1;
	String filename="cmouse";
	String filename1="iplist";
	/**
	 * Prefix of every datagram, followed by "$"; read in onCreate and never changed afterwards.
	 */
	String conpass;
	/**
	 * Parsed from a string preference whose default is "8888"; a non-numeric value throws inside
	 * the try in onCreate and leaves this at 0.
	 */
	int udpport;
	
	/**
	 * The keyboard and function layouts that are currently inflated; both are replaced on each
	 * orientation change.
	 */
	View vw,vw1;
	LayoutInflater inflater;
	LinearLayout.LayoutParams lp,lp1;
	/**
	 * Containers from activity_main: the touchpad area, the scroll strip, and the keyboard and
	 * function tab bodies.
	 */
	static LinearLayout canvasLayout,llslider,llkeyboard,functionLayout;
	
	/**
	 * pass is the click code appended to touchpad datagrams: "null" when there is none, "lc", "rc"
	 * or "mc" after a tap, and "ll" after a long press. val is the key name that onTouch resolves
	 * at the start of every event.
	 */
	static String pass="null",text="",key="",val="";
	/**
	 * One character per modifier, in the order shift, ctrl, win, alt; '1' means latched. It is
	 * sent in every key datagram before the "*". For example, with shift and alt latched it reads
	 * "1001".
	 */
	StringBuilder extraval=new StringBuilder("0000");
	/**
	 * Volatile because the repeat thread in longpress reads it while the UI thread writes it: 0
	 * keeps repeating and 1 stops the loop.
	 */
	volatile int breakval=0;
	/**
	 * island is 1 while landscape layouts are shown and 0 in portrait, and it chooses between the
	 * two image sets. The *on flags record latched modifiers so the images can be restored after
	 * re-inflation.
	 */
	int island=0,shifton=0,capson=0,ctrlon=0,alton=0,winon=0,fnon=0;
	
	/**
	 * Resolved once in onCreate from the stored "ipaddress" string; every datagram in this class
	 * goes to IPAddress at udpport.
	 */
	static String ip=null;
	static InetAddress IPAddress=null;
	/**
	 * count1 counts move events in the current touchpad gesture, capped at 10; the tap test only
	 * looks at whether it is at most 2.
	 */
	static int count=0,count1=0,count2=0;
	static double check=0.0;
	/**
	 * Overwritten by every send with a fresh toByteArray result, so its initial length never
	 * limits packet size.
	 */
	static byte[] senddata=new byte[10024];
	static byte[] recdata=new byte[10024];
	/**
	 * Shared by the touchpad, slider and key-release paths, each of which opens and closes it
	 * around a single datagram; the repeat thread uses a local socket instead.
	 */
	static DatagramSocket socket;
	static DataOutputStream dout;
	
	/**
	 * Widgets of whichever speed dialog is open; both speed menu items reuse these fields.
	 */
	SeekBar speedseek;
	Dialog dialog;
	Button reset,ok;
	Button leftc,rightc;
	ProgressDialog pd;
	TextView speedtitle;
	/**
	 * trackspeed multiplies touchpad deltas and ranges from 2 to 12 (seekbar 0–10 plus 2).
	 * scrollspeed ranges from 0 to 10 and is multiplied by 3 for scrolling. Both default to 6.
	 */
	int trackspeed,scrollspeed;
	
	/*(non-Java-doc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_main);
		
		vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		inflater=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// FILL_PARENT in both directions, applied to each inflated keyboard and function layout so
		// it fills its tab body.
		lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		
		th=(TabHost)findViewById(R.id.tabhost);
		// setup is required before adding tabs when the TabHost is looked up with findViewById
		// rather than hosted by a TabActivity.
		th.setup();
		th.setOnTabChangedListener(this);
		
		// Each tab gets a custom indicator view from createTabView; the tags "tab1" to "tab3" pair
		// with the content ids R.id.tab1 to R.id.tab3, which later hold the touchpad, keyboard and
		// function layouts.
		tabView=createTabView(MainActivity.this,"Touchpad");
		spec=th.newTabSpec("tab1").setIndicator(tabView).setContent(R.id.tab1);
		th.addTab(spec);
		tabView=createTabView(MainActivity.this,"Keyboard");
		spec=th.newTabSpec("tab2").setIndicator(tabView).setContent(R.id.tab2);
		th.addTab(spec);
		tabView=createTabView(MainActivity.this,"Function");
		spec=th.newTabSpec("tab3").setIndicator(tabView).setContent(R.id.tab3);
		th.addTab(spec);
		
		// The launching intent must carry extras; the int "tab" (0–2) picks the first tab shown,
		// and getInt yields 0 if that key is absent.
		Bundle basket=getIntent().getExtras();
		th.setCurrentTab(basket.getInt("tab"));
		
		canvasLayout=(LinearLayout)findViewById(R.id.canvas);
		llslider=(LinearLayout)findViewById(R.id.canvasslider);
		llkeyboard=(LinearLayout)findViewById(R.id.tab2);
		functionLayout=(LinearLayout)findViewById(R.id.tab3);
		
		// Speeds persist across launches; 6 is used when nothing has been saved.
		data=getSharedPreferences(filename, MODE_PRIVATE);
		trackspeed=data.getInt("track", 6);
		scrollspeed=data.getInt("scroll", 6);
		
		
		
		// The layouts must be attached before initializeviews runs, because it finds every key
		// button by id in the current hierarchy; island records which image set onTouch must use.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			vw=inflater.inflate(R.layout.keyboardland, null);
			vw.setLayoutParams(lp);
			llkeyboard.removeAllViews();
			llkeyboard.addView(vw);
			
			vw1=inflater.inflate(R.layout.fnland, null);
			vw1.setLayoutParams(lp);
			functionLayout.removeAllViews();
			functionLayout.addView(vw1);
			
			initializeviews();
			island=1;
			
		}
		else
		{
			vw=inflater.inflate(R.layout.keyboardportrait, null);
			vw.setLayoutParams(lp);
			llkeyboard.removeAllViews();
			llkeyboard.addView(vw);
			
			vw1=inflater.inflate(R.layout.fnportrait, null);
			vw1.setLayoutParams(lp);
			functionLayout.removeAllViews();
			functionLayout.addView(vw1);
			
			initializeviews();
			island=0;
		}
		
		
		
		// Created after the layouts are in place and added to their containers; they have no
		// drawing of their own and work only through touch handling.
		touchPad=new TouchPad(this);
		scrollSlider=new ScrollSlider(this);
		llslider.addView(scrollSlider);
		canvasLayout.addView(touchPad);
		
		// Any exception is swallowed. If resolving the address throws, the port and password lines
		// never run, so udpport stays 0 and conpass stays null; in that case the string
		// concatenations below print conpass as "null".
		try{
			data1=getSharedPreferences(filename1, MODE_PRIVATE);
			ip=data1.getString("ipaddress", "");
			IPAddress=InetAddress.getByName(ip);
			udpport=Integer.parseInt(data1.getString("udpport", "8888"));
			conpass=data1.getString("conpass","");
			
			}catch(Exception e)
			{
				
			}
			
			// Created on the UI thread so runn, posted from onTouch, also runs there and only
			// launches the background thread.
			hand=new Handler();
			runn=new Runnable() {
				
				@Override
				public void run() {
					longpress();
				}
			};
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflates the "mouse" menu; returning true lets it be shown.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.mouse, menu);
		return true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each item builds a fresh dialog; the two speed dialogs share one layout and the same
		// widget fields, differing only in the title, the preference key and how progress maps to
		// speed.
		switch(item.getItemId())
		{
			case R.id.trackingspeed:
			{
				dialog=new Dialog(this);
				// The title must be removed before setContentView, and the transparent window
				// background lets the dialog layout supply its own frame.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.mousedialog);
				
				speedseek=(SeekBar)dialog.findViewById(R.id.speedseek);
				speedtitle=(TextView)dialog.findViewById(R.id.speedtitle);
				speedtitle.setText("Tracking Speed");
				reset=(Button)dialog.findViewById(R.id.bspeedreset);
				ok=(Button)dialog.findViewById(R.id.bspeedok);
				
				// Progress runs from 0 to 10, and tracking speed is stored as progress plus 2. For
				// example, the default speed 6 shows as progress 4, and progress 10 gives speed
				// 12.
				speedseek.setMax(10);
				data=getSharedPreferences(filename, MODE_PRIVATE);
				speedseek.setProgress(trackspeed-2);
				reset.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reset moves the bar to 4, which maps to speed 6, and stores 6 right away
						// with commit. The live trackspeed field only changes when OK is pressed.
						speedseek.setProgress(4);
						data=getSharedPreferences(filename, MODE_PRIVATE);
						SharedPreferences.Editor editor=data.edit();
						editor.putInt("track", 6);
						editor.commit();
					}
				});
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Converts back with the same +2 offset, persists synchronously with
						// commit, and closes the dialog; the touchpad uses the new value from its
						// next move.
						trackspeed=speedseek.getProgress()+2;
						data=getSharedPreferences(filename, MODE_PRIVATE);
						SharedPreferences.Editor editor=data.edit();
						editor.putInt("track", trackspeed);
						editor.commit();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
			
			case R.id.scrollingspeed:
			{
				dialog=new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.mousedialog);
				
				speedseek=(SeekBar)dialog.findViewById(R.id.speedseek);
				speedtitle=(TextView)dialog.findViewById(R.id.speedtitle);
				speedtitle.setText("Scrolling Speed");
				reset=(Button)dialog.findViewById(R.id.bspeedreset);
				ok=(Button)dialog.findViewById(R.id.bspeedok);
				
				speedseek.setMax(10);
				data=getSharedPreferences(filename, MODE_PRIVATE);
				// Scroll speed maps to progress with no offset, so it ranges 0–10. At 0 the slider
				// computes a zero amount and sends nothing.
				speedseek.setProgress(scrollspeed);
				reset.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Like the tracking reset, this writes 6 to preferences but leaves
						// scrollspeed unchanged until OK is pressed.
						speedseek.setProgress(6);
						data=getSharedPreferences(filename, MODE_PRIVATE);
						SharedPreferences.Editor editor=data.edit();
						editor.putInt("scroll", 6);
						editor.commit();
					}
				});
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The raw progress becomes the speed, then it is stored and the dialog
						// closes.
						scrollspeed=speedseek.getProgress();
						data=getSharedPreferences(filename, MODE_PRIVATE);
						SharedPreferences.Editor editor=data.edit();
						editor.putInt("scroll", scrollspeed);
						editor.commit();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
			
			// Shows a static help layout with no controls wired here.
			case R.id.mousehelp:
			{
				dialog=new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.mousehelpdialog);
				dialog.show();
			}
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}
	
	/**
	 * Tab switching is handled by TabHost itself, so nothing happens here.
	 */
	@Override
	public void onTabChanged(String tab)
	{
	}
	
	/**
	 * Inflates the custom tab layout with no parent and without attaching it, then sets its title;
	 * the caller passes the view to setIndicator.
	 */
	private static View createTabView(final Context context,final String text)
	{
		View view=LayoutInflater.from(context).inflate(R.layout.custom_tab, null,false);
		TextView tv=(TextView)view.findViewById(R.id.tabTitleText);
		tv.setText(text);
		return view;
	}
	
	/**
	 * Full-area view that turns finger motion into scaled deltas and finger counts into click
	 * codes, sending one datagram per move and per lift.
	 */
	public class TouchPad extends View
	{
		/**
		 * Pointer count seen at the last down or pointer-down event.
		 */
		int size;
		private int mode,none=0,drag=1;
		/**
		 * sx and sy hold the previous finger position, so each move produces only the change since
		 * the last event. tx and ty are the scaled deltas waiting to be sent, and px and py are
		 * the current position used for the long-press check.
		 */
		private float sx=0,sy=0,tx=0,ty=0,tx1=0,ty1=0,px=0,py=0;
		/**
		 * second and third record whether two or three fingers touched during the gesture; send
		 * marks a datagram as pending until a send succeeds.
		 */
		private boolean dragged=false,second=false,third=false,send=false;
		/**
		 * A finger held nearly still for 600 ms counts as a long press.
		 */
		int LONG_PRESS_TIME = 600; 
		final Handler _handler = new Handler();
		public TouchPad(Context con)
		{
			super(con);
		}
		
		
		/**
		 * Only sets pass; the "ll" code goes out with the next datagram this view sends, which is
		 * at the latest the one sent on lift.
		 */
		Runnable _longPressed = new Runnable() { 
		    public void run() {
		    		pass="ll";
				}
		};

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Masking the action strips the pointer index, so a second or third finger landing
			// matches ACTION_POINTER_DOWN.
			int maskedaction = event.getActionMasked();

			switch (maskedaction) {

				case MotionEvent.ACTION_DOWN:
				{
					// Starts a new gesture: the move counter and finger flags are cleared and the
					// long-press timer is armed.
					MainActivity.count1 = 0;
					MainActivity.count2 = 0;
					size = 1;
					_handler.postDelayed(_longPressed, LONG_PRESS_TIME);
					second = false;
					third = false;
					sx = event.getX();
					sy = event.getY();
					// Clears a click code left over from the previous gesture so it is not resent
					// with the first move. "ll" is not in this list and carries over into the next
					// gesture.
					if(pass == "rc" || pass == "mc" || pass == "lc") {
						pass = "null";
					}
				}
				break;
				
				case MotionEvent.ACTION_POINTER_DOWN:
					// size is the pointer count at this moment. Exactly 2 sets second. Exactly 3
					// sets third and clears second, so a three-finger tap ends as "mc" rather than
					// "rc". Four or more fingers change neither flag.
					MainActivity.count1 = 0;
					size = event.getPointerCount();
					if (size == 2) {
						second = true;
					}
					if (size == 3) {
						third = true;
						second = false;
					}
					break;


				case MotionEvent.ACTION_UP:
				{
					// Lifting before 600 ms cancels the pending long press.
					_handler.removeCallbacks(_longPressed);
					// A tap is a single-finger touch with at most 2 move events. For example,
					// touching, jittering once and lifting gives count1 = 1 and "lc". A longer
					// drag reaches count1 > 2 and leaves pass unchanged.
					if (MainActivity.count1 <= 2 && !second && !third) {
						pass = "lc";
						dragged = false;
					}
					// These checks ignore count1, so a two-finger drag also ends with "rc" and a
					// three-finger one with "mc".
					if (second)
					{
						pass = "rc";
					}
					else if (third)
					{
						pass = "mc";
					}
					// The lift always produces a datagram. Its deltas are 0 when the previous send
					// succeeded, because tx and ty were cleared then.
					send = true;
					break;
				}

				case MotionEvent.ACTION_MOVE:
				{
					// The long press survives only while one finger stays strictly within 4 px of
					// the previous sample in both axes. For example, a move from (100,100) to
					// (103,102) keeps it, but (105,100) or any second finger cancels it.
					px = event.getX();
					py = event.getY();
					MainActivity.count1++;
					// Capped so the counter cannot grow during long drags; only the at-most-2 test
					// matters.
					if (MainActivity.count1 >= 10) {
						MainActivity.count1 = 10;
					}
					if (event.getPointerCount() == 1) {
						if (px > sx - 4 && px < sx + 4 && py > sy - 4 && py < sy + 4) {
						} else {
							_handler.removeCallbacks(_longPressed);
						}
					} else {
						_handler.removeCallbacks(_longPressed);
					}
					// The change since the last event is scaled by trackspeed. For example, moving
					// 3 px right and 2 px up at speed 6 gives tx = 18 and ty = -12.
					tx1=event.getX()-sx;
					ty1=event.getY()-sy;
					tx=tx1*trackspeed;
					ty=ty1*trackspeed;
					// Storing the current point makes the next delta incremental rather than
					// measured from where the touch began.
					sx=event.getX();
					sy=event.getY();
					send=true;
				}
				break;
			}
			
			// The datagram text is conpass, "$", tx, "$", ty, "*", pass. With password "pw", the
			// deltas above and no click, it reads "pw$18.0$-12.0*null". The bytes come from
			// getBytes in the platform default charset.
			if(send)
			{
				try {
					// A new socket is opened for each datagram and closed once it is sent.
					socket=new DatagramSocket();
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					DataOutputStream daos=new DataOutputStream(baos);
					String ss=conpass+"$"+Double.toString(tx)+"$";
					daos.write(ss.getBytes());
					ss=Double.toString(ty)+"*";
					daos.write(ss.getBytes());
					daos.write(pass.getBytes());
					// The finished bytes become the packet body, addressed to IPAddress at
					// udpport.
					senddata=baos.toByteArray();
					DatagramPacket sendp=new DatagramPacket(senddata, senddata.length,IPAddress,udpport);
					socket.send(sendp);
					daos.flush();

					socket.close();
					daos.close();
					// send and the deltas are cleared only after a successful send. If anything
					// throws, the exception is swallowed and send stays true, so the next touch
					// event of any kind tries again with the same tx and ty.
					send=false;
					ty=tx=0;
				}catch (Exception e)
				{
				}	
			}
			
			// Returning true consumes the gesture, so the view keeps receiving its move and up
			// events.
			return true;
		}
		
		/*(non-Java-doc)
		 * @see android.view.View#onDraw(android.graphics.Canvas)
		 */
		@Override
		public void onDraw(Canvas canvas)
		{
			// Nothing is drawn beyond the default view background.
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Narrow strip that turns vertical drags into scroll datagrams; horizontal motion is ignored.
	 */
	public class ScrollSlider extends View
	{
		Bitmap bmp;
		/**
		 * sy is the last Y position and ty is the scaled scroll amount waiting to be sent.
		 */
		private float sy=0,ty=0,ty1=0;
		
		public ScrollSlider(Context context)
		{
			super(context);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Masking with ACTION_MASK has the same effect as getActionMasked in TouchPad.
			switch(event.getAction()&MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
				{
					// Only records the starting Y; ty is 0 here, so a touch-down sends nothing.
					sy=event.getY();
				}
				break;
				
				case MotionEvent.ACTION_MOVE:
				{
					// The vertical change is scaled by scrollspeed and then by 3. For example, a 5
					// px drag down at speed 6 gives 5 × 6 × 3 = 90, and a 2 px drag up gives -36.
					ty1=event.getY()-sy;
					ty=ty1*scrollspeed*3;
					sy=event.getY();
				}
				break;
			}
			// Only nonzero amounts are sent, so lifting the finger, a move with no vertical
			// change, and speed 0 produce no datagram.
			if(ty!=0)
			{
				try {
					socket=new DatagramSocket();
					
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					DataOutputStream daos=new DataOutputStream(baos);
					// The datagram text is conpass, then "$scroll$", then the amount, for example
					// "pw$scroll$90.0".
					String ss=conpass+"$scroll$";
					daos.write(ss.getBytes());
					daos.write(Double.toString(ty).getBytes());
					senddata=baos.toByteArray();
					DatagramPacket sendp=new DatagramPacket(senddata, senddata.length,IPAddress,udpport);
					socket.send(sendp);
					daos.flush();
					socket.close();
					daos.close();
					// Cleared only after a successful send; if sending throws, the amount stays
					// set until the next move overwrites it.
					ty=0;
				}catch (Exception e)
				{
				}	
			}
		
			return true;
		}
		
		@Override
		public void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
		}
	}

	
	/**
	 * Runs when the activity handles the orientation change itself instead of being recreated. The
	 * freshly inflated buttons show default images, so latched modifiers are repainted from their
	 * flags. extraval is not touched, so the modifier string sent to the computer carries over
	 * unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The resources already reflect newConfig once super has run, so this reads the new
		// orientation.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			vw=inflater.inflate(R.layout.keyboardland, null);
			vw.setLayoutParams(lp);
			llkeyboard.removeAllViews();
			llkeyboard.addView(vw);
			
			vw1=inflater.inflate(R.layout.fnland, null);
			vw1.setLayoutParams(lp);
			functionLayout.removeAllViews();
			functionLayout.addView(vw1);
			
			// Must run after the new layouts are attached so the button fields point at the new
			// views before their images are changed.
			initializeviews();
			// Landscape "on" images carry the "l" suffix. Caps appears here even though it has no
			// slot in extraval, because capson is kept only to restore its image.
			if(shifton==1)
			{
				bshiftoff.setBackgroundResource(R.drawable.bshiftonl);
			}
			if(capson==1)
			{
				bcapsoff.setBackgroundResource(R.drawable.bcapsonl);
			}
			if(ctrlon==1)
			{
				bctrloff.setBackgroundResource(R.drawable.bctrlonl);
			}
			if(winon==1)
			{
				bwinoff.setBackgroundResource(R.drawable.bwinonl);
			}
			if(alton==1)
			{
				baltoff.setBackgroundResource(R.drawable.baltonl);
			}
			// Updated after the repaint so later touches choose landscape pressed and released
			// images.
			island=1;
		}
		else
		{
			vw=inflater.inflate(R.layout.keyboardportrait, null);
			vw.setLayoutParams(lp);
			llkeyboard.removeAllViews();
			llkeyboard.addView(vw);
			
			vw1=inflater.inflate(R.layout.fnportrait, null);
			vw1.setLayoutParams(lp);
			functionLayout.removeAllViews();
			functionLayout.addView(vw1);
			
			initializeviews();
			// Portrait uses the unsuffixed "on" images for the same five modifiers.
			if(shifton==1)
			{
				bshiftoff.setBackgroundResource(R.drawable.bshifton);
			}
			if(capson==1)
			{
				bcapsoff.setBackgroundResource(R.drawable.bcapson);
			}
			if(ctrlon==1)
			{
				bctrloff.setBackgroundResource(R.drawable.bctrlon);
			}
			if(winon==1)
			{
				bwinoff.setBackgroundResource(R.drawable.bwinon);
			}
			if(alton==1)
			{
				baltoff.setBackgroundResource(R.drawable.balton);
			}
			// Later touches now choose the portrait image set.
			island=0;
		}
	}

	/**
	 * Keyboard-tab button references; each inflate replaces them through initializeviews, and each
	 * name matches its view id.
	 */
	Button bescape,btidle,bdash,bequal,bsquare,bsqclose,bdel,bback;
	Button bone,btwo,bthree,bfour,bfive,bsix,bseven,beight,bnine,bzero;
	Button bq,bw,be,br,bt,by,bu,bi,bo,bp;
	Button btab,ba,bs,bd,bf,bg,bh,bj,bk,bl,bcapsoff;
	Button bz,bx,bc,bv,bb,bn,bm,benter,bshiftoff;
	Button bcolon,bquotes,bor,bcomma,bdot,btop,bslash,bctrloff,bwinoff,baltoff;
	Button bspace,bleft,bdown,bright;
	
	/**
	 * Function-tab button references. bhome is the only one whose id differs from its field name,
	 * since it is looked up as R.id.bkhome.
	 */
	Button bf1,bf2,bf3,bf4,bf5,bf6,bf7,bf8,bf9,bf10,bf11,bf12;
	Button bcut,bcopy,bpaste,bprintscreen,bscrolllock,bpausebreak,binsert,bhome,bpageup;
	Button bdelete,bend,bpagedown;
	
	/**
	 * Every button looked up here must exist in both the portrait and landscape layouts, because
	 * each result is dereferenced right away when the listener is attached.
	 */
	private  void initializeviews()
	{
		bescape=(Button)findViewById(R.id.bescape);
		btidle=(Button)findViewById(R.id.btidle);
		bdash=(Button)findViewById(R.id.bdash);
		bequal=(Button)findViewById(R.id.bequal);
		bsquare=(Button)findViewById(R.id.bsquare);
		bsqclose=(Button)findViewById(R.id.bsqclose);
		bdel=(Button)findViewById(R.id.bdel);
		bback=(Button)findViewById(R.id.bback);
		bone=(Button)findViewById(R.id.bone);
		btwo=(Button)findViewById(R.id.btwo);
		bthree=(Button)findViewById(R.id.bthree);
		bfour=(Button)findViewById(R.id.bfour);
		bfive=(Button)findViewById(R.id.bfive);
		bsix=(Button)findViewById(R.id.bsix);
		bseven=(Button)findViewById(R.id.bseven);
		beight=(Button)findViewById(R.id.beight);
		bnine=(Button)findViewById(R.id.bnine);
		bzero=(Button)findViewById(R.id.bzero);
		bq=(Button)findViewById(R.id.bq);
		bw=(Button)findViewById(R.id.bw);
		be=(Button)findViewById(R.id.be);
		br=(Button)findViewById(R.id.br);
		bt=(Button)findViewById(R.id.bt);
		by=(Button)findViewById(R.id.by);
		bu=(Button)findViewById(R.id.bu);
		bi=(Button)findViewById(R.id.bi);
		bo=(Button)findViewById(R.id.bo);
		bp=(Button)findViewById(R.id.bp);
		btab=(Button)findViewById(R.id.btab);
		ba=(Button)findViewById(R.id.ba);
		bs=(Button)findViewById(R.id.bs);
		bd=(Button)findViewById(R.id.bd);
		bf=(Button)findViewById(R.id.bf);
		bg=(Button)findViewById(R.id.bg);
		bh=(Button)findViewById(R.id.bh);
		bj=(Button)findViewById(R.id.bj);
		bk=(Button)findViewById(R.id.bk);
		bl=(Button)findViewById(R.id.bl);
		bcapsoff=(Button)findViewById(R.id.bcapsoff);
		bz=(Button)findViewById(R.id.bz);
		bx=(Button)findViewById(R.id.bx);
		bc=(Button)findViewById(R.id.bc);
		bv=(Button)findViewById(R.id.bv);
		bb=(Button)findViewById(R.id.bb);
		bn=(Button)findViewById(R.id.bn);
		bm=(Button)findViewById(R.id.bm);
		benter=(Button)findViewById(R.id.benter);
		bshiftoff=(Button)findViewById(R.id.bshiftoff);
		bcolon=(Button)findViewById(R.id.bcolon);
		bquotes=(Button)findViewById(R.id.bquotes);
		bor=(Button)findViewById(R.id.bor);
		bcomma=(Button)findViewById(R.id.bcomma);
		bdot=(Button)findViewById(R.id.bdot);
		btop=(Button)findViewById(R.id.btop);
		bslash=(Button)findViewById(R.id.bslash);
		bctrloff=(Button)findViewById(R.id.bctrloff);
		bwinoff=(Button)findViewById(R.id.bwinoff);
		baltoff=(Button)findViewById(R.id.baltoff);
		bspace=(Button)findViewById(R.id.bspace);
		bleft=(Button)findViewById(R.id.bleft);
		bdown=(Button)findViewById(R.id.bdown);
		bright=(Button)findViewById(R.id.bright);
		
		// Function-tab buttons live in fnportrait or fnland, which are attached before this runs.
		bf1=(Button)findViewById(R.id.bf1);
		bf2=(Button)findViewById(R.id.bf2);
		bf3=(Button)findViewById(R.id.bf3);
		bf4=(Button)findViewById(R.id.bf4);
		bf5=(Button)findViewById(R.id.bf5);
		bf6=(Button)findViewById(R.id.bf6);
		bf7=(Button)findViewById(R.id.bf7);
		bf8=(Button)findViewById(R.id.bf8);
		bf9=(Button)findViewById(R.id.bf9);
		bf10=(Button)findViewById(R.id.bf10);
		bf11=(Button)findViewById(R.id.bf11);
		bf12=(Button)findViewById(R.id.bf12);
		bcut=(Button)findViewById(R.id.bcut);
		bcopy=(Button)findViewById(R.id.bcopy);
		bpaste=(Button)findViewById(R.id.bpaste);
		bprintscreen=(Button)findViewById(R.id.bprintscreen);
		bscrolllock=(Button)findViewById(R.id.bscrolllock);
		bpausebreak=(Button)findViewById(R.id.bpausebreak);
		binsert=(Button)findViewById(R.id.binsert);
		bhome=(Button)findViewById(R.id.bkhome);
		bpageup=(Button)findViewById(R.id.bpageup);
		bdelete=(Button)findViewById(R.id.bdelete);
		bend=(Button)findViewById(R.id.bend);
		bpagedown=(Button)findViewById(R.id.bpagedown);
		
		// All keys share the activity's onTouch, which identifies the key from the view id.
		bescape.setOnTouchListener(this);
		btidle.setOnTouchListener(this);
		bdash.setOnTouchListener(this);
		bequal.setOnTouchListener(this);
		bsquare.setOnTouchListener(this);
		bsqclose.setOnTouchListener(this);
		bdel.setOnTouchListener(this);
		bback.setOnTouchListener(this);
		bone.setOnTouchListener(this);
		btwo.setOnTouchListener(this);
		bthree.setOnTouchListener(this);
		bfour.setOnTouchListener(this);
		bfive.setOnTouchListener(this);
		bsix.setOnTouchListener(this);
		bseven.setOnTouchListener(this);
		beight.setOnTouchListener(this);
		bnine.setOnTouchListener(this);
		bzero.setOnTouchListener(this);
		bq.setOnTouchListener(this);
		bw.setOnTouchListener(this);
		be.setOnTouchListener(this);
		br.setOnTouchListener(this);
		bt.setOnTouchListener(this);
		by.setOnTouchListener(this);
		bu.setOnTouchListener(this);
		bi.setOnTouchListener(this);
		bo.setOnTouchListener(this);
		bp.setOnTouchListener(this);
		btab.setOnTouchListener(this);
		ba.setOnTouchListener(this);
		bs.setOnTouchListener(this);
		bd.setOnTouchListener(this);
		bf.setOnTouchListener(this);
		bg.setOnTouchListener(this);
		bh.setOnTouchListener(this);
		bj.setOnTouchListener(this);
		bk.setOnTouchListener(this);
		bl.setOnTouchListener(this);
		bcapsoff.setOnTouchListener(this);
		bz.setOnTouchListener(this);
		bx.setOnTouchListener(this);
		bc.setOnTouchListener(this);
		bv.setOnTouchListener(this);
		bb.setOnTouchListener(this);
		bn.setOnTouchListener(this);
		bm.setOnTouchListener(this);
		benter.setOnTouchListener(this);
		bshiftoff.setOnTouchListener(this);
		bcolon.setOnTouchListener(this);
		bquotes.setOnTouchListener(this);
		bor.setOnTouchListener(this);
		bcomma.setOnTouchListener(this);
		bdot.setOnTouchListener(this);
		btop.setOnTouchListener(this);
		bslash.setOnTouchListener(this);
		bctrloff.setOnTouchListener(this);
		bwinoff.setOnTouchListener(this);
		baltoff.setOnTouchListener(this);
		bspace.setOnTouchListener(this);
		bleft.setOnTouchListener(this);
		bdown.setOnTouchListener(this);
		bright.setOnTouchListener(this);
		
		bf1.setOnTouchListener(this);
		bf2.setOnTouchListener(this);
		bf3.setOnTouchListener(this);
		bf4.setOnTouchListener(this);
		bf5.setOnTouchListener(this);
		bf6.setOnTouchListener(this);
		bf7.setOnTouchListener(this);
		bf8.setOnTouchListener(this);
		bf9.setOnTouchListener(this);
		bf10.setOnTouchListener(this);
		bf11.setOnTouchListener(this);
		bf12.setOnTouchListener(this);
		bcut.setOnTouchListener(this);
		bcopy.setOnTouchListener(this);
		bpaste.setOnTouchListener(this);
		bprintscreen.setOnTouchListener(this);
		bscrolllock.setOnTouchListener(this);
		bpausebreak.setOnTouchListener(this);
		binsert.setOnTouchListener(this);
		bhome.setOnTouchListener(this);
		bpageup.setOnTouchListener(this);
		bdelete.setOnTouchListener(this);
		bend.setOnTouchListener(this);
		bpagedown.setOnTouchListener(this);
		
	}

	// Keeps sending the held key every 30 ms until the key is released
	private void longpress()
	{
		// The work runs on a new thread so the sleeps and sends stay off the UI thread; one thread
		// is started each time runn fires.
		new Thread (new Runnable() {
		    public void run() {

		        // breakval is tested once per pass. After release sets it to 1, the pass already
		        // running still sends one more datagram before the loop exits. A 1 s hold gives
		        // the 500 ms delay and then roughly 16 repeats.
		        while(breakval!=1)
		        {	
		            try{

		                    // Sleeping before sending spaces repeats 30 ms apart; an interrupt is
		                    // printed and the loop carries on.
		                    Thread.sleep(30);
		            }catch (InterruptedException e1)
		            {
		                    e1.printStackTrace();
		            }
		            
		            try {
		    			// Uses a local socket rather than the shared static one, so repeats do not
		    			// share a socket with the UI-thread sends.
		    			DatagramSocket socket=new DatagramSocket();
		    			ByteArrayOutputStream baos=new ByteArrayOutputStream();
		    			DataOutputStream daos=new DataOutputStream(baos);
		    			// Uses the same format as the key-release datagram and reads val and
		    			// extraval on every pass. For example, holding A with shift latched sends
		    			// "pw$key$1000*ba" each time.
		    			String ss=conpass+"$key$";
		    			daos.write(ss.getBytes());
		    			ss=extraval.toString()+"*";
		    			daos.write(ss.getBytes());
		    			daos.write(val.getBytes());
		    			 
		    			senddata=baos.toByteArray();
		    			DatagramPacket sendp=new DatagramPacket(senddata, senddata.length,IPAddress,udpport);
		    			socket.send(sendp);
		    			
		    			daos.flush();
		    			
		    			socket.close();
		    			daos.close();
		    			
		    		}catch (Exception e)
		    		{
		    			
		    		}	
		        }
		    }
		}).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// These reset on every event, including moves, before the key is resolved.
		val="";
		breakval=0;
		// Maps the view id to the key name sent over UDP. Most names equal the id, but print
		// screen, scroll lock and pause become "bprint", "bscroll" and "bpause", and bkhome
		// becomes "bhome". An id not listed leaves val as "".
		switch(v.getId())
		{
		case R.id.bescape:
			val="bescape";
			break;
		case R.id.btidle:
			val="btidle";
			break;
		case R.id.bdash:
			val="bdash";
			break;
		case R.id.bequal:
			val="bequal";
			break;
		case R.id.bsquare:
			val="bsquare";
			break;
		case R.id.bsqclose:
			val="bsqclose";
			break;
		case R.id.bdel:
			val="bdel";
			break;
		case R.id.bback:
			val="bback";
			break;
		case R.id.bone:
			val="bone";
			break;
		case R.id.btwo:
			val="btwo";
			break;
		case R.id.bthree:
			val="bthree";
			break;
		case R.id.bfour:
			val="bfour";
			break;
		case R.id.bfive:
			val="bfive";
			break;
		case R.id.bsix:
			val="bsix";
			break;
		case R.id.bseven:
			val="bseven";
			break;
		case R.id.beight:
			val="beight";
			break;
		case R.id.bnine:
			val="bnine";
			break;
		case R.id.bzero:
			val="bzero";
			break;
		case R.id.bq:
			val="bq";
			break;
		case R.id.bw:
			val="bw";
			break;
		case R.id.be:
			val="be";
			break;
		case R.id.br:
			val="br";
			break;
		case R.id.bt:
			val="bt";
			break;
		case R.id.by:
			val="by";
			break;
		case R.id.bu:
			val="bu";
			break;
		case R.id.bi:
			val="bi";
			break;
		case R.id.bo:
			val="bo";
			break;
		case R.id.bp:
			val="bp";
			break;
		case R.id.btab:
			val="btab";
			break;
		case R.id.ba:
			val="ba";
			break;
		case R.id.bs:
			val="bs";
			break;
		case R.id.bd:
			val="bd";
			break;
		case R.id.bf:
			val="bf";
			break;
		case R.id.bg:
			val="bg";
			break;
		case R.id.bh:
			val="bh";
			break;
		case R.id.bj:
			val="bj";
			break;
		case R.id.bk:
			val="bk";
			break;
		case R.id.bl:
			val="bl";
			break;
		case R.id.bcapsoff:
			val="bcapsoff";
			break;
		case R.id.bz:
			val="bz";
			break;
		case R.id.bx:
			val="bx";
			break;
		case R.id.bc:
			val="bc";
			break;
		case R.id.bv:
			val="bv";
			break;
		case R.id.bb:
			val="bb";
			break;
		case R.id.bn:
			val="bn";
			break;
		case R.id.bm:
			val="bm";
			break;
		case R.id.benter:
			val="benter";
			break;
		case R.id.bshiftoff:
			val="bshiftoff";
			break;
		case R.id.bcolon:
			val="bcolon";
			break;
		case R.id.bquotes:
			val="bquotes";
			break;
		case R.id.bor:
			val="bor";
			break;
		case R.id.bcomma:
			val="bcomma";
			break;
		case R.id.bdot:
			val="bdot";
			break;
		case R.id.btop:
			val="btop";
			break;
		case R.id.bslash:
			val="bslash";
			break;
		case R.id.bctrloff:
			val="bctrloff";
			break;
		case R.id.bwinoff:
			val="bwinoff";
			break;
		case R.id.baltoff:
			val="baltoff";
			break;
		case R.id.bspace:
			val="bspace";
			break;
		case R.id.bleft:
			val="bleft";
			break;
		case R.id.bdown:
			val="bdown";
			break;
		case R.id.bright:
			val="bright";
			break;
			
		case R.id.bf1:
			val="bf1";
			break;
		case R.id.bf2:
			val="bf2";
			break;
		case R.id.bf3:
			val="bf3";
			break;
		case R.id.bf4:
			val="bf4";
			break;
		case R.id.bf5:
			val="bf5";
			break;
		case R.id.bf6:
			val="bf6";
			break;
		case R.id.bf7:
			val="bf7";
			break;
		case R.id.bf8:
			val="bf8";
			break;
		case R.id.bf9:
			val="bf9";
			break;
		case R.id.bf10:
			val="bf10";
			break;
		case R.id.bf11:
			val="bf11";
			break;
		case R.id.bf12:
			val="bf12";
			break;
		case R.id.bcut:
			val="bcut";
			break;
		case R.id.bcopy:
			val="bcopy";
			break;
		case R.id.bpaste:
			val="bpaste";
			break;
		case R.id.bprintscreen:
			val="bprint";
			break;
		case R.id.bscrolllock:
			val="bscroll";
			break;
		case R.id.bpausebreak:
			val="bpause";
			break;
		case R.id.binsert:
			val="binsert";
			break;
		case R.id.bkhome:
			val="bhome";
			break;
		case R.id.bpageup:
			val="bpageup";
			break;
		case R.id.bdelete:
			val="bdelete";
			break;
		case R.id.bend:
			val="bend";
			break;
		case R.id.bpagedown:
			val="bpagedown";
			break;
		}
		
		// Only the down, up and cancel actions do anything; moves over the key fall through after
		// the reset above.
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Portrait pressed images end in "p", and the landscape branch below uses "pl".
				if(island==0)
				{
					
					// An unrecognised view gives no buzz and no image change, but the repeat timer
					// below is still armed.
					if(!val.equals(""))
					{
						vibrator.vibrate(30);
					}
					if(val.equals("bescape"))
					{
						bescape.setBackgroundResource(R.drawable.bescapep);
					}
					else if(val.equals("btidle"))
					{
						btidle.setBackgroundResource(R.drawable.btidlep);
					}
					else if(val.equals("bdash"))
					{
						bdash.setBackgroundResource(R.drawable.bdashp);
					}
					else if(val.equals("bequal"))
					{
						bequal.setBackgroundResource(R.drawable.bequalp);
					}
					else if(val.equals("bsquare"))
					{
						bsquare.setBackgroundResource(R.drawable.bsquarep);
					}
					else if(val.equals("bsqclose"))
					{
						bsqclose.setBackgroundResource(R.drawable.bsqclosep);
					}
					else if(val.equals("bdel"))
					{
						bdel.setBackgroundResource(R.drawable.bdelp);
					}
					else if(val.equals("bback"))
					{
						bback.setBackgroundResource(R.drawable.bbackp);
					}
					else if(val.equals("bone"))
					{
						bone.setBackgroundResource(R.drawable.bonep);
					}
					else if(val.equals("btwo"))
					{
						btwo.setBackgroundResource(R.drawable.btwop);
					}
					else if(val.equals("bthree"))
					{
						bthree.setBackgroundResource(R.drawable.bthreep);
					}
					else if(val.equals("bfour"))
					{
						bfour.setBackgroundResource(R.drawable.bfourp);
					}
					else if(val.equals("bfive"))
					{
						bfive.setBackgroundResource(R.drawable.bfivep);
					}
					else if(val.equals("bsix"))
					{
						bsix.setBackgroundResource(R.drawable.bsixp);
					}
					else if(val.equals("bseven"))
					{
						bseven.setBackgroundResource(R.drawable.bsevenp);
					}
					else if(val.equals("beight"))
					{
						beight.setBackgroundResource(R.drawable.beightp);
					}
					else if(val.equals("bnine"))
					{
						bnine.setBackgroundResource(R.drawable.bninep);
					}
					else if(val.equals("bzero"))
					{
						bzero.setBackgroundResource(R.drawable.bzerop);
					}
					else if(val.equals("bq"))
					{
						bq.setBackgroundResource(R.drawable.bqp);
					}
					else if(val.equals("bw"))
					{
						bw.setBackgroundResource(R.drawable.bwp);
					}
					else if(val.equals("be"))
					{
						be.setBackgroundResource(R.drawable.bep);
					}
					else if(val.equals("br"))
					{
						br.setBackgroundResource(R.drawable.brp);
					}
					else if(val.equals("bt"))
					{
						bt.setBackgroundResource(R.drawable.btp);
					}
					else if(val.equals("by"))
					{
						by.setBackgroundResource(R.drawable.byp);
					}
					else if(val.equals("bu"))
					{
						bu.setBackgroundResource(R.drawable.bup);
					}
					else if(val.equals("bi"))
					{
						bi.setBackgroundResource(R.drawable.bip);
					}
					else if(val.equals("bo"))
					{
						bo.setBackgroundResource(R.drawable.bop);
					}
					else if(val.equals("bp"))
					{
						bp.setBackgroundResource(R.drawable.bpp);
					}
					else if(val.equals("btab"))
					{
						btab.setBackgroundResource(R.drawable.btabp);
					}
					else if(val.equals("ba"))
					{
						ba.setBackgroundResource(R.drawable.bap);
					}
					else if(val.equals("bs"))
					{
						bs.setBackgroundResource(R.drawable.bsp);
					}
					else if(val.equals("bd"))
					{
						bd.setBackgroundResource(R.drawable.bdp);
					}
					else if(val.equals("bf"))
					{
						bf.setBackgroundResource(R.drawable.bfp);
					}
					else if(val.equals("bg"))
					{
						bg.setBackgroundResource(R.drawable.bgp);
					}
					else if(val.equals("bh"))
					{
						bh.setBackgroundResource(R.drawable.bhp);
					}
					else if(val.equals("bj"))
					{
						bj.setBackgroundResource(R.drawable.bjp);
					}
					else if(val.equals("bk"))
					{
						bk.setBackgroundResource(R.drawable.bkp);
					}
					else if(val.equals("bl"))
					{
						bl.setBackgroundResource(R.drawable.blp);
					}
					else if(val.equals("bcapsoff"))
					{
						// A modifier's latch state is read from its current image. Drawables from
						// the same resource share a ConstantState, so identity comparison tells
						// whether the "off" or "on" image is showing. Caps changes only if the
						// image matches one of the two; shift, ctrl, win and alt pick the
						// pressed-on image otherwise.
						if(bcapsoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bcapsoff).getConstantState())
						{
							bcapsoff.setBackgroundResource(R.drawable.bcapsoffp);
						}
						else if(bcapsoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bcapson).getConstantState())
						{
							bcapsoff.setBackgroundResource(R.drawable.bcapsonp);
						}
						
					}
					else if(val.equals("bz"))
					{
						bz.setBackgroundResource(R.drawable.bzp);
					}
					else if(val.equals("bx"))
					{
						bx.setBackgroundResource(R.drawable.bxp);
					}
					else if(val.equals("bc"))
					{
						bc.setBackgroundResource(R.drawable.bcp);
					}
					else if(val.equals("bv"))
					{
						bv.setBackgroundResource(R.drawable.bvp);
					}
					else if(val.equals("bb"))
					{
						bb.setBackgroundResource(R.drawable.bbp);
					}
					else if(val.equals("bn"))
					{
						bn.setBackgroundResource(R.drawable.bnp);
					}
					else if(val.equals("bm"))
					{
						bm.setBackgroundResource(R.drawable.bmp);
					}
					else if(val.equals("benter"))
					{
						benter.setBackgroundResource(R.drawable.benterp);
					}
					else if(val.equals("bshiftoff"))
					{
						if(bshiftoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bshiftoff).getConstantState())
						{
							bshiftoff.setBackgroundResource(R.drawable.bshiftoffp);
						}
						else
						{
							bshiftoff.setBackgroundResource(R.drawable.bshiftonp);
						}
					}
					else if(val.equals("bcolon"))
					{
						bcolon.setBackgroundResource(R.drawable.bcolonp);
					}
					else if(val.equals("bquotes"))
					{
						bquotes.setBackgroundResource(R.drawable.bquotesp);
					}
					else if(val.equals("bor"))
					{
						bor.setBackgroundResource(R.drawable.borp);
					}
					else if(val.equals("bcomma"))
					{
						bcomma.setBackgroundResource(R.drawable.bcommap);
					}
					else if(val.equals("bdot"))
					{
						bdot.setBackgroundResource(R.drawable.bdotp);
					}
					else if(val.equals("btop"))
					{
						btop.setBackgroundResource(R.drawable.btopp);
					}
					else if(val.equals("bslash"))
					{
						bslash.setBackgroundResource(R.drawable.bslashp);
					}
					else if(val.equals("bctrloff"))
					{
						if(bctrloff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bctrloff).getConstantState())
						{
							bctrloff.setBackgroundResource(R.drawable.bctrloffp);
						}
						else
						{
							bctrloff.setBackgroundResource(R.drawable.bctrlonp);
						}
					}
					else if(val.equals("bwinoff"))
					{
						if(bwinoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bwinoff).getConstantState())
						{
							bwinoff.setBackgroundResource(R.drawable.bwinoffp);
						}
						else
						{
							bwinoff.setBackgroundResource(R.drawable.bwinonp);
						}
					}
					else if(val.equals("baltoff"))
					{
						// Compared against batloff, the drawable that the portrait release path
						// sets when alt unlatches, so the two checks stay in step.
						if(baltoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.batloff).getConstantState())
						{
							baltoff.setBackgroundResource(R.drawable.baltoffp);
						}
						else
						{
							baltoff.setBackgroundResource(R.drawable.baltonp);
						}
					}
					else if(val.equals("bspace"))
					{
						bspace.setBackgroundResource(R.drawable.bspacep);
					}
					else if(val.equals("bleft"))
					{
						bleft.setBackgroundResource(R.drawable.bleftp);
					}
					else if(val.equals("bdown"))
					{
						bdown.setBackgroundResource(R.drawable.bdownp);
					}
					else if(val.equals("bright"))
					{
						bright.setBackgroundResource(R.drawable.brightp);
					}
					
					else if(val.equals("bf1"))
					{
						bf1.setBackgroundResource(R.drawable.bf1p);
					}
					else if(val.equals("bf2"))
					{
						bf2.setBackgroundResource(R.drawable.bf2p);
					}
					else if(val.equals("bf3"))
					{
						bf3.setBackgroundResource(R.drawable.bf3p);
					}
					else if(val.equals("bf4"))
					{
						bf4.setBackgroundResource(R.drawable.bf4p);
					}
					else if(val.equals("bf5"))
					{
						bf5.setBackgroundResource(R.drawable.bf5p);
					}
					else if(val.equals("bf6"))
					{
						bf6.setBackgroundResource(R.drawable.bf6p);
					}
					else if(val.equals("bf7"))
					{
						bf7.setBackgroundResource(R.drawable.bf7p);
					}
					else if(val.equals("bf8"))
					{
						bf8.setBackgroundResource(R.drawable.bf8p);
					}
					else if(val.equals("bf9"))
					{
						bf9.setBackgroundResource(R.drawable.bf9p);
					}
					else if(val.equals("bf10"))
					{
						bf10.setBackgroundResource(R.drawable.bf10p);
					}
					else if(val.equals("bf11"))
					{
						bf11.setBackgroundResource(R.drawable.bf11p);
					}
					else if(val.equals("bf12"))
					{
						bf12.setBackgroundResource(R.drawable.bf12p);
					}
					else if(val.equals("bcut"))
					{
						bcut.setBackgroundResource(R.drawable.bcutp);
					}
					else if(val.equals("bcopy"))
					{
						bcopy.setBackgroundResource(R.drawable.bcopyp);
					}
					else if(val.equals("bpaste"))
					{
						bpaste.setBackgroundResource(R.drawable.bpastep);
					}
					else if(val.equals("bprint"))
					{
						bprintscreen.setBackgroundResource(R.drawable.bprintscreenp);
					}
					else if(val.equals("bscroll"))
					{
						bscrolllock.setBackgroundResource(R.drawable.bscrolllockp);
					}
					else if(val.equals("bpause"))
					{
						bpausebreak.setBackgroundResource(R.drawable.bpausebreakp);
					}
					else if(val.equals("binsert"))
					{
						binsert.setBackgroundResource(R.drawable.binsertp);
					}
					else if(val.equals("bhome"))
					{
						bhome.setBackgroundResource(R.drawable.bhomep);
					}
					else if(val.equals("bpageup"))
					{
						bpageup.setBackgroundResource(R.drawable.bpageupp);
					}
					else if(val.equals("bdelete"))
					{
						bdelete.setBackgroundResource(R.drawable.bdeletep);
					}
					else if(val.equals("bend"))
					{
						bend.setBackgroundResource(R.drawable.bendp);
					}
					else if(val.equals("bpagedown"))
					{
						bpagedown.setBackgroundResource(R.drawable.bpagedownp);
					}
					
				}
				else
				{
					if(!val.equals(""))
					{
						vibrator.vibrate(30);
					}
					if(val.equals("bescape"))
					{
						bescape.setBackgroundResource(R.drawable.bescapepl);
					}
					else if(val.equals("btidle"))
					{
						btidle.setBackgroundResource(R.drawable.btidlepl);
					}
					else if(val.equals("bdash"))
					{
						bdash.setBackgroundResource(R.drawable.bdashpl);
					}
					else if(val.equals("bequal"))
					{
						bequal.setBackgroundResource(R.drawable.bequalpl);
					}
					else if(val.equals("bsquare"))
					{
						bsquare.setBackgroundResource(R.drawable.bsquarepl);
					}
					else if(val.equals("bsqclose"))
					{
						bsqclose.setBackgroundResource(R.drawable.bsqclosepl);
					}
					else if(val.equals("bdel"))
					{
						bdel.setBackgroundResource(R.drawable.bdelpl);
					}
					else if(val.equals("bback"))
					{
						bback.setBackgroundResource(R.drawable.bbackpl);
					}
					else if(val.equals("bone"))
					{
						bone.setBackgroundResource(R.drawable.bonepl);
					}
					else if(val.equals("btwo"))
					{
						btwo.setBackgroundResource(R.drawable.btwopl);
					}
					else if(val.equals("bthree"))
					{
						bthree.setBackgroundResource(R.drawable.bthreepl);
					}
					else if(val.equals("bfour"))
					{
						bfour.setBackgroundResource(R.drawable.bfourpl);
					}
					else if(val.equals("bfive"))
					{
						bfive.setBackgroundResource(R.drawable.bfivepl);
					}
					else if(val.equals("bsix"))
					{
						bsix.setBackgroundResource(R.drawable.bsixpl);
					}
					else if(val.equals("bseven"))
					{
						bseven.setBackgroundResource(R.drawable.bsevenpl);
					}
					else if(val.equals("beight"))
					{
						beight.setBackgroundResource(R.drawable.beightpl);
					}
					else if(val.equals("bnine"))
					{
						bnine.setBackgroundResource(R.drawable.bninepl);
					}
					else if(val.equals("bzero"))
					{
						bzero.setBackgroundResource(R.drawable.bzeropl);
					}
					else if(val.equals("bq"))
					{
						bq.setBackgroundResource(R.drawable.bqpl);
					}
					else if(val.equals("bw"))
					{
						bw.setBackgroundResource(R.drawable.bwpl);
					}
					else if(val.equals("be"))
					{
						be.setBackgroundResource(R.drawable.bepl);
					}
					else if(val.equals("br"))
					{
						br.setBackgroundResource(R.drawable.brpl);
					}
					else if(val.equals("bt"))
					{
						bt.setBackgroundResource(R.drawable.btpl);
					}
					else if(val.equals("by"))
					{
						by.setBackgroundResource(R.drawable.bypl);
					}
					else if(val.equals("bu"))
					{
						bu.setBackgroundResource(R.drawable.bupl);
					}
					else if(val.equals("bi"))
					{
						bi.setBackgroundResource(R.drawable.bipl);
					}
					else if(val.equals("bo"))
					{
						bo.setBackgroundResource(R.drawable.bopl);
					}
					else if(val.equals("bp"))
					{
						bp.setBackgroundResource(R.drawable.bppl);
					}
					else if(val.equals("btab"))
					{
						btab.setBackgroundResource(R.drawable.btabpl);
					}
					else if(val.equals("ba"))
					{
						ba.setBackgroundResource(R.drawable.bapl);
					}
					else if(val.equals("bs"))
					{
						bs.setBackgroundResource(R.drawable.bspl);
					}
					else if(val.equals("bd"))
					{
						bd.setBackgroundResource(R.drawable.bdpl);
					}
					else if(val.equals("bf"))
					{
						bf.setBackgroundResource(R.drawable.bfpl);
					}
					else if(val.equals("bg"))
					{
						bg.setBackgroundResource(R.drawable.bgpl);
					}
					else if(val.equals("bh"))
					{
						bh.setBackgroundResource(R.drawable.bhpl);
					}
					else if(val.equals("bj"))
					{
						bj.setBackgroundResource(R.drawable.bjpl);
					}
					else if(val.equals("bk"))
					{
						bk.setBackgroundResource(R.drawable.bkpl);
					}
					else if(val.equals("bl"))
					{
						bl.setBackgroundResource(R.drawable.blpl);
					}
					else if(val.equals("bcapsoff"))
					{
						if(bcapsoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bcapsoffl).getConstantState())
						{
							bcapsoff.setBackgroundResource(R.drawable.bcapsoffpl);
						}
						else if(bcapsoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bcapsonl).getConstantState())
						{
							bcapsoff.setBackgroundResource(R.drawable.bcapsonpl);
						}
						
					}
					else if(val.equals("bz"))
					{
						bz.setBackgroundResource(R.drawable.bzpl);
					}
					else if(val.equals("bx"))
					{
						bx.setBackgroundResource(R.drawable.bxpl);
					}
					else if(val.equals("bc"))
					{
						bc.setBackgroundResource(R.drawable.bcpl);
					}
					else if(val.equals("bv"))
					{
						bv.setBackgroundResource(R.drawable.bvpl);
					}
					else if(val.equals("bb"))
					{
						bb.setBackgroundResource(R.drawable.bbpl);
					}
					else if(val.equals("bn"))
					{
						bn.setBackgroundResource(R.drawable.bnpl);
					}
					else if(val.equals("bm"))
					{
						bm.setBackgroundResource(R.drawable.bmpl);
					}
					else if(val.equals("benter"))
					{
						benter.setBackgroundResource(R.drawable.benterpl);
					}
					else if(val.equals("bshiftoff"))
					{
						if(bshiftoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bshiftoffl).getConstantState())
						{
							bshiftoff.setBackgroundResource(R.drawable.bshiftoffpl);
						}
						else
						{
							bshiftoff.setBackgroundResource(R.drawable.bshiftonpl);
						}
					}
					else if(val.equals("bcolon"))
					{
						bcolon.setBackgroundResource(R.drawable.bcolonpl);
					}
					else if(val.equals("bquotes"))
					{
						bquotes.setBackgroundResource(R.drawable.bquotespl);
					}
					else if(val.equals("bor"))
					{
						bor.setBackgroundResource(R.drawable.borpl);
					}
					else if(val.equals("bcomma"))
					{
						bcomma.setBackgroundResource(R.drawable.bcommapl);
					}
					else if(val.equals("bdot"))
					{
						bdot.setBackgroundResource(R.drawable.bdotpl);
					}
					else if(val.equals("btop"))
					{
						btop.setBackgroundResource(R.drawable.btoppl);
					}
					else if(val.equals("bslash"))
					{
						bslash.setBackgroundResource(R.drawable.bslashpl);
					}
					else if(val.equals("bctrloff"))
					{
						if(bctrloff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bctrloffl).getConstantState())
						{
							bctrloff.setBackgroundResource(R.drawable.bctrloffpl);
						}
						else
						{
							bctrloff.setBackgroundResource(R.drawable.bctrlonpl);
						}
					}
					else if(val.equals("bwinoff"))
					{
						if(bwinoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bwinoffl).getConstantState())
						{
							bwinoff.setBackgroundResource(R.drawable.bwinoffpl);
						}
						else
						{
							bwinoff.setBackgroundResource(R.drawable.bwinonpl);
						}
					}
					else if(val.equals("baltoff"))
					{
						if(baltoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.baltoffl).getConstantState())
						{
							baltoff.setBackgroundResource(R.drawable.baltoffpl);
						}
						else
						{
							baltoff.setBackgroundResource(R.drawable.baltonpl);
						}
					}
					else if(val.equals("bspace"))
					{
						bspace.setBackgroundResource(R.drawable.bspacepl);
					}
					else if(val.equals("bleft"))
					{
						bleft.setBackgroundResource(R.drawable.bleftpl);
					}
					else if(val.equals("bdown"))
					{
						bdown.setBackgroundResource(R.drawable.bdownpl);
					}
					else if(val.equals("bright"))
					{
						bright.setBackgroundResource(R.drawable.brightpl);
					}
					else if(val.equals("bf1"))
					{
						bf1.setBackgroundResource(R.drawable.bf1p);
					}
					else if(val.equals("bf2"))
					{
						bf2.setBackgroundResource(R.drawable.bf2p);
					}
					else if(val.equals("bf3"))
					{
						bf3.setBackgroundResource(R.drawable.bf3p);
					}
					else if(val.equals("bf4"))
					{
						bf4.setBackgroundResource(R.drawable.bf4p);
					}
					else if(val.equals("bf5"))
					{
						bf5.setBackgroundResource(R.drawable.bf5p);
					}
					else if(val.equals("bf6"))
					{
						bf6.setBackgroundResource(R.drawable.bf6p);
					}
					else if(val.equals("bf7"))
					{
						bf7.setBackgroundResource(R.drawable.bf7p);
					}
					else if(val.equals("bf8"))
					{
						bf8.setBackgroundResource(R.drawable.bf8p);
					}
					else if(val.equals("bf9"))
					{
						bf9.setBackgroundResource(R.drawable.bf9p);
					}
					else if(val.equals("bf10"))
					{
						bf10.setBackgroundResource(R.drawable.bf10p);
					}
					else if(val.equals("bf11"))
					{
						bf11.setBackgroundResource(R.drawable.bf11p);
					}
					else if(val.equals("bf12"))
					{
						bf12.setBackgroundResource(R.drawable.bf12p);
					}
					else if(val.equals("bcut"))
					{
						bcut.setBackgroundResource(R.drawable.bcutp);
					}
					else if(val.equals("bcopy"))
					{
						bcopy.setBackgroundResource(R.drawable.bcopyp);
					}
					else if(val.equals("bpaste"))
					{
						bpaste.setBackgroundResource(R.drawable.bpastep);
					}
					else if(val.equals("bprint"))
					{
						bprintscreen.setBackgroundResource(R.drawable.bprintscreenp);
					}
					else if(val.equals("bscroll"))
					{
						bscrolllock.setBackgroundResource(R.drawable.bscrolllockp);
					}
					else if(val.equals("bpause"))
					{
						bpausebreak.setBackgroundResource(R.drawable.bpausebreakp);
					}
					else if(val.equals("binsert"))
					{
						binsert.setBackgroundResource(R.drawable.binsertp);
					}
					else if(val.equals("bhome"))
					{
						bhome.setBackgroundResource(R.drawable.bhomep);
					}
					else if(val.equals("bpageup"))
					{
						bpageup.setBackgroundResource(R.drawable.bpageupp);
					}
					else if(val.equals("bdelete"))
					{
						bdelete.setBackgroundResource(R.drawable.bdeletep);
					}
					else if(val.equals("bend"))
					{
						bend.setBackgroundResource(R.drawable.bendp);
					}
					else if(val.equals("bpagedown"))
					{
						bpagedown.setBackgroundResource(R.drawable.bpagedownp);
					}
				}
				
				// The repeat timer is armed for every down event; the release or cancel branches
				// remove it.
				hand.postDelayed(runn, 500);
				break;
				
			case MotionEvent.ACTION_UP:
				// Set first so a repeat thread already running stops at its next check.
				breakval=1;
				// Each key returns to its unsuffixed portrait image, and modifier keys toggle
				// their latch.
				if(island==0)
				{
					if(val.equals("bescape"))
					{
						bescape.setBackgroundResource(R.drawable.bescape);
					}
					else if(val.equals("btidle"))
					{
						btidle.setBackgroundResource(R.drawable.btidle);
					}
					else if(val.equals("bdash"))
					{
						bdash.setBackgroundResource(R.drawable.bdash);
					}
					else if(val.equals("bequal"))
					{
						bequal.setBackgroundResource(R.drawable.bequal);
					}
					else if(val.equals("bsquare"))
					{
						bsquare.setBackgroundResource(R.drawable.bsquare);
					}
					else if(val.equals("bsqclose"))
					{
						bsqclose.setBackgroundResource(R.drawable.bsqclose);
					}
					else if(val.equals("bdel"))
					{
						bdel.setBackgroundResource(R.drawable.bdel);
					}
					else if(val.equals("bback"))
					{
						bback.setBackgroundResource(R.drawable.bback);
					}
					else if(val.equals("bone"))
					{
						bone.setBackgroundResource(R.drawable.bone);
					}
					else if(val.equals("btwo"))
					{
						btwo.setBackgroundResource(R.drawable.btwo);
					}
					else if(val.equals("bthree"))
					{
						bthree.setBackgroundResource(R.drawable.bthree);
					}
					else if(val.equals("bfour"))
					{
						bfour.setBackgroundResource(R.drawable.bfour);
					}
					else if(val.equals("bfive"))
					{
						bfive.setBackgroundResource(R.drawable.bfive);
					}
					else if(val.equals("bsix"))
					{
						bsix.setBackgroundResource(R.drawable.bsix);
					}
					else if(val.equals("bseven"))
					{
						bseven.setBackgroundResource(R.drawable.bseven);
					}
					else if(val.equals("beight"))
					{
						beight.setBackgroundResource(R.drawable.beight);
					}
					else if(val.equals("bnine"))
					{
						bnine.setBackgroundResource(R.drawable.bnine);
					}
					else if(val.equals("bzero"))
					{
						bzero.setBackgroundResource(R.drawable.bzero);
					}
					else if(val.equals("bq"))
					{
						bq.setBackgroundResource(R.drawable.bq);
					}
					else if(val.equals("bw"))
					{
						bw.setBackgroundResource(R.drawable.bw);
					}
					else if(val.equals("be"))
					{
						be.setBackgroundResource(R.drawable.be);
					}
					else if(val.equals("br"))
					{
						br.setBackgroundResource(R.drawable.br);
					}
					else if(val.equals("bt"))
					{
						bt.setBackgroundResource(R.drawable.bt);
					}
					else if(val.equals("by"))
					{
						by.setBackgroundResource(R.drawable.by);
					}
					else if(val.equals("bu"))
					{
						bu.setBackgroundResource(R.drawable.bu);
					}
					else if(val.equals("bi"))
					{
						bi.setBackgroundResource(R.drawable.bi);
					}
					else if(val.equals("bo"))
					{
						bo.setBackgroundResource(R.drawable.bo);
					}
					else if(val.equals("bp"))
					{
						bp.setBackgroundResource(R.drawable.bp);
					}
					else if(val.equals("btab"))
					{
						btab.setBackgroundResource(R.drawable.btab);
					}
					else if(val.equals("ba"))
					{
						ba.setBackgroundResource(R.drawable.ba);
					}
					else if(val.equals("bs"))
					{
						bs.setBackgroundResource(R.drawable.bs);
					}
					else if(val.equals("bd"))
					{
						bd.setBackgroundResource(R.drawable.bd);
					}
					else if(val.equals("bf"))
					{
						bf.setBackgroundResource(R.drawable.bf);
					}
					else if(val.equals("bg"))
					{
						bg.setBackgroundResource(R.drawable.bg);
					}
					else if(val.equals("bh"))
					{
						bh.setBackgroundResource(R.drawable.bh);
					}
					else if(val.equals("bj"))
					{
						bj.setBackgroundResource(R.drawable.bj);
					}
					else if(val.equals("bk"))
					{
						bk.setBackgroundResource(R.drawable.bk);
					}
					else if(val.equals("bl"))
					{
						bl.setBackgroundResource(R.drawable.bl);
					}
					else if(val.equals("bcapsoff"))
					{
						// Releasing caps while its pressed-off image shows latches it, and
						// releasing while pressed-on unlatches it. Only the image and capson
						// change; caps has no slot in extraval.
						if(bcapsoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bcapsoffp).getConstantState())
						{
							capson=1;
							bcapsoff.setBackgroundResource(R.drawable.bcapson);
						}
						else if(bcapsoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bcapsonp).getConstantState())
						{
							capson=0;
							bcapsoff.setBackgroundResource(R.drawable.bcapsoff);
						}
						
					}
					else if(val.equals("bz"))
					{
						bz.setBackgroundResource(R.drawable.bz);
					}
					else if(val.equals("bx"))
					{
						bx.setBackgroundResource(R.drawable.bx);
					}
					else if(val.equals("bc"))
					{
						bc.setBackgroundResource(R.drawable.bc);
					}
					else if(val.equals("bv"))
					{
						bv.setBackgroundResource(R.drawable.bv);
					}
					else if(val.equals("bb"))
					{
						bb.setBackgroundResource(R.drawable.bb);
					}
					else if(val.equals("bn"))
					{
						bn.setBackgroundResource(R.drawable.bn);
					}
					else if(val.equals("bm"))
					{
						bm.setBackgroundResource(R.drawable.bm);
					}
					else if(val.equals("benter"))
					{
						benter.setBackgroundResource(R.drawable.benter);
					}
					else if(val.equals("bshiftoff"))
					{
						// Shift toggles character 0 of extraval. For example, "0000" becomes
						// "1000", and releasing again returns it to "0000".
						if(bshiftoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bshiftoffp).getConstantState())
						{
							bshiftoff.setBackgroundResource(R.drawable.bshifton);
							extraval.setCharAt(0, '1');
							shifton=1;
						}
						else
						{
							bshiftoff.setBackgroundResource(R.drawable.bshiftoff);
							extraval.setCharAt(0, '0');
							shifton=0;
						}
					}
					else if(val.equals("bcolon"))
					{
						bcolon.setBackgroundResource(R.drawable.bcolon);
					}
					else if(val.equals("bquotes"))
					{
						bquotes.setBackgroundResource(R.drawable.bquotes);
					}
					else if(val.equals("bor"))
					{
						bor.setBackgroundResource(R.drawable.bor);
					}
					else if(val.equals("bcomma"))
					{
						bcomma.setBackgroundResource(R.drawable.bcomma);
					}
					else if(val.equals("bdot"))
					{
						bdot.setBackgroundResource(R.drawable.bdot);
					}
					else if(val.equals("btop"))
					{
						btop.setBackgroundResource(R.drawable.btop);
					}
					else if(val.equals("bslash"))
					{
						bslash.setBackgroundResource(R.drawable.bslash);
					}
					else if(val.equals("bctrloff"))
					{
						// Ctrl toggles character 1, so ctrl alone reads "0100".
						if(bctrloff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bctrloffp).getConstantState())
						{
							bctrloff.setBackgroundResource(R.drawable.bctrlon);
							extraval.setCharAt(1, '1');
							ctrlon=1;
						}
						else
						{
							bctrloff.setBackgroundResource(R.drawable.bctrloff);
							extraval.setCharAt(1, '0');
							ctrlon=0;
						}
					}
					else if(val.equals("bwinoff"))
					{
						// Win toggles character 2.
						if(bwinoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bwinoffp).getConstantState())
						{
							bwinoff.setBackgroundResource(R.drawable.bwinon);
							extraval.setCharAt(2, '1');
							winon=1;
						}
						else
						{
							bwinoff.setBackgroundResource(R.drawable.bwinoff);
							extraval.setCharAt(2, '0');
							winon=0;
						}
					}
					else if(val.equals("baltoff"))
					{
						// Alt toggles character 3, using the same batloff image as its portrait
						// off state.
						if(baltoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.baltoffp).getConstantState())
						{
							baltoff.setBackgroundResource(R.drawable.balton);
							extraval.setCharAt(3, '1');
							alton=1;
						}
						else
						{
							baltoff.setBackgroundResource(R.drawable.batloff);
							extraval.setCharAt(3, '0');
							alton=0;
						}
					}
					else if(val.equals("bspace"))
					{
						bspace.setBackgroundResource(R.drawable.bspace);
					}
					else if(val.equals("bleft"))
					{
						bleft.setBackgroundResource(R.drawable.bleft);
					}
					else if(val.equals("bdown"))
					{
						bdown.setBackgroundResource(R.drawable.bdown);
					}
					else if(val.equals("bright"))
					{
						bright.setBackgroundResource(R.drawable.bright);
						
					}
					else if(val.equals("bf1"))
					{
						bf1.setBackgroundResource(R.drawable.bf1);
					}
					else if(val.equals("bf2"))
					{
						bf2.setBackgroundResource(R.drawable.bf2);
					}
					else if(val.equals("bf3"))
					{
						bf3.setBackgroundResource(R.drawable.bf3);
					}
					else if(val.equals("bf4"))
					{
						bf4.setBackgroundResource(R.drawable.bf4);
					}
					else if(val.equals("bf5"))
					{
						bf5.setBackgroundResource(R.drawable.bf5);
					}
					else if(val.equals("bf6"))
					{
						bf6.setBackgroundResource(R.drawable.bf6);
					}
					else if(val.equals("bf7"))
					{
						bf7.setBackgroundResource(R.drawable.bf7);
					}
					else if(val.equals("bf8"))
					{
						bf8.setBackgroundResource(R.drawable.bf8);
					}
					else if(val.equals("bf9"))
					{
						bf9.setBackgroundResource(R.drawable.bf9);
					}
					else if(val.equals("bf10"))
					{
						bf10.setBackgroundResource(R.drawable.bf10);
					}
					else if(val.equals("bf11"))
					{
						bf11.setBackgroundResource(R.drawable.bf11);
					}
					else if(val.equals("bf12"))
					{
						bf12.setBackgroundResource(R.drawable.bf12);
					}
					else if(val.equals("bcut"))
					{
						bcut.setBackgroundResource(R.drawable.bcut);
					}
					else if(val.equals("bcopy"))
					{
						bcopy.setBackgroundResource(R.drawable.bcopy);
					}
					else if(val.equals("bpaste"))
					{
						bpaste.setBackgroundResource(R.drawable.bpaste);
					}
					else if(val.equals("bprint"))
					{
						bprintscreen.setBackgroundResource(R.drawable.bprintscreen);
					}
					else if(val.equals("bscroll"))
					{
						bscrolllock.setBackgroundResource(R.drawable.bscrolllock);
					}
					else if(val.equals("bpause"))
					{
						bpausebreak.setBackgroundResource(R.drawable.bpausebreak);
					}
					else if(val.equals("binsert"))
					{
						binsert.setBackgroundResource(R.drawable.binsert);
					}
					else if(val.equals("bhome"))
					{
						bhome.setBackgroundResource(R.drawable.bhome);
					}
					else if(val.equals("bpageup"))
					{
						bpageup.setBackgroundResource(R.drawable.bpageup);
					}
					else if(val.equals("bdelete"))
					{
						bdelete.setBackgroundResource(R.drawable.bdelete);
					}
					else if(val.equals("bend"))
					{
						bend.setBackgroundResource(R.drawable.bend);
					}
					else if(val.equals("bpagedown"))
					{
						bpagedown.setBackgroundResource(R.drawable.bpagedown);
					}
					
				}
				else
				{
					// In landscape, keys return to their "l" images and modifiers toggle with the
					// landscape pressed images.
					if(val.equals("bescape"))
					{
						bescape.setBackgroundResource(R.drawable.bescapel);
					}
					else if(val.equals("btidle"))
					{
						btidle.setBackgroundResource(R.drawable.btidlel);
					}
					else if(val.equals("bdash"))
					{
						bdash.setBackgroundResource(R.drawable.bdashl);
					}
					else if(val.equals("bequal"))
					{
						bequal.setBackgroundResource(R.drawable.bequall);
					}
					else if(val.equals("bsquare"))
					{
						bsquare.setBackgroundResource(R.drawable.bsquarel);
					}
					else if(val.equals("bsqclose"))
					{
						bsqclose.setBackgroundResource(R.drawable.bsqclosel);
					}
					else if(val.equals("bdel"))
					{
						bdel.setBackgroundResource(R.drawable.bdell);
					}
					else if(val.equals("bback"))
					{
						bback.setBackgroundResource(R.drawable.bbackl);
					}
					else if(val.equals("bone"))
					{
						bone.setBackgroundResource(R.drawable.bonel);
					}
					else if(val.equals("btwo"))
					{
						btwo.setBackgroundResource(R.drawable.btwol);
					}
					else if(val.equals("bthree"))
					{
						bthree.setBackgroundResource(R.drawable.bthreel);
					}
					else if(val.equals("bfour"))
					{
						bfour.setBackgroundResource(R.drawable.bfourl);
					}
					else if(val.equals("bfive"))
					{
						bfive.setBackgroundResource(R.drawable.bfivel);
					}
					else if(val.equals("bsix"))
					{
						bsix.setBackgroundResource(R.drawable.bsixl);
					}
					else if(val.equals("bseven"))
					{
						bseven.setBackgroundResource(R.drawable.bsevenl);
					}
					else if(val.equals("beight"))
					{
						beight.setBackgroundResource(R.drawable.beightl);
					}
					else if(val.equals("bnine"))
					{
						bnine.setBackgroundResource(R.drawable.bninel);
					}
					else if(val.equals("bzero"))
					{
						bzero.setBackgroundResource(R.drawable.bzerol);
					}
					else if(val.equals("bq"))
					{
						bq.setBackgroundResource(R.drawable.bql);
					}
					else if(val.equals("bw"))
					{
						bw.setBackgroundResource(R.drawable.bwl);
					}
					else if(val.equals("be"))
					{
						be.setBackgroundResource(R.drawable.bel);
					}
					else if(val.equals("br"))
					{
						br.setBackgroundResource(R.drawable.brl);
					}
					else if(val.equals("bt"))
					{
						bt.setBackgroundResource(R.drawable.btl);
					}
					else if(val.equals("by"))
					{
						by.setBackgroundResource(R.drawable.byl);
					}
					else if(val.equals("bu"))
					{
						bu.setBackgroundResource(R.drawable.bul);
					}
					else if(val.equals("bi"))
					{
						bi.setBackgroundResource(R.drawable.bil);
					}
					else if(val.equals("bo"))
					{
						bo.setBackgroundResource(R.drawable.bol);
					}
					else if(val.equals("bp"))
					{
						bp.setBackgroundResource(R.drawable.bpl);
					}
					else if(val.equals("btab"))
					{
						btab.setBackgroundResource(R.drawable.btabl);
					}
					else if(val.equals("ba"))
					{
						ba.setBackgroundResource(R.drawable.bal);
					}
					else if(val.equals("bs"))
					{
						bs.setBackgroundResource(R.drawable.bsl);
					}
					else if(val.equals("bd"))
					{
						bd.setBackgroundResource(R.drawable.bdl);
					}
					else if(val.equals("bf"))
					{
						bf.setBackgroundResource(R.drawable.bfl);
					}
					else if(val.equals("bg"))
					{
						bg.setBackgroundResource(R.drawable.bgl);
					}
					else if(val.equals("bh"))
					{
						bh.setBackgroundResource(R.drawable.bhl);
					}
					else if(val.equals("bj"))
					{
						bj.setBackgroundResource(R.drawable.bjl);
					}
					else if(val.equals("bk"))
					{
						bk.setBackgroundResource(R.drawable.bkl);
					}
					else if(val.equals("bl"))
					{
						bl.setBackgroundResource(R.drawable.bll);
					}
					else if(val.equals("bcapsoff"))
					{
						// Landscape caps follows the same two-state toggle using the "pl" and "l"
						// images.
						if(bcapsoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bcapsoffpl).getConstantState())
						{
							capson=1;
							bcapsoff.setBackgroundResource(R.drawable.bcapsonl);
						}
						else if(bcapsoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bcapsonpl).getConstantState())
						{
							capson=0;
							bcapsoff.setBackgroundResource(R.drawable.bcapsoffl);
						}
						
					}
					else if(val.equals("bz"))
					{
						bz.setBackgroundResource(R.drawable.bzl);
					}
					else if(val.equals("bx"))
					{
						bx.setBackgroundResource(R.drawable.bxl);
					}
					else if(val.equals("bc"))
					{
						bc.setBackgroundResource(R.drawable.bcl);
					}
					else if(val.equals("bv"))
					{
						bv.setBackgroundResource(R.drawable.bvl);
					}
					else if(val.equals("bb"))
					{
						bb.setBackgroundResource(R.drawable.bbl);
					}
					else if(val.equals("bn"))
					{
						bn.setBackgroundResource(R.drawable.bnl);
					}
					else if(val.equals("bm"))
					{
						bm.setBackgroundResource(R.drawable.bml);
					}
					else if(val.equals("benter"))
					{
						benter.setBackgroundResource(R.drawable.benterl);
					}
					else if(val.equals("bshiftoff"))
					{
						if(bshiftoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bshiftoffpl).getConstantState())
						{
							bshiftoff.setBackgroundResource(R.drawable.bshiftonl);
							extraval.setCharAt(0, '1');
							shifton=1;
						}
						else
						{
							bshiftoff.setBackgroundResource(R.drawable.bshiftoffl);
							extraval.setCharAt(0, '0');
							shifton=0;
						}
					}
					else if(val.equals("bcolon"))
					{
						bcolon.setBackgroundResource(R.drawable.bcolonl);
					}
					else if(val.equals("bquotes"))
					{
						bquotes.setBackgroundResource(R.drawable.bquotesl);
					}
					else if(val.equals("bor"))
					{
						bor.setBackgroundResource(R.drawable.borl);
					}
					else if(val.equals("bcomma"))
					{
						bcomma.setBackgroundResource(R.drawable.bcommal);
					}
					else if(val.equals("bdot"))
					{
						bdot.setBackgroundResource(R.drawable.bdotl);
					}
					else if(val.equals("btop"))
					{
						btop.setBackgroundResource(R.drawable.btopl);
					}
					else if(val.equals("bslash"))
					{
						bslash.setBackgroundResource(R.drawable.bslashl);
					}
					else if(val.equals("bctrloff"))
					{
						if(bctrloff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bctrloffpl).getConstantState())
						{
							bctrloff.setBackgroundResource(R.drawable.bctrlonl);
							extraval.setCharAt(1, '1');
							ctrlon=1;
						}
						else
						{
							bctrloff.setBackgroundResource(R.drawable.bctrloffl);
							extraval.setCharAt(1, '0');
							ctrlon=0;
						}
					}
					else if(val.equals("bwinoff"))
					{
						if(bwinoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.bwinoffpl).getConstantState())
						{
							bwinoff.setBackgroundResource(R.drawable.bwinonl);
							extraval.setCharAt(2, '1');
							winon=1;
						}
						else
						{
							bwinoff.setBackgroundResource(R.drawable.bwinoffl);
							extraval.setCharAt(2, '0');
							winon=0;
						}
					}
					else if(val.equals("baltoff"))
					{
						if(baltoff.getBackground().getConstantState()==getResources().getDrawable(R.drawable.baltoffpl).getConstantState())
						{
							baltoff.setBackgroundResource(R.drawable.baltonl);
							extraval.setCharAt(3, '1');
							alton=1;
						}
						else
						{
							baltoff.setBackgroundResource(R.drawable.baltoffl);
							extraval.setCharAt(3, '0');
							alton=0;
						}
					}
					else if(val.equals("bspace"))
					{
						bspace.setBackgroundResource(R.drawable.bspacel);
					}
					else if(val.equals("bleft"))
					{
						bleft.setBackgroundResource(R.drawable.bleftl);
					}
					else if(val.equals("bdown"))
					{
						bdown.setBackgroundResource(R.drawable.bdownl);
					}
					else if(val.equals("bright"))
					{
						bright.setBackgroundResource(R.drawable.brightl);
					}
					else if(val.equals("bf1"))
					{
						bf1.setBackgroundResource(R.drawable.bf1);
					}
					else if(val.equals("bf2"))
					{
						bf2.setBackgroundResource(R.drawable.bf2);
					}
					else if(val.equals("bf3"))
					{
						bf3.setBackgroundResource(R.drawable.bf3);
					}
					else if(val.equals("bf4"))
					{
						bf4.setBackgroundResource(R.drawable.bf4);
					}
					else if(val.equals("bf5"))
					{
						bf5.setBackgroundResource(R.drawable.bf5);
					}
					else if(val.equals("bf6"))
					{
						bf6.setBackgroundResource(R.drawable.bf6);
					}
					else if(val.equals("bf7"))
					{
						bf7.setBackgroundResource(R.drawable.bf7);
					}
					else if(val.equals("bf8"))
					{
						bf8.setBackgroundResource(R.drawable.bf8);
					}
					else if(val.equals("bf9"))
					{
						bf9.setBackgroundResource(R.drawable.bf9);
					}
					else if(val.equals("bf10"))
					{
						bf10.setBackgroundResource(R.drawable.bf10);
					}
					else if(val.equals("bf11"))
					{
						bf11.setBackgroundResource(R.drawable.bf11);
					}
					else if(val.equals("bf12"))
					{
						bf12.setBackgroundResource(R.drawable.bf12);
					}
					else if(val.equals("bcut"))
					{
						bcut.setBackgroundResource(R.drawable.bcut);
					}
					else if(val.equals("bcopy"))
					{
						bcopy.setBackgroundResource(R.drawable.bcopy);
					}
					else if(val.equals("bpaste"))
					{
						bpaste.setBackgroundResource(R.drawable.bpaste);
					}
					else if(val.equals("bprint"))
					{
						bprintscreen.setBackgroundResource(R.drawable.bprintscreen);
					}
					else if(val.equals("bscroll"))
					{
						bscrolllock.setBackgroundResource(R.drawable.bscrolllock);
					}
					else if(val.equals("bpause"))
					{
						bpausebreak.setBackgroundResource(R.drawable.bpausebreak);
					}
					else if(val.equals("binsert"))
					{
						binsert.setBackgroundResource(R.drawable.binsert);
					}
					else if(val.equals("bhome"))
					{
						bhome.setBackgroundResource(R.drawable.bhome);
					}
					else if(val.equals("bpageup"))
					{
						bpageup.setBackgroundResource(R.drawable.bpageup);
					}
					else if(val.equals("bdelete"))
					{
						bdelete.setBackgroundResource(R.drawable.bdelete);
					}
					else if(val.equals("bend"))
					{
						bend.setBackgroundResource(R.drawable.bend);
					}
					else if(val.equals("bpagedown"))
					{
						bpagedown.setBackgroundResource(R.drawable.bpagedown);
					}
				}
				
				// One datagram is sent per release, including for modifier keys, and it goes after
				// the latch update. Releasing C with ctrl latched sends "pw$key$0100*bc", and
				// releasing shift itself sends "pw$key$1000*bshiftoff". An unrecognised view sends
				// an empty key name.
				try {
					socket=new DatagramSocket();
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					DataOutputStream daos=new DataOutputStream(baos);
					String ss=conpass+"$key$";
					daos.write(ss.getBytes());
					ss=extraval.toString()+"*";
					daos.write(ss.getBytes());
					daos.write(val.getBytes());
					 
					senddata=baos.toByteArray();
					DatagramPacket sendp=new DatagramPacket(senddata, senddata.length,IPAddress,udpport);
					socket.send(sendp);
					
					daos.flush();
					
					socket.close();
					daos.close();
					
				}catch (Exception e)
				{
					
				}	
				// Removing the timer means a release within 500 ms never starts repeating.
				hand.removeCallbacks(runn);
				break;
			// Cancel stops repeating and disarms the timer, but sends no datagram and leaves the
			// pressed image showing.
			case MotionEvent.ACTION_CANCEL:
				breakval=1;
				hand.removeCallbacks(runn);
				break;
		}
		// Consuming every event keeps the button receiving the rest of its touch sequence,
		// including the release that sends the key.
		return true;
	}
}
