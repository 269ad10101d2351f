/*
 * Fragment base whose setName hook does nothing unless a subclass overrides it.
 */
package com.fenlator.celebreak;

import androidx.fragment.app.Fragment;

public class NameableFragment extends Fragment {

    public void setName(String nameString){
        //do nothing
    }

}
