/*
 * Plays the video whose path arrives as the "videoPath" intent extra in a VideoView with a media
 * controller. Position and playing state are kept across recreation through the saved instance
 * bundle. When the "faceDown" preference is set, an accelerometer listener runs one stored action
 * the first time the device lies screen down. Each onStop schedules a one-second check that closes
 * the player and the main screen on a call, a foreign foreground app or a dark screen. onResume
 * registers the sensor listener again and cancels that pending check.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorletec.photolockerpro.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoViewNEWActivity extends Activity {
	
	SharedPreferences prefs;
    PowerManager powerManager;
    TelephonyManager telephonyManager;
    Timer timer;
    
    SensorManager sensorManager;
    public int selectedAction;
    Sensor accelerometer;
    private SensorEventListener sensorListener = new VideoFaceDownSensorListener();
    /**
     * Only ever set to true, so the face-down action runs at most once per activity instance.
     */
    boolean faceDownTriggered;
    
    String url;
	
	String videoPath;
	private MediaController mediaController;
	VideoView videoView;

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view_new);
		View nightView =findViewById(R.id.viewNightMode);
		
		 powerManager = (PowerManager) getSystemService(POWER_SERVICE);
	     telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	     findViewById(R.id.btnBack).setOnClickListener(new VideoBackButtonListener());
        
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		AppUtils.applyNightMode(nightView);
		
		videoView = (VideoView) findViewById(R.id.videoView1);
		// The path comes only from the launching intent, so a recreated activity reads the same
		// path again.
		videoPath=getIntent().getStringExtra("videoPath");

		// This controller is used so that a back press delivered to the controller also finishes
		// the activity.
		mediaController = new KeyAwareMediaController(this);

			videoView.setVideoURI(Uri.parse(videoPath));
		
		videoView.setMediaController(mediaController);

		
		
		// These defaults apply on a fresh start, where playback is started directly in the else
		// branch instead.
		int videoPos=0;
		boolean playing=false;
		
		try {
			// After recreation, the position and play state written in onSaveInstanceState are
			// read back. On a first launch the video starts at once.
			if (savedInstanceState != null) {

				videoPos = savedInstanceState.getInt("videoPosition");
				playing = savedInstanceState.getBoolean("isPlaying");
			} else {
				videoView.start();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// seekTo runs in both cases. A saved position of 45000 resumes at 45 s, and start is
		// called again only if the video was playing when state was saved.
		videoView.seekTo(videoPos);
		if (playing) {
			videoView.start();
		}
		
		try
        {
            // The sensor is set up only when faceDown is on, otherwise sensorManager stays null
            // and onResume and onStop skip it. Any failure here is swallowed.
            if(prefs.getBoolean("faceDown", false))
            {
	            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	            accelerometer = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
	    	 	selectedAction=prefs.getInt("selectedPos", 0);
	    	 	
	    	 	sensorManager.registerListener(sensorListener, accelerometer , SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {}
		
		
		
	}

	// Closes the player when the back key reaches the media controller
	class KeyAwareMediaController extends MediaController {

		KeyAwareMediaController(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				// finish is requested first, and the event is still passed on to the base
				// controller below.
				finish();
			}
			return super.dispatchKeyEvent(event);
		}
	}

	

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		// Sets the enter and exit animations for the transition away from the player.
		overridePendingTransition(android.R.anim.fade_in, R.anim.slidedown);
		super.onPause();
	}

	@Override
	protected void onResume() {
		try
        {
            if(sensorManager!=null)
            	sensorManager.registerListener(sensorListener, accelerometer , SensorManager.SENSOR_DELAY_NORMAL);
        }catch (Exception e) {
		}
		// The check still pending from the last onStop is not needed once the screen is back.
		if (timer != null) {
			timer.cancel();
		}
		
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The position in ms and the play state are read back in onCreate after recreation.
		outState.putInt("videoPosition", videoView.getCurrentPosition());
		outState.putBoolean("isPlaying", videoView.isPlaying());
	}

	@Override
    public void onStart() {
        super.onStart();
        
    }
	
	@Override
    protected void onStop() {
		try{
            // The listener stays off while the activity is stopped, and onResume registers it
            // again.
            if(sensorManager!=null)
            	sensorManager.unregisterListener(sensorListener);
        }catch (Exception e) {
		}
		if(telephonyManager!=null) {
			// The check runs once, 1000 ms after stopping, on the timer's thread. It is cancelled
			// if onResume comes first.
			timer = new Timer();
			timer.schedule(new VideoSecurityCheckTask(), 1000);
		}
		
		
		super.onStop();
	}
	
	// Closes the locked screens when a call is active, another app is in front or the screen is off
	class VideoSecurityCheckTask extends TimerTask{
    	
    	@Override
    	public void run() {
    		try{    	
    			// There is no pending-dialog guard here, so a call or another foreground package
    			// closes the main screen and the player at once. Any exception ends run silently.
    			if(AppUtils.isCallActive(telephonyManager) || !AppUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName()))
    				{
    					MainActivity.instance.finish();
    				
    				finish();
    					
        			}
    			// This is tested separately, so a dark screen opens Calculator_Activity and closes
    			// both screens even if the first condition was false.
    			if(!AppUtils.isScreenOn(powerManager))
    			{
    				startActivity(new Intent(getApplicationContext(), Calculator_Activity.class));
    				MainActivity.instance.finish();
    				finish();
    			}
    				
    			}
    			catch (Exception e) {
    			}
    	}
    }
	
    
    class VideoBackButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
    	
    }
    
    // Runs the selected action once when the device is turned screen down
    class VideoFaceDownSensorListener implements SensorEventListener 
    {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }

        @SuppressLint("WrongConstant")
		@Override
        public void onSensorChanged(SensorEvent event)
        {
        	try{
        		// values[2] is z-axis acceleration in m/s², about -9.8 when the screen faces down.
        		// For example, z = -9.6 runs the action, while z = 9.6 hits the empty first
        		// branch.
        		final float z = event.values[2];
                 if(z>9 && z<10)
                 {
                }
                 else if(z>-10 && z<-9)
                 {
                 	
                 	
                 	if(!faceDownTriggered){
                 		// The flag is set before the action, so repeated face-down readings do not
                 		// run it again.
                 		faceDownTriggered=true;

                 		// Launches the package stored under Package_Name. A missing key passes
                 		// null to launchApp.
                 		if (selectedAction == 1) 
	                   		{
		                   	           
		                   		try {
		                   			AppUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
		                   			} catch (OutOfMemoryError e) {
		                          		e.printStackTrace();
		                          	} catch (ArrayIndexOutOfBoundsException e) {
		                          		e.printStackTrace();
		                          	} catch (ActivityNotFoundException e) {
		                          		e.printStackTrace();
		                          	} catch (Resources.NotFoundException e) {
		  								e.printStackTrace();
		  							} catch (NullPointerException e) {
		  								e.printStackTrace();
		  							}catch (StackOverflowError e) {
		  								e.printStackTrace();
		  							} 
                        

	                   		}

                 		// Opens the URL stored under URL_Name with ACTION_VIEW. Failures such as
                 		// no matching app are only logged.
                 		if (selectedAction == 2) 
                 		{
          	           
                 			try {
              				url=prefs.getString("URL_Name", null);
              				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
              			} catch (OutOfMemoryError e) {
                     		e.printStackTrace();
                     	} catch (ArrayIndexOutOfBoundsException e) {
                     		e.printStackTrace();
                     	} catch (ActivityNotFoundException e) {
                     		e.printStackTrace();
                     	} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}catch (StackOverflowError e) {
								e.printStackTrace();
							} 
                        	}

	                  	   // Goes to the home screen in a new task, leaving the player behind it.
	                  	   if (selectedAction == 0) 
	                   	{
	                    
		                   	try {
		                  			Intent i = new Intent(Intent.ACTION_MAIN);
		                  			i.addCategory(Intent.CATEGORY_HOME);
		                  			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                  			startActivity(i);
		                  		} 
		                  	catch (OutOfMemoryError e) {
		                  		e.printStackTrace();
		                  	} catch (ArrayIndexOutOfBoundsException e) {
		                  		e.printStackTrace();
		                  	} catch (ActivityNotFoundException e) {
		                  		e.printStackTrace();
		                  	} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}catch (StackOverflowError e) {
								e.printStackTrace();
							} 
	                   	}

	                   	  	              	
                 	}
                  
                   
                 }
                 
        		
        	}catch (Exception e) {
        	}
                
           }

    }

}
