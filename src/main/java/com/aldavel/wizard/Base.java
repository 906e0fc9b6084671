package com.aldavel.wizard;

import com.aldavel.BaseFragmentActivity;

/**
 * Base of the sign-up wizard's screens.
 */
public class Base extends BaseFragmentActivity {
}
