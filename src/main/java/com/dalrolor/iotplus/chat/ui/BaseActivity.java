package com.dalrolor.iotplus.chat.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the chat window: a FragmentActivity, so it can host the chat's dialog fragments and the
 * image selector.
 */
public class BaseActivity extends FragmentActivity {
}
