/*
 * Lets the user switch uninstall protection on or off and stores the choice under "uninstall" in
 * the default shared preferences. Turning the toggle on asks the system to make AdminReceiver an
 * active device administrator, and turning it off removes that admin. When the "faceDown"
 * preference is set, an accelerometer listener runs one stored action the first time the device
 * lies screen down. Each onStop unregisters that listener and schedules a one-second check that
 * closes this and other screens on a call, a foreign foreground app or a dark screen, and onResume
 * cancels that check. A banner ad is loaded and shown only while a network connection exists.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorletec.photolockerpro.R;

import java.util.Timer;
import java.util.TimerTask;

public class UninstallProtectionActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    ToggleButton uninstallToggle;
    /**
     * True while the system's add-admin dialog is open, so SecurityCheckTask does not close the
     * screens because that dialog took the foreground. Cleared in onActivityResult and onStart.
     */
    boolean awaitingAdminResult;
    SharedPreferences prefs;
    /**
     * One editor is made in onCreate and reused, and onCheckedChanged commits it after each
     * change.
     */
    SharedPreferences.Editor prefsEditor;

    PowerManager powerManager;
    TelephonyManager telephonyManager;
    /**
     * A new Timer is made in each onStop and cancelled in onResume.
     */
    Timer timer;
    
    SensorManager sensorManager;
    public int selectedAction;
    Sensor accelerometer;
    private SensorEventListener sensorListener = new FaceDownSensorListener();
    /**
     * Only ever set to true here, so the face-down action runs at most once per activity instance.
     */
    boolean faceDownTriggered;

    String url;
    private AdView bannerAdView;

    private void requestAdminPermission() {
        // The flag is raised before the dialog opens so that the stop check scheduled when this
        // activity stops already sees it. Request code 1 is the one onActivityResult tests.
        awaitingAdminResult = true;
        Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Admin Permissions need to Prevent application from Uninstallation and disable Applock.");
        startActivityForResult(i, 1);
    }
    
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Gives false when there is no active network, and true only for a network that is
        // connected or connecting.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
    
    @SuppressLint("WrongConstant")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pending flag is cleared for every result. If request 1 is refused or cancelled,
        // unchecking the toggle fires onCheckedChanged with false, which stores false and calls
        // removeActiveAdmin.
        awaitingAdminResult = false;
        if (requestCode == 1 && resultCode != Activity.RESULT_OK)
        {
            try {
                Toast.makeText(this, "Without permission Protection will not work", Toast.LENGTH_LONG).show();
                uninstallToggle.setChecked(false);
            }catch (Exception e) {e.printStackTrace();
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean value) {
        // Only the uninstall toggle writes the flag, but the commit below runs for any button.
        if (button.getId() == R.id.uninstall_toggle) {
            prefsEditor.putBoolean("uninstall", value);
            if (value == false) {
                try {
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                }catch (Exception e) {e.printStackTrace();
    			}
            } else {
                // True is stored before the user answers. onActivityResult unchecks the toggle
                // again if permission is refused.
                requestAdminPermission();
            }
        }
        prefsEditor.commit();
    }

    @SuppressLint("WrongConstant")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);

        View view =findViewById(R.id.viewNightMode);
        AppUtils.applyNightMode(view);

        // Tapping the whole row flips the toggle, so it goes through onCheckedChanged like a
        // direct tap.
        findViewById(R.id.rlstart).setOnClickListener(new ToggleClickListener());

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, AdminReceiver.class);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);


        uninstallToggle = (ToggleButton) findViewById(R.id.uninstall_toggle);
        // The stored state is applied before the listener is attached, so restoring it does not
        // request or remove admin rights.
        uninstallToggle.setChecked(prefs.getBoolean("uninstall", false));
        uninstallToggle.setOnCheckedChangeListener(this);
        findViewById(R.id.rlBack).setOnClickListener(new BackButtonListener());

        ((TextView) findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
        
        try
        {
            // The sensor is set up only when faceDown is on, otherwise sensorManager stays null
            // and onResume and onStop skip it. Any failure here, such as an empty accelerometer
            // list, is swallowed by the empty catch.
            if(prefs.getBoolean("faceDown", false))
            {
         	sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
         	accelerometer = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
         	// Selects the face-down action: 0 goes home, 1 launches the stored package, 2 opens the
         	// stored URL.
         	selectedAction=prefs.getInt("selectedPos", 0);
         	sensorManager.registerListener(sensorListener, accelerometer , SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
    	}
        
        
        bannerAdView = (AdView) findViewById(R.id.banner_AdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The ad request is always sent. The network check only decides whether the banner is
		// visible or gone.
		bannerAdView.loadAd(adRequest);
		if (isNetworkAvailable()) {	
		    bannerAdView.setVisibility(View.VISIBLE);	
		} else {	
		    bannerAdView.setVisibility(View.GONE);	
		}
       
    }

    
	@Override
	protected void onDestroy() {
        super.onDestroy();
    }
	
    @Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.exit);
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
    public void onStart() {
        super.onStart();
        // Resets a flag that could still be set from an earlier admin request, so the next stop
        // check is not blocked by it.
        awaitingAdminResult = false;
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
			// The check runs once, 1000 ms after stopping, on the timer's own thread. If onResume
			// comes first, it is cancelled.
			timer = new Timer();
			timer.schedule(new SecurityCheckTask(), 1000);
		}
		
		
		super.onStop();
	}
    
    // Closes the locked screens when a call is active, another app is in front or the screen is off
    class SecurityCheckTask extends TimerTask{
    	
    	@Override
    	public void run() {
    		try{    	
    			// A call or another package in the foreground closes the main, settings and this
    			// screen, unless the add-admin dialog is pending.
    			if(AppUtils.isCallActive(telephonyManager) || !AppUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName()))
    				if(!awaitingAdminResult){
    					// Any exception in these steps ends run early and is ignored by the outer
    					// catch.
    					MainActivity.instance.finish();
    					
    					SettingActivity.instance.finish();
        				finish();
    					
        			}
    			
    			// This is tested separately from the condition above, so a dark screen opens
    			// Calculator_Activity and closes the same screens even when no call or foreign app
    			// was found.
    			if(!AppUtils.isScreenOn(powerManager))
    			{
    				startActivity(new Intent(getApplicationContext(), Calculator_Activity.class));
    				MainActivity.instance.finish();
    				
    				SettingActivity.instance.finish();
    				finish();
    			}
    				
    			}
    			catch (Exception e) {
    			}
    	}
    }
    
    
    class ToggleClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ToggleButton t=uninstallToggle;
			t.setChecked(!t.isChecked());
			
		}
    	
    }
    
    class BackButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
    	
    }
    
    
    // Runs the selected action once when the device is turned screen down
    class FaceDownSensorListener implements SensorEventListener 
    {
        /**
         * Accuracy changes are ignored.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }

        @SuppressLint("WrongConstant")
		@Override
        public void onSensorChanged(SensorEvent event)
        {
        	try{
        		// values[2] is acceleration along the screen's z axis in m/s², about +9.8 face up
        		// and about -9.8 face down. For example, z = -9.7 falls in the second range and
        		// runs the action, while z = 9.7 matches the empty first branch.
        		final float z = event.values[2];
                 if(z>9 && z<10)
                 {
                }
                 else if(z>-10 && z<-9)
                 {
                 	
                 	
                 	if(!faceDownTriggered){
                 		// The flag is set before the action runs, so further face-down readings do
                 		// nothing.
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

                 		// Opens the URL stored under URL_Name with ACTION_VIEW. The catches log
                 		// failures such as no app handling the link.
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

	                  	   // Goes to the home screen, with FLAG_ACTIVITY_NEW_TASK starting it in
	                  	   // its own task.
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
