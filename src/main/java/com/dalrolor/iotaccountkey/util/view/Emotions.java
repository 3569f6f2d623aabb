package com.dalrolor.iotaccountkey.util.view;

import com.dalrolor.iotaccountkey.R;

/**
 * The 20 emotions of the Gask reply box, in the order of R.array.emotion_texts, and the
 * picture of each.
 */
public class Emotions {
    public static final int HEART = 0;
    public static final int ROSE = 1;
    public static final int SURPRISED = 2;
    public static final int PIG = 3;
    public static final int CLAP = 4;
    public static final int YE = 5;
    public static final int PITIFUL = 6;
    public static final int LUCKY = 7;
    public static final int WINK = 8;
    public static final int ANGRY = 9;
    public static final int DIZZY = 10;
    public static final int PARENT = 11;
    public static final int SERIOUS = 12;
    public static final int DOZE = 13;
    public static final int SWEAT = 14;
    public static final int HAPPY = 15;
    public static final int CRY = 16;
    public static final int DOUBT = 17;
    public static final int COLOR = 18;
    public static final int MOON = 19;

    private static final int[] RESOURCES = {
            R.drawable.gask_emotion_heart, R.drawable.gask_emotion_rose,
            R.drawable.gask_emotion_surprised, R.drawable.gask_emotion_pig,
            R.drawable.gask_emotion_clap, R.drawable.gask_emotion_ye,
            R.drawable.gask_emotion_pitiful, R.drawable.gask_emotion_lucky,
            R.drawable.gask_emotion_wink, R.drawable.gask_emotion_angry,
            R.drawable.gask_emotion_dizzy, R.drawable.gask_emotion_parent,
            R.drawable.gask_emotion_serious, R.drawable.gask_emotion_doze,
            R.drawable.gask_emotion_sweat, R.drawable.gask_emotion_happy,
            R.drawable.gask_emotion_cry, R.drawable.gask_emotion_doubt,
            R.drawable.gask_emotion_color, R.drawable.gask_emotion_moon};

    public static int getEmotionResource(int emotion) {
        return RESOURCES[emotion];
    }
}
