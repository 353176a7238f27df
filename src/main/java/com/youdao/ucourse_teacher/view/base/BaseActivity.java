package com.youdao.ucourse_teacher.view.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's native screens. A FragmentActivity without an action bar: the screens draw
 * their own title bar.
 */
public class BaseActivity extends FragmentActivity {
}
