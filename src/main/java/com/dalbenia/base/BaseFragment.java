package com.dalbenia.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Fragment with a shortcut to open another screen.
 */
public class BaseFragment extends Fragment {

    public void intent(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
