/*
 * Tracks fragments as a stack whose top is index 0. addFragment pushes at the front,
 * removeFragment drops a fragment wherever it sits, and getTopFragment returns the newest one, or
 * null when empty.
 */
package com.cyteto.bus;

import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * manage Fragment stack
 */
public class NavigationFragmentManager {
    private static NavigationFragmentManager navigationFragmentManager = new NavigationFragmentManager();
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private NavigationFragmentManager(){

    }

    public static NavigationFragmentManager getInstance(){
        return navigationFragmentManager;
    }

    public void addFragment(Fragment fragment){
        // Inserting at index 0 makes the newest fragment the top; each insert shifts every
        // existing element one place.
        fragmentList.add(0,fragment);
    }

    public void removeFragment(Fragment fragment){
        fragmentList.remove(fragment);
    }

    public Fragment getTopFragment(){
        if(fragmentList.size() == 0){
            return null;
        }
        return fragmentList.get(0);
    }
}
