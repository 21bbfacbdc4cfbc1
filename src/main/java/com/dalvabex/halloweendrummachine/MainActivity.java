/*
 * Runs the drum machine screen: it sets up banner, interstitial, AdsDialog and UnityAds ads, loads
 * the samples into a SoundPool and swaps a start screen for a drum screen. The fragments report
 * integer button codes through the listener callbacks. onDateFragment plays a pad sample or a
 * looping beat, or, for items whose lock flag is still set, opens an unlock dialog. In that
 * dialog, the video choice shows a UnityAds video and clears the lock for the button remembered in
 * mMode. countADS and ads are counters shared by several callbacks, and they pace how often an
 * interstitial is tried.
 */
package com.dalvabex.halloweendrummachine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {

    /**
     * Created in initializeSoundEffects, used by playSound and the pad cases of onDateFragment,
     * and released in onDestroy.
     */
    public SoundPool soundPool;
    /**
     * Music stream volume, read once in initializeSoundEffects and passed as both left and right
     * volume to every play call, so later changes to the device volume are not picked up.
     */
    public int volume;
    /**
     * Keys for soundMap, one per sample: HIT_SOUND_ID for the click on button presses, SOUND_ID1
     * to SOUND_ID8 for drum pads 1 to 8.
     */
    public static final int HIT_SOUND_ID = 1;
    public static final int SOUND_ID1 = 2;
    public static final int SOUND_ID2 = 3;
    public static final int SOUND_ID3 = 4;
    public static final int SOUND_ID4 = 5;
    public static final int SOUND_ID5 = 6;
    public static final int SOUND_ID6 = 7;
    public static final int SOUND_ID7 = 8;
    public static final int SOUND_ID8 = 9;
    /**
     * Maps each key constant to the sample ID returned by SoundPool.load.
     */
    public Map<Integer,Integer> soundMap;
    /**
     * Holds the looping beat; each beat case releases the previous player before creating a new
     * one, so at most one beat plays.
     */
    MediaPlayer mediaPlayer;
    private InterstitialAd mInterstitialAd;
    /**
     * Picks the provider in showADS: an odd value tries the AdsDialog, an even value tries the
     * interstitial, and it goes up by one each time an ad is tried.
     */
    int ads =1;
    /**
     * Counts user actions since the last ad attempt; showADS and showGoogleADS only try an ad when
     * it is above 1, then reset it to 0 and add one, leaving 1.
     */
    int countADS = 1;
    /**
     * Lock flags for pads 1 to 4 and the beats on codes 10 and 11; true means locked, and once
     * cleared the false value is saved under the field's own name.
     */
    private boolean mVideoAD1;
    private boolean mVideoAD2;
    private boolean mVideoAD3;
    private boolean  mVideoAD4;
    private boolean mVideoAD5;
    private boolean mVideoAD6;
    SharedPreferences mSettings;
    /**
     * Last drum screen code other than 12; onDialogSelected reads it to know which lock an unlock
     * clears.
     */
    int mMode;
    public static final String APP_PREFERENCES = "mysettings";

    AdsDialog appacheADS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView so the layout is inflated with this theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Google ADS
        MobileAds.initialize(getApplicationContext(), getString(R.string.AdMob_banner_bottom));
        // Banner request that marks the emulator and one configured device as test devices.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        // An interstitial can be shown only once, so a fresh one is requested as soon as the
        // current one closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        //AppAche ADS
        appacheADS = new AdsDialog();
        // Only the close event is handled: it loads the next dialog ad so isLoaded can become true
        // again.
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onAdClosed() {
                requestNewAppacheADS();
            }
        });
        requestNewAppacheADS();

        //Unity ADS INIT
        UnityAds.initialize(this, getString(R.string.Unity_ID),null);

        //Access to Preferences
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as true, so on first run every lockable item starts locked.
        mVideoAD1 = mSettings.getBoolean("mVideoAD1", true);
        mVideoAD2 = mSettings.getBoolean("mVideoAD2" , true);
        mVideoAD3 = mSettings.getBoolean("mVideoAD3", true);
        mVideoAD4 = mSettings.getBoolean("mVideoAD4", true);
        mVideoAD5 = mSettings.getBoolean("mVideoAD5", true);
        mVideoAD6 = mSettings.getBoolean("mVideoAD6", true);

        // Samples are loaded before any fragment exists, so every button callback finds soundPool
        // set.
        initializeSoundEffects(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A recreated activity gets its screens back from the fragment manager, but the drum screen
        // and the unlock dialog need the lock flags and the pressed button again.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("mMode");
            DateFragment dateFragment = (DateFragment) fragmentManager.findFragmentByTag("date_Fragment");
            if (dateFragment != null) {
                dateFragment.setLock(mVideoAD1,mVideoAD2,mVideoAD3,mVideoAD4,mVideoAD5,mVideoAD6);
            }
            // Returning here avoids adding a second StartFragment on top of the one the fragment
            // manager restored.
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        StartFragment startFragment = new StartFragment();
        // The tag is what the restored-state branch and onDialogSelected use to find the screens
        // again.
        fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
        fragmentTransaction.commit();


    }

    /**
     * Called at start and after each close of the dialog ad.
     */
    private void requestNewAppacheADS(){
        appacheADS.LoadAd("YOUR_APPACHE_APP_ID", getApplicationContext());
    }

    /**
     * Called on back presses that leave the drum screen. Trace from the start values: countADS 1
     * is not above 1, so it only becomes 2. The next call sees 2 with ads 1 (odd), tries the
     * AdsDialog, sets countADS 0 and ads 2, and leaves countADS 1. Because button presses also add
     * to countADS, a back press after any drum screen button tries an ad.
     */
    public void showADS(){
        if(countADS>1) {
            if(ads%2==0){
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
            else{
                // If the chosen ad is not loaded, nothing is shown, but the counters still reset,
                // so the next try uses the other provider.
                if(appacheADS.isLoaded()){
                    appacheADS.show(getSupportFragmentManager(), "tag");
                }
            }
            countADS = 0;
            ads++;
        }
        countADS ++;
    }

    /**
     * Called on Start; it tries only the interstitial. If the ad is not loaded, the count is not
     * reset and keeps growing, so the next Start after the ad loads shows it.
     */
    public void showGoogleADS(){
        if(mInterstitialAd.isLoaded() && countADS>1) {
            mInterstitialAd.show();
            countADS = 0;
        }
        countADS ++;
    }

    private void requestNewInterstitial() {
        // Same test device setup as the banner request in onCreate.
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();

        mInterstitialAd.loadAd(adRequestI);
    }

    private void initializeSoundEffects(Context context) {
        // Up to ten samples can sound at once.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);

        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        soundMap = new HashMap<>();
        // Each load call returns the ID stored under its key.
        soundMap.put(HIT_SOUND_ID, soundPool.load(context,R.raw.hit, 1));

        soundMap.put(SOUND_ID1, soundPool.load(context,R.raw.ef1, 1));
        soundMap.put(SOUND_ID2, soundPool.load(context,R.raw.ef2, 1));
        soundMap.put(SOUND_ID3, soundPool.load(context,R.raw.ef3, 1));
        soundMap.put(SOUND_ID4, soundPool.load(context,R.raw.ef4, 1));
        soundMap.put(SOUND_ID5, soundPool.load(context,R.raw.ef5, 1));
        soundMap.put(SOUND_ID6, soundPool.load(context,R.raw.ef6, 1));
        soundMap.put(SOUND_ID7, soundPool.load(context,R.raw.ef7, 1));
        soundMap.put(SOUND_ID8, soundPool.load(context,R.raw.ef8, 1));


    }

    /**
     * Click played for every start screen and dialog button and for the back code on the drum
     * screen.
     */
    private void playSound() {
       if(soundPool != null) {
           soundPool.play(HIT_SOUND_ID, volume, volume, 1, 0, 1f);
       }
    }

    /**
     * Codes from StartFragment: 1 opens the drum screen and 2 opens the more-games link; any other
     * code only plays the click.
     */
    @Override
    public void onStartFragmentSelected(int buttonIndex) {
        playSound();
        switch(buttonIndex) {
            case 1:
                //START
                showGoogleADS();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                DateFragment dateFragment = new DateFragment();
                // The lock flags are handed over before the fragment is shown, so it starts with
                // the current state.
                dateFragment.setLock(mVideoAD1,mVideoAD2,mVideoAD3,mVideoAD4,mVideoAD5,mVideoAD6);
                fragmentTransaction.replace(R.id.layout, dateFragment, "date_Fragment");
                // The back stack entry lets back return to the start screen and makes
                // onBackPressed count the exit toward showADS.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 2:
                //MoreGames
                countADS ++;
                // Opens the link held in a string resource with whatever app handles ACTION_VIEW.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.appelsin)));
                startActivity(intent);
                break;
            default:
        }
    }


    @Override
    public void onDateFragment(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Committed only in the branches that add the unlock dialog; otherwise it is dropped
        // unused.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        countADS ++;
        // Stored before the switch so an unlock dialog opened below can be matched to this button
        // later. Code 12 is left out: the drum screen sends it on every pause, also while the
        // dialog is open.
        if (buttonIndex != 12) {
            mMode = buttonIndex;
        }

        switch(buttonIndex) {
            case 1:
                // While the pad is locked, a press opens the unlock dialog instead of playing; the
                // same pattern holds for codes 2 to 4.
                if(mVideoAD1) {
                    DialogFragment dialogFragment = new DialogFragment();
                    // The dialog is placed in its own container and not on the back stack;
                    // onBackPressed and onDialogSelected find it by its tag.
                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                    fragmentTransaction.commit();
                }else {
                    if (soundPool != null) {
                        soundPool.play(SOUND_ID1,volume,volume,1,0,1f);
                    }
                }
                break;

            case 3:
                if(mVideoAD3) {
                    DialogFragment dialogFragment = new DialogFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                    fragmentTransaction.commit();
                }else {
                    if (soundPool != null) {
                        soundPool.play(SOUND_ID3,volume,volume,1,0,1f);
                    }
                }
                break;

            case 2:
                if(mVideoAD2) {
                    DialogFragment dialogFragment = new DialogFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                    fragmentTransaction.commit();
                } else {
                    if (soundPool != null) {
                        soundPool.play(SOUND_ID2, volume, volume, 1, 0, 1f);
                    }
                }
                break;

            case 4:
                if(mVideoAD4) {
                    DialogFragment dialogFragment = new DialogFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                    fragmentTransaction.commit();
                } else {
                    if (soundPool != null) {
                        soundPool.play(SOUND_ID4,volume,volume,1,0,1f);
                    }
                }
                break;

            // Pads 5 to 8 have no lock and always play.
            case 5:
                if (soundPool != null) {
                    soundPool.play(SOUND_ID5, volume, volume, 1, 0, 1f);
                }
                break;

            case 6:
                if (soundPool != null) {
                    soundPool.play(SOUND_ID6, volume, volume, 1, 0, 1f);
                }
                break;
            case 7:
                if (soundPool != null) {
                    soundPool.play(SOUND_ID7, volume, volume, 1, 0, 1f);
                }
                break;
            case 8:
                if (soundPool != null) {
                    soundPool.play(SOUND_ID8, volume, volume, 1, 0, 1f);
                }
                break;


            case 9:
                //Bit1
                if (mediaPlayer!=null){
                    mediaPlayer.release();
                }
                // Beat 1 has no lock; the new player loops until code 12 or another beat replaces
                // it.
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bit1);
                mediaPlayer.setLooping(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.start();
                break;

            case 10:
                //Bit2
                if(mVideoAD5) {
                    DialogFragment dialogFragment = new DialogFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                    fragmentTransaction.commit();
                }else {
                    if (mediaPlayer!=null){
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bit2);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.start();
                }
                break;

            case 11:
                //Bit3
                if(mVideoAD6) {
                    DialogFragment dialogFragment = new DialogFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                    fragmentTransaction.commit();
                }else {
                    if (mediaPlayer!=null){
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bit3);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.start();
                }
                break;

            case 12:
                //BitStop
                if (mediaPlayer!=null){
                    if(mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                }
                break;

            case 0:
                playSound();
                // Runs the same path as the system back key, including closing an open unlock
                // dialog.
                onBackPressed();
                break;
            default:

        }
    }

    @Override
    public void onDialogSelected(int buttonIndex) {
        playSound();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch(buttonIndex) {
            case 1:
                //close AD
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;
            case 2:
                //start AD
                if(UnityAds.isInitialized() & UnityAds.isReady()){
                    UnityAds.show(this);
                    // mMode codes 1 to 4 clear flags 1 to 4, 10 clears flag 5 and 11 clears flag
                    // 6; any other code clears nothing. Example: after a locked press of code 10,
                    // mMode is 10, so mVideoAD5 becomes false, and the next press of code 10 plays
                    // beat 2.
                    if(mMode == 1) {
                        mVideoAD1 = false;
                        SharedPreferences.Editor e = mSettings.edit();
                        e.putBoolean("mVideoAD1", false);
                        // The field is already updated, so the unlock takes effect at once while
                        // apply writes the preference in the background.
                        e.apply();
                    }
                    if(mMode == 2) {
                        mVideoAD2 = false;
                        SharedPreferences.Editor e = mSettings.edit();
                        e.putBoolean("mVideoAD2", false);
                        e.apply();
                    }
                    if(mMode == 3) {
                        mVideoAD3 = false;
                        SharedPreferences.Editor e = mSettings.edit();
                        e.putBoolean("mVideoAD3", false);
                        e.apply();
                    }
                    if(mMode == 4) {
                        mVideoAD4 = false;
                        SharedPreferences.Editor e = mSettings.edit();
                        e.putBoolean("mVideoAD4", false);
                        e.apply();
                    }
                    if(mMode == 10) {
                        mVideoAD5 = false;
                        SharedPreferences.Editor e = mSettings.edit();
                        e.putBoolean("mVideoAD5", false);
                        e.apply();
                    }
                    if(mMode == 11) {
                        mVideoAD6 = false;
                        SharedPreferences.Editor e = mSettings.edit();
                        e.putBoolean("mVideoAD6", false);
                        e.apply();
                    }

                    DateFragment dateFragment = (DateFragment) fragmentManager.findFragmentByTag("date_Fragment");
                    // Passes the new lock state to the drum screen that is still on display.
                    dateFragment.setLock(mVideoAD1,mVideoAD2,mVideoAD3,mVideoAD4,mVideoAD5,mVideoAD6);
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                }else {
                    Toast.makeText(this,getString(R.string.wait),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment");
        if(dialogFragment != null) {
            if (dialogFragment.isVisible()) {
                fragmentTransaction.remove(dialogFragment);
                fragmentTransaction.commit();
            }
        } else {
            if (fragmentManager.getBackStackEntryCount() != 0) {
                showADS();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a dialog restored with the activity can still be matched to the button that
        // opened it.
        outState.putInt("mMode", mMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the samples and any beat player when the activity ends.
        soundPool.release();
        if (mediaPlayer!=null){
            mediaPlayer.release();
        }
    }
}
