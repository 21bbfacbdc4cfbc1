/*
 * Shows a pad screen with eight sound pads, three play/pause buttons and six lock icons, and
 * reports each tap to the host activity as an integer code through
 * OnSelectedButtonListener.onDateFragment. The codes are 0 for back, 1 to 8 for the pads, 9 to 11
 * for the play buttons and 12 for a stop. setLock stores lock flags that onResume later uses to
 * hide lock icons, and that onClick uses to decide whether the second and third play buttons enter
 * the playing state. resetPlay clears all play state and sends the stop code. It runs on a second
 * tap of any play button and on every pause.
 */
package com.dalvabex.halloweendrummachine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class DateFragment extends Fragment implements View.OnClickListener {

    /**
     * Views looked up in onCreateView; they are null until the view has been inflated.
     */
    ImageView imageViewBack, imageViewLock1,imageViewLock2,imageViewLock3,imageViewLock4,imageViewLock5,imageViewLock6,imageViewPlay1,imageViewPlay2,imageViewPlay3,imageViewPlay4,imageViewPlay5,imageViewPlay6,imageViewPlay7,imageViewPlay8,imageViewBtnPlay1,imageViewBtnPlay2,imageViewBtnPlay3,imageViewGreen,imageViewBlue,imageViewYellow;

    ImageView imageView;

    /**
     * Lock flags set only through setLock; false means unlocked, which hides the matching lock
     * icon on resume.
     */
    boolean mLock1,mLock2,mLock3,mLock4,mLock5,mLock6;

    /**
     * At most one of these is true at a time, because a play button only starts when all three are
     * false.
     */
    boolean isPlay1 = false, isPlay2 = false, isPlay3 = false;

    /**
     * Must be called before onResume runs for the icons to reflect the flags, since only onResume
     * reads them for visibility.
     */
    public void setLock(boolean Lock1, boolean Lock2, boolean Lock3, boolean Lock4, boolean Lock5, boolean Lock6) {
        mLock1 = Lock1; mLock2 = Lock2; mLock3 = Lock3; mLock4 = Lock4; mLock5 = Lock5; mLock6 = Lock6;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_date, container, false);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);

        imageViewLock1 = rootView.findViewById(R.id.imageViewLock1);
        imageViewLock2 = rootView.findViewById(R.id.imageViewLock2);
        imageViewLock3 = rootView.findViewById(R.id.imageViewLock3);
        imageViewLock4 = rootView.findViewById(R.id.imageViewLock4);
        imageViewLock5 = rootView.findViewById(R.id.imageViewLock5);
        imageViewLock6 = rootView.findViewById(R.id.imageViewLock6);

        imageViewPlay1 = rootView.findViewById(R.id.imageViewPlay1);
        imageViewPlay2 = rootView.findViewById(R.id.imageViewPlay2);
        imageViewPlay3 = rootView.findViewById(R.id.imageViewPlay3);
        imageViewPlay4 = rootView.findViewById(R.id.imageViewPlay4);
        imageViewPlay5 = rootView.findViewById(R.id.imageViewPlay5);
        imageViewPlay6 = rootView.findViewById(R.id.imageViewPlay6);
        imageViewPlay7 = rootView.findViewById(R.id.imageViewPlay7);
        imageViewPlay8 = rootView.findViewById(R.id.imageViewPlay8);

        imageViewGreen = rootView.findViewById(R.id.imageViewGreen);
        imageViewBlue = rootView.findViewById(R.id.imageViewBlue);
        imageViewYellow = rootView.findViewById(R.id.imageViewYellow);
        imageViewBtnPlay1 = rootView.findViewById(R.id.imageViewBtnPlay1);
        imageViewBtnPlay2 = rootView.findViewById(R.id.imageViewBtnPlay2);
        imageViewBtnPlay3 = rootView.findViewById(R.id.imageViewBtnPlay3);

        // Back, the eight pads and the three play buttons share this fragment as listener; the
        // lock icons and the three colour images get no click handling.
        imageViewBack.setOnClickListener(this);
        imageViewPlay1.setOnClickListener(this);
        imageViewPlay2.setOnClickListener(this);
        imageViewPlay3.setOnClickListener(this);
        imageViewPlay4.setOnClickListener(this);
        imageViewPlay5.setOnClickListener(this);
        imageViewPlay6.setOnClickListener(this);
        imageViewPlay7.setOnClickListener(this);
        imageViewPlay8.setOnClickListener(this);
        imageViewBtnPlay1 .setOnClickListener(this);
        imageViewBtnPlay2 .setOnClickListener(this);
        imageViewBtnPlay3 .setOnClickListener(this);

        imageView = rootView.findViewById(R.id.imageView);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides icons; a flag that is true leaves the icon as the layout defines it.
        if (!mLock1) imageViewLock1.setVisibility(View.INVISIBLE);
        if (!mLock2) imageViewLock2.setVisibility(View.INVISIBLE);
        if (!mLock3) imageViewLock3.setVisibility(View.INVISIBLE);
        if (!mLock4) imageViewLock4.setVisibility(View.INVISIBLE);
        if (!mLock5) imageViewLock5.setVisibility(View.INVISIBLE);
        if (!mLock6) imageViewLock6.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment leaves the foreground, sending code 12 to the
        // activity.
        resetPlay();
    }
    @Override
    public void onClick(View v) {

        // Each of the eight pads flashes the shared imageView with the alpha animation before its
        // code is sent.
        if (v.getId() == R.id.imageViewPlay1 || v.getId() == R.id.imageViewPlay2
                || v.getId() == R.id.imageViewPlay3 || v.getId() == R.id.imageViewPlay4
                || v.getId() == R.id.imageViewPlay5 || v.getId() == R.id.imageViewPlay6
                || v.getId() == R.id.imageViewPlay7 || v.getId() == R.id.imageViewPlay8){
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);
            imageView.startAnimation(animation);
        }
        // The host activity must implement OnSelectedButtonListener, or this cast throws
        // ClassCastException.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();

        switch (v.getId()) {
            case R.id.imageViewBtnPlay1:
                // Any play button acts as a global stop while something is playing. For example,
                // with play 1 running, tapping play 3 calls resetPlay and sends 12, not 11.
                if (isPlay1 || isPlay2 || isPlay3){
                    resetPlay();
                }else {
                    isPlay1 = true;
                    imageViewBtnPlay1.setImageResource(R.drawable.btn_plypause_on);
                    listener.onDateFragment(9);
                }
                break;
            case R.id.imageViewBtnPlay2:
                if (isPlay1 || isPlay2 || isPlay3){
                    resetPlay();
                }else {
                    // If lock 5 is set, the flag and icon stay off but code 10 is still sent, so
                    // the next tap sends 10 again instead of stopping.
                    if (!mLock5){
                        isPlay2 = true;
                        imageViewBtnPlay2.setImageResource(R.drawable.btn_plypause_on);
                    }
                    listener.onDateFragment(10);
                }
                break;
            case R.id.imageViewBtnPlay3:
                if (isPlay1 || isPlay2 || isPlay3){
                    resetPlay();
                }else {
                    // Same rule as play 2, using lock 6 and code 11.
                    if (!mLock6){
                        isPlay3 = true;
                        imageViewBtnPlay3.setImageResource(R.drawable.btn_plypause_on);
                    }
                    listener.onDateFragment(11);
                }
                break;
            case R.id.imageViewPlay1:
                listener.onDateFragment(1);
                break;
            case R.id.imageViewPlay2:
                listener.onDateFragment(2);
                break;
            case R.id.imageViewPlay3:
                listener.onDateFragment(3);
                break;
            case R.id.imageViewPlay4:
                listener.onDateFragment(4);
                break;
            case R.id.imageViewPlay5:
                listener.onDateFragment(5);
                break;
            case R.id.imageViewPlay6:
                listener.onDateFragment(6);
                break;
            case R.id.imageViewPlay7:
                listener.onDateFragment(7);
                break;
            case R.id.imageViewPlay8:
                listener.onDateFragment(8);
                break;
            case R.id.imageViewBack:
                listener.onDateFragment(0);
                break;
            default:
                break;

        }
    }
    /**
     * Restores all three play icons and the three colour images to their default drawables, then
     * sends 12. It needs onCreateView to have run and an attached activity.
     */
    public void resetPlay() {
        isPlay1 = false; isPlay2 = false; isPlay3 = false;
        imageViewBtnPlay1.setImageResource(R.drawable.btn_plypause);
        imageViewBtnPlay2.setImageResource(R.drawable.btn_plypause);
        imageViewBtnPlay3.setImageResource(R.drawable.btn_plypause);
        imageViewGreen.setImageResource(R.drawable.long1);
        imageViewBlue.setImageResource(R.drawable.long2);
        imageViewYellow.setImageResource(R.drawable.long3);
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onDateFragment(12);
    }
}
