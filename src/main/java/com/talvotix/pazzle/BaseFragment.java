package com.talvotix.pazzle;

/**
 * The base of the game's dialog fragments.
 */
public class BaseFragment extends android.app.Fragment {
}
