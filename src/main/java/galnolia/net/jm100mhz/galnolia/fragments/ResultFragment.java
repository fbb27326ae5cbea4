/*
 * Declares a fragment type that has no layout or behaviour of its own.
 */
package galnolia.net.jm100mhz.galnolia.fragments;

import android.app.Fragment;

public class ResultFragment extends Fragment {
}
